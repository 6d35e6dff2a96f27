/*
 * Stateless static helpers used across the screens. They cover starting activities with
 * animations, pixel and unit arithmetic, locale-aware date and title text, and switching the app's
 * language. applyLanguage is the only one that changes process-wide state: it reads Settings, then
 * sets the default Locale and the resource configurations.
 */
package org.calbetec.rulerpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Counted in Java chars, not in visible characters.
     */
    private static final int MAX_TITLE_LENGTH = 30;

    /**
     * Starts the activity and plays the given pair of transition animations.
     */
    public static void ActivityTransition(Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
        activity.startActivity(new Intent(activity, cls));
        // overridePendingTransition has to follow startActivity to apply to that transition.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * The whole display's size in pixels.
     */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static float dp2px(Context context, float dp) {
        // For example, 10 dp at density 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float cmToInch(float cm) {
        // 2.54 cm make one inch, so 5.08 cm gives 2.0.
        return cm / 2.54f;
    }

    public static float inchToCm(float inch) {
        return inch * 2.54f;
    }

    public static String getFormatDate(Context context, Date date) {
        // Follows the user's system date format, not the app's chosen language.
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    public static String getFormatTime(Context context, Date date) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Cuts a title to MAX_TITLE_LENGTH characters; a shorter one comes back unchanged.
     */
    public static String stringLengthCut(String text) {
        // Cuts by char count, so 40 chars become the first 30. A null text throws.
        return text.length() > MAX_TITLE_LENGTH ? text.substring(0, MAX_TITLE_LENGTH) : text;
    }

    /**
     * Applies the stored language to the default Locale and to the resources of the context and
     * of the application. DEFAULT is the system's own language.
     */
    public static void applyLanguage(Context context) {
        ELanguage language = ELanguage.stringToLang(Settings.getInstance(context).getLanguage());
        Locale locale;
        switch (language) {
            case DEFAULT:
                // The system's own configuration is read, not this app's already changed one, so
                // choosing DEFAULT undoes an earlier pick.
                locale = Resources.getSystem().getConfiguration().locale;
                break;
            case ZH_CN:
                // A language-only locale from toText, such as "de", can't carry the region, so
                // simplified Chinese takes the predefined constant.
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                locale = new Locale(language.toText());
                break;
        }
        // The default Locale also drives String.format, which gives the decimal comma in the ruler
        // screen's value text.
        Locale.setDefault(locale);
        // The activity's resources and the application's resources are updated separately, so
        // strings loaded through either context follow the new locale.
        for (Resources resources : new Resources[]{context.getResources(),
                context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
