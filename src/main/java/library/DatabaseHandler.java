/*
 * Keeps a single SQLite table, login, with columns id, name, email and uid. SQLiteOpenHelper runs
 * onCreate on the first open and onUpgrade when DATABASE_VERSION rises, and the two helpers count
 * the table's rows or delete all of them.
 */
package library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "android_api";
    private static final String TABLE_LOGIN = "login";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (id INTEGER PRIMARY KEY, name TEXT, email TEXT, uid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with its rows and recreates it empty, so any stored login is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    // number of rows in the login table
    public int getRowCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_LOGIN, null);
        // getCount over the full SELECT gives the row count; an empty table gives 0.
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        return rowCount;
    }

    // empties the login table
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }
}
