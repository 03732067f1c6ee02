/*
 * Collects a car booking request and submits it. The start point, time and order type come from
 * static fields on MainActivity; the destination comes from the intent, when type is "endadrs", or
 * from SearchActivity results. Every time both ends are known, an AMap driving route search runs,
 * and its callback fills distance and duration for the request. A server setting, loaded at
 * startup, sets how many minutes ahead the booking must be. IsClick() decides whether the submit
 * button is enabled; a tap that passes the time check then posts everything to User/OrderApply.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.SysSettingParaInfo;
import com.belrimex.util.AMapUtil;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.TimePickerPlane;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import overlay.DrivingRouteOverlay;

/**
 * 预约申请activity
 */
public class SqycActivity extends BaseActivity implements View.OnClickListener,RouteSearch.OnRouteSearchListener{
	/**
	 * Built in code rather than found in the layout; init() reads its AMap, and the lifecycle
	 * overrides below forward each callback to it.
	 */
	private MapView mapView;
	private AMap aMap;
	LinearLayout ll_select_time_sqyc,ll_start_address_sqyc,ll_end_address_sqyc,ll_gc_select,ll_brdc,ll_gsdc,ll_look_lx;
	TextView tv_select_time_sqyc,tv_start_address_sqyc,tv_end_address_sqyc,tv_brdc,tv_gsdc,tv_ccly_num,tv_sqyc_submit,
	tv_look_lx,tv_lx_lc;
	EditText et_ccly;
	ImageView iv_brdc,iv_gsdc;
	
