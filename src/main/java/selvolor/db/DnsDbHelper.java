/*
 * Opens the dns.db SQLite database through a single lazily created SQLiteOpenHelper, creating the
 * dns table from DnsTable's SQL on first use. At schema version 1 an upgrade drops and recreates
 * the table, discarding its rows, and a downgrade is refused.
 */
package selvolor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.didi.hotpatch.Hack;

import selvolor.log.Logger2;

public class DnsDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "DnsDBHelper";
    private static final String DB_NAME = "dns.db";
    private static final int DB_VERSION = 1;
    private static DnsDbHelper instance;

    private DnsDbHelper(Context context) {
        // The application context is stored, so a helper kept for the life of the process does not
        // hold on to whichever context first called getInstance.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        // never runs; keeps a reference to the hot-patch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static DnsDbHelper getInstance(Context context) {
        // Double-checked: the unlocked check skips the lock once the instance exists, and the
        // second check inside the lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (DnsDbHelper.class) {
                if (instance == null) {
                    instance = new DnsDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.debug(TAG, "DnsDBHelper.onCreate");
        db.execSQL(DnsTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug(TAG, "DnsDBHelper.onUpgrade");
        try {
            db.beginTransaction();
            // Dropping discards every stored row, so the recreated table starts empty.
            db.execSQL("DROP TABLE IF EXISTS dns");
            db.execSQL(DnsTable.createTableSql());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        } finally {
            // Without setTransactionSuccessful, as when a statement throws, endTransaction rolls
            // back and the old table stays.
            db.endTransaction();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug(TAG, "DnsDBHelper.onDowngrade");
        // Opening a database whose stored version is higher than DB_VERSION therefore fails with
        // this exception.
        throw new UnsupportedOperationException("onDowngrade not supported");
    }
}
