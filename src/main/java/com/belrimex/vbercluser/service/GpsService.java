/*
 * Runs a background location loop for the order whose id is stored in preferences. Each start
 * command requests one high-accuracy fix from the AMap client, and the listener then decides
 * whether to append that fix to a locally stored track and whether to post it to the server. Two
 * static coordinate pairs drive those decisions: the last saved point and the last point the
 * server confirmed. Because they are static they outlive each service instance within the process.
 * A confirmed post records the point, resets the stored NetFlag preference to "0" and stops the
 * service; with no order id the service asks the daemon holder to stop instead.
 */
package com.belrimex.vbercluser.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.PositionInfo;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.daemon.DaemonHolder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GpsService extends Service {
    /**
     * Last point written by SavePosition; zero means nothing has been saved yet in this process.
     */
    private static double lat1 = 0;
    private static  double  lng1 = 0;
    /**
     * Last point the server answered with rescode "200"; set only in PositionSubmit's response
     * handler.
     */
    private static double lat2 = 0;
    private static double lng2 = 0;
    private AMap aMap;
    private LocationManager locationManager;
    private double lat = 0;//纬度
    private double lng = 0;//经度
    /**
     * Read from preferences on each start command and attached to every saved and submitted point.
     */
    private String OrderId;
    private float Speed;
    private float Degree;
    private int errorCount = 0;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    // wake lock
    private PowerManager.WakeLock mWakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setLocation();
        Log.e("service - onCreate", "onCraete");

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("service - onStart","onStartCommand");
        // An empty or missing id (default "") means there is no active order, so no fix is
        // requested.
        OrderId = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME,"OrderId","");
        if(!OrderId.equals("")) {
            try {
                // Options are applied before each start; setLocation configured one-shot mode, so
                // each start command asks for a single fix rather than a continuous stream.
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
            }catch(Exception e){
                Log.e("Exception", e.getMessage());
            }
        }else{
            DaemonHolder.isStop = true;
            DaemonHolder.stopService();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e("service - onDestroy", "onDestroy");
        mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        mLocationClient.onDestroy();     //销毁定位客户端，同时销毁本地定位服务。
        super.onDestroy();
    }

    /**
     * In-memory copy of the saved track; SavePosition replaces it with the stored list whenever
     * one exists, so this copy matters only before anything has been stored.
     */
    private ArrayList<PositionInfo> list = new ArrayList<PositionInfo>();

    //声明定位回调监听器
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    lat = aMapLocation.getLatitude();//纬度
                    lng = aMapLocation.getLongitude();//经度
                    Speed = aMapLocation.getSpeed();//速度
                    Degree = aMapLocation.getBearing();
                    Log.e("AmapErr","定位成功,经度："+lng+",纬度："+lat);
                    System.out.println("aMapLocation.getLocationType()===>" + aMapLocation.getLocationType());
                    System.out.println("lat1==>"+lat1+"lat2==>"+lat2);
                    //首次定位直接保存并提交，之后按距离判断
                    if(lat1 == 0 && lat2 == 0){
                        SavePosition();
                        PositionSubmit();
                    }else {
                        float distance;
                        // Thresholds depend on the fix source: 30 m for type 1, 50 m for 5, 100 m
                        // for 6. For example, a type 5 fix 40 m from the last saved point is not
                        // saved, but one at 55 m is; any other location type is never saved here.
                        if(!(lat1 == 0) && !(lng1 == 0)){
                            LatLng laln = new LatLng(lat, lng);
                            LatLng lalnOne = new LatLng(lat1,lng1);
                            distance = AMapUtils.calculateLineDistance(laln, lalnOne);
                            System.out.println("distance1===>"+distance);
                            if(aMapLocation.getLocationType() == 1){//GPS定位结果
                                if(distance >= 30){//超过30米则保存
                                    SavePosition();
                                }
                            }else if(aMapLocation.getLocationType() == 5){//WiFi定位结果
                                if(distance >= 50){//超过50米则保存
                                    SavePosition();
                                }
                            }else if(aMapLocation.getLocationType() == 6){//基站定位结果
                                if(distance >= 100){//超过100米则保存
                                    SavePosition();
                                }
                            }
                        }
                        // Submission is measured against the last point the server accepted, not
                        // the last saved one. After an unacknowledged submit, the next fix beyond
                        // the threshold posts again; until the server has accepted one, every fix
                        // posts.
                        if(lat2 == 0 && lng2 == 0){
                            PositionSubmit();
                        }else if(!(lat2 == 0) && !(lng2 == 0)){
                            LatLng laln = new LatLng(lat, lng);
                            LatLng lalnTwo = new LatLng(lat2,lng2);
                            distance = AMapUtils.calculateLineDistance(laln, lalnTwo);
                            System.out.println("distance2===>"+distance);
                            if(aMapLocation.getLocationType() == 1){//GPS定位结果
                                if(distance >= 30){//超过30米则提交
                                    PositionSubmit();
                                }
                            }else if(aMapLocation.getLocationType() == 5){//WiFi定位结果
                                if(distance >= 50){//超过50米则提交
                                    PositionSubmit();
                                }
                            }else if(aMapLocation.getLocationType() == 6){//基站定位结果
                                if(distance >= 100){//超过100米则提交
                                    PositionSubmit();
                                }
                            }

                        }
                    }
                } else {
                    if(aMapLocation.getErrorCode() == 6){
                        ForumToast.show("定位失败，请检查是否拒绝定位权限");
                    }else if(aMapLocation.getErrorCode() == 12){//网络
                        ForumToast.show("定位失败，请检查网络是否连接正常");
                    }else{
                        ForumToast.show("正在定位中，请稍等...");
                    }
                }
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    };

    private void setLocation(){
        // Builds the client and its options once per service instance; onStartCommand and
        // onDestroy assume both exist, so this must run in onCreate before any start command.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        mLocationOption.setOnceLocation(true);
        //单次定位最新
        mLocationOption.setOnceLocationLatest(true);
        //不使用定位缓存
        mLocationOption.setLocationCacheEnable(false);
    }

    //保存订单位置信息
    private void SavePosition(){
        // Reads the stored JSON track each time so points saved by earlier service instances are
        // kept; the whole list is then rewritten, so the stored string grows by one entry per
        // save.
        if(PreferencesUtils.getStringPreferences("PositionList", "PositionList", null) != null){
            Type classtype = new TypeToken<ArrayList<PositionInfo>>() {
            }.getType();
            // Dates in the stored JSON are parsed with the "yyyy-MM-dd" pattern, while posDate is
            // set below from a "yyyy-MM-dd HH:mm:ss" string.
            list = (ArrayList<PositionInfo>) CommonUtils.fromJson(PreferencesUtils.getStringPreferences("PositionList", "PositionList", null), classtype, "yyyy-MM-dd");
        }
        Date date = new Date() ;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);
        PositionInfo info = new PositionInfo();
        info.setOrderId(OrderId);
        info.setLat(lat);
        info.setLng(lng);
        info.setSpeed(Speed);
        info.setDegree(Degree);
        info.setPosDate(time);
        info.setDuration("0");
        info.setIsPause(Integer.valueOf(BaseConstants.getisPause()));
        list.add(info);
        PreferencesUtils.setStringPreferences("PositionList", "PositionList", new Gson().toJson(list));
        // Updating lat1/lng1 here makes later save decisions measure from this point.
        lat1 = lat;
        lng1 = lng;
    }

    //提交订单位置信息
    private void PositionSubmit(){
        // All values are sent as strings; lat, lng, speed and degree use Java's default
        // number-to-string formatting.
        Map<String, String> param = new HashMap<String, String>();
        param.put("OrderId",OrderId);
        param.put("Lng",lng+"");
        param.put("Lat",lat+"");
        param.put("Speed",Speed+"");
        param.put("Degree",Degree+"");
        param.put("NetFlag", BaseConstants.getNetFlag());
        Log.d("LoginActivity", "PositionSubmit param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiPostUrl("Common/PositionSubmit");
        Type classtype = new TypeToken<DataResult>() {
        }.getType();
        // The request is asynchronous: this method returns before the server answers.
        VolleyUtil.postObjectApi(url, param, classtype,
                new ResponseListener<DataResult>() {
                    @Override
                    public void onResponse(DataResult response) {
                        if (response != null) {
                            // Only rescode "200" counts as accepted; lat2/lng2 take the lat/lng
                            // fields as they are when the response arrives.
                            if ("200".equals(response.getRescode())) {
                                lat2 = lat;
                                lng2 = lng;
                                PreferencesUtils.setStringPreferences("NetFlag", "NetFlag", "0");
                                Intent intentOne = new Intent(getApplicationContext(), com.belrimex.vbercluser.service.GpsService.class);
                                // Stopping the service on success ends this cycle; onDestroy then
                                // stops and destroys the location client.
                                stopService(intentOne);
                            }
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }
    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock(Context context) {
        // Creates at most one lock per service instance; repeated calls do nothing until
        // releaseWakeLock clears the field.
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; acquire() with no
            // timeout holds it until released.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WakeLock");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }
    /**
     * 释放设备电源锁
     */
    public void releaseWakeLock() {
        if (null != mWakeLock) {
            // Clearing the field lets acquireWakeLock create a new lock later.
            mWakeLock.release();
            mWakeLock = null;
        }
    }

}
