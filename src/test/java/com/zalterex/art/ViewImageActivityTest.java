/*
 * Checks the full-screen viewer opened from the main grid: paging by swipe and buttons, and
 * sharing or saving the current image to a folder on external storage. It also checks setting the
 * wallpaper after a confirm dialog, pinch-zoom and pan in the overlay, the one-time tutorial, the
 * up button and the wait dialog. Background work is awaited with idleUntil, while checks that
 * nothing happened sleep briefly and then drain the looper.
 */
package com.zalterex.art;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.serialdeveloper.nailarttutorial.R;
import com.zalterex.art.utils.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewImageActivityTest extends AppTestBase {

    /**
     * The folder where share and save write their files; tests count its entries to expect one
     * file per action.
     */
    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Girls Hair Styles");
    }

    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Builds a MotionEvent from x, y pairs, one pointer per pair with ids 0, 1 and so on, and
     * sends it through the view's normal touch dispatch.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void opensOnTheTappedImageAndPages() throws Exception {
        ViewImageActivity viewer = openViewer(3);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getCurrentItem());
        final ImageView page = (ImageView) pager.getChildAt(0);
        idleUntil(() -> page.getDrawable() != null);

        pager.beginFakeDrag();
        // A 200-pixel drag to the left is enough for the pager to settle on the next page.
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        assertEquals(4, pager.getCurrentItem());
        click(viewer, R.id.iconnext);
        assertEquals(5, pager.getCurrentItem());
        click(viewer, R.id.iconpre);
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void previousStaysOnTheFirstPage() {
        ViewImageActivity viewer = openViewer(0);
        // Previous on position 0 keeps the pager on 0 instead of wrapping around or going
        // negative.
        click(viewer, R.id.iconpre);
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void sharesTheCurrentImageAsANewFile() throws Exception {
        ViewImageActivity viewer = openViewer(2);
        // Set directly to stand for a granted storage permission, which share and save check
        // before writing anything.
        AssetImages.permissionGranted = true;
        click(viewer, R.id.imgshare);
        idleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // Sharing writes one new file into the folder and shares a Uri to it. Decoding that stream
        // back shows the file holds the image.
        assertEquals(1, folder().listFiles().length);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(64, BitmapFactory.decodeStream(
                viewer.getContentResolver().openInputStream(stream)).getWidth());
    }

    @Test
    public void savesTheCurrentImageAndAnnouncesIt() throws Exception {
        ViewImageActivity viewer = openViewer(2);
        AssetImages.permissionGranted = true;
        click(viewer, R.id.imgsave);
        idleUntil(() -> "Image saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        assertEquals(64, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the saved file, which makes it
        // visible to gallery apps.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void shareAndSaveRefuseWithoutPermission() throws Exception {
        ViewImageActivity viewer = openViewer(2);
        click(viewer, R.id.imgshare);
        assertEquals("Permission is not granted", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(viewer, R.id.imgsave);
        assertEquals("Permission is not granted", ShadowToast.getTextOfLatestToast());

        // Waits briefly and drains the looper, so any background work that went ahead despite the
        // refusal would have had time to start an activity or create the folder.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(folder().exists());
    }

    @Test
    public void setsTheWallpaperOnOk() throws Exception {
        ViewImageActivity viewer = openViewer(1);
        click(viewer, R.id.setWallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed with back or an outside tap, so only its buttons can
        // answer it.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        idleUntil(() -> "Wallpaper set Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The wallpaper shadow records the bitmap set for the system flag. Its 64-pixel width
        // shows that the current image was used.
        assertEquals(64, shadowOf(WallpaperManager.getInstance(viewer))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void cancelLeavesTheWallpaper() throws Exception {
        ViewImageActivity viewer = openViewer(1);
        click(viewer, R.id.setWallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // Cancel must not set a wallpaper later either, so the test waits and drains the looper
        // before checking that none was set.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(WallpaperManager.getInstance(viewer))
                .getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void zoomsAndPansTheTappedImage() throws Exception {
        ViewImageActivity viewer = openViewer(0);
        final View zoom = viewer.findViewById(R.id.rlviewzoom);
        TouchImageView image = viewer.findViewById(R.id.imgzoom);
        ((ViewPager) viewer.findViewById(R.id.pager)).getChildAt(0).performClick();
        idleUntil(() -> zoom.getVisibility() == View.VISIBLE);
        assertEquals(64, image.getDrawable().getIntrinsicWidth());
        // Runs any pending main-thread work before the starting scale is read.
        ShadowLooper.idleMainLooper();

        float scale = values(image)[Matrix.MSCALE_X];
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // Second finger down at index 1. The span between the fingers then grows from about 141 to
        // about 424 pixels, a factor near 3, so requiring more than 1.4 leaves room for the
        // detector's thresholds.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 200);
        touch(image, MotionEvent.ACTION_MOVE, 50, 50, 250, 250);
        touch(image, MotionEvent.ACTION_MOVE, 0, 0, 300, 300);
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                0, 0, 300, 300);
        touch(image, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(values(image)[Matrix.MSCALE_X] > scale * 1.4f);

        float x = values(image)[Matrix.MTRANS_X];
        // A fresh one-finger drag of 40 pixels to the right moves the translation by exactly 40,
        // because nothing scales during it.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 140, 100);
        touch(image, MotionEvent.ACTION_UP, 140, 100);
        assertEquals(x + 40, values(image)[Matrix.MTRANS_X], 0.01f);

        click(viewer, R.id.txtdone);
        assertEquals(View.GONE, zoom.getVisibility());
    }

    @Test
    public void tutorialShowsUntilTappedOnce() {
        ViewImageActivity viewer = openViewer(0);
        View tutorial = viewer.findViewById(R.id.textzoomunderstand);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());

        // A second viewer hides the tutorial at once, so the first tap is remembered beyond the
        // activity.
        assertEquals(View.GONE, openViewer(0).findViewById(R.id.textzoomunderstand).getVisibility());
    }

    @Test
    public void upClosesTheViewer() {
        ViewImageActivity viewer = openViewer(0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void asksForAnInterstitialBehindAWaitDialogFiveSecondsAfterOpening() {
        // This viewer is paused at 4 seconds, before the 5-second mark, and no dialog appears even
        // 10 seconds later, so pausing cancels the pending request.
        ActivityController<ViewImageActivity> paused =
                Robolectric.buildActivity(ViewImageActivity.class, tapCell(startMain(), 0)).setup();
        ShadowLooper.idleMainLooper(4, SECONDS);
        paused.pause();
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        openViewer(0);
        ShadowLooper.idleMainLooper(5, SECONDS);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotNull(wait);
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        // A ProgressDialog with the wait message exists, but it is no longer showing when checked.
        assertFalse(wait.isShowing());
    }
}
