/*
 * Shows an order in progress on a map: the car's trail, a car marker whose info window gives
 * distance and time, and buttons to pause or resume, navigate to the order's end point and end the
 * order. The order in the intent picks one of two modes. When its type is "1", or "0" with bill
 * type "1", location fixes move the marker and the trail is read from a cached position list.
 * Otherwise the trail is polled from the server and the driver's plate and name are shown. In both
 * modes a 10-second countdown reloads the trail, and every reload restarts it until onPause
 * cancels it. Each trail is split into runs of equal pause flag and drawn one run at a time
 * through the trace-correction callbacks.
 */
package com.belrimex.vbercluser.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.android.volley.VolleyError;
import com.dalong.marqueeview.MarqueeView;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.OrderDetailInfo;
import com.belrimex.modle.OrderLinesInfo;
import com.belrimex.modle.PositionInfo;
import com.belrimex.util.AMapUtil;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.vbercluser.service.GpsService;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyListView;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sunfusheng.daemon.DaemonHolder;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as click handler, info-window adapter, location source, location listener, route-search
 * listener and trace-correction listener, so every callback below lands here and they share the
 * fields that follow.
 */
public class MapGoingActivity extends BaseActivity implements View.OnClickListener,AMap.InfoWindowAdapter, LocationSource,
        AMapLocationListener, RouteSearch.OnRouteSearchListener, TraceListener {
    private MapView mapView;
    /**
     * The single car marker: each redraw removes it before adding a new one, so only one car icon
     * is on the map, and its info window shows Distance and time.
     */
    private Marker marker;
    private AMap aMap;
    private View view;
    private PopupWindow popupwindow;
    LinearLayout ll_sj_mapgoing;
    ImageView iv_phone_mapgoing;
    TextView tv_cph_mapgoing,tv_sjm_mapgoing;
    private LinearLayout ll_locate_mapgoing;
    private ImageView iv_locate_mapgoing;
    private MyLocationStyle myLocationStyle;
    LinearLayout ll_an_mapgoing;
    TextView tv_stop_mapgoing,tv_dh_mapgoing,tv_ddzd_mapgoing;
    OrderDetailInfo orderDetailInfo;
    /**
     * Static, so a bitmap loaded by one instance of this screen is still set for the next; icon is
     * used for order type "1" and icon_gcgy for every other type.
     */
    private static Bitmap icon,icon_gcgy;
    /**
     * Cancelled together with timeCount1 in onPause and onDestroy.
     */
    private TimeCount timeCount;
    String type;
    /**
     * The 10-second polling timer; it is set to null when a car icon finishes loading so the next
     * reload builds a fresh one, and every reload restarts it unless screenPaused is true.
     */
    private TimeCount1 timeCount1;
    private LatLonPoint startPoint = null;
    private LatLonPoint endPoint = null;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    private final int ROUTE_TYPE_DRIVE = 2;
    /**
     * Passed as the waypoint list of every drive route query built in searchRouteResult.
     */
    List<LatLonPoint> list_latLatLonPoints = new ArrayList<>();
    private AMapLocationClient mlocationClient;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null,
     * so fixes that arrive after onPause change nothing.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;
    /**
     * Latest accepted fix, or the order's start point when no trail exists; used as the origin for
     * built-in navigation, for the route query and for one external app's route URI.
     */
    private Double startlng,startlat;
    boolean isFirstLoc = true;// 是否是首次定位
    /**
     * Becomes true on the first accepted fix; until then the navigate button only shows a wait
     * message.
     */
    boolean isLoc = false;
    /**
     * Whole metres as text, sent as RealDistance when the order is ended.
     */
    String RealDistance = "0";
    private ArrayList<String> map_name = new ArrayList<>();//地图名称
    private PopupWindow pop_map = null;
    /**
     * Also the value the pause button sends to the server: "1" asks to pause and "0" asks to
     * resume. It stays empty if the order's own pause flag is neither value.
     */
    private String isPause ="";//0暂停，1开始
    MarqueeView mMarqueeView;
    ImageView iv_marquee;
    LinearLayout ll_marquee;
    private String carIconUrl ="",carIconUrl_gcgy ="";
    /**
     * Counts accepted location fixes; nothing here reads it.
     */
    int index = 1 ;
    /**
     * The most recent trail, from the cache or the server; while it is empty, location fixes move
     * the car marker even when the order is running.
     */
    List<PositionInfo> pstList = new ArrayList<>();
    /**
     * Distance holds whole metres as text from GetRealDistance and time holds the server's label
     * text; getInfoWindow shows both, and "0" selects its zero-value texts.
     */
    String Distance = "0",time = "0";
    private Polyline mPolyline;
    private LBSTraceClient mTraceClient;
    private List<TraceLocation> mTraceList;
    /**
     * Runs of consecutive positions sharing a pause flag, built by addPolylinesWithColors and
     * consumed in order by addPolylines through index1.
     */
    ArrayList<ArrayList<PositionInfo>> List;
    /**
     * While true, the trace callbacks end the order with a distance instead of drawing the run.
     */
    boolean IsFinish = false;
    /**
     * Reset to 1000 plus the current run index before each trace query, so run 0 gets id 1000 and
     * run 3 gets id 1003.
     */
    private int mSequenceLineID = 1000;
    private int mCoordinateType = LBSTraceClient.TYPE_AMAP;
    /**
     * Index of the next run in List to draw; reset to 0 by addPolylinesWithColors and advanced by
     * onFinished and Drawline.
     */
    private int index1 = 0;
    /**
     * Trail size seen at the previous load; GetOrderLinesActually redraws only when the new size
     * differs from it or is zero.
     */
    private int possize = 0 ;
    /**
     * Mirrored by the locate button's icon; onClick toggles it and setUpMap reapplies it on each
     * resume.
     */
    private String LocationStyle = "LOCATE";//LOCATE定位  MAP_ROTATE旋转
    private Handler handle = new Handler();
    /**
     * True from onPause to the next onResume. A track reply or car icon that arrives meanwhile
     * leaves the polling timer stopped.
     */
    private boolean screenPaused = false;

    /**
     * Reads the order and the caller tag from the intent, builds the views, then loads the car
     * icon whose preference key depends on the order type. orderDetailInfo must be in the intent,
     * since every later method dereferences it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapgoing);
		mapView = (MapView) findViewById(R.id.map_going);
		// The MapView must receive onCreate with the saved state before setUpMap calls getMap on
		// it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
        orderDetailInfo = (OrderDetailInfo) getIntent().getSerializableExtra("orderDetailInfo");
        type = getIntent().getStringExtra("type");
        initView();
        // Calling onResume here runs setUpMap right after initView, so the map, route search and
        // first trail load are set up at once; setUpMap needs orderDetailInfo and the views bound
        // above.
        onResume();
        if(orderDetailInfo.getOrderType().equals("1")){
            // Without a stored icon URL no image is loaded, and the marker uses whatever bitmap
            // the static field already holds.
            if(PreferencesUtils.getStringPreferences("carIconUrl", "carIconUrl", null)!=null) {
                carIconUrl = PreferencesUtils.getStringPreferences("carIconUrl", "carIconUrl", null);
                imageLoader.loadImage(carIconUrl, options_car, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Stopping and dropping the timer before reloading makes the reload create
                        // and start a new 10-second countdown, so the trail and marker are redrawn
                        // with the new icon at once instead of at the next tick.
                        icon = loadedImage;
                        if(timeCount1!=null) {
                            timeCount1.stop();
                            timeCount1 = null;
                        }
                        if(orderDetailInfo.getOrderType().equals("1")||(orderDetailInfo.getOrderType().equals("0")&&orderDetailInfo.getBillType().equals("1"))){
                            GetPositionList();
                        }else{
                            GetOrderLinesActually();
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }else{
            if(PreferencesUtils.getStringPreferences("carIconUrl_gcgy", "carIconUrl_gcgy", null)!=null){
                carIconUrl_gcgy = PreferencesUtils.getStringPreferences("carIconUrl_gcgy", "carIconUrl_gcgy", null);
                imageLoader.loadImage(carIconUrl_gcgy, options_car, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Same handling as the order-type "1" branch, for the icon used by every
                        // other order type.
                        icon_gcgy = loadedImage;
                        if(timeCount1!=null) {
                            timeCount1.stop();
                            timeCount1 = null;
                        }
                        if(orderDetailInfo.getOrderType().equals("1")||(orderDetailInfo.getOrderType().equals("0")&&orderDetailInfo.getBillType().equals("1"))){
                            GetPositionList();
                        }else{
                            GetOrderLinesActually();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
	}
    /**
     * Binds the views and sets the starting state from the order's pause flag and mode; it reads
     * orderDetailInfo, so it must run after the intent is read.
     */
    protected void initView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("出发中");
        titlebar_right.setText("导航");
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);
        ll_sj_mapgoing = (LinearLayout) findViewById(R.id.ll_sj_mapgoing);
        tv_cph_mapgoing = (TextView) findViewById(R.id.tv_cph_mapgoing);
        tv_sjm_mapgoing = (TextView) findViewById(R.id.tv_sjm_mapgoing);
        iv_phone_mapgoing = (ImageView) findViewById(R.id.iv_phone_mapgoing);
        iv_phone_mapgoing.setOnClickListener(this);
        ll_an_mapgoing = (LinearLayout) findViewById(R.id.ll_an_mapgoing);
        tv_stop_mapgoing = (TextView) findViewById(R.id.tv_stop_mapgoing);
        tv_dh_mapgoing = (TextView) findViewById(R.id.tv_dh_mapgoing);
        tv_ddzd_mapgoing = (TextView) findViewById(R.id.tv_ddzd_mapgoing);
        tv_stop_mapgoing.setOnClickListener(this);
        tv_dh_mapgoing.setOnClickListener(this);
        tv_ddzd_mapgoing.setOnClickListener(this);
        ll_locate_mapgoing = (LinearLayout) findViewById(R.id.ll_locate_mapgoing);
        iv_locate_mapgoing = (ImageView) findViewById(R.id.iv_locate_mapgoing);
        ll_locate_mapgoing.setOnClickListener(this);
        ll_marquee = (LinearLayout) findViewById(R.id.ll_marquee);
        iv_marquee = (ImageView) findViewById(R.id.iv_marquee);
        mMarqueeView = (MarqueeView) findViewById(R.id.mMarqueeView);
        mMarqueeView.setText("请查看本软件是否设置在锁屏清理进程白名单中，若未设置白名单，可能会被清理。");
        mMarqueeView.startScroll();
        iv_marquee.setOnClickListener(this);
        // A server flag of "1" means the order is paused, so the button offers start and isPause
        // holds "0"; "0" means running, so the button offers pause and isPause holds "1".
        if(orderDetailInfo.getIsPause().equals("1")){
            tv_stop_mapgoing.setText("开始");
            isPause = "0";
        }else if(orderDetailInfo.getIsPause().equals("0")){
            tv_stop_mapgoing.setText("暂停");
            isPause = "1";
        }
        if(orderDetailInfo.getOrderType().equals("1")||(orderDetailInfo.getOrderType().equals("0")&&orderDetailInfo.getBillType().equals("1"))){
            // While paused, the GPS service and daemon are stopped and the stored OrderId is
            // cleared, so no positions are recorded for this order.
            if(isPause.equals("0")){//暂停
                Intent intentservice = new Intent(this, GpsService.class);
                stopService(intentservice);
                PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME,"OrderId","");
                DaemonHolder.isStop = true;
                DaemonHolder.stopService();
            }else{//开始
                // Turns the value returned by getisPause into the stored isPause preference: "0"
                // stores "1", while "-1" and any other value store "0".
                if (BaseConstants.getisPause().equals("-1")){
                    PreferencesUtils.setStringPreferences("isPause", "isPause", "0");
                }else if (BaseConstants.getisPause().equals("0")){
                    PreferencesUtils.setStringPreferences("isPause", "isPause", "1");
                }else{
                    PreferencesUtils.setStringPreferences("isPause", "isPause", "0");
                }
                // Storing the order id and starting the daemon resumes background position
                // recording for this order.
                PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME,"OrderId",orderDetailInfo.getId());
                DaemonHolder.isStop = false;
                DaemonHolder.startService();
            }
            // Tracked orders hide the driver row and show the whitelist marquee and the pause,
            // navigate and end buttons.
            ll_sj_mapgoing.setVisibility(View.GONE);
            ll_marquee.setVisibility(View.VISIBLE);
            ll_an_mapgoing.setVisibility(View.VISIBLE);
            mMarqueeView.setVisibility(View.VISIBLE);
        }else{
            ll_sj_mapgoing.setVisibility(View.VISIBLE);
            ll_marquee.setVisibility(View.GONE);
            mMarqueeView.setVisibility(View.GONE);
            ll_an_mapgoing.setVisibility(View.GONE);
            tv_cph_mapgoing.setText(orderDetailInfo.getPlateNumber());
            tv_sjm_mapgoing.setText(orderDetailInfo.getDriverName());
        }
    }

    /**
     * Runs on every onResume, so it reapplies the location source, style and UI settings and
     * starts a fresh trail load each time.
     */
    private void setUpMap() {
        aMap = mapView.getMap();
        if(orderDetailInfo.getOrderType().equals("1")||(orderDetailInfo.getOrderType().equals("0")&&orderDetailInfo.getBillType().equals("1"))){
            // Only tracked orders make this class the location source; enabling the location layer
            // then has the map call activate, which starts the location client.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        }
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Zoom 16 applies only until the first fix or start point has been shown, so a resume does
        // not reset the user's zoom.
        if(isFirstLoc){
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        }
        myLocationStyle = new MyLocationStyle();
        if(LocationStyle.equals("LOCATE")){
            aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
        }else{
            aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE));
        }
        aMap.getUiSettings().setScaleControlsEnabled(true);//比例尺
        aMap.getUiSettings().setRotateGesturesEnabled(false);//旋转
        aMap.getUiSettings().setZoomControlsEnabled(false);//缩放按钮
        aMap.getUiSettings().setCompassEnabled(false);//指南针
        aMap.setInfoWindowAdapter(this);
        // A new RouteSearch is built on each resume with this class as its listener, so drive
        // results arrive in onDriveRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // The same mode test as in initView picks the local cache or the server as the trail
        // source.
        if(orderDetailInfo.getOrderType().equals("1")||(orderDetailInfo.getOrderType().equals("0")&&orderDetailInfo.getBillType().equals("1"))){
            GetPositionList();
        }else{
            GetOrderLinesActually();
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent() ;
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.tv_stop_mapgoing:
                // Sends the current isPause value; the screen state only flips once the server
                // answers with code 200.
                OrderPauseTask(isPause);
                break;
            case R.id.tv_dh_mapgoing://导航
                // Navigation needs startlat and startlng from a fix, so it waits until
                // onLocationChanged has set isLoc.
                if(isLoc){
                    judge();
                }else {
                    ForumToast.show("正在定位当前位置，请稍候！");
                }
                break;
            case R.id.tv_ddzd_mapgoing://订单终点
                // The end-order button toggles the confirm popup, and a new popup is built each
                // time it is opened.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();
                    popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);
                }
                break;
            case R.id.btn_fh_finish://返回
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                break;
            case R.id.btn_ok_finish://到达终点
                // The distance comes from the cached list rather than pstList, so it matches the
                // Positions that OrderEnd sends.
                if (noDoubleClick()) {
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    }
                    list = new ArrayList<>();
                    if(PreferencesUtils.getStringPreferences("PositionList", "PositionList", null)!=null){
                        Type classtype = new TypeToken<ArrayList<PositionInfo>>(){}.getType();
                        list = CommonUtils.fromJson(PreferencesUtils.getStringPreferences("PositionList", "PositionList", null),classtype,"yyyy-MM-dd");
                    }
                    // Fewer than two cached points send "0"; three points 100.4 m and 50.3 m apart
                    // within one pause run send "150", since the float sum is truncated to int.
                    if (list!=null&&list.size()>=2) {
                        RealDistance = (int) GetRealDistance(list)+"";
                        OrderEnd(RealDistance);
                    }else{
                        OrderEnd("0");
                    }
                }
                break;
            case R.id.ll_locate_mapgoing://定位
                // Toggles between the fixed locate style and the map-rotate style, keeping the
                // button icon in step with LocationStyle.
                if(LocationStyle.equals("LOCATE")){
                    LocationStyle = "MAP_ROTATE";
                    iv_locate_mapgoing.setBackgroundResource(R.drawable.sx);
                    aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE));
                }else{
                    LocationStyle = "LOCATE";
                    iv_locate_mapgoing.setBackgroundResource(R.drawable.kx);
                    aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
                }
                break;
            case R.id.iv_phone_mapgoing://司机电话
                Intent intent1 = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + orderDetailInfo.getDriverPhone());
                intent1.setData(data);
                // The call starts only when the phone-call permission is already granted;
                // otherwise the tap does nothing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent1);
                }
                break;
            case R.id.iv_marquee:
                ll_marquee.setVisibility(View.GONE);
                mMarqueeView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the navigation choices: built-in navigation first, then each supported external map
     * app found among the installed package names, then cancel, and shows them in a popup.
     */
    private void judge() {
        map_name.clear();
        // Package names are collected and matched exactly against the three external apps' package
        // names below.
        List<PackageInfo> infos = getPackageManager().getInstalledPackages(0);//返回设备上安装的所有应用程序信息
        ArrayList<String> names = new ArrayList<>();
        if (infos != null) {
            for (PackageInfo packageInfo : infos) {
                String name = packageInfo.packageName;
                names.add(name);
            }
        }
        // The built-in choice is added unconditionally, so the list always has at least that entry
        // and cancel.
        map_name.add("自带地图");
        if (names.contains("com.baidu.BaiduMap")) {
            map_name.add("百度地图");
        }
        if (names.contains("com.autonavi.minimap")) {
            map_name.add("高德地图");
        }
        if (names.contains("com.tencent.map")) {
            map_name.add("腾讯地图");
        }
        if (map_name.size() != 0) {
            map_name.add("取消");
            showMap();
        }
    }

    /**
     * Shows the choices in a bottom popup; each item's text decides the action, so these labels
     * must match those added in judge.
     */
    private void showMap() {
        View view = LayoutInflater.from(this).inflate(R.layout.poo_map, null);
        MyListView mlv_pop_map = (MyListView)view.findViewById(R.id.mlv_pop_map);
        mlv_pop_map.setAdapter(new CommonAdapter<String>(this, map_name, R.layout.item_map_text) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.tv_map_text, item);
            }
        });
        mlv_pop_map.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (map_name.get(position)){
                    case "自带地图":
                        Intent intent = new Intent();
                        // Built-in navigation receives the last fix as its start and the order's
                        // end point parsed with Double.valueOf, which throws on a non-numeric
                        // string.
                        intent.setClass(MapGoingActivity.this,GPSNaviActivity.class);
                        intent.putExtra("startlng",startlng);
                        intent.putExtra("startlat",startlat);
                        intent.putExtra("endlng",Double.valueOf(orderDetailInfo.getEndLng()));
                        intent.putExtra("endlat",Double.valueOf(orderDetailInfo.getEndLat()));
                        startActivity(intent);
                        break;
                    case "百度地图":
                        goDiffName(map_name.get(position));
                        break;
                    case "高德地图":
                        goDiffName(map_name.get(position));
                        break;
                    case "腾讯地图":
                        goDiffName(map_name.get(position));
                        break;
                    case "取消":
                        pop_map.dismiss();
                        break;
                }
            }
        });
        // The final true makes the popup focusable, and the background drawable lets a tap outside
        // it dismiss it.
        pop_map = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_map.setBackgroundDrawable(new BitmapDrawable());//点击空白处时，隐藏掉pop窗口
        pop_map.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The reference is cleared on every dismiss, so the next navigate tap builds a new
                // popup.
                pop_map = null;
            }
        });
        pop_map.showAtLocation(tv_dh_mapgoing, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a navigation intent to the order's end point for the chosen external app: two are
     * parsed from URI strings with Intent.getIntent, and the other uses ACTION_VIEW pinned to that
     * app's package.
     */
    private void goDiffName(String name) {
        Intent intent = null;
        switch (name){
            case "百度地图":
                String url = "intent://map/navi?" +
                        "location="+Double.valueOf(orderDetailInfo.getEndLat())+","+Double.valueOf(orderDetailInfo.getEndLng())+
                        "&type=TIME" +
                        "&src=thirdapp.navi.hndist.sydt#Intent;" +
                        "scheme=bdapp;package=com.baidu.BaiduMap;end";
                try {
                    intent = Intent.getIntent(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                break;
            case "高德地图":
                // Coordinates are written latitude first, then longitude, each parsed from the
                // order's strings with Double.valueOf.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="+"乘龙出行"+"&lat="+Double.valueOf(orderDetailInfo.getEndLat())+"&lon="+Double.valueOf(orderDetailInfo.getEndLng())+"&dev=0"));
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
                break;
            case "腾讯地图":
                // This route URI uses startlat and startlng from the last fix as its origin, which
                // is why onClick requires isLoc before showing the choices.
                String ur1 = "qqmap://map/routeplan?type=drive&from="+"当前位置"+"&fromcoord="+startlat+","+startlng+"&to="+"目的地址"+"&tocoord="+Double.valueOf(orderDetailInfo.getEndLat())+","+Double.valueOf(orderDetailInfo.getEndLng());
                try {
                    intent = Intent.getIntent(ur1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the full-screen end-order confirm popup; its back and confirm buttons route their
     * clicks to onClick.
     */
    protected void initmPopupWindowView() {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.pw_finish, null, false);
        // 创建PopupWindow实例,宽度和高度均为MATCH_PARENT
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches that neither button consumes reach the root view, so tapping anywhere else
        // closes the popup; returning false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if ((popupwindow != null) && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }

                return false;
            }
        });
        Button btton1 = (Button) customView.findViewById(R.id.btn_fh_finish);
        Button btton2 = (Button) customView.findViewById(R.id.btn_ok_finish);
        btton1.setOnClickListener(this);
        btton2.setOnClickListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        // screenPaused is cleared before setUpMap so the reload it starts can restart the polling
        // timer.
        super.onResume();
        screenPaused = false;
        mapView.onResume();
        setUpMap();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        // Cancelling the timers here is what halts polling; deactivate stops and destroys the
        // location client, and the next resume enables the layer again so activate builds a new
        // one.
        super.onPause();
        screenPaused = true;
        mapView.onPause();
        deactivate();
        if(timeCount!=null)
            timeCount.stop();
        if(timeCount1!=null)
            timeCount1.stop();
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the bundle for the next onCreate.
        mapView.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers are cancelled as well, so no pending countdown reloads the trail after the
        // map view is destroyed.
        mapView.onDestroy();
        if(timeCount!=null)
            timeCount.stop();
        if(timeCount1!=null)
            timeCount1.stop();
    }

    /**
     * Returning null here leaves the whole info window to getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Builds the car marker's info window each time it is shown, from Distance and time as set by
     * the latest load; a Distance other than "0" must be an integer string, e.g. "1530" is passed
     * to getFriendlyLength as 1530.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.pop_going, null);
        TextView pop_going_xc = (TextView) infoWindow.findViewById(R.id.pop_going_xc);
        TextView pop_going_time = (TextView) infoWindow.findViewById(R.id.pop_going_time);
        if(Distance.equals("0")){
            pop_going_xc.setText("已行驶0公里");
        }else{
            pop_going_xc.setText("已行驶"+ AMapUtil.getFriendlyLength(Integer.valueOf(Distance)));
        }
        if(time.equals("0")){
            pop_going_time.setText("已行驶0分钟");
        }else{
            pop_going_time.setText(time);
        }
        return infoWindow;
    }

    //地图定位
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
                if(orderDetailInfo.getOrderType().equals("1")||(orderDetailInfo.getOrderType().equals("0")&&orderDetailInfo.getBillType().equals("1"))){
                    // The first fix zooms to 16 and centres on itself; isFirstLoc then stays false
                    // so later fixes do not zoom again.
                    if(isFirstLoc){
                        isFirstLoc = false;
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                        LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                    }
                    index++ ;
                    LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // Every accepted fix updates the navigation origin, even when the marker is
                    // not moved.
                    startlat = amapLocation.getLatitude();
                    startlng = amapLocation.getLongitude();
                    // The marker follows the fix only when no trail is loaded or the order is
                    // paused; while running with a trail, the trail drawing places the car at its
                    // last point instead.
                    if(pstList.size() == 0||isPause.equals("0")){
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                        if (marker != null) {
                            marker.remove();
                        }
                        if(orderDetailInfo.getOrderType().equals("1")) {
                            marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon)).position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())).draggable(true));
                        }else{
                            marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon_gcgy)).position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())).draggable(true));
                        }
                        marker.showInfoWindow();
                    }
                    if(marker!=null){
                        // Every fix sets the marker's rotation to 90 degrees.
                        marker.setRotateAngle(90);
                    }
                    // Enables the navigate button from now on.
                    isLoc = true;
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(10 * 1000);
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位，按设定的间隔持续发起定位请求
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Destroys the client and nulls it, so the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // Needs startlat and startlng set by a fix or the order's start point; the end point comes
        // from the order's strings.
        LatLonPoint startPoint = new LatLonPoint(startlat,startlng);
        LatLonPoint endPoint = new LatLonPoint(Double.valueOf(orderDetailInfo.getEndLat()),Double.valueOf(orderDetailInfo.getEndLng()));
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // Only ROUTE_TYPE_DRIVE (2) issues a query; any other type does nothing.
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    list_latLatLonPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * 驾车路径规划结果回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Success reads only the first path; codes 27 and 32 show the network and key error
        // strings, and any other code shows the generic error string with the code appended.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null&& result.getPaths().size() > 0) {
                driveRouteResult = result;
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                int distance =  (int) drivePath.getDistance();
                int duration = (int) drivePath.getDuration();
            } else {
                ForumToast.show(getResources().getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            ForumToast.show(getResources().getString(R.string.error_network));
        } else if (rCode == 32) {
            ForumToast.show(getResources().getString(R.string.error_key));
        } else {
            ForumToast.show(getResources().getString(R.string.error_other)+ rCode);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    /**
     * 订单结束
     */
    private void OrderEnd(String RealDistance) {
        // Posts the end-of-order request with the distance in metres and the raw cached position
        // JSON, or an empty string when nothing is cached.
        Map<String, String> param = new HashMap<>();
        param.put("Id",orderDetailInfo.getId());
        param.put("OrderNum", orderDetailInfo.getOrderNum());
        param.put("RealDistance",RealDistance);
        if(PreferencesUtils.getStringPreferences("PositionList", "PositionList", null)!=null) {
            String jsonString = PreferencesUtils.getStringPreferences("PositionList", "PositionList", null);
            param.put("Positions", jsonString);
        }else{
            param.put("Positions", "");
        }
        Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiPostUrl("User/OrderEndNew");
        // The loading dialog is dismissed in both the error and the reply callbacks.
        getlDialog().show();
        Type classtype = new TypeToken<DataResult>(){}.getType();
        VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult>(){

            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                // IsFinish is cleared on both failure and reply, so later trace callbacks go back
                // to drawing.
                IsFinish = false;
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult response) {
                getlDialog().dismiss();
                IsFinish = false;
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        // On code 200 the cached pause flag and trail are cleared and background
                        // recording stops, so a later order starts from an empty cache.
                        PreferencesUtils.setStringPreferences("isPause", "isPause", null);
                        PreferencesUtils.setStringPreferences("PositionList", "PositionList", null);
                        Intent intentservice = new Intent(MapGoingActivity.this, GpsService.class);
                        stopService(intentservice);
                        PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME,"OrderId","");
                        DaemonHolder.isStop = true;
                        DaemonHolder.stopService();
                        ForumToast.show(response.getMsg());
                        // The orderdetail and orderlist broadcasts let screens registered for
                        // those actions refresh.
                        Intent intent = new Intent("orderdetail");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("orderlist");
                        sendBroadcast(intent1);
                        // Only when opened with type "main" does it open the order detail screen
                        // before finishing; type must not be null here.
                        if(type.equals("main")){
                            Intent intent2 = new Intent() ;
                            intent2.setClass(MapGoingActivity.this,OrderDetailActivity.class);
                            intent2.putExtra("type","orderlist");
                            intent2.putExtra("id",orderDetailInfo.getId());
                            intent2.putExtra("orderType",orderDetailInfo.getOrderType());
                            startActivity(intent2);
                        }
                        finish();
                    } else {
                        ForumToast.show(response.getMsg());
                    }
                }
            }
        });

    }

    /**
     * 计算轨迹上相邻点之间真实距离的总和（跳过暂停状态切换处）
     * @return 米
     */
    private float GetRealDistance(ArrayList<PositionInfo> passList) {
        // Sums straight-line distances only between neighbours with equal pause flags, skipping
        // the gap where the flag changes. Example: flags 0,0,1,1 with gaps of 100, 40 and 60 m
        // give 100 + 60 = 160; a list of zero or one point gives 0.
        float distanceSum = 0.00f;
        for (int index = 0; index+1 < passList.size(); index++){
            if(passList.get(index).getIsPause()==passList.get(index+1).getIsPause()&&index!=passList.size()-1) {
                LatLng laln1 = new LatLng(passList.get(index).getLat(), passList.get(index).getLng());
                LatLng laln2 = new LatLng(passList.get(index+1).getLat(), passList.get(index+1).getLng());
                distanceSum += AMapUtils.calculateLineDistance(laln1, laln2);//米为单位
            }
        }
        return distanceSum;
    }
    /**
     * A countdown whose ticks and finish do nothing; stop only cancels it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }

        public void stop()
        {
            cancel();
        }
    }
    /**
     * 暂停或开始
     */
    private void OrderPauseTask(String isPause1) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderDetailInfo.getId());
        map.put("OrderNum", orderDetailInfo.getOrderNum());
        map.put("IsPause", isPause1);
        Log.d("MapGoingActivity", "orderPause map-->" + new Gson().toJson(map));
        String url = ApiConfig.getApiPostUrl("Common/OrderPause");
        getlDialog().show();
        Type classtype = new TypeToken<DataResult>(){}.getType();
        VolleyUtil.postObjectApi(url, map, classtype, new ResponseListener<DataResult>(){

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
            public void onResponse(DataResult response) {
                getlDialog().dismiss();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        ForumToast.show(response.getMsg());
                        // Pausing stops the GPS service and daemon and clears the stored OrderId
                        // so recording stops; resuming stores the id and starts the daemon again.
                        if(isPause1.equals("1")){//暂停
                            Intent intentservice = new Intent(MapGoingActivity.this, GpsService.class);
                            stopService(intentservice);
                            PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME,"OrderId","");
                            DaemonHolder.isStop = true;
                            DaemonHolder.stopService();
                            tv_stop_mapgoing.setText("开始");
                            isPause = "0";
                        }else if(isPause1.equals("0")){//开始
                            // Unlike initView, only "0" stores "1" here, and every other value,
                            // "-1" included, stores "0".
                            if (BaseConstants.getisPause().equals("0")){
                                PreferencesUtils.setStringPreferences("isPause", "isPause", "1");
                            }else{
                                PreferencesUtils.setStringPreferences("isPause", "isPause", "0");
                            }
                            PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME,"OrderId",orderDetailInfo.getId());
                            DaemonHolder.isStop = false;
                            DaemonHolder.startService();
                            tv_stop_mapgoing.setText("暂停");
                            isPause = "1";
                        }
                    } else {
                        ForumToast.show(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Cached trail loaded when the order is ended; onRequestFailed also sums it when ending.
     */
    ArrayList<PositionInfo> list ;
    /**
     * 从本地缓存获取坐标点
     */
    private void GetPositionList() {
        // The timer is reused when it exists; calling start on a running countdown starts it again
        // from ten seconds.
        if(timeCount1==null){
            timeCount1 = new TimeCount1(10 * 1000, 1000);
        }
        if(!screenPaused)
            timeCount1.start();
        ArrayList<PositionInfo> list = new ArrayList<>();
        if(PreferencesUtils.getStringPreferences("PositionList", "PositionList", null)!=null){
            Type classtype = new TypeToken<ArrayList<PositionInfo>>(){}.getType();
            String jsonString = PreferencesUtils.getStringPreferences("PositionList", "PositionList", null);
            list = CommonUtils.fromJson(jsonString,classtype,"yyyy-MM-dd");
            System.out.println("jsonString1====>"+jsonString);
        }
        pstList = list;
        // While paused (isPause "0") the trail is not redrawn, since location fixes move the
        // marker instead.
        if(list.size()!=0&&isPause.equals("1")) {
            addPolylinesWithColors(list);
        }
        // Distance keeps its previous value when fewer than two points are cached.
        if (list.size()>=2) {
            Distance = (int) GetRealDistance(list)+"";
        }
        if(orderDetailInfo.getOrderType().equals("0")&&orderDetailInfo.getBillType().equals("0")){
            if(list.size()==0) {
                startlat = Double.valueOf(orderDetailInfo.getStartLat());
                startlng = Double.valueOf(orderDetailInfo.getStartLng());
                LatLng latlng = new LatLng(startlat, startlng);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                if(isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    isFirstLoc = false;
                }
                if (marker != null) {
                    marker.remove();
                }
                if (orderDetailInfo.getOrderType().equals("1")) {
                    marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon)).position(new LatLng(startlat, startlng)).draggable(true));
                } else {
                    marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon_gcgy)).position(new LatLng(startlat, startlng)).draggable(true));
                }
                if(marker!=null&&marker.getRotateAngle()!=90){
                    marker.setRotateAngle(90);
                }
                marker.showInfoWindow();
            }
        }
        possize = pstList.size();
    }

    /**
     * 获取订单坐标集合实际
     */
    private void GetOrderLinesActually() {
        // Fetches the order's actual trail from the server. Both the error and the reply callbacks
        // restart the polling timer first, so a failed request is retried ten seconds later.
        Map<String, String> param = new HashMap<>();
        param.put("OrderId",orderDetailInfo.getId());
        Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("Common/GetOrderLinesActually", param);
        Type classtype = new TypeToken<DataResult<OrderLinesInfo>>(){}.getType();
        VolleyUtil.getObjectApi(url,classtype, true, new ResponseListener<DataResult<OrderLinesInfo>>(){

            @Override
            public void onErrorResponse(VolleyError error) {
                if(timeCount1==null){
                    timeCount1 = new TimeCount1(10 * 1000, 1000);
                }
                if(!screenPaused)
                    timeCount1.start();
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<OrderLinesInfo> response) {
                if(timeCount1==null){
                    timeCount1 = new TimeCount1(10 * 1000, 1000);
                }
                if(!screenPaused)
                    timeCount1.start();
                if (response != null) {
                    if("200".equals(response.getRescode())) {
                        // The server's label text becomes the info window's time line as given.
                        time = response.getData().getLabtip();
                        pstList = response.getData().getList();
                        if(response.getData().getList()!=null) {
                            // Redraws only when the new size differs from possize or is zero; for
                            // example possize 12 and 15 new points redraw, and a later load that
                            // again has 15 does not.
                            if (pstList.size() == 0||pstList.size()!=possize) {
                                if (response.getData().getList().size() != 0&&isPause.equals("1")) {
                                    addPolylinesWithColors(response.getData().getList());
                                    System.out.println("jsonString2====>"+new Gson().toJson(response.getData().getList()));
                                }
                                if (response.getData().getList().size() >= 2) {
                                    Distance = (int) GetRealDistance(response.getData().getList()) + "";
                                }
                                // For type "0" with bill type "0" and an empty trail, the car is
                                // placed at the order's start point instead.
                                if (orderDetailInfo.getOrderType().equals("0") && orderDetailInfo.getBillType().equals("0")&&response.getData().getList().size() == 0) {
                                    startlat = Double.valueOf(orderDetailInfo.getStartLat());
                                    startlng = Double.valueOf(orderDetailInfo.getStartLng());
                                    LatLng latlng = new LatLng(startlat, startlng);
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                                    if (isFirstLoc) {
                                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                                        isFirstLoc = false;
                                    }
                                    if (marker != null) {
                                        marker.remove();
                                    }
                                    if (orderDetailInfo.getOrderType().equals("1")) {
                                        marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon)).position(new LatLng(startlat, startlng)).draggable(true));
                                    } else {
                                        marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon_gcgy)).position(new LatLng(startlat, startlng)).draggable(true));
                                    }
                                    if (marker != null && marker.getRotateAngle() != 90) {
                                        marker.setRotateAngle(90);
                                    }
                                    marker.showInfoWindow();
                                }
                            }
                            // possize is updated only when the reply carries a list, so a missing
                            // list leaves the comparison base as it was.
                            possize = pstList.size();
                        }
                    } else {
                        ForumToast.show(response.getMsg());
                        // Codes 401 and 402 send the user to the login screen after showing the
                        // message.
                        if ("401".equals(response.getRescode())||"402".equals(response.getRescode())) {
                            BaseConstants.gotologin(MapGoingActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Splits the trail into runs of consecutive points with the same pause flag, then starts
     * drawing from run 0. Example: flags 0,0,1,1,0 give runs [p0,p1], [p2,p3] and [p4]. disList
     * must not be empty, since its first flag is read before the loop; both callers check this.
     */
    private void addPolylinesWithColors(List<PositionInfo> disList) {
        List = new ArrayList<>();
        int IsPause = disList.get(0).getIsPause();
        ArrayList<PositionInfo> list = new ArrayList<>();
        for (int i = 0; i < disList.size(); i++) {
            if(IsPause==disList.get(i).getIsPause()) {
                list.add(disList.get(i));
            }else{
                // On a flag change the finished run is stored and a new run begins with this
                // point, so each point lands in exactly one run.
                List.add(list);
                list = new ArrayList<>();
                list.add(disList.get(i));
            }
            IsPause = disList.get(i).getIsPause();
            // The last run is stored after the last point, since no later flag change closes it.
            if(i==disList.size()-1){
                List.add(list);
            }
        }
        if(List.size()!=0){
            index1 = 0;
            addPolylines();
        }
    }
    /**
     * Makes noTraceGrasp add the start marker only once per instance.
     */
    private boolean ishas = false ;
    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {

    }

    /**
     * 无轨迹纠偏
     */
    private void noTraceGrasp() {
        if(!ishas){
            ishas = true;
            Double startlat =List.get(0).get(0).getLat();
            Double startlng = List.get(0).get(0).getLng();
            aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_cfdd)).position(new LatLng(startlat, startlng)).draggable(true));
        }
        Double endlat = List.get(List.size()-1).get(List.get(List.size()-1).size()-1).getLat();
        Double endtlng = List.get(List.size()-1).get(List.get(List.size()-1).size()-1).getLng();
        if (marker != null) {
            marker.remove();
        }
        if (orderDetailInfo.getOrderType().equals("1")) {
            marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon)).position(new LatLng(endlat, endtlng)).draggable(true));
        } else {
            marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon_gcgy)).position(new LatLng(endlat, endtlng)).draggable(true));
        }
        if (marker != null && marker.getRotateAngle() != 90) {
            marker.setRotateAngle(90);
        }
        marker.showInfoWindow();
        LatLng endlatlng = new LatLng(endlat, endtlng);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(endlatlng));
        System.out.println("endlat====>"+endlat);
        for (int i = 0; i < List.size(); i++) {
            ArrayList<PositionInfo> PolylineList = List.get(i);
            PolylineOptions options = new PolylineOptions();
            options.width(15);
            for (int j = 0; j < PolylineList.size(); j++) {
                LatLng latlng= new LatLng(PolylineList.get(j).getLat(), PolylineList.get(j).getLng());
                options.add(latlng);
            }
            if (orderDetailInfo.getOrderType().equals("1")) {
                options.color(getResources().getColor(R.color.green));
            } else {
                options.color(getResources().getColor(R.color.blue));
            }
            aMap.addPolyline(options);
        }
    }

    /**
     * Drives polling: ten seconds after each start its finish reloads from the cache or the
     * server, and that reload starts this timer again; ticks are ignored.
     */
    class TimeCount1 extends CountDownTimer {
        public TimeCount1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            if(orderDetailInfo.getOrderType().equals("1")||(orderDetailInfo.getOrderType().equals("0")&&orderDetailInfo.getBillType().equals("1"))){
                GetPositionList();
            }else{
                GetOrderLinesActually();
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }

        public void stop()
        {
            cancel();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Releasing the back key finishes the screen before the default handling runs.
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the change in latitude over the change in longitude; equal longitudes return
     * Double.MAX_VALUE instead of dividing by zero. Example: from lat 0, lng 0 to lat 2, lng 1
     * gives 2.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude)
                / (toPoint.longitude - fromPoint.longitude);
    }
    @Override
    public void onFinished(int lineId, List<LatLng> PolylineList, int distance, int watingtime) {
        if(IsFinish){
            RealDistance = distance+"";
            OrderEnd(RealDistance);
        }else {
            if (index1 == 0) {
                Double startlat = PolylineList.get(0).latitude;
                Double startlng = PolylineList.get(0).longitude;
                aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_cfdd)).position(new LatLng(startlat, startlng)).draggable(true));
            }
            // Only the last run places the car marker, so the car sits at the end of the corrected
            // trail.
            if(index1 ==List.size()-1){
                Double endlat = PolylineList.get(PolylineList.size()-1).latitude;
                Double endtlng = PolylineList.get(PolylineList.size()-1).longitude;
                if (marker != null) {
                    marker.remove();
                }
                if (orderDetailInfo.getOrderType().equals("1")) {
                    marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon)).position(new LatLng(endlat, endtlng)).draggable(true));
                } else {
                    marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon_gcgy)).position(new LatLng(endlat, endtlng)).draggable(true));
                }
                if (marker != null && marker.getRotateAngle() != 90) {
                    marker.setRotateAngle(90);
                }
                marker.showInfoWindow();
            }
            PolylineOptions options = new PolylineOptions();
            options.width(15);
            for (int j = 0; j < PolylineList.size(); j++) {
                LatLng latlng= new LatLng(PolylineList.get(j).latitude, PolylineList.get(j).longitude);
                options.add(latlng);
            }
            if (orderDetailInfo.getOrderType().equals("1")) {
                options.color(getResources().getColor(R.color.green));
            } else {
                options.color(getResources().getColor(R.color.blue));
            }
            aMap.addPolyline(options);
            // Advancing only after drawing keeps the runs sequential, with one trace query in
            // flight at a time.
            index1++;
            addPolylines();
        }
    }

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        if(IsFinish){
            RealDistance = (int) GetRealDistance(list)+"";
            OrderEnd(RealDistance);
        }else {
            System.out.println("List======>" + new Gson().toJson(List.get(index1)));
            Drawline(List.get(index1));
        }
    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
    }

    /**
     * Stops once index1 passes the last run. Runs of three or more points go to trace correction
     * with line id 1000 + index1, and shorter runs are drawn directly; e.g. run 2 with 2 points is
     * drawn at once, while run 3 with 8 points becomes query 1003.
     */
    private void addPolylines() {
        if(index1<List.size()){
            mSequenceLineID = 1000;
            mSequenceLineID += index1;
            ArrayList<PositionInfo> PolylineList = List.get(index1);
            if(PolylineList.size()>2){
                traceGrasp(PolylineList);
            }else{
                Drawline(PolylineList);
            }
        }
    }
    /**
     * Converts each position to a TraceLocation carrying bearing, speed and time in milliseconds,
     * then queries correction; the result arrives in onFinished or onRequestFailed on this class.
     */
    private void traceGrasp(ArrayList<PositionInfo> PolylineList) {
        mTraceList = new ArrayList<>();
        for (int i = 0; i < PolylineList.size(); i++) {
            TraceLocation location = new TraceLocation();
            location.setLatitude(PolylineList.get(i).getLat());
            location.setLongitude(PolylineList.get(i).getLng());
            location.setBearing(PolylineList.get(i).getDegree());
            location.setSpeed(PolylineList.get(i).getSpeed());
            location.setTime(getTime(PolylineList.get(i).getPosDate()));
            mTraceList.add(location);
        }
        mTraceClient = new LBSTraceClient(this);
        mTraceClient.queryProcessedTrace(mSequenceLineID, mTraceList, mCoordinateType, this);
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss timestamp in the device's default time zone into epoch
     * milliseconds; a string that does not parse gives 0.
     */
    public Long getTime(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long millis = 0 ;
        try{
            Date date = sdr.parse(time) ;
            millis   =date.getTime()  ;
        }catch(ParseException e){
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Draws a run as given, without correction. The old car marker is removed for every run but
     * added back only for the last run, at that run's final point; then index1 advances and the
     * next run follows.
     */
    private void Drawline(ArrayList<PositionInfo> PolylineList) {
        if (index1 == 0) {
            Double startlat = PolylineList.get(0).getLat();
            Double startlng = PolylineList.get(0).getLng();
            aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_cfdd)).position(new LatLng(startlat, startlng)).draggable(true));
        }
        if (marker != null) {
            marker.remove();
        }
        if (index1 == List.size() - 1) {
            Double endlat = PolylineList.get(PolylineList.size() - 1).getLat();
            Double endtlng = PolylineList.get(PolylineList.size() - 1).getLng();
            if (orderDetailInfo.getOrderType().equals("1")) {
                marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon)).position(new LatLng(endlat, endtlng)).draggable(true));
            } else {
                marker = aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon_gcgy)).position(new LatLng(endlat, endtlng)).draggable(true));
            }
            if (marker != null && marker.getRotateAngle() != 90) {
                marker.setRotateAngle(90);
            }
            marker.showInfoWindow();
        }
        PolylineOptions options = new PolylineOptions();
        options.width(15);
        // One polyline per run, 15 px wide, green for order type "1" and blue for every other
        // type, matching the corrected drawing.
        for (int j = 0; j < PolylineList.size(); j++) {
            LatLng latlng = new LatLng(PolylineList.get(j).getLat(), PolylineList.get(j).getLng());
            options.add(latlng);
        }
        if (orderDetailInfo.getOrderType().equals("1")) {
            options.color(getResources().getColor(R.color.green));
        } else {
            options.color(getResources().getColor(R.color.blue));
        }
        aMap.addPolyline(options);
        index1++;
        addPolylines();
    }
}
