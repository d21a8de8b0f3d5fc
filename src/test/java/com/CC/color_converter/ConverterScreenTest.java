/*
 * Drives MainActivity as a user does: from the Start button, through pictures served to its picker
 * and the two colour dialogs, to converting, brushing, undo, keep, save, resolution and zoom. Each
 * action idles the main looper afterwards and tasks run inline, so the screen is settled when the
 * next line checks it. Each answer to a system screen goes through the activity's result path and
 * takes the next started activity-for-result in order. So open() must come first, and each load or
 * save answers the request that the step before it started. Outcomes are read from the shown
 * bitmap, text views, toasts, and the log entries written by the ad and review classes.
 */
package com.CC.color_converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Each job of the app, driven from the start screen as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class ConverterScreenTest {

    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, WHITE = Color.WHITE;

    private MainActivity main;
    private ShadowActivity.IntentForResult permissionRequest;
    /**
     * Counts served pictures so that each one gets its own content URI.
     */
    private int served;

    @Before
    public void runTasksAtOnce() {
        // Runs before every test, so tasks started by the screen run on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void loadingAsksForAPictureAndShowsIt() {
        open();
        // The method spinner holds two entries, with reverse at index 1, and the brush-shape
        // spinner holds five.
        assertEquals(2, ((Spinner) view(R.id.spinner4)).getCount());
        assertEquals(5, ((Spinner) view(R.id.spinner6)).getCount());
        // Converting with no picture only shows the load prompt.
        click(R.id.button1);
        assertEquals(main.getString(R.string.load), ShadowToast.getTextOfLatestToast());
        // Touching the empty image leaves it empty.
        touch(R.id.imgview_id, MotionEvent.ACTION_DOWN, 150, 150);
        assertNull(((ImageView) view(R.id.imgview_id)).getDrawable());
        // Each load takes one pending picker request, so these three loads pass only if three
        // picker requests have been started by now. The picture is shown five times larger, 100x50
        // as 500x250, with red on the left and green on the right.
        load(picture(100, 50, RED, GREEN));
        load(picture(100, 50, RED, GREEN));
        load(picture(100, 50, RED, GREEN));
        assertEquals(500, shown().getWidth());
        assertEquals(250, shown().getHeight());
        assertEquals(RED, shown().getPixel(10, 10));
        assertEquals(GREEN, shown().getPixel(490, 240));

        // Choosing another picture first asks for confirmation, and the positive button opens the
        // picker.
        click(R.id.folBtn);
        assertEquals(main.getString(R.string.message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        // A tall 20x40 picture also gets 500 on its longer side, giving 250x500.
        load(picture(20, 40, BLUE, BLUE));
        assertEquals(250, shown().getWidth());
        assertEquals(BLUE, shown().getPixel(249, 499));

        click(R.id.folBtn);
        confirm();
        // These bytes are no picture. Converting blue to red afterwards turns the blue picture
        // red, which shows the earlier picture stayed as the base.
        load(new byte[]{1, 2, 3});
        chooseSource(240, 30, true);
        chooseTarget(0, 20, 20);
        click(R.id.button1);
        assertEquals(RED, shown().getPixel(249, 499));
    }

    @Test
    public void sourceColourDialogSetsHueOrWhiteOrBlack() {
        open();
        load(picture(100, 50, RED, GREEN));
        click(R.id.headButton1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with hue 0, range 30 and the hue switch on.
        assertEquals(0, ((SeekBar) dialog.findViewById(R.id.beforeColor)).getProgress());
        assertEquals(30, ((SeekBar) dialog.findViewById(R.id.beforeColorRange)).getProgress());
        assertTrue(((Switch) dialog.findViewById(R.id.color_switch)).isChecked());
        chooseSource(120, 40, true);
        assertEquals(colour("120") + range(40), text(R.id.beforeText));
        // With the switch off, the hue bar picks white or black instead: 360 gives white and 10
        // gives black, while the range still shows.
        chooseSource(360, 40, false);
        assertEquals(colour(main.getString(R.string.itemWhite)) + range(40), text(R.id.beforeText));
        chooseSource(10, 20, false);
        assertEquals(colour(main.getString(R.string.itemBlack)) + range(20), text(R.id.beforeText));
        click(R.id.headButton1);
        // The dialog reopens with the last value chosen.
        assertEquals(10, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.beforeColor)).getProgress());
    }

    @Test
    public void targetColourDialogSetsColourSaturationAndLuminance() {
        open();
        load(picture(100, 50, RED, GREEN));
        click(R.id.headButton2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, ((Spinner) dialog.findViewById(R.id.afterColorSpinner)).getSelectedItemPosition());
        // Saturation and luminance both open at progress 20.
        assertEquals(20, ((SeekBar) dialog.findViewById(R.id.afterSaturation)).getProgress());
        assertEquals(20, ((SeekBar) dialog.findViewById(R.id.afterLuminance)).getProgress());
        chooseTarget(2, 30, 10);
        // Progress is shown divided by 20, so 30 appears as 1.5 and 10 as 0.5; spinner index 2 is
        // blue.
        assertEquals(colour("Blue") + "\n" + main.getString(R.string.saturation) + ":1.5、"
                + main.getString(R.string.luminance) + ":0.5", text(R.id.afterText));
        click(R.id.headButton2);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.afterColorSpinner)).getSelectedItemPosition());
        assertEquals(30, ((SeekBar) dialog.findViewById(R.id.afterSaturation)).getProgress());
        assertEquals(10, ((SeekBar) dialog.findViewById(R.id.afterLuminance)).getProgress());
    }

    @Test
    public void reverseRecoloursWhatIsOutsideTheHueWindow() {
        open();
        load(picture(100, 50, RED, GREEN));
        ((Spinner) view(R.id.spinner4)).setSelection(1);
        idle();
        chooseTarget(2, 20, 20);
        click(R.id.button1);
        // With method index 1, only pixels outside the default window around hue 0 are recoloured,
        // so red stays and green turns blue.
        assertEquals(RED, shown().getPixel(10, 10));
        assertEquals(BLUE, shown().getPixel(490, 240));
    }

    @Test
    public void convertRecoloursTheWholePictureAndAsksForAnAdEveryFewTimes() {
        open();
        load(picture(100, 50, GREEN, RED));
        // The default source window around hue 0 takes the red right half, and the green half
        // stays.
        chooseTarget(2, 20, 20);
        click(R.id.button1);
        // A progress dialog is shown while converting.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(GREEN, shown().getPixel(0, 249));
        assertEquals(BLUE, shown().getPixel(499, 249));
        assertEquals(BLUE, shown().getPixel(300, 0));
        // The second convert shows no ad and the third shows one; the fourth to ninth show none
        // and the tenth shows the second. The ad class logs under its tag on each show().
        click(R.id.button1);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        click(R.id.button1);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        for (int i = 4; i <= 9; i++) {
            click(R.id.button1);
        }
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        click(R.id.button1);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void dropperPicksTheColourUnderTheTouch() {
        open();
        load(picture(100, 50, WHITE, GREEN));
        // The restore brush is switched on first, so the icon checks show that picking the dropper
        // switches it off.
        click(R.id.kesiBtn);
        click(R.id.btn_drop);
        assertTrue(shows(R.id.btn_drop, R.drawable.dropper_b));
        assertTrue(shows(R.id.kesiBtn, R.drawable.kesi));
        // View (250,150) is picture pixel (about 417,125), in the green half, so the source
        // becomes hue 120 with the range kept at 30. The dropper then switches itself off.
        touch(R.id.imgview_id, MotionEvent.ACTION_DOWN, 250, 150);
        assertEquals(colour("120") + range(30), text(R.id.beforeText));
        assertTrue(shows(R.id.btn_drop, R.drawable.dropper));
        click(R.id.btn_drop);
        touch(R.id.imgview_id, MotionEvent.ACTION_DOWN, 50, 150);
        // View (50,150) is picture pixel (about 83,125), which is white, so the source switches to
        // white.
        assertEquals(colour(main.getString(R.string.itemWhite)) + range(30), text(R.id.beforeText));
        chooseTarget(2, 20, 20);
        click(R.id.button1);
        // White mode turns white into (63,63,255), as in ConversionRulesTest, and leaves green
        // alone.
        assertEquals(Color.rgb(63, 63, 255), shown().getPixel(10, 10));
        assertEquals(GREEN, shown().getPixel(490, 240));
    }

    @Test
    public void restoreBrushBringsBackTheBaseThroughTheChosenShape() {
        open();
        // An all-red picture converted to blue gives a plain base for the brush to restore into.
        load(picture(100, 50, RED, RED));
        chooseTarget(2, 20, 20);
        click(R.id.button1);
        click(R.id.kesiBtn);
        assertTrue(shows(R.id.kesiBtn, R.drawable.kesi_b));
        ((Spinner) view(R.id.spinner6)).setSelection(1);
        idle();
        // The 300dp view shows the 500x250 picture at 0.6, so view (150,150) is pixel (250,125).
        touch(R.id.imgview_id, MotionEvent.ACTION_DOWN, 150, 150);
        // With shape index 1 and the touch at (250,125), pixel (190,65), 60 off on both axes,
        // comes back red. Pixel (170,125), 80 off on one axis, and the far corner stay blue.
        assertEquals(RED, shown().getPixel(250, 125));
        assertEquals(RED, shown().getPixel(190, 65));
        assertEquals(BLUE, shown().getPixel(170, 125));
        assertEquals(BLUE, shown().getPixel(20, 20));
        // Moving to view (200,150) restores around pixel (about 333,125): (380,125), 47 away,
        // turns red, while (450,125), 117 away, stays blue.
        touch(R.id.imgview_id, MotionEvent.ACTION_MOVE, 200, 150);
        assertEquals(RED, shown().getPixel(380, 125));
        assertEquals(BLUE, shown().getPixel(450, 125));
        View size = view(R.id.SeekBar01);
        // Pressing and releasing at the right end of the size bar sets it to its largest, so the
        // next touch restores (100,125), 150 pixels from the centre.
        touch(R.id.SeekBar01, MotionEvent.ACTION_DOWN, size.getWidth(), size.getHeight() / 2f);
        touch(R.id.SeekBar01, MotionEvent.ACTION_UP, size.getWidth(), size.getHeight() / 2f);
        touch(R.id.imgview_id, MotionEvent.ACTION_DOWN, 150, 150);
        assertEquals(RED, shown().getPixel(100, 125));
    }

    @Test
    public void undoGoesBackToTheLoadOrTheStrokeStart() {
        open();
        load(picture(100, 50, RED, RED));
        chooseTarget(2, 20, 20);
        click(R.id.button1);
        // Undo right after converting brings back the loaded red picture.
        click(R.id.btn1);
        assertEquals(RED, shown().getPixel(250, 125));
        click(R.id.button1);
        click(R.id.kesiBtn);
        // A stroke from pixel (250,125) to about (167,125) restores red along its way.
        touch(R.id.imgview_id, MotionEvent.ACTION_DOWN, 150, 150);
        touch(R.id.imgview_id, MotionEvent.ACTION_MOVE, 100, 150);
        assertEquals(RED, shown().getPixel(250, 125));
        // One undo removes the whole stroke, bringing blue back at both its start and its end.
        click(R.id.btn1);
        assertEquals(BLUE, shown().getPixel(250, 125));
        assertEquals(BLUE, shown().getPixel(166, 125));
    }

    @Test
    public void keepMakesTheResultTheNewBase() {
        open();
        load(picture(100, 50, RED, GREEN));
        chooseTarget(2, 20, 20);
        click(R.id.button1);
        // Keeping makes the blue result the new base and shows a toast.
        click(R.id.button3);
        assertEquals(main.getString(R.string.tmpPreservation), ShadowToast.getTextOfLatestToast());
        // Blue is now the source and becomes target index 1, green, on the kept picture.
        chooseSource(240, 30, true);
        chooseTarget(1, 20, 20);
        click(R.id.button1);
        assertEquals(GREEN, shown().getPixel(10, 10));
    }

    @Test
    public void saveAsksForPermissionThenWritesThePngAndAsksForAReviewOnTheThird() throws Exception {
        open();
        load(picture(100, 50, RED, GREEN));
        // The request made on opening is answered first as cancelled, then as denied, and each
        // time the app reports that it cannot save.
        answer(permissionRequest);
        assertEquals(main.getString(R.string.notSave), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        answer(permissionRequest, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.notSave), ShadowToast.getTextOfLatestToast());
        // Saving asks again for write access to external storage.
        click(R.id.button2);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // Granted on the shadow application, so that checkSelfPermission, which asks the context,
        // agrees with the granted answer.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(ask, PackageManager.PERMISSION_GRANTED);
        for (int save = 1; save <= 3; save++) {
            assertTrue(ShadowLog.getLogsForTag("ReviewManager").isEmpty());
            click(R.id.button2);
            // Each save asks to create a document whose title is digits followed by .png.
            ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
            assertTrue(create.intent.getStringExtra(Intent.EXTRA_TITLE).matches("\\d+\\.png"));
            Uri uri = Uri.parse("content://documents/" + save);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            // The output stream is registered under the URI handed back, so the written PNG is
            // kept in memory.
            shadowOf(main.getContentResolver()).registerOutputStream(uri, file);
            shadowOf(main).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(uri));
            byte[] png = file.toByteArray();
            // The decoded file must match the shown bitmap pixel for pixel.
            assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(shown()));
        }
        // The review log stays empty before each save, including the third. After the third save,
        // the review manager has logged one request and one launch.
        assertEquals(2, ShadowLog.getLogsForTag("ReviewManager").size());
    }

    @Test
    public void resolutionCapsTheNextPicture() {
        open();
        load(picture(100, 50, RED, GREEN));
        click(R.id.resoBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The resolution dialog reuses the target dialog's spinner and button IDs, and it opens at
        // index 3.
        Spinner resolutions = dialog.findViewById(R.id.afterColorSpinner);
        assertEquals(3, resolutions.getSelectedItemPosition());
        resolutions.setSelection(4);
        dialog.findViewById(R.id.afterButton).performClick();
        click(R.id.folBtn);
        confirm();
        // With index 4 chosen, the next 1600x800 picture comes in at 800x400.
        load(picture(1600, 800, RED, GREEN));
        assertEquals(800, shown().getWidth());
        assertEquals(400, shown().getHeight());
    }

    @Test
    public void zoomDoublesThePictureAndHalvesItBack() {
        open();
        load(picture(100, 50, RED, GREEN));
        ImageView image = (ImageView) view(R.id.imgview_id);
        int size = image.getLayoutParams().width;
        // Zoom doubles the image view's layout width and height and swaps the icon to zoom-out,
        // and a second press halves them back.
        click(R.id.btn_kaku);
        assertEquals(2 * size, image.getLayoutParams().width);
        assertEquals(2 * size, image.getLayoutParams().height);
        assertTrue(shows(R.id.btn_kaku, R.drawable.ic_zoom_out_black_24dp));
        click(R.id.btn_kaku);
        assertEquals(size, image.getLayoutParams().width);
        assertTrue(shows(R.id.btn_kaku, R.drawable.ic_zoom_in_black_24dp));
    }

    @Test
    public void howToUseShowsTheUsage() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button02).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(UseActivity.class.getName(), next.getComponent().getClassName());
        UseActivity use = Robolectric.buildActivity(UseActivity.class, next).setup().get();
        ViewGroup content = use.findViewById(android.R.id.content);
        // The usage text is the first child of the layout set as the content view.
        TextView usage = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(use.getString(R.string.usage), usage.getText().toString());
    }

    /** Taps Start on the start screen and opens the screen it asks for. */
    private void open() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button01).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity asks for a permission as it opens, and the request is kept so a test can
        // answer it later.
        permissionRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, permissionRequest.intent.getAction());
    }

    /**
     * Answers a permission request through the activity's result path, as the system does. With no
     * grant the request was cancelled, and both arrays are empty.
     */
    private void answer(ShadowActivity.IntentForResult request, int... grants) {
        String[] names = grants.length == 0 ? new String[0] : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
    }

    /** Answers the picker that the app sent last with the picture, served as a PNG. */
    private void load(Bitmap picture) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        load(png.toByteArray());
    }

    /** Answers the picker that the app sent last with a file of these bytes. */
    private void load(byte[] file) {
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // Pre-increment gives the first picture the URI suffix 1.
        Uri uri = Uri.parse("content://pictures/" + ++served);
        // The supplier makes a new stream for each open, so the app can read the same URI more
        // than once.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(file));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static Bitmap picture(int width, int height, int left, int right) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // i % width is the column, so columns left of width/2 take the left colour.
            pixels[i] = i % width < width / 2 ? left : right;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private void chooseSource(int hue, int range, boolean hueMode) {
        click(R.id.headButton1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.beforeColor)).setProgress(hue);
        ((SeekBar) dialog.findViewById(R.id.beforeColorRange)).setProgress(range);
        ((Switch) dialog.findViewById(R.id.color_switch)).setChecked(hueMode);
        // Pressing the dialog's button applies the choice.
        dialog.findViewById(R.id.beforeButton).performClick();
        idle();
    }

    private void chooseTarget(int index, int saturation, int luminance) {
        click(R.id.headButton2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.afterColorSpinner)).setSelection(index);
        ((SeekBar) dialog.findViewById(R.id.afterSaturation)).setProgress(saturation);
        ((SeekBar) dialog.findViewById(R.id.afterLuminance)).setProgress(luminance);
        dialog.findViewById(R.id.afterButton).performClick();
        idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void touch(int id, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and meta state is 0.
        view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private boolean shows(int button, int drawable) {
        Bitmap icon = ((BitmapDrawable) ((ImageButton) view(button)).getDrawable()).getBitmap();
        // Icons are compared pixel by pixel against the decoded resource.
        return icon.sameAs(BitmapFactory.decodeResource(main.getResources(), drawable));
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) view(R.id.imgview_id)).getDrawable()).getBitmap();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String colour(String value) {
        return main.getString(R.string.color) + ":" + value;
    }

    private String range(int range) {
        return "\n" + main.getString(R.string.range) + ":" + range;
    }

    private static void idle() {
        // Runs everything posted to the main thread, such as task results and the ad's close
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
