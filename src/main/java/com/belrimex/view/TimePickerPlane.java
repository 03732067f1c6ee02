/*
 * A popup shows four picker columns (year, month-day, hour, minute) whose lists begin at the
 * current moment, and turns the chosen values into a "year-month-day hour:minute" string. The
 * constructor inflates the layout, fills the lists, wires the listeners and sizes the window, in
 * that order. Picking a year, date or hour rebuilds the lower columns' shared lists and posts
 * handler messages that reload those pickers. Confirming stores the string in MainActivity.time
 * and then either starts SqycActivity or writes the string into the given TextView.
 */
package com.belrimex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.vbercluser.app.MainActivity;
import com.belrimex.vbercluser.app.R;
import com.belrimex.vbercluser.app.SqycActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

public class TimePickerPlane extends PopupWindow {
	private ArrayList<String> dateList = new ArrayList<String>();
	private ArrayList<String> hourList = new ArrayList<String>();
	private ArrayList<String> miniteList = new ArrayList<String>();
	private ArrayList<String> yearList = new ArrayList<String>();
	private View mTimeView;
	private TextView tv_picok,tv_piccancel;
	private PickerView pv_year,v_date,v_hour,v_minite;
	/**
	 * Current selections, plus the first year and first date label, which mark the "this year" and
	 * "today" cases where earlier hours and minutes are left out.
	 */
	private String date="",hour="",minite="",year,yearfirst,dayfirst;
	private String[] week=new String[7];
	private Calendar calendar=Calendar.getInstance();
	/**
	 * Length of the first listed year (365 or 366), used as the end of the date loop both here and
	 * in the year listener.
	 */
	int days;
	private String type;
	private Activity context;
	private TextView tv;

