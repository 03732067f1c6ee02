/*
 * Drives LoginActivity against the stub backend. The first test logs in and checks what is stored
 * afterwards: token, user id, role, phone, remembered password and nickname. It also checks that
 * the next login screen fills in the remembered phone and password. The second test checks the
 * local rejections of bad input, the server's refusal of a wrong password, and that an unchecked
 * "remember" box stores no password. The third test sets an expired token and checks that the 401
 * replies from several requests lead to exactly one start of LoginActivity, and that a new login
 * arms the flag again.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.modle.LocalData;
import com.belrimex.util.PreferencesUtils;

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
public class LoginJobTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Types the phone and password and taps login, as the user does; it does not wait for any
     * reply.
     */
    private static void enter(LoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.tv_code_input)).setText(password);
        ((Button) a.findViewById(R.id.btn_login)).performClick();
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        // The screen shows the stored service phone after a fixed prefix.
        PreferencesUtils.setStringPreferences("Tele", "Tele", "400-800-1234");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("客服电话：400-800-1234", ((TextView) a.findViewById(R.id.tv_login_kefuphone)).getText().toString());

        enter(a, "13800000001", "123456");
        // The login screen finishes only after the server's reply is handled, so every check below
        // runs on the stored results.
        await(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(BaseConstants.getToken().isEmpty());
        assertEquals("1", BaseConstants.getUserId());
        assertEquals("1", PreferencesUtils.getStringPreferences("RoleId", "RoleId", null));
        assertEquals("13800000001", BaseConstants.getPhone());
        assertEquals("123456", PreferencesUtils.getStringPreferences("password", "password", null));
        assertEquals("王经理", LocalData.getInstance().getUserInfo().getNikeName());

        // the next visit pre-fills what was remembered
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.tv_code_input)).getText().toString());
    }

    @Test
    public void loginChecksPhonePasswordAndShowsServerMessage() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits starting with 2, then a letter among the digits: both toasts are checked
        // without waiting, so these inputs are refused before any request is sent.
        enter(a, "2380000000", "123456");
        assertEquals("手机号码为空或格式不正确！", ShadowToast.getTextOfLatestToast());
        enter(a, "1380000000a", "123456");
        assertEquals("手机号码为空或格式不正确！", ShadowToast.getTextOfLatestToast());
        enter(a, "13800000002", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

        // unchecking "remember" keeps no password, and a wrong one is refused with the server's text
        ((CheckBox) a.findViewById(R.id.cb_log_rememberpsw)).setChecked(false);
        // A well-formed but wrong password reaches the server. Its message is shown as a toast,
        // the screen stays open and no token is stored.
        enter(a, "13800000002", "654321");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("", BaseConstants.getToken());

        enter(a, "13800000002", "123456");
        await(() -> a.isFinishing());
        // With "remember" unchecked, a successful login leaves no stored password.
        assertNull(PreferencesUtils.getStringPreferences("password", "password", null));
    }

    @Test
    public void expiredTokenLeadsToLoginOnce() throws Exception {
        // A real login clears the isloginout flag, which is what lets a later 401 send the user to
        // login.
        Backend.login("13800000002", "123456");
        assertFalse(PreferencesUtils.getBoolean(app, "isloginout", true));
        // Drops the activities that login started, so only the ones the 401 replies start are
        // counted below.
        shadowOf(app).clearNextStartedActivities();
        // The server refuses this token with 401, so each request Main makes fails.
        PreferencesUtils.setStringPreferences("token", "token", "expired");

        // Main asks for its badges and message dot; both replies are "401"
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowToast.shownToastCount() >= 4); // "登录成功", then GetUserInfo, GetMenuTipnums, GetMessageMark
        assertTrue(PreferencesUtils.getBoolean(app, "isloginout", false));
        assertEquals("", BaseConstants.getToken());
        // Pops every started activity and counts those aimed at LoginActivity; several 401 replies
        // must still produce exactly one.
        int logins = 0;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            logins += i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, logins);

        // a new login arms it again
        Backend.login("13800000002", "123456");
        assertFalse(PreferencesUtils.getBoolean(app, "isloginout", true));
    }
}
