// Starts the backend replacement before Robolectric builds the Application, so the app's first
// requests already reach it (registered in src/test/resources/META-INF/services).
package backend;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class StartBackend implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        TestBackend.start();
    }
}
