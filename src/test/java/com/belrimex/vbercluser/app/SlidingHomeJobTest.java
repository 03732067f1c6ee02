package com.belrimex.vbercluser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.fragment.MainFragement;
import com.belrimex.fragment.MenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingHomeJobTest {

    @Test
    public void menuBehindMainInFrontRowsToggleAndLoginOpens() {
        Activity_Main a = Robolectric.buildActivity(Activity_Main.class).setup().get();
        Fragment menu = a.getSupportFragmentManager().findFragmentById(R.id.menu);
        Fragment front = a.getSupportFragmentManager().findFragmentByTag("mContent");
        assertTrue(menu instanceof MenuFragment);
        assertTrue(front instanceof MainFragement);
        SlidingMenu sm = a.getSlidingMenu();
        assertTrue(front.getView().isShown());
        assertFalse(menu.getView().isShown());

        // the front page's menu button opens it; any row closes it again
        front.getView().findViewById(R.id.titlebar_left).performClick();
        assertTrue(menu.getView().isShown());
        ListView rows = (ListView) menu.getView().findViewById(R.id.listView_leftmenu);
        assertEquals(4, rows.getAdapter().getCount());
        TextView wallet = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.left_text);
        assertEquals("我的钱包", wallet.getText().toString());
        rows.performItemClick(null, 2, 2);
        assertFalse(menu.getView().isShown());

        sm.toggle();
        menu.getView().findViewById(R.id.layout_login).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(menu.getView().isShown());

        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
