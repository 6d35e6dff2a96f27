package org.calbetec.rulerpro;

import android.content.Context;

/**
 * Tick spacing of the rulers on this display.
 */
public class RulerUtils {

    /**
     * Ticks per unit: millimetres for CM, eighths for INCH.
     */
    public static int getCountLine(EMeasure measure) {
        return measure == EMeasure.INCH ? 8 : 10;
    }

    /**
     * Distance in pixels between two ticks of that unit, from the display's horizontal dpi.
     */
    public static float getSizeInPx(Context context, EMeasure measure) {
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        return measure == EMeasure.INCH ? xdpi / 8 : xdpi / 25.4f;
    }
}
