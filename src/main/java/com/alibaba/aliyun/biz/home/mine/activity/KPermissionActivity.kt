/*
 * Shows a settings page that lists only those of seven permission groups in which the app holds at
 * least one permission. Each row links to the system app-details screen. onCreate builds the
 * groups, checks each permission through the PackageManager and fills isPermissionGranted.
 * refreshPermissionItems then turns that array into list rows. The names, descriptions, groups and
 * granted array are parallel and matched by index, so their order and size must stay in step.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.listitem.ListItem_1_3_Action
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/mine/permission")
class KPermissionActivity : AliyunBaseActivity() {
    /**
     * Title string for each group; entry i here must describe group i as built in
     * loadPermissionGroups.
     */
    private val permissionNames: List<Int> = listOf(
        R.string.permission_phone_state,
        R.string.permission_address_book,
        R.string.permission_calendar,
        R.string.permission_location,
        R.string.permission_record_audio,
        R.string.permission_camera,
        R.string.permission_external_storage
    )

    /**
     * Row content text, in the same index order as permissionNames.
     */
    private val permissionDescriptions: List<Int> = listOf(
        R.string.permission_phone_state_ext,
        R.string.permission_address_book_ext,
        R.string.permission_calendar_ext,
        R.string.permission_location_ext,
        R.string.permission_record_audio_ext,
        R.string.permission_camera_ext,
        R.string.permission_external_storage_ext
    )

    private val header: KAliyunHeader2 by lazy { findViewById(R.id.common_header) }
    private val permissionContainer: LinearLayout by lazy { findViewById(R.id.permission_container) }

    private val permissionGroups: MutableList<List<String>> = mutableListOf()
    /**
     * Sized from the names list. A slot stays null until some permission in that group is found
     * granted, and null is treated the same as not granted.
     */
    private val isPermissionGranted: Array<Boolean?> = arrayOfNulls(permissionNames.size)

    /**
     * Clears the container first, so repeated calls do not duplicate rows. It only reads
     * isPermissionGranted and does not re-check permissions. Rows are added only for slots that
     * are true, so if only the camera group is granted, a single row appears.
     */
    fun refreshPermissionItems() {
        permissionContainer.removeAllViews()
        permissionContainer.orientation = LinearLayout.VERTICAL

        for (i in isPermissionGranted.indices) {
            if (isPermissionGranted[i] != true) {
                continue
            }

            val item = ListItem_1_3_Action(this@KPermissionActivity)
            item.setTitle(getString(permissionNames[i]))
            item.setTitleColor(ContextCompat.getColor(this, R.color.text))
            item.setContent(getString(permissionDescriptions[i]))
            item.setActionEnabled(true)
            item.setStatus(getString(R.string.permission_enabled))
            item.setDividerShow(true)
            item.setActionListener(itemActionListener)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            permissionContainer.addView(item, layoutParams)
        }
    }

    /**
     * Appends the seven groups in the same order as permissionNames. It must run only once,
     * because a second call would add groups past the seven slots of isPermissionGranted.
     */
    private fun loadPermissionGroups() {
        // 手机相关
        val phoneGroup: MutableList<String> = mutableListOf()
        phoneGroup.add(Manifest.permission.READ_PHONE_STATE)
        permissionGroups.add(phoneGroup)

        // 通讯录相关
        val contactsGroup: MutableList<String> = mutableListOf()
        contactsGroup.add(Manifest.permission.READ_CONTACTS)
        contactsGroup.add(Manifest.permission.WRITE_CONTACTS)
        contactsGroup.add(Manifest.permission.GET_ACCOUNTS)
        permissionGroups.add(contactsGroup)

        // 日程表相关
        val calendarGroup: MutableList<String> = mutableListOf()
        calendarGroup.add(Manifest.permission.READ_CALENDAR)
        calendarGroup.add(Manifest.permission.WRITE_CALENDAR)
        permissionGroups.add(calendarGroup)

        // 位置相关
        val locationGroup: MutableList<String> = mutableListOf()
        locationGroup.add(Manifest.permission.ACCESS_FINE_LOCATION)
        locationGroup.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissionGroups.add(locationGroup)

        // 麦克风相关
        val micGroup: MutableList<String> = mutableListOf()
        micGroup.add(Manifest.permission.RECORD_AUDIO)
        permissionGroups.add(micGroup)

        // 相机相关
        val cameraGroup: MutableList<String> = mutableListOf()
        cameraGroup.add(Manifest.permission.CAMERA)
        permissionGroups.add(cameraGroup)

        // 外部存储相关
        val storageGroup: MutableList<String> = mutableListOf()
        storageGroup.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        storageGroup.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionGroups.add(storageGroup)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        header.setTitle(getString(R.string.permission_manager))
        header.showLeft()

        header.setLeftButtonClickListener { finish() }

        loadPermissionGroups()
        val manager = getPackageManager()
        // A group counts as granted as soon as one of its permissions is granted, and the rest of
        // that group is skipped. Example: in the contacts group, READ_CONTACTS denied and
        // WRITE_CONTACTS granted sets slot 1 to true without checking GET_ACCOUNTS.
        for (groupIndex in permissionGroups.indices) {
            val permissions: List<String> = permissionGroups[groupIndex]
            for (permissionIndex in permissions.indices) {
                val permissionName: String = permissions[permissionIndex]
                val permissionCheckResult: Int =
                    manager.checkPermission(permissionName, "com.alibaba.aliyun")
                if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted[groupIndex] = true
                    break
                }
            }
        }

        // Runs after the checks so the rows reflect the array that was just filled.
        refreshPermissionItems()
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate builds the
     * rows. Every row shares it and the clicked view is not used, so each row opens the same
     * app-details settings screen for this package, in a new task.
     */
    val itemActionListener: View.OnClickListener = View.OnClickListener { v ->
        val intent: Intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.setData(Uri.fromParts("package", packageName, null))
        startActivity(intent)
    }
}
