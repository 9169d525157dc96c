package com.welsatec.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.server.StandInServer;

/**
 * The host's part of the device's network, set up before Robolectric creates the application,
 * whose SDKs call their servers from its onCreate on: the stand-in server runs. Named in
 * META-INF/services, so the start and every test get it alike.
 */
public class NetworkPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        StandInServer.start();
    }
}
