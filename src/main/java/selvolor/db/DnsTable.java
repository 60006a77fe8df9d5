/*
 * Describes the SQLite "dns" table whose column names match the keys DnsItem.toContentValues
 * writes: an autoincrement _ID, then domain, comma-joined ips, integer type and integer time.
 */
package selvolor.db;

import android.provider.BaseColumns;

public class DnsTable implements BaseColumns {

    public static final String TABLE_NAME = "dns";

    public static final String COLUMN_DOMAIN = "domain";
    public static final String COLUMN_IPS = "ips";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TIME = "time";

    /**
     * Projection in creation order, _ID first, so cursor indexes follow this array.
     */
    public static String[] ALL_COLUMNS = new String[] {
            _ID, COLUMN_DOMAIN, COLUMN_IPS, COLUMN_TYPE, COLUMN_TIME
    };

    public DnsTable() {}

    public static String createTableSql() {
        // IF NOT EXISTS leaves an existing table and its rows untouched when this runs again.
        return new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME).append("(").append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_DOMAIN).append(" TEXT,")
                .append(COLUMN_IPS).append(" TEXT,")
                .append(COLUMN_TYPE).append(" INTEGER,")
                .append(COLUMN_TIME).append(" INTEGER")
                .append(");").toString();
    }

}
