/*
 * Tests the GlobalDnsManager singleton against a ConfigProvider that is installed before each
 * test. The provider reports IP_FALLBACK_KEY enabled and every other key as ConfigResult.EMPTY.
 * Rows are seeded straight through DnsDao, init loads them, and asynchronous results are awaited
 * with TestBackend.waitFor before asserting. Because getInstance returns the same manager in every
 * test, each test uses its own host names, so cache entries left by another test don't affect its
 * assertions.
 */
package selvolor.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.net.ConfigProvider;
import app.net.NetworkManager;
import backend.TestBackend;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selvolor.db.DnsDao;
import selvolor.db.DnsItem;

/**
 * The HTTP-DNS cache: lookups kept per host until they expire, and, with the "ip_fallback" config
 * on, rows kept in SQLite across restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalDnsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void ipFallbackOn() {
        final ConfigProvider.ConfigResult enabled = new ConfigProvider.ConfigResult() {
            @Override
            public String getValue() {
                return "";
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public ConfigProvider.ConfigSection getSection() {
                return ConfigProvider.ConfigSection.EMPTY;
            }

            @Override
            public Integer getVersion() {
                return 1;
            }
        };
        // Installed on the NetworkManager singleton before every test, so init sees the fallback
        // enabled whichever test runs first.
        NetworkManager.getInstance().setConfigProvider(new ConfigProvider() {
            @Override
            public ConfigResult getResult(String key) {
                return key.equals(GlobalDnsManager.IP_FALLBACK_KEY) ? enabled : ConfigResult.EMPTY;
            }

            @Override
            public ConfigResult getResult(String key, boolean disableExpr) {
                return getResult(key);
            }
        });
    }

    /**
     * The stored time is in seconds, set ageSeconds before now. For example, an age of 61 gives
     * currentTimeMillis()/1000 − 61.
     */
    private static DnsItem row(String host, long ageSeconds, String... ips) {
        DnsItem item = new DnsItem();
        item.setDomain(host);
        item.getIps().addAll(Arrays.asList(ips));
        item.setTime(System.currentTimeMillis() / 1000 - ageSeconds);
        item.setType(DnsItem.TYPE_IP_FALLBACK);
        return item;
    }

    @Test
    public void storedRowsComeBackUntilTheyExpire() {
        new DnsDao(context).save(row("fresh.example", 10, "10.0.0.1"));
        // This row is 61 s old against 10 s for the fresh one. The test expects only this one to
        // count as expired, so the cut-off must lie between the two ages.
        new DnsDao(context).save(row("stale.example", 61, "10.0.0.2"));
        GlobalDnsManager manager = GlobalDnsManager.getInstance();
        manager.init(context);
        // Polls until the fresh host is visible, so the three assertions run only after init has
        // loaded the stored rows.
        TestBackend.waitFor(() -> manager.getCachedIps("fresh.example") != null);
        assertEquals(Collections.singletonList("10.0.0.1"), manager.getCachedIps("fresh.example"));
        assertNull(manager.getCachedIps("stale.example"));
        // A host that was never stored gives null, the same answer as an expired one.
        assertNull(manager.getCachedIps("unknown.example"));
    }

    @Test
    public void anEmptyLookupKeepsTheEntry() {
        GlobalDnsManager manager = GlobalDnsManager.getInstance();
        manager.init(context);
        manager.putCache("api.example", Arrays.asList("10.0.0.3", "10.0.0.4"), DnsItem.TYPE_IP_FALLBACK);
        // A second putCache with an empty list for a host that is already cached must leave the
        // earlier two addresses in place, not replace them.
        manager.putCache("api.example", Collections.<String>emptyList(), DnsItem.TYPE_IP_FALLBACK);
        assertEquals(Arrays.asList("10.0.0.3", "10.0.0.4"), manager.getCachedIps("api.example"));
    }

    @Test
    public void theGatewayHostIsWrittenThrough() {
        GlobalDnsManager manager = GlobalDnsManager.getInstance();
        manager.init(context);
        manager.putCache(GlobalDnsManager.GWP_HOST, Collections.singletonList("10.0.0.5"), DnsItem.TYPE_IP_FALLBACK);
        // Waits instead of reading at once, so the test holds whether or not the write-through for
        // GWP_HOST completes synchronously.
        TestBackend.waitFor(() -> manager.getGwpIp() != null);
        assertEquals("10.0.0.5", manager.getGwpIp());
    }
}
