/*
 * Contract for a DNS record cache keyed by host name, with lookup, single and bulk insert,
 * clearing and removal.
 */
package selvolor.cache;

import selvolor.model.DnsRecord;

import java.util.List;

public interface DnsCache {

    DnsRecord get(String host);

    void put(String host, DnsRecord dnsRecord);

    void putAll(List<DnsRecord> records, boolean append);

    void clear();

    void remove(String host);
}
