/*
 * Immutable holder of a single cfg string fixed at construction; DEFAULT is a shared instance
 * built with an empty cfg.
 */
package app.net;

/**
 * The network settings NetworkManager loads from the "net_config_expr" config's "cfg" value.
 */
public class NetConfig {
    public static final NetConfig DEFAULT = new NetConfig("");

    private final String cfg;

    public NetConfig(String cfg) {
        this.cfg = cfg;
    }

    public String getCfg() {
        return cfg;
    }
}
