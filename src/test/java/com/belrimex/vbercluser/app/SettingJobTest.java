/*
 * Robolectric tests of the settings and change-password screens against a stub ApiServer, with a
 * logged-in user and a cleared list of started activities before each test. The first test toggles
 * the "imageshow" preference, clears the image cache and checks the size label, opens the web
 * pages and logs out. The other two change the password successfully and then run through each
 * input check in turn.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.util.FileUtils;
import com.belrimex.util.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.login("13800000002", "123456");
        // Drops starts left over from login, so next() returns only what the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the application's record of started activities, which collects starts from every
     * activity.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsSwitchPushClearCacheOpenPagesAndLogOut() throws Exception {
        File cache = new File(BaseConstants.CACHE_SAVE_IMG_PATH);
        FileUtils.delFile(cache); // the path is fixed when BaseConstants loads, so earlier tests may have left files
        cache.mkdirs();
        File img = new File(cache, "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // One MiB of zeros, shown as "1.00 M".
            out.write(new byte[1024 * 1024]);
        }
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();

        CheckBox push = (CheckBox) s.findViewById(R.id.imageshow);
        assertTrue(push.isChecked());
        push.performClick();
        // The fallbacks differ (true here, false below), so each check passes only if the click
        // really wrote the value.
        assertFalse(PreferencesUtils.getBoolean(app, "imageshow", true));
        push.performClick();
        assertTrue(PreferencesUtils.getBoolean(app, "imageshow", false));

        TextView size = (TextView) s.findViewById(R.id.tv_hc);
        assertEquals("1.00 M", size.getText().toString());
        s.findViewById(R.id.clean_layout).performClick();
        // Clearing waits for the confirmation popup's button.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_qr_clear).performClick();
        assertFalse(img.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the label reads "0.00M", without the space the first label has.
        assertEquals("0.00M", size.getText().toString());

        s.findViewById(R.id.gywm_layout).performClick();
        Intent about = next();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("name"));
        assertEquals(ApiConfig.urlWeb + "Home/AboutUs?name=about", about.getStringExtra("url"));
        s.findViewById(R.id.smrz_layout).performClick();
        Intent realName = next();
        assertEquals(WebActivity.class.getName(), realName.getComponent().getClassName());
        assertEquals("实名认证", realName.getStringExtra("name"));

        s.findViewById(R.id.logout_tv).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Logging out opens the login screen and empties the stored token.
        assertEquals("", BaseConstants.getToken());
    }

    /**
     * Fills the old, new and repeated password fields, then taps the change button.
     */
    private static void change(ChangePswActivity c, String old, String neu, String again) {
        ((EditText) c.findViewById(R.id.et_oldpswd)).setText(old);
        ((EditText) c.findViewById(R.id.et_newpswd)).setText(neu);
        ((EditText) c.findViewById(R.id.et_newpswd_again)).setText(again);
        ((Button) c.findViewById(R.id.btn_changepswd)).performClick();
    }

    @Test
    public void changePasswordLogsOutAndOnlyTheNewOneWorks() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.xgmm_layout).performClick();
        ChangePswActivity c = Robolectric.buildActivity(ChangePswActivity.class, next()).setup().get();
        change(c, "123456", "abcdef", "abcdef");
        // The screen finishes only after the server accepts the change.
        await(() -> c.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", BaseConstants.getToken());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tv_code_input)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Backend.login("13800000002", "abcdef");
    }

    @Test
    public void changePasswordChecksInOrder() throws Exception {
        ChangePswActivity c = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        // A single space counts as no old password.
        change(c, " ", "abcdef", "abcdef");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        change(c, "123456", "", "abcdef");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        // Five characters are refused with "密码必须大于6位", while six, as in "abcdef", pass.
        change(c, "123456", "abcde", "abcde");
        assertEquals("密码必须大于6位", ShadowToast.getTextOfLatestToast());
        change(c, "123456", "abcdef", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        change(c, "123456", "abcdef", "abcdeg");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // Only once every local check passes is the server asked; a wrong old password leaves the
        // screen open and the token in place.
        change(c, "654321", "abcdef", "abcdef");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
        assertFalse(BaseConstants.getToken().isEmpty());
    }
}
