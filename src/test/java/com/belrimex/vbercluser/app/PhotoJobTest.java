/*
 * Robolectric tests for the photo-picking screens, run against an in-memory picture store instead
 * of the device's. The nested Media provider keeps inserted rows in a list, and photo() writes a
 * real PNG to a temporary folder and registers it there, so the screens read actual files. The
 * first test walks the album list into the photo grid and checks that the pick comes back as a
 * broadcast for each caller type. The other tests open the image viewer on a file and check the
 * publish adapter's layout of photos and add tile.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belrimex.adapter.ImagePublishAdapter;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.largeimage.LargeImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Albums, the photo grid handing a pick to its caller, the image viewer, the publish adapter. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {

    /**
     * A fresh directory for each test, removed afterwards; every file photo() and the other tests
     * create lives here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Used both for content-resolver inserts and, through shadowOf, to read the broadcasts the
     * pick produces.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's picture store (MediaStore): inserted rows come back for any query. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept in insertion order and never filtered, so any grouping or counting the
         * album screen shows comes from its own code.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has exactly the caller's projected columns; a column a row never stored
            // reads back as null from ContentValues.get.
            MatrixCursor c = new MatrixCursor(columns);
            for (ContentValues v : rows) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = v.get(columns[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count after adding (first insert gives 1, second 2), unrelated to
            // the _ID value photo() stores.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Type lookup, delete and update leave the rows untouched and report null or zero.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A small real PNG. */
    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8x6 all-black RGB image encoded as PNG; the viewer test checks the width of 8 to
        // prove the file was really decoded.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private File photo(String name, String bucketId, String album) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), png());
        ContentValues v = new ContentValues();
        // _ID holds the file name and DATA the full path, which is what the grid hands back as
        // "url"; the bucket id and name decide which album the photo joins.
        v.put(MediaStore.Images.Media._ID, name);
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // This insert reaches Media only after setupContentProvider has registered it for
        // MediaStore's authority.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    @Test
    public void albumsThenGridHandThePickedPhotoToEachCaller() throws Exception {
        // Must come before any photo() call, or the inserts would not land in this provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Two photos in bucket 11 and one in 22 give albums counted 2 and 1; b is the second
        // Camera photo.
        photo("a.png", "11", "Camera");
        File b = photo("b.png", "11", "Camera");
        photo("c.png", "22", "Screenshots");

        // Each pair is the "type" extra the album screen is opened with and the broadcast action
        // the picked photo must arrive under.
        String[][] callers = {{"one", "selectpic"}, {"one1", "selectpic1"}, {"tx", "selectpic_tx"}, {"one2", "selectpic2"}};
        for (String[] caller : callers) {
            ImageListActivity albums = WalletJobTest.open(ImageListActivity.class, new Intent().putExtra("type", caller[0]));
            assertEquals("相簿", text(albums, R.id.titlebar_name));
            ListView lv = ((PullToRefreshListView) albums.findViewById(R.id.lv_sc)).getRefreshableView();
            assertEquals(2, lv.getAdapter().getCount());
            assertEquals("Camera", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name_bucket));
            assertEquals("2张", text(lv.getAdapter().getView(0, null, lv), R.id.tv_count_bucket));
            assertEquals("Screenshots", text(lv.getAdapter().getView(1, null, lv), R.id.tv_name_bucket));

            shadowOf(lv).performItemClick(0);
            Intent grid = shadowOf(albums).getNextStartedActivity();
            assertEquals(ImageChooseActivity.class.getName(), grid.getComponent().getClassName());
            assertEquals("Camera", grid.getStringExtra("buck_name"));
            // The album screen passes a limit of 5 photos and the caller's type on to the grid.
            assertEquals(5, grid.getIntExtra("can_add_image_size", 0));
            assertEquals(caller[0], grid.getStringExtra("type"));

            ImageChooseActivity choose = WalletJobTest.open(ImageChooseActivity.class, grid);
            GridView g = (GridView) choose.findViewById(R.id.gridview);
            assertEquals(2, g.getAdapter().getCount());
            // Position 1 is b.png, as the url check below expects.
            g.performItemClick(g.getAdapter().getView(1, null, g), 1, 1);
            assertTrue(albums.isFinishing() && choose.isFinishing());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Broadcasts from earlier loop passes stay in the list, so only the last one belongs
            // to this pick.
            Intent picked = sent.get(sent.size() - 1);
            assertEquals(caller[1], picked.getAction());
            assertEquals(b.getPath(), picked.getStringExtra("url"));
        }
    }

    @Test
    public void viewerShowsThePictureAndClosesOnTap() throws Exception {
        File f = tmp.newFile("big.png");
        Files.write(f.toPath(), png());
        Activity_ImageScale a = WalletJobTest.open(Activity_ImageScale.class,
                new Intent().putExtra("imageurl", f.getPath()));
        LargeImageView image = (LargeImageView) a.findViewById(R.id.div_main);
        // A width of 8 matches png(), showing the viewer decoded the real file at "imageurl".
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        assertTrue(a.isFinishing());
    }

    /** Up to five photos, the add tile after them; getItem gives what getView shows at each place. */
    @Test
    public void publishAdapterShowsUpToFivePhotosWithTheAddTileLast() throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            File f = tmp.newFile(i + ".png");
            Files.write(f.toPath(), png());
            paths.add(f.getPath());
        }
        // A copy, so the adapter works on its own list of the first two paths.
        List<String> two = new ArrayList<>(paths.subList(0, 2));
        ImagePublishAdapter ad = new ImagePublishAdapter(app, ImageLoader.getInstance(), two);
        // Two photos plus one add tile.
        assertEquals(3, ad.getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(paths.get(i), ad.getItem(i));
            assertEquals(View.VISIBLE, ad.getView(i, null, null).findViewById(R.id.item_delete).getVisibility());
        }
        // The add tile has no item, and its view hides the delete button and shows bg_pic.
        assertNull(ad.getItem(2));
        View add = ad.getView(2, null, null);
        assertEquals(View.GONE, add.findViewById(R.id.item_delete).getVisibility());
        assertEquals(R.drawable.bg_pic, shadowOf(((android.widget.ImageView) add.findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId());

        ImagePublishAdapter full = new ImagePublishAdapter(app, ImageLoader.getInstance(), new ArrayList<>(paths));
        // At five photos the count stays 5: no add tile is appended.
        assertEquals(5, full.getCount());
        assertEquals(paths.get(4), full.getItem(4));
        assertEquals(View.VISIBLE, full.getView(4, null, null).findViewById(R.id.item_delete).getVisibility());
    }
}
