/*
 * Shows a route on an AMap map, choosing one of two ways from the "type" intent extra. For "sqyc"
 * it asks RouteSearch for a planned driving route between the intent's start and end coordinates
 * and draws the first path. For any other type it fetches the recorded track points for OrderId
 * from the server and draws them as runs of equal pause state, with start and end markers. A
 * second drawing path sends each run in turn to LBSTraceClient for correction, chained through
 * onFinished by the shared List and index fields.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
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
import com.amap.api.trace.TraceOverlay;
import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.PositionInfo;
import com.belrimex.util.AMapUtil;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.DriveRouteColorfulOverLay;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 查看路线
 */
public class RouteActivity extends BaseActivity implements View.OnClickListener,
		RouteSearch.OnRouteSearchListener, TraceListener {
	
	private MapView mapView;
    private AMap aMap;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	/**
	 * Built in initView from the intent doubles, which default to 0.0 when an extra is absent, so
	 * a missing extra gives a point at latitude 0, longitude 0 rather than null.
	 */
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	Double startlng,startlat,endtlng,endlat;
	String startaddress,endaddress;
	TextView tv_cc_route,tv_cfd_route,tv_mddroute;
	String type = "";
	String OrderId = "";//订单id
	String OrderType = "";//运送种类

	String realdistance = "";//实际车程

	private final int ROUTE_TYPE_DRIVE = 2;

	/**
	 * Passed as the waypoint list of the drive query; nothing in this class adds to it, so the
	 * query always carries an empty list.
	 */
	List<LatLonPoint> list_latLatLonPoints = new ArrayList<LatLonPoint>();
	private Bitmap icon;
	private String carIconUrl = "";//显示标签的图标
	private Bitmap icon_gcgy;
	private String carIconUrl_gcgy = "";//显示标签的图标
	private Bitmap icon_zcgy;
	private String carIconUrl_zcgy = "";//显示标签的图标

	private ConcurrentMap<Integer, TraceOverlay> mOverlayList = new ConcurrentHashMap<Integer, TraceOverlay>();
	private LBSTraceClient mTraceClient;
	private int mSequenceLineID = 1000;
	private List<TraceLocation> mTraceList;
	private int mCoordinateType = LBSTraceClient.TYPE_AMAP;
	/**
	 * Recorded track split into consecutive runs of equal IsPause; filled by
	 * addPolylinesWithColors and read by addPolylines and onFinished, which index into it by the
	 * index field.
	 */
	ArrayList<ArrayList<PositionInfo>> List;
	/**
	 * Position in List of the next run to send for trace correction; onFinished increments it
	 * after drawing a run.
	 */
	private int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		mapView = (MapView)findViewById(R.id.map_route);
		// MapView must receive each activity lifecycle call, which is why onResume, onPause,
		// onSaveInstanceState and onDestroy below forward to it as well.
		mapView.onCreate(savedInstanceState);
		// init must run before initView, because initView may start a route search or a server
		// request whose callbacks use aMap and routeSearch.
		init();
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_left = (TextView)findViewById(R.id.titlebar_left);
		titlebar_right = (TextView)findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("查看路线");
		titlebar_right.setText("导航");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		tv_cc_route = (TextView)findViewById(R.id.tv_cc_route);
		tv_cfd_route = (TextView)findViewById(R.id.tv_cfd_route);
		tv_mddroute = (TextView)findViewById(R.id.tv_mddroute);

		type = getIntent().getStringExtra("type");
		// OrderId and OrderType are read only for "order"; for every other type they stay empty
		// strings, so GetOrderLineById then sends an empty OrderId.
		if(type.equals("order")){
			OrderId = getIntent().getStringExtra("OrderId");
			OrderType = getIntent().getStringExtra("OrderType");
		}
		startlng = getIntent().getDoubleExtra("startlng",0.0);
		startlat = getIntent().getDoubleExtra("startlat",0.0);
		startaddress = getIntent().getStringExtra("startaddress");
		endtlng = getIntent().getDoubleExtra("endlng",0.0);
		endlat = getIntent().getDoubleExtra("endlat",0.0);
		endaddress = getIntent().getStringExtra("endaddress");

		realdistance = getIntent().getStringExtra("realdistance");

		tv_cfd_route.setText(startaddress);
		tv_mddroute.setText(endaddress);

		// For "order" the distance label comes from the intent's realdistance, not from any
		// computed route.
		if(type.equals("order")){
			tv_cc_route.setText("实际车程约"+realdistance+"公里");
		}

		startPoint = new LatLonPoint(startlat, startlng);
		endPoint = new LatLonPoint(endlat, endtlng);

        // Only "sqyc" plans a route with RouteSearch; every other type, including "order", loads
        // the recorded track from the server instead.
        if(type.equals("sqyc")){
			searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault);
		}else{
			GetOrderLineById();
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left:
				finish();
				break;
			// Opens navigation between the same start and end coordinates the route was drawn for.
			case R.id.titlebar_right:
				intent.setClass(this, GPSNaviActivity.class);
				intent.putExtra("startlng",startlng);
				intent.putExtra("startlat", startlat);
				intent.putExtra("endlng",endtlng);
				intent.putExtra("endlat", endlat);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	/**
	 * Converts between the route-search point type and the map point type, keeping latitude first
	 * in both.
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// getMap is called only once; a later init call keeps the existing map object but replaces
		// routeSearch and re-registers this activity as its listener.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		
	}
	/**
	 * 开始搜索路径
	 */
	public void searchRouteResult(int routeType, int mode) {

		// The query always uses the startPoint and endPoint set in initView, so initView must have
		// run first.
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
			// No waypoints are passed because list_latLatLonPoints is never filled here. The only shown
			// caller passes mode DrivingDefault.
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, list_latLatLonPoints, null,"");
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		}
	}
	/**
	 * 驾车结果回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Only CODE_AMAP_SUCCESS counts as success. Only 27 and 32 get their own messages; any other
		// code is appended to the generic error text.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// A null result, null path list or empty path list each end with the same no-result
			// toast.
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					driveRouteResult = result;
					final DrivePath drivePath = driveRouteResult.getPaths().get(
							0);
					// Clearing first removes any earlier markers and lines, so only the newly
					// drawn route remains on the map.
					aMap.clear();// 清理地图上的所有覆盖物

					DriveRouteColorfulOverLay drivingRouteOverlay = new DriveRouteColorfulOverLay(aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos(), null);
							drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
					drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况

							drivingRouteOverlay.removeFromMap();
							drivingRouteOverlay.addToMap();
							drivingRouteOverlay.zoomToSpan();





					// The path distance in metres is cast to int, dropping any fraction, before
					// being formatted for the label.
					int dis = (int) drivePath.getDistance();
					int dur = (int) drivePath.getDuration();
					// For "order" the label keeps the server-side distance set in initView; for
					// other types it shows the planned route's length.
					if(type.equals("order")){
						tv_cc_route.setText("实际车程约"+realdistance+"公里");
					}else{
						tv_cc_route.setText("车程约"+AMapUtil.getFriendlyLength(dis));
					}


				} else {
					ForumToast.show(getResources().getString(R.string.no_result));
				}

			} else {
				ForumToast.show(getResources().getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			ForumToast.show(getResources().getString(R.string.error_network));
		} else if (rCode == 32) {
			ForumToast.show(getResources().getString(R.string.error_key));
		} else {
			ForumToast.show(getResources().getString(R.string.error_other)
					+ rCode);
		}

	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

	}
	/**
	 * Loads the recorded track for OrderId and, on a "200" rescode, draws it; the loading dialog
	 * is dismissed on both the error and the success path.
	 */
	private void GetOrderLineById() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("OrderId",OrderId);
		Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
		String url = ApiConfig.getApiGetUrl("Common/GetOrderLineById",
				param);

		// Shown before the request and dismissed first thing in both callbacks, so it stays up
		// only while the request is in flight.
		getlDialog().show();

		// The anonymous TypeToken subclass keeps the full generic type so Gson can build
		// DataResult holding an ArrayList of PositionInfo.
		Type classtype = new TypeToken<DataResult<ArrayList<PositionInfo>>>() {
		}.getType();
		VolleyUtil.getObjectApi(url, classtype,
				true, new ResponseListener<DataResult<ArrayList<PositionInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						getlDialog().dismiss();
						// Distinguishes no connectivity from other request failures only for the
						// toast text; neither case retries.
						if (!NetworkUtils.isNetworkAvailable()) {
							ForumToast.show(getString(R.string.hint_NoNetwork));// 提示无网络连接
						} else {
							ForumToast.show("网络请求失败，请重试");
						}
					}

					@Override
					public void onResponse(DataResult<ArrayList<PositionInfo>> response) {
						getlDialog().dismiss();
						if (response != null) {
							if("200".equals(response.getRescode())){
								// A "200" rescode with null data does nothing after dismissing the
								// dialog.
								if(response.getData() != null){
									// Two or more points are enough for a line: the camera centres
									// on the first point at zoom 16 and the track is drawn in
									// runs.
									if(response.getData().size()>=2){
										LatLng latlng = new LatLng(response.getData().get(0).getLat(),
												response.getData().get(0).getLng());
										aMap.moveCamera(CameraUpdateFactory
												.changeLatLng(latlng));
										aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//设置缩放级别
										addPolylinesWithColors(response.getData());
									}else{
										// With zero or one point no line can be drawn, so the
										// camera goes to the single point, or to the intent's
										// start coordinates when the list is empty.
										LatLng latlng;
										if(response.getData().size() == 1){
											latlng = new LatLng(response.getData().get(0).getLat(),
													response.getData().get(0).getLng());
										}else{
											latlng = new LatLng(startlat,
													startlng);
										}

										// OrderType selects which stored icon URL to use: "1" uses
										// carIconUrl, "0" uses carIconUrl_gcgy, anything else
										// carIconUrl_zcgy; when the stored value is null no marker
										// is added.
										if(OrderType.equals("1")){
											if(PreferencesUtils.getStringPreferences("carIconUrl", "carIconUrl", null)!=null){
												carIconUrl = PreferencesUtils.getStringPreferences("carIconUrl", "carIconUrl", null);
												imageLoader.loadImage(carIconUrl, options_car, new ImageLoadingListener() {//显示车标签

													@Override
													public void onLoadingStarted(String imageUri, View view) {
														// 在图片加载开始以前调用
													}

													@Override
													public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
														// 在图片加载失败之后调用
													}

													@Override
													public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
														// The marker is placed at the intent's start
														// coordinates, not at latlng, and only once the
														// image has loaded, which can be after the camera
														// move below.
														icon = loadedImage;
														aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon))
																.position(new LatLng(startlat, startlng)).draggable(true));
													}

													@Override
													public void onLoadingCancelled(String imageUri, View view) {
														// 在图片加载被取消之后调用
													}
												});
											}
										}else if(OrderType.equals("0")){
											if(PreferencesUtils.getStringPreferences("carIconUrl_gcgy", "carIconUrl_gcgy", null)!=null){
												carIconUrl_gcgy = PreferencesUtils.getStringPreferences("carIconUrl_gcgy", "carIconUrl_gcgy", null);
												imageLoader.loadImage(carIconUrl_gcgy, options_car, new ImageLoadingListener() {//显示车标签

													@Override
													public void onLoadingStarted(String imageUri, View view) {
														// 在图片加载开始以前调用
													}

													@Override
													public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
														// 在图片加载失败之后调用
													}

													@Override
													public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
														icon_gcgy = loadedImage;
														aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon_gcgy))
																.position(new LatLng(startlat, startlng)).draggable(true));
													}

													@Override
													public void onLoadingCancelled(String imageUri, View view) {
														// 在图片加载被取消之后调用
													}
												});
											}
										}else{
											if(PreferencesUtils.getStringPreferences("carIconUrl_zcgy", "carIconUrl_zcgy", null)!=null){
												carIconUrl_zcgy = PreferencesUtils.getStringPreferences("carIconUrl_zcgy", "carIconUrl_zcgy", null);
												imageLoader.loadImage(carIconUrl_zcgy, options_car, new ImageLoadingListener() {//显示车标签

													@Override
													public void onLoadingStarted(String imageUri, View view) {
														// 在图片加载开始以前调用
													}

													@Override
													public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
														// 在图片加载失败之后调用
													}

													@Override
													public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
														icon_zcgy = loadedImage;
														aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromBitmap(icon_zcgy))
																.position(new LatLng(startlat, startlng)).draggable(true));
													}

													@Override
													public void onLoadingCancelled(String imageUri, View view) {
														// 在图片加载被取消之后调用
													}
												});
											}
										}

										// Runs right away, without waiting for the icon load
										// started above.
										aMap.moveCamera(CameraUpdateFactory
												.changeLatLng(latlng));
										aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//设置缩放级别
									}
								}
							}else{
								ForumToast.show(response.getMsg());
								// Any non-"200" rescode shows the server message; 401 and 402 also
								// send the user to login.
								if("401".equals(response.getRescode())||"402".equals(response.getRescode())){
									BaseConstants.gotologin(RouteActivity.this);
								}
							}
						}
					}
				});
	}
	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

	}

	/**
	 * Sums straight-line distances between consecutive points, skipping each pair whose IsPause
	 * differs. For IsPause 0,0,1,1 the pairs 0-1 and 2-3 count and pair 1-2 is skipped, so
	 * movement across a pause boundary is left out.
	 */
	private float GetRealDistance(List<PositionInfo> passList){
		float distanceSum = 0;
		for(int i = 0;i+1<passList.size();i++){
			if(passList.get(i).getIsPause() == passList.get(i+1).getIsPause() && i != passList.size()-1){
				LatLng laln1 = new LatLng(passList.get(i).getLat(),passList.get(i).getLng());
				LatLng laln2 = new LatLng(passList.get(i+1).getLat(),passList.get(i+1).getLng());
				float Distance = AMapUtils.calculateLineDistance(laln1,laln2);
				distanceSum = distanceSum + Distance;//两点间距离加在一起
			}
		}
		return  distanceSum;
	}

	/**
	 * 画轨迹线
	 */
	private void addPolylinesWithColors(ArrayList<PositionInfo> disList) {
		// Splits the points into runs of equal IsPause; for IsPause 0,0,1,1,0 the runs are
		// [p0,p1], [p2,p3], [p4]. No run is ever empty, because each new run starts with the point
		// that changed state.
		List = new ArrayList<>();
		// Reads element 0 without a size check; the only shown caller passes at least two points.
		int IsPause = disList.get(0).getIsPause();
		ArrayList<PositionInfo> list = new ArrayList<>();
		for(int i = 0; i <disList.size(); i++){
			if(IsPause == disList.get(i).getIsPause()){
				list.add(disList.get(i));
			}else{
				List.add(list);
				list = new ArrayList<>();
				list.add(disList.get(i));
			}

			IsPause = disList.get(i).getIsPause();
			// The last run is never closed by a state change, so it is added when the final point
			// has been handled.
			if(i == disList.size()-1){//如果到达数组最后一个点
				List.add(list);
			}
		}
		// These locals shadow the start and end fields, so the intent's coordinates stay
		// unchanged.
		Double startlat = List.get(0).get(0).getLat();
		Double startlng = List.get(0).get(0).getLng();
		aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_cfdd))
				.position(new LatLng(startlat, startlng)).draggable(true));
		Double endlat = List.get(List.size()-1).get(List.get(List.size()-1).size()-1).getLat();
		Double endtlng = List.get(List.size()-1).get(List.get(List.size()-1).size()-1).getLng();
		aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_dddd))
				.position(new LatLng(endlat, endtlng)).draggable(true));
		// Each run is its own polyline, so the gap between the last point of one run and the first
		// point of the next is not drawn.
		for(int i = 0;i<List.size();i++){
			ArrayList<PositionInfo> PolylineList = List.get(i);
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.width(15);
			for(int j = 0; j <PolylineList.size(); j++){//第二步：循环遍历数组, 画线
				LatLng llB = new LatLng(PolylineList.get(j).getLat(), PolylineList.get(j).getLng());
				polylineOptions.add(llB);
			}
			// OrderType "1" draws green, every other value blue; onFinished uses the same colour
			// choice.
			if(OrderType.equals("1")){
				polylineOptions.color(getResources().getColor(R.color.green));
			}else{
				polylineOptions.color(getResources().getColor(R.color.blue));
			}
			aMap.addPolyline(polylineOptions);
		}

	}
	//进行轨迹纠偏实现
	private void addPolylines(){

		if(index < List.size()) {
			mSequenceLineID = 1000;
			mSequenceLineID += index;
			ArrayList<PositionInfo> PolylineList = List.get(index);
			traceGrasp(PolylineList);
		}
	}

	/**
	 * 轨迹纠偏成功回调。包含纠偏后的轨迹信息
	 */
	@Override
	public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
		// The start marker uses the first corrected point of the first run, and the end marker the
		// last corrected point of the last run; a single run gets both.
		if(index == 0){
			Double startlat = linepoints.get(0).latitude;
			Double startlng = linepoints.get(0).longitude;
			aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_cfdd))
					.position(new LatLng(startlat, startlng)).draggable(true));
		}
		if(index == List.size()-1){
			Double endlat = linepoints.get(linepoints.size()-1).latitude;
			Double endtlng = linepoints.get(linepoints.size()-1).longitude;
			aMap.addMarker(new MarkerOptions().title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.jsxc_dddd))
					.position(new LatLng(endlat, endtlng)).draggable(true));
		}

		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.width(15);
		for(int j = 0; j <linepoints.size(); j++){//第二步：循环遍历数组, 画线
			LatLng llB = new LatLng(linepoints.get(j).latitude, linepoints.get(j).longitude);
			polylineOptions.add(llB);
		}
		if(OrderType.equals("1")){
			polylineOptions.color(getResources().getColor(R.color.green));
		}else{
			polylineOptions.color(getResources().getColor(R.color.blue));
		}
		aMap.addPolyline(polylineOptions);
		// Advancing index and calling addPolylines again handles the runs one after another, each
		// started only after the previous one has finished.
		index++;
		addPolylines();
	}

	/**
	 * 轨迹纠偏失败回调
	 */
	@Override
	public void onRequestFailed(int lineID, String errorInfo) {
		// index is not advanced here, so no later runs are sent after a failure.
		ForumToast.show("onRequestFailed");
	}

	/**
	 * 正在轨迹纠偏回调
	 */
	@Override
	public void onTraceProcessing(int lineID, int segmentIndex,
								  List<LatLng> linepoints) {

	}
	/**
	 * Copies position, bearing, speed and parsed timestamp of each point into mTraceList, then
	 * queries with this activity as listener, so the result arrives in onFinished or
	 * onRequestFailed.
	 */
	private void traceGrasp(ArrayList<PositionInfo> PolylineList){
		mTraceList = new ArrayList<>();
		for(int i = 0; i <PolylineList.size(); i++){
			TraceLocation tl = new TraceLocation();
			tl.setLatitude(PolylineList.get(i).getLat());
			tl.setLongitude(PolylineList.get(i).getLng());
			tl.setBearing(PolylineList.get(i).getDegree());
			tl.setSpeed(PolylineList.get(i).getSpeed());
			tl.setTime(getTime(PolylineList.get(i).getCreationDateString()));
			mTraceList.add(tl);
		}
		// A new client is created for every run; mTraceList and mTraceClient are replaced each
		// time.
		mTraceClient = new LBSTraceClient(this);
		mTraceClient.queryProcessedTrace(mSequenceLineID, mTraceList, mCoordinateType, this);
	}
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns epoch
	 * milliseconds; a string in any other format is caught and yields 0.
	 */
	public Long getTime(String time) {
		long timeStamp = 0 ;
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" ,Locale.CHINA);
		try {
			Date date = sdr.parse(time);
			timeStamp = 	date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStamp;
	}
}
