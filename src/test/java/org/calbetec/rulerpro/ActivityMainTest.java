/*
 * Robolectric tests that run ActivityMain in landscape through its real lifecycle. Each test
 * starts from reset singletons, and values written to Settings before start() are what onCreate
 * and onResume read. The checks cover the value text, what Settings stores, drawn pixels under
 * native graphics, and the requested orientation. Expectations are built from xdpi, so they come
 * out in whole units.
 */
package org.calbetec.rulerpro;

import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import static org.calbetec.rulerpro.TestSupport.click;
import static org.calbetec.rulerpro.TestSupport.idle;
import static org.calbetec.rulerpro.TestSupport.ink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ruler screen as the launcher starts it: start, measure, unit, mode, menu and settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ActivityMainTest {
    private Settings settings;
    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;
    /** Pixels per inch of the display, so a touch at xdpi is one inch from the 0 edge. */
    private float xdpi;

    @Before
    public void setUp() throws Exception {
        // Fresh singletons mean no Settings value leaks from an earlier test. The returned
        // instance is the one the activity will read.
        settings = TestSupport.resetSingletons();
        xdpi = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().xdpi;
    }

    private void start() {
        // setup() runs create, start and resume, so showValue has already filled the text.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
    }

    private String value() {
        return ((TextView) activity.findViewById(R.id.text_value)).getText().toString();
    }

    @Test
    public void startShowsStoredPointInStoredUnitAndMode() {
        settings.setMeasure(EMeasure.INCH);
        settings.setMode(EMode.THREEPOINT);
        settings.setLeftPadding((int) xdpi);
        // In inches, xdpi/2 pixels is half an inch. Truncating to int can leave slightly less, and
        // %.2f still rounds that to 0.50.
        settings.setTopPadding((int) (xdpi / 2));
        start();
        // THREEPOINT shows a height, and reverse is off by default, so the orientation is plain
        // landscape.
        assertEquals("1.00 × 0.50 inch", value());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rulersShowOnScreenAndFollowModeAndGrid() {
        start();
        View window = activity.getWindow().getDecorView();
        // The middle of the left edge is where a left ruler would draw. The quarter row lies
        // between the top ruler and the middle.
        int middle = window.getHeight() / 2, quarter = window.getHeight() / 4, right = window.getWidth();
        assertTrue(ink(window, 0, 0, right, 10) > 0);
        // ONEPOINT: top and bottom rulers only, nothing at the left edge's middle nor between the rulers.
        assertEquals(0, ink(window, 0, middle - 40, 30, middle + 40));
        assertEquals(0, ink(window, 40, quarter, right, quarter + 1));

        settings.setMode(EMode.THREEPOINT);
        settings.setShowGrid(true);
        // Calls the same refresh the menu buttons use, then lets the queued redraw run before
        // reading pixels.
        activity.SettingsChanged();
        idle();
        assertTrue(ink(window, 0, middle - 40, 30, middle + 40) > 0);
        assertTrue(ink(window, 40, quarter, right, quarter + 1) > 0);
    }

    @Test
    @Config(qualifiers = "port")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rulersAndGridFitPortraitDisplay() {
        settings.setMeasure(EMeasure.INCH);
        start();
        View window = activity.getWindow().getDecorView();
        // tick is the pixel gap between eighth-inch ticks, truncated.
        int right = window.getWidth(), tick = (int) (xdpi / 8);
        // Rows halfway between two ticks, one above y = width and one below it, clear of both rulers.
        int above = tick * (right / tick - 3) + tick / 2, below = above + 4 * tick;
        // Without the grid, nothing may be drawn in that row.
        assertEquals(0, ink(window, 0, below, right, below + 1));
        settings.setShowGrid(true);
        activity.SettingsChanged();
        idle();
        assertTrue(ink(window, 0, above, right, above + 1) > 0);
        // Equal ink on both rows shows the grid keeps the same pattern past y = width.
        assertEquals(ink(window, 0, above, right, above + 1), ink(window, 0, below, right, below + 1));
    }

    @Test
    public void touchMeasuresInCurrentUnitAndCalibration() {
        settings.setCalibration(2f);
        start();
        TestSupport.touch(activity.findViewById(R.id.ruler), MotionEvent.ACTION_DOWN, xdpi, 10, 0);
        // The default unit is cm. Calibration 2 doubles the pixels per unit, so one inch, normally
        // 2.54 cm, reads half of that.
        assertEquals("1.27 cm", value());
        // The stored coordinates are the touch point truncated to int.
        assertEquals((int) xdpi, settings.getLeftPadding());
        assertEquals(10, settings.getTopPadding());
    }

    @Test
    public void unitButtonStoresUnitAndConvertsValue() {
        start();
        TestSupport.touch(activity.findViewById(R.id.ruler), MotionEvent.ACTION_DOWN, xdpi, 10, 0);
        assertEquals("2.54 cm", value());
        click(activity, R.id.button_unit);
        // The same stored point, shown in the new unit after the click.
        assertEquals("1.00 inch", value());
        assertEquals(EMeasure.INCH, settings.getMeasure());
        click(activity, R.id.button_unit);
        assertEquals(EMeasure.CM, settings.getMeasure());
    }

    @Test
    public void modeButtonCyclesModesAndHeightFollows() {
        settings.setMeasure(EMeasure.INCH);
        settings.setMode(EMode.FOURPOINT);
        settings.setLeftPadding((int) xdpi);
        settings.setTopPadding((int) xdpi);
        start();
        assertEquals("1.00 × 1.00 inch", value());
        click(activity, R.id.button_mode);
        // The cycle wraps from the last mode back to the first, and the height disappears.
        assertEquals(EMode.ONEPOINT, settings.getMode());
        assertEquals("1.00 inch", value());
        click(activity, R.id.button_mode);
        // Two more steps lead from ONEPOINT to THREEPOINT, which shows the height again.
        click(activity, R.id.button_mode);
        assertEquals(EMode.THREEPOINT, settings.getMode());
        assertEquals("1.00 × 1.00 inch", value());
    }

    @Test
    public void menuOpensWithRevealFromMenuButtonAndCloses() {
        start();
        ViewGroup panel = activity.findViewById(R.id.menu_panel);
        View reveal = panel.getChildAt(0);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        click(activity, R.id.button_menu);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Halfway through, the circle has grown well past its start point at the panel's right edge.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        int y = panel.getHeight() / 2, x = panel.getWidth() - 50;
        // Draws the reveal child onto a recording canvas and reads the first circle it drew, to
        // compare its centre and radius with a chosen point.
        Canvas canvas = new Canvas();
        reveal.draw(canvas);
        ShadowCanvas.CirclePaintHistoryEvent circle = shadowOf(canvas).getDrawnCircle(0);
        assertTrue(Math.hypot(circle.centerX - x, circle.centerY - y) < circle.radius);
        // Runs the animation to its end. The finished panel must then carry the blue background.
        idle();
        assertEquals(ContextCompat.getColor(activity, R.color.blue),
                ((ColorDrawable) panel.getBackground()).getColor());
        click(activity, R.id.button_menu);
        // The second click hides the panel once the closing animation has run.
        idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void settingsButtonOpensSettingsAndReverseFollowsOnReturn() {
        start();
        click(activity, R.id.button_settings);
        assertEquals(ActivitySettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A separate settings screen toggles the orientation switch. The change reaches the ruler
        // screen only through the shared Settings.
        ActivitySettings settingsScreen = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        settingsScreen.findViewById(R.id.switch_orientation).performClick();
        // Pausing and resuming re-runs onResume, which re-reads reverse and requests the
        // upside-down landscape.
        controller.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }
}
