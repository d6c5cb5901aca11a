package com.selvaria.android.lights;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps LeiaLightsManager so callers see one API on both legacy ("2.0") and newer platforms;
 * legacy calls go through reflection or return fixed values.
 */
public class LeiaLightsManagerCompat {

    private static final String TAG = "LeiaLightsManagerCompat";

    public static class ViewConfig {
        Resolution resolution;
        NumberOfViews numberOfViews;

        ViewConfig(int resolutionX, int resolutionY, int numViewsX, int numViewsY) {
            this.resolution = new Resolution(resolutionX, resolutionY);
            this.numberOfViews = new NumberOfViews(numViewsX, numViewsY);
        }

        static class Resolution {
            int x;
            int y;

            Resolution(int x, int y) {
                this.x = x;
                this.y = y;
            }

            @Override
            public String toString() {
                return "Resolution{" + "x=" + x + ", y=" + y + '}';
            }
        }

        static class NumberOfViews {
            int x;
            int y;

            NumberOfViews(int x, int y) {
                this.x = x;
                this.y = y;
            }

            @Override
            public String toString() {
                return "NumberOfViews{" + "x=" + x + ", y=" + y + '}';
            }
        }

        @Override
        public String toString() {
            return "ViewConfig{" +
                    "resolution=" + resolution +
                    ", numberOfViews=" + numberOfViews +
                    '}';
        }
    }

    public enum Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    public enum BacklightMode {
        MODE_2D,
        MODE_3D
    }

    private LeiaLightsManager mLeiaLightsManager;

    /**
     * Package-private: instances come only from LeiaSDK.getLeiaLightsManager, which probes every
     * getter first.
     */
    LeiaLightsManagerCompat(LeiaLightsManager mgr) {
        this.mLeiaLightsManager = mgr;
    }

    /**
     * Get a map of method names and their corresponding Method objects for LeiaLightsManager.
     */
    private Map<String, Method> getMethods() {
        // Keyed by name only, so with overloads the last declared wins; reflection is redone on
        // every call and nothing is cached.
        Map<String, Method> methodsMap = new HashMap<>();
        for (Method method : LeiaLightsManager.class.getDeclaredMethods()) {
            methodsMap.put(method.getName(), method);
        }
        return methodsMap;
    }

    /**
     * Get the imaging service framework version.
     */
    public String getVersion() {
        // The version decides every branch below; anything other than exactly "2.0" takes the
        // non-legacy path.
        if (getMethods().containsKey("getVersion")) {
            return LeiaLightsManager.getVersion();
        } else {
            // Legacy platforms do not have the method `getVersion`; report them as "2.0".
            return "2.0";
        }
    }

