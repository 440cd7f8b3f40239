/*
 * Shows a map centred on a target coordinate passed in intent extras. A marker's info window shows
 * the given name and address, and tapping the window offers navigation through an installed
 * external map app. onCreate calls parseArgs first, so the target, zoom, name, address, origin and
 * app label are set before initViews builds the map view, adds the marker and turns on the
 * my-location layer. Choosing an app in the dialog builds a route URI from the stored origin and
 * target and starts that app. The lifecycle overrides forward each callback to the map view, which
 * both branches of initViews create.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.triver.alibaba.api.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlibabaOpenLocationActivity extends AppCompatActivity {

    /**
     * Package names checked through PackageManager to decide which navigation entries the dialog
     * offers; openMap switches on these exact strings too.
     */
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String AMAP_MAP_PACKAGE = "com.autonavi.minimap";

    /**
     * Route URI prefixes; each builder appends its query parameters straight after the trailing
     * '?'.
     */
    private static final String AMAP_SCHEME = "amapuri://route/plan/?";
    private static final String BAIDU_SCHEME = "baidumap://map/direction?";

    public static final String TAG = AlibabaOpenLocationActivity.class.getSimpleName();

    private FrameLayout mMapContainer;

    private View myLocationBtn;

    private TextureMapView mMapView;

    private Bundle args;

    /**
     * -1 marks a target that was missing or could not be parsed. initViews builds the positioned
     * map only when both values differ from -1, so a real coordinate of exactly -1 counts as
     * absent.
     */
    private double mLat = -1;
    private double mLng = -1;
    /**
     * Used for the initial camera and again by move2MyLocation; replaced by the "scale" extra when
     * that parses as a float.
     */
    private float currentZoomLevel = 15;
    /**
     * Origin stays as the raw extra strings; move2MyLocation parses them when needed and the route
     * builders insert them into URIs as they are.
     */
    private String mOriginLat;
    private String mOriginLng;
    private String mName;
    private String mAddress;
    /**
     * Label of the host application, sent as the source parameter of both route URIs; stays null
     * if the label lookup fails.
     */
    private String mAppName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_open_location_map_layout);
        parseArgs();
        initViews();
    }

    private void initViews() {
        mMapContainer = findViewById(R.id.open_location_map_layout);
        myLocationBtn = findViewById(R.id.triver_open_location_mylocation);
        initActionBar();
        // The positioned map needs a non-empty extras bundle and both coordinates parsed.
        // Otherwise a bare map view is created but never added to the container, so the lifecycle
        // forwards still have a view to call.
        if (args != null && !args.isEmpty() && mLat != -1 && mLng != -1) {

            AMapOptions aMapOptions = new AMapOptions();
            aMapOptions.zoomControlsEnabled(false);
            LatLng target = new LatLng(mLat, mLng);
            aMapOptions.camera(new CameraPosition.Builder().target(target)
                .zoom(currentZoomLevel).build());
            mMapView = new TextureMapView(this, aMapOptions);
            // The map view needs its own onCreate before getMap is used; passing null restores no
            // saved map state.
            mMapView.onCreate(null);
            mMapView.getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    showNaviDlg();
                }
            });
            //屏蔽掉点击时地图会进行移动的actions
            mMapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }
            });
            this.mMapContainer.addView(mMapView);
            // The button comes from the layout and would otherwise be hidden under the map view
            // just added to the same container.
            myLocationBtn.bringToFront();
            myLocationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move2MyLocation();
                }
            });
            // The marker and its info window are added before the my-location layer is turned on.
            addCenterMarker(target);
            showLocation();
        } else {
            mMapView = new TextureMapView(this);
        }
    }

    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("位置");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes the activity, and the superclass still receives the item
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void move2MyLocation() {
        // Does nothing when either origin string is empty. A string that fails to parse is logged
        // and leaves latLng null, so the camera does not move.
        if (!TextUtils.isEmpty(mOriginLat) && !TextUtils.isEmpty(mOriginLng)) {
            LatLng latLng = null;
            try {
                latLng = new LatLng(Double.valueOf(mOriginLat), Double.valueOf(mOriginLng));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (null != latLng) {
                //跳转到当前位置，不是定位lbs，是原来的定位数据
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(latLng).zoom(
                                currentZoomLevel)
                                .build());
                // Animates to the origin using the zoom field, not the map's present zoom.
                mMapView.getMap().animateCamera(cameraUpdate);
            }
        }
    }

    private void showLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory.fromResource(R.drawable.triver_open_location_current_location));
        // Location refresh interval in milliseconds.
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationType(5);
        AMap aMap = mMapView.getMap();
        aMap.setMyLocationStyle(myLocationStyle);
        // The position this layer shows comes from the map's own positioning and is separate from
        // the origin extras used by move2MyLocation.
        aMap.setMyLocationEnabled(true);
    }


    private void showNaviDlg() {
        // Dialog entries keep the order of getMapAppList, so the clicked index maps straight back
        // to its Item; e.g. with only BAIDU_MAP_PACKAGE installed, index 0 opens that package.
        final List<Item> apps = getMapAppList();
        String[] items = getAppNameList(apps);
        // With no map app installed, a toast is shown instead of an empty dialog.
        if (items.length < 1) {
            Toast.makeText(this, "没有找到地图应用", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    openMap(apps.get(item).id);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Titles in the same order as the list, as setItems needs for the index lookup in showNaviDlg.
     */
    private String[] getAppNameList(List<Item> mapAppList) {
        String[] strings = new String[mapAppList.size()];
        for (int i = 0; i < mapAppList.size(); i++) {
            strings[i] = mapAppList.get(i).title;
        }
        return strings;
    }


    /**
     * Forwards to the map view; initViews creates one in either branch, so it is set here.
     */
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    private void addCenterMarker(LatLng point) {
        // The adapter captures mName and mAddress as they are now, so parseArgs must already have
        // run; a null value shows as empty text.
        mMapView.getMap().setInfoWindowAdapter(new MarkerInfoWindowAdapter(this, mName, mAddress));
        MarkerOptions options = new MarkerOptions();
        options.position(point).icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.triver_open_location_marker)));
        Marker marker = mMapView.getMap().addMarker(options);
        if (null != marker) {
            // Opening the window right away shows the name/address card without a tap; tapping the
            // card opens the navigation dialog.
            marker.showInfoWindow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void parseArgs() {
        // Falls back to an empty bundle so the containsKey calls below never get a null bundle;
        // initViews' isEmpty check then rejects it.
        args = null != getIntent() && null != getIntent().getExtras() ? getIntent().getExtras() : new Bundle();
        // A missing or non-numeric string throws and is logged. If latitude parses but longitude
        // throws, mLat keeps its value while mLng stays -1, and initViews still rejects the
        // target.
        if (args.containsKey("longitude") && args.containsKey("latitude")) {
            try {
                mLat = Double.parseDouble(args.getString("latitude"));
                mLng = Double.parseDouble(args.getString("longitude"));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (args.containsKey("scale")) {
            try {
                currentZoomLevel = Float.parseFloat(args.getString("scale"));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (args.containsKey("name")) {
            mName = args.getString("name");
        }
        if (args.containsKey("address")) {
            mAddress = args.getString("address");
        }

        // The origin is kept only when both keys are present; the values are not parsed here.
        if (args.containsKey("currentLatitude") && args.containsKey("currentLongitude")) {
            mOriginLat = args.getString("currentLatitude");
            mOriginLng = args.getString("currentLongitude");
        }

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Any failure while resolving the label resource is logged and leaves mAppName null.
            mAppName = getResources().getString(info.applicationInfo.labelRes);
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Fixed order: AMAP_MAP_PACKAGE first, then BAIDU_MAP_PACKAGE, each added only when
     * getPackageInfo finds the package installed.
     */
    private List<Item> getMapAppList() {
        List<Item> list = new ArrayList<>();
        PackageInfo amapPackageInfo = getPackageInfo(this, AMAP_MAP_PACKAGE);
        if (amapPackageInfo != null) {
            Item item = new Item();
            item.id = AMAP_MAP_PACKAGE;
            item.title = "高德地图";
            list.add(item);
        }

        PackageInfo baiduPackageInfo = getPackageInfo(this, BAIDU_MAP_PACKAGE);
        if (baiduPackageInfo != null) {
            Item item = new Item();
            item.id = BAIDU_MAP_PACKAGE;
            item.title = "百度地图";
            list.add(item);
        }

        return list;
    }

    /**
     * Dialog entry: id is the package name passed to openMap, title is the label shown.
     */
    class Item implements Serializable {
        public String id;
        public String title;
    }

    /**
     * An empty id, or one matching neither package, does nothing.
     */
    private void openMap(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        switch (packageName) {
            case AMAP_MAP_PACKAGE:
                openAMap();
                break;
            case BAIDU_MAP_PACKAGE:
                openBaiduMap();
                break;
            default:
                break;
        }
    }


    private void openBaiduMap() {
        final Intent intent = new Intent();
        // This name is non-empty, so from.isValid() holds even when the origin strings are null;
        // the URI then gets an origin made of the name alone.
        RouteEndpoint from = new RouteEndpoint(mOriginLat, mOriginLng, "我的位置");
        // String.valueOf turns 30.25 into "30.25", so the target always has coordinates.
        RouteEndpoint toLocation = new RouteEndpoint(String.valueOf(mLat), String.valueOf(mLng), mName);
        intent.setData(baiduDirectionUri(from, toLocation));
        startActivity(intent);
    }

    /**
     * Example: target named Park at 30.25,120.15 gives destination=name:Park|latlng:30.25,120.15,
     * followed by coord_type=gcj02 and src=<app label>.
     */
    private Uri baiduDirectionUri(RouteEndpoint from, RouteEndpoint to) {
        if (null == to || !to.isValid()) {
            return null;
        }

        if (from.isValid()) {
            StringBuilder sb = new StringBuilder();
            sb.append(BAIDU_SCHEME)
                    .append("origin=").append(from.toDescription())
                    .append("&destination=").append(to.toDescription())
                    .append("&coord_type=gcj02")
                    .append("&src=").append(mAppName);
            return Uri.parse(sb.toString());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(BAIDU_SCHEME)
                    .append("destination=").append(to.toDescription())
                    .append("&coord_type=gcj02")
                    .append("&src=").append(mAppName);
            return Uri.parse(sb.toString());
        }
    }


    private void openAMap() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Setting the package means only that app can handle the URI.
        intent.setPackage(AMAP_MAP_PACKAGE);


        RouteEndpoint toLocation = new RouteEndpoint(String.valueOf(mLat), String.valueOf(mLng), mName);

        RouteEndpoint from;
        // Unlike the other route, the origin is left out entirely when either origin string is
        // empty.
        if (!TextUtils.isEmpty(mOriginLat) && !TextUtils.isEmpty(mOriginLng)) {
            from = new RouteEndpoint(mOriginLat, mOriginLng, "我的位置");
        } else {
            from = null;
        }
        intent.setData(amapDirectionUri(from, toLocation));

        this.startActivity(intent);
    }


    /**
     * Example: origin 30.1,120.2 and target Park at 30.25,120.15 give
     * sourceApplication=<label>&sname=<origin
     * label>&slat=30.1&slon=120.2&dev=0&dname=Park&dlat=30.25&dlon=120.15&dev=0&t=0.
     */
    private Uri amapDirectionUri(RouteEndpoint from, RouteEndpoint to) {
        if (null == to) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(AMAP_SCHEME);
        sb.append("sourceApplication=").append(mAppName);
        if (null != from) {
            sb.append("&").append(from.buildQuery(true));
        }
        sb.append("&").append(to.buildQuery(false));
        sb.append("&t=0");
        return Uri.parse(sb.toString());
    }

    /**
     * Returns null instead of throwing when the package is not installed; getMapAppList uses it
     * only as an installed check.
     */
    private PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return packageInfo;
    }

    /**
     * Builds the whole info window from the info window layout, filling in the name and address
     * captured when the adapter was made.
     */
    public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {
        private String placeName;
        private String address;
        private Context context;

        public MarkerInfoWindowAdapter(Context context, String placeName, String address) {
            this.context = context;
            this.placeName = placeName;
            this.address = address;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Inflated again on every call, with no parent view.
            View view = LayoutInflater.from(context).inflate(R.layout.triver_open_location_info_window_layout,
                null);
            TextView name = (TextView) view.findViewById(R.id.open_location_name);
            name.setText(placeName);
            TextView addr = (TextView) view.findViewById(R.id.open_location_address);
            addr.setText(address);
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Route endpoint held as strings; it is valid when it has both coordinates or a name.
     */
    private static class RouteEndpoint {
        private String lat;
        private String lng;
        private String name;

        public RouteEndpoint(String lat, String lng, String name) {
            this.lat = lat;
            this.lng = lng;
            this.name = name;
        }

        private boolean isValid() {
            return ((!TextUtils.isEmpty(lat)) && (!TextUtils.isEmpty(lng)))
                    || !TextUtils.isEmpty(name);
        }

        /**
         * The name part comes first, then the coordinates after '|'. With only coordinates the
         * result starts with '|', e.g. "|latlng:30.25,120.15"; with only a name it is "name:Park".
         */
        private String toDescription() {
            if (isValid()) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(name)) {
                    sb.append("name:").append(name);
                }
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    sb.append("|").append("latlng:").append(lat).append(",").append(lng);
                }
                return sb.toString();
            } else {
                return "";
            }
        }

        /**
         * Keys start with 's' for the start point and 'd' for the destination; coordinates add the
         * lat/lon pair plus dev=0.
         */
        private String buildQuery(boolean isStart) {
            StringBuilder sb = new StringBuilder();
            String flag = "s";
            if (!isStart) {
                flag = "d";
            }
            if (!TextUtils.isEmpty(name)) {
                sb.append(flag).append("name=").append(name);
            }
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                sb.append("&").append(flag).append("lat=").append(lat)
                        .append("&").append(flag).append("lon=").append(lng)
                        .append("&dev=0");
            }
            return sb.toString();
        }
    }

}
