/*
 * Robolectric tests for the settings screen and its sub-screens, each built fresh on reset
 * Settings. open() clicks a row, checks which activity the started Intent names, and builds that
 * activity from the same Intent, so it starts as it would in the app. The tests check stored
 * values and their effect on the ruler screen. They also check the Intents sent to other apps and
 * the animation pair each screen closes with.
 */
package org.calbetec.rulerpro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.calbetec.rulerpro.TestSupport.click;
import static org.calbetec.rulerpro.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen and its sub-screens, each opened through the Intent its row fires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ActivitySettingsTest {
    private Settings settings;
    private ActivitySettings activity;

    @Before
    public void setUp() throws Exception {
        settings = TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
    }

    /**
     * Fails the test if the row starts any other activity than cls.
     */
    private <T extends Activity> T open(int row, Class<T> cls) {
        click(activity, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void switchesStoreAndShowStoredState() {
        click(activity, R.id.switch_grid);
        click(activity, R.id.switch_orientation);
        assertTrue(settings.getShowGrid());
        assertTrue(settings.getReverse());
        // A second settings screen must read the stored state back into both switches.
        ActivitySettings again = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_grid)).isChecked());
        // Turning the grid off leaves the stored orientation untouched.
        click(again, R.id.switch_grid);
        assertFalse(settings.getShowGrid());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_orientation)).isChecked());
    }

    @Test
    public void calibrationSliderStoresCoefficientAndRulersFollow() {
        ActivityCalibrationRuler calibration = open(R.id.calibration, ActivityCalibrationRuler.class);
        SeekBar seekBar = calibration.findViewById(R.id.calibration_seek);
        RulerView ruler = calibration.findViewById(R.id.calibration_ruler);
        // 500 is the progress that the mapping gives for a coefficient of 1.0.
        assertEquals(500, seekBar.getProgress());
        // The count is taken before the change, to compare against after the slider moves.
        int longLines = ruler.CountLongLinesHorizontal;
        // A touch at 90% of the track between the paddings gives a progress near 900, a
        // coefficient near 1.4, hence the check against 1.3.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 0.9f;
        TestSupport.touch(seekBar, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0);
        TestSupport.touch(seekBar, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 10);
        // The stored value must equal the mapping of the progress the slider actually reached.
        assertEquals(0.5f + seekBar.getProgress() / 1000f, settings.getCalibration(), 1e-6);
        assertTrue(settings.getCalibration() > 1.3f);
        // A larger coefficient widens the tick spacing, so fewer long ticks fit.
        assertTrue(ruler.CountLongLinesHorizontal < longLines);
    }

    private String savedValueOnRulerScreen() {
        // A new ruler screen applies the stored language in onCreate, so the language stored at
        // this moment decides how the saved value is formatted.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.button_list).performClick();
        idle();
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.cardList);
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.text_number)).getText().toString();
    }

    @Test
    public void languagePickIsStoredAndAppliedAlsoAtStart() {
        // One saved length of 12.5 cm is inserted before any screen opens, for the ruler screen's
        // saved list to show.
        TestSupport.dataBase().insertRulerMeasuring(new RulerItem(0, "Box", EMeasure.CM, 12.5f, 0f, new Date()));
        ActivityLanguage language = open(R.id.language, ActivityLanguage.class);
        ListView list = language.findViewById(R.id.language_list);
        // With no language stored, the DEFAULT row is the checked one.
        assertEquals(ELanguage.DEFAULT.ordinal(), list.getCheckedItemPosition());
        // The DE row is picked by its ordinal, the same index the screen uses.
        shadowOf(list).performItemClick(ELanguage.DE.ordinal());
        assertEquals("de", settings.getLanguage());
        assertTrue(language.isFinishing());
        // German formatting uses a decimal comma.
        assertEquals("12,50", savedValueOnRulerScreen());

        // The language is set in Settings without the language screen, so the start of the ruler
        // screen must apply it by itself.
        settings.setLanguage("en");
        assertEquals("12.50", savedValueOnRulerScreen());
    }

    @Test
    public void aboutRowOpensAbout() {
        open(R.id.about, ActivityAbout.class);
    }

    private void handle(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void rateTriesStoreAppThenWebPageThenToast() {
        String market = "market://details?id=org.calbetec.rulerpro";
        String web = "https://play.google.com/store/apps/details?id=org.calbetec.rulerpro";
        // With checkActivities on, starting an Intent that no activity handles fails instead of
        // being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.rate);
        // With no handler for either link, nothing starts and a toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.",
                ShadowToast.getTextOfLatestToast());

        handle(web);
        click(activity, R.id.rate);
        // With only the web link handled, the web page opens.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        handle(market);
        click(activity, R.id.rate);
        // Once the store link is handled as well, it is the one that opens, ahead of the web page.
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsStoreLink() {
        click(activity, R.id.share);
        // Sharing goes through a chooser that wraps the send Intent, and the send Intent carries
        // the store's web link as text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=org.calbetec.rulerpro",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upAndBackCloseWithReverseAnimation() {
        List<Activity> screens = Arrays.asList(activity,
                Robolectric.buildActivity(ActivityLanguage.class).setup().get(),
                Robolectric.buildActivity(ActivityAbout.class).setup().get());
        for (Activity screen : screens) {
            // The up arrow on each of three screens, the settings screen included.
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        }
        ActivityCalibrationRuler calibration = Robolectric.buildActivity(ActivityCalibrationRuler.class).setup().get();
        // The back key ends in Activity.finish(); Robolectric's onBackPressed finishes past the override.
        calibration.finish();
        // Every screen must be finishing with the same reverse pair: show enters, right_in leaves.
        for (Activity screen : Arrays.asList(screens.get(0), screens.get(1), screens.get(2), calibration)) {
            assertTrue(screen.isFinishing());
            assertEquals(R.anim.show, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.right_in, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        }
    }
}
