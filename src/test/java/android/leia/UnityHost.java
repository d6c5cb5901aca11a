/*
 * Plays both Unity and the device. It registers a LeiaManager as leia_lights_service, then reads
 * the calls file line by line. The first word of each line picks one of: a lifecycle step of the
 * activity controller, a main-looper wait, the SDK's manager (prefix sdk.), the older utility
 * (prefix old.), or the current LeiaBacklight. After each line it drains the main looper, prints
 * the line with its result, and prints every Unity message logged since the line before. Methods
 * are found by reflection by name and argument count, with the words converted to the parameter
 * types.
 */
package android.leia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvaria.android.lights.LeiaSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The example host (README, "Try it"): plays Unity's part and the device's, and runs the calls
 * file named by -Dcalls, one call a line. Not a test: `mvn test -Dtest=UnityHost -Dcalls=FILE`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        UnityPlayer.currentActivity = activity;
        // If registering the service fails, the run goes on without it and the output says so,
        // taking the no-service path.
        try {
            ((ShadowContextImpl) Shadow.extract(activity.getBaseContext()))
                    .setSystemService("leia_lights_service", new LeiaManager(activity, null));
        } catch (RuntimeException e) {
            System.out.println("# this device has no leia_lights_service");
        }
        // Both targets are fetched once, after the service is in place. sdk may be null and is
        // checked before every sdk. call; old is never null.
        Object sdk = LeiaSDK.getLeiaLightsManager(activity);
        Object old = new LeiaManagerUtilityOld(activity);
        // Index of the next UnityPlayer log entry not yet printed. It only moves forward, so each
        // message is printed once.
        int received = 0;

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Trimming first means leading spaces give no empty first word. A blank line still
            // splits to one empty word, which the next check skips, as it skips lines starting
            // with #.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            String name = words[0];
            String shown;
            try {
                // start needs a game object name and a boolean. With fewer words, the array access
                // throws and the catch below reports it.
                if (name.equals("start")) {
                    LeiaBacklight.start(args[0], Boolean.parseBoolean(args[1]));
                    shown = "";
                } else if (name.equals("pause")) {
                    controller.pause();
                    shown = "";
                } else if (name.equals("resume")) {
                    controller.resume();
                    shown = "";
                } else if (name.equals("destroy")) {
                    controller.stop().destroy();
                    shown = "";
                } else if (name.equals("wait")) {
                    // wait N advances the main looper's clock by N ms, running any delayed work
                    // that comes due.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args[0])));
                    shown = "";
                } else if (name.startsWith("sdk.")) {
                    shown = sdk == null ? " -> no lights platform: getLeiaLightsManager returned null"
                            : call(sdk, name.substring(4), args);
                } else if (name.startsWith("old.")) {
                    shown = call(old, name.substring(4), args);
                } else {
                    // Any other word names a LeiaBacklight method. Before start the instance is
                    // null, and call reports that instead of throwing.
                    shown = call(LeiaBacklight.instance, name, args);
                }
            } catch (InvocationTargetException e) {
                // An exception from the called method arrives wrapped by reflection, so its cause
                // is shown. Other exceptions come from parsing a word or a missing argument.
                shown = " -> threw " + e.getCause();
            } catch (Exception e) {
                shown = " -> threw " + e;
            }
            // Draining the looper lets posted work finish before the result and Unity's messages
            // are printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(line.trim() + shown);
            // UnityPlayer.UnitySendMessage logs each message under this tag, so the new entries
            // are what Unity received for this line.
            List<ShadowLog.LogItem> toUnity = ShadowLog.getLogsForTag("UnityPlayer");
            for (; received < toUnity.size(); received++) {
                System.out.println("  Unity receives " + toUnity.get(received).msg);
            }
        }
    }

    /** Calls the public method found by name and argument count, as Unity's C# finds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String call(Object target, String name, String[] args) throws Exception {
        if (target == null) return " -> no LeiaBacklight: call start first";
        // getMethods lists public methods, inherited ones included; the first whose name and
        // parameter count match is called.
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Each word is converted by parameter type: int, float, boolean, or an enum
                // constant by its exact name such as MODE_3D. Any other type gets the word as a
                // String.
                if (types[i] == int.class) values[i] = Integer.parseInt(args[i]);
                else if (types[i] == float.class) values[i] = Float.parseFloat(args[i]);
                else if (types[i] == boolean.class) values[i] = Boolean.parseBoolean(args[i]);
                else if (types[i].isEnum()) values[i] = Enum.valueOf((Class) types[i], args[i]);
                else values[i] = args[i];
            }
            Object result = method.invoke(target, values);
            if (method.getReturnType() == void.class) return "";
            // Wrapping the result in a one-element array makes deepToString print array contents.
            // Stripping the outer brackets turns float[]{0.3f, 0.5f} into [0.3, 0.5], the String
            // GRATING_4x4 into GRATING_4x4, and null into null.
            String shown = Arrays.deepToString(new Object[]{result});
            return " -> " + shown.substring(1, shown.length() - 1);
        }
        // Reached when no method matches, which includes the right name with the wrong number of
        // words.
        return " -> no such method with " + args.length + " arguments";
    }
}
