/*
 * Robolectric tests that drive the app end to end. They launch it from the launcher intent, pick a
 * photo by file or content Uri, choose a grid and a shape on the cut screen, cut into the preview,
 * save, and go back. They also check cutPhoto, Tool.openAppInStore and CoverView measuring on
 * their own. The fixture photo is nine 30 px blocks of distinct colours, so a single pixel shows
 * which block a view or piece came from. After clicks and setup, idle() runs the queued main
 * looper work so the asserts see its results.
 */
package com.obvotor.hooyee.photoninecuter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotor.hooyee.cutphoto.CoverView;
import com.obvotor.hooyee.cutphoto.PhotoPicker;
import com.obvotor.hooyee.cutphoto.PhotoView;
import com.obvotor.hooyee.photoninecuter.activity.MainActivity;
import com.obvotor.hooyee.photoninecuter.activity.PhotoCutActivity;
import com.obvotor.hooyee.photoninecuter.activity.PreviewActivity;
import com.obvotor.hooyee.photoninecuter.tool.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** The test photo is 3 x 3 regions of 30 px, one colour each. */
    private static final int[] COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xffff00ff,
            0xff00ffff, 0xff800000, 0xff008000, 0xff000080};

    /**
     * Pixel (x, y) gets COLORS[y / 30 * 3 + x / 30]; for example, (75, 45) is row 1, column 2,
     * which gives index 5.
     */
    private static Bitmap photo() {
        Bitmap bmp = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 90; x++) {
                bmp.setPixel(x, y, COLORS[y / 30 * 3 + x / 30]);
            }
        }
        return bmp;
    }

    /**
     * Lossless PNG keeps the exact block colours, so the pixel asserts after decoding still match
     * COLORS.
     */
    private static File photoFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream output = new FileOutputStream(file);
        photo().compress(Bitmap.CompressFormat.PNG, 100, output);
        output.close();
        return file;
    }

    /**
     * Runs everything queued on the paused main looper, so work posted by setup or clicks is done
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts what the launcher intent names. */
    private static Activity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the activity through the package manager, rather than naming MainActivity,
        // also checks the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out.
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /** Taps the pick button and answers the pick with the given result; returns what opened. */
    private static Intent pick(Activity main, int resultCode, Uri uri) {
        main.findViewById(R.id.bt_pick).performClick();
        // getNextStartedActivity removes the intent from the queue, so the call below sees only
        // what the result handler started, or null if it started nothing.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, sent.getAction());
        assertEquals("image/*", sent.getType());
        shadowOf(main).receiveResult(sent, resultCode, new Intent().setData(uri));
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails here if the navigation went to the wrong class, before any activity is built from
        // the intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static PhotoCutActivity cutScreen() throws Exception {
        // A file Uri, so MainActivity passes its path on without copying.
        return open(PhotoCutActivity.class, pick(startApp(), Activity.RESULT_OK, Uri.fromFile(photoFile())));
    }

    /**
     * Clicking the picker view opens its list, and idling lets the list lay out;
     * findViewHolderForAdapterPosition returns null for a position that is not laid out.
     */
    private static void tapItem(Activity activity, int multiId, int position) {
        activity.findViewById(multiId).performClick();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(multiId).findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Drawing onto a fresh bitmap captures onDraw's output, including PhotoView's overlay. The
     * view must already have a nonzero size, or createBitmap throws IllegalArgumentException.
     */
    private static Bitmap drawn(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * The grid position sets the parts per side: position 1 gives 2 and position 2 gives 3, as the
     * tests below check. Ok confirms it, and the save menu item starts the preview.
     */
    private static PreviewActivity cutInto(PhotoCutActivity cut, int gridPosition) {
        tapItem(cut, R.id.mv_grid, gridPosition);
        cut.findViewById(R.id.mv_grid).findViewById(R.id.multi_iv_ok).performClick();
        shadowOf(cut).clickMenuItem(R.id.menu_save);
        return open(PreviewActivity.class, shadowOf(cut).getNextStartedActivity());
    }

    @Test
    public void start_opensLauncherScreenWithPickButton() throws Exception {
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        // Tool.gContext must be the Application after launch; the preview test later stores pieces
        // through it.
        assertSame(RuntimeEnvironment.getApplication(), Tool.gContext);
        View pick = main.findViewById(R.id.bt_pick);
        assertEquals(View.VISIBLE, pick.getVisibility());
        System.out.println("Started " + main.getClass().getName() + ", showing the button \""
                + ((android.widget.Button) pick).getText() + "\"");
    }

    @Test
    public void pickPhoto_opensCutScreenShowingIt() throws Exception {
        PhotoCutActivity cut = cutScreen();
        PhotoView photo = (PhotoView) cut.findViewById(R.id.pv_photo);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // (45, 45) lies in the centre block, index 4.
        assertEquals(COLORS[4], shown.getPixel(45, 45));
        View cover = cut.findViewById(R.id.cv_cover);
        // Matching sizes let the cover lie exactly over the photo.
        assertEquals(cover.getWidth(), photo.getWidth());
        assertEquals(cover.getHeight(), photo.getHeight());
        // With a 2 px inset from the bottom-right corner the pixel is still in block 8, so the
        // whole photo is stretched over the view.
        assertEquals(COLORS[8], drawn(photo).getPixel(photo.getWidth() - 2, photo.getHeight() - 2));
    }

    @Test
    public void pickPhoto_contentUriIsCopiedAndCancelStays() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        // A content Uri makes MainActivity copy the stream; registerInputStream makes the shadow
        // resolver serve these PNG bytes for it.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent opened = pick(startApp(), Activity.RESULT_OK, uri);
        Bitmap decoded = BitmapFactory.decodeFile(opened.getStringExtra("mPicPath"));
        // (75, 45) is block 5, so the copied file decodes to the same photo.
        assertEquals(COLORS[5], decoded.getPixel(75, 45));

        assertNull(pick(startApp(), Activity.RESULT_CANCELED, null));
    }

    @Test
    public void gridPicker_setsPartsPerSide() throws Exception {
        PhotoCutActivity cut = cutScreen();
        tapItem(cut, R.id.mv_grid, 1);
        // While the grid list is open the shape picker is hidden; ok closes the list and shows the
        // shape picker again.
        assertEquals(View.GONE, cut.findViewById(R.id.mv_shape).getVisibility());
        assertEquals(2, cut.getCutAverage());
        cut.findViewById(R.id.mv_grid).findViewById(R.id.multi_iv_ok).performClick();
        assertEquals(View.GONE, cut.findViewById(R.id.mv_grid).findViewById(R.id.multi_click).getVisibility());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.mv_shape).getVisibility());
        assertEquals(2, cut.getCutAverage());
    }

    @Test
    public void shapePicker_drawsOverlayAndNormalClearsIt() throws Exception {
        PhotoCutActivity cut = cutScreen();
        View photo = cut.findViewById(R.id.pv_photo);
        tapItem(cut, R.id.mv_shape, 1);
        // Shape 1 paints this opaque colour over the centre but leaves the top-left pixel of block
        // 0 showing; shape 0 removes the overlay, so the centre shows block 4 again.
        assertEquals(0xffe53935, drawn(photo).getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        assertEquals(COLORS[0], drawn(photo).getPixel(1, 1));
        tapItem(cut, R.id.mv_shape, 0);
        assertEquals(COLORS[4], drawn(photo).getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    public void cut_previewShowsEachPieceOfThePhoto() throws Exception {
        PreviewActivity preview = cutInto(cutScreen(), 1);
        LinearLayout content = (LinearLayout) preview.findViewById(R.id.ll_content);
        // Grid position 1 gives 2 rows of 2 pieces.
        assertEquals(2, content.getChildCount());
        for (int i = 0; i < 2; i++) {
            LinearLayout row = (LinearLayout) content.getChildAt(i);
            assertEquals(2, row.getChildCount());
            for (int j = 0; j < 2; j++) {
                Bitmap piece = ((BitmapDrawable) ((ImageView) row.getChildAt(j)).getDrawable()).getBitmap();
                // The centre of piece [i][j] of 2 lies in region [2i][2j] of the 3 x 3 photo.
                assertEquals(COLORS[i * 6 + j * 2], piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2));
            }
        }
        // Recreated after the process was killed, the preview has no pieces and goes back.
        Tool.gContext.setBmps(null);
        assertTrue(Robolectric.buildActivity(PreviewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void save_writesEveryPieceAndScansIt() throws Exception {
        PreviewActivity preview = cutInto(cutScreen(), 2);
        // Save writes into the public Pictures dir; it must hold exactly the nine pieces
        // afterwards.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        preview.findViewById(R.id.bt_save).performClick();
        // This is the literal text of the app's success toast.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan broadcasts can arrive after the click returns, so this polls for nine intents,
        // waiting at most 100 × 50 ms = 5 s.
        for (int wait = 0; wait < 100 && sent.size() < 9; wait++) {
            Thread.sleep(50);
        }
        // Grid position 2 gives 3 × 3 = 9 pieces: nine files and one scan broadcast per file, and
        // each scanned path must decode as an image.
        assertEquals(9, sent.size());
        File[] files = dir.listFiles();
        assertEquals(9, files.length);
        for (Intent intent : sent) {
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intent.getAction());
            assertNotNull(BitmapFactory.decodeFile(intent.getData().getPath()));
        }
    }

    @Test
    public void back_fromPreviewOpensMainAndUpLeavesCutScreen() throws Exception {
        PhotoCutActivity cut = cutScreen();
        PreviewActivity preview = cutInto(cut, 0);
        // The back button starts MainActivity and finishes the preview; a hardware back press,
        // down then up, must do the same.
        preview.findViewById(R.id.bt_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // The cut screen is still running, so a second preview can be cut from it.
        preview = cutInto(cut, 0);
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // Up from the cut screen finishes it.
        shadowOf(cut).clickMenuItem(android.R.id.home);
        assertTrue(cut.isFinishing());
    }

    @Test
    public void openAppInStore_buildsStoreLinkAndSurvivesNoHandler() {
        Application app = RuntimeEnvironment.getApplication();
        Tool.openAppInStore(app, "com.example.app");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.app"), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Tool.openAppInStore(app, "https://example.com/app");
        assertEquals(Uri.parse("https://example.com/app"), shadowOf(app).getNextStartedActivity().getData());

        // checkActivities(true) makes an unresolvable start throw; openAppInStore must not let
        // that escape and must start nothing.
        shadowOf(app).checkActivities(true);
        Tool.openAppInStore(app, "com.example.app");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cutPhoto_givesRowMajorPiecesOfFlooredSize() {
        // Each pixel holds x in its green byte and y in its blue byte. With part 3, w = 10 / 3 = 3
        // and h = 7 / 3 = 2, so the last column and the last row are dropped.
        Bitmap bmp = Bitmap.createBitmap(10, 7, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 10; x++) {
                bmp.setPixel(x, y, 0xff000000 | x << 8 | y);
            }
        }
        Bitmap[][] pieces = PhotoPicker.cutPhoto(bmp, 3);
        assertEquals(3, pieces.length);
        assertEquals(3, pieces[2].length);
        assertEquals(3, pieces[1][2].getWidth());
        assertEquals(2, pieces[1][2].getHeight());
        // Piece [1][2] starts at column 2 * 3 and row 1 * 2.
        assertEquals(0xff000000 | 6 << 8 | 2, pieces[1][2].getPixel(0, 0));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void multiImageView_cancelRestoresConfirmedItemAndShapeDoesNotHideGrid() throws Exception {
        PhotoCutActivity cut = cutScreen();
        View grid = cut.findViewById(R.id.mv_grid);
        // text_size is 14sp, which is 28 px at density 2.
        assertEquals(28f, ((TextView) grid.findViewById(R.id.tx_bottom)).getTextSize(), 0.01f);
        // Confirms 2 per side, then picks 3 without confirming. Cancel must restore the confirmed
        // 2, close the list to its not-clicked state and show the shape picker again.
        tapItem(cut, R.id.mv_grid, 1);
        grid.findViewById(R.id.multi_iv_ok).performClick();
        tapItem(cut, R.id.mv_grid, 2);
        assertEquals(3, cut.getCutAverage());
        grid.findViewById(R.id.multi_iv_cancel).performClick();
        assertEquals(2, cut.getCutAverage());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.multi_not_click).getVisibility());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.mv_shape).getVisibility());

        // Opening the shape list leaves the grid picker visible, while opening the grid list hides
        // the shape picker.
        cut.findViewById(R.id.mv_shape).performClick();
        assertEquals(View.VISIBLE, cut.findViewById(R.id.mv_shape).findViewById(R.id.multi_click).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void coverView_isSquareUnlessHeightIsExact() {
        CoverView view = new CoverView(Robolectric.buildActivity(Activity.class).get(), null);
        // With an exact width and an AT_MOST height the view is square, 200 × 200. With an exact
        // height of 150 that height wins, and the width stays at its given size of 200.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(200, view.getMeasuredHeight());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
    }
}
