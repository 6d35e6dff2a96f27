/*
 * Drives the ruler screen of ActivityMain under Robolectric in landscape and checks the saved list
 * against the database table and Settings. Each test resets the Settings and DataBase singletons
 * first. It may insert rows straight into the table, then starts the activity and opens the list
 * with the list button. Rows are read by adapter position only after the main looper has idled, so
 * layout and animations have finished. Swipes are fed to the RecyclerView as raw touch events.
 */
package org.calbetec.rulerpro;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.calbetec.rulerpro.TestSupport.click;
import static org.calbetec.rulerpro.TestSupport.dataBase;
import static org.calbetec.rulerpro.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved list as the ruler screen holds it: save, show and hide, edit, share, swipe, clear
 * all and the title field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SavedListTest {
    /**
     * The instance built right after the reset; it is the same singleton the activity reads and
     * writes during the test.
     */
    private Settings settings;
    private ActivityMain activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, or the singletons would still point at the
        // previous test's application.
        settings = TestSupport.resetSingletons();
    }

    /**
     * Tests that insert rows with save call it before this method. The final idle lets the list's
     * show animation finish before rows are read.
     */
    private void start() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        list = activity.findViewById(R.id.cardList);
        click(activity, R.id.button_list);
        idle();
    }

    /**
     * Bypasses the UI with id 0. time is epoch milliseconds, and the list sorts on it, so a larger
     * time lands nearer the top.
     */
    private void save(String title, EMeasure measure, float width, float height, long time) {
        dataBase().insertRulerMeasuring(new RulerItem(0, title, measure, width, height, new Date(time)));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * idle comes first; an unbound row would throw here.
     */
    private View row(int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * The first press saves "Measurement" and the second "Measurement 1", which takes position 0
     * because the newest row comes first.
     */
    @Test
    public void saveButtonPutsNumberedRowOnTopAndInTable() {
        start();
        click(activity, R.id.button_save);
        click(activity, R.id.button_save);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Measurement 1", text(0, R.id.record_title));
        assertEquals("Measurement", text(1, R.id.record_title));
        assertEquals(2, dataBase().getRulerMeasuring().size());
    }

    @Test
    public void listShowsRowsNewestFirstWithOtherUnitDateAndTime() {
        // 2e12 ms is later than 1e12 ms, so the long-titled row is row 0. Its title is cut to 30
        // characters on screen but stays whole in the table.
        Date date = new Date(2_000_000_000_000L);
        save("Old", EMeasure.INCH, 2f, 0f, 1_000_000_000_000L);
        save("A title that is longer than thirty characters", EMeasure.CM, 12.5f, 3f, date.getTime());
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saved_list).getVisibility());
        assertEquals("A title that is longer than th", text(0, R.id.record_title));
        assertEquals("A title that is longer than thirty characters", dataBase().getRulerMeasuring().get(0).getTitle());
        // The other-unit line converts each side: 12.5 / 2.54 = 4.92 and 3 / 2.54 = 1.18. The
        // single-value inch row gives 2 × 2.54 = 5.08 cm.
        assertEquals("12.50 × 3.00", text(0, R.id.text_number));
        assertEquals("(4.92\" × 1.18\")", text(0, R.id.id_description));
        assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(date), text(0, R.id.recond_date));
        assertEquals(android.text.format.DateFormat.getTimeFormat(activity).format(date), text(0, R.id.recond_time));
        assertEquals("2.00\"", text(1, R.id.text_number));
        assertEquals("(5.08 cm)", text(1, R.id.id_description));

        // The list hides in two ways, by the back button and by a tap on the background layout;
        // both are checked.
        click(activity, R.id.id_recycler_back);
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.saved_list).getVisibility());
        click(activity, R.id.button_list);
        idle();
        click(activity, R.id.recycler_background_layout);
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.saved_list).getVisibility());
    }

    @Test
    public void editedRowTitleIsStored() {
        save("Box", EMeasure.CM, 1f, 0f, 1000);
        start();
        ((EditText) row(0).findViewById(R.id.record_title)).setText("Shelf");
        assertEquals("Shelf", dataBase().getRulerMeasuring().get(0).getTitle());
    }

    @Test
    public void shareButtonSendsTitleAndValue() {
        save("Box", EMeasure.CM, 12.5f, 3f, 1000);
        start();
        row(0).findViewById(R.id.id_recycler_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Unlike the row, the shared text uses a plain "x", names the unit and has two spaces
        // before the inch part.
        assertEquals("Box - 12.50 x 3.00 cm  (4.92\" x 1.18\")", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Presses the row and drags it sideways to toX; returns the y of the drag. */
    private float drag(View row, float toX, long duration) {
        // The press starts at x = 10 in the row's vertical middle, with one move halfway in place
        // and time. For toX = 60 the moves are at x = 35 and x = 60.
        float y = row.getTop() + row.getHeight() / 2f;
        TestSupport.touch(list, MotionEvent.ACTION_DOWN, 10, y, 0);
        TestSupport.touch(list, MotionEvent.ACTION_MOVE, 10 + (toX - 10) / 2, y, duration / 2);
        TestSupport.touch(list, MotionEvent.ACTION_MOVE, toX, y, duration);
        return y;
    }

    private void release(float x, float y, long time) {
        TestSupport.touch(list, MotionEvent.ACTION_UP, x, y, time);
        idle();
    }

    @Test
    public void swipePastHalfDeletesRowShortDragKeepsIt() {
        save("Keep", EMeasure.CM, 1f, 0f, 1000);
        save("Swipe", EMeasure.CM, 2f, 0f, 2000);
        start();
        View row = row(0);
        // A 50-pixel drag over a full second is neither far nor fast enough, so the row stays and
        // slides back to translation 0.
        release(60, drag(row, 60, 1000), 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0f, row.findViewById(R.id.main_view).getTranslationX(), 0f);

        // Dragging to 10 pixels short of the right edge in 100 ms goes past half the width, so the
        // row is deleted on release.
        float y = drag(row, row.getWidth() - 10, 100);
        // "Clear all" is ignored while a row follows the finger.
        click(activity, R.id.id_recycler_clear_all);
        assertNull(ShadowDialog.getLatestDialog());
        release(row.getWidth() - 10, y, 100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Keep", text(0, R.id.record_title));
        assertEquals(1, dataBase().getRulerMeasuring().size());
        // After the delete, the background shown behind the dragged row is hidden again.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.main_background_view).getVisibility());
    }

    @Test
    public void clearAllAsksThenEmptiesListTableAndNumbering() {
        start();
        click(activity, R.id.id_recycler_clear_all);
        // With an empty list, clear all opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        click(activity, R.id.button_save);
        click(activity, R.id.button_save);
        click(activity, R.id.id_recycler_clear_all);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" closes the dialog without touching the table.
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(2, dataBase().getRulerMeasuring().size());

        click(activity, R.id.id_recycler_clear_all);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, dataBase().getRulerMeasuring().size());
        // After "yes", numbering restarts, so the next title has no number.
        assertEquals("Measurement", settings.getSaveTitleWithNumber());
    }

    @Test
    public void typedTitleIsKeptAndNumberingRestarts() {
        start();
        click(activity, R.id.button_save);
        ((EditText) activity.findViewById(R.id.input_title)).setText("Door");
        assertEquals("Door", settings.getSaveTitle());
        click(activity, R.id.button_save);
        assertEquals("Door", text(0, R.id.record_title));
    }
}
