package org.calbetec.rulerpro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper around one private SharedPreferences file. Every getter supplies its own
 * default, so a missing key returns that default.
 */
public class Settings {

    private static Settings instance;
    private SharedPreferences mSettings;
    private Context context;

    private Settings(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to the
        // first caller's context.
        this.context = context.getApplicationContext();
        // FILE_NAME is declared further down, but instance field initializers run before the
        // constructor body, so it is already set here.
        mSettings = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance; later calls ignore their argument.
     */
    public static Settings getInstance(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        }
        return instance;
    }

    // Keys
    private final String FILE_NAME = "ruler_settings";
    private final String P_SOUND = "sound";
    private final String P_SHOW_TOP = "show_top";
    private final String P_SHOW_RIGHT = "show_right";
    private final String P_SHOW_BOTTOM = "show_bottom";
    private final String P_SHOW_LEFT = "show_left";
    private final String P_REVERSED = "reversed";
    private final String P_ROTATE_ANGLE = "rotate_angle";
    private final String P_MEASURE = "measure";
    private final String P_CALIBRATION = "calibration";
    private final String P_MODE = "mode";
    private final String P_LEFT_PADDING = "left_padding";
    private final String P_TOP_PADDING = "top_padding";
    private final String P_GRID = "grid";
    private final String P_LANGUAGE = "lang";
    private final String P_RATE = "rate";
    private final String P_SAVE_TITLE = "save_title";
    private final String P_COUNT_SAVE_TITLE = "count_title";

    // set get methods

    /**
     * Sound setting
     * @return true, if on, false, if off
     */
    public boolean getSound() {
        return mSettings.getBoolean(P_SOUND, false); // default mute
    }

    /**
     * Save setting
     * @param value true, if on, false, if off
     */
    public void setSound(boolean value) {
        setBoolean(P_SOUND, value);
    }

    /**
     * Show top ruler setting
     * @return true, if on, false, if off
     */
    public boolean getShowTop() { return mSettings.getBoolean(P_SHOW_TOP, true); }

    /**
     * Show right ruler setting
     * @return true, if on, false, if off
     */
    public boolean getShowRight() { return mSettings.getBoolean(P_SHOW_RIGHT, false); }

    /**
     * Show bottom ruler setting
     * @return true, if on, false, if off
     */
    public boolean getShowBottom() { return mSettings.getBoolean(P_SHOW_BOTTOM, true); }

    /**
     * Show left ruler setting
     * @return true, if on, false, if off
     */
    public boolean getShowLeft() { return mSettings.getBoolean(P_SHOW_LEFT, false); }

    /**
     * Save setting
     * @param value true, if on, false, if off
     */
    public void setShowTop(boolean value) { setBoolean(P_SHOW_TOP, value); }

    /**
     * Save setting
     * @param value true, if on, false, if off
     */
    public void setShowRight(boolean value) { setBoolean(P_SHOW_RIGHT, value); }

    /**
     * Save setting
     * @param value true, if on, false, if off
     */
    public void setShowBottom(boolean value) { setBoolean(P_SHOW_BOTTOM, value); }

    /**
     * Save setting
     * @param value true, if on, false, if off
     */
    public void setShowLeft(boolean value) { setBoolean(P_SHOW_LEFT, value); }

    /**
     * Reverse measure
     * @return true, if on, false, if off
     */
    public boolean getReverse() {
        return mSettings.getBoolean(P_REVERSED, false); // default not reversed
    }

    /**
     * Save setting
     * @param value true, if on, false, if off
     */
    public void setReverse(boolean value) {
        setBoolean(P_REVERSED, value);
    }

    /**
     * Rotate angle ({@link EPosition})
     * @return Last position ({@link EPosition})
     */
    public EPosition getRotateAngle() {
        // A missing value defaults to EPosition.RIGHT. The position is stored as its toInt value.
        return EPosition.fromInt(mSettings.getInt(P_ROTATE_ANGLE, EPosition.RIGHT.toInt()));
    }

    /**
     * Set rotate angle meaning ({@link EPosition#toInt()})
     * @param value Save position
     */
    public void setRotateAngle(EPosition value) {
        setInt(P_ROTATE_ANGLE, value.toInt());
    }

