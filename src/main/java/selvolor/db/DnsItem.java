/*
 * Holds one cached DNS result: a row id, a domain, its candidate IPs, a type code and the time the
 * entry was stored, in seconds. isExpired works out a lifetime from the remote config section
 * chosen by the type and compares it with the current time. toContentValues flattens the record
 * into DnsTable columns, joining the IPs into one comma-separated string. It does not write the
 * id, since the table's _ID column is autoincrement. pickRandomIp spreads callers across the
 * stored addresses.
 */
package selvolor.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.net.NetworkManager;
import selvolor.log.Logger2;

public class DnsItem {

    /**
     * Type codes pick which config section isExpired reads for the lifetime.
     */
    public static final int TYPE_IP_FALLBACK = 0x00;
    public static final int TYPE_PUSH_MULTI_ACCESS = 0x01;

    /**
     * Both the fallback lifetime and the floor for configured ones; any type other than the two
     * codes always uses it.
     */
    private static final int DEFAULT_EXPIRE_TIME = 60;  // s

    /**
     * -1 means not yet assigned; toContentValues never writes it, so it must be set from the
     * stored row's _ID.
     */
    private int dnsId = -1;
    private String domain;
    private List<String> ips = new ArrayList<>();
    private int type;
    /**
     * Compared against currentTimeMillis / 1000 in isExpired, so it must hold seconds, not
     * milliseconds.
     */
    private long time;

    public int getDnsId() {
        return dnsId;
    }

    public void setDnsId(int dnsId) {
        this.dnsId = dnsId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns null for a null or empty list; otherwise the index is uniform in [0, size).
     */
    public String pickRandomIp() {
        if (ips == null || ips.isEmpty()) {
            return null;
        }
        Random rand = new Random();
        return ips.get(rand.nextInt(ips.size()));
    }

    public boolean isExpired() {
        int configExpiredTime = DEFAULT_EXPIRE_TIME;
        if (type == TYPE_IP_FALLBACK) {
            // A missing "expire_time" key yields 60; a configured 30 is raised to 60 by the max
            // below, while 300 stays 300.
            configExpiredTime = NetworkManager.getInstance().getConfigProvider().getResult("ip_fallback")
                    .getSection().getOrDefault("expire_time", DEFAULT_EXPIRE_TIME);
            // at least 60s for expire
            configExpiredTime = Math.max(configExpiredTime, DEFAULT_EXPIRE_TIME);
        } else if (type == TYPE_PUSH_MULTI_ACCESS) {
            configExpiredTime = NetworkManager.getInstance().getConfigProvider().getResult("push_multi_access")
                    .getSection().getOrDefault("expire_time", DEFAULT_EXPIRE_TIME);
            // at least 60s for expire
            configExpiredTime = Math.max(configExpiredTime, DEFAULT_EXPIRE_TIME);
        }

        // Expiry is strictly greater-than: with time 1000 and a 60 s lifetime, now 1060 is still
        // valid and 1061 is expired.
        long curr = System.currentTimeMillis() / 1000;
        boolean isExpired = false;
        isExpired = (curr - time) > configExpiredTime;
        Logger2.debug("GlobalDnsManager", "DnsItem is expired => " + isExpired);
        return isExpired;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{").append("id:").append(dnsId).append(",")
               .append("domain:").append(domain).append(",")
               .append("ips:[");
        boolean isFirst = true;
        for (String ip : ips) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(",");
            }
            builder.append(ip);
        }
        builder.append("],")
               .append("type:").append(type).append(",")
               .append("time:").append(time).append("}");
        return builder.toString();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DnsTable.COLUMN_DOMAIN, domain);

        // Builds the same comma join for the ips column: an empty list stores "", and a reader
        // must split on commas to rebuild the list.
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String ip : ips) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(",");
            }
            builder.append(ip);
        }
        values.put(DnsTable.COLUMN_IPS, builder.toString());
        values.put(DnsTable.COLUMN_TYPE, type);
        values.put(DnsTable.COLUMN_TIME, time);

        return values;
    }

}
