package com.selvaria.android.lights;

import android.content.Context;
import android.provider.Settings;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the lights service of a current device (platform version 3.0). The device has one
 * panel, so its state is static and shared by every instance.
 */
public class LeiaLightsManager {
    private static BacklightMode sMode;
    private static final Map<Orientation, Integer> sOffsets = new EnumMap<>(Orientation.class);
    private static final Map<Orientation, float[]> sACT = new EnumMap<>(Orientation.class);
    private static final Map<BacklightMode, float[]> sRatios = new EnumMap<>(BacklightMode.class);
    private static int sSystemDisparity;

    static {
        restoreDefaults();
    }

    private final Context mContext;

    public LeiaLightsManager(Context context) {
        mContext = context;
    }

    private static void restoreDefaults() {
        sMode = BacklightMode.MODE_2D;
        for (Orientation orientation : Orientation.values()) {
            sOffsets.put(orientation, 0);
            sACT.put(orientation, new float[]{0f, 0f});
        }
        sRatios.put(BacklightMode.MODE_2D, new float[]{1.0f, 0.0f});
        sRatios.put(BacklightMode.MODE_3D, new float[]{0.0f, 1.0f});
        sSystemDisparity = 8;
    }

    public static String getVersion() {
        return "3.0";
    }

    public BacklightMode getBacklightMode() {
        return sMode;
    }

    public ViewConfig getViewConfig() {
        ViewConfig config = new ViewConfig();
        config.resolution = new ViewConfig.Resolution();
        config.resolution.x = 2560;
        config.resolution.y = 1600;
        config.numberOfViews = new ViewConfig.NumberOfViews();
        config.numberOfViews.x = 4;
        config.numberOfViews.y = 4;
        return config;
    }

    public int getOffset(Orientation orientation) {
        return sOffsets.get(orientation);
    }

    public float[] getACT(Orientation orientation) {
        return sACT.get(orientation).clone();
    }

    public int getSystemDisparity() {
        return sSystemDisparity;
    }

    public void setBacklightMode(BacklightMode mode) {
        sMode = mode;
    }

    public void setBrightnessLevel(int brightness) {
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public void setBacklightRatios(BacklightMode mode, float ratio2d, float ratio3d) {
        sRatios.put(mode, new float[]{ratio2d, ratio3d});
    }

    public void setOffset(Orientation orientation, int pixels) {
        sOffsets.put(orientation, pixels);
    }

    public void setACT(Orientation orientation, float a, float b) {
        sACT.put(orientation, new float[]{a, b});
    }

    public void setSystemDisparity(int pixels) {
        sSystemDisparity = pixels;
    }

    public void factoryReset() {
        restoreDefaults();
    }

    public float[] getBacklightRatios(BacklightMode mode) {
        return sRatios.get(mode).clone();
    }

    public String getBacklightType() {
        return "SWITCHABLE_LC";
    }

    public static class ViewConfig {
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
        LANDSCAPE, PORTRAIT
    }

    public enum BacklightMode {
        NONE, MODE_2D, MODE_3D
    }
}
