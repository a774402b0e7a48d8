/*
 * Drives TouchInputChecker through the main screen's touch dispatch and through its static
 * checkTouch and enable methods. The checker's state is static and shared across tests, so the
 * @After method clears its flags by reflection.
 */
package com.zentafen.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.zentafen.ui.NewMainActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputDevice;

/** The touch check: the main screen records the finger's touches; once a risk is found, a touch from no device is refused. */
@RunWith(RobolectricTestRunner.class)
public class TouchCheckTest {

    /**
     * Builds a single-pointer ACTION_DOWN at (100, 200) from the touchscreen source. Only the tool
     * type and device id vary, since those are what the checker looks at.
     */
    private static MotionEvent touch(int toolType, int deviceId) {
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = toolType;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 100;
        coords.y = 200;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{pointer},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, deviceId, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @After
    public void checksOff() throws Exception {
        for (String flag : new String[]{"enabled", "toolTypeResolved", "deviceNameResolved"}) {
            Field field = TouchInputChecker.class.getDeclaredField(flag);
            field.setAccessible(true);
            // The fields are static, so the reflective set uses a null target. Without this reset,
            // the enabled state and cached results would carry into the next test.
            field.setBoolean(null, false);
        }
    }

    @Test
    public void aTouchFromNoDeviceIsRefusedOnceTheRiskCheckIsOn() throws Exception {
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().visible().get();
        // Registering the device gives its id a name. The checker records tool type, '#' and that
        // name; TOOL_TYPE_FINGER is 1, so the result is 1#touchscreen.
        InputDevice screen = ShadowInputDevice.makeInputDeviceNamed("touchscreen");
        shadowOf(main.getSystemService(InputManager.class)).addInputDevice(screen);
        main.dispatchTouchEvent(touch(MotionEvent.TOOL_TYPE_FINGER, screen.getId()));
        assertEquals(MotionEvent.TOOL_TYPE_FINGER + "#touchscreen", TouchInputChecker.getDeviceInfo());

        // Device id 4242 is not registered and the tool type is unknown, yet this touch passes
        // while the check is off.
        MotionEvent injected = touch(MotionEvent.TOOL_TYPE_UNKNOWN, 4242);
        assertTrue(TouchInputChecker.checkTouch(injected));
        // as the risk check does when it finds the phone rooted or hooked
        TouchInputChecker.enable();
        assertFalse(TouchInputChecker.checkTouch(injected));
        // A finger on the registered device is still accepted after enable.
        assertTrue(TouchInputChecker.checkTouch(touch(MotionEvent.TOOL_TYPE_FINGER, screen.getId())));
    }
}
