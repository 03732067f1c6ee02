/*
 * Drives Activity_Main under Robolectric, launched through its own launcher intent, and checks the
 * sliding-menu home end to end. The menu fragment sits hidden behind the front fragment, and the
 * front page's title-bar button reveals it. Each of the four menu rows starts its screen and hides
 * the menu again, and the login entry starts LoginActivity. Back must be pressed twice before the
 * activity finishes. One test method walks these steps in order, so each assertion relies on the
 * state the step before it left behind.
 */
package com.belrimex.vbercluser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.fragment.MainFragement;
import com.belrimex.fragment.MenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidingHomeJobTest {

    @Test
    public void menuBehindMainInFrontRowsOpenTheirScreensAndLoginOpens() {
        // a launcher entry of its own, beside StartActivity's
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Collects the class names of every activity the package manager resolves for the launcher
        // intent. The assertion below needs both Activity_Main and StartActivity among them, so
        // the manifest must keep two launcher entries.
        List<String> entries = new ArrayList<>();
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(r.activityInfo.name);
        }
        assertTrue(entries.contains(Activity_Main.class.getName()) && entries.contains(StartActivity.class.getName()));
        Activity_Main a = Robolectric.buildActivity(Activity_Main.class, launcher).setup().get();
        // The menu is found by its container id and the front page by the tag "mContent", so both
        // lookups depend on how Activity_Main adds its fragments.
        Fragment menu = a.getSupportFragmentManager().findFragmentById(R.id.menu);
        Fragment front = a.getSupportFragmentManager().findFragmentByTag("mContent");
        assertTrue(menu instanceof MenuFragment);
        assertTrue(front instanceof MainFragement);
        SlidingMenu sm = a.getSlidingMenu();
        // isShown() is true only when the view and all of its ancestors are visible, so the menu
        // counts as hidden even though its fragment view exists.
        assertTrue(front.getView().isShown());
        assertFalse(menu.getView().isShown());

        // the front page's menu button opens it; each row opens the screen its title names and closes it
        ListView rows = (ListView) menu.getView().findViewById(R.id.listView_leftmenu);
        // The row count must be exactly four, because the two arrays below pair row i with its
        // expected title and started screen; row 2, for example, must start MyWalletActivity.
        assertEquals(4, rows.getAdapter().getCount());
        String[] titles = {"固定车补", "我的行程", "我的钱包", "系统设置"};
        Class<?>[] screens = {GdctActivity.class, MyOrderActivity.class, MyWalletActivity.class, SettingActivity.class};
        for (int i = 0; i < 4; i++) {
            // The menu is opened afresh on each pass because the previous row click must have
            // closed it again.
            front.getView().findViewById(R.id.titlebar_left).performClick();
            assertTrue(menu.getView().isShown());
            // The row view is built straight from the adapter rather than taken from the
            // ListView's children, so the title is checked even when the row is not laid out.
            TextView title = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.left_text);
            assertEquals(titles[i], title.getText().toString());
            rows.performItemClick(null, i, i);
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // start its own row click caused.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertFalse(menu.getView().isShown());
        }

        // Opens the menu directly on the SlidingMenu instead of through the title-bar button,
        // before the login entry is tapped.
        sm.toggle();
        menu.getView().findViewById(R.id.layout_login).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(menu.getView().isShown());

        // Both presses go straight to onKeyUp, not through key dispatch. The first must leave the
        // activity running and only the second may finish it.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
