/*
 * Shows one order's details to a dispatcher and lets them assign a car and driver before
 * submitting the dispatch. onCreate reads the order id and screen mode from the launching intent
 * and builds the view references. GetOrderDetails then fetches the order and turns each section on
 * or off according to its state, order type, bill type and refusal flag. Car and driver picks go
 * through DriverChooseActivity, and onActivityResult stores the returned CarId and DriverId,
 * enabling the dispatch button once a car and a driver are known. OrderSend posts those ids with
 * the loaded order's id and number, broadcasts "OrderAudit" on success and closes the screen.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.DriverInfo;
import com.belrimex.modle.OrderDetailInfo;
import com.belrimex.modle.OrderExtrasInfo;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyListView;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDispatchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Order id from the "id" intent extra; GetOrderDetails sends it as the Id query parameter.
	 */
	String id = "";

	TextView tv_orderid_myorderlist;
	TextView tv_orderstate_myorderlist;
	TextView tv_time_myorderlist;
	TextView tv_type_myorderlist;
	TextView tv_startaddress_myorderlist;
	TextView tv_endaddress_myorderlist;
	LinearLayout ll_car_orderdetail;
	ImageView iv_carxian_orderdetail;
	TextView tv_car_orderdetail;
	TextView tv_carnum_orderdetail;
	// 车辆原因
	TextView tv_ccly_orderdetail;
	LinearLayout ll_bhyy_orderdetail;
	TextView tv_bhyy_orderdetail;
	TextView tv_bhyy1_orderdetail;
	ImageView iv_phone_orderdetail;
	LinearLayout ll_an_orderdetail;
	ImageView iv_an_orderdetail;
	TextView tv_qxxc_orderdetail;
	TextView tv_mscf_orderdetail;
	CommonAdapter commAdapter;
	LinearLayout ll_fjh_orderdetail;
	// 公里耗时费
	LinearLayout ll_glhs_fjh;
	TextView tv_glhs_fjh;
	TextView tv_xcmoney_fjh;
	// 附加单
	Spinner fjh_spinner;
	EditText et_money_fjh;
	ImageView iv_addpic_fjh;
	ImageView iv_showpic_fjh;
	ImageView iv_addlist_fjh;
	LinearLayout ll_addlist_fjh;
	MyListView mlv_list_fjh;
	TextView tv_totlemoney_fjh;
	LinearLayout ll_fjh;
	LinearLayout ll_xcf_word;
	// 选择车
	LinearLayout ll_carinfo_orderdetail;
	TextView tv_cph_orderdetail;
	TextView tv_cartype_orderdetail;
	TextView tv_sjname_orderdetail;
	TextView tv_carphone_orderdetail;
	LinearLayout ll_sj_orderdetail;
	// 选择车
	LinearLayout ll_xzc_orderdetail;
	LinearLayout ll_xzsj_orderdetail;
	LinearLayout ll_xsc_orderdetail;
	LinearLayout ll_xz_orderdetail;

	private static String protraitPath;
	String path;
	private PopupWindow popupwindow;
	Double startLng1;
	Double startLat1;
	String newCityCode;
	String newEndAddress;
	String newEndCityCode;
	Double newEndLat;
	Double newEndLng;
	String totalDistance;
	String totalLong;
	Uri uri;
	String imageurl = "";
	String PhotoPath = "";
	ArrayList<OrderExtrasInfo> Extraslist = new ArrayList<OrderExtrasInfo>();
	String Remark = "";
	protected final int PICTYPE_CAMERA = 10;
	protected final int PICTYPE_LIB = 20;
	private static final int PHOTO_CLIP = 2; // 裁剪
	/**
	 * Labels for extra-charge kinds: none, parking, tolls, fuel, other.
	 */
	private static final String[] fjh = { "无", "停车费", "过路费", "加油费", "其他" };
	private ArrayAdapter<String> adapter;
	private static final String FILE_SAVEPATH = BaseConstants.CACHE_SAVE_IMG_PATH;
	/**
	 * Last successfully loaded order. It stays null until a details response with code "200"
	 * arrives, and both the call button and OrderSend read from it.
	 */
	OrderDetailInfo orderDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);

		// Keeps the soft keyboard hidden when the screen opens, even though the layout holds an
		// editable amount field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		id = this.getIntent().getStringExtra("id");
		// type must be set before initView, which picks the title by calling equals on it, so a
		// launch without a "type" extra is not expected.
		type = this.getIntent().getStringExtra("type");

		initView();
		// Runs after initView because the response callback writes into the view fields looked up
		// there.
		GetOrderDetails();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Screen mode from the intent. "auditorder" titles the screen as a trip review and any other
	 * value as trip dispatch. This initializer runs before onCreate, which then overwrites it.
	 */
	String type = "";

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setText("分享");
		// The share action starts hidden; GetOrderDetails shows it only for confirmed (state "9")
		// private-car orders.
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		if (type.equals("auditorder")) {
			titlebar_name.setText("行程审核");
		} else {
			titlebar_name.setText("行程派单");
		}
		titlebar_left.setOnClickListener(this);
		tv_orderid_myorderlist = (TextView) findViewById(R.id.tv_orderid_myorderlist);
		tv_orderstate_myorderlist = (TextView) findViewById(R.id.tv_orderstate_myorderlist);
		tv_time_myorderlist = (TextView) findViewById(R.id.tv_time_myorderlist);
		tv_type_myorderlist = (TextView) findViewById(R.id.tv_type_myorderlist);
		tv_startaddress_myorderlist = (TextView) findViewById(R.id.tv_startaddress_myorderlist);
		tv_endaddress_myorderlist = (TextView) findViewById(R.id.tv_endaddress_myorderlist);
		ll_car_orderdetail = (LinearLayout) findViewById(R.id.ll_car_orderdetail);
		iv_carxian_orderdetail = (ImageView) findViewById(R.id.iv_carxian_orderdetail);
		iv_phone_orderdetail = (ImageView) findViewById(R.id.iv_phone_orderdetail);

		iv_phone_orderdetail.setOnClickListener(this);
		tv_car_orderdetail = (TextView) findViewById(R.id.tv_car_orderdetail);
		tv_carnum_orderdetail = (TextView) findViewById(R.id.tv_carnum_orderdetail);
		tv_ccly_orderdetail = (TextView) findViewById(R.id.tv_ccly_orderdetail);
		ll_bhyy_orderdetail = (LinearLayout) findViewById(R.id.ll_bhyy_orderdetail);
		tv_bhyy_orderdetail = (TextView) findViewById(R.id.tv_bhyy_orderdetail);
		tv_bhyy1_orderdetail = (TextView) findViewById(R.id.tv_bhyy1_orderdetail);
		ll_an_orderdetail = (LinearLayout) findViewById(R.id.ll_an_orderdetail);
		iv_an_orderdetail = (ImageView) findViewById(R.id.iv_an_orderdetail);
		tv_qxxc_orderdetail = (TextView) findViewById(R.id.tv_qxxc_orderdetail);
		tv_mscf_orderdetail = (TextView) findViewById(R.id.tv_mscf_orderdetail);
		tv_qxxc_orderdetail.setOnClickListener(this);
		tv_mscf_orderdetail.setOnClickListener(this);
		ll_fjh_orderdetail = (LinearLayout) findViewById(R.id.ll_fjh_orderdetail);
		ll_glhs_fjh = (LinearLayout) findViewById(R.id.ll_glhs_fjh);
		ll_glhs_fjh.setOnClickListener(this);
		tv_xcmoney_fjh = (TextView) findViewById(R.id.tv_xcmoney_fjh);
		tv_totlemoney_fjh = (TextView) findViewById(R.id.tv_totlemoney_fjh);
		ll_fjh = (LinearLayout) findViewById(R.id.ll_fjh);
		ll_xcf_word = (LinearLayout) findViewById(R.id.ll_xcf_word);
		tv_glhs_fjh = (TextView) findViewById(R.id.tv_glhs_fjh);
		fjh_spinner = (Spinner) findViewById(R.id.fjh_spinner);
		et_money_fjh = (EditText) findViewById(R.id.et_money_fjh);
		iv_addpic_fjh = (ImageView) findViewById(R.id.iv_addpic_fjh);
		iv_showpic_fjh = (ImageView) findViewById(R.id.iv_showpic_fjh);
		iv_addlist_fjh = (ImageView) findViewById(R.id.iv_addlist_fjh);
		iv_addpic_fjh.setOnClickListener(this);
		iv_showpic_fjh.setOnClickListener(this);
		iv_addlist_fjh.setOnClickListener(this);
		ll_addlist_fjh = (LinearLayout) findViewById(R.id.ll_addlist_fjh);
		mlv_list_fjh = (MyListView) findViewById(R.id.mlv_list_fjh);
		ll_xzc_orderdetail = (LinearLayout) findViewById(R.id.ll_xzc_orderdetail);
		ll_xsc_orderdetail = (LinearLayout) findViewById(R.id.ll_xsc_orderdetail);
		tv_cph_orderdetail = (TextView) findViewById(R.id.tv_cph_orderdetail);
		tv_cartype_orderdetail = (TextView) findViewById(R.id.tv_cartype_orderdetail);
		tv_sjname_orderdetail = (TextView) findViewById(R.id.tv_sjname_orderdetail);
		tv_carphone_orderdetail = (TextView) findViewById(R.id.tv_carphone_orderdetail);
		ll_carinfo_orderdetail = (LinearLayout) findViewById(R.id.ll_carinfo_orderdetail);
		ll_sj_orderdetail = (LinearLayout) findViewById(R.id.ll_sj_orderdetail);
		ll_xzsj_orderdetail = (LinearLayout) findViewById(R.id.ll_xzsj_orderdetail);
		ll_xz_orderdetail = (LinearLayout) findViewById(R.id.ll_xz_orderdetail);
		// The empty chooser row is shown first; onActivityResult swaps it for the selected-car
		// panel.
		ll_xz_orderdetail.setVisibility(View.VISIBLE);
		ll_xzc_orderdetail.setOnClickListener(this);
		ll_carinfo_orderdetail.setOnClickListener(this);
		ll_sj_orderdetail.setOnClickListener(this);
		ll_xzsj_orderdetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		// Dials the driver directly with ACTION_CALL, which needs the CALL_PHONE permission;
		// orderDetailInfo must already be loaded or this line fails.
		case R.id.iv_phone_orderdetail:
			// 去打电话
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + orderDetailInfo.getDriverPhone());
			callIntent.setData(data);
			startActivity(callIntent);
			break;
		// The dispatch button only reaches here while clickable. In state "2" it stays disabled
		// until onActivityResult has a usable car and driver.
		case R.id.tv_qxxc_orderdetail:
			// 派单
			OrderSend();
			break;
		// Tapping the filled-in car panel reopens the car picker so the choice can be changed. It
		// uses the same request code 30 and "car" type as the empty car chooser.
		case R.id.ll_carinfo_orderdetail:
			intent.setClass(OrderDispatchActivity.this,
					DriverChooseActivity.class);
			intent.putExtra("type", "car");
			startActivityForResult(intent, 30);
			break;
		// The filled-in driver row likewise reopens the driver picker with request code 40.
		case R.id.ll_sj_orderdetail:
			intent.setClass(OrderDispatchActivity.this,
					DriverChooseActivity.class);
			intent.putExtra("type", "driver");
			startActivityForResult(intent, 40);
			break;
		case R.id.ll_xzc_orderdetail:
			// 选择车
			intent.setClass(OrderDispatchActivity.this,
					DriverChooseActivity.class);
			intent.putExtra("type", "car");
			startActivityForResult(intent, 30);
			break;
		case R.id.ll_xzsj_orderdetail:
			// 选择司机
			intent.setClass(OrderDispatchActivity.this,
					DriverChooseActivity.class);
			intent.putExtra("type", "driver");
			startActivityForResult(intent, 40);
			break;
		default:
			break;

		}
	}

	/**
	 * Id of the chosen car. It stays empty until a car result arrives and is sent as CarId by
	 * OrderSend.
	 */
	String CarId = "";
	/**
	 * Driver id, set either from a car result (that car's driver, or empty) or from a driver
	 * result; sent as DriverId.
	 */
	String DriverId = "";

	/**
	 * Branches on resultCode, not requestCode, so DriverChooseActivity must finish with result
	 * code 30 for a car and 40 for a driver. Any other code, including a cancel, changes nothing
	 * here. Both branches read the serialized "DriverInfo" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 30) {
			// Hides the empty choosers and shows the selected-car panel in their place.
			ll_xz_orderdetail.setVisibility(View.GONE);
			ll_xsc_orderdetail.setVisibility(View.VISIBLE);
			// 车辆详细信息
			DriverInfo driverInfo = (DriverInfo) data
					.getSerializableExtra("DriverInfo");
			tv_cph_orderdetail.setText(driverInfo.getPlateNumber());
			tv_cartype_orderdetail.setText(driverInfo.getModelName());
			tv_sjname_orderdetail.setText(driverInfo.getDriverName());
			tv_carphone_orderdetail.setText(driverInfo.getDriverPhone());
			CarId = driverInfo.getId();
			// A car with no assigned driver yields an empty DriverId instead of null, so the
			// equals check below cannot fail on it.
			if (driverInfo.getDriverId() != null) {
				DriverId = driverInfo.getDriverId();
			} else {
				DriverId = "";
			}
			// Choosing a car enables dispatch only when the car brings a driver. For example, a
			// car whose driver id is null leaves the button grey and unclickable until a driver
			// result fills DriverId.
			if (DriverId.equals("")) {
				tv_qxxc_orderdetail.setClickable(false);
				tv_qxxc_orderdetail.setBackgroundResource(R.drawable.xuanze_hui);
			} else {
				tv_qxxc_orderdetail.setClickable(true);
				tv_qxxc_orderdetail.setBackgroundResource(R.drawable.xuanze_lv);
			}

		}
		// A driver choice updates only the driver name and phone; the plate and model keep the
		// last car choice.
		if (resultCode == 40) {
			ll_xz_orderdetail.setVisibility(View.GONE);
			ll_xsc_orderdetail.setVisibility(View.VISIBLE);
			DriverInfo driverInfo = (DriverInfo) data
					.getSerializableExtra("DriverInfo");
			tv_sjname_orderdetail.setText(driverInfo.getDriverName());
			tv_carphone_orderdetail.setText(driverInfo.getDriverPhone());
			DriverId = driverInfo.getDriverId();
			// With no car chosen yet the button is left unchanged. Once a car id exists, this
			// driver choice turns dispatch on.
			if (CarId.equals("")) {

			} else {
				tv_qxxc_orderdetail.setClickable(true);
				tv_qxxc_orderdetail.setBackgroundResource(R.drawable.xuanze_lv);
			}

		}
	}

	/**
	 * Fetches the order by id with a GET request and, on a "200" result, fills every section of
	 * the screen from it. The loading dialog is shown before the request and dismissed in both
	 * callbacks.
	 */
	private void GetOrderDetails() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("Id", id);

		// Logs the request parameters as JSON under the tag "LoginActivity".
		Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
		String url = ApiConfig.getApiGetUrl("Common/GetOrderDetails",
				param);
		getlDialog().show();
		// The anonymous TypeToken subclass keeps the generic argument, so the reply is parsed into
		// a DataResult carrying an OrderDetailInfo.
		Type classtype = new TypeToken<DataResult<OrderDetailInfo>>() {
		}.getType();
		VolleyUtil.getObjectApi(url, classtype, true,
				new ResponseListener<DataResult<OrderDetailInfo>>() {
					public void onErrorResponse(VolleyError error) {
						getlDialog().dismiss();

						// Separates having no connectivity from a failed request, so the toast
						// tells the user which one happened.
						if (!NetworkUtils.isNetworkAvailable()) {
							ForumToast
									.show(getString(R.string.hint_NoNetwork));
						} else {
							ForumToast.show("网络请求失败，请重试");
						}
					}

					public void onResponse(DataResult<OrderDetailInfo> response) {
						getlDialog().dismiss();
						// A null response is ignored apart from dismissing the dialog.
						if (response != null) {
							if ("200".equals(response.getRescode())) {

								// Stored first so the call button and OrderSend can use it once
								// the screen is filled.
								orderDetailInfo = response.getData();
								tv_orderid_myorderlist.setText("订单号："
										+ response.getData().getOrderNum());
								tv_time_myorderlist.setText(response.getData()
										.getStartTime());
								tv_startaddress_myorderlist
										.setText(response.getData()
												.getStartAddr());
								tv_endaddress_myorderlist
										.setText(response.getData()
												.getEndAddr());
								// Coordinates are parsed only when present, so a missing or empty
								// value leaves startLng1 and startLat1 null. A non-numeric value
								// makes Double.valueOf throw NumberFormatException.
								if (orderDetailInfo.getStartLng() != null
										&& orderDetailInfo.getStartLng()
												.length() > 0) {
									startLng1 = Double
											.valueOf(orderDetailInfo.getStartLng());
								}
								if (orderDetailInfo.getStartLat() != null
										&& orderDetailInfo.getStartLat()
												.length() > 0) {
									startLat1 = Double
											.valueOf(orderDetailInfo.getStartLat());
								}
								// OrderType codes: "0" company car, "1" private car for business,
								// "2" rental car. Any other value leaves the type label as laid
								// out.
								if (response.getData().getOrderType()
										.equals("0")) {
									tv_type_myorderlist.setText("公车公用");
								} else if (response.getData().getOrderType()
										.equals("1")) {
									tv_type_myorderlist.setText("私车公用");
								} else if (response.getData().getOrderType()
										.equals("2")) {
									tv_type_myorderlist.setText("租车公用");
								}
								response.getData().getState();
								// The state label first receives the order number; states not
								// matched below, for example "4" or "7", keep showing it.
								tv_orderstate_myorderlist
										.setText(response.getData()
												.getOrderNum());
								// Each state code picks a label and a colour: 0 cancelled, 1
								// applying, 2 approved, 3 accepted, 5 in progress, 6 departing, 8
								// ended, 9 confirmed, 10 completed.
								if (response.getData().getState().equals("0")) {

									// IsRefuse "1" marks a cancellation caused by a rejected
									// review. "2" plays the same role for completed orders in
									// state "10".
									if (response.getData().getIsRefuse()
											.equals("1")) {
										tv_orderstate_myorderlist
												.setText("已取消(审核驳回)");
									} else {
										tv_orderstate_myorderlist
												.setText("已取消");
									}
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.hui));
								} else if (response.getData().getState()
										.equals("1")) {
									tv_orderstate_myorderlist.setText("申请中");
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.red));
								} else if (response.getData().getState()
										.equals("2")) {
									tv_orderstate_myorderlist.setText("已审核");
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.green));
								} else if (response.getData().getState()
										.equals("3")) {
									tv_orderstate_myorderlist.setText("已接单");
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.wblue));
								} else if (response.getData().getState()
										.equals("5")) {
									tv_orderstate_myorderlist.setText("进行中");
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.orange));
								} else if (response.getData().getState()
										.equals("6")) {
									tv_orderstate_myorderlist.setText("出发中");
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.purple));
								} else if (response.getData().getState()
										.equals("8")) {
									tv_orderstate_myorderlist.setText("已结束");
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.hui));
								} else if (response.getData().getState()
										.equals("9")) {
									tv_orderstate_myorderlist.setText("已确认");
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.hui));
									// The share action appears only for confirmed private-car
									// orders.
									if (response.getData().getOrderType()
											.equals("1")) {
										titlebar_right
												.setVisibility(View.VISIBLE);
									} else {
										titlebar_right
												.setVisibility(View.INVISIBLE);
									}
								} else if (response.getData().getState()
										.equals("10")) {
									if (response.getData().getIsRefuse()
											.equals("2")) {
										tv_orderstate_myorderlist
												.setText("已完成(审核驳回)");
									} else {
										tv_orderstate_myorderlist
												.setText("已完成");
									}
									tv_orderstate_myorderlist
											.setTextColor(getResources()
													.getColor(R.color.hui));
								}
								// 操作按钮
								if (response.getData().getState().equals("0")
										|| response.getData().getState()
												.equals("9")
										|| response.getData().getState()
												.equals("10")) {
									// States 0, 9 and 10 hide the whole action bar. Every other
									// state first hides both buttons and the arrow, then re-shows
									// only what that state allows.
									ll_an_orderdetail.setVisibility(View.GONE);
								} else {
									ll_an_orderdetail.setVisibility(View.VISIBLE);
									tv_qxxc_orderdetail
											.setVisibility(View.GONE);
									tv_mscf_orderdetail
											.setVisibility(View.GONE);
									iv_an_orderdetail.setVisibility(View.GONE);

									if (response.getData().getState()
											.equals("1")) {
										// In state "1" the button shows its layout text and keeps
										// the clickable flag set by its listener.
										tv_qxxc_orderdetail
												.setVisibility(View.VISIBLE);

									} else if (response.getData().getState()
											.equals("2")) {
										tv_qxxc_orderdetail
												.setVisibility(View.VISIBLE);
										// In state "2" the button becomes the dispatch action. It
										// is disabled here, and only onActivityResult re-enables
										// it once a car with a driver, or a car and then a driver,
										// has been chosen.
										tv_qxxc_orderdetail.setText("派单");
										tv_qxxc_orderdetail
												.setClickable(false);
									} else if (response.getData().getState()
											.equals("3")) {
										// In state "3" the depart button appears only for
										// private-car orders or company-car self-drive orders
										// (BillType "1"). A company car with a driver gets no
										// button.
										if (response.getData().getOrderType()
												.equals("1")) {
											// 私车公用直接显示
											tv_mscf_orderdetail
													.setVisibility(View.VISIBLE);
											tv_mscf_orderdetail
													.setText("马上出发");

										} else if (response.getData()
												.getOrderType().equals("0")
												&& response.getData()
														.getBillType()
														.equals("1")) {
											// 公车公用自驾直接显示
											tv_mscf_orderdetail
													.setVisibility(View.VISIBLE);
											tv_mscf_orderdetail
													.setText("马上出发");
										}
									} else if (response.getData().getState()
											.equals("5")
											|| response.getData().getState()
													.equals("6")) {
										// States "5" and "6" reuse the same button to offer the
										// details view.
										tv_mscf_orderdetail
												.setVisibility(View.VISIBLE);
										tv_mscf_orderdetail
												.setText("查看详情");
									} else if (response.getData().getState()
											.equals("8")) {
										// 如果是私车公用或者公车的自驾
										if (response.getData().getOrderType()
												.equals("1")) {
											// 私车公用直接显示

											tv_mscf_orderdetail
													.setVisibility(View.VISIBLE);
											tv_mscf_orderdetail
													.setText("确认行程");
										} else if (response.getData()
												.getOrderType().equals("0")
												&& response.getData()
														.getBillType()
														.equals("1")) {
											// 公车公用自驾直接显示
											tv_mscf_orderdetail
													.setVisibility(View.VISIBLE);
											tv_mscf_orderdetail
													.setText("确认行程");
										}
									}
								}
								// 附加单
								if (response.getData().getState().equals("6")
										|| response.getData().getState()
												.equals("8")
										|| response.getData().getState()
												.equals("9")
										|| response.getData().getState()
												.equals("10")) {
									// The extras section appears for states 6, 8, 9 and 10.
									// Distance, duration and average speed are joined into one
									// line, e.g. "12公里，耗时30分钟,平均时速24公里".
									ll_fjh_orderdetail
											.setVisibility(View.VISIBLE);
									ll_glhs_fjh.setVisibility(View.VISIBLE);
									tv_glhs_fjh.setText(response.getData()
											.getRealDistance()
											+ "公里，耗时"
											+ response.getData().getRealLong()
											+ "分钟,平均时速"
											+ response.getData().getAvgSpeed()
											+ "公里");
									tv_xcmoney_fjh
											.setText("￥"
													+ response.getData()
															.getDistancePrice());
									// While departing (state "6") the distance row and the
									// trip-fee caption are hidden, leaving the rest of the section
									// visible.
									if (response.getData().getState()
											.equals("6")) {
										ll_glhs_fjh.setVisibility(View.GONE);
										ll_xcf_word.setVisibility(View.GONE);
									}
									if (response.getData().getState()
											.equals("8")) {

										// State "8" hides the extras list and the total first. It
										// then re-shows the list and the add row only for the same
										// two order kinds that get the confirm button.
										ll_fjh.setVisibility(View.GONE);
										tv_totlemoney_fjh
												.setVisibility(View.GONE);
										if (response.getData().getOrderType()
												.equals("1")) {
											// 私车公用则有附加单
											ll_fjh.setVisibility(View.VISIBLE);
											ll_addlist_fjh
													.setVisibility(View.VISIBLE);
										} else if (response.getData()
												.getOrderType().equals("0")
												&& response.getData()
														.getBillType()
														.equals("1")) {
											// 公车公用自驾也有附加单
											ll_fjh.setVisibility(View.VISIBLE);
											ll_addlist_fjh
													.setVisibility(View.VISIBLE);
										}

									} else if (response.getData().getState()
											.equals("9")
											|| response.getData().getState()
													.equals("10")) {
										ll_fjh.setVisibility(View.VISIBLE);
										tv_totlemoney_fjh
												.setVisibility(View.VISIBLE);
										// Total is the distance price plus the extra money, both
										// parsed from strings; e.g. "35.5" and "10" give 45.5,
										// shown as "总计:￥45.5". A missing or non-numeric value
										// makes Double.valueOf throw.
										double totleprice = Double
												.valueOf(response.getData()
														.getDistancePrice())
												+ Double.valueOf(response
														.getData()
														.getExtraMoney());
										tv_totlemoney_fjh
												.setText("总计:￥"
														+ totleprice);
										// In states "9" and "10" the add row is hidden and the
										// recorded extras are only listed.
										ll_addlist_fjh.setVisibility(View.GONE);
										if (response.getData()
												.getOrderExtras() != null
												&& response.getData()
														.getOrderExtras()
														.size() != 0) {
											// Each row shows the extra's remark, its amount after
											// a currency sign, and its photo when PhotoPath is
											// non-empty. The photo URL is ApiConfig.urlImageSource
											// followed by that path.
											CommonAdapter<OrderExtrasInfo> commAdapter = new CommonAdapter<OrderExtrasInfo>(
													OrderDispatchActivity.this,
													response.getData()
															.getOrderExtras(),
													R.layout.item_fjh) {
												@Override
												public void convert(
														ViewHolder helper,
														OrderExtrasInfo item) {
													helper.setText(
															R.id.tv_type_fjh,
															item.getRemark());
													helper.setText(
															R.id.tv_money_fjh,
															"￥"
																	+ item.getAmount());
													ImageView iv_pic_fjh = helper
															.getView(R.id.iv_pic_fjh);
													if (item.getPhotoPath() != null
															&& !item.getPhotoPath()
																	.equals("")) {
														iv_pic_fjh
																.setVisibility(View.VISIBLE);
														imageLoader
																.displayImage(
																		ApiConfig.urlImageSource
																				+ item.getPhotoPath(),
																		iv_pic_fjh,
																		options1);
													} else {
														// A row without a photo makes the image invisible
														// rather than gone, so every row keeps the same
														// layout. Loading "" clears any picture a reused row
														// view may still hold.
														iv_pic_fjh
																.setVisibility(View.INVISIBLE);
														imageLoader
																.displayImage(
																		"",
																		iv_pic_fjh,
																		options1);
													}

												}
											};
											mlv_list_fjh.setAdapter(commAdapter);

										} else {
											// A missing or empty extras list clears the adapter so
											// no earlier rows stay on screen.
											mlv_list_fjh.setAdapter(null);
										}

									}

								}

								// The refusal reason box is shown for either refusal flag and
								// hidden otherwise.
								if (response.getData().getIsRefuse()
										.equals("1")
										|| response.getData().getIsRefuse()
												.equals("2")) {
									ll_bhyy_orderdetail
											.setVisibility(View.VISIBLE);
									tv_bhyy_orderdetail.setText(response
											.getData().getRefuseRemark());
								} else {
									ll_bhyy_orderdetail.setVisibility(View.GONE);
								}

								// The car line depends on order type. It is hidden for private
								// cars and filled for company cars; for any other type it is shown
								// only from state "3" onward.
								if (response.getData().getOrderType()
										.equals("1")) {
									// 私车公用

									ll_car_orderdetail.setVisibility(View.GONE);

								} else if (response.getData().getOrderType()
										.equals("0")) {
									// 公车公用
									ll_car_orderdetail
											.setVisibility(View.VISIBLE);
									// Before a car is assigned (states 0, 1, 2) only the bill kind
									// is shown: BillType "0" means with driver and anything else
									// means self-drive. The plate, car icon and call button are
									// hidden.
									if (response.getData().getState()
											.equals("0")
											|| response.getData().getState()
													.equals("1")
											|| response.getData().getState()
													.equals("2")) {
										iv_phone_orderdetail
												.setVisibility(View.GONE);
										tv_carnum_orderdetail
												.setVisibility(View.GONE);
										iv_carxian_orderdetail
												.setVisibility(View.GONE);
										if (response.getData().getBillType()
												.equals("0")) {
											tv_car_orderdetail
													.setText("有司机");
										} else {
											tv_car_orderdetail.setText("自驾");

										}
									} else {
										tv_carnum_orderdetail
												.setVisibility(View.VISIBLE);
										iv_carxian_orderdetail
												.setVisibility(View.VISIBLE);
										tv_carnum_orderdetail
												.setText(response.getData()
														.getPlateNumber());
										// Once a car is assigned, the call button and driver name
										// appear only for BillType "0"; self-drive orders show the
										// plate without a phone.
										if (response.getData().getBillType()
												.equals("0")) {
											iv_phone_orderdetail
													.setVisibility(View.VISIBLE);
											tv_car_orderdetail
													.setText("司机："
															+ response
																	.getData()
																	.getDriverName());
										} else {
											iv_phone_orderdetail
													.setVisibility(View.GONE);
											tv_car_orderdetail.setText("自驾");

										}
									}

								} else {
									// 租车公用
									if (response.getData().getState()
											.equals("0")
											|| response.getData().getState()
													.equals("1")
											|| response.getData().getState()
													.equals("2")) {
										ll_car_orderdetail
												.setVisibility(View.GONE);
									} else {
										// For rental and other non-company orders from state "3"
										// onward, the plate, driver name and call button are
										// always shown.
										ll_car_orderdetail
												.setVisibility(View.VISIBLE);
										tv_carnum_orderdetail
												.setVisibility(View.VISIBLE);
										iv_carxian_orderdetail
												.setVisibility(View.VISIBLE);
										iv_phone_orderdetail
												.setVisibility(View.VISIBLE);
										tv_carnum_orderdetail
												.setText(response.getData()
														.getPlateNumber());
										tv_car_orderdetail.setText("司机："
												+ response.getData()
														.getDriverName());
									}

								}
								// Fills the trip-reason field with the order's remark.
								tv_ccly_orderdetail.setText(response.getData()
										.getRemark());

							} else {
								// Non-200 codes show the server message, and codes 401 and 402
								// also send the user to login through BaseConstants.gotologin.
								ForumToast.show(response.getMsg());
								if ("401".equals(response.getRescode())
										|| "402".equals(response.getRescode())) {
									BaseConstants
											.gotologin(OrderDispatchActivity.this);
								}
							}
						}

					}
				});
	}

	/**
	 * Posts the dispatch with the order id and number from orderDetailInfo, which must be loaded.
	 * CarId and DriverId are whatever onActivityResult last stored, or empty strings if nothing
	 * was picked.
	 */
	private void OrderSend() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("Id", orderDetailInfo.getId());
		param.put("OrderNum", orderDetailInfo.getOrderNum());
		param.put("CarId", CarId);
		param.put("DriverId", DriverId);

		Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
		// The POST url carries no query map; the parameters are handed to postObjectApi
		// separately.
		String url = ApiConfig.getApiPostUrl("User/OrderSend");
		getlDialog().show();
		// The raw DataResult type is enough because only the reply's code and message are read.
		Type classtype = new TypeToken<DataResult>() {
		}.getType();
		VolleyUtil.postObjectApi(url, param, classtype,
				new ResponseListener<DataResult>() {
					public void onErrorResponse(VolleyError error) {
						getlDialog().dismiss();

						if (!NetworkUtils.isNetworkAvailable()) {
							ForumToast
									.show(getString(R.string.hint_NoNetwork));
						} else {
							ForumToast.show("网络请求失败，请重试");
						}
					}

					public void onResponse(DataResult response) {
						getlDialog().dismiss();
						if (response != null) {
							if ("200".equals(response.getRescode())) {
								ForumToast.show(response.getMsg());
								// The "OrderAudit" broadcast lets registered receivers refresh
								// after a dispatch; the screen then closes.
								Intent intent = new Intent("OrderAudit");
								sendBroadcast(intent);
								finish();
							} else {
								ForumToast.show(response.getMsg());
								if ("401".equals(response.getRescode())
										|| "402".equals(response.getRescode())) {
									BaseConstants
											.gotologin(OrderDispatchActivity.this);
								}
							}
						}
					}
				});
	}

}
