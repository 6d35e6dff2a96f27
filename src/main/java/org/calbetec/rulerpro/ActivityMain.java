/*
 * The ruler screen. onCreate wires the views and buttons. onResume re-reads everything a
 * sub-screen may have changed: orientation, rulers, saved list and value. A touch or a button
 * writes to the shared Settings first, and the rulers and value text are then redrawn from it.
 * showValue also keeps the shown width and height in fields, so the save button stores exactly
 * what is displayed.
 */
package org.calbetec.rulerpro;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

/**
 * Launcher screen: full-screen rulers with the measured value, a menu panel that opens with a
 * circular reveal, and the saved list.
 */
public class ActivityMain extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, IMenu {

    private Settings settings;
    private RulerView rulerView;
    private RecyclerList recyclerList;
    private RelativeLayoutEx menuPanel;
    private TextView textValue;
    /**
     * Written only by showValue, in the current unit, and read by the save button.
     */
    private float width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView, so the layout inflates with the stored
        // locale's strings.
        Utils.applyLanguage(this);
        setContentView(R.layout.activity_main);
        settings = Settings.getInstance(this);
        rulerView = findViewById(R.id.ruler);
        rulerView.setOnTouchListener(this);
        rulerView.changeMode(settings.getMode());
        recyclerList = findViewById(R.id.saved_list);
        menuPanel = findViewById(R.id.menu_panel);
        textValue = findViewById(R.id.text_value);
        for (int id : new int[]{R.id.button_menu, R.id.button_unit, R.id.button_mode, R.id.button_save,
                R.id.button_list, R.id.button_settings}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "reversed" from the settings screen turns the rulers upside down.
        setRequestedOrientation(settings.getReverse() ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The steps run on every return from another screen, since settings such as unit, mode,
        // grid or calibration may have changed there.
        rulerView.resume();
        recyclerList.onResume();
        showValue();
    }

    /**
     * A touch on the rulers stores its point as the last left and top position.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The pixel point is truncated to int and kept in Settings. The stored value keeps its
        // pixels when the unit or mode changes, and it shows again at the next start.
        settings.setLeftPadding((int) event.getX());
        settings.setTopPadding((int) event.getY());
        showValue();
        // Consuming the touch keeps the following move events coming, so the value follows the
        // finger while dragging.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_menu:
                // The reveal starts from the menu button's centre, in the panel's coordinates.
                menuPanel.setVisible(v.getX() + v.getWidth() / 2f - menuPanel.getX(),
                        v.getY() + v.getHeight() / 2f - menuPanel.getY(), menuPanel.getVisibility() != View.VISIBLE);
                break;
            case R.id.button_unit:
                // Only the unit flips; the stored pixel point stays. A touch at one inch therefore
                // reads 2.54 cm before and 1.00 inch after.
                settings.setMeasure(settings.getMeasure() == EMeasure.CM ? EMeasure.INCH : EMeasure.CM);
                SettingsChanged();
                break;
            case R.id.button_mode:
                // Steps through the mode codes and wraps to code 0 after the last, so from
                // FOURPOINT the next mode is ONEPOINT.
                settings.setMode(EMode.fromInt((settings.getMode().toInt() + 1) % EMode.values().length));
                SettingsChanged();
                break;
            case R.id.button_save:
                // Width and height come from the last showValue, so the item matches the text on
                // screen.
                recyclerList.add(new RulerItem(0, settings.getSaveTitleWithNumber(), settings.getMeasure(), width,
                        height, new Date()));
                break;
            case R.id.button_list:
                recyclerList.show();
                break;
            case R.id.button_settings:
                Utils.ActivityTransition(this, ActivitySettings.class, R.anim.right_out, R.anim.hide);
                break;
        }
    }

    @Override
    public void SettingsChanged() {
        // The settings are reloaded before the mode changes, and the value text is redrawn last
        // from the same stored state.
        rulerView.updateSettings();
        rulerView.changeMode(settings.getMode());
        showValue();
    }

    /**
     * Distance of the last touch from the 0 edges in the current unit; the modes with the left
     * ruler also give the height.
     */
    private void showValue() {
        EMeasure measure = settings.getMeasure();
        // Pixels per tick times ticks per unit gives pixels per cm or per inch, and calibration
        // scales that. At xdpi 160, an inch is 20 * 8 = 160 px, so a touch at x = 160 reads 1.00.
        // A cm is 6.3 * 10 = 63 px, so the same touch reads 2.54. Calibration 2 halves that
        // reading to 1.27.
        float unitInPx = RulerUtils.getSizeInPx(this, measure) * settings.getCalibration()
                * RulerUtils.getCountLine(measure);
        EMode mode = settings.getMode();
        width = settings.getLeftPadding() / unitInPx;
        // The other modes show no height, and a height of 0 also selects the single-value format
        // below.
        height = mode == EMode.THREEPOINT || mode == EMode.FOURPOINT ? settings.getTopPadding() / unitInPx : 0;
        String unit = getString(measure == EMeasure.CM ? R.string.cm : R.string.inch);
        // String.format uses the default Locale that applyLanguage sets, so German shows a decimal
        // comma.
        textValue.setText(height != 0 ? String.format("%.2f × %.2f %s", width, height, unit)
                : String.format("%.2f %s", width, unit));
    }
}
