/*
 * Lets the user scale the drawn rulers. The slider's progress, 0 to STEPS, maps linearly onto the
 * calibration coefficient. Each move the user makes is written to Settings, and then the RulerView
 * on the same screen redraws from the stored value.
 */
package org.calbetec.rulerpro;

import android.os.Bundle;
import android.widget.SeekBar;

/**
 * Calibration screen: a slider over the rulers sets the coefficient from MIN_COEFFICIENT to
 * MIN_COEFFICIENT + 1, so the drawn ruler can be matched to a real one.
 */
public class ActivityCalibrationRuler extends ActivitySubScreen implements ICalibration {

    /**
     * The lower end of the range: coefficient = MIN_COEFFICIENT + progress / STEPS, so progress 0
     * gives 0.5, 500 gives 1.0 and 1000 gives 1.5.
     */
    private static final float MIN_COEFFICIENT = 0.5f;
    private static final int STEPS = 1000;

    private RulerView rulerView;
    private Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        settings = Settings.getInstance(this);
        rulerView = findViewById(R.id.calibration_ruler);
        SeekBar seekBar = findViewById(R.id.calibration_seek);
        seekBar.setMax(STEPS);
        // This is the inverse of the mapping: a stored 1.0 gives round(0.5 * 1000) = 500. SeekBar
        // keeps the progress within 0..STEPS.
        seekBar.setProgress(Math.round((settings.getCalibration() - MIN_COEFFICIENT) * STEPS));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes are stored, so a progress set from code never writes a
                // coefficient back.
                if (fromUser) coefficientChanged(MIN_COEFFICIENT + (float) progress / STEPS);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void coefficientChanged(float value) {
        // The value is stored before the view refreshes, because updateSettings reads the
        // coefficient back from Settings.
        settings.setCalibration(value);
        rulerView.updateSettings();
    }
}
