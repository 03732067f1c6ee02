/*
 * Shows a trip that is under way on an AMap map and lets the user pause, resume or finish it.
 * Recorded positions are read as JSON from the "PositionList" preference every 10 seconds by a
 * CountDownTimer loop. The loop starts once the car icon has loaded. The positions are split into
 * runs with equal pause flags and drawn one run at a time: a run of more than two points goes
 * through LBSTraceClient correction, and the next run is requested only after the current one is
 * drawn. The location client feeds the marker and keeps the last fix, which serves as the trip's
 * end point. Finishing computes a driven distance, asks RouteSearch for a driving route from the
 * order's start to that fix, and only then posts the end-of-order request.
 */
package com.belrimex.vbercluser.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.OrderDetailInfo;
import com.belrimex.modle.PositionInfo;
import com.belrimex.util.AMapUtil;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.vbercluser.service.GpsService;
import com.belrimex.view.ForumToast;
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

/***
 * 出发中地图
 */
public class MapGoingOneActivity extends BaseActivity implements
		View.OnClickListener, AMap.InfoWindowAdapter, LocationSource,
		AMapLocationListener, RouteSearch.OnRouteSearchListener, TraceListener {

	private MapView mapView;
	/**
	 * Obtained from mapView in setUpMap, which runs on every onResume, including the one onCreate
	 * calls before anything draws.
	 */
	private AMap aMap;

	private View view;
	LinearLayout ll_sj_mapgoing;
	ImageView iv_phone_mapgoing;
	LinearLayout ll_an_mapgoing;
	LinearLayout ll_dh_mapgoing;
	TextView  tv_stop_mapgoing, tv_dh_mapgoing, tv_ddzd_mapgoing,tv_cph_mapgoing,tv_sjm_mapgoing;

	private LinearLayout ll_locate_mapgoing;
	private ImageView iv_locate_mapgoing;

	/**
	 * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null,
	 * so no fix is handled from onPause until the map re-activates the source.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	private PopupWindow popupwindow;

	/**
	 * Latitude and longitude of the last successful fix, null until one arrives, which is what the
	 * finish button checks. They become the route search's end point and the EndLat/EndLng sent
	 * when the order ends.
	 */
	private Double endlat, endlng;
	/**
	 * Address and city code of that same last fix, sent as EndAddr and EndZipCode.
	 */
	String EndAddr , EndZipCode;

	private MarqueeView mMarqueeView;

	private LinearLayout ll_marquee;
	private ImageView iv_marquee;
	
	/**
	 * Order passed in the intent under "orderDetailInfo"; it is read without a null check
	 * throughout, so the intent must carry it.
	 */
	OrderDetailInfo orderDetailInfo;
	
	private MyLocationStyle myLocationStyle;
	
	// 起点
	private LatLonPoint startPoint = null;
	// 终点
	private LatLonPoint endPoint = null;

	/**
	 * Recreated with this activity as listener on every setUpMap call; only driving queries are
	 * issued through it.
	 */
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	/**
	 * Route type that searchRouteResult acts on; any other type makes no query.
	 */
	private final int ROUTE_TYPE_DRIVE = 2;

	List<LatLonPoint> list_latLatLonPoints = new ArrayList<LatLonPoint>();

	/**
	 * Cleared on the first good fix so the camera zooms and centers only once; while still true,
	 * setUpMap also zooms to 16.
	 */
	boolean isFirstLoc = true;

	boolean isLoc = false;
	/**
	 * Positions parsed when the finish button is pressed; onRequestFailed reuses them for the
	 * fallback distance while IsFinish is true.
	 */
	ArrayList<PositionInfo> list;
	/**
	 * Runs of consecutive positions sharing one pause flag, rebuilt by addPolylinesWithColors on
	 * each reload and consumed by addPolylines in index1 order.
	 */
	ArrayList<ArrayList<PositionInfo>> List;
	
	/**
	 * Driven distance in whole meters sent as RealDistance; "0" when fewer than two positions are
	 * stored.
	 */
	String RealDistance = "0";
	
	private ArrayList<String> map_name = new ArrayList<String>();
	private PopupWindow pop_map = null;
	
	/**
	 * Value the stop button sends next: "1" while the trip runs, so a press pauses it, and "0"
	 * while paused, so a press resumes it. It stays empty if the order's flag is neither "0" nor
	 * "1". "0" also makes onLocationChanged move the car marker with each fix.
	 */
	private String isPause = "";
	/**
	 * Car icons for order type "1" and for all other types; each is set only once its stored URL
	 * has loaded.
	 */
	private Bitmap icon,icon_zcgy;
	
	/**
	 * Car marker; whenever its position changes it is removed and re-added rather than moved.
	 */
	Marker marker;
	private String carIconUrl = "",carIconUrl_zcgy = "";
	
	int index = 1;
	
	/**
	 * 经纬度数组
	 */
	List<PositionInfo> pstList = new ArrayList<PositionInfo>();
	
	String syDistance = "";
	String sytime = "";
	/**
	 * Distance holds the recorded distance in whole meters for the marker's info window, refreshed
	 * by GetPositionList when at least two positions exist; time is shown as it stands unless it
	 * is "0".
	 */
	String Distance = "0",time = "0";
	
	/**
	 * 轨迹纠偏
	 */
	private LBSTraceClient mTraceClient;
	/**
	 * Points handed to the trace client for the run being corrected.
	 */
	private List<TraceLocation> mTraceList;
	/**
	 * Line id of the current correction request: 1000 plus the run index, recomputed in
	 * addPolylines.
	 */
	private int mSequenceLineID = 1000;
	private int mCoordinateType = LBSTraceClient.TYPE_AMAP;

	/**
	 * Distance and duration of the first planned driving path, truncated to whole numbers and sent
	 * with the end-of-order request.
	 */
	String TotalDistance = "",TotalLong = "";
	
	/**
	 * While true, correction callbacks feed the finish flow instead of drawing; both replies of
	 * the end-of-order request set it back to false.
	 */
	boolean IsFinish = false;
	
	private Polyline mPolyline;
	/**
	 * Index into List of the next run to draw; reset to 0 before each redraw and advanced after
	 * each run is drawn.
	 */
	private int index1 = 0;
	
	private int possize = 0;
	
	/**
	 * Current my-location style, toggled by the locate button and reapplied by setUpMap on each
	 * resume.
	 */
	private String LocationStyle = "LOCATE";
	/**
	 * Caller marker from the intent; "main" makes a successful finish open the order detail
	 * screen.
	 */
	String type = "";

	/**
	 * Reload timer created by the first GetPositionList call; it stays null until a car icon has
	 * loaded, so no reload runs before that.
	 */
	private TimeCount1 timeCount1;

	private Handler handle = new Handler();
	/**
	 * True from onPause to the next onResume. A car icon that loads meanwhile leaves the reload
	 * loop stopped.
	 */
	private boolean screenPaused = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapgoing);
		mapView = (MapView) findViewById(R.id.map_going);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// The order must be read before initView, which uses its pause flag and id.
		orderDetailInfo = (OrderDetailInfo) getIntent().getSerializableExtra("orderDetailInfo");
		type = getIntent().getStringExtra("type");
		initView();
		// Calling onResume here runs setUpMap so aMap exists before the icon callbacks draw; the
		// framework calls onResume again afterwards, running setUpMap a second time.
		onResume();
		
		// The icon URL is chosen by order type. If no URL is stored, no icon loads,
		// GetPositionList is never reached from here and no reload loop starts.
		if(orderDetailInfo.getOrderType().equals("1")){
			if(PreferencesUtils.getStringPreferences("carIconUrl", "carIconUrl", null) != null){
				carIconUrl = PreferencesUtils.getStringPreferences("carIconUrl", "carIconUrl", null);
				imageLoader.loadImage(carIconUrl, options_car, new ImageLoadingListener() {
		            @Override
		            public void onLoadingStarted(String imageUri, View view) {
		            }
		            @Override
		            public void onLoadingFailed(String imageUri, View view,
		                    FailReason failReason) {
		            }
		            @Override
		            public void onLoadingComplete(String imageUri, View view,
		                    Bitmap loadedImage) {
		            	icon = loadedImage;
		            	// The first reload waits for the icon because drawing the last run places
		            	// a marker built from this bitmap.
		            	GetPositionList();
		            }
		            @Override
		            public void onLoadingCancelled(String imageUri, View view) {
		            }
		        });
			}
		}else{
			if(PreferencesUtils.getStringPreferences("carIconUrl_zcgy", "carIconUrl_zcgy", null) != null){
				carIconUrl_zcgy = PreferencesUtils.getStringPreferences("carIconUrl_zcgy", "carIconUrl_zcgy", null);
				imageLoader.loadImage(carIconUrl_zcgy, options_car, new ImageLoadingListener() {
		            @Override
		            public void onLoadingStarted(String imageUri, View view) {
		            }
		            @Override
		            public void onLoadingFailed(String imageUri, View view,
		                    FailReason failReason) {
		            }
		            @Override
		            public void onLoadingComplete(String imageUri, View view,
		                    Bitmap loadedImage) {
		            	icon_zcgy = loadedImage;
		            	GetPositionList();
		            }
		            @Override
		            public void onLoadingCancelled(String imageUri, View view) {
		            }
		        });
			}
		}

	}

	/**
	 * 绑定view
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

		ll_dh_mapgoing = (LinearLayout) findViewById(R.id.ll_dh_mapgoing);
		tv_dh_mapgoing.setVisibility(View.GONE);
		ll_dh_mapgoing.setVisibility(View.GONE);
		
		// The order's flag is inverted into isPause: "1" shows the start label and stops tracking,
		// "0" shows the pause label and starts tracking.
		if(orderDetailInfo.getIsPause().equals("1")){
			tv_stop_mapgoing.setText("开始");
			isPause = "0";
		}else if(orderDetailInfo.getIsPause().equals("0")){
			tv_stop_mapgoing.setText("暂停");
			isPause = "1";
		}
		
		// While paused, the GPS service and daemon are stopped and the stored OrderId is cleared.
		if(isPause.equals("0")){
			Intent intentservice = new Intent(MapGoingOneActivity.this, GpsService.class);
			stopService(intentservice);
			PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", "");
			DaemonHolder.isStop = true;
			DaemonHolder.stopService();
		}else{
			// While running, the "isPause" preference is flipped from what
			// BaseConstants.getisPause reports: "0" becomes "1", while "-1" or anything else
			// becomes "0". The order id is then stored and the daemon started.
			if(BaseConstants.getisPause().equals("-1")){
				PreferencesUtils.setStringPreferences("isPause", "isPause", "0");
			}else if(BaseConstants.getisPause().equals("0")){
				PreferencesUtils.setStringPreferences("isPause", "isPause", "1");
			}else{
				PreferencesUtils.setStringPreferences("isPause", "isPause", "0");
			}
			PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", orderDetailInfo.getId());
			DaemonHolder.isStop = false;
			DaemonHolder.startService();
		}
		
		ll_sj_mapgoing.setVisibility(View.GONE);
		ll_an_mapgoing.setVisibility(View.VISIBLE);
		ll_marquee.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Setting this activity as location source with my-location enabled makes the map call
		// activate, which starts the location client.
		aMap = mapView.getMap();
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
		// Zoom is forced only before the first fix, so later resumes keep the current zoom.
		if (isFirstLoc) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		}
		myLocationStyle = new MyLocationStyle();
		if(LocationStyle.equals("LOCATE")){
			aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
		}else{
			aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE));
		}

		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setCompassEnabled(false);
		aMap.setInfoWindowAdapter(this);

		// A new RouteSearch replaces the previous one on each resume; its results come back
		// through onDriveRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		case R.id.iv_phone_mapgoing:
			// ACTION_CALL dials directly; without CALL_PHONE permission the tap does nothing.
			Intent intentPhone = new Intent(Intent.ACTION_CALL);
    		Uri data = Uri.parse("tel:" + orderDetailInfo.getDriverPhone());
    		intentPhone.setData(data);
    		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {  
            	startActivity(intentPhone);
            } 
			
			break;
		case R.id.tv_stop_mapgoing:
			// Sends the current isPause; the label and isPause change only if the server replies
			// 200.
			OrderPauseTask(isPause);

			break;
		case R.id.tv_ddzd_mapgoing:
			if(popupwindow != null && popupwindow.isShowing()){
				popupwindow.dismiss();
			}else{
				initmPopupWindowView();
				popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);
			}
			break;
		case R.id.ll_locate_mapgoing:
			// Switches between the fixed locate style and the map-rotate style, swapping the
			// button image to match.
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
		case R.id.iv_marquee:
			ll_marquee.setVisibility(View.GONE);
			mMarqueeView.setVisibility(View.GONE);
			break;
		case R.id.btn_fh_finish:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		case R.id.btn_ok_finish:
			// noDoubleClick keeps a quick second tap from starting a second route search and end
			// request.
			if (noDoubleClick()) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				// The end point is the last good fix, so finishing waits until one has arrived.
				if (endlat == null) {
					ForumToast.show("正在定位当前位置，请稍候！");
					break;
				}
				list = new ArrayList<PositionInfo>();
				// If the preference is absent the list stays empty, and a null parse result is
				// caught by the size check below.
				if (PreferencesUtils.getStringPreferences("PositionList", "PositionList", null) != null) {
					Type classtype = new TypeToken<ArrayList<PositionInfo>>() {}.getType();
		    		list = CommonUtils.fromJson(PreferencesUtils.getStringPreferences("PositionList", "PositionList", null), classtype, "yyyy-MM-dd");
			    	}
				// With fewer than two points there is no pair to measure, so RealDistance is "0".
				// Both branches then search a driving route from the order's start to the last
				// fix, and onDriveRouteSearched posts the end request. Example: three points with
				// equal flags, 120 m and 80 m apart, give "200".
				if(list==null || list.size()<2){
					RealDistance = "0";
					startPoint = new LatLonPoint( Double.valueOf(orderDetailInfo.getStartLat()), Double.valueOf(orderDetailInfo.getStartLng()));
					endPoint = new LatLonPoint(endlat, endlng);
					searchRouteResult(ROUTE_TYPE_DRIVE, 0);
				}else{
					RealDistance = ((int) GetRealDistance(list)) + "";
					startPoint = new LatLonPoint( Double.valueOf(orderDetailInfo.getStartLat()), Double.valueOf(orderDetailInfo.getStartLng()));
					endPoint = new LatLonPoint(endlat, endlng);
					searchRouteResult(ROUTE_TYPE_DRIVE, 0);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a fresh full-screen popup each time it opens; its two buttons are handled in onClick.
	 */
	protected void initmPopupWindowView() {
		// 获取自定义布局文件pw_finish.xml的视图
		View customView = getLayoutInflater().inflate(R.layout.pw_finish, null, false);
		// 创建全屏的PopupWindow实例
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A touch on the popup dismisses it and drops the reference; returning false leaves the
		// event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		Button btton1 = (Button) customView.findViewById(R.id.btn_fh_finish);
		Button btton2 = (Button) customView.findViewById(R.id.btn_ok_finish);
		// 设置按钮的点击事件
		btton1.setOnClickListener(this);
		btton2.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before the restart so an icon that loads after this still starts the loop.
		screenPaused = false;
		mapView.onResume();
		setUpMap();
		// The reload loop that onPause cancelled starts again. Cancelling first keeps a loop that
		// is already running (the icon loaded in onCreate) a single one.
		if(timeCount1 != null){
			timeCount1.stop();
			timeCount1.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		screenPaused = true;
		mapView.onPause();
		// Stopping the location client means no fixes arrive while the screen is hidden; setUpMap
		// on resume re-activates it.
		deactivate();
		if(timeCount1 != null){
			timeCount1.stop();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Cancelling the timer keeps its onFinish from reloading after destruction.
		if(timeCount1 != null){
			timeCount1.stop();
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Built anew each time the info window is shown, so it reflects Distance and time as of
		// the last showInfoWindow call.
		View infoWindow = getLayoutInflater().inflate(R.layout.pop_going, null);
		TextView pop_going_xc = (TextView) infoWindow.findViewById(R.id.pop_going_xc);
		TextView pop_going_time = (TextView) infoWindow.findViewById(R.id.pop_going_time);
		if (Distance.equals("0")) {
			pop_going_xc.setText("已行驶0公里");
		} else {
			// Distance holds whole meters, which AMapUtil.getFriendlyLength turns into display
			// text.
			pop_going_xc.setText("已行驶"
					+ AMapUtil.getFriendlyLength(Integer.valueOf(Distance)));
		}

		if (time.equals("0")) {
			pop_going_time.setText("已行驶0分钟");
		} else {
			pop_going_time.setText(time);
		}

		return infoWindow;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are used only while the source is active and the error code is 0; failures are
		// only logged.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				if (isFirstLoc) {
					isFirstLoc = false;
					aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
					LatLng latlng = new LatLng(amapLocation.getLatitude(),
							amapLocation.getLongitude());
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
				}
				index++;
				LatLng latlng = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				// Every good fix overwrites the end point and address used when the trip is
				// finished.
				endlat = amapLocation.getLatitude();
				endlng = amapLocation.getLongitude();
				EndAddr = amapLocation.getAddress();
				EndZipCode = amapLocation.getCityCode();
				// The marker follows the fix directly only when no positions are loaded or the
				// trip is paused; while running with stored positions, drawing the last run places
				// it instead.
				if (pstList.size() == 0 || isPause.equals("0")) {
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
					if(marker != null){
						marker.remove();
					}
					if(orderDetailInfo.getOrderType().equals("1")){
						marker = aMap.addMarker(new MarkerOptions().title("")
						.icon(BitmapDescriptorFactory.fromBitmap(icon))
						.position(
								new LatLng(amapLocation.getLatitude(),
										amapLocation.getLongitude()))
										.draggable(true));
					}else{
						marker = aMap.addMarker(new MarkerOptions().title("")
						.icon(BitmapDescriptorFactory.fromBitmap(icon_zcgy))
						.position(
								new LatLng(amapLocation.getLatitude(),
										amapLocation.getLongitude()))
										.draggable(true));
					}
					marker.showInfoWindow();
					
				} 
				if (marker != null) {
					// Rotation is set to 90 degrees on every fix, whatever the heading.
					marker.setRotateAngle(90);
				}
				isLoc = true;
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}

		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A client is created only when none exists, so repeated activate calls without deactivate
		// start no second client. Fixes then arrive every 10 seconds in high-accuracy mode.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(1000*10);
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Nulling the destroyed client lets the next activate create a new one.
		mlocationClient = null;
	}

	/**
	 * 运单结束
	 */
	private void OrderGoNowEnd() {
		// Reached only from onDriveRouteSearched, so TotalDistance and TotalLong already hold the
		// planned route's values.
		Map<String, String> param = new HashMap<String, String>();
		param.put("Id", orderDetailInfo.getId());
		param.put("OrderNum", orderDetailInfo.getOrderNum());
		param.put("RealDistance", RealDistance);
		param.put("TotalDistance", TotalDistance);
		param.put("TotalLong", TotalLong);
		// The end coordinates are the last fix recorded by onLocationChanged.
		param.put("EndLng", String.valueOf(endlng));
		param.put("EndLat", String.valueOf(endlat));
		param.put("EndAddr", EndAddr);
		param.put("EndZipCode", EndZipCode);
		// Positions carries the stored JSON string unchanged, or an empty string when none is
		// stored.
		if (PreferencesUtils.getStringPreferences("PositionList", "PositionList", null) != null) {
			String jsonString = PreferencesUtils.getStringPreferences("PositionList", "PositionList", null);
			
			param.put("Positions", jsonString);
		}else{
			param.put("Positions","");
		}
		Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
		String url = ApiConfig.getApiPostUrl("User/OrderGoNowEndNew");
		getlDialog().show();
		Type classtype = new TypeToken<DataResult>() {
		}.getType();
		VolleyUtil.postObjectApi(url, param, classtype,
				new ResponseListener<DataResult>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						getlDialog().dismiss();
						// IsFinish is reset on both reply paths, so later correction callbacks
						// draw again.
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
							// On 200 the stored pause flag and positions are cleared and tracking
							// stops. Order screens are told to refresh through the "orderdetail"
							// and "orderlist" broadcasts, and this screen closes. Any other code
							// only shows the server message.
							if ("200".equals(response.getRescode())) {
								PreferencesUtils.setStringPreferences("isPause", "isPause", null);
								PreferencesUtils.setStringPreferences("PositionList", "PositionList", null);
								Intent intentservice = new Intent(MapGoingOneActivity.this, GpsService.class);
								stopService(intentservice);
								PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", "");
								DaemonHolder.isStop = true;
								DaemonHolder.stopService();
								ForumToast.show(response.getMsg());
								Intent intent = new Intent("orderdetail");
								sendBroadcast(intent);
								Intent intent1 = new Intent("orderlist");
								sendBroadcast(intent1);
								// Only a caller marked "main" gets the order detail screen opened
								// before this one finishes.
								if(type.equals("main")){
									Intent intent2= new Intent();
						    		intent2.setClass(MapGoingOneActivity.this, OrderDetailActivity.class);
						    		intent2.putExtra("type", "orderlist");
						            intent2.putExtra("id",orderDetailInfo.getId() );
						            intent2.putExtra("orderType",orderDetailInfo.getOrderType() );
						            MapGoingOneActivity.this.startActivity(intent2);
								}
								MapGoingOneActivity.this.finish();
							} else {
								ForumToast.show(response.getMsg());
							}
						}
					}
				});
	}

	/**
	 * 计算实际行驶里程
	 */
	private float GetRealDistance(List<PositionInfo> passList) {
		// Sums straight-line meters between consecutive points with the same pause flag, so a pair
		// crossing a flag change adds nothing. Example: flags 0,0,1,1 on points A,B,C,D give AB +
		// CD, skipping BC. Empty or single-point lists give 0.
		float distanceSum = 0.0f;
		for (int index = 0; (index + 1) < passList.size(); index++) {
			if(passList.get(index).getIsPause()==passList.get(index+1).getIsPause()){
			if(index!=passList.size()-1){
				LatLng laln1 = new LatLng(passList.get(index).getLat(),
						passList.get(index).getLng());
				LatLng laln2 = new LatLng(passList.get(index + 1).getLat(),
						passList.get(index + 1).getLng());
				distanceSum = distanceSum
						+ AMapUtils.calculateLineDistance(laln1, laln2);
			}
		}
		}
		return distanceSum;
	}
	
	/**
	 * Sends isPause1 as IsPause. Local state changes only after a 200 reply, so a failed request
	 * leaves the label and isPause as they were.
	 */
	private void OrderPauseTask(final String isPause1) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", orderDetailInfo.getId());
		map.put("OrderNum", orderDetailInfo.getOrderNum());
		map.put("IsPause", isPause1);
		Log.d("MapGoingActivity", "orderPause map-->" + new Gson().toJson(map));
		String url = ApiConfig.getApiPostUrl("Common/OrderPause");
		getlDialog().show();
		Type classtype = new TypeToken<DataResult>() {
		}.getType();
		VolleyUtil.postObjectApi(url, map, classtype,
				new ResponseListener<DataResult>() {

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
								// Pausing stops tracking and clears the stored order id, and the
								// button then offers to start again.
								if(isPause1.equals("1")){
									Intent intentservice = new Intent(MapGoingOneActivity.this, GpsService.class);
									stopService(intentservice);
									PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", "");
									DaemonHolder.isStop = true;
									DaemonHolder.stopService();
									tv_stop_mapgoing.setText("开始");
									isPause = "0";
									
								}else if(isPause1.equals("0")){
									if(BaseConstants.getisPause().equals("0")){
										PreferencesUtils.setStringPreferences("isPause", "isPause", "1");
									}else{
										PreferencesUtils.setStringPreferences("isPause", "isPause", "0");
									}
									PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", orderDetailInfo.getId());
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
	 * Reloads stored positions, redraws them while the trip runs and refreshes Distance for the
	 * info window.
	 */
	private void GetPositionList(){
		// The timer is created once and restarted on every pass while the screen is shown, so each
		// reload schedules the next one.
		if(timeCount1 == null){
			timeCount1 = new TimeCount1(10000,1000);
		}
		if(!screenPaused){
			timeCount1.start();
		}

		// Without the preference the list is empty, so pstList becomes empty and onLocationChanged
		// moves the marker itself.
		ArrayList<PositionInfo> list = new ArrayList<PositionInfo>();
		if (PreferencesUtils.getStringPreferences("PositionList", "PositionList", null) != null) {
			Type classtype = new TypeToken<ArrayList<PositionInfo>>() {}.getType();
			String jsonString = PreferencesUtils.getStringPreferences("PositionList", "PositionList", null);
    		list = CommonUtils.fromJson(jsonString, classtype, "yyyy-MM-dd");
    		System.out.println("jsonString====>" + jsonString);
    	}
		pstList = list;
		if(list != null){
			// Runs are drawn only while running (isPause "1"); while paused only the distance is
			// refreshed.
			if (list.size() != 0 && isPause.equals("1")) {
				addPolylinesWithColors(list);
			}
			// With fewer than two points, Distance keeps its previous value.
			if(list.size()>=2){
				Distance = ((int)GetRealDistance(list)) + "";
			}
			possize = pstList.size();
		}
	}
	
	/**
	 * 添加分段路线
	 */
	private void addPolylinesWithColors(List<PositionInfo> disList) {
		// Splits disList into runs of consecutive points with equal pause flags; a flag change
		// closes the current run and starts a new one with the changing point. Example: flags
		// 0,0,1,1,1,0 give runs of sizes 2, 3 and 1. The first element is read up front, so the
		// caller passes a non-empty list.
		List = new ArrayList<ArrayList<PositionInfo>>();
		//判断路线段
		int IsPause  = disList.get(0).getIsPause();
		ArrayList<PositionInfo> list = new ArrayList<PositionInfo>();
		for(int i=0;i<disList.size();i++){
			if(IsPause==disList.get(i).getIsPause()){
				list.add(disList.get(i));
			}else{
				List.add(list);
				list = new ArrayList<PositionInfo>();
				//添加到下一个段
				list.add(disList.get(i));
			}
			IsPause = disList.get(i).getIsPause();
			// The last run is closed on the final index, since no flag change follows it.
			if (i == disList.size() - 1) {
				List.add(list);
			}
		}
		if (List.size() != 0) {
			// Drawing restarts from the first run, and addPolylines then proceeds one run at a
			// time.
			index1 = 0;
			addPolylines();
		}
	}
	
	/**
	 * Set after the first start marker, so noTraceGrasp adds that marker only once.
	 */
	boolean ishas = false;
	
	/**
	 * Draws every run at once without correction: the start marker on the first call, the car
	 * marker and camera at the last point of the last run, then one polyline per run, green for
	 * order type "1" and blue otherwise.
	 */
	private void noTraceGrasp(){
		if(!ishas){
			ishas = true;
			Double startlat = List.get(0).get(0).getLat();
			Double startlng = List.get(0).get(0).getLng();
			aMap.addMarker(new MarkerOptions()
					.title("")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_cfdd))
					.position(new LatLng(startlat,startlng))
							.draggable(true));
		}
			Double endlat = List.get(List.size()-1).get(List.get(List.size()-1).size()-1).getLat();
			Double endtlng = List.get(List.size()-1).get(List.get(List.size()-1).size()-1).getLng();
			if(marker != null){
				marker.remove();
			}
			if(orderDetailInfo.getOrderType().equals("1")){
				marker = aMap.addMarker(new MarkerOptions().title("")
				.icon(BitmapDescriptorFactory.fromBitmap(icon))
				.position(
						new LatLng(endlat,
								endtlng))
								.draggable(true));	
			}else{
				marker = aMap.addMarker(new MarkerOptions().title("")
				.icon(BitmapDescriptorFactory.fromBitmap(icon_zcgy))
				.position(
						new LatLng(endlat,
								endtlng))
								.draggable(true));	
			}
			if (marker != null && marker.getRotateAngle() != 90) {
				marker.setRotateAngle(90);
			}
			marker.showInfoWindow();
			LatLng endlatlng = new LatLng(endlat,endtlng);
			aMap.moveCamera(CameraUpdateFactory
					.changeLatLng(endlatlng));
			
			System.out.println("endlat====>" + endlat);
			for (int i = 0; i < List.size(); i++) {
				ArrayList<PositionInfo> PolylineList = List.get(i);
				PolylineOptions options = new PolylineOptions();
				options.width(15);
				for (int j = 0; j < PolylineList.size(); j++) {
					LatLng latlng = new LatLng(PolylineList.get(j)
							.getLat(), PolylineList.get(j).getLng());
					options.add(latlng);
				}
				if(orderDetailInfo.getOrderType().equals("1")){
					options.color(getResources().getColor(R.color.green));
				}else{
					options.color(getResources().getColor(R.color.blue));
				}
				aMap.addPolyline(options);
			}
	}
	
	/**
	 * 监听安卓自带返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the screen on key release; super still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/***
	 * 计算两点之间的斜率
	 * 
	 * @param fromPoint
	 * @param toPoint
	 * @return
	 */
	private double getSlope(LatLng fromPoint, LatLng toPoint) {
		// Equal longitudes would divide by zero, so Double.MAX_VALUE stands for a vertical line.
		// Example: from (0,0) to latitude 2, longitude 1 gives 2.0.
		if (toPoint.longitude == fromPoint.longitude) {
			return Double.MAX_VALUE;
		}
		double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
		return slope;
	}
	
	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(int routeType, int mode) {
		// startPoint and endPoint must be set first. The query is asynchronous, and its result
		// arrives in onDriveRouteSearched.
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} 
	}
	
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Only the first path is used; its distance and duration are truncated to int, and the end
		// request follows at once.
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);
				final int dis = (int) drivePath.getDistance();
				final int dur = (int) drivePath.getDuration();
				TotalDistance = dis + "";
				TotalLong = dur + "";
				OrderGoNowEnd();
			} else {
				ForumToast.show(getResources().getString(R.string.no_result));
			}
		} else if (errorCode == 27) {
			ForumToast.show(getResources().getString(R.string.error_network));
		} else if (errorCode == 32) {
			ForumToast.show(getResources().getString(R.string.error_key));
		} else {
			ForumToast.show(getResources().getString(R.string.error_other)
					+ errorCode);
		}
		
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		
	}

	/**
	 * 轨迹纠偏后的正常显示
	 */
	@Override
	public void onFinished(int sequenceLineID, List<LatLng> PolylineList, int distance, int watingtime) {
		// During finishing, the corrected distance becomes RealDistance and the route search leads
		// on to the end request.
		if(IsFinish){
			RealDistance = distance + "";
			startPoint = new LatLonPoint( Double.valueOf(orderDetailInfo.getStartLat()), Double.valueOf(orderDetailInfo.getStartLng()));
			endPoint = new LatLonPoint(endlat, endlng);
			searchRouteResult(ROUTE_TYPE_DRIVE, 0);
		}else{
			System.out.println("PolylineList======>" + new Gson().toJson(PolylineList));
			System.out.println("distance======>" + distance);
			// Otherwise the corrected points of run index1 are drawn: a start marker for the first
			// run, the car marker and camera at the end of the last run, then the polyline.
			if(index1 == 0){
				Double startlat = PolylineList.get(0).latitude;
				Double startlng = PolylineList.get(0).longitude;
				aMap.addMarker(new MarkerOptions()
				.title("")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_cfdd))
				.position(new LatLng(startlat,startlng))
						.draggable(true));
			}
			if(index1 == List.size() -1){
				Double endlat = PolylineList.get(PolylineList.size()-1).latitude;
				Double endtlng = PolylineList.get(PolylineList.size()-1).longitude;
				if(marker != null){
					marker.remove();
					marker = null;
				}
				if(orderDetailInfo.getOrderType().equals("1")){
					marker = aMap.addMarker(new MarkerOptions().title("")
					.icon(BitmapDescriptorFactory.fromBitmap(icon))
					.position(
							new LatLng(endlat,
									endtlng))
									.draggable(true));	
				}else{
					marker = aMap.addMarker(new MarkerOptions().title("")
					.icon(BitmapDescriptorFactory.fromBitmap(icon_zcgy))
					.position(
							new LatLng(endlat,
									endtlng))
									.draggable(true));	
				}
				if (marker != null && marker.getRotateAngle() != 90) {
					marker.setRotateAngle(90);
				}
				marker.showInfoWindow();
				LatLng latlng1 = new LatLng(endlat,endtlng);
				aMap.moveCamera(CameraUpdateFactory
						.changeLatLng(latlng1));
			}
			PolylineOptions options = new PolylineOptions();
			options.width(15);
			for (int j = 0; j < PolylineList.size(); j++) {
				LatLng latlng = new LatLng(PolylineList.get(j)
						.latitude, PolylineList.get(j).longitude);
				options.add(latlng);
			}
			if(orderDetailInfo.getOrderType().equals("1")){
				options.color(getResources().getColor(R.color.green));
			}else{
				options.color(getResources().getColor(R.color.blue));
			}
			aMap.addPolyline(options);
			// Advancing and calling addPolylines requests the next run only after this one is
			// drawn, so corrections run one at a time.
			index1++;
			addPolylines();
		}
	}

	@Override
	public void onRequestFailed(int lineID, String errorInfo) {
		// During finishing, the raw distance of list, parsed at the finish press, replaces the
		// corrected one.
		if(IsFinish){
			RealDistance = ((int) GetRealDistance(list)) + "";
			startPoint = new LatLonPoint( Double.valueOf(orderDetailInfo.getStartLat()), Double.valueOf(orderDetailInfo.getStartLng()));
			endPoint = new LatLonPoint(endlat, endlng);
			searchRouteResult(ROUTE_TYPE_DRIVE, 0);
		}else{
			// Otherwise the uncorrected run is drawn by Drawline, which also advances to the next
			// run.
			System.out.println("List======>" + new Gson().toJson(List.get(index1)));
			Drawline(List.get(index1));
		}
	}

	@Override
	public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

	}
	
	/**
	 * 绘制分段线路
	 */
	private void addPolylines() {
		// Nothing happens once index1 passes the last run, which ends the chain. Example: runs of
		// 5 and 2 points. Run 0 goes to correction with line id 1000; its callback draws it and
		// returns here with index1 1. Run 1 is then drawn directly.
		if(index1<List.size()){
		mSequenceLineID = 1000;
		mSequenceLineID += index1;
		ArrayList<PositionInfo> PolylineList = List.get(index1);
		// Runs of two points or fewer skip correction and are drawn raw.
		if(PolylineList.size()>2){
			traceGrasp(PolylineList);
		}else{
			Drawline(PolylineList);
		}
		}
	}
	
	/**
	 * 轨迹纠偏
	 * @param PolylineList
	 */
	private void traceGrasp(List<PositionInfo> PolylineList){
		// Each position carries its bearing, speed and parsed time; a time that fails to parse
		// becomes 0.
		mTraceList = new ArrayList<TraceLocation>();
		for(int i=0;i<PolylineList.size();i++){
			TraceLocation location = new TraceLocation();
			location.setLatitude(PolylineList.get(i).getLat());
			location.setLongitude(PolylineList.get(i).getLng());
			location.setBearing(PolylineList.get(i).getDegree());
			location.setSpeed(PolylineList.get(i).getSpeed());
			location.setTime(getTime(PolylineList.get(i).getPosDate()));   
			mTraceList.add(location);
		}
		// A new client is made for each request, and onFinished or onRequestFailed answers for
		// mSequenceLineID.
		mTraceClient = new LBSTraceClient(this);
		mTraceClient.queryProcessedTrace(mSequenceLineID, mTraceList, mCoordinateType, this);
	}
	
	/**
	 * 转换为时间戳
	 * @param time
	 * @return
	 */
	public Long getTime(String time) {
		// Parses in the default time zone with a new formatter per call; a string that does not
		// match the pattern prints a stack trace and returns 0.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		long millis=0;
		try {
			Date date = sdr.parse(time);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	/**
	 * 绘制线路
	 */
	private void Drawline(ArrayList<PositionInfo> PolylineList){
		// Same drawing as the non-finishing branch of onFinished, but from raw positions.
		if(index1 == 0){
			Double startlat = PolylineList.get(0).getLat();
			Double startlng = PolylineList.get(0).getLng();
			aMap.addMarker(new MarkerOptions()
			.title("")
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_cfdd))
			.position(new LatLng(startlat,startlng))
					.draggable(true));
		}
		if(index1 == List.size() -1){
			Double endlat = PolylineList.get(PolylineList.size()-1).getLat();
			Double endtlng = PolylineList.get(PolylineList.size()-1).getLng();
			if(marker != null){
				marker.remove();
			}
			if(orderDetailInfo.getOrderType().equals("1")){
				marker = aMap.addMarker(new MarkerOptions().title("")
				.icon(BitmapDescriptorFactory.fromBitmap(icon))
				.position(
						new LatLng(endlat,
								endtlng))
								.draggable(true));	
			}else{
				marker = aMap.addMarker(new MarkerOptions().title("")
				.icon(BitmapDescriptorFactory.fromBitmap(icon_zcgy))
				.position(
						new LatLng(endlat,
								endtlng))
								.draggable(true));	
			}
			if (marker != null && marker.getRotateAngle() != 90) {
				marker.setRotateAngle(90);
			}
			marker.showInfoWindow();
			LatLng latlng1 = new LatLng(endlat,endtlng);
			aMap.moveCamera(CameraUpdateFactory
					.changeLatLng(latlng1));
		}
		PolylineOptions options = new PolylineOptions();
		options.width(15);
		for (int j = 0; j < PolylineList.size(); j++) {
			LatLng latlng = new LatLng(PolylineList.get(j)
					.getLat(), PolylineList.get(j).getLng());
			options.add(latlng);
		}
		if(orderDetailInfo.getOrderType().equals("1")){
			options.color(getResources().getColor(R.color.green));
		}else{
			options.color(getResources().getColor(R.color.blue));
		}
		aMap.addPolyline(options);
		// Advancing here keeps the chain going for runs drawn without correction.
		index1++;
		addPolylines();
	}

	/**
	 * Counts down 10 seconds and ignores ticks; onFinish reloads positions, and GetPositionList
	 * restarts this same timer while the screen is shown, giving a 10-second loop.
	 */
	class TimeCount1 extends CountDownTimer {
		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			GetPositionList();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
		
		/**
		 * Cancelling ends the loop until onResume starts it again; otherwise only onFinish restarts
		 * it.
		 */
		public void stop() {
			this.cancel();
		}
	}
}
