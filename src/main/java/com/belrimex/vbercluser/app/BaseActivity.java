/*
 * Base class for the app's activities. On creation it registers itself with the application-wide
 * activity list, which onDestroy undoes, and initializes the shared image loader. It also builds
 * three placeholder-image option sets, locks portrait orientation and tints a translucent status
 * bar. Because the status bar is made translucent, onStart on KitKat and later pushes the content
 * down by the status bar height, except for the two screens that keep a transparent tint.
 * Subclasses reuse the title bar fields, the lazily created loading dialog around their network
 * calls, and noDoubleClick to throttle repeated taps.
 */
package com.belrimex.vbercluser.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrimex.sys.BaseApplication;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.SystemBarTintManager;
import com.belrimex.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BaseActivity extends FragmentActivity {

    public ProgressDialog pdialog;
    /**
     * Declared here but looked up and wired by each subclass in its own view setup.
     */
    TextView titlebar_left, titlebar_name, titlebar_right;

    /**
     * Minute precision pattern used only by setLastUpdateTime; seconds are dropped from the label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected LoadingDialog lDialog;
    /**
     * The three option sets differ only in their loading and empty-URI placeholder drawable; all
     * cache in memory and on disc and decode as RGB_565, which takes 2 bytes per pixel instead of
     * 4.
     */
    DisplayImageOptions options;
    DisplayImageOptions options_car;
    DisplayImageOptions options1;
    InputMethodManager manager;
    /**
     * Time of the last tap accepted by noDoubleClick; starting at 0 lets the first call pass,
     * because the current time in milliseconds is far above 800.
     */
    private long lastClickTime = 0;
    /**
     * Milliseconds that must pass between two accepted taps.
     */
    public final int MIN_CLICK_DELAY_TIME = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the application's list holds this activity
        // only while it exists.
        BaseApplication.getInstance().addActivity(this);
        // Initializes the singleton loader with a default configuration before any subclass
        // displays images through it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bianjituxiang)// 这个图片是加载中的图片
                .showImageForEmptyUri(R.drawable.bianjituxiang)// 这个图片是加载是空图片地址
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        options1 = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.jzz)// 这个图片是加载中的图片
                .showImageForEmptyUri(R.drawable.jzz)// 这个图片是加载是空图片地址
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        options_car = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.qiche)// 这个图片是加载中的图片
                .showImageForEmptyUri(R.drawable.qiche)// 这个图片是加载是空图片地址
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Kept for subclasses that need to show or hide the soft keyboard.
        manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setStatusBarTrans();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Subclasses call setContentView after super.onCreate, so the layout root exists only from
        // here on. Without this padding, the translucent status bar set in onCreate would cover
        // the top of the layout. The start and user info screens are left out and keep drawing
        // under their transparent tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !(this instanceof StartActivity) && !(this instanceof UserInfoActivity)) {
            FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            // Child 0 of the content frame is the subclass's own layout root.
            content.getChildAt(0).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    /**
     * 正确的刷新下拉更新上拉标签方法
     *
     * @return the set last update time
     */
    public String setLastUpdateTime() {
        // Always passes the current time, never 0, so the empty-string branch of formatDateTime is
        // not reached from here.
        String text = formatDateTime(System.currentTimeMillis());
        return "最后更新时间 :" + text;
    }

    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    public LoadingDialog getlDialog() {
        // One dialog per activity, created on first use and reused for every later request.
        if (lDialog == null) {
            lDialog = new LoadingDialog(this);
        }
        return lDialog;
    }

    private void setStatusBarTrans() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // ORs the flag in so that the window flags already set are kept.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        // The screens excluded from padding in onStart get a fully transparent tint; GPS
        // navigation gets its own colour; all others use the green resource.
        if (this instanceof StartActivity || this instanceof UserInfoActivity) {
            mTintManager.setTintColor(Color.parseColor("#00000000"));
        } else if (this instanceof GPSNaviActivity) {
            mTintManager.setTintColor(Color.parseColor("#303441"));
        } else {
            mTintManager.setTintColor(getResources().getColor(R.color.green));
        }

    }

    /**
     * 返回默认的DisplayImageOptions
     *
     * @return
     */
    public static DisplayImageOptions MyDisplayImageOptions() {
        // Builds a new instance on each call, with a rounded-corner displayer of radius 20 pixels
        // and one placeholder for loading, empty URI and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.guang) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.guang)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.guang)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型//
                .displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
                .build();//构建完成
        return options;
    }

    /**
     * 距上次有效点击超过 MIN_CLICK_DELAY_TIME 毫秒时返回 true
     *
     * @return
     */
    public boolean noDoubleClick() {
        boolean flag = false;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only accepted taps move lastClickTime. For example, with an accepted tap at t, a tap at
        // t+500 returns false, and a tap at t+900 returns true and resets the mark.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            flag = true;
        }
        return flag;
    }


}
