/*
 * Runs in the usual AsyncTask order. onPreExecute builds and shows the dialog on the UI thread,
 * and doInBackground copies the input into a mutable ARGB_8888 bitmap and walks it column by
 * column, publishing each finished column index. onProgressUpdate then moves the bar to that
 * index, and onPostExecute dismisses the dialog, shows the result in the ImageView and pops a
 * toast. Every selected pixel is rebuilt from three levels: either a quarter, half and all of a
 * gray value, or the minimum, midpoint and maximum of its adjusted colour. minmaxIndex decides
 * which level goes to red, green and blue, HSV conversion goes through imageToolBox, and alpha is
 * kept for every pixel.
 */
package com.CC.color_converter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Recolours one bitmap in the background while a horizontal progress dialog tracks the columns.
 * colorValue 2 recolours dark near-gray pixels and 1 recolours bright near-gray pixels. Any other
 * value selects pixels by hue, using a window of ±range degrees around the given hue.
 */
public class convertTask extends AsyncTask<Bitmap, Integer, Bitmap>{

    /**
     * Context for the progress dialog and the closing toast.
     */
    private Activity uiActivity_;
    /**
     * Created in onPreExecute, so it stays null until the task starts; doInBackground and
     * onProgressUpdate depend on that order.
     */
    private ProgressDialog progressDialog_;
    private ImageView imageView_;
    /**
     * Used two ways: as the half-width of the hue window in degrees, and as a scale for the
     * brightness limit in both gray modes (mean below 1.5 × range for dark, above 255 − 1.7 ×
     * range for bright).
     */
    private int range;
    /**
     * Divides the shifted mean in the dark gray mode, multiplies the shifted mean in the bright
     * gray mode, and multiplies HSV brightness in the hue modes.
     */
    private double luminanceNum;
    /**
     * Multiplier for HSV saturation, read only in the hue modes.
     */
    private double saturationNum;
    /**
     * Three indexes into the level table, in red, green, blue order; each must be 0, 1 or 2 or the
     * array lookup throws. Example: {2, 1, 0} puts the highest level in red and the lowest in
     * blue.
     */
    private byte[] minmaxIndex;
    /**
     * Centre of the hue window in degrees, read only when colorValue is neither 1 nor 2.
     */
    private int hue;
    private int colorValue;
    /**
     * Read only in the hue modes, where it picks whether the inside or the outside of the window
     * changes.
     */
    private int methodValue;