    /**
     * Last measure ({@link EMeasure})
     * @return Last measure ({@link EMeasure})
     */
    public EMeasure getMeasure() {
        // The default is CM, which replaces the INCH field default that RulerView starts with.
        return EMeasure.fromInt(mSettings.getInt(P_MEASURE, EMeasure.CM.toInt()));
    }

    /**
     * Save measure ({@link EMeasure#toInt()})
     * @param value Measure to save
     */
    public void setMeasure(EMeasure value) {
        setInt(P_MEASURE, value.toInt());
    }

    /**
     * Last mode ({@link EMode})
     * @return Last mode ({@link EMode})
     */
    public EMode getMode() {
        return EMode.fromInt(mSettings.getInt(P_MODE, EMode.ONEPOINT.toInt()));
    }

    /**
     * Save mode ({@link EMode})
     * @param value Mode to save ({@link EMode#toInt()})
     */
    public void setMode(EMode value) {
        setInt(P_MODE, value.toInt());
    }

    /**
     * Last left padding or left position for three point mode
     * @return Last left padding in px
     */
    public int getLeftPadding() {
        return mSettings.getInt(P_LEFT_PADDING, 0);
    }

    /**
     * Save left padding of left position
     * @param value Left padding in px
     */
    public void setLeftPadding(int value) {
        setInt(P_LEFT_PADDING, value);
    }

    /**
     * Last top padding or top position for one point mode
     * @return Last top padding in px
     */
    public int getTopPadding() {
        return mSettings.getInt(P_TOP_PADDING, 0);
    }

    /**
     * Save top padding of top position
     * @param value Top position in px
     */
    public void setTopPadding(int value) {
        setInt(P_TOP_PADDING, value);
    }

    /**
     * Last calibration
     * @return Last calibration
     */
    public float getCalibration() {
        // RulerView multiplies the unit size by this value and divides by the result, so it must
        // stay positive. The default of 1.0 leaves the unit size unchanged.
        return mSettings.getFloat(P_CALIBRATION, 1.0f);
    }

    /**
     * Save calibration
     * @param value Save calibration
     */
    public void setCalibration(float value) {
        setFloat(P_CALIBRATION, value);
    }

    /**
     * Last grid
     * @return Last grid
     */
    public boolean getShowGrid() {
        return mSettings.getBoolean(P_GRID, false); // default no grid
    }

    public void setShowGrid(boolean value) {
        setBoolean(P_GRID, value);
    }

    /**
     * Language
     * @return Old settings language
     */
    public String getLanguage() {
        return mSettings.getString(P_LANGUAGE, "default");
    }

    public void setLanguage(String value) {
        setString(P_LANGUAGE, value);
    }

    /**
     * Star rating
     * @return Last rate from user
     */
    public int getRate() {
        return mSettings.getInt(P_RATE, 2);
    }

    public void setRate(int value) {
        setInt(P_RATE, value);
    }

    /**
     * Save title
     * @return Last user save title or default
     */
    public String getSaveTitle() {
        return mSettings.getString(P_SAVE_TITLE, context.getString(R.string.default_title));
    }

    /**
     * @return Get save user title with count
     */
    public String getSaveTitleWithNumber() {
        // Example after setSaveTitle("Plan"): successive calls return "Plan", "Plan 1", "Plan 2".
        // Each call persists the incremented count, so this is not a pure getter.
        String title = getSaveTitle();
        if (getCountTitle() > 0) title += " " + getCountTitle();
        // increase for next
        setCountTitle(getCountTitle() + 1);
        return title;
    }

    public void setSaveTitle(String value) {
        setString(P_SAVE_TITLE, value);
        // Changing the title restarts the numbering, so the next getSaveTitleWithNumber returns
        // the bare title.
        setCountTitle(0);
    }

    /**
     * Number of save with last title
     * @return Number of save with saved title
     */
    public int getCountTitle() {
        return mSettings.getInt(P_COUNT_SAVE_TITLE, 0);
    }

    public void setCountTitle(int value) {
        setInt(P_COUNT_SAVE_TITLE, value);
    }

    private void setString(String key, String value) {
        // Each setter opens its own editor. apply() updates memory immediately and writes to disk
        // in the background, so consecutive setters are separate writes, not one atomic change.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void setInt(String key, int value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void setFloat(String key, float value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }
}
