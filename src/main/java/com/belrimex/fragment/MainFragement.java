/*
 * Inflates fragment_main, puts the app name in the title, labels the left button 菜单, sends its
 * clicks to onClick and hides the right button.
 */
package com.belrimex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrimex.vbercluser.app.Activity_Main;
import com.belrimex.vbercluser.app.R;

/**
 * Front page of Activity_Main: a title bar whose left button opens the sliding menu.
 */
public class MainFragement extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) view.findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) view.findViewById(R.id.titlebar_right);
		titlebar_name.setText(R.string.app_name);
		titlebar_left.setText("菜单");
		titlebar_left.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the right button's space in the layout.
		titlebar_right.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left:
				((Activity_Main) getActivity()).getSlidingMenu().toggle();
				break;
			default:
				break;
		}
	}
}