	/**
	 * distance and duration stay empty until onDriveRouteSearched succeeds, and OrderApply sends
	 * them as they are; citycode and Endcitycode are sent as ZipCode and EndZipCode.
	 */
	String type="",time="",startaddress="",endaddress="",distance="",duration="",citycode="",Endcitycode="";
	Double startlng,startlat,endlat,endtlng;
	/**
	 * Written only by IsClick(); the submit branch of onClick does nothing while it is false.
	 */
	boolean isclick=false;
	/**
	 * BillType defaults to "0"; it becomes "1" when OrderType is "1" or the ll_gsdc row is tapped,
	 * and "0" again when ll_brdc is tapped.
	 */
	String OrderType="",BillType="0",ordertimespan="";
	/**
	 * Created lazily by goToChooseDate and then reused, so it stays bound to the first TextView
	 * and type it was given.
	 */
	private TimePickerPlane timePicker;
	
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	/**
	 * The only route type searchRouteResult acts on; any other value starts no search.
	 */
	private final int ROUTE_TYPE_DRIVE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqyc);
		// mapView must exist and get its onCreate before init() asks it for the AMap.
		mapView = new MapView(this);
		mapView.onCreate(savedInstanceState);
		init();
		// These values must be read before initView(), which writes time and startaddress into the
		// views and branches on type and OrderType.
		type=getIntent().getStringExtra("type");
		citycode=getIntent().getStringExtra("citycode");
		OrderType=MainActivity.OrderType;
		time=MainActivity.time;
		startlng=MainActivity.startlng;
		startlat=MainActivity.startlat;
		startaddress=MainActivity.startaddress;
		
	   initView();
	   
	   // Runs asynchronously; submit cannot pass its time check until this sets ordertimespan.
	   GetSysSettingParaTask();//获取服务器预约配置
	}
	
	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("申请用车");
		titlebar_right.setText("预约规则");
		
	    titlebar_left.setOnClickListener(this);
	    titlebar_right.setOnClickListener(this);
		
		ll_select_time_sqyc=(LinearLayout) findViewById(R.id.ll_select_time_sqyc);
		ll_start_address_sqyc=(LinearLayout) findViewById(R.id.ll_start_address_sqyc);
		ll_end_address_sqyc=(LinearLayout) findViewById(R.id.ll_end_address_sqyc);
		tv_select_time_sqyc=(TextView) findViewById(R.id.tv_select_time_sqyc);
		tv_start_address_sqyc=(TextView) findViewById(R.id.tv_start_address_sqyc);
		tv_end_address_sqyc=(TextView) findViewById(R.id.tv_end_address_sqyc);
		ll_look_lx=(LinearLayout) findViewById(R.id.ll_look_lx);
		tv_look_lx=(TextView) findViewById(R.id.tv_look_lx);
		tv_lx_lc=(TextView) findViewById(R.id.tv_lx_lc);
		
		ll_look_lx.setOnClickListener(this);
		ll_select_time_sqyc.setOnClickListener(this);
		ll_start_address_sqyc.setOnClickListener(this);
		ll_end_address_sqyc.setOnClickListener(this);
		
		ll_gc_select=(LinearLayout) findViewById(R.id.ll_gc_select);
		ll_brdc=(LinearLayout) findViewById(R.id.ll_brdc);
		ll_gsdc=(LinearLayout) findViewById(R.id.ll_gsdc);
		iv_brdc=(ImageView) findViewById(R.id.iv_brdc);
		iv_gsdc=(ImageView) findViewById(R.id.iv_gsdc);
		tv_brdc=(TextView) findViewById(R.id.tv_brdc);
		tv_gsdc=(TextView) findViewById(R.id.tv_gsdc);
		ll_brdc.setOnClickListener(this);
		ll_gsdc.setOnClickListener(this);
		
		et_ccly=(EditText) findViewById(R.id.et_ccly);
		tv_ccly_num=(TextView) findViewById(R.id.tv_ccly_num);
		tv_sqyc_submit=(TextView) findViewById(R.id.tv_sqyc_submit);
		tv_sqyc_submit.setOnClickListener(this);
		
		// Each edit refreshes the character counter and re-runs IsClick(), since the reason text
		// is one of the required fields.
		et_ccly.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 100, e.g. 37 characters gives "37/100"; the
				// count is only displayed here, not enforced.
				tv_ccly_num.setText(et_ccly.getText().length()+"/100");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				IsClick();
			}
		});
		
		tv_select_time_sqyc.setText(time);
		tv_start_address_sqyc.setText(startaddress);
		// Coming from the main screen with a destination: store it, build both LatLonPoints from
		// the MainActivity start and this end, and start the route search at once.
		if(type.equals("endadrs")){//从主页那边跳过来的
			Endcitycode=getIntent().getStringExtra("Endcitycode");
			endtlng=getIntent().getDoubleExtra("endlng", 0);
			endlat=getIntent().getDoubleExtra("endlat", 0);
			endaddress=getIntent().getStringExtra("endadrs");
			tv_end_address_sqyc.setText(endaddress);
			startPoint = new LatLonPoint(startlat, startlng);
			endPoint = new LatLonPoint(endlat, endtlng);
			searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault);
		}
		
		// The route link is shown only once an end address is present; onActivityResult shows it
		// again when an end is chosen later.
		if(tv_end_address_sqyc.getText().length()!=0){
			ll_look_lx.setVisibility(View.VISIBLE);
		}else{
			ll_look_lx.setVisibility(View.GONE);
		}
		
		// OrderType "0" offers the billing choice; "1" hides it and forces BillType "1"; any other
		// value hides it and keeps "0".
		if(OrderType.equals("0")){
			ll_gc_select.setVisibility(View.VISIBLE);
		}else{
			ll_gc_select.setVisibility(View.GONE);
		}
		if(OrderType.equals("1")){
			BillType="1";
		}
		
		
		
		
		
	}
	
	
	/**
	 * 保留一位小数点
	 */
	public static String round(float distance){
		// Math.round takes the float to whole units before dividing by 1000, e.g. 2860.4 becomes
		// 2860, then 2.86, then "2.9".
		DecimalFormat df = new DecimalFormat("#.0");
		// round(f) 是四舍五入，float的，int转换成float也可以
		return df.format(Math.round(distance) / 1000.0);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is shared by every branch; only the branches that launch an activity fill it
		// in.
		Intent intent = new Intent();
		switch (v.getId()) {
		//title点击
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right://预约规则
			intent.setClass(SqycActivity.this, WebActivity.class);
			intent.putExtra("name", "预约规则");
			intent.putExtra("url", ApiConfig.urlWeb+"Home/AboutUs?name=rule");
			startActivity(intent);
			
			break;
		
			
		
		case R.id.ll_select_time_sqyc://选择时间
			goToChooseDate(tv_select_time_sqyc, "sqyc");
			break;
		case R.id.ll_start_address_sqyc://起点地址
			intent.setClass(SqycActivity.this, SearchActivity.class);
			intent.putExtra("type", "start_sqyc");
			intent.putExtra("city", MainActivity.city);
			// Request code 100 here and 200 below pair with result codes 10 and 20 in
			// onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.ll_end_address_sqyc://终点地址
			intent.setClass(SqycActivity.this, SearchActivity.class);
			intent.putExtra("type", "end_sqyc");
			intent.putExtra("city", MainActivity.city);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_brdc:
			// The two rows act as a radio pair: each tap sets BillType and swaps the icon and text
			// colour of both rows.
			BillType="0";
			iv_brdc.setBackgroundResource(R.drawable.sqyc_xz);
			iv_gsdc.setBackgroundResource(R.drawable.sqyc_wxz);
			tv_brdc.setTextColor(getResources().getColor(R.color.green));
			tv_gsdc.setTextColor(getResources().getColor(R.color.word));
			break;
		case R.id.ll_gsdc:
			BillType="1";
			iv_brdc.setBackgroundResource(R.drawable.sqyc_wxz);
			iv_gsdc.setBackgroundResource(R.drawable.sqyc_xz);
			tv_brdc.setTextColor(getResources().getColor(R.color.word));
			tv_gsdc.setTextColor(getResources().getColor(R.color.green));
			break;
		case R.id.ll_look_lx://查看路线
			// Compares address strings, not coordinates, so two different texts for the same place
			// still open RouteActivity.
			if(startaddress.equals(endaddress)){
				ForumToast.show("不能查看两个相同点的路径规划");
			}else{
				intent.setClass(SqycActivity.this, RouteActivity.class);
				intent.putExtra("type", "sqyc");
				intent.putExtra("startlng", startlng);
				intent.putExtra("startlat", startlat);
				intent.putExtra("startaddress", startaddress);
				intent.putExtra("endlng", endtlng);
				intent.putExtra("endlat", endlat);
				intent.putExtra("endaddress", endaddress);
				startActivity(intent);
			}
			break;
			
		case R.id.tv_sqyc_submit://提交信息
			if(isclick){
				//先判断时间参数设置
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					Date d1 = df.parse(tv_select_time_sqyc.getText().toString());
					Date d2 = df.parse(str);
					long diff = d1.getTime() - d2.getTime();
				    long minutes = diff / (1000 * 60);//差多少分钟
				    try {
						// ordertimespan stays "" until GetSysSettingParaTask succeeds. Until then
						// valueOf throws, the exception is caught, and tapping submit only shows
						// that the booking settings are missing.
						int ordeTimeSpan = Integer.valueOf(ordertimespan);
						if(minutes>=ordeTimeSpan){
							OrderApply();
						}else{
							ForumToast.show("用车时间须在当前时间的"+ordeTimeSpan+"分钟之后！");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						ForumToast.show("获取预约配置失败，请重新进入");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
			
			
			break;
		
		}
	}

	/**
	 * 调到选择日期页面
	 */
	protected void goToChooseDate( TextView tv, String type) {
		// The picker writes the chosen time into tv, so its dismiss listener re-runs IsClick() to
		// update the submit button.
		if(timePicker == null)
		{
			timePicker = new TimePickerPlane(SqycActivity.this, tv, type);
			timePicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					IsClick();
				}
			});
		}
		timePicker.showAtLocation(tv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
    }
	private void IsClick(){
		// All four texts must be non-empty; a missing route result does not block submission.
		if(tv_select_time_sqyc.getText().length()!=0 &&et_ccly.getText().length()!=0 &&
				tv_start_address_sqyc.getText().length()!=0 &&
				tv_end_address_sqyc.getText().length()!=0){
			tv_sqyc_submit.setBackgroundResource(R.drawable.xuanze_lv);
			isclick=true;
		}else{
			tv_sqyc_submit.setBackgroundResource(R.drawable.xuanze_hui);
			isclick=false;
		}
	}
	
	/**
	 * Registering this activity as listener sends the async route results to onDriveRouteSearched.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}
	
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		// Each lifecycle override calls super first and then forwards the same event to mapView.
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	
	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(int routeType, int mode) {
		// Reads startPoint and endPoint from the fields, so callers must set both before calling.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
						startPoint, endPoint);
		if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
			// Passing null for the via points and avoid areas, and an empty avoid road, asks for a
			// plain start-to-end drive in the given mode.
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
							fromAndTo, mode, null,
							null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} 
	}
	
	/**
	 * 驾车路线搜索结果
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Only the first path of a successful result is used: it replaces every overlay on the map
		// and supplies the text shown under the route link.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos(), null);
				// Removing the overlay before adding it keeps the overlay from being drawn twice.
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				
				
				// The values are cast to int before being stored as strings, so any fractional
				// part is dropped before OrderApply sends them.
				int dis = (int) drivePath.getDistance();
				int dur = (int) drivePath.getDuration();
				tv_lx_lc.setText("车程约"+AMapUtil.getFriendlyLength(dis));
				distance=dis+"";
			    duration=dur+"";
					
			
			} 
			else {
				ForumToast.show(getResources().getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			ForumToast.show( getResources().getString(R.string.error_network) );
		} else if (rCode == 32) {
			ForumToast.show(getResources().getString(R.string.error_key) );
		} else {
			ForumToast.show(getResources().getString(R.string.error_other) + rCode);
		}
	}

	
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both the result code and the request code must match; a start change re-runs the route
		// search only when an end address is already shown.
		if(resultCode==10){//起点地址回调
			if(requestCode==100){
				startlng=data.getDoubleExtra("lng", 0);
				startlat=data.getDoubleExtra("lat", 0);
				startaddress=data.getStringExtra("adrs");
				citycode=data.getStringExtra("citycode");
				tv_start_address_sqyc.setText(startaddress);
				IsClick();
				
				if(tv_end_address_sqyc.getText().length()!=0){
					ll_look_lx.setVisibility(View.VISIBLE);
					
					startPoint = new LatLonPoint(startlat, startlng);
					endPoint = new LatLonPoint(endlat, endtlng);
					searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault);
				}
				
			}
		}else if(resultCode==20){//终点地址回调方法
			// Choosing an end always shows the route link and searches again, using whatever start
			// coordinates are current.
			if(requestCode==200){
				endtlng=data.getDoubleExtra("lng", 0);
				endlat=data.getDoubleExtra("lat", 0);
				endaddress=data.getStringExtra("adrs");
				tv_end_address_sqyc.setText(endaddress);
				Endcitycode=data.getStringExtra("Endcitycode");
				ll_look_lx.setVisibility(View.VISIBLE);
				
				startPoint = new LatLonPoint(startlat, startlng);
				endPoint = new LatLonPoint(endlat, endtlng);
				searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault);
				IsClick();
			}
		}
	}
	
	/**
	 * 提交预约申请
	 */
	private void OrderApply() {
		
		// Keys are the server field names; distance and duration go in as empty strings if no
		// route has come back yet.
		Map<String, String> param = new HashMap<String, String>();

		param.put("StartLng", String.valueOf(startlng));
		param.put("StartLat", String.valueOf(startlat));
		param.put("StartAddr", startaddress);
		param.put("StartTime", tv_select_time_sqyc.getText().toString());
		param.put("EndLng", String.valueOf(endtlng));
		param.put("EndLat", String.valueOf(endlat));
		param.put("EndAddr", endaddress);
		param.put("TotalDistance", distance);
		param.put("TotalLong", duration);
		param.put("ReMark", et_ccly.getText().toString());
		param.put("OrderType", OrderType);
		param.put("BillType", BillType);
		param.put("ZipCode", citycode);
		param.put("EndZipCode", Endcitycode);
		// Logs the full request, addresses and reason text included, under the LoginActivity tag.
		Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
		String url = ApiConfig.getApiPostUrl("User/OrderApply");
		// The dialog is dismissed in both callbacks, so a failure in either path still closes it.
		getlDialog().show();
		Type classtype = new TypeToken<DataResult>() {}.getType();
		VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult>() {
			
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
					// On rescode "200" the server message is shown, then MyOrderActivity opens and
					// finish() takes this screen off the back stack; any other code shows only the
					// message.
					if("200".equals(response.getRescode())){
						ForumToast.show(response.getMsg());
						
						Intent intent = new Intent();
						intent.setClass(SqycActivity.this, MyOrderActivity.class);
						startActivity(intent);
						finish();
					}else{
						ForumToast.show(response.getMsg());
					}
				}
			}
		});
	}
	
	
	/**
	 * Sends a GET with no parameters and keeps only the booking time span from the reply.
	 */
	private void GetSysSettingParaTask() {
		Map<String, String> param = new HashMap<String, String>();
		Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
		String url = ApiConfig.getApiGetUrl("Common/GetSysSettingPara", param);
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<SysSettingParaInfo>>() {}.getType();
		VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<SysSettingParaInfo>>() {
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
					public void onResponse(DataResult<SysSettingParaInfo> response) {
						getlDialog().dismiss();
						if (response != null) {
							if("200".equals(response.getRescode())){
								// A blank or null span leaves ordertimespan at its previous value,
								// which on first load is still empty.
								if(response.getData().getOrdertimespan()!=null && response.getData().getOrdertimespan().length()>0){
									ordertimespan=response.getData().getOrdertimespan();
									System.out.println("ordertimespan===123123=>"+ordertimespan);
								}
							}else{
								ForumToast.show(response.getMsg());
							}
						}
					}
				});
	}
	
	
	
}