    /**
     * Only stores its arguments; minmaxIndex is kept by reference, so editing that array while the
     * task runs changes the output channel order.
     */
    public convertTask(Activity activity, ImageView imageView, int range, double luminanceNum, double saturationNum,  byte[] minmaxIndex, int hue, int colorValue, int methodValue){
        uiActivity_ = activity;
        imageView_ = imageView;
        this.range = range;
        this.luminanceNum = luminanceNum;
        this.saturationNum = saturationNum;
        this.minmaxIndex = minmaxIndex;
        this.hue = hue;
        this.colorValue = colorValue;
        this.methodValue = methodValue;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; the maximum is left unset here and is set
        // to the bitmap width once the width is known.
        progressDialog_ = new ProgressDialog(uiActivity_);
        progressDialog_.setTitle("Please wait...");
        progressDialog_.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog_.setIndeterminate(false);
        progressDialog_.setCanceledOnTouchOutside(false);
        progressDialog_.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {

        // Works on a mutable ARGB_8888 copy, so params[0] is left untouched and the setPixels call
        // at the end is allowed; only the first bitmap passed to execute is processed.
        Bitmap bmp = params[0].copy(Bitmap.Config.ARGB_8888, true);
        // Reused for every changed pixel as the three-entry level table that minmaxIndex picks
        // from.
        int[] RGB = new int[3];
        float[] HSV = new float[3];
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Row-major copy of all pixels, so pixel (x, y) sits at x + y × width; the loops below use
        // that index with columns outside and rows inside.
        int[] pix = new int[width * height];
        bmp.getPixels(pix, 0, width, 0, 0, width, height);
        imageToolBox imageTool = new imageToolBox();

        // Bar maximum equals the width, while the last column published is width − 1.
        progressDialog_.setMax(width);

        if (this.colorValue == 2) {
            // near-gray dark pixels
            for (int rx = 0; rx < width; rx++) {
                for (int ry = 0; ry < height; ry++) {
                    int pixel = rx+(ry* width);
                    // The unsigned shift keeps alpha in 0 to 255 even though a set top bit makes
                    // the packed int negative.
                    int A = (pix[pixel] & 0xff000000) >>> 24;
                    int R = (pix[pixel] & 0x00ff0000) >>> 16;
                    int G = (pix[pixel] & 0x0000ff00) >>> 8;
                    int B =  pix[pixel] & 0x000000ff;
                    // Integer mean of the three channels; a pixel counts as near-gray only when
                    // every channel is within 30 of it.
                    int mean = (R + G + B) / 3;
                    // Example: range 50 sets the limit at 75, so channels 30, 40 and 50 (mean 40,
                    // largest gap 10) pass.
                    if (Math.abs(R - mean) < 30 && Math.abs(G - mean) < 30 && Math.abs(B - mean) < 30 && (mean < this.range * 1.5)) {
                        int y = mean + 125;
                        // The division is in double. A luminanceNum above 1 shrinks the value:
                        // mean 40 with 2.0 gives 82 − 125, which clamps to 0 and ends as 255 after
                        // inversion. A luminanceNum of 0 makes the quotient infinite, the cast
                        // saturates, and the pixel ends at 0.
                        y = (int)Math.abs(y / this.luminanceNum) - 125;
                        if (y > 255) {
                            y = 255;
                        }
                        if (y < 0) {
                            y = 0;
                        }
                        // Inversion makes darker inputs come out brighter. Example: mean 40 with
                        // luminanceNum 1.0 gives 165, then 40, then 215.
                        y = 255 - y;
                        // The levels are a quarter, half and all of y; y 215 gives 53, 107 and
                        // 215, and minmaxIndex assigns them to the channels.
                        RGB[0] = y / 4;
                        RGB[1] = y / 2;
                        RGB[2] = y;
                        pix[pixel] = Color.argb(A, RGB[this.minmaxIndex[0]], RGB[this.minmaxIndex[1]], RGB[this.minmaxIndex[2]]);
                    }
                }
                // Reported once per column; onProgressUpdate receives it on the UI thread.
                publishProgress(rx);
            }
        }
        else if (this.colorValue == 1) {
            // near-gray bright pixels
            for (int rx = 0; rx < width; rx++) {
                for (int ry = 0; ry < height; ry++) {
                    int pixel = rx+(ry* width);
                    int A = (pix[pixel] & 0xff000000) >>> 24;
                    int R = (pix[pixel] & 0x00ff0000) >>> 16;
                    int G = (pix[pixel] & 0x0000ff00) >>> 8;
                    int B =  pix[pixel] & 0x000000ff;
                    int mean = (R + G + B) / 3;
                    // Uses a tighter tolerance of 25. Example: range 50 puts the floor at 255 − 85
                    // = 170, so only means above 170 qualify.
                    if (Math.abs(R - mean) < 25 && Math.abs(G - mean) < 25 && Math.abs(B - mean) < 25 && (mean > (255-(this.range * 1.7)))) {
                        int y = mean - 125;
                        // Math.abs keeps y at 125 or more, so means below 125 are mirrored upward
                        // rather than darkened. Example: mean 200 with luminanceNum 1.2 gives 75 *
                        // 1.2 = 90, then 215.
                        y = (int)Math.abs(y * this.luminanceNum) + 125;
                        // Example: mean 200 with luminanceNum 3 gives 225 + 125 = 350, clamped to
                        // 255, so the levels become 63, 127 and 255.
                        if (y > 255) {
                            y = 255;
                        }
                        if (y < 0) {
                            y = 0;
                        }
                        RGB[0] = y / 4;
                        RGB[1] = y / 2;
                        RGB[2] = y;
                        pix[pixel] = Color.argb(A, RGB[this.minmaxIndex[0]], RGB[this.minmaxIndex[1]], RGB[this.minmaxIndex[2]]);
                    }
                }
                publishProgress(rx);
            }
        }
        else {
            // The hue window is hue ± range degrees. The first two branches handle a window that
            // crosses 0 or 360. methodValue 1 recolours pixels outside the window; any other value
            // recolours those inside it.
            if ((this.hue - this.range) < 0) {
                // hue range wraps below 0
                int plusHue = 0;
                // Amount by which the window reaches below 0. Example: hue 10 with range 30 gives
                // plusHue 20, so hues under 40 or over 340 are inside.
                plusHue = this.range - this.hue;
                for (int rx = 0; rx < width; rx++) {
                    for (int ry = 0; ry < height; ry++) {
                        int pixel = rx + (ry * width);
                        int A = (pix[pixel] & 0xff000000) >>> 24;
                        int R = (pix[pixel] & 0x00ff0000) >>> 16;
                        int G = (pix[pixel] & 0x0000ff00) >>> 8;
                        int B = pix[pixel] & 0x000000ff;
                        // Gray pixels report hue 0, so they fall inside any window that covers 0
                        // degrees.
                        HSV = imageTool.RGB2HSV(R, G, B);
                        // True for hues from hue + range to 360 - plusHue inclusive, i.e. outside
                        // the wrapped window. Both edges count as outside.
                        if (!((this.hue + this.range) > HSV[0]) && !(HSV[0] > (360 - plusHue))) {
                            if (this.methodValue == 1) {
                                float newS = 0;
                                float newV = 0;
                                // Only pixels with saturation above 0.1 and brightness above 0.2
                                // are scaled; weak or dark colours keep their S and V. Products
                                // are capped at 1 here, and HSV2RGB clamps anything below 0.
                                if (HSV[1] > 0.1 && HSV[2] > 0.2) {
                                    newS = HSV[1] * (float) this.saturationNum;
                                    newV = HSV[2] * (float) this.luminanceNum;
                                    if (newS > 1.0) {
                                        newS = 1.0f;
                                    }
                                    if (newV > 1.0) {
                                        newV = 1.0f;
                                    }
                                } else {
                                    newS = HSV[1];
                                    newV = HSV[2];
                                }
                                // Returns R, G and B as floats from 0 to 255; the casts below drop
                                // the fractions.
                                HSV = imageTool.HSV2RGB(HSV[0], newS, newV);
                                RGB[0] = (int) HSV[0];
                                RGB[1] = (int) HSV[1];
                                RGB[2] = (int) HSV[2];
                                // These swaps leave the largest channel in RGB[0] and the smallest
                                // in RGB[1]. Example: 200, 100, 50 ends with 200 in RGB[0] and 50
                                // in RGB[1].
                                if (RGB[1] > RGB[0]) {
                                    int cash = RGB[1];
                                    RGB[1] = RGB[0];
                                    RGB[0] = cash;
                                } else if (RGB[1] >= RGB[0]) {
                                    RGB[1] = RGB[0];
                                }
                                if (RGB[2] > RGB[0]) {
                                    RGB[0] = RGB[2];
                                } else if (RGB[2] < RGB[1]) {
                                    RGB[1] = RGB[2];
                                }
                                // Rewrites the table as minimum, midpoint, maximum, so 200, 100,
                                // 50 becomes 50, 125, 200. The pixel's own hue is dropped, and
                                // minmaxIndex alone sets which channel gets each level.
                                RGB[2] = RGB[0];
                                RGB[0] = RGB[1];
                                RGB[1] = (RGB[1] + RGB[2]) / 2;
                                pix[pixel] = Color.argb(A, RGB[this.minmaxIndex[0]], RGB[this.minmaxIndex[1]], RGB[this.minmaxIndex[2]]);
                            }
                        } else {
                            // Inside the wrapped window, this uses the same steps as above and
                            // runs only when methodValue is not 1.
                            if (this.methodValue != 1) {
                                float newS = 0;
                                float newV = 0;
                                if (HSV[1] > 0.1 && HSV[2] > 0.2) {
                                    newS = HSV[1] * (float) this.saturationNum;
                                    newV = HSV[2] * (float) this.luminanceNum;
                                    if (newS > 1.0) {
                                        newS = 1.0f;
                                    }
                                    if (newV > 1.0) {
                                        newV = 1.0f;
                                    }
                                } else {
                                    newS = HSV[1];
                                    newV = HSV[2];
                                }
                                HSV = imageTool.HSV2RGB(HSV[0], newS, newV);
                                RGB[0] = (int) HSV[0];
                                RGB[1] = (int) HSV[1];
                                RGB[2] = (int) HSV[2];
                                if (RGB[1] > RGB[0]) {
                                    int cash = RGB[1];
                                    RGB[1] = RGB[0];
                                    RGB[0] = cash;
                                } else if (RGB[1] >= RGB[0]) {
                                    RGB[1] = RGB[0];
                                }
                                if (RGB[2] > RGB[0]) {
                                    RGB[0] = RGB[2];
                                } else if (RGB[2] < RGB[1]) {
                                    RGB[1] = RGB[2];
                                }
                                RGB[2] = RGB[0];
                                RGB[0] = RGB[1];
                                RGB[1] = (RGB[1] + RGB[2]) / 2;
                                pix[pixel] = Color.argb(A, RGB[this.minmaxIndex[0]], RGB[this.minmaxIndex[1]], RGB[this.minmaxIndex[2]]);
                            }
                        }
                    }
                    publishProgress(rx);
                }
            } else if (((this.hue + this.range) > 360)) {
                // hue range wraps above 360
                int minusHue = 0;
                // Amount by which the window passes 360. Example: hue 350 with range 30 gives
                // minusHue 20, so hues under 20 or over 320 are inside.
                minusHue = (this.hue + this.range) - 360;
                for (int rx = 0; rx < width; rx++) {
                    for (int ry = 0; ry < height; ry++) {
                        int pixel = rx+(ry* width);
                        int A = (pix[pixel] & 0xff000000) >>> 24;
                        int R = (pix[pixel] & 0x00ff0000) >>> 16;
                        int G = (pix[pixel] & 0x0000ff00) >>> 8;
                        int B =  pix[pixel] & 0x000000ff;
                        HSV = imageTool.RGB2HSV(R, G, B);
                        // True for hues from minusHue to hue - range inclusive, i.e. outside the
                        // wrapped window.
                        if (!(minusHue > HSV[0]) && !(HSV[0] > (this.hue - this.range))) {
                            if (this.methodValue == 1) {
                                float newS = 0;
                                float newV = 0;
                                if (HSV[1] > 0.1 && HSV[2] > 0.2) {
                                    newS = HSV[1] * (float) this.saturationNum;
                                    newV = HSV[2] * (float) this.luminanceNum;
                                    if (newS > 1.0) {
                                        newS = 1.0f;
                                    }
                                    if (newV > 1.0) {
                                        newV = 1.0f;
                                    }
                                } else {
                                    newS = HSV[1];
                                    newV = HSV[2];
                                }
                                HSV = imageTool.HSV2RGB(HSV[0], newS, newV);
                                RGB[0] = (int) HSV[0];
                                RGB[1] = (int) HSV[1];
                                RGB[2] = (int) HSV[2];
                                if (RGB[1] > RGB[0]) {
                                    int cash = RGB[1];
                                    RGB[1] = RGB[0];
                                    RGB[0] = cash;
                                } else if (RGB[1] >= RGB[0]) {
                                    RGB[1] = RGB[0];
                                }
                                if (RGB[2] > RGB[0]) {
                                    RGB[0] = RGB[2];
                                } else if (RGB[2] < RGB[1]) {
                                    RGB[1] = RGB[2];
                                }
                                RGB[2] = RGB[0];
                                RGB[0] = RGB[1];
                                RGB[1] = (RGB[1] + RGB[2]) / 2;
                                pix[pixel] = Color.argb(A, RGB[this.minmaxIndex[0]], RGB[this.minmaxIndex[1]], RGB[this.minmaxIndex[2]]);
                            }
                        } else {
                            if (this.methodValue != 1) {
                                float newS = 0;
                                float newV = 0;
                                if (HSV[1] > 0.1 && HSV[2] > 0.2) {
                                    newS = HSV[1] * (float) this.saturationNum;
                                    newV = HSV[2] * (float) this.luminanceNum;
                                    if (newS > 1.0) {
                                        newS = 1.0f;
                                    }
                                    if (newV > 1.0) {
                                        newV = 1.0f;
                                    }
                                } else {
                                    newS = HSV[1];
                                    newV = HSV[2];
                                }
                                HSV = imageTool.HSV2RGB(HSV[0], newS, newV);
                                RGB[0] = (int) HSV[0];
                                RGB[1] = (int) HSV[1];
                                RGB[2] = (int) HSV[2];
                                // Same exchange as the other branches, written with RGB[0] saved
                                // first; the largest value still ends in RGB[0].
                                if (RGB[1] > RGB[0]) {
                                    int cash = RGB[0];
                                    RGB[0] = RGB[1];
                                    RGB[1] = cash;
                                } else if (RGB[1] >= RGB[0]) {
                                    RGB[1] = RGB[0];
                                }
                                if (RGB[2] > RGB[0]) {
                                    RGB[0] = RGB[2];
                                } else if (RGB[2] < RGB[1]) {
                                    RGB[1] = RGB[2];
                                }
                                RGB[2] = RGB[0];
                                RGB[0] = RGB[1];
                                RGB[1] = (RGB[1] + RGB[2]) / 2;
                                pix[pixel] = Color.argb(A, RGB[this.minmaxIndex[0]], RGB[this.minmaxIndex[1]], RGB[this.minmaxIndex[2]]);
                            }
                        }
                    }
                    publishProgress(rx);
                }
            } else {
                for (int rx = 0; rx < width; rx++) {
                    for (int ry = 0; ry < height; ry++) {
                        int pixel = rx+(ry* width);
                        int A = (pix[pixel] & 0xff000000) >>> 24;
                        int R = (pix[pixel] & 0x00ff0000) >>> 16;
                        int G = (pix[pixel] & 0x0000ff00) >>> 8;
                        int B =  pix[pixel] & 0x000000ff;
                        HSV = imageTool.RGB2HSV(R, G, B);
                        // The window does not wrap here. The comparisons are strict, so hues
                        // exactly at hue ± range count as outside, as in the wrap branches.
                        if ((this.hue + this.range) > HSV[0] && HSV[0] > (this.hue - this.range)) {
                            if (this.methodValue != 1) {
                                float newS = 0;
                                float newV = 0;
                                if (HSV[1] > 0.1 && HSV[2] > 0.2) {
                                    newS = HSV[1] * (float) this.saturationNum;
                                    newV = HSV[2] * (float) this.luminanceNum;
                                    if (newS > 1.0) {
                                        newS = 1.0f;
                                    }
                                    if (newV > 1.0) {
                                        newV = 1.0f;
                                    }
                                } else {
                                    newS = HSV[1];
                                    newV = HSV[2];
                                }
                                HSV = imageTool.HSV2RGB(HSV[0], newS, newV);
                                RGB[0] = (int) HSV[0];
                                RGB[1] = (int) HSV[1];
                                RGB[2] = (int) HSV[2];
                                if (RGB[1] > RGB[0]) {
                                    int cash = RGB[1];
                                    RGB[1] = RGB[0];
                                    RGB[0] = cash;
                                } else if (RGB[1] >= RGB[0]) {
                                    RGB[1] = RGB[0];
                                }
                                if (RGB[2] > RGB[0]) {
                                    RGB[0] = RGB[2];
                                } else if (RGB[2] < RGB[1]) {
                                    RGB[1] = RGB[2];
                                }
                                RGB[2] = RGB[0];
                                RGB[0] = RGB[1];
                                RGB[1] = (RGB[1] + RGB[2]) / 2;
                                pix[pixel] = Color.argb(A, RGB[this.minmaxIndex[0]], RGB[this.minmaxIndex[1]], RGB[this.minmaxIndex[2]]);
                            }
                        } else {
                            // Outside the window, pixels change only when methodValue is 1.
                            if (this.methodValue == 1) {
                                float newS = 0;
                                float newV = 0;
                                if (HSV[1] > 0.1 && HSV[2] > 0.2) {
                                    newS = HSV[1] * (float) this.saturationNum;
                                    newV = HSV[2] * (float) this.luminanceNum;
                                    if (newS > 1.0) {
                                        newS = 1.0f;
                                    }
                                    if (newV > 1.0) {
                                        newV = 1.0f;
                                    }
                                } else {
                                    newS = HSV[1];
                                    newV = HSV[2];
                                }
                                HSV = imageTool.HSV2RGB(HSV[0], newS, newV);
                                RGB[0] = (int) HSV[0];
                                RGB[1] = (int) HSV[1];
                                RGB[2] = (int) HSV[2];
                                if (RGB[1] > RGB[0]) {
                                    int cash = RGB[1];
                                    RGB[1] = RGB[0];
                                    RGB[0] = cash;
                                } else if (RGB[1] >= RGB[0]) {
                                    RGB[1] = RGB[0];
                                }
                                if (RGB[2] > RGB[0]) {
                                    RGB[0] = RGB[2];
                                } else if (RGB[2] < RGB[1]) {
                                    RGB[1] = RGB[2];
                                }
                                RGB[2] = RGB[0];
                                RGB[0] = RGB[1];
                                RGB[1] = (RGB[1] + RGB[2]) / 2;
                                pix[pixel] = Color.argb(A, RGB[this.minmaxIndex[0]], RGB[this.minmaxIndex[1]], RGB[this.minmaxIndex[2]]);
                            }
                        }
                    }
                    publishProgress(rx);
                }
            }
        }
        // Writes the edited array back in one call; pixels never selected keep their original
        // value.
        bmp.setPixels(pix, 0, width, 0, 0, width, height);
        // The copy is handed to onPostExecute on the UI thread.
        return bmp;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the most recently finished column index.
        progressDialog_.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Bitmap returnData) {
        // Dismisses only while the dialog is showing, so a dialog that is already closed is left
        // alone.
        if (uiActivity_ != null && progressDialog_ != null && progressDialog_.isShowing()) {
            progressDialog_.dismiss();
        }
        // The view gets the new copy; the bitmap passed to execute is unchanged.
        imageView_.setImageBitmap(returnData);
        Toast.makeText(uiActivity_, "　変換終了　", Toast.LENGTH_SHORT).show();
    }

}
