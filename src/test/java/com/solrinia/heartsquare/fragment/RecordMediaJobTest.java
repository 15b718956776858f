package com.solrinia.heartsquare.fragment;

import static com.solrinia.heartsquare.Screens.started;
import static com.solrinia.heartsquare.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.core.util.FileUtils;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.Screens;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.MediaExplorerActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.AudioManager;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.RecordingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.Date;

import standin.server.StandInServer;

/**
 * A photo, a voice memo and a tag added on the record detail
 * page are uploaded by the sync; a member gets the free strips sent to an address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
public class RecordMediaJobTest {

    private static int users;

    @Before
    public void signIn() throws Exception {
        // the native graphics take their JNI class references here, on the test's thread: when an app thread
        // came first, the run now and then aborted (JniConstants: class not found: java/nio/FloatBuffer)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Screens.startServer();
        Screens.signIn("1380000011" + users++, "HS0011");
        Screens.clearRecords();
    }

    @After
    public void stopServer() throws Exception {
        Screens.closeActivities();
        Screens.stopServer();
    }

    /** The blank content area opens the memo editor; photo from the picker, voice from the recorder, a tag from the tag page; the sync uploads them. */
    @Test
    public void detailPhotoVoiceAndTagAreUploaded() throws Exception {
        RecordDao dao = RecordDao.newInstance();
        dao.insertRecord(new Record(new Date(), 95, Record.HASHTAG_DEFAULT));
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        waitFor(() -> dao.getUnsynced().isEmpty());
        Screens.closeCouponTip(home);
        Record record = dao.getAllRecords().get(0);
        home.getDelegate().startFragment(RecordDetailFragment.newInstance(record.getId()));
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordDetailFragment);
        // with no photo or voice yet, the blank content area near its foot, under the list, opens the memo editor
        View content = Screens.page(home).findViewById(R.id.ll_content);
        Screens.touch(content, content.getWidth() / 2f, content.getHeight() * 0.9f, 0, 0);
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordMemoEditFragment);
        home.onBackPressed();
        waitFor(() -> home.getDelegate().getCurrentFragment() instanceof RecordDetailFragment);
        View detail = Screens.page(home);

        // photo: the host's part puts one in the device's gallery; the picker lists it after its camera tile
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "walk.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Cursor row = home.getContentResolver().query(home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values), new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File photo = new File(row.getString(0));
        row.close();
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screens.tap(detail.findViewById(R.id.iv_image));
        Intent pick = started(home, MediaExplorerActivity.class);
        MediaExplorerActivity explorer = Screens.open(MediaExplorerActivity.class, pick);
        GridView grid = (GridView) explorer.findViewById(R.id.gv_local_image_folder);
        waitFor(() -> grid.getChildCount() > 1);
        // the folders show only after a finger on "Select"; one on the photo's folder closes them, its photo alone in the grid
        ListView folders = (ListView) explorer.findViewById(R.id.lv_folder);
        assertFalse(Screens.shown(folders));
        Screens.tap(explorer.findViewById(R.id.tv_select));
        waitFor(() -> Screens.shown(folders) && folders.getChildCount() == 2);
        Screens.tap(folders.getChildAt(1));
        waitFor(() -> !Screens.shown(folders) && grid.getChildCount() == 1);
        Screens.tap(grid.getChildAt(0));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(explorer).getResultIntent());

        // voice, a short and a long memo: the recorder runs over a second; the microphone (the host's part) fills its
        // file, whose length the player reads. The button is the one in the bar (a memo's picture is iv_voice too)
        View bar = (View) detail.findViewById(R.id.iv_image).getParent();
        for (int length : new int[] {3_000, 65_000}) {
            Screens.tap(bar.findViewById(R.id.iv_voice));
            Dialog recorder = ShadowDialog.getLatestDialog();
            assertTrue(recorder instanceof RecordingDialog);
            // its title reads whole, on one line
            Screens.idle();
            assertEquals(1, ((TextView) recorder.findViewById(R.id.tv_title)).getLineCount());
            Screens.tap(recorder.findViewById(R.id.iv_controller));
            assertTrue(((RecordingDialog) recorder).isRecording());
            for (File file : FileUtils.getStorageDir().listFiles()) {
                if (file.isFile() && file.length() == 0) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write("#!AMR\n".getBytes());
                    }
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(length, 0));
                }
            }
            Thread.sleep(1100);
            Screens.tap(recorder.findViewById(R.id.iv_controller));
            waitFor(() -> !recorder.isShowing());
        }
        // each memo shows its length whole, in a bubble drawn to its end (the longer one wider) under a picture that
        // shows on it; its row holds no photo square or spinner, and the photo's row no memo, nor a spinner once its
        // photo, a file on the phone, shows
        View[] bubbles = new View[2];
        String[] lengths = {"3'", "01:05'"};
        for (int i = 0; i < 2; i++) {
            String length = lengths[i];
            waitFor(() -> Screens.findText(detail, length) != null);
            Screens.idle(); // the layout that follows the length's setting
            TextView shown = Screens.findText(detail, length);
            assertTrue(length, Screens.whole(shown));
            bubbles[i] = (View) shown.getParent();
            Bitmap drawn = Screens.drawn(bubbles[i]);
            int ground = drawn.getPixel(drawn.getWidth() - 8, drawn.getHeight() / 2);
            assertTrue(Color.alpha(ground) == 255 && Screens.contrast(ground, Screens.centreColour(
                    ((ImageView) bubbles[i].findViewById(R.id.iv_voice)).getDrawable())) >= 3);
            View memo = (View) bubbles[i].getParent().getParent();
            assertFalse(Screens.shown(memo.findViewById(R.id.iv_photo)) || Screens.shown(memo.findViewById(R.id.pb_progress)));
        }
        assertTrue(bubbles[1].getWidth() > bubbles[0].getWidth());
        View photoRow = (View) detail.findViewById(R.id.lv_content).findViewById(R.id.iv_photo).getParent();
        assertFalse(Screens.shown(photoRow.findViewById(R.id.ivv_voice)) || Screens.shown(photoRow.findViewById(R.id.pb_progress)));
        // and the photo itself is drawn in its row: its own green fills the square
        View photoShown = photoRow.findViewById(R.id.iv_photo);
        waitFor(() -> {
            Bitmap drawn = Screens.drawn(photoShown);
            return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) == Color.GREEN;
        });
        // a finger on the short memo plays it: its picture turns while it plays, and back once it has played
        ImageView picture = (ImageView) bubbles[0].findViewById(R.id.iv_voice);
        int still = Screens.centreColour(picture.getDrawable());
        Screens.tap(bubbles[0]);
        waitFor(() -> Screens.centreColour(picture.getDrawable()) != still);
        waitFor(() -> !AudioManager.getInstance().isPlaying() && Screens.centreColour(picture.getDrawable()) == still);

        takeFirstTag(home, detail);
        assertTrue(dao.findById(record.getId() + "").getHashtag() != Record.HASHTAG_DEFAULT);

        // leaving the app starts the background sync, which uploads both files and the tag
        Screens.closeActivities();
        waitFor(() -> {
            String memos = ApiRequests.getEntryMemo(record.getServerId()).execute((Type) null).getValue().toString();
            return memos.contains("\"type\":1") && memos.contains("\"type\":2");
        });
        int tag = dao.findById(record.getId() + "").getHashtag();
        waitFor(() -> ApiRequests.getEntries(false, 0, 50).execute((Type) null).getValue().toString()
                .contains("\"user_meal_flag\":" + tag));
    }

    /** The header's tag row, scrolled to (the list shows its last memo), opens the tag page; its first tag is taken. */
    static void takeFirstTag(HomeActivity home, View detail) throws Exception {
        Screens.scrollTo(detail.findViewById(R.id.lv_content).findViewById(R.id.ll_tag));
        Screens.tap(detail.findViewById(R.id.lv_content).findViewById(R.id.ll_tag));
        Intent tags = started(home, MoreSelectActivity.class);
        MoreSelectActivity tagPage = Screens.open(MoreSelectActivity.class, tags);
        ListView list = (ListView) tagPage.findViewById(R.id.lv_content);
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(home).receiveResult(tags, Activity.RESULT_OK, shadowOf(tagPage).getResultIntent());
    }

    /** A member with a pending free-strip offer is shown the free-strip page; "get" orders them to the address. */
    @Test
    public void memberGetsFreeStrips() throws Exception {
        Screens.addAddress();
        // the owner's allowance: membership given by a test hook (the payment stand-in never pays)
        long now = System.currentTimeMillis() * 1000; // microseconds, as the app reads them
        StandInServer.setMembership(UserManager.getInstance().getUserId(), "{\"id\":1,\"name\":\"Gold\",\"level\":4,\"sos\":"
                + now + ",\"eos\":" + (now + 365L * 86_400_000_000L) + "}");
        ApiRequests.putDisclaimerConfirmation(true).execute((Type) null);
        ValueCaches.getUserStrip().set(null);
        SyncPrefs.hasRemindFreeStripPending.set(false);
        RecordDao.newInstance().insertRecord(new Record(new Date(), 95, Record.HASHTAG_DEFAULT));
        Screens.bindSyncService();
        HomeActivity home = Screens.open(HomeActivity.class, null);
        Intent[] offer = new Intent[1];
        waitFor(() -> {
            for (Intent next = started(home, MoreSelectActivity.class); next != null; next = started(home, MoreSelectActivity.class)) {
                offer[0] = next.getIntExtra("fragment_id", 0) == 20 ? next : offer[0];
            }
            return offer[0] != null;
        });
        MoreSelectActivity page = Screens.open(MoreSelectActivity.class, offer[0]);
        waitFor(() -> page.getDelegate().getCurrentFragment() instanceof FreeStripFragment
                && ((FreeStripFragment) page.getDelegate().getCurrentFragment()).getCurrentAddress() != null);
        page.findViewById(R.id.tv_get).performClick();
        waitFor(page::isFinishing);
        String strip = ApiRequests.getStripType().execute((Type) null).getValue().toString();
        assertTrue(strip, strip.contains("\"status\":\"order\""));
    }
}
