/*
 * Shows one trip order, fetched by id, and runs its actions: cancel, audit, start, opening the
 * live route, and adding expense entries with receipt photos after the trip ends. GetOrderDetails
 * fills every view and stores orderDetailInfo, which the click handlers, the spinner listener and
 * the POST methods read afterwards, so they depend on a successful detail load. Receipt photos
 * arrive from the camera through onActivityResult or from a "selectpic1" broadcast; they are
 * compressed and then uploaded by ImgUploadTasK, which writes the server path into imageurl for
 * addfjh. Picking a new destination starts an AMap drive search, and its distance and duration are
 * sent with the expenses in OrderAddExtra.
 */
package com.belrimex.vbercluser.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.OrderDetailInfo;
import com.belrimex.modle.OrderExtrasInfo;
import com.belrimex.modle.ShareInfo;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyListView;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import overlay.DrivingRouteOverlay;

/**
 * 行程详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,RouteSearch.OnRouteSearchListener
{
	/**
	 * Views are bound once in initView; GetOrderDetails and the action handlers then switch their
	 * text and visibility according to the order state and order type.
	 */
	TextView tv_orderid_myorderlist,tv_orderstate_myorderlist,tv_time_myorderlist,tv_type_myorderlist;
	TextView tv_startaddress_myorderlist,tv_endaddress_myorderlist;
	LinearLayout ll_car_orderdetail;
	ImageView iv_carxian_orderdetail,iv_phone_orderdetail;
	TextView tv_car_orderdetail,tv_carnum_orderdetail,tv_ccly_orderdetail;
	LinearLayout ll_bhyy_orderdetail;
	TextView tv_bhyy_orderdetail,tv_bhyy1_orderdetail;
	LinearLayout ll_an_orderdetail;
	TextView tv_qxxc_orderdetail,tv_mscf_orderdetail;
	ImageView iv_an_orderdetail;
	
	LinearLayout ll_bcsm_orderdetail;
	EditText et_bcsm_orderdetail;
	
	/**
	 * Expense section; GetOrderDetails shows ll_fjh_orderdetail only for states "6", "8", "9" and
	 * "10" and then toggles the inner rows by state and order type.
	 */
	LinearLayout ll_fjh_orderdetail;
	LinearLayout ll_glhs_fjh,ll_fjh,ll_addlist_fjh;
	MyListView mlv_list_fjh;
	TextView tv_glhs_fjh,tv_xcmoney_fjh,tv_totlemoney_fjh;
	
	/**
	 * The spinner's items come from one of the three expense arrays below, and the selected
	 * position indexes that same array in SpinnerSelectedListener to set Remark.
	 */
	Spinner fjh_spinner;
	ArrayAdapter<String> adapter;
	FrameLayout fl_showpic_fjh;
	EditText et_money_fjh;
	ImageView iv_addpic_fjh,iv_showpic_fjh,iv_del_fjh,iv_addlist_fjh;
	
	LinearLayout ll_xcf_word;
	//附加费
	private static final String[] extraExpenseTypes = {"无", "停车费", "过路费", "加油费", "其他"};
	//差旅费
	private static final String[] travelExpenseTypes = {"租车费", "停车费", "过路费", "加油费", "公交地铁", "火车票", "机票", "共享单车", "酒店餐饮", "酒店住宿", "其他"};
	/**
	 * Used for orderType "2" when either address differs from "未知地址"; travelExpenseTypes covers
	 * the case where both are "未知地址". GetOrderDetails and SpinnerSelectedListener must pick the
	 * array by the same rule, or a position maps to the wrong label: position 6 exists in the
	 * 11-item travel list but would run past the end of this 5-item list.
	 */
	private static final String[] rentalExpenseTypes = {"租车费", "停车费", "过路费", "加油费", "其他"};
	/**
	 * id comes from the launching intent and keys the detail and share requests. imageurl holds
	 * the server path returned by ImgUploadTasK, while path holds the local file shown in the
	 * preview. Both are cleared together when the photo is deleted, added to the list or its
	 * upload fails.
	 */
	String id="",imageurl="";
	OrderDetailInfo orderDetailInfo;
	InputMethodManager inputMethodManager;
	CommonAdapter commAdapter;
	/**
	 * Expense entries built by addfjh and not yet submitted. Gson serializes the list into the
	 * Extras parameter of OrderAddExtra, whose failure branches drop the last entry again. Once
	 * the list holds 5 entries, the add row is hidden.
	 */
	ArrayList<OrderExtrasInfo> Extraslist = new ArrayList<OrderExtrasInfo>();
	ArrayList<String> pathlist = new ArrayList<>();
	/**
	 * Label of the current spinner choice, written by SpinnerSelectedListener; when it is "无",
	 * addfjh(1) refuses to add an entry.
	 */
	String Remark ="";
	/**
	 * Request code that goToCamera passes to startActivityForResult and that onActivityResult
	 * matches.
	 */
	protected final int PICTYPE_CAMERA = 10;
	protected final int PICTYPE_LIB = 20;
	/**
	 * Local path of the picture being attached. It is set before the camera starts, replaced by
	 * the compressed file, and cleared when the entry is added, deleted or fails to upload.
	 */
	String path = "";
	Uri uri;

	private static final int PHOTO_CLIP = 2;
	private static String protraitPath;
	private static final String FILE_SAVEPATH = BaseConstants.CACHE_SAVE_IMG_PATH;
	
	/**
	 * Created in code in onCreate, with onCreate and onDestroy forwarded to it; it supplies aMap,
	 * which carries the drive-route overlay.
	 */
	private MapView mapView;
	private AMap aMap;
	private DriveRouteResult driveRouteResult;
	
	private PopupWindow popupwindow;
	/**
	 * Handles the "selectpic1" broadcast, which carries a picture path in the "url" extra. A null
	 * path, or one that resolves inside the app's own data directory, is dropped. Otherwise the
	 * preview frame is shown, the file is compressed when possible, and the resulting path is
	 * uploaded by ImgUploadTasK.
	 */
	BroadcastReceiver mListenerID = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String url = intent.getStringExtra("url");
			// Checking the resolved path keeps files under the app's data directory out of the
			// upload, whichever sender delivered the broadcast.
			if (url == null || isAppPrivateFile(url))
			{
				return;
			}
			path = url;
			iv_addpic_fjh.setVisibility(View.GONE);
			fl_showpic_fjh.setVisibility(View.VISIBLE);
			File file;
			try 
			{
				file = FileUtils.compressImg(new File(url));
				// An empty path from compressImg leaves the original file in path, and an
				// IOException also falls through, so the uncompressed original is uploaded.
				if (!file.getPath().equals("")) 
				{
					path = file.getPath();
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			} 
			new ImgUploadTasK().execute(path);
		}
	};
	/**
	 * Resolves both paths with getCanonicalPath, so "..", "." and symbolic links cannot make a
	 * file inside the data directory look like one outside it. It then matches the directory
	 * itself or anything below it. Appending File.separator stops a sibling such as dataDir +
	 * "_copy/a" from matching by prefix alone. If resolution throws, the path counts as private
	 * and the receiver ignores it.
	 */
	private boolean isAppPrivateFile(String filePath)
	{
		try
		{
			String canonical = new File(filePath).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
		} catch (IOException e)
		{
			return true;
		}
	}
	/**
	 * Reloads the whole screen through GetOrderDetails when the "orderdetail" action arrives.
	 */
	BroadcastReceiver mListenerID1 = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			GetOrderDetails();
		}
	};
	/**
	 * Does the same reload for the "Jpush" action; GetOrderDetails rebuilds every view from the
	 * fresh response.
	 */
	BroadcastReceiver mListenerID2 = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			GetOrderDetails();
		}
	};
	

	/**
	 * The order of steps matters. mapView must exist and receive onCreate before init reads
	 * mapView.getMap() and builds routeSearch. The "type" and "orderType" extras must be read
	 * before initView, which tests type with equals, so the launching intent has to carry both.
	 * GetOrderDetails runs last because its callback writes into the views bound in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		 mapView = new MapView(this);
		 mapView.onCreate(savedInstanceState);
		init();
		setBoardCast();
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		orderType = getIntent().getStringExtra("orderType");
		initView();
		GetOrderDetails();
	 
	}
	/**
	 * Each registerReceiver here is paired with an unregisterReceiver in onDestroy, so adding a
	 * receiver means adding both calls.
	 */
	private void setBoardCast() 
	{
		IntentFilter f = new IntentFilter();
		f.addAction("selectpic1");
		registerReceiver(mListenerID, f);
		//注册行程输入成功后发来的广播
		IntentFilter f1 = new IntentFilter();
		f1.addAction("orderdetail");
		registerReceiver(mListenerID1, f1);
		//注册取消行程后发来的广播
		IntentFilter f2 = new IntentFilter();
		f2.addAction("Jpush");
		registerReceiver(mListenerID2, f2);
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		 mapView.onDestroy();
		 // Removes the three receivers registered in setBoardCast; unregistering a receiver that
		 // was never registered throws IllegalArgumentException.
		 unregisterReceiver(mListenerID);
		 unregisterReceiver(mListenerID1);
		 unregisterReceiver(mListenerID2);
	}
	String orderType;
	String type;
	/**
	 * Binds every view and sets the title from type, where "auditorder" selects the audit title.
	 * It also installs EditInputFilter on the amount field. The share button starts invisible, and
	 * only GetOrderDetails shows it, for state "9".
	 */
	protected void initView() 
	{
		titlebar_name = ((TextView) findViewById(R.id.titlebar_name));
		titlebar_left = ((TextView) findViewById(R.id.titlebar_left));
		titlebar_right = ((TextView) findViewById(R.id.titlebar_right));
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setText("分享");
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		
		if(type.equals("auditorder")){
			titlebar_name.setText("行程审核");
		}else{
			titlebar_name.setText("我的行程");
		}
		titlebar_left.setOnClickListener(this);
		tv_orderid_myorderlist = ((TextView) findViewById(R.id.tv_orderid_myorderlist));
		tv_orderstate_myorderlist = ((TextView) findViewById(R.id.tv_orderstate_myorderlist));
	    tv_time_myorderlist = ((TextView) findViewById(R.id.tv_time_myorderlist));
	    tv_type_myorderlist = ((TextView) findViewById(R.id.tv_type_myorderlist));
	    tv_startaddress_myorderlist = ((TextView) findViewById(R.id.tv_startaddress_myorderlist));
	    tv_endaddress_myorderlist = ((TextView) findViewById(R.id.tv_endaddress_myorderlist));
	    ll_car_orderdetail = ((LinearLayout) findViewById(R.id.ll_car_orderdetail));
	    iv_carxian_orderdetail = ((ImageView) findViewById(R.id.iv_carxian_orderdetail));
	    iv_phone_orderdetail = ((ImageView) findViewById(R.id.iv_phone_orderdetail));
	    iv_phone_orderdetail.setOnClickListener(this);
	    tv_car_orderdetail = ((TextView) findViewById(R.id.tv_car_orderdetail));
	    tv_carnum_orderdetail = ((TextView) findViewById(R.id.tv_carnum_orderdetail));
	    tv_ccly_orderdetail = ((TextView) findViewById(R.id.tv_ccly_orderdetail));
	    ll_bhyy_orderdetail = ((LinearLayout) findViewById(R.id.ll_bhyy_orderdetail));
	    tv_bhyy_orderdetail = ((TextView) findViewById(R.id.tv_bhyy_orderdetail));
	    tv_bhyy1_orderdetail = ((TextView) findViewById(R.id.tv_bhyy1_orderdetail));
	    ll_an_orderdetail = ((LinearLayout) findViewById(R.id.ll_an_orderdetail));
	    iv_an_orderdetail = ((ImageView) findViewById(R.id.iv_an_orderdetail));
	   
	    tv_qxxc_orderdetail = ((TextView) findViewById(R.id.tv_qxxc_orderdetail));
	    tv_mscf_orderdetail = ((TextView) findViewById(R.id.tv_mscf_orderdetail));
	    tv_qxxc_orderdetail.setOnClickListener(this);
	    tv_mscf_orderdetail.setOnClickListener(this);
	    
	    ll_bcsm_orderdetail = ((LinearLayout) findViewById(R.id.ll_bcsm_orderdetail));
	    et_bcsm_orderdetail = ((EditText) findViewById(R.id.et_bcsm_orderdetail));
	    
	    ll_fjh_orderdetail = ((LinearLayout) findViewById(R.id.ll_fjh_orderdetail));
	    ll_glhs_fjh = ((LinearLayout) findViewById(R.id.ll_glhs_fjh));
	    ll_glhs_fjh.setOnClickListener(this);
	    tv_xcmoney_fjh = ((TextView) findViewById(R.id.tv_xcmoney_fjh));
	    tv_totlemoney_fjh = ((TextView) findViewById(R.id.tv_totlemoney_fjh));
	    ll_fjh = ((LinearLayout) findViewById(R.id.ll_fjh));
	    ll_xcf_word = ((LinearLayout) findViewById(R.id.ll_xcf_word));
	    tv_glhs_fjh = ((TextView) findViewById(R.id.tv_glhs_fjh));
	    fjh_spinner = ((Spinner) findViewById(R.id.fjh_spinner));
	    et_money_fjh = ((EditText) findViewById(R.id.et_money_fjh));
	    et_money_fjh.setFilters(new InputFilter[] {new EditInputFilter()});
	    iv_addpic_fjh = ((ImageView) findViewById(R.id.iv_addpic_fjh));
	    iv_showpic_fjh = ((ImageView) findViewById(R.id.iv_showpic_fjh));
	    iv_del_fjh = ((ImageView) findViewById(R.id.iv_del_fjh));
	    iv_addlist_fjh = ((ImageView) findViewById(R.id.iv_addlist_fjh));
	    fl_showpic_fjh = ((FrameLayout) findViewById(R.id.fl_showpic_fjh));
	    iv_addpic_fjh.setOnClickListener(this);
	    iv_showpic_fjh.setOnClickListener(this);
	    iv_addlist_fjh.setOnClickListener(this);
	    iv_del_fjh.setOnClickListener(this);
	    ll_addlist_fjh = ((LinearLayout) findViewById(R.id.ll_addlist_fjh));
	    mlv_list_fjh = ((MyListView) findViewById(R.id.mlv_list_fjh));
	   
	}
	
   @Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
	        // Fetches the share content only for its link, and GetShareContentTask1 opens that
	        // link in WebActivity.
	        case R.id.ll_glhs_fjh://查看里程核算
	    	    GetShareContentTask1();
	    	break;
			// A validated add: addfjh(1) refuses the "无" choice or an empty amount before
			// appending.
			case R.id.iv_addlist_fjh://添加附加费
				addfjh(1);
				break;
			case R.id.iv_phone_orderdetail://拨打电话
				// ACTION_CALL dials directly and needs the CALL_PHONE permission; it reads the
				// driver phone from the loaded orderDetailInfo.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + orderDetailInfo.getDriverPhone() + "");
				callIntent.setData(data);
				startActivity(callIntent);
				break;
			// Left action button: in audit mode it sends OpereteType "0", the button labelled 审核拒绝
			// in state "1"; otherwise it cancels the order.
			case R.id.tv_qxxc_orderdetail:
				if(type.equals("auditorder")){
					OrderAudit("0");
				}else{
					OrderCancel();
				}
				break;
	         case R.id.iv_addpic_fjh://添加图片
	        	 // Hides the keyboard first, then toggles the photo-source popup;
	        	 // initmPopupWindowView builds a new PopupWindow each time it opens.
	        	 inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
			     inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				 if (popupwindow!=null&&popupwindow.isShowing()) 
				 {
					popupwindow.dismiss();
				 }else
				 {
					initmPopupWindowView();
					popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);
				  }
				 break;
             // Previews the local file in path; it does nothing until a picture is attached.
             case R.id.iv_showpic_fjh://预览大图
            	 if(!path.equals(""))
            	 {
            		Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this, Activity_ImageScale.class);
					intent.putExtra("imageurl", path);
					startActivity(intent);
            	 }
            	 break;
             // Drops both the local picture and its uploaded server path, bringing back the
             // add-photo button.
             case R.id.iv_del_fjh://删除小图
            	 path = "";
				 imageurl = "";
				 iv_showpic_fjh.setImageBitmap(null);
				 iv_addpic_fjh.setVisibility(View.VISIBLE);
				 fl_showpic_fjh.setVisibility(View.GONE);
				 break;   	
             // These popup buttons are wired in initmPopupWindowView, and each one closes the
             // popup after acting.
             case R.id.popview_button1://拍照
            	 goToCamera();
            	 if (popupwindow!=null&&popupwindow.isShowing()) 
            	 {
            		 popupwindow.dismiss();
            	 }
            	 break;
             // Starts ImageListActivity with type "one1" and no request code, so nothing comes
             // back through onActivityResult.
             case R.id.popview_button2://从相册选择
             {
            	 Intent intent = new Intent();
            	 intent.setClass(this, ImageListActivity.class);
            	 intent.putExtra("type", "one1");
            	 startActivity(intent);
            	 if (popupwindow!=null&&popupwindow.isShowing()) 
            	 {
            		 popupwindow.dismiss();
            	 }
            	 break;
             }
             case R.id.popview_button3://取消
            	 if (popupwindow!=null&&popupwindow.isShowing()) 
            	 {
            		 popupwindow.dismiss();
            	 }
            	 break;
			// Title-bar back: when the screen was opened with type "Jpush", MainActivity is
			// started before this screen finishes; onKeyUp repeats this for the hardware back key.
			case R.id.titlebar_left:
				  if(type.equals("Jpush")){
					  Intent i = new Intent();
		    		  i.setClass(this, MainActivity.class);
		    		  startActivity(i);
				   }
				  finish();
				  break;
			// The right action button's meaning depends on the state. In audit mode it approves
			// with OpereteType "1". State "3" starts the trip. States "5" and "6" open the live
			// map, using MapGoingOneActivity when both end coordinates parse to 0.0. State "8"
			// submits the expenses.
			case R.id.tv_mscf_orderdetail:
				if(type.equals("auditorder")){
					OrderAudit("1");
				}else{
					Intent intent = new Intent();
					if(orderDetailInfo.getState().equals("3")){//出发
						OrderStart();
					}else if(orderDetailInfo.getState().equals("5")||orderDetailInfo.getState().equals("6")){//查看详情
						if(Double.valueOf(orderDetailInfo.getEndLat())==0.0&&Double.valueOf(orderDetailInfo.getEndLng())==0.0){
							intent.setClass(this,MapGoingOneActivity.class);
							intent.putExtra("type", "orderdetail");
							intent.putExtra("orderDetailInfo", orderDetailInfo);
						}
						else{
							intent.setClass(this,MapGoingActivity.class);
							intent.putExtra("type", "orderdetail");
							intent.putExtra("orderDetailInfo", orderDetailInfo);
						}
						startActivity(intent);
					}else if(orderDetailInfo.getState().equals("8")){//附加费
						// For orderType "2" with both addresses "未知地址" (the travel-expense list),
						// an amount is required before submitting; in the other cases, an empty
						// amount is sent as "0".
						if(orderType.equals("2")){
							if(orderDetailInfo.getStartAddr().equals("未知地址")&&orderDetailInfo.getEndAddr().equals("未知地址")&&et_money_fjh.getText().length()==0){
								ForumToast.show("请输入金额");
								break;
							}
						}
						// addfjh(0) appends the form's current entry without validation, even an
						// empty one, and makes sure commAdapter exists. The whole list, including
						// that entry, is sent as JSON, and OrderAddExtra removes exactly that last
						// entry if the submission fails.
						addfjh(0);
						String extras = new Gson().toJson(Extraslist);
						OrderAddExtra(extras);}
				}
				
				break;
			default:
				break;
		}
	}
   
	/**
	 * checkInput 1 validates the spinner choice and the amount; 0 skips both checks. The method
	 * builds one OrderExtrasInfo from the form (server photo path, local path, amount with empty
	 * text turned into "0", and Remark), appends it, resets the form and refreshes the list. For
	 * example, with 4 entries already present, the fifth makes the size 5, which is not below 5,
	 * so the add row is hidden.
	 */
	private void addfjh(int checkInput) 
	{
		if(checkInput==1){
			if(Remark.equals("无")){
				ForumToast.show("请选择附加费类型");
				return;
			}else if(et_money_fjh.getText().length()==0){
				ForumToast.show("请输入金额");
				return;
			}
		}
		OrderExtrasInfo orderExtrasInfo = new OrderExtrasInfo();
		orderExtrasInfo.setOrderId(orderDetailInfo.getId());
		orderExtrasInfo.setPhotoPath(imageurl);
		orderExtrasInfo.setPath(path);
		String FjfMoney = et_money_fjh.getText().toString().equals("")?"0":(et_money_fjh.getText().toString());
		orderExtrasInfo.setAmount(FjfMoney);
		orderExtrasInfo.setRemark(Remark);
		Extraslist.add(orderExtrasInfo);
		
	    System.out.println("Extraslist====>"+new Gson().toJson(Extraslist));
		
		if (Extraslist.size() < 5)
		{
			ll_addlist_fjh.setVisibility(View.VISIBLE);
		}else 
		{
			ll_addlist_fjh.setVisibility(View.GONE);	
		}
		path = "";
		imageurl = "";
		iv_showpic_fjh.setImageBitmap(null);
		et_money_fjh.setText("");
		iv_addpic_fjh.setVisibility(View.VISIBLE);
		fl_showpic_fjh.setVisibility(View.GONE);
		
		// The adapter is created on first use and refreshed with onDateChange afterwards. Its rows
		// show the local thumbnail from getPath, unlike the read-only list in GetOrderDetails,
		// which loads getPhotoPath from the server.
		if(commAdapter==null){
			 commAdapter = new CommonAdapter<OrderExtrasInfo>(OrderDetailActivity.this,Extraslist,R.layout.item_fjh) {
				    @Override
				    public void convert(ViewHolder helper, OrderExtrasInfo item) 
				    {
						helper.setText(R.id.tv_type_fjh,item.getRemark());
						helper.setText(R.id.tv_money_fjh,"￥"+item.getAmount());
						
						ImageView iv_pic_fjh = (ImageView) helper.getView(R.id.iv_pic_fjh);
						if(item.getPath()!=null&&!item.getPath().equals("")){
							iv_pic_fjh.setVisibility(View.VISIBLE);
							iv_pic_fjh.setImageBitmap(ImageUtils.getBitmapByPath(item.getPath()));
						}else{
							iv_pic_fjh.setVisibility(View.INVISIBLE);
						}
					}
				};
				mlv_list_fjh.setAdapter(commAdapter);
		}else{
			commAdapter.onDateChange(Extraslist);
		}
	}
	/**
	 * Builds a new popup on every call. A touch handled by the content view itself dismisses the
	 * popup and clears popupwindow, and returning false leaves that event unconsumed. The three
	 * buttons send their clicks to onClick.
	 */
	protected void initmPopupWindowView()
	 {
		//获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,null, false);
		// 创建PopupWindow实例，宽度铺满，高度自适应
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		customView.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if ((popupwindow!=null)&&popupwindow.isShowing()) 
				{
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		Button btton2 = (Button) customView.findViewById(R.id.popview_button1);
		Button btton3 = (Button) customView.findViewById(R.id.popview_button2);
		Button btton4 = (Button) customView.findViewById(R.id.popview_button3);
		btton2.setOnClickListener(this);
		btton3.setOnClickListener(this);
		btton4.setOnClickListener(this);
	 }
	/**
	 * path is set before the camera starts because the camera writes into that file through
	 * EXTRA_OUTPUT, and onActivityResult reads it back from this field. Uri.fromFile gives a file
	 * URI for it.
	 */
	private void goToCamera() 
	{
			Intent takephoto = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			path = ImageUtils.getCameraFileName();
			uri = Uri.fromFile(new File(path));
			takephoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(takephoto, PICTYPE_CAMERA);
		// 激活相机
	}
	
	/**
	 * Only RESULT_OK with PICTYPE_CAMERA handles a photo: its orientation is read, then ComImg
	 * compresses and uploads the file. A result code of 30 carries the endadrs, endlng, endlat,
	 * citycode and Endcitycode extras, which replace the shown destination and start a drive
	 * search from the stored start point.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
			//当requestCode为PICTYPE_CAMERA时，表示为拍照返回
			case PICTYPE_CAMERA:
				//获取图片显示
				ImageUtils.getOrientation(path);
				ComImg(path);
				break;
			}
		}else if (resultCode == 30) 
		{
			newEndAddress = data.getStringExtra("endadrs");
			newEndLng = data.getDoubleExtra("endlng", 0);
			newEndLat = data.getDoubleExtra("endlat", 0);
			newCityCode= data.getStringExtra("citycode");
			newEndCityCode = data.getStringExtra("Endcitycode");
			tv_endaddress_myorderlist.setText(newEndAddress);
			
			// startLat1 and startLng1 are set only when the detail response held non-empty start
			// coordinates. The search reports back in onDriveRouteSearched, which fills
			// totalDistance and totalLong for OrderAddExtra.
			startPoint = new LatLonPoint(startLat1, startLng1);
			endPoint = new LatLonPoint(newEndLat, newEndLng);
			searchRouteResult(ROUTE_TYPE_DRIVE, 0);
		}
	}
	/**
	 * Destination-change state: set from the result with code 30 and from the drive search, and
	 * read by OrderAddExtra, which sends it only when newEndAddress is non-empty.
	 */
	String totalDistance;//行程总距离
	String totalLong;//行程总时长
	String newEndAddress;//新的终到地址
	Double newEndLng;//新的终到经度
	Double newEndLat;//新的终到纬度
	String newCityCode;//新的城市编码
	String newEndCityCode;//新的目的地城市的cityCode
	Double startLng1,startLat1;//起点的经纬度
	/**
	 * 初始化AMap对象
	 */
	private void init() 
	{
		if (aMap == null) 
		{
			aMap = mapView.getMap();
		}
	     // routeSearch is built here with this activity as its listener, so searchRouteResult must
	     // not run before init.
	     routeSearch = new RouteSearch(this);
	     routeSearch.setRouteSearchListener(this);
	}
	private final int ROUTE_TYPE_DRIVE = 2;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	private RouteSearch routeSearch;
	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(int routeType, int mode) 
	{
		// Only ROUTE_TYPE_DRIVE issues a query, and any other routeType does nothing. The query
		// uses whatever startPoint and endPoint the caller set, and mode goes straight into the
		// drive query (onActivityResult passes 0).
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo( startPoint, endPoint);
		if (routeType == ROUTE_TYPE_DRIVE) 
		{    
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		}
	}
	/**
	 * Compresses on a worker thread and hands the result back through a Handler built on the
	 * calling thread, so handleMessage can touch views when ComImg is called from the UI thread.
	 * The message starts as an empty string, so an exception or a null file shows the failure
	 * toast. Otherwise the compressed path replaces path, the preview appears and ImgUploadTasK
	 * uploads it.
	 */
	void ComImg(final String picPathString)
	{	
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message message) 
			{
				// This local path shadows the field, which is why the field is written below as
				// OrderDetailActivity.this.path.
				final String path = (String)message.obj;
				if (path.equals("")) 
				{
					ForumToast.show("压缩图片失败，请重新选择图片！");
				}else 
				{
					try 
					{
						OrderDetailActivity.this.path = path;
						iv_addpic_fjh.setVisibility(View.GONE);
						fl_showpic_fjh.setVisibility(View.VISIBLE);
						new ImgUploadTasK().execute(OrderDetailActivity.this.path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Message message = handler.obtainMessage(0,"");
				try 
				{
				File file;
					file = FileUtils.compressImg(new File(picPathString));
					if (file!=null) 
					{
						message = handler.obtainMessage(0,file.getAbsolutePath());
					}
				} catch (Exception e)
				{
					message = handler.obtainMessage(0,"");
				}
				handler.sendMessage(message);
			}
		}).start();
	}

/**
 * GETs Common/GetOrderDetails for id with a loading dialog and rebuilds the screen on rescode
 * "200". Any other code shows the server message, and 401 or 402 sends the user to login. A null
 * response only closes the dialog.
 */
private void GetOrderDetails() 
{
	Map<String, String> param = new HashMap<String, String>();
	param.put("Id", id);
	Log.d("LoginActivity","param-->"+new Gson().toJson(param));  
	String url = ApiConfig.getApiGetUrl("Common/GetOrderDetails",param);
	
	getlDialog().show();
	
	Type classtype = new TypeToken<DataResult<OrderDetailInfo>>() {}.getType();
	VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<OrderDetailInfo>>() {

	@Override
		public void onErrorResponse(VolleyError error) 
		{
			getlDialog().dismiss();
			if (!NetworkUtils.isNetworkAvailable())
			{
				ForumToast.show(getString(R.string.hint_NoNetwork));
			} else
			{
				ForumToast.show("网络请求失败，请重试");
			}
		}

	@Override
		public void onResponse(DataResult<OrderDetailInfo> response) {
			getlDialog().dismiss();
		if (response != null)
			if ("200".equals(response.getRescode())) 
			{
				// Stored for the later handlers to read; the code below reads response.getData()
				// directly.
				orderDetailInfo = response.getData();
				tv_orderid_myorderlist.setText("订单号："+response.getData().getOrderNum());
				tv_time_myorderlist.setText(response.getData().getStartTime());//预约的出发时间
				tv_startaddress_myorderlist.setText(response.getData().getStartAddr());//起点
				tv_endaddress_myorderlist.setText(response.getData().getEndAddr());//终点
				// This array choice must match SpinnerSelectedListener's rule. A new adapter and
				// listener are installed on every reload.
				if(orderType.equals("2")){
					if (response.getData().getStartAddr().equals("未知地址")&&response.getData().getEndAddr().equals("未知地址")) {
						adapter = new ArrayAdapter<String>(OrderDetailActivity.this, android.R.layout.simple_spinner_item, travelExpenseTypes);
					}else{
						adapter = new ArrayAdapter<String>(OrderDetailActivity.this, android.R.layout.simple_spinner_item, rentalExpenseTypes);
					}
				}else{
					adapter = new ArrayAdapter<String>(OrderDetailActivity.this, android.R.layout.simple_spinner_item, extraExpenseTypes);
				}
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				fjh_spinner.setAdapter(adapter);
				fjh_spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
				
				// Start coordinates are kept only when present; they become the start point of a
				// destination-change route search.
				if(orderDetailInfo.getStartLng()!=null&&orderDetailInfo.getStartLng().length()>0){
					startLng1 = Double.valueOf(orderDetailInfo.getStartLng());
				}
				if(orderDetailInfo.getStartLat()!=null&&orderDetailInfo.getStartLat().length()>0){
					startLat1 = Double.valueOf(orderDetailInfo.getStartLat());
				}
				
				if(response.getData().getOrderType().equals("0")){//公车公用
					tv_type_myorderlist.setText("公车公用");
				}else if(response.getData().getOrderType().equals("1")){//私车公用
					tv_type_myorderlist.setText("私车公用");
				}else if(response.getData().getOrderType().equals("2")){//租车公用
					tv_type_myorderlist.setText("租车公用");
				}
				// Only in state "8" does tapping the end address open SearchActivity, with request
				// code 30, seeded with the city and city code stored in preferences.
				if(response.getData().getState().equals("8")){
					tv_endaddress_myorderlist.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String city = PreferencesUtils.getStringPreferences("mapCity", "mapCity",null);
							String cityCode= PreferencesUtils.getStringPreferences("mapCityCode", "mapCityCode",null);
							Intent intent = new Intent();
							intent.setClass(OrderDetailActivity.this, SearchActivity.class);
							intent.putExtra("type", "orderEnd");
							intent.putExtra("city", city);//当前的城市
							intent.putExtra("citycode", cityCode);
							startActivityForResult(intent, 30);
						}
					});
				}
				// The status label first shows the order number, then each listed state overwrites
				// it with its own label and colour, so a state not listed keeps the number.
				tv_orderstate_myorderlist.setText(response.getData().getOrderNum());
				if(response.getData().getState().equals("0")){//已取消
					if(response.getData().getIsRefuse().equals("1")){
						tv_orderstate_myorderlist.setText("已取消(审核驳回)");
					}else{
						tv_orderstate_myorderlist.setText("已取消");
					}
					tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.hui));
				}else if(response.getData().getState().equals("1")){//申请中
					tv_orderstate_myorderlist.setText("申请中");
			        tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.red));
				}else if(response.getData().getState().equals("2")){//已审核
					tv_orderstate_myorderlist.setText("已审核");
			        tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.green));
				}else if(response.getData().getState().equals("3")){//已接单
					tv_orderstate_myorderlist.setText("已接单");
				    tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.wblue));
				}else if(response.getData().getState().equals("5")){//进行中
					tv_orderstate_myorderlist.setText("进行中");
				    tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.orange));
				}else if(response.getData().getState().equals("6")){//出发中
					tv_orderstate_myorderlist.setText("出发中");
				    tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.purple));
				}else if(response.getData().getState().equals("8")){//已结束
					tv_orderstate_myorderlist.setText("已结束");
					tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.hui));
				}else if(response.getData().getState().equals("9")){//已确认
					tv_orderstate_myorderlist.setText("已确认");
					tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.hui));
					
					if(response.getData().getOrderType().equals("2")&&(response.getData().getStartAddr().equals("未知地址")&&response.getData().getEndAddr().equals("未知地址"))){//租车公用
						titlebar_right.setVisibility(View.INVISIBLE);
					}else{
						titlebar_right.setVisibility(View.VISIBLE);
					}
					// Only state "9" makes the share button visible, and it stays hidden for
					// orderType "2" orders whose addresses are both "未知地址".
					titlebar_right.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							GetShareContentTask();
						}
					});
				}else if(response.getData().getState().equals("10")){//已完成
					if(response.getData().getIsRefuse().equals("2")){
						tv_orderstate_myorderlist.setText("已完成(审核驳回)");
					}else{
						tv_orderstate_myorderlist.setText("已完成");
					}
					tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.hui));
				}
				// States "0", "9" and "10" hide the action bar. Every other state first hides both
				// buttons and the divider image, then shows them again case by case. For example,
				// state "3" shows 马上出发 for orderType "1", but for orderType "0" it needs BillType
				// "1", and otherwise no button appears.
				if(response.getData().getState().equals("0")||response.getData().getState().equals("9")||response.getData().getState().equals("10")){
					ll_an_orderdetail.setVisibility(View.GONE);
				}else {
					ll_an_orderdetail.setVisibility(View.VISIBLE);
					
					tv_qxxc_orderdetail.setVisibility(View.GONE);
					tv_mscf_orderdetail.setVisibility(View.GONE);
					iv_an_orderdetail.setVisibility(View.GONE);
					
					if(response.getData().getState().equals("1")){//申请中
						if(type.equals("auditorder")){
							tv_mscf_orderdetail.setVisibility(View.VISIBLE);
						    iv_an_orderdetail.setVisibility(View.VISIBLE);
						    
						    tv_qxxc_orderdetail.setText("审核拒绝");
							tv_mscf_orderdetail.setText("审核通过");
						}else{
							tv_qxxc_orderdetail.setText("取消行程");
						}
					    tv_qxxc_orderdetail.setVisibility(View.VISIBLE);
					}else if(response.getData().getState().equals("2")){//已审核
						tv_qxxc_orderdetail.setVisibility(View.VISIBLE);
					}else if(response.getData().getState().equals("3")){//已接单
						if(response.getData().getOrderType().equals("1")){
							tv_mscf_orderdetail.setVisibility(View.VISIBLE);
							tv_mscf_orderdetail.setText("马上出发");
						}else if(response.getData().getOrderType().equals("0")&&response.getData().getBillType().equals("1")){
							tv_mscf_orderdetail.setVisibility(View.VISIBLE);
							tv_mscf_orderdetail.setText("马上出发");
						}
					}else if(response.getData().getState().equals("5")){//进行中
						tv_mscf_orderdetail.setVisibility(View.VISIBLE);
						tv_mscf_orderdetail.setText("查看详情");
					}else if(response.getData().getState().equals("6")){//出发中
						tv_mscf_orderdetail.setVisibility(View.VISIBLE);
						tv_mscf_orderdetail.setText("查看详情");
					}else if(response.getData().getState().equals("8")){//已结束
						if(response.getData().getOrderType().equals("1")){//私车公用
							tv_mscf_orderdetail.setVisibility(View.VISIBLE);
							tv_mscf_orderdetail.setText("确认行程");
						}else if(response.getData().getOrderType().equals("0")){//如果是公车公用
							if(response.getData().getBillType().equals("1")){
								tv_mscf_orderdetail.setVisibility(View.VISIBLE);
								tv_mscf_orderdetail.setText("确认行程");
							}
						}else if(response.getData().getOrderType().equals("2")){//如果是租车公用
							tv_mscf_orderdetail.setVisibility(View.VISIBLE);
							if(response.getData().isNoLine()){//如果是无行程的租车公用的订单
								tv_mscf_orderdetail.setText("确定报销");//无行程报销
							}else{
								tv_mscf_orderdetail.setText("确认行程");
							}
						}
					}
				}
				// The expense section appears for states "6", "8", "9" and "10", with a mileage
				// summary built from RealDistance, RealLong and AvgSpeed. State "6" hides that
				// summary row and ll_xcf_word. State "8" opens the editable form. States "9" and
				// "10" show the submitted extras read-only with a total.
				if(response.getData().getState().equals("6")||response.getData().getState().equals("8")||response.getData().getState().equals("9")||response.getData().getState().equals("10")){
					ll_fjh_orderdetail.setVisibility(View.VISIBLE);
					ll_glhs_fjh.setVisibility(View.VISIBLE);
					
					distance = response.getData().getRealDistance();
					duration = response.getData().getRealLong();
					System.out.println("详情里面的实际路程distance=>"+distance+",详情里面的实际时间duration==>"+duration);
					
					tv_glhs_fjh.setText(response.getData().getRealDistance()+"公里，耗时"+response.getData().getRealLong()+"分钟，平均时速"+response.getData().getAvgSpeed()+"公里");
					tv_xcmoney_fjh.setText("￥"+response.getData().getDistancePrice());
					 if(response.getData().getState().equals("6")){
						 ll_glhs_fjh.setVisibility(View.GONE);
						 ll_xcf_word.setVisibility(View.GONE);
					 }
					 if(response.getData().getState().equals("8")){
							ll_bcsm_orderdetail.setVisibility(View.VISIBLE);
							ll_fjh.setVisibility(View.GONE);
							tv_totlemoney_fjh.setVisibility(View.GONE);
							if(response.getData().getOrderType().equals("1")){//如果是私车公用
								ll_fjh.setVisibility(View.VISIBLE);
					            ll_addlist_fjh.setVisibility(View.VISIBLE);
							}else if(response.getData().getOrderType().equals("0")){//如果是公车公用
								if(response.getData().getBillType().equals("1")){
									ll_fjh.setVisibility(View.VISIBLE);
					                ll_addlist_fjh.setVisibility(View.VISIBLE);
								}
							}else{
								ll_fjh.setVisibility(View.VISIBLE);
								ll_addlist_fjh.setVisibility(View.VISIBLE);
							}
					}else if(response.getData().getState().equals("9")||response.getData().getState().equals("10")){//已确认或已完成
						ll_fjh.setVisibility(View.VISIBLE);
						tv_totlemoney_fjh.setVisibility(View.VISIBLE);
						// The total adds DistancePrice and ExtraMoney parsed as doubles; for
						// example, "35.5" and "12" give 47.5, shown as 总计:￥47.5.
						double  totleprice = Double.valueOf(response.getData().getDistancePrice()) + Double.valueOf(response.getData().getExtraMoney());
						tv_totlemoney_fjh.setText("总计:￥"+totleprice);
						ll_addlist_fjh.setVisibility(View.GONE);
						
						 if (response.getData().getOrderExtras()!=null&&response.getData().getOrderExtras().size()!=0) 
					     {
							 // A local adapter, separate from the field commAdapter that serves
							 // pending entries, builds server image URLs by prefixing PhotoPath
							 // with urlImageSource; rows without a photo are given an empty URL.
							 // An empty extras list clears the list's adapter.
							 CommonAdapter<OrderExtrasInfo> commAdapter = new CommonAdapter<OrderExtrasInfo>(OrderDetailActivity.this,response.getData().getOrderExtras(),R.layout.item_fjh) {
								    @Override
								    public void convert(ViewHolder helper, OrderExtrasInfo item) 
								    {
										helper.setText(R.id.tv_type_fjh,item.getRemark());
										helper.setText(R.id.tv_money_fjh,"￥"+item.getAmount());
										ImageView iv_pic_fjh = (ImageView) helper.getView(R.id.iv_pic_fjh);
										if(item.getPhotoPath()!=null&&!item.getPhotoPath().equals("")){
											iv_pic_fjh.setVisibility(View.VISIBLE);
											imageLoader.displayImage(ApiConfig.urlImageSource+item.getPhotoPath(), iv_pic_fjh, options1);//图片路径
										}else{
											iv_pic_fjh.setVisibility(View.INVISIBLE);
											imageLoader.displayImage("", iv_pic_fjh, options1);
										}
									}
								};
								mlv_list_fjh.setAdapter(commAdapter);
					     }else{
					    	 mlv_list_fjh.setAdapter(null);
					     }
					}
				}
				 // A refusal reason is shown for IsRefuse "1" or "2", the same values that add
				 // 审核驳回 to the labels of states "0" and "10".
				 if(response.getData().getIsRefuse().equals("1")||response.getData().getIsRefuse().equals("2")){
					 ll_bhyy_orderdetail.setVisibility(View.VISIBLE);
					 tv_bhyy_orderdetail.setText(response.getData().getRefuseRemark());
				 }else{
					 ll_bhyy_orderdetail.setVisibility(View.GONE);
				 }
				// Car panel: hidden for orderType "1". For "0", the plate and car icon appear in
				// any state other than "0", "1" and "2", with the driver's name and call button
				// only when BillType is "0". Other order types hide the panel, and a start
				// latitude of 0.0 also hides the mileage row.
				if(response.getData().getOrderType().equals("1")){
					ll_car_orderdetail.setVisibility(View.GONE);
				}else if(response.getData().getOrderType().equals("0")){//当前是公车公用
					ll_car_orderdetail.setVisibility(View.VISIBLE);
                    if(!response.getData().getState().equals("0")&&!response.getData().getState().equals("1")&&!response.getData().getState().equals("2")){
                    	tv_carnum_orderdetail.setVisibility(View.VISIBLE);
                    	iv_carxian_orderdetail.setVisibility(View.VISIBLE);
                    	tv_carnum_orderdetail.setText(response.getData().getPlateNumber());
    					if(response.getData().getBillType().equals("0")){//有司机
    						iv_phone_orderdetail.setVisibility(View.VISIBLE);
    						tv_car_orderdetail.setText("司机："+response.getData().getDriverName());
    					}else{// 如果是自己驾驶
    						iv_phone_orderdetail.setVisibility(View.GONE);
    						tv_car_orderdetail.setText("自驾");
    					}
                    }else{
                    	iv_phone_orderdetail.setVisibility(View.GONE);
                    	tv_carnum_orderdetail.setVisibility(View.GONE);
                    	iv_carxian_orderdetail.setVisibility(View.GONE);
                    	if(response.getData().getBillType().equals("0")){
                    		 tv_car_orderdetail.setText("有司机");
                             }else{
                         	 tv_car_orderdetail.setText("自驾");
                             }
                    }
				}else{
					ll_car_orderdetail.setVisibility(View.GONE);//租车公用
					 if(Double.valueOf(response.getData().getStartLat())==0.0){//如果起点纬度为0
						 ll_glhs_fjh.setVisibility(View.GONE);
					 }
				}
				tv_ccly_orderdetail.setText(response.getData().getRemark());
			}else 
			{
				ForumToast.show(response.getMsg()); 
				if("401".equals(response.getRescode()) ||"402".equals(response.getRescode()))
				{
					BaseConstants.gotologin(OrderDetailActivity.this);
				}
			}
		}
	});
	
}
/**
 * Maps the chosen position back to a label using the same array rule as GetOrderDetails and stores
 * it in Remark; it reads orderDetailInfo, so it relies on the detail load that installed the
 * adapter. Choosing "无" forces the amount to "0" and disables both the amount field and the photo
 * button; any other choice clears the amount for new input.
 */
