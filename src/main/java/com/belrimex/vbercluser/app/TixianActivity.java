/*
 * Runs a wallet withdrawal screen: it reads a BalanceInfo from the launching intent, recomputes
 * the net amount as the user types a sum, and sends one of three withdrawal requests through
 * WithDrawApply. Direct submission and two of the confirmation popups send at once, while the
 * invoice popup first uploads a compressed invoice photo through ImgUploadTasK and submits only
 * after that upload returns a server path. The photo comes either from the camera via
 * onActivityResult or from a "selectpic_tx" broadcast, and both routes go through ComImg, which
 * compresses off the main thread and stores the result in path. WithDrawType, price, path and
 * ElecPhoto are fields shared between these steps, so each must be set before the step that reads
 * it.
 */
package com.belrimex.vbercluser.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.BalanceInfo;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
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
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现
 *
 */
public class TixianActivity extends BaseActivity implements View.OnClickListener{
	
	EditText et_zfbzh_tx,et_money_tx,et_zfbtruename_tx;
	/**
	 * Bound only when the invoice popup is built, so they stay null until initmPopupWindowView
	 * runs; WithDrawApply reads them only for type 1, which only that popup's submit sets.
	 */
	EditText et_fptx_code,et_fptx_no,et_fptx_money;
	
	TextView tv_ye_tx,tv_sm_tx,tv_tx_fp;
	TextView tv_tx_zzfp,tv_tx_submit,tv_tx_dk;
	ImageView iv_fptx_pic;
	
	BalanceInfo balanceInfo;
	
	/**
	 * Available balance as a string from BalanceInfo; every check parses it with Double.valueOf,
	 * and a zero value blocks all four withdrawal buttons.
	 */
	String money="";
	
	/**
	 * Each popup is rebuilt by its init method when opened, and cancel or a successful request
	 * dismisses it and sets the field to null.
	 */
	private PopupWindow popupwindow,pop_selectpic,pop_zzfp,pop_dk;
	
	protected final int PICTYPE_CAMERA = 10;  //调用照相机返回图片文件  
	protected final int PICTYPE_LIB = 20;

	private static final String FILE_SAVEPATH = BaseConstants.CACHE_SAVE_IMG_PATH;
	private static final int PHOTO_CLIP = 2;
	Uri uri;
	/**
	 * Set only by ComImg after compression succeeds; the invoice submit refuses to upload while it
	 * is empty.
	 */
	String path="";//本地图片路径
	String WithDrawType;//1为发票提现 0为代扣 2为中转发票提现
	
	/**
	 * Filled from the upload response's data field just before WithDrawApply is called for type 1.
	 */
	String ElecPhoto="";//上传图片服务器路径
	private TextView tv_sjdz_tx;
	
