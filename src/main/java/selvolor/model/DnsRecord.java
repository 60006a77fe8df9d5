/*
 * An immutable holder of a host and its addresses. The list is stored and returned as given, so a
 * caller that changes it also changes the record.
 */
package selvolor.model;

import java.util.List;

/**
 * One host's resolved addresses, as DnsCache keeps them.
 */
public class DnsRecord {
    private final String host;
    private final List<String> ips;

    public DnsRecord(String host, List<String> ips) {
        this.host = host;
        this.ips = ips;
    }

    public String getHost() {
        return host;
    }

    public List<String> getIps() {
        return ips;
    }
}
