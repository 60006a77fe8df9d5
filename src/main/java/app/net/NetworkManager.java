/*
 * Holds process-wide networking state in a lazily created singleton: the running NetworkService, a
 * set of OkHttp event listeners, and pluggable logger, config provider, dispatcher, transcoder,
 * DNS interceptor and header provider. start must come before stop, since stop uses the service
 * that start creates and then clears it. Setting a config provider reloads NetConfig from its
 * net_config_expr entry. Only the listener set is guarded by a lock; the other fields are plain
 * reads and writes.
 */
package app.net;

import android.content.Context;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import selvolor.cache.GlobalDnsManager;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetworkManager {

    private NetworkService service;
    /**
     * volatile makes an interceptor set on one thread visible to request threads that read it
     * afterwards.
     */
    private volatile Interceptor dnsInterceptor;
    private HeaderProvider headerProvider;

    private HashSet<EventListener> listeners = new HashSet<>();
    /**
     * Guards listeners, since HashSet is not thread-safe on its own.
     */
    private Lock lock = new ReentrantLock();

    private NetConfig netConfig = NetConfig.DEFAULT;

    private EventLogger logger = EventLogger.DEFAULT;
    private ConfigProvider configProvider = ConfigProvider.DEFAULT;

    private NetDispatcher dispatcher = NetDispatcher.DEFAULT;
    private Transcoder transport = Transcoder.DEFAULT;


    public interface HeaderProvider {

        Map<String, String> getHeaders();

    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs once, so exactly one instance is created without explicit locking.
     */
    private static class SingletonHolder {

        private static final NetworkManager instance = new NetworkManager();

    }

    public static NetworkManager getInstance() {
        return SingletonHolder.instance;
    }

    private NetworkManager() {
        super();
    }

    public void start(Context context) {
        service = new NetworkService(context);
        service.start();
        App.get().init(context);
        GlobalDnsManager.getInstance().init(context);
    }

    public void stop() {
        URL.setURLStreamHandlerFactory(null);
        service.stop();
        service = null;
    }

    public NetworkService getService() {
        return service;
    }

    public void addListener(EventListener listener) {
        lock.lock();
        try {
            listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }

    public void removeListener(EventListener listener) {
        lock.lock();
        try {
            listeners.remove(listener);
        } finally {
            lock.unlock();
        }
    }

    public Collection<EventListener> getListeners() {
        lock.lock();
        try {
            // Returns a copy, so callers can iterate while other threads add or remove listeners
            // without holding the lock.
            return new HashSet<>(listeners);
        } finally {
            lock.unlock();
        }
    }

    public NetConfig getNetConfig() {
        return netConfig;
    }

    /**
     * Only an enabled result replaces netConfig; a disabled one, such as the default provider's,
     * keeps the previous config. The cfg entry defaults to "" when absent. Any exception while
     * reading or building the config resets netConfig to NetConfig.DEFAULT.
     */
    private void loadConfig() {
        try {
            ConfigProvider.ConfigResult result = configProvider.getResult("net_config_expr");
            if (result.isEnabled()) {
                String cfg = result.getSection().getOrDefault("cfg", "");
                netConfig = new NetConfig(cfg);
            }
        } catch (Exception e) {
            netConfig = NetConfig.DEFAULT;
        }
    }

    public void setLogger(EventLogger logger) {
        // Null falls back to the no-op default, so getLogger never returns null;
        // setConfigProvider, setDispatcher and setTransport follow the same rule.
        this.logger = (logger == null) ? EventLogger.DEFAULT : logger;
    }

    public void setConfigProvider(ConfigProvider provider) {
        configProvider = (provider == null) ? ConfigProvider.DEFAULT : provider;
        loadConfig();
    }

    public EventLogger getLogger() {
        return logger;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public NetDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(NetDispatcher dispatcher) {
        this.dispatcher = (dispatcher == null) ? NetDispatcher.DEFAULT : dispatcher;
    }

    public Transcoder getTransport() {
        return transport;
    }

    public void setTransport(Transcoder transport) {
        this.transport = (transport == null) ? Transcoder.DEFAULT : transport;
    }

    public Interceptor getDnsInterceptor() {
        return dnsInterceptor;
    }

    public void setDnsInterceptor(Interceptor dnsInterceptor) {
        this.dnsInterceptor = dnsInterceptor;
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public void setHeaderProvider(HeaderProvider headerProvider) {
        // Null is stored as-is, and HeaderInterceptor then passes requests through unchanged.
        this.headerProvider = headerProvider;
    }
}
