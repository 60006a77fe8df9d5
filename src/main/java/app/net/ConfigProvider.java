/*
 * Defines lookup of configuration results by key, each result carrying a string value, an enabled
 * flag, a version and a named section of typed entries. The default provider ignores its arguments
 * and always answers with the empty result: value "", disabled, version 0, and an empty section.
 * NetworkManager reads this when a provider is set, so a missing provider simply leaves its config
 * untouched.
 */
package app.net;

/**
 * 配置
 */
public interface ConfigProvider {

    /**
     * Both overloads return the same EMPTY result, so the disableExpr flag makes no difference
     * here.
     */
    ConfigProvider DEFAULT = new ConfigProvider() {
        @Override
        public ConfigResult getResult(String key) {
            return ConfigResult.EMPTY;
        }

        @Override
        public ConfigResult getResult(String key, boolean disableExpr) {
            return ConfigResult.EMPTY;
        }
    };

    interface ConfigResult {

        ConfigResult EMPTY = new ConfigResult() {
            @Override
            public String getValue() {
                return "";
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public ConfigSection getSection() {
                return ConfigSection.EMPTY;
            }

            @Override
            public Integer getVersion() {
                return 0;
            }
        };

        String getValue();

        boolean isEnabled();

        ConfigSection getSection();

        Integer getVersion();
    }

    interface ConfigSection {

        ConfigSection EMPTY = new ConfigSection() {
            @Override
            public <T> T getOrDefault(String key, T def) {
                // Handing back the caller's default lets readers such as NetworkManager.loadConfig
                // pull entries without null checks; with def "" the result is "".
                return def;
            }

            @Override
            public String getName() {
                return "";
            }
        };

        <T> T getOrDefault(String key, T def);

        String getName();

    }

    ConfigResult getResult(String key);

    ConfigResult getResult(String key, boolean disableExpr);

}
