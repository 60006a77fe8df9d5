/*
 * Reads and writes rows of the SQLite dns table, each call taking the database from the shared
 * DnsDbHelper. Rows are keyed by _id, but writes locate a row by its domain: save and saveAll look
 * up the id, then insert or update. Public methods catch and log failures and answer with a
 * sentinel instead of throwing: -1 for counts and writes, null for a lookup, an empty or partial
 * list for listAll. fromCursor turns a row back into a DnsItem, splitting the comma-joined IP
 * column.
 */
package selvolor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;

import selvolor.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DnsDao {

    private static final String TAG = "DnsDao";

    protected Context context;
    /**
     * Comes from DnsDbHelper.getInstance, so every DnsDao shares one helper.
     */
    protected SQLiteOpenHelper dbHelper;

    public DnsDao(Context context) {
        this.context = context;
        dbHelper = DnsDbHelper.getInstance(context);
        // never runs; keeps a reference to the hot-patch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int count() {
        Cursor cursor = null;
        // -1 stays the result when the query throws or returns no row, letting callers tell a
        // failure from a real count of 0.
        int total = -1;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("dns", new String[]{"COUNT(*)"}, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                total = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    public List<DnsItem> listAll() {
        Cursor cursor = null;
        List<DnsItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("dns", DnsTable.ALL_COLUMNS, null, null, null, null, null);
            // If an exception stops the loop part way, the rows read so far are still returned.
            while (cursor.moveToNext()) {
                DnsItem item = fromCursor(cursor);
                list.add(item);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public DnsItem findByDomain(String domain) {
        Cursor cursor = null;
        DnsItem dnsItem = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selection = "domain=?";

            cursor = db.query("dns", DnsTable.ALL_COLUMNS, selection, new String[]{domain}, null, null,
                    null);

            // Only the first matching row is used if several rows share the domain.
            if (cursor.moveToFirst()) {
                dnsItem = fromCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dnsItem;
    }

    /**
     * Unlike the public methods, this lets exceptions propagate so upsert and saveAll can abort;
     * -1 means no row has this domain.
     */
    private int queryIdByDomain(String domain) throws Exception {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String selection = "domain=?";

            cursor = db.query("dns", new String[]{"_id"}, selection, new String[]{domain},
                    null, null, null);

            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the new row id after an insert, the number of rows changed after an update, or -1 on
     * failure, so the value's meaning depends on which branch ran.
     */
    public long save(DnsItem item) {
        try {
            return upsert(item);
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        }
        return -1;
    }

    // 按域名插入或更新
    private long upsert(DnsItem item) throws Exception {
        // Example: a domain stored under _id 7 yields 7 and its row is updated in place; a new
        // domain yields -1 and a row is inserted.
        int id = queryIdByDomain(item.getDomain());

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = item.toContentValues();
        if (id == -1) {
            return db.insert("dns", null, values);
        } else {
            return db.update("dns", values, "_id=?", new String[]{Integer.toString(id)});
        }
    }

    /**
     * All upserts share one transaction: the first exception ends the loop before
     * setTransactionSuccessful, so endTransaction rolls back every row written in this call.
     */
    public void saveAll(List<DnsItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            for (DnsItem item : items) {
                upsert(item);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        } finally {
            // inTransaction guards endTransaction for the case where getWritableDatabase or
            // beginTransaction threw before a transaction began.
            if (db != null && db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the number of rows deleted, so 0 means no such id and -1 means the delete failed.
     */
    public int deleteById(int dnsId) {
        int code = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            code = db.delete("dns", "_id=?", new String[]{String.valueOf(dnsId)});
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        }

        return code;
    }

    public int deleteByDomain(String domain) {
        int code = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            code = db.delete("dns", "domain=?", new String[]{domain});
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        }
        return code;
    }

    public int deleteAll() {
        int code = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row; the return is the count removed.
            code = db.delete("dns", null, null);
        } catch (Exception e) {
            Logger2.debug(TAG, Log.getStackTraceString(e));
        }
        return code;
    }

    // cursor 到 entity 的转换
    public DnsItem fromCursor(Cursor cursor) {
        // Columns are looked up by name, so the cursor must include _id, domain, ips, type and
        // time.
        DnsItem item = new DnsItem();

        item.setDnsId(cursor.getInt(cursor.getColumnIndex("_id")));

        item.setDomain(cursor.getString(cursor.getColumnIndex("domain")));

        String ips = cursor.getString(cursor.getColumnIndex("ips"));
        // A stored "a,b" yields the list [a, b]; a null or empty column leaves the list as DnsItem
        // created it.
        if (!TextUtils.isEmpty(ips)) {
            String[] ipArray = ips.split(",");
            item.getIps().addAll(Arrays.asList(ipArray));
        }

        item.setType(cursor.getInt(cursor.getColumnIndex("type")));

        // The time column holds seconds, as putCache writes them, so it is read as an int and
        // widened to long.
        item.setTime((long) cursor.getInt(cursor.getColumnIndex("time")));

        return item;
    }
}
