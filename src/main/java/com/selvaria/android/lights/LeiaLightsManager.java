/*
 * Declares the lights API that LeiaLightsManagerCompat calls directly. It covers backlight mode,
 * brightness, per-orientation offset and ACT values, system disparity, backlight ratios and
 * factory reset, along with the ViewConfig, Orientation and BacklightMode types. Every constructor
 * and method body here throws RuntimeException, so it keeps no state and needs no call order.
 */
package com.selvaria.android.lights;

import android.content.Context;

public class LeiaLightsManager {
    /**
     * LeiaSDK.getLeiaLightsManager catches the RuntimeException thrown here and returns null.
     */
    public LeiaLightsManager(Context context) {
        throw new RuntimeException("stub");
    }

    public static String getVersion() {
        throw new RuntimeException("stub");
    }

    public BacklightMode getBacklightMode() {
        throw new RuntimeException("stub");
    }

    public ViewConfig getViewConfig() {
        throw new RuntimeException("stub");
    }

    public int getOffset(Orientation orientation) {
        throw new RuntimeException("stub");
    }

    public float[] getACT(Orientation orientation) {
        throw new RuntimeException("stub");
    }

    public int getSystemDisparity() {
        throw new RuntimeException("stub");
    }

    public void setBacklightMode(BacklightMode mode) {
        throw new RuntimeException("stub");
    }

    public void setBrightnessLevel(int brightness) {
        throw new RuntimeException("stub");
    }

    public void setBacklightRatios(BacklightMode mode, float ratio2d, float ratio3d) {
        throw new RuntimeException("stub");
    }

    public void setOffset(Orientation orientation, int pixels) {
        throw new RuntimeException("stub");
    }

    public void setACT(Orientation orientation, float a, float b) {
        throw new RuntimeException("stub");
    }

    public void setSystemDisparity(int pixels) {
        throw new RuntimeException("stub");
    }

    public void factoryReset() {
        throw new RuntimeException("stub");
    }

    public float[] getBacklightRatios(BacklightMode mode) {
        throw new RuntimeException("stub");
    }

    public String getBacklightType() {
        throw new RuntimeException("stub");
    }

    public static class ViewConfig {
        /**
         * These fields are package-private, and LeiaLightsManagerCompat.getViewConfig copies their
         * x and y values into its own ViewConfig.
         */
        Resolution resolution;
        NumberOfViews numberOfViews;

        public static class NumberOfViews {
            public int x;
            public int y;
        }

        public static class Resolution {
            public int x;
            public int y;
        }
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT;

        public int getOrientation() {
            throw new RuntimeException("stub");
        }
    }

    public enum BacklightMode {
        /**
         * NONE has no match in LeiaLightsManagerCompat.BacklightMode, whose getBacklightMode
         * throws on any mode except MODE_2D or MODE_3D.
         */
        NONE, MODE_2D, MODE_3D;

        public int getMode() {
            throw new RuntimeException("stub");
        }
    }
}
