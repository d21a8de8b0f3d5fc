/*
 * Converts between 0–255 RGB and HSV, with hue in degrees and saturation and brightness from 0 to
 * 1. convertTask calls RGB2HSV, scales S and V, then calls HSV2RGB, so both methods must keep
 * these ranges. No state is held.
 */
package com.CC.color_converter;

public class imageToolBox{

    public imageToolBox(){
    }

    public float max(float a, float b){
        return a<b ? b : a;
    }

    /**
     * Replaces a with any larger argument; the three-way min below does the same with smaller
     * values.
     */
    public float max(float a, float b, float c){
        if (a < b) a = b;
        if (a < c) a = c;
        return a;
    }

    public float min(float a, float b){
        return a > b ? b : a;
    }

    public float min(float a, float b, float c){
        if (a > b) a = b;
        if (a > c) a = c;
        return a;
    }

    /**
     * Divides by 255, takes brightness as the largest channel and saturation as (max − min) / max,
     * which is 0 when max is at most 0.001. Hue comes from the largest channel's 60-degree sector
     * and stays 0 for near-gray. Negative hues wrap by 360: 255, 0, 128 gives about −30.1,
     * returned as 329.9.
     */
    public float[] RGB2HSV(float R, float G, float B){
        float hue = 0;
        float saturation = 0;
        float brightness = 0;

        R = R / 255;
        G = G / 255;
        B = B / 255;

        float maxRGB = max(R, G, B);
        float minRGB = min(R, G, B);
        brightness = maxRGB;

        if (maxRGB > 0.001){
            saturation = (maxRGB - minRGB) / maxRGB;
        }
        else saturation = 0;

        if (saturation > 0.001){
            if (R == maxRGB) hue = 60 * (G-B) / (maxRGB - minRGB);
            else if (G == maxRGB) hue = 120 + 60 * (B-R) / (maxRGB - minRGB);
            else if (B == maxRGB) hue = 240 + 60 * (R-G) / (maxRGB - minRGB);
        }

        if (hue > 360) hue = hue - 360;
        else if (hue < 0) hue = hue + 360;

        return new float[]{hue, saturation, brightness};
    }

    /**
     * Clamps S and V into 0 to 1 and shifts hue into 0 to 360 before picking its sector, then
     * returns floats scaled by 255. Saturation at or below 0.001 gives gray. Example: hue 30, S 1,
     * V 1 gives 255, 127.5, 0.
     */
    public float[] HSV2RGB(float hue, float saturation, float brightness){
        float R = 0;
        float G = 0;
        float B = 0;

        saturation = min(1, max(0,saturation));
        brightness = min(1, max(0,brightness));

        while (hue < 0 || 360 <= hue){
            if (hue < 0) hue = (float) (hue + 360.0);
            if (hue >= 360) hue = (float) (hue - 360.0);
        }

        if (saturation <= 0.001){
            R = brightness;
            G = brightness;
            B = brightness;
            return new float[]{R * 255, G * 255, B * 255};
        }

        if (hue < 60){
            R = brightness;
            G = brightness * (1 + (hue / 60 - 1) *saturation);
            B = brightness * (1 - saturation);
        }
        else if (hue < 120){
            R = brightness * (1 - (1 + (hue - 120) / 60) * saturation);
            G = brightness;
            B = brightness * (1 - saturation);
        }
        else if (hue < 180){
            R = brightness * (1 - saturation);
            G = brightness;
            B = brightness * (1 + ((hue - 120) / 60 - 1) * saturation);
        }
        else if (hue < 240){
            R = brightness * (1 - saturation);
            G = brightness * (1 - (1 + (hue - 240) / 60) * saturation);
            B = brightness;
        }
        else if (hue < 300){
            R = brightness * (1 + (-1 + (hue - 240) / 60) * saturation);
            G = brightness * (1 - saturation);
            B = brightness;
        }
        else if (hue < 360){
            R = brightness;
            G = brightness * (1 - saturation);
            B = brightness * (1 - (1 + (hue - 360) / 60) * saturation);
        }
        else{
            R = 0;
            G = 0;
            B = 0;
        }
        return new float[]{R * 255, G * 255, B * 255};
    }

}
