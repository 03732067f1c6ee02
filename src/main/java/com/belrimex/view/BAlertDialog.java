package com.belrimex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with a message and one button, set up by chained calls:
 * new BAlertDialog(ctx, cancelable).setMessage(text, center).setYesButton(label, l, dismiss).show().
 */
public class BAlertDialog extends Dialog {

	private final TextView messageView;
	private final Button yesButton;

	/**
	 * @param cancelable whether back or a touch outside closes the dialog
	 */
	public BAlertDialog(Context context, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		messageView = new TextView(context);
		messageView.setPadding(0, 0, 0, padding);
		layout.addView(messageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		yesButton = new Button(context);
		yesButton.setVisibility(View.GONE);
		layout.addView(yesButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	/**
	 * @param center whether the text is centred rather than left-aligned
	 */
	public BAlertDialog setMessage(String message, boolean center) {
		messageView.setText(message);
		messageView.setGravity(center ? Gravity.CENTER : Gravity.START);
		return this;
	}

	/**
	 * @param dismiss whether a click also closes the dialog (after the listener ran)
	 */
	public BAlertDialog setYesButton(String text, final View.OnClickListener listener,
									 final boolean dismiss) {
		yesButton.setText(text);
		yesButton.setVisibility(View.VISIBLE);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				if (dismiss) {
					dismiss();
				}
			}
		});
		return this;
	}
}