class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
{
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
	{
		if(orderType.equals("2")){//租车公用
		 if (orderDetailInfo.getStartAddr().equals("未知地址")&&orderDetailInfo.getEndAddr().equals("未知地址")) 
		 {
			Remark = travelExpenseTypes[position];
		 }else
		 {
			Remark = rentalExpenseTypes[position]; 
		 }	
		}else{
          Remark = extraExpenseTypes[position];		
		}
		if(Remark.equals("无")){
			et_money_fjh.setText("0");
			et_money_fjh.setEnabled(false);
			iv_addpic_fjh.setClickable(false);
		}else{
			et_money_fjh.setText("");
			et_money_fjh.setEnabled(true);
			iv_addpic_fjh.setClickable(true);
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent){}
}
	/**
	 * Uploads one local file, params[0], with ApiConfig.updateIcon under the field name "Photo"
	 * off the UI thread, with the loading dialog shown from onPreExecute to onPostExecute. On
	 * rescode "200", the returned data string becomes imageurl and the preview shows the local
	 * file. Any other code, or a reply that is not a JSON object, clears path and imageurl and
	 * restores the add-photo button, so a failed upload leaves no picture attached.
	 */
	public class ImgUploadTasK extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPostExecute(String result) throws JsonParseException
		{
			getlDialog().dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			JsonObject jsonObject = null;
			if (jsonElement != null)
			{
				jsonObject = JsonMethed.getJsonObject(jsonElement);
				if (jsonObject != null)
				{
					String rescode = JsonMethed.getJsonString(jsonObject.get("rescode"));
					String msg = JsonMethed.getJsonString(jsonObject.get("msg"));
					if (rescode.equals("200"))
					{
						imageurl = JsonMethed.getJsonString(jsonObject.get("data"));
						iv_showpic_fjh.setImageBitmap(ImageUtils.getBitmapByPath(path));
					}else {
						ForumToast.show(msg);
						path = "";
						imageurl = "";
						iv_addpic_fjh.setVisibility(View.VISIBLE);
						fl_showpic_fjh.setVisibility(View.GONE);
						if("401".equals(rescode) ||"402".equals(rescode))
						{
							BaseConstants.gotologin(OrderDetailActivity.this);
						}
					}
				}
			}
			// No reply or one that is not a JSON object is a failed upload as well.
			if (jsonObject == null)
			{
				ForumToast.show("图片上传失败，请重试");
				path = "";
				imageurl = "";
				iv_addpic_fjh.setVisibility(View.VISIBLE);
				fl_showpic_fjh.setVisibility(View.GONE);
			}
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			getlDialog().show();
		}
		@Override
		protected String doInBackground(String... params) 
		{
			return ApiConfig.updateIcon(params[0], "Photo");
		}
	}
	/**
	 * 小数位数限制
	 */
	public class EditInputFilter implements InputFilter
	{
		/**
		 * Matches text made only of digits, the empty string included; each inserted chunk is
		 * tested against it.
		 */
		Pattern p = Pattern.compile("[0-9]*");//只能输入数字
		
		/** 最多2位小数 */
		public static final int PONTINT_LENGTH = 2;
		
		/** 最大值 */
		public static final int MAX_VALUE = 10000;

		/**
		 * Called for every edit, whether typed or set, with src as the new text and dest[dstart,
		 * dend) as the range it replaces. A deletion has an empty src and is passed straight
		 * through. A decimal point is tested only when the field is non-empty and has no point
		 * yet, and the two-place limit below is checked whenever dest already holds a point.
		 */
		@Override
		public CharSequence filter(CharSequence src, int start, int end,
				Spanned dest, int dstart, int dend)
		{
			// Under the InputFilter contract, returning null keeps src exactly as entered, while
			// returning text replaces src with that text.
			CharSequence charSequence = null;

			String oldtext = dest.toString();
			System.out.println(oldtext);
			if (!"".equals(src.toString())) 
			{
				Matcher m  =p.matcher(src);
				if (et_money_fjh.getText().toString().trim().equals("")) 
				{
					if (!m.matches())
					{
						et_money_fjh.setText("");
						return charSequence;
					}
				}else 
				{
					if (oldtext.contains(".")) 
					{
						if (!m.matches()) 
						{		
							return charSequence;
						}
					}else
					{
						if (!m.matches()&& !src.equals(".")) 
						{
							return charSequence;
						}	
					}
				}
				// An edit ending more than PONTINT_LENGTH past the point is answered with
				// dest.subSequence(dstart, dend), which is empty for a plain insertion, so the key
				// press is dropped. For example, with dest "12.34" the point is at index 2; typing
				// at the end gives dend 5 and len 3 > 2, so it is rejected, while typing at index
				// 4 gives len 2 and is allowed.
				if (oldtext.contains(".")) 
				{
					int index = oldtext.indexOf(".");
					int len =   dend - index;
					if (len > PONTINT_LENGTH) 
					{
						return dest.subSequence(dstart, dend);
					}
				}
				// For a plain insertion, dstart equals dend, so this works out to src itself.
				charSequence = dest.subSequence(dstart, dend) + src.toString();
			}
			return charSequence;
		}
	}
	/**
	 * 取消行程
	 */
	private void OrderCancel() 
	{
		// POSTs the order Id to User/OrderCancel. On "200" it broadcasts "orderlist" so the list
		// screen reloads, then closes this screen. On failure the screen stays open with a toast,
		// and 401 or 402 goes to login.
		Map<String, String> param = new HashMap<String, String>();
		param.put("Id", orderDetailInfo.getId());	
		Log.d("LoginActivity","login param-->"+new Gson().toJson(param));
		String url = ApiConfig.getApiPostUrl("User/OrderCancel");
		getlDialog().show();
		
		Type classtype = new TypeToken<DataResult>() {}.getType();
		VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult>() {

			@Override
			public void onErrorResponse(VolleyError error) 
			{
				getlDialog().dismiss();
				if (!NetworkUtils.isNetworkAvailable()) 
				{
					ForumToast.show(getString(R.string.hint_NoNetwork));
				}else 
				{
					ForumToast.show("网络请求失败，请重试");
				}		
			}

			@Override
			public void onResponse(DataResult response)
			{
				getlDialog().dismiss();
				if (response != null)
					if ("200".equals(response.getRescode())) 
					{
						ForumToast.show(response.getMsg());
						Intent intent = new Intent("orderlist");
						sendBroadcast(intent);//取消行程成功则刷新我的行程列表
						finish();
					}else 
					{
						ForumToast.show(response.getMsg()); 
						if("401".equals(response.getRescode()) ||"402".equals(response.getRescode()))
						{
							BaseConstants.gotologin(OrderDetailActivity.this);
						}
					}
			}
		});
	}
	/**
	 * 马上出发
	 */
	private void OrderStart() 
	{
		// POSTs Id and OrderNum to User/OrderStart. On success it opens MapGoingActivity with
		// orderDetailInfo and then, without reloading, marks the order locally as state "6". It
		// sets the same label, colour and 查看详情 button that GetOrderDetails would show, and
		// broadcasts "orderlist".
		Map<String, String> param = new HashMap<String, String>();
		param.put("Id", orderDetailInfo.getId());	
		param.put("OrderNum", orderDetailInfo.getOrderNum());
		Log.d("LoginActivity","login param-->"+new Gson().toJson(param));
		String url = ApiConfig.getApiPostUrl("User/OrderStart");
		getlDialog().show();

		Type classtype = new TypeToken<DataResult>() {}.getType();
		VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult>() {

			@Override
			public void onErrorResponse(VolleyError error) 
			{
				getlDialog().dismiss();
				if (!NetworkUtils.isNetworkAvailable()) 
				{
					ForumToast.show(getString(R.string.hint_NoNetwork));
				}else 
				{
					ForumToast.show("网络请求失败，请重试");
				}		
			}

			@Override
			public void onResponse(DataResult response)
			{
				getlDialog().dismiss();
				if (response != null)
					if ("200".equals(response.getRescode())) 
					{
						Intent mapIntent = new Intent();
						mapIntent.setClass(OrderDetailActivity.this,MapGoingActivity.class);
						mapIntent.putExtra("type", "orderdetail");
						mapIntent.putExtra("orderDetailInfo", orderDetailInfo);
						startActivity(mapIntent);
						
						// The local state "6" sends the next tap on tv_mscf_orderdetail into the
						// map branch of onClick instead of starting the trip again.
						orderDetailInfo.setState("6");
						tv_orderstate_myorderlist.setText("出发中");
					    tv_orderstate_myorderlist.setTextColor(getResources().getColor(R.color.purple));
					    
					    tv_qxxc_orderdetail.setVisibility(View.GONE);
					    tv_mscf_orderdetail.setVisibility(View.VISIBLE);
					    iv_an_orderdetail.setVisibility(View.GONE);
					    tv_mscf_orderdetail.setText("查看详情");
					    Intent intent = new Intent("orderlist");
						sendBroadcast(intent);
					}else 
					{
						ForumToast.show(response.getMsg()); 
						if("401".equals(response.getRescode()) ||"402".equals(response.getRescode()))
						{
							BaseConstants.gotologin(OrderDetailActivity.this);
						}
					}
			}
		});
	}
	/**
	 * 补充附加费，提交失败时移除列表中最后添加的那一项
	 */
	private void OrderAddExtra(String Extras) 
	{
		// POSTs the JSON extras and the note from et_bcsm_orderdetail. When a new destination was
		// picked, it sends IsChange "1" with the destination's coordinates, address and city code,
		// plus the distance and duration from onDriveRouteSearched; otherwise IsChange "0".
		// Success broadcasts "orderlist" and closes the screen.
		Map<String, String> param = new HashMap<String, String>();
		param.put("OrderId", orderDetailInfo.getId());	
		param.put("Extras", Extras);
		param.put("RemarkAddition", et_bcsm_orderdetail.getText().toString());
		if(newEndAddress!=null&&newEndAddress.length()>0){//重新设置终到地址了，多加一些参数
			param.put("IsChange", "1");
			param.put("EndLng", ""+newEndLng);
			param.put("EndLat", ""+newEndLat);
			param.put("EndAddr", newEndAddress);
			param.put("TotalDistance", totalDistance);
			param.put("TotalLong", totalLong);
			param.put("EndZipCode", newEndCityCode);
		}else{
			param.put("IsChange", "0");
		}
		Log.d("LoginActivity","login param-->"+new Gson().toJson(param));
		String url = ApiConfig.getApiPostUrl("User/OrderAddExtras");
		getlDialog().show();
		
		Type classtype = new TypeToken<DataResult>() {}.getType();
		VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult>() {
	
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				getlDialog().dismiss();
				if (!NetworkUtils.isNetworkAvailable()) 
				{
					ForumToast.show(getString(R.string.hint_NoNetwork));
				}else 
				{
					ForumToast.show("网络请求失败，请重试");
				}	
				// A network failure, a null response or a non-200 code each remove the entry
				// appended by the submit click and refresh the list, so a retry does not send that
				// entry twice.
				Extraslist.remove(Extraslist.get(Extraslist.size()-1));
				commAdapter.onDateChange(Extraslist);
			}
	
			@Override
			public void onResponse(DataResult response)
			{
				getlDialog().dismiss();
				if (response == null) 
				{
					Extraslist.remove(Extraslist.get(Extraslist.size()-1));
					commAdapter.onDateChange(Extraslist);
				}else if ("200".equals(response.getRescode())) 
				{
					ForumToast.show(response.getMsg());
					Intent intent = new Intent("orderlist");
					sendBroadcast(intent);//添加附加费及新的终到地址成功，需要刷新我的行程列表
					finish();
				}else 
				{
					ForumToast.show(response.getMsg()); 
					Extraslist.remove(Extraslist.get(Extraslist.size()-1));
					commAdapter.onDateChange(Extraslist);
					if("401".equals(response.getRescode()) ||"402".equals(response.getRescode()))
					{
						BaseConstants.gotologin(OrderDetailActivity.this);
					}
				}
			}
		});
	}
	/*** android 物理按钮返回*/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Handles KEYCODE_BACK on key up the same way as titlebar_left, then still passes the
		// event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			  if(type.equals("Jpush")){
				  Intent i = new Intent();
				  i.setClass(this, MainActivity.class);
				  startActivity(i);
			   }
			     finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * searchRouteResult issues only drive queries, so the bus, walk and ride callbacks stay empty.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
		
	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) 
	{
		// On success with at least one path, it clears every overlay and draws the first path on
		// aMap. It keeps that path's distance and duration, truncated to int, as strings for
		// OrderAddExtra; for example, 12345.6 becomes "12345". An empty result shows no_result,
		// and rCode 27 and 32 show the error_network and error_key strings. Any other failure code
		// shows nothing and leaves the previous totals in place.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) 
		{
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) 
			{
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath,driveRouteResult.getStartPos(),driveRouteResult.getTargetPos(), null);
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				
				int dis = (int) drivePath.getDistance()  ;
				int dur = (int) drivePath.getDuration()  ;
				System.out.println("地图估算distance=>"+dis+",duration=>"+dur);
				totalDistance = dis + "";
				totalLong = dur + "";
				
				
			} 
			else
			{
				ForumToast.show( getResources().getString(R.string.no_result));
			}
		} 
		else if (rCode == 27)
		{
			ForumToast.show( getResources().getString(R.string.error_network));
		} else if (rCode == 32) 
		{
			ForumToast.show( getResources().getString(R.string.error_key));
		} 
	}
	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
		
	}
	private PopupWindow pw_share;
	private LinearLayout ll_share2;
	private LinearLayout share_qq, share_wb, share_wechat,share_qzone,share_wechatmoment;
	private TextView share_logout;
	/**
	 * Initialises ShareSDK on every call but inflates and wires the share popup only once, keeping
	 * it in pw_share. When orderType is not "1", the second row and the QQ Zone and WeChat Moments
	 * entries are hidden, decided when the popup is first built. Showing the popup dims the window
	 * to alpha 0.5, and the dismiss listener restores 1.
	 */
	protected void showSharePopWin() 
	{
		ShareSDK.initSDK(this);
		if (pw_share == null) {

			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pw_share, null);
			pw_share = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			share_qq = (LinearLayout) view.findViewById(R.id.ll_share_QQ);
			share_qzone = (LinearLayout) view.findViewById(R.id.ll_share_qzone);//分享到QQ空间
			share_wechat = (LinearLayout) view
					.findViewById(R.id.ll_share_weichat);
			share_wechatmoment = (LinearLayout)view.findViewById(R.id.ll_share_pengyouquan);
			share_wb = (LinearLayout) view.findViewById(R.id.ll_share_wb);
			share_logout = (TextView) view.findViewById(R.id.tv_share_logout);
			ll_share2 = (LinearLayout) view.findViewById(R.id.ll_share2);
			
			//非私车公用时隐藏第二行分享入口、QQ空间及朋友圈
			if (!orderDetailInfo.getOrderType().equals("1")) {
				ll_share2.setVisibility(View.GONE);
				share_qzone.setVisibility(View.GONE);
				share_wechatmoment.setVisibility(View.GONE);
			}
			share_qq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks that the QQ client is installed before sharing, and shows a toast
					// instead when it is missing.
					if (!CommonUtils.isQQClientAvailable(OrderDetailActivity.this)){//监测手机是否安装了QQ
						ForumToast.show("未检测到QQ，请先安装QQ客户端");
					}else{
						showShare(QQ.NAME);
					}
				}
			});
			share_qzone.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isQQClientAvailable(OrderDetailActivity.this)){//监测手机是否安装了QQ
						ForumToast.show("未检测到QQ，请先安装QQ客户端");
					}else{
						showShare(QZone.NAME);
					}
				}
			});
			share_wechat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showShare(Wechat.NAME);
				}
			});
			share_wechatmoment.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShare(WechatMoments.NAME);
				}
			});
			share_wb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showShare(SinaWeibo.NAME);
				}
			});
             
			share_logout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					pw_share.dismiss();
				}});
		}
		pw_share.setTouchable(true);
		pw_share.setFocusable(true);
		pw_share.setOutsideTouchable(true);

		pw_share.showAtLocation(titlebar_left, Gravity.BOTTOM, 0, 0);
		final Window wn = getWindow();
		final WindowManager.LayoutParams lp = wn.getAttributes();
		lp.alpha = 0.5f;
		wn.setAttributes(lp);

		pw_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				wn.setAttributes(lp);
			}
		});
	}
	private String shareTitle="", shareContent="", shareLogo="",shareLink="";

	/**
	 * Builds a OnekeyShare for one platform name from the share fields. For Sina Weibo the link is
	 * appended to the text; other platforms receive it through setTitleUrl and setUrl.
	 */
	private void showShare(String name) 
	{     
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(shareTitle);
		oks.setTitleUrl(shareLink);
		if(name.equals(SinaWeibo.NAME)){//新浪客户端
			oks.setText(shareContent+shareLink);
		}else{
			oks.setText(shareContent);
		}
		oks.setImageUrl(shareLogo);
		oks.setUrl(shareLink);// url仅在微信（包括好友和朋友圈）中使用
		oks.setPlatform(name);
		oks.setSilent(false);
		oks.show(this);
	}
	ShareInfo shareInfo;
	/**
	 * GETs Common/GetShareContent with shareType "orderuser" for this order, stores the title,
	 * content, logo and link, then opens the share popup; a "200" reply without data does nothing.
	 */
	private void GetShareContentTask()
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("orderId", id);
		param.put("shareType", "orderuser");
		Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
		String url = ApiConfig.getApiGetUrl("Common/GetShareContent", param);
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ShareInfo>>()
		{
		}.getType();
		VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ShareInfo>>() {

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
					public void onResponse(DataResult<ShareInfo> response) {
						getlDialog().dismiss();
						if (response != null)
							if ("200".equals(response.getRescode())) {
								if (response.getData() != null) {
									shareInfo = response.getData();
									shareTitle = shareInfo.getShareTitle();
									shareContent = shareInfo.getShareContent();
									shareLogo = shareInfo.getShareLogo();
									shareLink = shareInfo.getShareLink();
									
									showSharePopWin();
								}

							} else {
								ForumToast.show(response.getMsg());
								if ("401".equals(response.getRescode())
										|| "402".equals(response.getRescode())) {
									BaseConstants.gotologin(OrderDetailActivity.this);
								}
							}
					}
				});
	}
	/**
	 * Sends the same request as GetShareContentTask but uses only the returned link, opening it in
	 * WebActivity titled 行程轨迹 instead of showing the share popup.
	 */
	private void GetShareContentTask1()
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("orderId", id);
		param.put("shareType", "orderuser");
		String url = ApiConfig.getApiGetUrl("Common/GetShareContent", param);
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ShareInfo>>()
		{
		}.getType();
		VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ShareInfo>>() {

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
					public void onResponse(DataResult<ShareInfo> response) {
						getlDialog().dismiss();
						if (response != null)
							if ("200".equals(response.getRescode())) {
								if (response.getData() != null) {
									shareInfo = response.getData();
									shareLink = shareInfo.getShareLink();
									
									Intent intent = new Intent();
									intent.setClass(OrderDetailActivity.this,WebActivity.class);
									intent.putExtra("name", "行程轨迹");
									intent.putExtra("url", shareLink);
									startActivity(intent);
								}
							} else {
								ForumToast.show(response.getMsg());
								if ("401".equals(response.getRescode())|| "402".equals(response.getRescode())) {
									BaseConstants.gotologin(OrderDetailActivity.this);
								}
							}
					}
				});
	}
	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) 
	{
	}
	/**
	 * 审核行程
	 */
	private void OrderAudit(String OpereteType) 
	{
		// POSTs Id, OrderNum and OpereteType to User/OrderAudit, with "1" coming from the 审核通过
		// button and "0" from the left button. Success broadcasts "OrderAudit" to refresh the
		// audit list and closes this screen.
		Map<String, String> param = new HashMap<String, String>();
		param.put("Id", orderDetailInfo.getId());	
		param.put("OrderNum", orderDetailInfo.getOrderNum());
		param.put("OpereteType", OpereteType);
		Log.d("LoginActivity","login param-->"+new Gson().toJson(param));
		String url = ApiConfig.getApiPostUrl("User/OrderAudit");
		getlDialog().show();
		
		Type classtype = new TypeToken<DataResult>() {}.getType();
		VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult>() {
	
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				getlDialog().dismiss();
				if (!NetworkUtils.isNetworkAvailable()) 
				{
					ForumToast.show(getString(R.string.hint_NoNetwork));
				}else 
				{
					ForumToast.show("网络请求失败，请重试");
				}		
			}
	
			@Override
			public void onResponse(DataResult response)
			{
				getlDialog().dismiss();
				if (response != null)
					if ("200".equals(response.getRescode())) 
					{
						ForumToast.show(response.getMsg());
						Intent intent = new Intent("OrderAudit");
						sendBroadcast(intent);//刷新行程审核列表
						finish();
					}else 
					{
						ForumToast.show(response.getMsg()); 
						if("401".equals(response.getRescode()) ||"402".equals(response.getRescode()))
						{
							BaseConstants.gotologin(OrderDetailActivity.this);
						}
					}
			}
		});
	}
	/**
	 * Set from RealDistance and RealLong whenever GetOrderDetails shows the expense section, that
	 * is, for states "6", "8", "9" and "10".
	 */
	String distance = "",duration = "";//实际路程和实际时间
}