    /**
     * Get the current backlight mode.
     */
    public BacklightMode getBacklightMode() {
        // Legacy platform?
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking getBacklightMode() on legacy platform.");
            // Reflect on `int getBacklightMode()`.
            Method method = getMethods().get("getBacklightMode");
            // get returns null if the method is missing, so a NullPointerException escapes here
            // rather than a wrapped RuntimeException.
            if (method.getGenericParameterTypes().length != 0)
                throw new RuntimeException("Unexpected method parameters.");

            // Invoke the method.
            try {
                // Legacy ints: 2 is 2D and 3 is 3D; setBacklightMode and setBacklightRatios use
                // the same mapping.
                int mode = (int) method.invoke(mLeiaLightsManager);
                switch (mode) {
                    case 2: return BacklightMode.MODE_2D;
                    case 3: return BacklightMode.MODE_3D;
                    default: throw new RuntimeException("Unexpected backlight mode " + mode);
                }
            } catch (IllegalAccessException | InvocationTargetException | ClassCastException e) {
                throw new RuntimeException(e);
            }
        } else {
            // A null mode from the platform would fail in the switch with a NullPointerException.
            LeiaLightsManager.BacklightMode mode = mLeiaLightsManager.getBacklightMode();
            switch (mode) {
                case MODE_2D: return BacklightMode.MODE_2D;
                case MODE_3D: return BacklightMode.MODE_3D;
                default: throw new RuntimeException("Unexpected backlight mode " + mode.name());
            }
        }
    }

    /**
     * Get the current LF display view configuration.
     */
    public ViewConfig getViewConfig() {
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking getViewConfig() on legacy platform.");
            // Fixed legacy geometry: 2560x1440 resolution with 4x4 views.
            return new ViewConfig(2560, 1440, 4, 4);
        } else {
            LeiaLightsManager.ViewConfig config = mLeiaLightsManager.getViewConfig();
            return new ViewConfig(config.resolution.x, config.resolution.y, config.numberOfViews.x, config.numberOfViews.y);
        }
    }

    /**
     * Read the offset for a given orientation.
     * @param orientation The orientation to query.
     * @return The offset for that orientation.
     */
    public int getOffset(Orientation orientation) {
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking getOffset() on legacy platform.");
            // Reflect on `int[] getXYCalibration()`.
            Method method = getMethods().get("getXYCalibration");
            if (method.getGenericParameterTypes().length != 0)
                throw new RuntimeException("Unexpected method parameters.");

            // Invoke the method.
            int[] mixedCalibrationData;
            try {
                mixedCalibrationData = (int[]) method.invoke(mLeiaLightsManager);
            } catch (IllegalAccessException | InvocationTargetException | ClassCastException e) {
                throw new RuntimeException(e);
            }

            // Legacy calibration must hold exactly three ints; index 0 is never read here.
            if (mixedCalibrationData.length != 3) {
                throw new RuntimeException();
            }

            switch (orientation) {
                // Landscape is index 2 and portrait index 1, e.g. {a, 7, 12} gives landscape 12,
                // portrait 7.
                case LANDSCAPE: return mixedCalibrationData[2];
                case PORTRAIT: return mixedCalibrationData[1];
                default: throw new RuntimeException();
            }
        } else {
            switch (orientation) {
                case LANDSCAPE: return mLeiaLightsManager.getOffset(LeiaLightsManager.Orientation.LANDSCAPE);
                case PORTRAIT: return mLeiaLightsManager.getOffset(LeiaLightsManager.Orientation.PORTRAIT);
                default: throw new RuntimeException();
            }
        }
    }

    /**
     * Read the ACT data for a given orientation.
     *
     * @param orientation The orientation to query.
     * @return [x,y] offset for ACT in landscape or portrait mode.
     */
    public float[] getACT(Orientation orientation) {
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking getACT() on legacy platform.");
            // Legacy platforms expose no ACT data; return fixed values.
            switch (orientation) {
                // Fixed per-orientation [x, y] pairs because legacy platforms have no ACT data to
                // read.
                case PORTRAIT: return new float[]{0.09f, 0.035f};
                case LANDSCAPE: return new float[]{0.002f, 0.003f};
                default: throw new RuntimeException();
            }
        } else {
            switch (orientation) {
                case LANDSCAPE: return mLeiaLightsManager.getACT(LeiaLightsManager.Orientation.LANDSCAPE);
                case PORTRAIT: return mLeiaLightsManager.getACT(LeiaLightsManager.Orientation.PORTRAIT);
                default: throw new RuntimeException();
            }
        }
    }

    /**
     * Get the systemDisparity value.
     * @return systemDisparity
     */
    public int getSystemDisparity() {
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking getSystemDisparity() on legacy platform.");
            // Reflect on `int getSystemScaling()`.
            // This a bit strange: we'll treat a missing `getSystemScaling()` as DEFAULT_SCALING.
            int DEFAULT_SCALING = 8;

            Method method = getMethods().get("getSystemScaling");
            // Only this legacy getter tolerates a missing method, returning 8 instead of failing.
            if(method == null) return DEFAULT_SCALING;
            if (method.getGenericParameterTypes().length != 0)
                throw new RuntimeException("Unexpected method parameters.");

            // Invoke the method.
            try {
                return (int) method.invoke(mLeiaLightsManager);
            } catch (IllegalAccessException | InvocationTargetException | ClassCastException e) {
                throw new RuntimeException(e);
            }
        } else {
            return mLeiaLightsManager.getSystemDisparity();
        }
    }

    /**
     * Set a new backlight mode (2D or 3D).
     * @param mode The backlight mode, either 2D or 3D.
     */
    public void setBacklightMode(BacklightMode mode) {
        // Legacy platform?
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking setBacklightMode() on legacy platform.");
            // Reflect on `void setBacklightMode(int mode)` which takes an int just like getBacklightMode().
            Method method = getMethods().get("setBacklightMode");
            // Checks arity and the int type so the boxed invoke argument matches.
            if (method.getGenericParameterTypes().length != 1
             || method.getGenericParameterTypes()[0] != int.class)
                throw new RuntimeException("Unexpected method parameters.");

            int legacyIntParameter;
            switch (mode) {
                case MODE_2D: legacyIntParameter = 2; break;
                case MODE_3D: legacyIntParameter = 3; break;
                // Unreachable with the two-value enum; it would silently skip the call instead of
                // throwing.
                default: return;
            }

            // Invoke the method.
            try {
                method.invoke(mLeiaLightsManager, legacyIntParameter);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        } else {
            LeiaLightsManager.BacklightMode otherModeType;
            switch (mode) {
                case MODE_2D: otherModeType = LeiaLightsManager.BacklightMode.MODE_2D; break;
                case MODE_3D: otherModeType = LeiaLightsManager.BacklightMode.MODE_3D; break;
                default: throw new RuntimeException();
            }
            mLeiaLightsManager.setBacklightMode(otherModeType);
        }
    }

    /**
     * Set the backlight brightness level.
     * @param brightnessLevel The brightness level.
     */
    public void setBrightnessLevel(int brightnessLevel) {
        // Legacy platform?
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking setBrightnessLevel() on legacy platform.");
            // Reflect on `void setBrightnessLevel(int brightnessLevel)`.
            Method method = getMethods().get("setBrightnessLevel");
            if (method.getGenericParameterTypes().length != 1
             || method.getGenericParameterTypes()[0] != int.class)
                throw new RuntimeException("Unexpected method parameters.");

            // Invoke the method.
            try {
                method.invoke(mLeiaLightsManager, brightnessLevel);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        } else {
            mLeiaLightsManager.setBrightnessLevel(brightnessLevel);
        }
    }

    /**
     * Set the 2D/3D brightness ratios for the given backlight mode.
     * @param mode The backlight mode, either 2D or 3D.
     * @param ratio2d The 2D ratio.
     * @param ratio3d The 3D ratio.
     */
    public void setBacklightRatios(BacklightMode mode, float ratio2d, float ratio3d) {
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking setBacklightRatios() on legacy platform.");
            // No parameter check here; a mismatched signature surfaces as
            // IllegalArgumentException, which is not caught and wrapped.
            Method method = getMethods().get("setBacklightSettings");

            int otherModeEnum;
            switch (mode) {
                case MODE_2D: otherModeEnum = 2; break;
                case MODE_3D: otherModeEnum = 3; break;
                default: throw new RuntimeException();
            }

            try {
                method.invoke(mLeiaLightsManager, otherModeEnum, ratio2d, ratio3d);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        } else {
            LeiaLightsManager.BacklightMode otherModeEnum;
            switch (mode) {
                case MODE_2D: otherModeEnum = LeiaLightsManager.BacklightMode.MODE_2D; break;
                case MODE_3D: otherModeEnum = LeiaLightsManager.BacklightMode.MODE_3D; break;
                default: throw new RuntimeException();
            }
            mLeiaLightsManager.setBacklightRatios(otherModeEnum, ratio2d, ratio3d);
        }
    }

    /**
     * Set the offset for a given orientation.
     * @param orientation The orientation to set.
     */
    public void setOffset(Orientation orientation, int offset) {
        if (getVersion().equals("2.0")) {
            // Legacy write is a logged no-op; the value is dropped and no error is raised.
            Log.d(TAG, "setOffset() unimplemented on this platform.");
        } else {
            LeiaLightsManager.Orientation otherEnum;
            switch (orientation) {
                case PORTRAIT: otherEnum = LeiaLightsManager.Orientation.PORTRAIT; break;
                case LANDSCAPE: otherEnum = LeiaLightsManager.Orientation.LANDSCAPE; break;
                default: throw new RuntimeException();
            }
            mLeiaLightsManager.setOffset(otherEnum, offset);
        }
    }

    /**
     * Set the ACT data for a given orientation.
     *
     * @param orientation The orientation to set.
     * @param offsetX The x offset for this orientation.
     * @param offsetY The y offset for this orientation.
     */
    public void setACT(LeiaLightsManager.Orientation orientation, float offsetX, float offsetY) {
        // Takes the platform Orientation, unlike setOffset, so callers need LeiaLightsManager's
        // enum.
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "setACT() unimplemented on this platform.");
        } else {
            LeiaLightsManager.Orientation otherEnum;
            switch (orientation) {
                case LANDSCAPE: otherEnum = LeiaLightsManager.Orientation.LANDSCAPE; break;
                case PORTRAIT: otherEnum = LeiaLightsManager.Orientation.PORTRAIT; break;
                default: throw new RuntimeException();
            }
            mLeiaLightsManager.setACT(otherEnum, offsetX, offsetY);
        }

    }

    /**
     * Sets the systemDisparity value.
     * @param disparity The new system disparity.
     */
    public void setSystemDisparity(int disparity) {
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "setSystemDisparity() unimplemented on this platform.");
        } else {
            mLeiaLightsManager.setSystemDisparity(disparity);
        }
    }

    /**
     * Factory reset, resetting all lights settings.
     */
    public void factoryReset() {
        // Legacy reset does nothing beyond logging.
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "factoryReset() unimplemented on this platform.");
        } else {
            mLeiaLightsManager.factoryReset();
        }
    }

    /**
     * Read the 2D/3D brightness ratios for the given backlight mode.
     */
    public float[] getBacklightRatios(BacklightMode mode) {
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking getBacklightRatios() on legacy platform.");
            // Legacy platforms only expose the ratios of the current mode through getRatio2d() and
            // getRatio3d(); for any other mode, fixed values are returned.

            if (mode != getBacklightMode()) {
                // Return invented values.
                switch (mode) {
                    // Pairs are {ratio2d, ratio3d}, matching the order of the live result built
                    // below.
                    case MODE_2D: return new float[] { 1.0f, 0.1f };
                    case MODE_3D: return new float[] { 0.0f, 1.0f };
                    default: throw new RuntimeException();
                }
            } else {
                // Invoke `float getRatio2d()`.
                float ratio2d;
                {
                    Method method = getMethods().get("getRatio2d");
                    if (method.getGenericParameterTypes().length != 0)
                        throw new RuntimeException("Unexpected method parameters.");

                    // Invoke the method.
                    try {
                        // The boxed Float is unboxed; a non-float return throws
                        // ClassCastException, which this catch does not wrap.
                        ratio2d = (float) method.invoke(mLeiaLightsManager);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Invoke `float getRatio3d()`.
                float ratio3d;
                {
                    Method method = getMethods().get("getRatio3d");
                    if (method.getGenericParameterTypes().length != 0)
                        throw new RuntimeException("Unexpected method parameters.");

                    // Invoke the method.
                    try {
                        ratio3d = (float) method.invoke(mLeiaLightsManager);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
                return new float[] { ratio2d, ratio3d };
            }
        } else {
            LeiaLightsManager.BacklightMode otherModeEnum;
            switch (mode) {
                case MODE_2D: otherModeEnum = LeiaLightsManager.BacklightMode.MODE_2D; break;
                case MODE_3D: otherModeEnum = LeiaLightsManager.BacklightMode.MODE_3D; break;
                default: throw new RuntimeException();
            }
            return mLeiaLightsManager.getBacklightRatios(otherModeEnum);
        }
    }

    /**
     * Legacy reports "GRATING_4x4", consistent with the 4x4 view count from getViewConfig.
     */
    public String getBacklightType() {
        // Legacy platforms report a fixed backlight type.
        String backlightType;
        if (getVersion().equals("2.0")) {
            Log.d(TAG, "Invoking getBacklightType() on legacy platform.");
            backlightType = "GRATING_4x4";
        } else {
            backlightType = mLeiaLightsManager.getBacklightType();
        }
        return backlightType;
    }
}
