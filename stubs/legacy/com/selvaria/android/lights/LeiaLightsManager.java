package com.selvaria.android.lights;

import android.content.Context;
import android.leia.LeiaManager;

/**
 * Stand-in for the lights service of a legacy ("2.0") device: no getVersion, and the int API that
 * LeiaLightsManagerCompat reflects on. It drives the same panel as leia_lights_service.
 */
public class LeiaLightsManager {
    private final LeiaManager mPanel;

    public LeiaLightsManager(Context context) {
        mPanel = new LeiaManager(context, null);
    }

    public int getBacklightMode() {
        return mPanel.getBacklightMode();
    }

    public void setBacklightMode(int mode) {
        mPanel.setBacklightMode(mode);
    }

    public int[] getXYCalibration() {
        return mPanel.getXYCalibration();
    }

    public float getRatio2d() {
        return mPanel.getRatio2d();
    }

    public float getRatio3d() {
        return mPanel.getRatio3d();
    }

    public void setBacklightSettings(int mode, float ratio2d, float ratio3d) {
        mPanel.setBacklightSettings(mode, ratio2d, ratio3d);
    }

    public void setBrightnessLevel(int brightness) {
        mPanel.setBrightnessLevel(brightness);
    }
}
