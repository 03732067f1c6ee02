/*
 * Shows the signed-in user's profile and lets the user replace the avatar. onCreate registers a
 * receiver for the "selectpic" broadcast and then loads the profile through GetUserInfo. Tapping
 * the avatar opens a bottom popup: the camera choice captures into the file held in path and uri,
 * and a file path arriving with "selectpic" covers the picker choice. Either image goes to the
 * system crop screen. The cropped bitmap is saved by saveImg, compressed on a worker thread by
 * ComImg and uploaded by ImgUploadTasK. The server's returned name is then posted by
 * HeadPhotoModify, which refreshes the avatar and broadcasts "updateAvatar".
 */
package com.belrimex.vbercluser.app;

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
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.UserInfo;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView iv_fh_userinfo;//返回
	RoundImageView riv_icon_userinfo;//头像
	TextView tv_name_userinfo;//姓名
	TextView tv_gs_userinfo;//公司
	TextView et_bm_userinfo;//部门
	TextView et_zw_userinfo;//职务
	/**
	 * Request codes let onActivityResult tell the three results apart, so these must stay distinct
	 * from each other and from PHOTO_CLIP.
	 */
	protected final int PICTYPE_CAMERA = 10;// 拍照获取
	protected final int PICTYPE_LIB = 20;// 相册获取
	/**
	 * Holds the camera target file first; ComImg later overwrites it with the compressed file that
	 * gets uploaded.
	 */
	String path;
	/**
	 * Camera output URI, kept in a field because the PICTYPE_CAMERA branch crops from it rather
	 * than from the returned Intent.
	 */
	Uri uri;
	/**
	 * Static and rewritten by every saveImg call, so it only reflects the most recent crop.
	 */
	private static String protraitPath;
	private static final String FILE_SAVEPATH = BaseConstants.CACHE_SAVE_IMG_PATH;  
	private static final int PHOTO_CLIP= 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// The receiver is registered before any picker can be opened, and onDestroy unregisters
		// it.
		setBoardCast();
		initView();
		GetUserInfo();
	}
	// 选图页回传图片路径后进入裁剪
    BroadcastReceiver mListenerID = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");
			// The "url" extra is treated as a local file path; if it is missing, new File(null)
			// throws a NullPointerException inside the receiver.
			Uri uri = Uri.fromFile(new File(url));
			photoClip(uri);
		}
	};
	private void setBoardCast(){
		IntentFilter f = new IntentFilter();
	    f.addAction("selectpic");
	    registerReceiver(mListenerID, f);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with setBoardCast; the receiver is an inner object holding this activity, so
		// leaving it registered would outlive the screen.
		unregisterReceiver(mListenerID);
	}
	protected void initView() {
		iv_fh_userinfo=(ImageView)findViewById(R.id.iv_fh_userinfo);
		iv_fh_userinfo.setOnClickListener(this);
		riv_icon_userinfo=(RoundImageView)findViewById(R.id.riv_icon_userinfo);
		riv_icon_userinfo.setOnClickListener(this);
		tv_name_userinfo=(TextView)findViewById(R.id.tv_name_userinfo);
		tv_gs_userinfo=(TextView)findViewById(R.id.tv_gs_userinfo);
		et_bm_userinfo=(TextView)findViewById(R.id.et_bm_userinfo);
		et_zw_userinfo=(TextView)findViewById(R.id.et_zw_userinfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fh_userinfo:
			finish();
			break;
		case R.id.riv_icon_userinfo:
			// The avatar tap toggles the popup: a second tap while it is showing just closes it.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				// The popup is rebuilt on every show because the touch handler in
				// initmPopupWindowView sets popupwindow to null after dismissing.
				initmPopupWindowView();
				popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);
			}
			break;
		case R.id.popview_button1:
			goToCamera();
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		case R.id.popview_button2:
			// The picker is started without a request code, so nothing from it reaches
			// onActivityResult; cropping starts from the selectpic receiver instead.
			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this, ImageListActivity.class);
			intent.putExtra("type", "one");
			startActivity(intent);
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		case R.id.popview_button3:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
	private PopupWindow popupwindow;

	/**
	 * popwindow位置选择控件
	 */
	protected void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例，宽度铺满，高度自适应
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Any touch on the popup's content dismisses it and nulls the field; returning false
		// leaves the event unconsumed.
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
		Button btton2 = (Button) customView.findViewById(R.id.popview_button1);
		Button btton3 = (Button) customView.findViewById(R.id.popview_button2);
		Button btton4 = (Button) customView.findViewById(R.id.popview_button3);
		// All three buttons route back into this activity's onClick, where the popview_button
		// cases handle them.
		btton2.setOnClickListener(this);
		btton3.setOnClickListener(this);
		btton4.setOnClickListener(this);
	}
	private void goToPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 展示相册
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICTYPE_LIB);
	}
	
	private void goToCamera() {
		Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name comes from ImageUtils, and the URI is stored in the field before launch so
		// the result branch can find the photo.
		path = ImageUtils.getCameraFileName();
		uri = Uri.fromFile(new File(path));
		takephoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(takephoto, PICTYPE_CAMERA);
	}
	
	    private void photoClip(Uri uri) {  
	    	
	        // 调用系统中自带的图片剪裁  
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        // 设置是否可以裁剪  
	        intent.putExtra("crop", "true");  
	        // 裁剪框的比例，1：1  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	        // 输出图片大小  
	        intent.putExtra("outputX", 200);  
	        intent.putExtra("outputY", 200);  
	        // 是否将数据保留在Bitmap中返回  
	        intent.putExtra("return-data", true);  
	        
	        startActivityForResult(intent, PHOTO_CLIP); 
	    }  
	    @Override  
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Every branch needs RESULT_OK, so cancelling the camera, the gallery or the crop
	        // screen does nothing.
	        if (resultCode == RESULT_OK) { 
	        	// 图库
				if (requestCode == PICTYPE_LIB && data != null) {
					try {
						Uri uri = data.getData();
						ImageUtils.getAbsoluteImagePath(this, uri);
						
						// The gallery URI goes to the crop screen as returned; any exception
						// before that shows the photo error toast and stops.
						photoClip(uri);
					} catch (Exception e) {
						ForumToast.show(getString(R.string.photo));
						return;
					}
				}
				// 拍照
				if (requestCode == PICTYPE_CAMERA) {
					// Uses the uri field set in goToCamera, so this branch works even when the
					// returned Intent is null.
					photoClip(uri);
				}
	        	if (requestCode == PHOTO_CLIP && data != null) {  
                    if (data != null) {  
	     	           	 // If the crop screen returns no bitmap, this is null and saveImg throws a
	     	           	 // NullPointerException, which the catch below turns into the photo error
	     	           	 // toast.
	     	           	 Bitmap bitmap = data.getParcelableExtra("data");
                    try {
     	           		 ComImg(saveImg(bitmap));
                    } catch (Exception e) {
     	           		e.printStackTrace();
     	           		ForumToast.show(getString(R.string.photo));
                    }
                    }  
	            }  
	  
	        }  
	        
	    }  
	    
	    
	    
	    public static String saveImg(Bitmap b) throws Exception{
	         // The 14-digit second-resolution stamp keeps names apart; two crops in the same
	         // second reuse one name, which is why an existing file is deleted first.
	         String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	     	String cropFileName = "osc_crop_" + timeStamp + ".jpg";
	        protraitPath = FILE_SAVEPATH + cropFileName;
	         new File(FILE_SAVEPATH);
	         File mediaFile = new File(protraitPath);
	          if(mediaFile.exists()){
	             mediaFile.delete();
	         }
	         // The cache folder is created on demand so createNewFile below has a parent
	         // directory.
	         if(!new File(FILE_SAVEPATH).exists()){
	           new File(FILE_SAVEPATH).mkdirs();
	        }
	        mediaFile.createNewFile();
	         FileOutputStream fos = new FileOutputStream(mediaFile);
	         b.compress(Bitmap.CompressFormat.PNG, 100, fos);
	         fos.flush();
	        fos.close();
	       // The bitmap is recycled here, so callers must not draw or reuse it after saveImg
	       // returns.
	       b.recycle();
	        System.gc();
	        return mediaFile.getPath();
	    }
	    void ComImg(final String picPathString) {
			// Created on the main thread from onActivityResult, so handleMessage runs where it may
			// touch views.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					String path = (String) message.obj;
					if (path.equals("")) {
						ForumToast.show("压缩图片失败，请重新选择图片！");
					} else {
						try {
							// The compressed file replaces path so the preview and the upload use
							// the same file.
							UserInfoActivity.this.path = path;
							riv_icon_userinfo.setImageBitmap(ImageUtils
									.getBitmapByPath(path));
							ImgUploadTasK imgTasK = new ImgUploadTasK();
							imgTasK.execute(UserInfoActivity.this.path);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The message defaults to an empty string, so a null file or an exception both
					// reach the handler as "" and show the failure toast.
					Message message = handler.obtainMessage(0, "");
					try {
						File mFile = FileUtils.newcompressImg(new File(
								picPathString));
						if (mFile != null) {
							message = handler.obtainMessage(0,
									mFile.getAbsolutePath());
						}

					} catch (Exception e) {
						message = handler.obtainMessage(0, "");
					}
					handler.sendMessage(message);
				}
			}).start();
		}
        private void GetUserInfo(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("Id", BaseConstants.getUserId());
        Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
        // GET request carrying the stored user Id as its only parameter.
        String url = ApiConfig.getApiGetUrl("User/GetUserInfo", param);
		getlDialog().show();
		// The TypeToken keeps the generic DataResult<UserInfo> type so the response can be parsed
		// into it.
		Type classtype = new TypeToken<DataResult<UserInfo>>() {
			}.getType();
	        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<UserInfo>>() {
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
				public void onResponse(DataResult<UserInfo> response) {
					getlDialog().dismiss();
					if (response != null) {
						if ("200".equals(response.getRescode())) {
							// The photo is loaded only when the server gives a non-empty relative
							// name, which is prefixed with ApiConfig.urlImageSource.
							if(response.getData().getPhoto()!=null&&!response.getData().getPhoto().equals(""))
							imageLoader.displayImage(ApiConfig.urlImageSource + response.getData().getPhoto(), riv_icon_userinfo, options);
							tv_name_userinfo.setText(response.getData().getNikeName());
							tv_gs_userinfo.setText(response.getData().getCompanyName());
							et_bm_userinfo.setText(response.getData().getDept());
							et_zw_userinfo.setText(response.getData().getJob());
						} else {
							ForumToast.show(response.getMsg());
							// After showing the server message, rescode "401" or "402" sends the
							// user to the login screen.
							if("401".equals(response.getRescode())||"402".equals(response.getRescode())){
								BaseConstants.gotologin(UserInfoActivity.this);
							}
						}
					}
				}
			});	
        }
        /**
         * Avatar is the name returned by the upload; it is posted as headPhoto, and only a "200"
         * reply updates the image and broadcasts the full URL as "updateAvatar".
         */
        private void HeadPhotoModify(final String Avatar){
        Map<String, String> param = new HashMap<String, String>();
        param.put("headPhoto", Avatar);
         Log.d("LoginActivity", "login param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiPostUrl("Common/HeadPhotoModify");
		getlDialog().show();
		// The raw DataResult type is enough because only rescode and msg are read.
		Type classtype = new TypeToken<DataResult>() {
			}.getType();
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
						if ("200".equals(response.getRescode())) {
							ForumToast.show(response.getMsg());
							imageLoader.displayImage(ApiConfig.urlImageSource + Avatar, riv_icon_userinfo, options);
							Intent intent = new Intent("updateAvatar");
							intent.putExtra("url",ApiConfig.urlImageSource + Avatar);
							sendBroadcast(intent);
						} else {
							ForumToast.show(response.getMsg());
							if("401".equals(response.getRescode())||"402".equals(response.getRescode())){
								BaseConstants.gotologin(UserInfoActivity.this);
							}
						}
					}
				}
			});	
        }
	    /**
	     * onPreExecute shows the dialog on the main thread, doInBackground uploads the file under
	     * the "Avatar" field, and onPostExecute parses the raw JSON reply by hand.
	     */
	    public class ImgUploadTasK extends AsyncTask<String, Void, String> {

	    	@Override
	    	protected void onPostExecute(String result) throws JsonParseException {

	    		// The dialog is closed before parsing; HeadPhotoModify shows it again for its own
	    		// request.
	    		getlDialog().dismiss();
	    		JsonElement jsonElement = JsonMethed.getJsonElement(result);
	    		// If the reply cannot be turned into a JSON object, the result is dropped with no
	    		// message.
	    		if (jsonElement != null) {
	    			JsonObject jsonObject_login = JsonMethed
	    					.getJsonObject(jsonElement);
	    			if (jsonObject_login != null) {
	    				String rescode = JsonMethed.getJsonString(jsonObject_login
	    						.get("rescode"));
	    				String msg = JsonMethed.getJsonString(jsonObject_login
	    						.get("msg"));
	    				if (rescode.equals("200")) {
	    					// On "200" the "data" field holds the stored image name, which becomes
	    					// the headPhoto value.
	    					String Avatar = JsonMethed.getJsonString(jsonObject_login
		    						.get("data"));
	    				    HeadPhotoModify(Avatar);
	    				}else{
	    					ForumToast.show(msg);
	    					if("401".equals(rescode)||"402".equals(rescode)){
								BaseConstants.gotologin(UserInfoActivity.this);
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
	    		return ApiConfig.updateIcon(params[0],"Avatar");
	    	}
	    }
}
