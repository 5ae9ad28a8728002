package com.zalnerex.cwpplayer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric keeps one JVM and the app's statics between tests: before each test this ends what
 * the screens of earlier tests still run (players, progress threads, events), see AppHost.
 * Listed in META-INF/services.
 */
public class FreshStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AppHost.endStarted();
    }
}
