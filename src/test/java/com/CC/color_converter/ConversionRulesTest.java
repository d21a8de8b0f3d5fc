/*
 * Checks the colour maths and recolouring rules that the screens rely on: imageToolBox's RGB/HSV
 * conversions, MainActivity's sample-size rule, and convertTask run on a one-row bitmap. The
 * convert helper runs the task's work inline and idles the main looper, so each call returns the
 * finished row. assertColours then compares that row with a tolerance of one step per channel.
 */
package com.CC.color_converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The colour rules that conversion, picking and loading rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConversionRulesTest {

    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW,
            MAGENTA = Color.MAGENTA, WHITE = Color.WHITE, BLACK = Color.BLACK, GRAY = Color.rgb(128, 128, 128);
    /**
     * Mode values as passed to convertTask: NORMAL and REVERSE are the method, and HUE, WHITE_MODE
     * and BLACK_MODE are the colour.
     */
    private static final int NORMAL = 0, REVERSE = 1, HUE = 0, WHITE_MODE = 1, BLACK_MODE = 2;

    private final imageToolBox tool = new imageToolBox();

    @Test
    public void rgbToHsvGivesDegreesAndFractionsAndWrapsNegativeHues() {
        // RGB2HSV takes components on a 0..255 scale and returns hue in degrees, with saturation
        // and value as fractions, so a blue of 127.5 gives value 0.5.
        assertArrayEquals(new float[]{0, 1, 1}, tool.RGB2HSV(255, 0, 0), 1e-4f);
        assertArrayEquals(new float[]{120, 1, 1}, tool.RGB2HSV(0, 255, 0), 1e-4f);
        assertArrayEquals(new float[]{240, 1, 0.5f}, tool.RGB2HSV(0, 0, 127.5f), 1e-4f);
        // Red 255 with blue 128 gives a negative hue of -60*128/255 = -30.12, which wraps by 360
        // to 329.88.
        assertEquals(329.88f, tool.RGB2HSV(255, 0, 128)[0], 0.01f);
        // Gray gives hue and saturation 0, and black must give exact zeros, with no tolerance.
        assertArrayEquals(new float[]{0, 0, 0.5f}, tool.RGB2HSV(127.5f, 127.5f, 127.5f), 1e-4f);
        assertArrayEquals(new float[]{0, 0, 0}, tool.RGB2HSV(0, 0, 0), 0);
    }

    @Test
    public void hsvToRgbInvertsEverySextantClampsAndWrapsHue() {
        // Steps of 15 degrees give 24 hues, covering all six 60-degree sextants, and each hue must
        // come back unchanged through RGB2HSV.
        for (int hue = 0; hue < 360; hue += 15) {
            float[] rgb = tool.HSV2RGB(hue, 0.8f, 0.9f);
            assertArrayEquals("hue " + hue, new float[]{hue, 0.8f, 0.9f}, tool.RGB2HSV(rgb[0], rgb[1], rgb[2]), 1e-3f);
        }
        assertArrayEquals(new float[]{255, 127.5f, 0}, tool.HSV2RGB(30, 1, 1), 1e-3f);
        // -690 + 720 = 30 degrees, and saturation 2 and value 1.5 clamp to 1, so the result
        // matches the plain 30-degree case.
        assertArrayEquals(new float[]{255, 127.5f, 0}, tool.HSV2RGB(-690, 2, 1.5f), 1e-3f);
        // Zero saturation gives equal components, here 0.5 * 255 = 127.5.
        assertArrayEquals(new float[]{127.5f, 127.5f, 127.5f}, tool.HSV2RGB(200, 0, 0.5f), 1e-3f);
    }

    @Test
    public void sampleSizeFollowsTheShorterSideOnlyWhenASideIsOverTheCap() {
        // The results match the shorter side divided by the cap and rounded: 3000/900 ≈ 3.33 gives
        // 3 in either orientation, 800/500 = 1.6 gives 2, and 800/900 rounds to 1.
        assertEquals(3, MainActivity.calculateInSampleSize(bounds(4000, 3000), 900, 900));
        assertEquals(3, MainActivity.calculateInSampleSize(bounds(3000, 4000), 900, 900));
        assertEquals(2, MainActivity.calculateInSampleSize(bounds(1600, 800), 500, 500));
        assertEquals(1, MainActivity.calculateInSampleSize(bounds(1600, 800), 900, 900));
        assertEquals(1, MainActivity.calculateInSampleSize(bounds(800, 600), 900, 900));
    }

    @Test
    public void hueWindowRecoloursInsideOrWithReverseOutside() {
        // This colour's hue is 120 + 60*128/255 ≈ 150.1, just past the 90..150 window, so normal
        // mode keeps it and reverse mode recolours it.
        int edge = Color.rgb(0, 255, 128);
        assertColours(convert(120, 30, HUE, NORMAL, 1, 1, GREEN, YELLOW, edge), BLUE, YELLOW, edge);
        assertColours(convert(120, 30, HUE, REVERSE, 1, 1, GREEN, YELLOW, edge), GREEN, BLUE, BLUE);
    }

    @Test
    public void hueWindowsWrapBelowZeroAndAbove360() {
        int rose = Color.rgb(255, 0, 64), orange = Color.rgb(255, 128, 0), pink = Color.rgb(255, 0, 128);
        // The window 10±30 wraps to 340..360 and 0..40: rose (≈ 344.9) and orange (≈ 30.1) fall
        // inside, while yellow (60) and magenta (300) fall outside.
        assertColours(convert(10, 30, HUE, NORMAL, 1, 1, rose, orange, YELLOW, MAGENTA), BLUE, BLUE, YELLOW, MAGENTA);
        assertColours(convert(10, 30, HUE, REVERSE, 1, 1, rose, orange, YELLOW, MAGENTA), rose, orange, BLUE, BLUE);
        // The window 350±30 wraps past 360 to 320..360 and 0..20, which takes in red (0) and pink
        // (≈ 329.9).
        assertColours(convert(350, 30, HUE, NORMAL, 1, 1, RED, pink, YELLOW, MAGENTA), BLUE, BLUE, YELLOW, MAGENTA);
        assertColours(convert(350, 30, HUE, REVERSE, 1, 1, RED, pink, YELLOW, MAGENTA), RED, pink, BLUE, BLUE);
    }

    @Test
    public void whiteAndBlackRecolourOnlyBrightOrDarkNearGrays() {
        int light = Color.rgb(208, 208, 208), dark = Color.rgb(32, 32, 32), darkRed = Color.rgb(64, 0, 0);
        // White mode recolours white and the light gray, which keeps 208 as its brightest
        // component, and leaves mid gray and red alone. Black mode does the same for black and
        // dark gray, and leaves mid gray and dark red alone.
        assertColours(convert(0, 30, WHITE_MODE, NORMAL, 1, 1, WHITE, light, GRAY, RED),
                Color.rgb(63, 63, 255), Color.rgb(52, 52, 208), GRAY, RED);
        assertColours(convert(0, 30, BLACK_MODE, NORMAL, 1, 1, BLACK, dark, GRAY, darkRed),
                Color.rgb(63, 63, 255), Color.rgb(55, 55, 223), GRAY, darkRed);
    }

    @Test
    public void onlySaturatedBrightPixelsTakeTheNewSaturationAndLuminance() {
        // With saturation factor 4 and luminance 0.5, pale pink (saturation ≈ 0.5, full value)
        // becomes blue with saturation 1 and value 0.5. The near-white and dark red pixels change
        // only in hue, keeping 240 and 40.
        assertColours(convert(0, 30, HUE, NORMAL, 4, 0.5, Color.rgb(255, 128, 128), Color.rgb(255, 240, 240), Color.rgb(40, 0, 0)),
                Color.rgb(0, 0, 127), Color.rgb(240, 240, 255), Color.rgb(0, 0, 40));
    }

    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    /** Runs convertTask towards blue on a one-row picture of the given colours and returns the row. */
    private static int[] convert(int hue, int range, int colorValue, int methodValue, double saturation, double luminance, int... colours) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The task's work runs on the calling thread, and the idle below delivers what it posts
        // back to the main thread, such as the drawable it sets.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new convertTask(activity, view, range, luminance, saturation, new byte[]{0, 0, 2}, hue, colorValue, methodValue)
                .execute(Bitmap.createBitmap(colours, colours.length, 1, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        int[] row = new int[colours.length];
        ((BitmapDrawable) view.getDrawable()).getBitmap().getPixels(row, 0, row.length, 0, 0, row.length, 1);
        return row;
    }

    private static void assertColours(int[] actual, int... expected) {
        // Only the first expected.length pixels are compared.
        for (int i = 0; i < expected.length; i++) {
            // Shifts 0, 8, 16 and 24 take the blue, green, red and alpha bytes in turn. A
            // difference of 1 passes, so 127.5 may come out as 127 or 128.
            for (int shift = 0; shift <= 24; shift += 8) {
                int want = expected[i] >>> shift & 0xff, got = actual[i] >>> shift & 0xff;
                if (Math.abs(want - got) > 1) {
                    throw new AssertionError(String.format("pixel %d: expected %08x but was %08x", i, expected[i], actual[i]));
                }
            }
        }
    }
}