	/**
	 * Net amount kept in step with et_money_tx by the text watcher; direct submission refuses to
	 * send when it is zero or less.
	 */
	double price=0d;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tx);
		// money is taken from this extra once and is not refreshed while the screen stays open.
		balanceInfo=(BalanceInfo) getIntent().getSerializableExtra("balanceInfo");
		money=balanceInfo.getAvaliAmount();
		
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		setBoardCast();
		initView();
	}
	
	private void setBoardCast(){
		IntentFilter f = new IntentFilter();  
		f.addAction("selectpic_tx");  
		registerReceiver(mListenerID, f);  
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(mListenerID);
	}
	
	/**
	 * Takes a picked image path from the "url" extra and compresses it, unless the path resolves
	 * into the app's own data directory.
	 */
	BroadcastReceiver mListenerID=new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	String url = intent.getStringExtra("url");
	    	if (isAppPrivateFile(url)) {
	    		return;
	    	}
	    	ComImg(url);
	    }
    };
	
	/**
	 * Compares canonical paths, so symlinks and ".." segments are resolved before the prefix test;
	 * adding the separator keeps a sibling from matching, e.g. for data dir /d/app the path
	 * /d/app2/x is not inside. A null path counts as outside, and a path that cannot be resolved
	 * counts as inside, so the receiver ignores it.
	 */
	private boolean isAppPrivateFile(String url) {
		if (url == null) {
			return false;
		}
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(url).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	
	private void initView(){
		titlebar_name=(TextView) findViewById(R.id.titlebar_name);
		titlebar_left=(TextView) findViewById(R.id.titlebar_left);
		titlebar_right=(TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_right.setText("查询明细");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("钱包查询");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		
		et_zfbzh_tx=(EditText) findViewById(R.id.et_zfbzh_tx);
		et_zfbtruename_tx=(EditText) findViewById(R.id.et_zfbtruename_tx);
		et_money_tx=(EditText) findViewById(R.id.et_money_tx);
		// Limits the amount to digits with at most two decimals; see EditInputFilter.
		et_money_tx.setFilters(new InputFilter[] { new EditInputFilter() });
		
		tv_sjdz_tx=(TextView) findViewById(R.id.tv_sjdz_tx);
		tv_ye_tx=(TextView) findViewById(R.id.tv_ye_tx);
		tv_tx_fp=(TextView) findViewById(R.id.tv_tx_fp);
		tv_tx_zzfp=(TextView) findViewById(R.id.tv_tx_zzfp);
		tv_tx_dk=(TextView) findViewById(R.id.tv_tx_dk);
		tv_tx_submit=(TextView) findViewById(R.id.tv_tx_submit);
		tv_sm_tx=(TextView) findViewById(R.id.tv_sm_tx);
		
		
		tv_tx_fp.setOnClickListener(this);
		tv_tx_zzfp.setOnClickListener(this);
		tv_tx_dk.setOnClickListener(this);
		tv_sm_tx.setOnClickListener(this);
		tv_tx_submit.setOnClickListener(this);
		
		tv_ye_tx.setText("可查询金额：￥"+money);
		
		et_money_tx.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes price on every edit. For 10 or more with a positive FeePer the fee is
				// amount × FeePer/100 held within 1..25, e.g. 200 at FeePer 2 gives 4 and 30 at
				// FeePer 2 gives 0.6, raised to 1; with no percentage the flat getFee() applies;
				// under 10 no fee is taken.
				String temp=et_money_tx.getText().toString().trim();
				
				
				// An empty field resets price to 0, so direct submission is refused.
				if (temp.equals("") || temp.length()==0) {
					price=0d;
					tv_sjdz_tx.setText("0.0");
				}else {
					double fee=0d;
					if (Double.parseDouble(temp)>=10) {
						//手续费等于默认金额/默认百分比
						if (balanceInfo.getFeePer()>0) {
							if (Double.parseDouble(temp)*(balanceInfo.getFeePer()/100)<=1) {
								fee=1;
							}else {
								if (Double.parseDouble(temp)*(balanceInfo.getFeePer()/100)>=25) {
									fee=25;
								}else {
									fee=Double.parseDouble(temp)*(balanceInfo.getFeePer()/100);
								}
								
							}
							
						}else {
							fee=balanceInfo.getFee();
						}
						
					}
					// Tax is a percentage of the gross: 200 with TaxFeePer 1 and fee 4 gives 200 -
					// 2 - 4 = 194, shown as "194.00"; a negative result is shown as 0.
					price = Double.parseDouble(temp)-Double.parseDouble(temp)*(balanceInfo.getTaxFeePer()/100)-
						fee;
					if (price<0) {
						price=0d;
					}
					
					DecimalFormat df = new DecimalFormat("0.00"); 
					tv_sjdz_tx.setText(""+df.format(price));
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// The four withdrawal buttons share the same checks, in the same order: non-zero balance,
		// account, real name, amount entered and not above the balance.
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			intent.setClass(TixianActivity.this, WithdrawDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_sm_tx://提现说明
			intent.setClass(TixianActivity.this, WebActivity.class);
			intent.putExtra("name", "查询说明");
			intent.putExtra("url", ApiConfig.urlWeb + "home/aboutUs?name=withdraw");
			startActivity(intent);
			break;
		case R.id.tv_tx_dk://代扣
			if (Double.valueOf(money) == 0) {
				ForumToast.show("可提现金额不能为零");
				return;
			}
			if (et_zfbzh_tx.getText().length()==0) {
				ForumToast.show("请输入支付宝账户");
				return;
			}
			if (et_zfbtruename_tx.getText().length()==0) {
				ForumToast.show("请输入支付宝实名认证姓名");
				return;
			}
			if (et_money_tx.getText().length()==0) {
				ForumToast.show("请输入提现金额");
				return;
			}
			if (Double.valueOf(et_money_tx.getText().toString())>Double.valueOf(money)) {
				ForumToast.show("提现金额不能大于可提现金额");
				return;
			}
			
			// Clicking while the popup shows closes it; otherwise a new popup is built, so earlier
			// input in it is discarded.
			if (pop_dk!=null&&pop_dk.isShowing()) {
				pop_dk.dismiss();
				return;
			}else {
				initmPopWDkView();
				pop_dk.showAtLocation(v, Gravity.BOTTOM, 20, 0);
			}
			
			break;
		case R.id.tv_tx_fp://发票提现
			if (Double.valueOf(money) == 0) {
				ForumToast.show("可提现金额不能为零");
				return;
			}
			if (et_zfbzh_tx.getText().length()==0) {
				ForumToast.show("请输入支付宝账户");
				return;
			}
			if (et_zfbtruename_tx.getText().length()==0) {
				ForumToast.show("请输入支付宝实名认证姓名");
				return;
			}
			if (et_money_tx.getText().length()==0) {
				ForumToast.show("请输入提现金额");
				return;
			}
			if (Double.valueOf(et_money_tx.getText().toString())>Double.valueOf(money)) {
				ForumToast.show("提现金额不能大于可提现金额");
				return;
			}
			if (popupwindow!=null&&popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			}else {
				initmPopupWindowView();
				popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);
			}
			
			break;
		case R.id.tv_tx_submit://确认提现
			if (Double.valueOf(money) == 0) {
				ForumToast.show("可提现金额不能为零");
				return;
			}
			if (et_zfbzh_tx.getText().length()==0) {
				ForumToast.show("请输入支付宝账户");
				return;
			}
			if (et_zfbtruename_tx.getText().length()==0) {
				ForumToast.show("请输入支付宝实名认证姓名");
				return;
			}
			if (et_money_tx.getText().length()==0) {
				ForumToast.show("请输入提现金额");
				return;
			}
			// Only direct submission enforces the minimum amount and a positive net price; the
			// popup routes send without these two checks.
			if (Double.valueOf(et_money_tx.getText().toString())<Double.valueOf(balanceInfo.getLowWdAmount())) {
				ForumToast.show("提现金额不能小于"+balanceInfo.getLowWdAmount()+"元");
				return;
			}
			if (Double.valueOf(et_money_tx.getText().toString())>Double.valueOf(money)) {
				ForumToast.show("提现金额不能大于可提现金额");
				return;
			}
			if (price<=0) {
				ForumToast.show("实际到账金额不能为0元");
				return;
			}
			// Type 0 is sent straight away with no popup or invoice fields.
			WithDrawType="0";
			WithDrawApply();
			break;
		case R.id.tv_tx_zzfp://中转发票
			if (Double.valueOf(money) == 0) {
				ForumToast.show("可提现金额不能为零");
				return;
			}
			if (et_zfbzh_tx.getText().length()==0) {
				ForumToast.show("请输入支付宝账户");
				return;
			}
			if (et_zfbtruename_tx.getText().length()==0) {
				ForumToast.show("请输入支付宝实名认证姓名");
				return;
			}
			if (et_money_tx.getText().length()==0) {
				ForumToast.show("请输入提现金额");
				return;
			}
			if (Double.valueOf(et_money_tx.getText().toString())>Double.valueOf(money)) {
				ForumToast.show("提现金额不能大于可提现金额");
				return;
			}
			
			if (pop_zzfp!=null&&pop_zzfp.isShowing()) {
				pop_zzfp.dismiss();
				return;
			}else {
				initmPopWzzfpView();
				pop_zzfp.showAtLocation(v, Gravity.BOTTOM, 20, 0);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	
	//发票提现，代扣，中转发票提现
	private void WithDrawApply(){
		// Reads the field values at call time; WithDrawType must be set first, and the response
		// callback reads it again to choose which popup to close.
		Map<String, String> param = new HashMap<String, String>();
		param.put("Amount", et_money_tx.getText().toString());//*提现金额
		param.put("WithDrawAccount", et_zfbzh_tx.getText().toString());//*提现账号
		param.put("WithDrawTrueName", et_zfbtruename_tx.getText().toString());//*提现真实姓名
		param.put("WithDrawType", WithDrawType);//1为发票提现 0为代扣 2为中转发票提现
		// Invoice fields are added only for type 1, when ElecPhoto holds the path returned by the
		// upload.
		if (WithDrawType.equals("1")) {
			param.put("ElecPhoto", ElecPhoto);//发票图片服务器路径
			param.put("ElecCode", et_fptx_code.getText().toString());//发票代码
			param.put("ElecNumber", et_fptx_no.getText().toString());//发票号码
			param.put("ElecAmount", et_fptx_money.getText().toString());//发票金额
		}
		
		Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));

		String url = ApiConfig.getApiPostUrl("Common/WithDrawApply");
		// The loading dialog shown here is dismissed at the top of both callbacks.
		getlDialog().show();
		Type classtype = new TypeToken< DataResult>() {}.getType();
		VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener< DataResult>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				getlDialog().dismiss();
				// Separates lost connectivity from other request failures for the message shown.
				if (!NetworkUtils.isNetworkAvailable()) {
					ForumToast.show(getString(R.string.hint_NoNetwork));
					
				} else {
					 ForumToast.show("网络请求失败，请重试");
				}
			}

			@Override
			public void onResponse( DataResult response) {
				getlDialog().dismiss();
				// A null response only closes the dialog, with no message.
				if (response!=null) {
					// On "200" the popup for the sent type is closed and nulled, the server
					// message shown and the screen finished; any other code leaves the popup open
					// and shows the message.
					if ("200".equals(response.getRescode())) {
						if (WithDrawType.equals("0")) {//代扣
							if (pop_dk!=null&&pop_dk.isShowing()) {
								pop_dk.dismiss();
								pop_dk=null;
							}
						}else if (WithDrawType.equals("1")) {//发票
							if (popupwindow!=null&&popupwindow.isShowing()) {
								popupwindow.dismiss();
								popupwindow=null;
							}
						}else if (WithDrawType.equals("2")) {//中转发票提现
							if (pop_zzfp!=null&&pop_zzfp.isShowing()) {
								pop_zzfp.dismiss();
								pop_zzfp=null;
							}
						}
						ForumToast.show(response.getMsg());
						finish();
					}else {
						ForumToast.show(response.getMsg());
					}
				}
				
			}
		});
	}

	/**
	 * Builds the invoice popup and rebinds et_fptx_* and iv_fptx_pic to its views, so later reads
	 * and ComImg's thumbnail update go to the newest popup. It fills the screen and is focusable
	 * so its fields can take input.
	 */
	protected void initmPopupWindowView() {  
		
		// 获取自定义布局文件的视图  
		View customView = getLayoutInflater().inflate(R.layout.pw_fptx, null, false);  
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,  
		                               LayoutParams.MATCH_PARENT);  
		popupwindow.setFocusable(true);  
	// 自定义view添加触摸事件  
		customView.setOnTouchListener(new OnTouchListener() {  
		    @Override  
		    public boolean onTouch(View v, MotionEvent event) {  
		    	
		        return false;  
		    }  
		});  
		
		
		ImageView iv_fptx_cancel=(ImageView) customView.findViewById(R.id.iv_fptx_cancel);
		ImageView iv_fptx_help=(ImageView) customView.findViewById(R.id.iv_fptx_help);	
		
		et_fptx_code=(EditText) customView.findViewById(R.id.et_fptx_code);
		et_fptx_no=(EditText) customView.findViewById(R.id.et_fptx_no);
		et_fptx_money=(EditText) customView.findViewById(R.id.et_fptx_money);
		TextView et_fptx_add=(TextView) customView.findViewById(R.id.et_fptx_add);
		iv_fptx_pic=(ImageView) customView.findViewById(R.id.iv_fptx_pic);
		TextView tv_fptx_submit=(TextView) customView.findViewById(R.id.tv_fptx_submit);
		
		
		// The invoice amount uses the same two-decimal filter as the withdrawal amount.
		et_fptx_money.setFilters(new InputFilter[] { new EditInputFilter() });
		
		iv_fptx_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel also closes the picture picker, which may still be showing.
				if (popupwindow!=null&&popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow=null;
				}
				
				if (pop_selectpic!=null&&pop_selectpic.isShowing()) {
					pop_selectpic.dismiss();
					pop_selectpic=null;
				}
			}
		});
		iv_fptx_help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		et_fptx_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the picture picker, anchored to tv_ye_tx in the activity layout rather
				// than to this popup.
				if (pop_selectpic!=null&&pop_selectpic.isShowing()) {
					pop_selectpic.dismiss();
				}else {
					initmPopWinSelectpicView();
					pop_selectpic.showAtLocation(tv_ye_tx, Gravity.BOTTOM, 20, 0);
				}
			}
		});
		tv_fptx_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (et_fptx_money.getText().length()==0) {
					ForumToast.show("请输入发票金额");
					return;
				}
				// The invoice must cover the requested amount: 100 against a withdrawal of 120 is
				// refused, 120 or more passes.
				if (Double.valueOf(et_fptx_money.getText().toString())<Double.valueOf(et_money_tx.getText().toString())) {
					ForumToast.show("发票金额不能小于提现金额");
					return;
				}
				if (et_fptx_code.getText().length()==0) {
					ForumToast.show("请输入发票代码");
					return;
				}
				if (et_fptx_no.getText().length()==0) {
					ForumToast.show("请输入发票号码");
					return;
				}
				
				// path is set only after a compressed photo comes back through ComImg.
				if (path.equals("")) {
					ForumToast.show("请添加电子发票照片");
					return;
				}
				
				// Set before the upload because ImgUploadTasK calls WithDrawApply on success, and
				// that reads the type.
				WithDrawType="1";
				//图片上传
				new ImgUploadTasK().execute(path);
				
			}
		});
		
		
	} 
	
	/**
	 * Accepts digits, at most one ".", not as the first character, and at most two digits after
	 * it. Returning null keeps the typed text, an empty string drops it, and
	 * dest.subSequence(dstart, dend) puts back the text being replaced, which also refuses the
	 * edit.
	 */
	public class EditInputFilter implements InputFilter {  
        public static final int MAX_VALUE = 10000;
        public static final int PONTINT_LENGTH = 2;// 小数点后的数字的位数  
        Pattern p = Pattern.compile("[0-9]*");  
  
        @Override  
        public CharSequence filter(CharSequence src, int start, int end,  
                Spanned dest, int dstart, int dend) {  
            String oldtext = dest.toString();  
            System.out.println(oldtext);  
            // Deletions arrive with an empty src and are always accepted.
            if ("".equals(src.toString())) {  
  
            } else {  
                Matcher m = p.matcher(src);  
                // 初始值不能为.  
                if (oldtext.trim().equals("")) {  
                    if (!m.matches()) {  
                        return "";  
                    }  
                } else {  
                    if (oldtext.contains(".")) {  
                        if (!m.matches()) {  
                            return null;  
                        }  
                    } else {  
                        // Without a "." yet, one "." may be typed; once present, the branch above
                        // allows only digits.
                        if (!m.matches() && !src.equals(".")) {  
                            return null;  
                        }  
                    }  
                }  
  
                if (oldtext.contains(".")) {  
  
                    int index = oldtext.indexOf(".");  
                    // index is where the "." sits; typing at the end of "12.34" gives dend 5 and 5
                    // - 2 = 3 > 2, so a third decimal is refused, while at the end of "12.3" 4 - 2
                    // = 2 passes.
                    if (dend - index > PONTINT_LENGTH) {  
                        return dest.subSequence(dstart, dend);  
                    }  
                }  
  
                // null takes the typed text as it is, in place of any selected text.
                return null;  
            }  
            return null;  
        }  
    }
	
	/**
	 * Builds the photo source picker with camera, image list and cancel buttons; it wraps its
	 * content and is not made focusable. A touch that reaches its root view closes it and clears
	 * the field.
	 */
	protected void initmPopWinSelectpicView() {  
		
		// 获取自定义布局文件的视图  
		View customView = getLayoutInflater().inflate(R.layout.popview_item, null, false);  
		pop_selectpic = new PopupWindow(customView, LayoutParams.MATCH_PARENT,  
		                               LayoutParams.WRAP_CONTENT);  
		customView.setOnTouchListener(new OnTouchListener() {  
		    @Override  
		    public boolean onTouch(View v, MotionEvent event) {  
		    		if (pop_selectpic!=null&&pop_selectpic.isShowing()) {//如果已经显示，则隐藏
		    			pop_selectpic.dismiss();
		    			pop_selectpic=null;
		    		}
		        return false;  
		    }  
		});  
		
		Button btton2 = (Button) customView.findViewById(R.id.popview_button1); 
		Button btton3 = (Button) customView.findViewById(R.id.popview_button2); 
		Button btton4 = (Button) customView.findViewById(R.id.popview_button3); 
		
		btton2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The camera result comes back through onActivityResult with PICTYPE_CAMERA.
				goToCamera();
				if (pop_selectpic!=null&&pop_selectpic.isShowing()) {
					pop_selectpic.dismiss();
				}
				
			}
		});
		
		btton3.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent intent=new Intent();
				intent.setClass(TixianActivity.this, ImageListActivity.class);
				// Started without a request code, so nothing returns through onActivityResult; in
				// this class a non-camera image arrives only through the selectpic_tx receiver.
				intent.putExtra("type", "tx");
				startActivity(intent);
				if (pop_selectpic!=null&&pop_selectpic.isShowing()) {
					pop_selectpic.dismiss();
				}
				
			}
		});
		
		btton4.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				//取消
				if (pop_selectpic!=null&&pop_selectpic.isShowing()) {
					pop_selectpic.dismiss();
				}
				
			}
		});
	}  


	
	private void goToCamera(){
		// 跳转到照相机
		Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//创建一个拍照的Intent
		//把文件地址转化成Uri格式
		// The camera writes its photo to this file, and onActivityResult reads it from uri; path
		// keeps the photo already chosen until a taken one is compressed.
		uri = Uri.fromFile(new File(ImageUtils.getCameraFileName()));
		//设置系统相机拍摄照片完成后图片文件的存放地址
		takephoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(takephoto, PICTYPE_CAMERA);//开始拍照
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful camera return is handled; uri was set by goToCamera before the
		// capture, and its file path is what ComImg compresses.
		if (resultCode == Activity.RESULT_OK) {
			// 拍照返回
			if (requestCode == PICTYPE_CAMERA) {
				ImageUtils.getOrientation(uri.getPath());
				ComImg(uri.getPath());
			} 
			
		}

	}
	
	
	/**
	 * Compresses on a worker thread and posts the result to a Handler bound to the calling
	 * thread's looper; both callers run on the main thread, so the view update happens there. The
	 * message carries the compressed file's absolute path, or an empty string when compression
	 * returns null or throws, which shows an error toast and keeps the earlier path.
	 */
	void ComImg(final String picPathString){
		final Handler handler = new Handler()  
	    {  
	        public void handleMessage(Message message)  
	        {  
	                String path =(String) message.obj;  
	                if (path.equals("")) {
						ForumToast.show("压缩图片失败，请重新选择图片！");
					}else {
						try {
							Bitmap bitmap = null;
							// path is stored before the bitmap is loaded, so a thumbnail failure
							// caught below still leaves the photo ready to upload.
							TixianActivity.this.path = path;
							//根据图片路径获取出缩略图并设置到layout中显示
							bitmap = ImageUtils.getBitmapByPath(path);
							iv_fptx_pic.setImageBitmap(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
	                
	                 
	              
	        }  
	    }; 
	    
	  
        new Thread(new Runnable(){  
            @Override  
            public void run()  
            {  
                // Starts as the empty-string failure message, replaced only when a compressed file
                // comes back.
                Message message=handler.obtainMessage(0, "");  
                try   
                {  
                    File compImg= FileUtils.newcompressImg(new File(picPathString));  
                    if (compImg != null)  
                    {  
                        message=handler.obtainMessage(0, compImg.getAbsolutePath());  
                    }  
  
                } catch (Exception  e)  
                {  
                    message=handler.obtainMessage(0, "");  
                }  
                handler.sendMessage(message);  
            }             
        }).start(); 
	}
	
	/**
	 * Builds the type 2 confirmation popup; its submit sends no invoice fields or photo.
	 */
	protected void initmPopWzzfpView() {  
		
		// 获取自定义布局文件的视图  
		View customView = getLayoutInflater().inflate(R.layout.pw_zzfp, null, false);  
		pop_zzfp = new PopupWindow(customView, LayoutParams.MATCH_PARENT,  
		                               LayoutParams.MATCH_PARENT);  
		pop_zzfp.setFocusable(true);  
	// 自定义view添加触摸事件  
		customView.setOnTouchListener(new OnTouchListener() {  
		    @Override  
		    public boolean onTouch(View v, MotionEvent event) {  
		    	
		        return false;  
		    }  
		});  
		
		
		ImageView iv_zzfp_cancel=(ImageView) customView.findViewById(R.id.iv_zzfp_cancel);
		ImageView iv_zzfp_help=(ImageView) customView.findViewById(R.id.iv_zzfp_help);
		TextView tv_zzfp_submit=(TextView) customView.findViewById(R.id.tv_zzfp_submit);
		
		iv_zzfp_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pop_zzfp!=null&&pop_zzfp.isShowing()) {
					pop_zzfp.dismiss();
					pop_zzfp=null;
				}
				
			}
		});
		iv_zzfp_help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
	
		tv_zzfp_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is checked here beyond the checks made before the popup opened.
				WithDrawType="2";
				WithDrawApply();
				
			}
		});
		
		
	}  
	
	/**
	 * Builds the type 0 confirmation popup, which sends the same type as direct submission but
	 * without its minimum-amount and price checks.
	 */
	protected void initmPopWDkView() {  
		
		// 获取自定义布局文件的视图  
		View customView = getLayoutInflater().inflate(R.layout.pw_dk, null, false);  
		pop_dk = new PopupWindow(customView, LayoutParams.MATCH_PARENT,  
		                               LayoutParams.MATCH_PARENT);  
		pop_dk.setFocusable(true);  
	// 自定义view添加触摸事件  
		customView.setOnTouchListener(new OnTouchListener() {  
		    @Override  
		    public boolean onTouch(View v, MotionEvent event) {  
		    	
		        return false;  
		    }  
		});  
		
		
		ImageView iv_dk_cancel=(ImageView) customView.findViewById(R.id.iv_dk_cancel);
		ImageView iv_dk_help=(ImageView) customView.findViewById(R.id.iv_dk_help);
		TextView tv_dk_submit=(TextView) customView.findViewById(R.id.tv_dk_submit);
		
		iv_dk_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pop_dk!=null&&pop_dk.isShowing()) {
					pop_dk.dismiss();
					pop_dk=null;
				}
				
			}
		});
		iv_dk_help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		tv_dk_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WithDrawType="0";
				WithDrawApply();
				
			}
		});
		
		
	}  
	
	/**
	 * Uploads the invoice photo, then submits the withdrawal with the returned server path. The
	 * dialog shown before the upload is dismissed on return, and WithDrawApply shows it again for
	 * its own request.
	 */
	public class ImgUploadTasK extends
			AsyncTask<String, Void, String> {

		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement jsonElement;
			JsonObject jsonObject_login;
			String rescode,msg;
			getlDialog().dismiss();
			jsonElement = JsonMethed.getJsonElement(result);
			// A response that does not parse into a JSON object ends here with no message.
			if (jsonElement != null) {
				jsonObject_login = JsonMethed
						.getJsonObject(jsonElement);
				if (jsonObject_login != null) {
					rescode = JsonMethed
							.getJsonString(jsonObject_login
									.get("rescode"));
					msg=JsonMethed.getJsonString(jsonObject_login.get("msg"));
					// The data field holds the server path stored in ElecPhoto; codes 401 and 402
					// also send the user to login after the message.
					if (rescode.equals("200")) {//成功
						ElecPhoto=JsonMethed.getJsonString(jsonObject_login.get("data"));
						WithDrawApply();
					} else {
						ForumToast.show(msg);
						if ("401".equals(rescode)||"402".equals(rescode)) {
							BaseConstants.gotologin(TixianActivity.this);
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the compressed local path; the raw response text is parsed in
			// onPostExecute.
			return ApiConfig.updateIcon(params[0], "Photo");

		}

	}
}
