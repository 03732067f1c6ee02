/*
 * Hosts the main screen in a sliding-menu activity. onCreate sets the content frame, puts a
 * MenuFragment in the left menu, styles the menu, and then places a MainFragement in the content
 * frame. The back key exits only when it comes within two seconds of the previous press; otherwise
 * it shows a toast.
 */
package com.belrimex.vbercluser.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belrimex.fragment.MainFragement;
import com.belrimex.fragment.MenuFragment;
import com.belrimex.sys.BaseApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class Activity_Main extends SlidingFragmentActivity {
	FragmentTransaction fragmentTransaction;
	private long firstTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.frame_content);
		mean();
		initSlidingMenu();
		headline();
	}

	private void mean() {
		this.setBehindContentView(R.layout.frame_menu);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		MenuFragment menuFragment = new MenuFragment();
		fragmentTransaction.replace(R.id.menu, menuFragment);
		fragmentTransaction.commit();
		getSlidingMenu().setSecondaryMenu(R.layout.frame_menu);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.LEFT);
	}

	private void initSlidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffset(80);
		sm.setFadeDegree(0.35f);
		// initSlidingMenu runs after mean(), so this replaces the touch mode set there, and
		// swiping over the content does not open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	private void headline() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Reuses a fragment already tagged "mContent", such as one the FragmentManager restored,
		// instead of creating a second instance.
		MainFragement fragement = (MainFragement) fragmentManager
				.findFragmentByTag("mContent");
		fragmentTransaction.replace(R.id.content_main,
				fragement == null ? new MainFragement() : fragement, "mContent");
		fragmentTransaction.commit();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first press always shows the toast and returns true to
			// consume the key. A second press within 2000 ms exits through BaseApplication and
			// finishes this activity.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次就退出系统", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			}else{
				BaseApplication.getInstance().exit();
				super.finish();
			} 
		}
		return super.onKeyUp(keyCode, event);
	}
}
