package com.belrimex.sys;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belrimex.vbercluser.service.GpsService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sunfusheng.daemon.DaemonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the instance every screen, ApiConfig and BaseConstants reach through
 * getInstance(), the list of open activities that exit() finishes, the image loader, the network
 * queue and the GPS service kept running by the daemon.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private RequestQueue requestQueue;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first: ApiConfig and BaseConstants read the app name through it when they load.
        instance = this;
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DaemonHolder.init(this, GpsService.class);
    }

    /**
     * The queue every request goes through, built on first use from the application context.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every activity still open.
     */
    public void exit() {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
