/*
 * Builds a title-less dialog entirely in code: a spinner above one line of text, centred in a
 * padded vertical LinearLayout. Nothing else needs to be set before show().
 */
package com.belrimex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;

/**
 * Spinner with "加载中..." shown while a request runs. Back closes it (BaseConstants.isCancelable),
 * a touch outside does not.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView; Android throws if this comes
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 24dp is converted to pixels. The text gets half of it, 12dp, as its gap below the
		// spinner.
		int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setPadding(0, padding / 2, 0, 0);
		layout.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		// The constant is read once, when the dialog is built. Changing it later does not affect
		// dialogs that already exist.
		setCancelable(BaseConstants.isCancelable);
		setCanceledOnTouchOutside(false);
	}
}
