/*
 * Drives the profile screen end to end against a stub ApiServer that is started fresh for each
 * test. After logging in, it opens the profile from the main screen's avatar and checks the fields
 * loaded from the server. It then runs the avatar change: album choice, the picker's "selectpic"
 * broadcast, the crop request, the cropped bitmap returned as a result, the upload, and the
 * "updateAvatar" broadcast that refreshes the main screen.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.constant.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Started in setUp and stopped in tearDown, so each test sees the server's starting data.
     */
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

    @Test
    public void profileShowsUserAndNewAvatarReachesServerAndMain() throws Exception {
        Backend.login("13800000002", "123456");
        // Drops activity starts left over from login, so the next intent read is the one the
        // avatar tap started.
        shadowOf(app).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView mainAvatar = (ImageView) main.findViewById(R.id.roundimg);
        mainAvatar.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        TextView name = (TextView) u.findViewById(R.id.tv_name_userinfo);
        // The profile arrives asynchronously; the other fields are read straight after, so they
        // come with the same response as the name.
        await(() -> "李明".equals(name.getText().toString()));
        assertEquals("示例科技有限公司", ((TextView) u.findViewById(R.id.tv_gs_userinfo)).getText().toString());
        assertEquals("销售部", ((TextView) u.findViewById(R.id.et_bm_userinfo)).getText().toString());
        assertEquals("销售代表", ((TextView) u.findViewById(R.id.et_zw_userinfo)).getText().toString());

        // album: the picker screens are opened with type "one"; the picked photo comes back as "selectpic"
        u.findViewById(R.id.riv_icon_userinfo).performClick();
        // The second popup button is the album choice.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popview_button2).performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("one", album.getStringExtra("type"));
        // Stands in for the picker's reply; the profile screen answers it with a crop request
        // whose data is the path as a file URI.
        u.sendBroadcast(new Intent("selectpic").putExtra("url", "/sdcard/DCIM/photo.jpg"));
        // A one-element array lets the polling lambda keep the intent it found.
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        await(() -> (crop[0] = shadowOf(u).getNextStartedActivityForResult()) != null);
        assertEquals("com.android.camera.action.CROP", crop[0].intent.getAction());
        assertEquals("file:///sdcard/DCIM/photo.jpg", crop[0].intent.getDataString());

        // the crop screen answers with the 200x200 bitmap
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        // The cropped bitmap is delivered in the "data" extra of an OK result.
        shadowOf(u).receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // User 2's Photo changes from empty only once the upload has been stored.
        await(() -> !"".equals(server.user("2").get("Photo")));
        String photo = (String) server.user("2").get("Photo");
        assertTrue(photo.startsWith("Avatar/"));
        assertNotNull(server.image(photo));
        await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // The broadcast url is the image-source prefix plus the stored path.
        String url = ApiConfig.urlImageSource + photo;
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "updateAvatar".equals(i.getAction())).findFirst().get();
        assertEquals(url, sent.getStringExtra("url"));
        // Some receiver must be registered for the broadcast; the main avatar turning into a
        // BitmapDrawable shows it reached the main screen.
        assertFalse(shadowOf(app).getReceiversForIntent(sent).isEmpty());
        await(() -> mainAvatar.getDrawable() instanceof BitmapDrawable);
    }
}
