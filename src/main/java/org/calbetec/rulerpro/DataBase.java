/*
 * SQLite helper, shared as one process-wide instance, that stores saved ruler measurements in the
 * ruler_measuring table. getInstance creates the helper on first use, and onCreate builds the
 * table the first time the database file is opened. Rows are read back as RulerItem objects,
 * newest first. Each write method opens a writable database, runs one statement and closes the
 * helper, so the next call reopens it.
 */
package org.calbetec.rulerpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataBase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "db_ruler";
    private static DataBase mInstance = null;
    private Context context;

    /**
     * Keeps the application context rather than the caller's, so holding the singleton does not
     * keep an activity alive.
     */
    public static DataBase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataBase(context.getApplicationContext());
        }
        return mInstance;
    }

    private DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // measure holds EMeasure.toInt, 0 for CM and 1 for INCH, and date holds epoch milliseconds
        // as written by insertRulerMeasuring, which lets ORDER BY date sort in time order.
        String CREATE_MEASURING_TABLE = "CREATE TABLE " + "ruler_measuring" + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title" + " TEXT NOT NULL, "
                + "measure" + " INTEGER NOT NULL, "
                + "width" + " FLOAT NOT NULL, "
                + "height" + " FLOAT NOT NULL, "
                + "date" + " DATETIME NOT NULL"
                + ");";
        db.execSQL(CREATE_MEASURING_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Formats the current local time as year-month-day then hours, minutes and seconds on a
     * 24-hour clock.
     */
    public String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        return sdf.format(new Date(c.getTimeInMillis()));
    }

    public List<RulerItem> getRulerMeasuring() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The column order here must match indexes 0 to 5 read below; a stored measure code with
        // no EMeasure constant becomes a null measure.
        String selectQuery = "SELECT id, title,measure, width, height, date FROM ruler_measuring ORDER BY date DESC;";
        Cursor c = db.rawQuery(selectQuery, null);
        List<RulerItem> results = new ArrayList<RulerItem>();
        while (c.moveToNext()) {
            results.add(new RulerItem(c.getInt(0), c.getString(1), EMeasure.fromInt(c.getInt(2)), c.getFloat(3),
                    c.getFloat(4), new Date(c.getLong(5))));
        }
        c.close();
        return results;
    }

    public void updateRulerMeasuring(int id, String title) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", title);
        // Only the title changes; an id with no matching row updates nothing and no error is
        // reported.
        db.update("ruler_measuring", values, "id = ?",
                new String[]{String.valueOf(id)});
        close();
    }

    public long insertRulerMeasuring(@NonNull RulerItem rulerItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", rulerItem.getTitle());
        values.put("measure", rulerItem.getMeasure().toInt());
        values.put("width", rulerItem.getWidth());
        values.put("height", rulerItem.getHeight());
        // The Date is stored as its millisecond value, the same long that getRulerMeasuring turns
        // back into a Date.
        values.put("date", rulerItem.date.getTime());
        // insert row
        long result_id = db.insert("ruler_measuring", null, values);
        close();
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return result_id;
    }

    public int deleteRulerAllMeasuring() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row; the result is the number deleted, 0 for an empty
        // table.
        int delCount = db.delete("ruler_measuring", null, null);
        close();
        return delCount;
    }

    public int deleteRulerMeasuring(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int delCount = db.delete("ruler_measuring", "id=" + String.valueOf(id), null);
        close();
        return delCount;
    }
}
