/*
 * The constructor parses the start and end bounds once. Each show() call seeds the five int fields
 * from the requested time and calls refill(), which clamps the fields in order against the bounds
 * and rebuilds every wheel. Each wheel's select listener writes its own field and calls refill()
 * again, so a new year or month can narrow and re-clamp the wheels after it. selectedCalendar
 * holds the result of the latest refill(), and the confirm button formats it for the
 * ResultHandler. Hiding the time wheels with showSpecificTime(false) does not drop hour and
 * minute; they are still clamped and included in the result.
 */
package com.belrimex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belrimex.vbercluser.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A bottom dialog of wheels for year, month, day and (unless showSpecificTime(false)) hour and
 * minute, limited to the range from start to end ("yyyy-MM-dd HH:mm"). "确定" hands the chosen
 * time to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

	public interface ResultHandler {
		void handle(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private final ResultHandler handler;
	private final Calendar startCalendar = Calendar.getInstance();
	private final Calendar endCalendar = Calendar.getInstance();
	private final Calendar selectedCalendar = Calendar.getInstance();
	private final Dialog dialog;
	private final PickerView yearPv, monthPv, dayPv, hourPv, minutePv;
	private final TextView hourUnit, minuteUnit;

	/**
	 * The month is kept 1-based (1..12), unlike Calendar.MONTH. refill() subtracts 1 when it
	 * builds a calendar.
	 */
	private int year, month, day, hour, minute;

	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		handler = resultHandler;
		// If a bound fails to parse, its calendar keeps the current time it got from
		// Calendar.getInstance().
		parse(startDate, startCalendar);
		parse(endDate, endCalendar);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_date_picker);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		yearPv = (PickerView) dialog.findViewById(R.id.pv_year_date);
		monthPv = (PickerView) dialog.findViewById(R.id.pv_month_date);
		dayPv = (PickerView) dialog.findViewById(R.id.pv_day_date);
		hourPv = (PickerView) dialog.findViewById(R.id.pv_hour_date);
		minutePv = (PickerView) dialog.findViewById(R.id.pv_minute_date);
		hourUnit = (TextView) dialog.findViewById(R.id.tv_hour_unit);
		minuteUnit = (TextView) dialog.findViewById(R.id.tv_minute_unit);

		dialog.findViewById(R.id.tv_cancel_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_ok_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text handed over never has seconds, because FORMAT ends at minutes.
				SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
				handler.handle(format.format(selectedCalendar.getTime()));
				dialog.dismiss();
			}
		});

		yearPv.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text, int pos) {
				// Wheel entries are the numbers themselves, written with "%d" or "%02d", so
				// parseInt reads the value back; for example, "07" becomes 7.
				year = Integer.parseInt(text);
				refill();
			}
		});
		monthPv.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text, int pos) {
				month = Integer.parseInt(text);
				refill();
			}
		});
		dayPv.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text, int pos) {
				day = Integer.parseInt(text);
				refill();
			}
		});
		hourPv.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text, int pos) {
				hour = Integer.parseInt(text);
				refill();
			}
		});
		minutePv.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text, int pos) {
				minute = Integer.parseInt(text);
				refill();
			}
		});
	}

	/** Reads "yyyy-MM-dd HH:mm" or a bare "yyyy-MM-dd" (midnight); unreadable text leaves calendar. */
	private static void parse(String text, Calendar calendar) {
		// The full format is tried first. A date-only string fails it and is then read by
		// DATE_FORMAT as midnight. If both fail, the calendar keeps whatever value it had before.
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text));
		} catch (ParseException e) {
			try {
				calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(text));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
	}

	/** Opens the dialog with time (either format) selected, moved into the allowed range. */
	public void show(String time) {
		// Seeding from the start bound means a time that cannot be parsed opens the dialog at the
		// start.
		selectedCalendar.setTime(startCalendar.getTime());
		parse(time, selectedCalendar);
		// The whole time is clamped here before refill() clamps each field. For example, with a
		// start of 2020-01-10 08:00 and a time of 2019-06-20, this gives 2020-01-10 08:00. Field
		// clamping alone would give 2020-06-20.
		if (selectedCalendar.before(startCalendar)) {
			selectedCalendar.setTime(startCalendar.getTime());
		} else if (selectedCalendar.after(endCalendar)) {
			selectedCalendar.setTime(endCalendar.getTime());
		}
		year = selectedCalendar.get(Calendar.YEAR);
		month = selectedCalendar.get(Calendar.MONTH) + 1;
		day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
		hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
		minute = selectedCalendar.get(Calendar.MINUTE);
		refill();
		dialog.show();
	}

	public void showSpecificTime(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		hourPv.setVisibility(visibility);
		minutePv.setVisibility(visibility);
		hourUnit.setVisibility(visibility);
		minuteUnit.setVisibility(visibility);
	}

	public void setIsLoop(boolean isLoop) {
		yearPv.setIsLoop(isLoop);
		monthPv.setIsLoop(isLoop);
		dayPv.setIsLoop(isLoop);
		hourPv.setIsLoop(isLoop);
		minutePv.setIsLoop(isLoop);
	}

	/**
	 * Fits year, month, day, hour and minute into the range one after another, refills each wheel
	 * with the values allowed for the fields before it, and stores the result as the selection.
	 */
	private void refill() {
		int startYear = startCalendar.get(Calendar.YEAR);
		int startMonth = startCalendar.get(Calendar.MONTH) + 1;
		int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
		int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = startCalendar.get(Calendar.MINUTE);
		int endYear = endCalendar.get(Calendar.YEAR);
		int endMonth = endCalendar.get(Calendar.MONTH) + 1;
		int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
		int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = endCalendar.get(Calendar.MINUTE);

		year = clamp(year, startYear, endYear);
		fill(yearPv, startYear, endYear, year, "%d");

		// atStart and atEnd stay true only while every field so far equals its bound. Only then
		// does that bound limit the next field.
		boolean atStart = year == startYear;
		boolean atEnd = year == endYear;
		int min = atStart ? startMonth : 1;
		int max = atEnd ? endMonth : 12;
		month = clamp(month, min, max);
		fill(monthPv, min, max, month, "%02d");

		// For example, with a start of 2024-03-15 09:30 and the selection at 2024 and March, days
		// run from 15. Choosing day 16 opens hours 0..23 again.
		atStart &= month == startMonth;
		atEnd &= month == endMonth;
		Calendar monthCalendar = Calendar.getInstance();
		// clear() drops the leftover time fields, so getActualMaximum reflects only the chosen
		// year and month; February 2024 gives 29.
		monthCalendar.clear();
		monthCalendar.set(year, month - 1, 1);
		min = atStart ? startDay : 1;
		max = atEnd ? endDay : monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day = clamp(day, min, max);
		fill(dayPv, min, max, day, "%02d");

		atStart &= day == startDay;
		atEnd &= day == endDay;
		min = atStart ? startHour : 0;
		max = atEnd ? endHour : 23;
		hour = clamp(hour, min, max);
		fill(hourPv, min, max, hour, "%02d");

		atStart &= hour == startHour;
		atEnd &= hour == endHour;
		min = atStart ? startMinute : 0;
		max = atEnd ? endMinute : 59;
		minute = clamp(minute, min, max);
		fill(minutePv, min, max, minute, "%02d");

		// clear() first so that milliseconds left over from an earlier time are zeroed along with
		// the seconds.
		selectedCalendar.clear();
		selectedCalendar.set(year, month - 1, day, hour, minute, 0);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * The wheel holds from..to inclusive, and selected minus from is the index; for example, month
	 * 5 in the range 3..12 is index 2.
	 */
	private static void fill(PickerView picker, int from, int to, int selected, String format) {
		List<String> data = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			data.add(String.format(Locale.CHINA, format, i));
		}
		picker.setData(data);
		// This must follow setData, because setData resets the selection to index 0.
		picker.setSelected(selected - from);
	}
}
