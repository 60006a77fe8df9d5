/*
 * Declares a logging sink with keyed, keyed-with-map and plain-message forms, plus a default whose
 * every method discards its input, so callers need no null check.
 */
package app.net;

import java.util.Map;

public interface EventLogger {

    public EventLogger DEFAULT = new EventLogger() {
        @Override
        public void log(String key, String cnt) {

        }

        @Override
        public void log(String key, String cnt, Map value) {

        }

        @Override
        public void log(String errorMsg) {

        }
    };

    void log(String key, String cnt);

    void log(String key, String cnt, Map value);

    void log(String errorMsg);

}
