/*
 * Base fragment that prepares the shared Universal Image Loader and a set of display options in
 * onCreate, and turns the current time into a last-update label. Subclasses can use imageLoader
 * and options only after this onCreate has run, because both the loader setup and the options
 * object are created there.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belrimex.vbercluser.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseFragment extends Fragment{
	public ProgressDialog pdialog;
	TextView titlebar_name,titlebar_left,titlebar_right;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * The pattern gives minute precision on a 24-hour clock, since HH runs from 0 to 23.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bianjituxiang) 
				.showImageForEmptyUri(R.drawable.bianjituxiang) 
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	public String setLastUpdateTime(){
		String text = formatDateTime(System.currentTimeMillis());
		return "最后更新时间 :"+text;
	}
	
	/**
	 * A time of 0 returns an empty string instead of the epoch date.
	 */
	private String formatDateTime(long time) {  
        if (0 == time) {  
            return "";  
        }  
        return mDateFormat.format(new Date(time));  
    }  
	
}
