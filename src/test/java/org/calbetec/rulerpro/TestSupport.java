package org.calbetec.rulerpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests. Settings and DataBase are process-wide singletons; each test gets a
 * new application, so they are dropped before it.
 */
class TestSupport {

    static Settings resetSingletons() throws Exception {
        for (Field field : new Field[]{Settings.class.getDeclaredField("instance"),
                DataBase.class.getDeclaredField("mInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        return Settings.getInstance(RuntimeEnvironment.getApplication());
    }

    static DataBase dataBase() {
        return DataBase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, and with it the animations, one second on. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Counts the pixels of a view in a rectangle that are opaque and not white (what an opaque screen shows of the drawing); needs the native
     * graphics mode.
     */
    static int ink(View view, int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 255 && pixel != Color.WHITE) count++;
            }
        }
        return count;
    }
}
