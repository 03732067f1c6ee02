/*
 * Checks StartActivity's splash flow against a stub API server started before and stopped after
 * each test. It covers what the screen stores from the system-info answer, and where it goes with
 * and without a login token. It also covers the skip countdown, the update dialog when the server
 * reports a newer version, and behaviour when the server is down. Started activities are read from
 * the application's shadow queue, so each read consumes one intent and later reads see only newer
 * starts.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.BAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads and consumes the next activity started anywhere in the application, not only by one
     * activity; returns null once the queue is empty.
     */
    private static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startStoresSystemInfoAndOpensLoginWithoutToken() throws Exception {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = c.get();
        // With no token the screen finishes and opens LoginActivity. The stored Tele and
        // carIconUrl values show the system-info answer was saved, with the icon URL pointing at
        // the local stub server.
        await(() -> a.isFinishing());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(PreferencesUtils.getStringPreferences("Tele", "Tele", "").length() > 0);
        assertTrue(PreferencesUtils.getStringPreferences("carIconUrl", "carIconUrl", "").startsWith("http://127.0.0.1"));
        // the seed's lastVerCode equals the app's versionCode 1: no update dialog
        assertNull(ShadowDialog.getLatestDialog());
        // once the screen is gone its countdown stops
        TextView skip = (TextView) a.findViewById(R.id.item_img_tg);
        // After destroy, the countdown text must stay as it was across Backend.until with a
        // never-met condition and a bound of 1500.
        c.destroy();
        String left = skip.getText().toString();
        Backend.until(() -> false, 1500);
        assertEquals(left, skip.getText().toString());

        // no server answers while a network is up: the fallback and the countdown open Login once
        server.stop();
        Robolectric.buildActivity(StartActivity.class).setup();
        Backend.until(() -> false, 2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The loop drains every queued start and counts only LoginActivity ones. A count of 2
        // would mean two separate paths each opened Login.
        int logins = 0;
        for (Intent i; (i = next()) != null; ) {
            logins += LoginActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, logins);
    }

    @Test
    public void newerVersionShowsUpdateDialogAndNothingElse() throws Exception {
        // The reported version 2 is above the app's versionCode 1, so the update dialog must
        // appear.
        server.setLastVerCode(2);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof BAlertDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Collects the dialog's text views depth-first: the first holds the release notes and the
        // last is the button.
        List<TextView> texts = texts(d.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.get(0).getText().toString().contains("行程轨迹显示优化"));

        // Three idle seconds with the dialog up start nothing, keep the screen open and store no
        // Tele, so the dialog halts the rest of the splash flow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next());
        assertFalse(a.isFinishing());
        assertEquals("", PreferencesUtils.getStringPreferences("Tele", "Tele", ""));

        // The button opens the download URL with ACTION_VIEW and finishes the splash screen.
        texts.get(texts.size() - 1).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/download/vbercluser.apk", view.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void skipWithTokenOpensMainOnce() throws Exception {
        // Logging in queues starts of its own; clearing them leaves only what the splash screen
        // starts.
        Backend.login("13800000002", "123456");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        // Launched with type "ticket", the screen must forward MainActivity with type "push".
        Intent launch = new Intent(app, StartActivity.class).putExtra("type", "ticket");
        StartActivity a = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        TextView skip = (TextView) a.findViewById(R.id.item_img_tg);
        skip.performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("push", main.getStringExtra("type"));
        assertTrue(a.isFinishing());

        // the countdown still runs down to 0 but does not open Main a second time
        await(() -> "跳过0".equals(skip.getText().toString()));
        // Even after the countdown text reaches 0, nothing further is queued.
        assertNull(next());
    }

    /** The dialog's text views in order: its message, then its button. */
    private static List<TextView> texts(View v, List<TextView> out) {
        // A TextView is collected and not searched further, and a Button counts because it extends
        // TextView. A ViewGroup's children are visited in index order, other views are skipped,
        // and the same list is returned.
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
