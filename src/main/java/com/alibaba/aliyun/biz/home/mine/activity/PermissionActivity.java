/*
 * Lists which of seven sensitive permission groups the app currently holds. onCreate builds the
 * groups, checks each permission with the PackageManager, and records one open flag per group.
 * buildPermissionView then adds a row only for each open group, titled and described from two
 * string arrays indexed the same way. Every row's action opens the system's app-details settings
 * page, where the user can change permissions.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.ListItem_1_3_Action;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AliyunBaseActivity {
	private KAliyunHeader2 header;
	
	private LinearLayout permissionContainer;
	
	/**
	 * Index i in this array, in sensitivePermissionExt, in sensitivePermission and in
	 * permissionOpen all refer to the same group, so the order has to match
	 * buildSensitivePermission.
	 */
	private final int[] sensitivePermissionName = {
			R.string.permission_phone_state, 
			R.string.permission_address_book,
			R.string.permission_calendar,
			R.string.permission_location, 
			R.string.permission_record_audio,
			R.string.permission_camera,
			R.string.permission_external_storage};
	private final int[] sensitivePermissionExt = {
			R.string.permission_phone_state_ext, 
			R.string.permission_address_book_ext,
			R.string.permission_calendar_ext,
			R.string.permission_location_ext, 
			R.string.permission_record_audio_ext,
			R.string.permission_camera_ext,
			R.string.permission_external_storage_ext};
	private List<List<String>> sensitivePermission = new ArrayList<List<String>>();

	/**
	 * Sized from the name array, which has seven entries. buildSensitivePermission must add
	 * exactly that many groups in the same order. More groups would index past this array, and a
	 * different order would put the wrong label on a row.
	 */
	private boolean[] permissionOpen = new boolean[sensitivePermissionName.length];
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        
        header = (KAliyunHeader2)findViewById(R.id.header);
		permissionContainer = (LinearLayout) findViewById(R.id.permission_container);
		
		// header
		header.setTitle(getString(R.string.permission_manager));
		header.showLeft();
		header.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		buildSensitivePermission();
		PackageManager pm = getPackageManager();
		for (int i = 0; i < sensitivePermission.size(); ++i) {
			List<String> permissions = sensitivePermission.get(i);
			for (String permission : permissions) {
				// Checks against a fixed package name string. A group counts as open as soon as
				// any one of its permissions is granted, and the break stops at that first hit.
				// For example, if only ACCESS_COARSE_LOCATION is granted, the location group is
				// still shown.
				boolean has = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, "com.alibaba.aliyun"));
				if (has) {
					permissionOpen[i] = has;
					break;
				}
			}
		}
		
		buildPermissionView();
    }
	
	private void buildSensitivePermission() {
		List<String> phoneState = new ArrayList<String>();
		phoneState.add(Manifest.permission.READ_PHONE_STATE);
		sensitivePermission.add(phoneState);
		
		List<String> contact = new ArrayList<String>();
		contact.add(Manifest.permission.READ_CONTACTS);
		contact.add(Manifest.permission.WRITE_CONTACTS);
		contact.add(Manifest.permission.GET_ACCOUNTS);
		sensitivePermission.add(contact);

		List<String> calendar = new ArrayList<String>();
		calendar.add(Manifest.permission.READ_CALENDAR);
		calendar.add(Manifest.permission.WRITE_CALENDAR);
		sensitivePermission.add(calendar);
		
		List<String> location = new ArrayList<String>();
		location.add(Manifest.permission.ACCESS_FINE_LOCATION);
		location.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		sensitivePermission.add(location);
		
		List<String> audioRecord= new ArrayList<String>();
		audioRecord.add(Manifest.permission.RECORD_AUDIO);
		sensitivePermission.add(audioRecord);
		
		List<String> camera = new ArrayList<String>();
		camera.add(Manifest.permission.CAMERA);
		sensitivePermission.add(camera);
		
		List<String> externalStorage = new ArrayList<String>();
		externalStorage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		externalStorage.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		sensitivePermission.add(externalStorage);
	}
	
	/**
	 * Opens the system app-details page for this package, using the package URI scheme. It runs as
	 * a new task.
	 */
	private View.OnClickListener actionOpen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= 9) {
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", getPackageName(), null));
			}
			startActivity(intent);
		}
	};
	
	private void buildPermissionView() {
		// Cleared first so that the container holds only the rows from this pass. If no group is
		// open, the container stays empty.
		permissionContainer.removeAllViews();
		permissionContainer.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < permissionOpen.length; ++i) {
			if (permissionOpen[i]) {
				ListItem_1_3_Action permissionItem = new ListItem_1_3_Action(PermissionActivity.this);
				permissionItem.setTitle(getString(sensitivePermissionName[i]));
				permissionItem.setContent(getString(sensitivePermissionExt[i]));
				permissionItem.setActionEnabled(true);
				permissionItem.setStatus(getString(R.string.permission_enabled));
				permissionItem.setDividerShow(true);
				permissionItem.setActionListener(actionOpen);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				permissionContainer.addView(permissionItem, params);
			}
		}
	}
}
