/*
 * Settings screen that binds two switches to the shared Settings object and sends taps on five
 * rows to other screens, a store page or a share chooser. onCreate turns on the up arrow and then
 * calls init, which looks up the views, attaches this activity as click and check listener, and
 * restores the switch states from Settings. Switch changes are written straight back to Settings.
 * The navigation rows go through Utils.ActivityTransition. finish is overridden so every exit,
 * including the up arrow, plays the same closing animation.
 */
package org.calbetec.rulerpro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

public class ActivitySettings extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * These fields are assigned in init, so they stay null until onCreate has run;
     * onCheckedChanged relies on them to tell the two switches apart.
     */
    private SwitchButton switchOrientation;
    private SwitchButton switchGrid;
    private Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        init();
    }

    private void init() {
        settings = Settings.getInstance(this);
        switchOrientation = findViewById(R.id.switch_orientation);
        switchOrientation.setOnCheckedChangeListener(this);
        switchGrid = findViewById(R.id.switch_grid);
        switchGrid.setOnCheckedChangeListener(this);
        findViewById(R.id.calibration).setOnClickListener(this);
        findViewById(R.id.language).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        // The listeners are attached above before these calls, so restoring the saved state may
        // fire onCheckedChanged, which only writes the same values back to Settings.
        switchOrientation.setChecked(settings.getReverse());
        switchGrid.setChecked(settings.getShowGrid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calibration:
                Utils.ActivityTransition(this, ActivityCalibrationRuler.class,
                        R.anim.right_out, R.anim.hide);
                break;
            case R.id.language:
                Utils.ActivityTransition(this, ActivityLanguage.class,
                        R.anim.right_out, R.anim.hide);
                break;
            case R.id.share:
                Share();
                break;
            case R.id.rate:
                RateUs();
                break;
            case R.id.about:
                Utils.ActivityTransition(this, ActivityAbout.class,
                        R.anim.right_out, R.anim.hide);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The sender is matched by reference against the two fields, so any other button sharing
        // this listener changes nothing.
        if (buttonView == switchGrid) {
            settings.setShowGrid(isChecked);
        }
        if (buttonView == switchOrientation) {
            settings.setReverse(isChecked);
        }
    }


    private void RateUs() {
        // Tries the market scheme first, then the web page for the same package id, and shows the
        // toast only when neither intent finds an activity to handle it.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=org.calbetec.rulerpro"));
        if (MyStartActivity(intent)) {
            return;
        }
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.calbetec.rulerpro"));
        if (MyStartActivity(intent)) {
            return;
        }
        Toast.makeText(getApplicationContext(), "Could not open Android market, please install the market app.",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a missing handler into false instead of an ActivityNotFoundException; any other
     * exception still propagates to the caller.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void Share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The link is built from getPackageName, so it follows the installed package id rather
        // than a fixed string.
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so these animations replace the default ones for the closing
        // transition.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }
}
