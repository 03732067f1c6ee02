/*
 * Runs the home map screen. It shows the device position on an AMap map, turns the map centre into
 * a start address, offers three order types through buttons and sends order requests, and hosts a
 * left drawer menu whose entries show count badges. onCreate reads the stored RoleId, registers
 * the avatar broadcast, builds the views and starts the user-info and in-progress-order requests.
 * Each onResume refreshes the message dot and menu counts, then calls setUpMap, which installs
 * this activity as the location source so that activate starts the location client. The first fix
 * after isFirstLoc is set places the marker, and each finished camera move reverse-geocodes into
 * the public static start fields unless issearch says a search result already filled them. For
 * type "1" with a chosen destination, the drive-route result supplies distance and duration before
 * OrderGoNowApply posts the order.
 */
package com.belrimex.vbercluser.app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.AdvertInfo;
import com.belrimex.modle.LocalData;
import com.belrimex.modle.OrderDetailInfo;
import com.belrimex.modle.OrderInfo;
import com.belrimex.modle.TipNumInfo;
import com.belrimex.modle.UserInfo;
import com.belrimex.sys.BaseApplication;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.vbercluser.service.GpsService;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyGallery;
import com.belrimex.view.PageIndicatorView;
import com.belrimex.view.RoundImageView;
import com.belrimex.view.TimePickerPlane;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.daemon.DaemonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity itself receives click, camera, geocode, info-window, location-source, location, POI
 * and route-search callbacks, so every map service created in setUpMap reports back to the methods
 * below.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter, LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener,RouteSearch.OnRouteSearchListener {
    /**
     * onClick sets OrderType to "0" for btn_gcgy, "2" for btn_zcbg and "1" for btn_zjbg, and
     * highlights the tapped button after btn() resets all three.
     */
    Button btn_zjbg, btn_zcbg, btn_gcgy;
    private ActionBarDrawerToggle toggle;
    DrawerLayout drawerlayout;
    LinearLayout layout_left;
    ImageView image_temp, titlebar_right_dian;
    ListView listview;
    /**
     * Row count and contents depend on RoleId, so this adapter is created in initView after
     * onCreate has read RoleId.
     */
    LeftlistAdapter leftlist;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores every fix while this is
     * null, for example after onPause.
     */
    private LocationSource.OnLocationChangedListener mListener;
    LinearLayout ll_start_address, ll_end_address, ll_select_time, ll_select_time_address;
    TextView tv_start_address, tv_select_time, tv_start;
    /**
     * Written only by moveCamera, together with the camera move it makes.
     */
    private LatLng selectPositon;//选取的位置
    /**
     * Kept as a field; addMyLocationMarker adds a new marker without storing it here, and
     * aMap.clear() in onLocationChanged removes the previous one.
     */
    private Marker marker;
    private GeocodeSearch geocoderSearch;
    private AMap aMap;
    private MapView mapView;
    RoundImageView roundimg;
    ImageView iv_yjcf,iv_dw;
    private PopupWindow popupwindow,popupwindow1;
    private TimePickerPlane timePicker;
    ImageView iv_pop_cha;
    MyGallery gallery;
    PageIndicatorView view_page;
    Activity_Main mMain = null;
    /**
     * Gates onLocationChanged so the marker, city and current coordinates are taken from one fix
     * only; onResume and the iv_dw button set it back to true to take a fresh fix.
     */
    boolean isFirstLoc = true;
    ArrayList<AdvertInfo> AdvertInfoList;
    /**
     * currentlng/currentlat come from the first location fix and are the start point sent by
     * OrderGoNowApply; endtlng/endlat come from a request-20 search result, or are zeroed before
     * an order without a destination.
     */
    Double currentlng=0.0,currentlat=0.0,endtlng=0.0,endlat=0.0;
    /**
     * currentaddress is the fix's address sent as StartAddr; endaddress and Endcitycode come from
     * the destination result and are cleared to "" together with the end coordinates.
     */
    String currentaddress="",endaddress="",Endcitycode="";
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    private PoiSearch.Query query;// Poi查询条件类
    private List<PoiItem> poiItems;// poi数据
    /**
     * Set when SearchActivity returns a start address; the next reverse-geocode or POI result then
     * keeps startaddress instead of replacing it with the camera centre, and clears the flag so
     * only one result is skipped.
     */
    boolean issearch=false;
    /**
     * Starts true; nothing in this class changes it.
     */
    boolean isfirst=true;
    /**
     * Public static, so any class can read the last start point; onCameraChangeFinish writes the
     * camera centre here unless issearch is set, and a request-10 result writes the searched
     * point.
     */
    public static Double startlng,startlat;
    /**
     * startaddress, city and citycode are rewritten by reverse geocoding, the first location fix
     * and the request-10 result; time is declared here without being written in this class.
     */
    public static String startaddress="",time="",city="",citycode="";
    /**
     * "0", "1" or "2" selects the order flow in onClick, initmPopupWindowView1 and
     * OrderGoNowApply; it starts as "0" and, being static, keeps the last choice across instances
     * of this activity.
     */
    public static String OrderType="0";
    /**
     * title/img serve every RoleId except "1", and title1/img1 serve RoleId "1"; each pair is
     * indexed by the same position, so their lengths must match and the drawer click handler must
     * follow the same order.
     */
    String[] title = {"我的车贴", "我的账单", "我的行程", "系统设置"};
    int img[] = {R.drawable.gudcb, R.drawable.wdzd,  R.drawable.wodxc, R.drawable.xitsz};
    String[] title1 = {"我的车贴", "我的账单", "我的行程", "行程审核", "行程派单", "系统设置"};
    int img1[] = {R.drawable.gudcb, R.drawable.wdzd, R.drawable.wodxc, R.drawable.daish,  R.drawable.xcpd, R.drawable.xitsz};
    /**
     * Stays "" when the preference is missing, which selects the four-entry menu.
     */
    String RoleId="";
    /**
     * Filled as strings from the first drive path in onDriveRouteSearched and sent by
     * OrderGoNowApply; they stay "" until a route search succeeds and otherwise keep the last
     * route's values.
     */
    String TotalDistance="",TotalLong="";
    private Handler mHandler = new Handler();
    /**
     * Posted once from initView with a 500 ms delay; its run body is empty.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * startPoint and endPoint are set in onActivityResult for request 20 immediately before
     * searchRouteResult reads them.
     */
    private LatLonPoint startPoint = null;

    /**
     * Every count starts as "0"; LeftlistAdapter.getView hides a badge whose count equals "0", and
     * GetMenuTipnums replaces all five counts from the server.
     */
    private String tipnumAllowAnce = "0";//车贴审核中数量
    private String tipnumOrder = "0";//我的行程（进行中数量）
    private String tipnumAudit = "0";//行程审核数量
    private String tipnumSend = "0";//行程派单数量
    private String tipnumAccount = "0";//账单(待支付数)
    private LatLonPoint endPoint = null;
    /**
     * Compared in searchRouteResult; it is the only route type handled there.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    /**
     * Holds the last successful drive search; only its first path is read.
     */
    private DriveRouteResult driveRouteResult;// 驾车模式查询结果
    private RouteSearch routeSearch;
    /**
     * ll_gcgy, ll_scgy and ll_zcgy are shown or hidden in initView from the user's IsOpenGc,
     * IsOpenSc and IsOpenZc flags.
     */
    private LinearLayout ll_gcgy;
    private LinearLayout ll_scgy;
    private LinearLayout ll_zcgy;

    /**
     * The call order matters: mapView.onCreate must receive the saved state before any map use,
     * and RoleId must be read before initView builds LeftlistAdapter, whose getCount branches on
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.mapsel);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // getStringPreferences is called with a null default, so RoleId stays "" when nothing is
        // stored.
        if (PreferencesUtils.getStringPreferences("RoleId", "RoleId", null) != null) {
            RoleId = PreferencesUtils.getStringPreferences("RoleId", "RoleId", null);
        }
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        setBoardCast();
        initView();
        // Both requests run asynchronously; their callbacks update the avatar and the tracking
        // service after initView has set up the views.
        GetUserInfo();
        GetMyOnwayOrderDetails();
        // Only the presence of the "type" extra is checked, not its value; MyTicketActivity is
        // then opened on top of this screen.
        if(getIntent().hasExtra("type")){
            Intent intent = new Intent();
            intent.setClass(this,MyTicketActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Loads the image at the broadcast's "url" extra into the round avatar, using the imageLoader
     * and options that this class uses without declaring.
     */
    BroadcastReceiver mListenerID = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("url");
            imageLoader.displayImage(url, roundimg, options);
        }
    };
    /**
     * Listens only for the "updateAvatar" action, which mListenerID handles.
     */
    private void setBoardCast() {
        IntentFilter f = new IntentFilter();
        f.addAction("updateAvatar");
        //广播 更新头像
        this.registerReceiver(mListenerID, f);
    }

    /**
     * Wires every view and listener of the home screen; the permission request below is
     * asynchronous, and the views are set up whether or not it has been granted.
     */
    protected void initView() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Request code 0; the message is shown as the rationale when the user is asked for the
            // six permissions.
            EasyPermissions.requestPermissions(this, "缺少必要的权限，请到手机设置中打开权限", 0, perms);
        }
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_right_dian=(ImageView)findViewById(R.id.titlebar_right_dian);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("乘龙出行");

        titlebar_left.setBackgroundResource(R.drawable.sy_geduo);
        titlebar_right.setBackgroundResource(R.drawable.sy_xx);
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);

        ll_gcgy=(LinearLayout)findViewById(R.id.ll_gcgy);
        ll_scgy=(LinearLayout)findViewById(R.id.ll_scgy);
        ll_zcgy=(LinearLayout)findViewById(R.id.ll_zcgy);
        // Each of the three layouts is shown when its flag is exactly "1" and hidden for any other
        // value; a null flag leaves the visibility from the layout file. LocalData's user info
        // must already be set, because getUserInfo() is dereferenced directly.
        if(LocalData.getInstance().getUserInfo().getIsOpenGc()!=null){
            if(LocalData.getInstance().getUserInfo().getIsOpenGc().equals("1")){
                ll_gcgy.setVisibility(View.VISIBLE);
            }else{
                ll_gcgy.setVisibility(View.GONE);
            }
        }
        if(LocalData.getInstance().getUserInfo().getIsOpenSc()!=null){
            if(LocalData.getInstance().getUserInfo().getIsOpenSc().equals("1")){
                ll_scgy.setVisibility(View.VISIBLE);
            }else{
                ll_scgy.setVisibility(View.GONE);
            }
        }
        if(LocalData.getInstance().getUserInfo().getIsOpenZc()!=null){
            if(LocalData.getInstance().getUserInfo().getIsOpenZc().equals("1")){
                ll_zcgy.setVisibility(View.VISIBLE);
            }else{
                ll_zcgy.setVisibility(View.GONE);
            }
        }
        // 获取导航控件引用
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        image_temp = (ImageView) findViewById(R.id.image_temp);
        tv_start = (TextView) findViewById(R.id.tv_start);
        layout_left = (LinearLayout) findViewById(R.id.layout_left1);
        listview = (ListView) findViewById(R.id.listView_leftmenu);
        roundimg = (RoundImageView) findViewById(R.id.roundimg);
        roundimg.setOnClickListener(this);

        leftlist = new LeftlistAdapter(this);
        listview.setAdapter(leftlist);
        // Positions map to title1 when RoleId is "1": 0 car stickers, 1 bills, 2 trips, 3 and 4
        // AuditOrderActivity with type "auditorder" or "sendorder", 5 settings. Otherwise they map
        // to title: 0 to 2 the same and 3 settings. Reordering an array means changing this
        // mapping too.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One Intent serves every branch, because at most one position test matches per
                // click.
                Intent intent = new Intent();
                if (RoleId.equals("1")) {
                    if (position == 0) {
                        intent.setClass(MainActivity.this, MyCarStickerActivity.class);
                        startActivity(intent);
                    }
                    if (position == 1) {
                        intent.setClass(MainActivity.this, MyBillActivity.class);
                        startActivity(intent);
                    }
                    if (position == 2) {
                        intent.setClass(MainActivity.this, MyOrderActivity.class);
                        startActivity(intent);
                    }
                    if (position == 3) {
                        intent.setClass(MainActivity.this, AuditOrderActivity.class);
                        intent.putExtra("type","auditorder");
                        startActivity(intent);
                    }
                    if (position == 4) {
                        intent.setClass(MainActivity.this, AuditOrderActivity.class);
                        intent.putExtra("type","sendorder");
                        startActivity(intent);
                    }
                    if (position == 5) {
                        intent.setClass(MainActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                } else {
                    if (position == 0) {
                        intent.setClass(MainActivity.this, MyCarStickerActivity.class);
                        startActivity(intent);
                    }
                    if (position == 1) {
                        intent.setClass(MainActivity.this, MyBillActivity.class);
                        startActivity(intent);
                    }
                    if (position == 2) {
                        intent.setClass(MainActivity.this, MyOrderActivity.class);
                        startActivity(intent);
                    }
                    if (position == 3) {
                        intent.setClass(MainActivity.this, SettingActivity.class);
                        startActivity(intent);

                    }
                }
            }
        });
        // iv_yjcf opens the order-option popup and iv_dw re-centres on the current location; both
        // report to onClick.
        iv_yjcf = (ImageView) findViewById(R.id.iv_yjcf);
        iv_dw = (ImageView) findViewById(R.id.iv_dw);
        iv_yjcf.setOnClickListener(this);
        iv_dw.setOnClickListener(this);
        btn_gcgy = (Button) findViewById(R.id.btn_gcgy);
        btn_zjbg = (Button) findViewById(R.id.btn_zjbg);
        btn_zcbg = (Button) findViewById(R.id.btn_zcbg);
        btn_gcgy.setOnClickListener(this);
        btn_zjbg.setOnClickListener(this);
        btn_zcbg.setOnClickListener(this);

        ll_select_time_address = (LinearLayout) findViewById(R.id.ll_select_time_address);
        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
        ll_start_address = (LinearLayout) findViewById(R.id.ll_start_address);
        ll_end_address = (LinearLayout) findViewById(R.id.ll_end_address);

        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        tv_select_time = (TextView) findViewById(R.id.tv_select_time);

        // Start and end address rows are clickable at once, while ll_select_time gets its listener
        // only after the first location fix.
        ll_start_address.setOnClickListener(this);
        ll_end_address.setOnClickListener(this);

        // Posts mRunnable once, half a second after the views are set up.
        mHandler.postDelayed(mRunnable, 500);

        // The two overrides only call super; the toggle is registered as the drawer listener
        // below.
        toggle = new ActionBarDrawerToggle(this, drawerlayout, R.drawable.amap_car, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerlayout.setDrawerListener(toggle);
    }

    /**
     * Single click dispatcher; the popup views tv_owne and tv_select_end also land here, because
     * initmPopupWindowView1 sets this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left:
                drawerlayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.titlebar_right:
                intent.setClass(MainActivity.this, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.roundimg:
                intent.setClass(MainActivity.this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_yjcf:
                // Toggles the option popup: a showing popup is dismissed, otherwise a fresh one is
                // built and shown at the bottom of the screen.
                if (popupwindow1 != null && popupwindow1.isShowing()) {
                    popupwindow1.dismiss();
                } else {
                    initmPopupWindowView1();
                    popupwindow1.showAtLocation(v, Gravity.BOTTOM, 20, 0);
                }

                break;
            // Group order "0": shows the time and address area and hides the iv_yjcf button, so
            // the option popup is not offered for this type.
            case R.id.btn_gcgy://拼团
                OrderType="0";
                btn();
                ll_select_time_address.setVisibility(View.VISIBLE);

                btn_gcgy.setBackgroundResource(R.drawable.sy_yuank);
                btn_gcgy.setTextColor(getResources().getColor(R.color.green));
                iv_yjcf.setVisibility(View.GONE);
                break;
            // Type "2" hides the time and address area and opens the popup at once;
            // initmPopupWindowView1 reads OrderType, so it must be set before the popup is built.
            case R.id.btn_zcbg://即停即走
                OrderType="2";
                btn();
                ll_select_time_address.setVisibility(View.GONE);
                iv_yjcf.setVisibility(View.GONE);
                btn_zcbg.setBackgroundResource(R.drawable.sy_yuank);
                btn_zcbg.setTextColor(getResources().getColor(R.color.green));
                if (popupwindow1 != null && popupwindow1.isShowing()) {
                    popupwindow1.dismiss();
                } else {
                    initmPopupWindowView1();
                    popupwindow1.showAtLocation(v, Gravity.BOTTOM, 20, 0);
                }

                break;
            // Type "1" shows the iv_yjcf button, which opens the option popup when tapped.
            case R.id.btn_zjbg://预约用车
                OrderType="1";
                btn();
                ll_select_time_address.setVisibility(View.VISIBLE);
                btn_zjbg.setBackgroundResource(R.drawable.sy_yuank);
                btn_zjbg.setTextColor(getResources().getColor(R.color.green));
                iv_yjcf.setVisibility(View.VISIBLE);
                break;
            // ll_select_time gets this activity as click listener only in onLocationChanged, so
            // this case can fire only after a successful first fix.
            case R.id.ll_select_time:
                goToChooseDate(tv_select_time, "home");
                break;
            // Request code 10 must match the resultCode check in onActivityResult, which also
            // expects resultCode 10.
            case R.id.ll_start_address:
                intent.setClass(MainActivity.this, SearchActivity.class);
                intent.putExtra("type", "start");
                intent.putExtra("city", city);
                startActivityForResult(intent,10);
                break;
            // Opened without a result request, so the chosen destination does not come back
            // through onActivityResult.
            case R.id.ll_end_address:
                intent.setClass(MainActivity.this, SearchActivity.class);
                intent.putExtra("type", "end");
                intent.putExtra("city", city);
                intent.putExtra("citycode", citycode);
                startActivity(intent);
                break;
            case R.id.iv_dw:
                // Resetting isFirstLoc before setUpMap makes the next fix clear the map, redraw
                // the marker and move the camera back to it.
                isFirstLoc = true;
                setUpMap();
                break;
            // For type "1" the destination is cleared and the order goes out without a route
            // search, so TotalDistance and TotalLong keep whatever the last route left. Any other
            // type calls OrderReimApply, which always posts OrderType "2".
            case R.id.tv_owne://直接提交
                if (popupwindow1 != null && popupwindow1.isShowing()) {
                    popupwindow1.dismiss();
                }
                if(OrderType.equals("1")){
                    endtlng=0.0;
                    endlat=0.0;
                    endaddress="";
                    Endcitycode="";
                    OrderGoNowApply();
                }else {
                    OrderReimApply();
                }
                break;
            // For type "1" the user picks a destination through request 20, which leads to a route
            // search and then OrderGoNowApply. For other types the destination is cleared and the
            // order is sent at once with zero end coordinates.
            case R.id.tv_select_end:
                if (popupwindow1 != null && popupwindow1.isShowing()) {
                    popupwindow1.dismiss();
                }
                if(OrderType.equals("1")){
                    //本地录入
                    intent.setClass(MainActivity.this, SearchActivity.class);
                    intent.putExtra("type", "selectend");
                    intent.putExtra("city", city);
                    startActivityForResult(intent,20);
                }else{
                    endtlng=0.0;
                    endlat=0.0;
                    endaddress="";
                    Endcitycode="";
                    OrderGoNowApply();
                }
                break;
            default:
                break;
        }
    }
    /**
     * requestCode and resultCode must both be 10 (start) or both 20 (destination); any other pair,
     * including a cancelled search, leaves every field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // issearch is set before the camera move so that the onCameraChangeFinish and
        // onRegeocodeSearched calls it causes keep the searched coordinates and address instead of
        // the camera centre's.
        if(resultCode==10&&requestCode==10){
            //起始地址
            issearch=true;
            // Missing coordinate extras default to 0; the map then centres on latitude 0,
            // longitude 0.
            startlng=data.getDoubleExtra("lng",0);
            startlat=data.getDoubleExtra("lat",0);
            startaddress=data.getStringExtra("adrs");
            citycode=data.getStringExtra("citycode");
            LatLng latlng = new LatLng(startlat, startlng);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        }
        // The destination arrives, and a drive route is requested from the first-fix position, not
        // from the chosen start, to this point; OrderGoNowApply runs only if that route search
        // succeeds.
        if(resultCode==20&&requestCode==20){
            //目的地
            endtlng=data.getDoubleExtra("lng",0);
            endlat=data.getDoubleExtra("lat",0);
            endaddress=data.getStringExtra("adrs");
            Endcitycode=data.getStringExtra("Endcitycode");
            if (popupwindow1 != null && popupwindow1.isShowing()) {
                popupwindow1.dismiss();
            }
            // LatLonPoint takes latitude first, then longitude, the reverse of the field order in
            // the names.
            startPoint=new LatLonPoint(currentlat, currentlng);
            endPoint=new LatLonPoint(endlat, endtlng);
            searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault);
        }
    }

    /**
     * Puts all three order-type buttons back to the normal background and text colour, so the
     * caller only has to highlight the selected one.
     */
    private void btn() {
        btn_gcgy.setBackgroundResource(R.drawable.topbar_bg_normal);
        btn_zjbg.setBackgroundResource(R.drawable.topbar_bg_normal);
        btn_zcbg.setBackgroundResource(R.drawable.topbar_bg_normal);
        btn_gcgy.setTextColor(getResources().getColor(R.color.word));
        btn_zjbg.setTextColor(getResources().getColor(R.color.word));
        btn_zcbg.setTextColor(getResources().getColor(R.color.word));
    }

    /**
     * The picker is built on the first call and bound to that call's TextView and type; later
     * calls show the same instance, so passing a different TextView later has no effect on which
     * view it writes to.
     */
    protected void goToChooseDate(TextView tv, String type) {
        if (timePicker == null) {
            timePicker = new TimePickerPlane(MainActivity.this, tv, type);
            timePicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        timePicker.showAtLocation(tv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Runs from onResume and from the iv_dw button. Setting the location source before enabling
     * the location layer makes the map call activate, which starts the location client. Each run
     * creates new RouteSearch and GeocodeSearch objects, so searchRouteResult and
     * onCameraChangeFinish need at least one prior call.
     */
    private void setUpMap() {
        aMap = mapView.getMap();
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Zoom level 16 here and again after the first fix in onLocationChanged.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        // 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // 缩放控件
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false); // 设置地图默认的指南针是否显示
        // 初始路径规划
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // From here every finished camera move, including the programmatic ones in
        // onLocationChanged and onActivityResult, triggers a reverse geocode.
        aMap.setOnCameraChangeListener(this);
        aMap.setInfoWindowAdapter(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }
    /**
     * Records the target in selectPositon and then moves the camera without changing the zoom.
     */
    private void moveCamera(double lat, double lng) {
        selectPositon = new LatLng(lat, lng);
        CameraUpdate update = CameraUpdateFactory.changeLatLng(selectPositon);
        aMap.moveCamera(update);
    }
    /**
     * Adds a draggable marker with an empty title and z-index 1; the reference is not kept, and
     * the next first fix removes it with aMap.clear().
     */
    private void addMyLocationMarker(LatLng latlng) {
        aMap.addMarker(new MarkerOptions().title("").icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.sy_brwz))).zIndex(1f).position(latlng)
                .draggable(true));
    }

    /**
     * Refreshes the message dot and menu counts on every return to this screen; isFirstLoc is
     * reset before setUpMap so the fix that follows re-centres the map and updates the city.
     */
    @Override
    public void onResume() {
        super.onResume();
        GetMessageMark();
        GetMenuTipnums();
        isFirstLoc = true;
        setUpMap();
        mapView.onResume();
    }

    /**
     * deactivate stops and destroys the location client; the next setUpMap in onResume creates a
     * new one through activate.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /**
         * activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState(outState)
         * ，实现地图生命周期管理
         */
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Unregisters the receiver that setBoardCast registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        unregisterReceiver(mListenerID);
    }

    /**
     * Only fixes with error code 0 are used, and only while mListener is set. With isFirstLoc true
     * the map is cleared, the marker is redrawn, city and citycode are stored, the current
     * coordinates and address are saved and the camera is centred. Later fixes change nothing
     * until isFirstLoc is reset.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                if (isFirstLoc) {
                    isFirstLoc = false;
                    // Clearing first removes the marker from any earlier fix, so only one position
                    // marker stays on the map.
                    aMap.clear();
                    LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    amapLocation.getLongitude();

                    addMyLocationMarker(latlng);

                    city = amapLocation.getCity();
                    // Every "市" character is removed, e.g. "北京市" becomes "北京"; "mapCity" is
                    // written only when the character was present, while the local city field is
                    // set either way.
                    if (city.contains("市")) {
                        city = city.replace("市", "");
                        PreferencesUtils.setStringPreferences("mapCity", "mapCity", city);
                    }
                    // citycode and the "mapCityCode" preference are written on every first fix,
                    // unlike "mapCity".
                    citycode=amapLocation.getCityCode();
                    PreferencesUtils.setStringPreferences("mapCityCode", "mapCityCode", citycode);
                    currentaddress = amapLocation.getAddress();
                    currentlng = amapLocation.getLongitude();
                    currentlat = amapLocation.getLatitude();
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

                    // The time row becomes clickable only now, so time selection waits for a first
                    // successful fix.
                    ll_select_time.setOnClickListener(MainActivity.this);//选择时间
                }
            } else {
                // Failed fixes are only logged with their code and message; isFirstLoc stays true,
                // so the next good fix is still treated as the first.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * The map calls this when the location layer is enabled; the client is built only when none
     * exists, with high-accuracy mode, and started at once. If a client already exists, only the
     * listener is replaced.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // mListener is cleared first so any fix that arrives during shutdown is ignored by
        // onLocationChanged.
        mListener = null;

        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Set to null after destruction so the next activate builds a fresh client.
        mlocationClient = null;
    }

    /**
     * Both info-window methods return null, so this adapter supplies no custom view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * The camera target becomes the start point unless issearch is set, and a reverse geocode is
     * sent for it with a 100 m radius in AMAP coordinates. The result arrives in
     * onRegeocodeSearched.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLonPoint llp = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        if (!issearch) {
            startlat = cameraPosition.target.latitude;
            startlng = cameraPosition.target.longitude;
        }
        //逆地址解析
        RegeocodeQuery query = new RegeocodeQuery(llp, 100, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * resultID is not checked; a null address object changes nothing. When issearch is false, the
     * formatted address minus its region prefix becomes the start address and the city is
     * refreshed. When issearch is true, the searched address is shown and the flag is cleared.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultID) {
        //地址解析成功
        if (regeocodeResult.getRegeocodeAddress() != null) {
            if (!issearch) {
                // Province, city, district and township are joined without separators. For a
                // formatted address "P省C市D区T街道R路1号" with those four parts, the replace leaves
                // "R路1号". If the joined prefix does not appear exactly, the full formatted address
                // stays.
                String address = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity() + regeocodeResult.getRegeocodeAddress().getDistrict() + regeocodeResult.getRegeocodeAddress().getTownship();
                startaddress = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace(address, "");
                tv_start.setText(startaddress);
                tv_start_address.setText(startaddress);
                city = regeocodeResult.getRegeocodeAddress().getCity();
                // The same "市" stripping as in onLocationChanged, but the result is not written to
                // preferences here.
                if (city.contains("市")) {
                    city = city.replace("市", "");
                }
                citycode=regeocodeResult.getRegeocodeAddress().getCityCode();
            } else {
                // Consumes the flag set by onActivityResult, so only the one geocode after a
                // search is skipped.
                issearch = false;
                tv_start.setText(startaddress);
                tv_start_address.setText(startaddress);
            }
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(LatLonPoint lp) {
        // Keyword "路", with no type and no city; page size 20 and page 0 request the first 20
        // results. A null point leaves the query built and sends nothing.
        query = new PoiSearch.Query("路", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Searches within 200 m of the point; the third argument asks the library to sort
            // results by distance.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 200, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Only a result whose query equals the current query is used, so results from an older query
     * are dropped. The first POI title becomes the start address unless issearch is set, in which
     * case the searched address is shown and the flag cleared.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {// 搜索成功
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // 取得搜索到的poiitems有多少页
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // The suggested cities are fetched but the return value is not kept.
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索建议
                    if (poiItems != null && poiItems.size() > 0) {
                        if (!issearch) {
                            tv_start.setText(poiItems.get(0).getTitle());
                            tv_start_address.setText(poiItems.get(0).getTitle());
                            startaddress = poiItems.get(0).getTitle();
                        } else {
                            issearch = false;
                            tv_start.setText(startaddress);
                            tv_start_address.setText(startaddress);
                        }

                    }
                }
            } else {
                // Reached only with a success code but a null result or query; an empty POI list
                // shows nothing.
                ForumToast.show("对不起，没有搜索到相关数据！");
            }
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 makes the first
     * press always show the hint.
     */
    private long firstTime = 0;

    /**
     * Back needs two presses within 2000 ms to exit. Trace: a press at 10000 ms with firstTime 0
     * differs by 10000, so it shows the hint, stores 10000 and consumes the key. A press at 11500
     * ms differs by 1500, so the app exits. A gap of exactly 2000 also exits.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(MainActivity.this, "再按一次就退出系统", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {// 两次按键小于2秒时，退出应用
                // If the tracking service is running it is stopped, the stored OrderId is cleared
                // and the daemon is told to stop, before the whole application exits.
                if (BaseConstants.isWorked(MainActivity.this)) {
                    Intent intentservice = new Intent(MainActivity.this, GpsService.class);
                    stopService(intentservice);
                    PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", "");
                    DaemonHolder.isStop = true;
                    DaemonHolder.stopService();
                }
                BaseApplication.getInstance().exit();
                super.finish();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Loads the user's profile by user id and, on code "200", shows the photo as the avatar when
     * the photo path is non-null and non-empty, prefixed with ApiConfig.urlImageSource. A "200"
     * response with null data would throw.
     */
    private void GetUserInfo() {
        // 创建请求对象
        Map<String, String> param = new HashMap<String, String>();
        param.put("Id", BaseConstants.getUserId());
        Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("User/GetUserInfo", param);
        Type classtype = new TypeToken<DataResult<UserInfo>>() {
        }.getType();

        // 网络请求
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<UserInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<UserInfo> response) {
                // 获取数据
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        if(response.getData().getPhoto()!=null&&!response.getData().getPhoto().equals("")) {
                            imageLoader.displayImage(ApiConfig.urlImageSource + response.getData().getPhoto(), roundimg, options);
                        }
                    } else {
                        // Any other code shows the server message; the "401" and "402" branches
                        // take no further action.
                        ForumToast.show(response.getMsg());
                        if ("401".equals(response.getRescode())) {
                        } else if ("402".equals(response.getRescode())) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the in-progress order, with no parameters. On "200" with data, a paused
     * order stops the tracking service when it is running; otherwise, if no service is running,
     * the order id is stored and the daemon is started.
     */
    private void GetMyOnwayOrderDetails() {
        // 创建请求对象
        Map<String, String> param = new HashMap<String, String>();
        Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("Common/GetMyOnwayOrderDetails", param);
        Type classtype = new TypeToken<DataResult<OrderInfo>>() {
        }.getType();

        // 网络请求
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<OrderInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<OrderInfo> response) {
                // 获取数据
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        if (response.getData() != null) {
                            // getIsPause must be non-null, because equals is called on it
                            // directly.
                            if(response.getData().getIsPause().equals("1")){
                                //暂停计费，直接结束服务
                                if (BaseConstants.isWorked(MainActivity.this)) {
                                    Intent intentservice = new Intent(MainActivity.this, GpsService.class);
                                    stopService(intentservice);
                                    PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", "");
                                    DaemonHolder.isStop = true;
                                    DaemonHolder.stopService();
                                }
                            }else{
                                if (!BaseConstants.isWorked(MainActivity.this)) {
                                    // The stored "isPause" value is flipped: "0" becomes "1", and
                                    // any other value becomes "0".
                                    if(BaseConstants.getisPause().equals("0")){
                                        PreferencesUtils.setStringPreferences("isPause", "isPause", "1");
                                    }else{
                                        PreferencesUtils.setStringPreferences("isPause", "isPause", "0");
                                    }
                                    // The order id is written before the daemon starts, presumably
                                    // for the service to read it; that service is not part of this
                                    // class.
                                    PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", response.getData().getId());
                                    DaemonHolder.isStop = false;
                                    DaemonHolder.startService();
                                }
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Builds the full-screen advert popup. The gallery opens WebActivity for an item with a
     * non-empty link, moves the page indicator when the selection changes, and the close icon
     * dismisses the popup. It reads AdvertInfoList, so GetAdvertList sets that list before calling
     * this.
     */
    protected void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(R.layout.pop_advert, null, false);
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returning false lets touches reach the gallery and close icon.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        gallery = (MyGallery) customView.findViewById(R.id.head_gallery);
        view_page = (PageIndicatorView) customView.findViewById(R.id.view_page);
        iv_pop_cha = (ImageView) customView.findViewById(R.id.iv_pop_cha);
        gallery.setFocusable(true);
        gallery.setFocusableInTouchMode(true);//触屏焦点
        //页点击事件
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.requestFocus();
                Intent intent = new Intent();
                if (AdvertInfoList.get(position).getLinkurl() != null && !AdvertInfoList.get(position).getLinkurl().equals("")) {
                    intent.setClass(MainActivity.this, WebActivity.class);
                    intent.putExtra("name", AdvertInfoList.get(position).getTitle());
                    intent.putExtra("url", AdvertInfoList.get(position).getLinkurl());

                    startActivity(intent);
                }
            }
        });
        //图片变化
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                view_page.setCurrentPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        iv_pop_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then closes it in both callbacks. A non-empty advert list shows
     * the popup centred on the map when it is not already showing, or dismisses it when it is.
     * Every failure path dismisses a showing popup, and codes "401" or "402" go to login.
     */
    private void GetAdvertList() {
        Map<String, String> param = new HashMap<String, String>();
        Log.d("MainActivity", "AdvertList param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("Common/GetAdvertList", param);
        getlDialog().show();
        Type classtype = new TypeToken<DataResult<ArrayList<AdvertInfo>>>() {
        }.getType();
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ArrayList<AdvertInfo>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<AdvertInfo>> response) {
                getlDialog().dismiss();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        if (response.getData() != null) {
                            if (response.getData().size() > 0) {
                                // Stored before the popup is built, because the gallery's click
                                // handler reads items from this list by position.
                                AdvertInfoList = response.getData();
                                if (popupwindow != null && popupwindow.isShowing()) {
                                    popupwindow.dismiss();
                                } else {
                                    initmPopupWindowView();
                                    popupwindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
                                    gallery.setAdapter(new CommonAdapter<AdvertInfo>(MainActivity.this, response.getData(), R.layout.advert_item) {
                                        @Override
                                        public void convert(com.belrimex.adapter.ViewHolder helper, AdvertInfo item) {
                                            // A photo starting with the four letters "http" is
                                            // used as is, and any other non-empty value is
                                            // prefixed with ApiConfig.urlImage. substring(0,4)
                                            // needs at least four characters, so a non-empty photo
                                            // of one to three characters throws
                                            // StringIndexOutOfBoundsException. An empty photo
                                            // passes "" to the loader.
                                            if(!item.getAdPhoto().equals("")){
                                                if(item.getAdPhoto().substring(0,4).equals("http")) {
                                                    imageLoader.displayImage(item.getAdPhoto(), (ImageView) helper.getView(R.id.iv_advert), MyDisplayImageOptions());
                                                }else{
                                                    imageLoader.displayImage(ApiConfig.urlImage + item.getAdPhoto(), (ImageView) helper.getView(R.id.iv_advert), MyDisplayImageOptions());
                                                }
                                            }else{
                                                imageLoader.displayImage("", (ImageView) helper.getView(R.id.iv_advert), MyDisplayImageOptions());
                                            }
                                        }
                                    });
                                    // The indicator gets one page per advert and is set to page 1.
                                    view_page.setTotalPage(response.getData().size());
                                    view_page.setCurrentPage(1);
                                }
                            }
                        }
                    } else {
                        ForumToast.show(response.getMsg());
                        if (popupwindow != null && popupwindow.isShowing()) {
                            popupwindow.dismiss();
                        }
                        if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
                            BaseConstants.gotologin(MainActivity.this);
                        }
                    }
                } else {
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Builds a new option popup on each call. Touching its root view dismisses it and sets
     * popupwindow1 to null, which is why every caller checks for null. Both options report to
     * onClick; for type "2" their labels read "记录轨迹" and "直接报销".
     */
    protected void initmPopupWindowView1() {
        View customView = getLayoutInflater().inflate(R.layout.pw_select, null, false);
        popupwindow1 = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow1 != null && popupwindow1.isShowing()) {
                    popupwindow1.dismiss();
                    popupwindow1 = null;
                }
                return false;
            }
        });
        TextView tv_select_end = (TextView) customView.findViewById(R.id.tv_select_end);//本地选择
                TextView tv_owne = (TextView) customView.findViewById(R.id.tv_owne);//直接订单
        if(OrderType.equals("2")){
            //即停即走
            tv_select_end.setText("记录轨迹");
            tv_owne.setText("直接报销");
        }

        tv_select_end.setOnClickListener(this);
        tv_owne.setOnClickListener(this);
    }

    /**
     * Posts an order that starts at the first-fix position (currentlat/currentlng, not the static
     * start fields) and ends at the stored destination, with the route totals, OrderType, BillType
     * "1" and both city codes. Cleared end coordinates go out as "0.0", the text of
     * String.valueOf(0.0).
     */
    private void OrderGoNowApply() {
        // 创建请求对象
        Map<String, String> param = new HashMap<String, String>();
        param.put("StartLng", String.valueOf(currentlng));
        param.put("StartLat", String.valueOf(currentlat));
        param.put("StartAddr", currentaddress);
        param.put("StartTime", "");
        param.put("EndLng", String.valueOf(endtlng));
        param.put("EndLat", String.valueOf(endlat));
        param.put("EndAddr", endaddress);
        param.put("TotalDistance", TotalDistance);
        param.put("TotalLong", TotalLong);
        param.put("ReMark", "");
        param.put("OrderType", OrderType);
        param.put("BillType", "1");
        param.put("ZipCode", citycode);
        param.put("EndZipCode", Endcitycode);

        Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiPostUrl("User/OrderGoNowApply");
        getlDialog().show();
        Type classtype = new TypeToken<DataResult<OrderDetailInfo>>() {
        }.getType();

        // 网络请求
        VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult<OrderDetailInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<OrderDetailInfo> response) {
                // 获取数据
                getlDialog().dismiss();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        ForumToast.show(response.getMsg());
                        Intent intent1 = new Intent();
                        // Double.valueOf throws on a null or non-numeric end coordinate. When both
                        // returned end values equal 0.0 (no destination), MapGoingOneActivity
                        // opens; any non-zero value opens MapGoingActivity. Both receive the whole
                        // OrderDetailInfo as an extra.
                        if(Double.valueOf(response.getData().getEndLat())==0.0&&Double.valueOf(response.getData().getEndLng())==0.0){
                            intent1.setClass(MainActivity.this, MapGoingOneActivity.class);
                            intent1.putExtra("type", "main");
                            intent1.putExtra("orderDetailInfo", response.getData());
                        }else {
                            intent1.setClass(MainActivity.this, MapGoingActivity.class);
                            intent1.putExtra("type","main");
                            intent1.putExtra("orderDetailInfo", response.getData());
                        }
                        startActivity(intent1);
                    } else {
                        ForumToast.show(response.getMsg());
                    }
                }
            }
        });
    }
    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // Uses startPoint and endPoint as set by onActivityResult. Only the drive type is handled,
        // so any other routeType sends nothing. The query has no waypoints, no avoid areas and an
        // empty avoid-road name.
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }
    /**
     * Takes the first of the returned paths and casts its distance and duration to int, dropping
     * fractions, so a distance of 1234.7 becomes "1234". It stores both as strings and then posts
     * the order. An empty result or an error code shows a message and posts nothing.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 搜索成功
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                final DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();
                TotalDistance=""+dis;
                TotalLong=""+dur;
                OrderGoNowApply();
            } else {
                ForumToast.show(getResources().getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            ForumToast.show(getResources().getString(R.string.error_network));
        } else if (rCode == 32) {
            ForumToast.show(getResources().getString(R.string.error_key));
        } else {
            // Any unlisted code is appended to the generic message, so code 1 shows that text
            // followed by "1".
            ForumToast.show(getResources().getString(R.string.error_other)
                    + rCode);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
    /**
     * Feeds the drawer list: six rows when RoleId is "1" and four otherwise, with badges from the
     * tipnum fields. getItem and getItemId both return the position.
     */
    public class LeftlistAdapter extends BaseAdapter {
        Context context;
        /**
         * Stored and exposed through its getter and setter, but getView does not read it.
         */
        int selectPos = 0;

        public int getSelectPos() {
            return selectPos;
        }

        public void setSelectPos(int selectPos) {
            this.selectPos = selectPos;
        }

        public LeftlistAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return RoleId.equals("1") ? title1.length : title.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder, so every position has to set left_num's
         * visibility itself; otherwise a badge from a recycled row would stay visible. Each branch
         * below sets it for all of its positions.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_left, null);
                holder.nImageView = (ImageView) convertView.findViewById(R.id.left_imgicon);
                holder.nTextView = (TextView) convertView.findViewById(R.id.left_text);
                holder.left_num = (TextView) convertView.findViewById(R.id.left_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (RoleId.equals("1")) {
                holder.nTextView.setText(title1[position]);
                holder.nImageView.setBackgroundResource(img1[position]);
                // RoleId "1": positions 0, 2, 3 and 4 show the sticker, trip, audit and dispatch
                // counts, and 1 and 5 have no badge. A count equal to "0" hides the badge, and any
                // other string is shown as is, e.g. "3". A null count would throw on equals.
                if(position==0){
                    if(tipnumAllowAnce.equals("0")){
                        holder.left_num.setVisibility(View.GONE);
                    }else{
                        holder.left_num.setVisibility(View.VISIBLE);
                        holder.left_num .setText(tipnumAllowAnce);
                    }
                }if(position==2){
                    if(tipnumOrder.equals("0")){
                        holder.left_num.setVisibility(View.GONE);
                    }else{
                        holder.left_num.setVisibility(View.VISIBLE);
                        holder.left_num .setText(tipnumOrder);
                    }
                }if(position==3){
                    if(tipnumAudit.equals("0")){
                        holder.left_num.setVisibility(View.GONE);
                    }else{
                        holder.left_num.setVisibility(View.VISIBLE);
                        holder.left_num .setText(tipnumAudit);
                    }
                }

                if(position==4){
                    if(tipnumSend.equals("0")){
                        holder.left_num.setVisibility(View.GONE);
                    }else{
                        holder.left_num.setVisibility(View.VISIBLE);
                        holder.left_num .setText(tipnumSend);
                    }
                }
                if(position==1){
                    holder.left_num.setVisibility(View.GONE);
                }
                if(position==5){
                    holder.left_num.setVisibility(View.GONE);
                }
            } else {
                // Other roles: positions 0 and 2 show the sticker and trip counts, and 1 and 3
                // have no badge.
                holder.nTextView.setText(title[position]);
                holder.nImageView.setBackgroundResource(img[position]);
                if(position==0){
                    if(tipnumAllowAnce.equals("0")){
                        holder.left_num.setVisibility(View.GONE);
                    }else{
                        holder.left_num.setVisibility(View.VISIBLE);
                        holder.left_num .setText(tipnumAllowAnce);
                    }
                }if(position==2){
                    if(tipnumOrder.equals("0")){
                        holder.left_num.setVisibility(View.GONE);
                    }else{
                        holder.left_num.setVisibility(View.VISIBLE);
                        holder.left_num .setText(tipnumOrder);
                    }
                }if(position==1){
                    holder.left_num.setVisibility(View.GONE);
                }
                if(position==3){
                    holder.left_num.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * nImageView1 is declared but never assigned in getView.
         */
        class ViewHolder {
            ImageView nImageView;
            ImageView nImageView1;
            TextView nTextView;
            TextView left_num;
        }
    }
    /**
     * Runs on every onResume. On "200" it copies the five counts from the response and redraws the
     * drawer, so the badges change only after the reply arrives. A "200" response with null data
     * would throw. Codes "401" and "402" go to login.
     */
    private void GetMenuTipnums() {
        // 创建请求对象
        Map<String, String> param = new HashMap<String, String>();
        String url = ApiConfig.getApiGetUrl("User/GetMenuTipnums", param);
        Type classtype = new TypeToken<DataResult<TipNumInfo>>() {
        }.getType();

        // 网络请求
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<TipNumInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<TipNumInfo> response) {
                // 获取数据
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        //车贴
                        tipnumAllowAnce=response.getData().getTipnumAllowAnce();
                        //订单
                        tipnumOrder=response.getData().getTipnumOrder();
                        //审核
                        tipnumAudit=response.getData().getTipnumAudit();
                        //行程派单数量
                        tipnumSend=response.getData().getTipnumSend();
                        //账单(待支付数)
                        tipnumAccount=response.getData().getTipnumAccount();

                        leftlist.notifyDataSetChanged();
                    } else {
                        ForumToast.show(response.getMsg());
                        if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
                            BaseConstants.gotologin(MainActivity.this);
                        }
                    }
                }
            }
        });
    }
    /**
     * On "200" a MsgMark of "0" shows the dot beside the message icon and any other value hides
     * it; MsgMark must be non-null. Codes "401" and "402" go to login.
     */
    private void GetMessageMark() {
        // 创建请求对象
        Map<String, String> param = new HashMap<String, String>();
        String url = ApiConfig.getApiGetUrl("Common/GetMessageMark", param);
        Type classtype = new TypeToken<DataResult<TipNumInfo>>() {
        }.getType();

        // 网络请求
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<TipNumInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<TipNumInfo> response) {
                // 获取数据
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        if(response.getData().getMsgMark().equals("0")){
                            //未读消息
                            titlebar_right_dian.setVisibility(View.VISIBLE);
                        }else{
                            //已读消息
                            titlebar_right_dian.setVisibility(View.GONE);
                        }
                    } else {
                        ForumToast.show(response.getMsg());
                        if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
                            BaseConstants.gotologin(MainActivity.this);
                        }
                    }
                }
            }
        });
    }
    /**
     * Posts a fixed reimbursement request: every coordinate, distance and duration is "0", every
     * address and city code is "", OrderType is "2" and BillType is "1", independent of the map
     * state. On "200" with data it opens OrderDetailActivity with type "orderlist", the new order
     * id and orderType "2".
     */
    private void OrderReimApply() {
        // 创建请求对象
        Map<String, String> param = new HashMap<String, String>();
        param.put("StartLng", "0");
        param.put("StartLat", "0");
        param.put("StartAddr","");
        param.put("StartTime", "");
        param.put("EndLng", "0");
        param.put("EndLat", "0");
        param.put("EndAddr", "");
        param.put("TotalDistance", "0");
        param.put("TotalLong", "0");
        param.put("ReMark", "");
        param.put("OrderType", "2");
        param.put("BillType", "1");
        param.put("ZipCode", "");
        param.put("EndZipCode", "");
        Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiPostUrl("User/OrderReimApply");
        getlDialog().show();
        Type classtype = new TypeToken<DataResult<OrderDetailInfo>>() {
        }.getType();

        // 网络请求
        VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult<OrderDetailInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<OrderDetailInfo> response) {
                // 获取数据
                getlDialog().dismiss();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        if (response.getData() != null) {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, OrderDetailActivity.class);
                            intent.putExtra("type", "orderlist");
                            intent.putExtra("id", response.getData().getId());
                            intent.putExtra("orderType", "2");
                            startActivity(intent);
                        }
                    } else {
                        ForumToast.show(response.getMsg());
                    }
                }
            }
        });
    }



}
