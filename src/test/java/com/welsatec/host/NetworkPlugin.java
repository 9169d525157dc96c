package com.welsatec.host;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/**
 * The host's part of the device's network, set up before Robolectric creates the application,
 * whose SDKs call their servers from its onCreate on: the stand-in server runs, and the device is
 * on Wi-Fi, with the type name that a device reports. Named in META-INF/services, so the start and
 * every test get it alike.
 */
public class NetworkPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        StandInServer.start();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // the connectivity shadow keeps the networks for every manager: no context is needed yet
        shadowOf(Shadow.<ConnectivityManager>newInstanceOf(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }
}