	public TimePickerPlane(Activity context, TextView tv, String type) {
		super(context);
		this.tv = tv;
		this.context = context;
		this.type = type;
		// setView must run before initData, because initData calls setData on the picker views
		// that setView looks up.
		setView(context);
		setWeek(context);
		initData();
		setListener();
		setWindow();
	}
	private void setWeek(Activity context) {
		week[0]=context.getResources().getString(R.string.sun);
		week[1]=context.getResources().getString(R.string.mon);
		week[2]=context.getResources().getString(R.string.tus);
		week[3]=context.getResources().getString(R.string.wed);
		week[4]=context.getResources().getString(R.string.thur);
		week[5]=context.getResources().getString(R.string.fri);
		week[6]=context.getResources().getString(R.string.sat);
	}
	private void setWindow() {
		this.setContentView(mTimeView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}
	private void initData() {
		calendar=Calendar.getInstance();
		// Five years, from the current year through the next four.
		for(int i=0;i<5;i++){
			yearList.add((calendar.get(Calendar.YEAR)+i)+"");
		}
		//闰年有366天
		yearfirst=yearList.get(0);
		int y=Integer.valueOf(yearfirst);
		// Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400; a year
		// divisible by 100 but not 400 gets 365 days.
		if((y % 4 == 0 && y % 100 != 0) || y % 400 == 0){
			days=366;
		}else{
			days=365;
		}
		// DAY_OF_YEAR is 1-based, so starting at DAY_OF_YEAR-1 lists today through the last day of
		// the year; on day 360 of a 365-day year, i runs 359..364, giving six labels.
		for(int i=calendar.get(Calendar.DAY_OF_YEAR)-1;i<days;i++){
			dateList.add((calendar.get(Calendar.MONTH)+1)+context.getResources().getString(R.string.month)+calendar.get(Calendar.DAY_OF_MONTH)+context.getResources().getString(R.string.day));
			calendar.add(Calendar.DATE, 1);
		}
		dayfirst=dateList.get(0);
		// Only the date moved in the loop above, so HOUR_OF_DAY and MINUTE still read the current
		// time; minutes are zero-padded, so 7 becomes "07".
		for(int i=calendar.get(Calendar.HOUR_OF_DAY);i<24;i++){
			hourList.add(i+"");
		}
		for(int i=calendar.get(Calendar.MINUTE);i<60;i++){
			miniteList.add(i>9?i+"":"0"+i);
		}	
		year=yearList.get(0);
		date=dateList.get(0);
		hour=hourList.get(0);
		minite=miniteList.get(0);
		pv_year.setData(yearList);
		v_date.setData(dateList);
		v_hour.setData(hourList);
		// Duplicates are removed in place before the minute list is shown; the same is done in the
		// handler.
		v_minite.setData(removeDuplicate(miniteList));
		pv_year.setSelected(year);
		v_date.setSelected(date);
		v_hour.setSelected(hour);
		v_minite.setSelected(minite);
	}
	private void setListener() {
		pv_year.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text,int pos) {
				year=text;
				dateList.clear();
				hourList.clear();
				miniteList.clear();
				// Re-reads the clock with ten minutes added before the year is applied, so "now"
				// here is ten minutes later than in initData.
				calendar=Calendar.getInstance();
				calendar.add(Calendar.MINUTE, 10);
				calendar.set(Calendar.YEAR, Integer.valueOf(year));
				if(year.equals(yearfirst)){
					for(int i=calendar.get(Calendar.DAY_OF_YEAR)-1;i<days;i++){
						dateList.add((calendar.get(Calendar.MONTH)+1)+context.getResources().getString(R.string.month)+calendar.get(Calendar.DAY_OF_MONTH)+context.getResources().getString(R.string.day));
						calendar.add(Calendar.DATE, 1);
					}
					// The date resets to the first label. It differs from dayfirst only if the
					// ten-minute shift crossed midnight, and then the full-day branch runs.
					date=dateList.get(0);
					if (date.equals(dayfirst)) {
						for(int i=calendar.get(Calendar.HOUR_OF_DAY);i<24;i++){
							hourList.add(i+"");
						}
						// Minutes are cut to those from the current minute onward only when the
						// held hour is the current hour.
						if(hour.equals(calendar.get(Calendar.HOUR_OF_DAY)+"")){
							for(int i=calendar.get(Calendar.MINUTE);i<60;i++){
								miniteList.add(i>9?i+"":"0"+i);
							}
						}else{
							for(int i=0;i<60;i++){
								miniteList.add(i>9?i+"":"0"+i);
							}
						}
					} else {
						for(int i=0;i<24;i++){
							hourList.add(i+"");
						}
						for(int i=0;i<60;i++){
							miniteList.add(i>9?i+"":"0"+i);
						}
					}
				}else{
					// Any later year lists all of its own days, from 1 January on.
					calendar.set(Calendar.DAY_OF_YEAR, 1);
					// getActualMaximum gives 365 or 366 for the chosen year.
					for(int i=0,n=calendar.getActualMaximum(Calendar.DAY_OF_YEAR);i<n;i++){
						dateList.add((calendar.get(Calendar.MONTH)+1)+context.getResources().getString(R.string.month)+calendar.get(Calendar.DAY_OF_MONTH)+context.getResources().getString(R.string.day));
						calendar.add(Calendar.DATE, 1);
					}
					for(int i=0;i<24;i++){
						hourList.add(i+"");
					}
					for(int i=0;i<60;i++){
						miniteList.add(i>9?i+"":"0"+i);
					}
				}
				// Posted in this order so the date, hour and minute pickers reload top to bottom
				// on the thread that built the popup.
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(0);
			}
		});
		v_date.setOnSelectListener(new PickerView.OnSelectListener(){
			@Override
			public void onSelect(String text, int pos) {
				date=text;
				hourList.clear();
				miniteList.clear();
				if(year.equals(yearfirst)){
					if(date.equals(dayfirst)){
						// Uses the calendar left by initData or the last year pick; its hour and
						// minute still hold that moment.
						for(int i=calendar.get(Calendar.HOUR_OF_DAY);i<24;i++){
							hourList.add(i+"");
						}
						// Clamps a held hour that is now too early: with hour "9" and current hour
						// 14, hour becomes "14".
						if(Integer.parseInt(hour)<Integer.parseInt(hourList.get(0))){
							hour=hourList.get(0);
						}
						if(hour.equals(calendar.get(Calendar.HOUR_OF_DAY)+"")){
							for(int i=calendar.get(Calendar.MINUTE);i<60;i++){
								miniteList.add(i>9?i+"":"0"+i);
							}
						}else{
							for(int i=0;i<60;i++){
								miniteList.add(i>9?i+"":"0"+i);
							}
						}
					}else{
						for(int i=0;i<24;i++){
							hourList.add(i+"");
						}
						for(int i=0;i<60;i++){
							miniteList.add(i>9?i+"":"0"+i);
						}
					}
				}
				else{
					for(int i=0;i<24;i++){
						hourList.add(i+"");
					}
					for(int i=0;i<60;i++){
						miniteList.add(i>9?i+"":"0"+i);
					}
				}				
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(0);
			}
		});
		v_hour.setOnSelectListener(new PickerView.OnSelectListener(){
			@Override
			public void onSelect(String text, int pos) {
				hour=text;
				miniteList.clear();
				if(year.equals(yearfirst)){
					// The minute column is trimmed only for today's current hour, and a held
					// minute earlier than the first allowed one is clamped to it.
					if(date.equals(dayfirst) && hour.equals(calendar.get(Calendar.HOUR_OF_DAY)+"")){
						for(int i=calendar.get(Calendar.MINUTE);i<60;i++){
							miniteList.add(i>9?i+"":"0"+i);
						}
						if(Integer.parseInt(minite)<Integer.parseInt(miniteList.get(0))){
							minite=miniteList.get(0);
						}
					}else{
						for(int i=0;i<60;i++){
							miniteList.add(i>9?i+"":"0"+i);
						}
					}					
				}
				else{
					for(int i=0;i<60;i++){
						miniteList.add(i>9?i+"":"0"+i);
					}
				}				
				handler.sendEmptyMessage(0);
			}
		});
		v_minite.setOnSelectListener(new PickerView.OnSelectListener(){
			@Override
			public void onSelect(String text, int pos) {
				// Minute changes affect no other column, so the value is only stored.
				minite=text;
			}
		});
	}
	private void setView(Activity context) {
		mTimeView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_datepicker, null);
		
		pv_year=(PickerView) mTimeView.findViewById(R.id.pv_year);
		v_date=(PickerView) mTimeView.findViewById(R.id.pv_date);
		v_hour=(PickerView) mTimeView.findViewById(R.id.pv_hour);
		v_minite=(PickerView) mTimeView.findViewById(R.id.pv_minite);
		
		tv_piccancel=(TextView) mTimeView.findViewById(R.id.tv_piccancel);
		tv_picok=(TextView) mTimeView.findViewById(R.id.tv_picok);
		tv_piccancel.setOnClickListener(onClickListener);
		tv_picok.setOnClickListener(onClickListener);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_piccancel:
				dismiss();
				break;
			case R.id.tv_picok:
				String time;
				// For the first listed date, month and day come from a fresh Calendar instead of
				// from the label.
				if(date.equals(dayfirst)){
					// 预约时间默认当前时间，格式：当前年-月-日
					time = year+"-"+(Calendar.getInstance().get(Calendar.MONTH)+1)+"-"+Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				}else{
					// Takes the text before any space, then swaps the month suffix for "-" and
					// drops the day suffix; a label of 3, the month suffix, 15 and the day suffix
					// becomes "3-15".
					time = date.split(" ")[0];
					//日期文字化为数字
					time=year+"-"+time.replace(context.getResources().getString(R.string.month), "-").replace(context.getResources().getString(R.string.day), "");
				}
				// The hour is not padded, so hour 9 and minute "05" give "9:05".
				MainActivity.time=time+" "+hour+":"+minite;
				// "home" opens SqycActivity with the type and city code as extras; any other type
				// writes the same text into the supplied TextView.
				if (type.equals("home")) {
					Intent intent = new Intent();
					intent.setClass(context, SqycActivity.class);
					intent.putExtra("type", "time");
					intent.putExtra("citycode", MainActivity.citycode);
					context.startActivity(intent);
				} else {
					tv.setText(time+" "+hour+":"+minite);
				}
				dismiss();
			default:
				break;
			}
		}
	};
	/**
	 * Removes duplicates from the list in place while keeping first-occurrence order, and returns
	 * the same list object.
	 */
	private ArrayList<String> removeDuplicate(ArrayList<String> list) {
		Set set = new LinkedHashSet<String>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==2){
				v_date.setData(dateList);
				v_date.setSelected(date);
			}
			if (msg.what == 1) {
				v_hour.setData(hourList);
				v_hour.setSelected(hour);
			}
			if (msg.what == 0) {
				v_minite.setData(removeDuplicate(miniteList));
				v_minite.setSelected(minite);
			}
		}
	};
}
