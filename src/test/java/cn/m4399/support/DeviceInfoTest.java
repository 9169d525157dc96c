package cn.m4399.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the ad requests say of the device: its place, only with leave, and an id of its own. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @Test
    public void theLocationIsReadOnlyWithTheLocationPermission() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        assertArrayEquals(new double[]{-1, -1, -1}, DeviceInfo.getLocation(), 0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(39.9, DeviceInfo.getLocation()[0], 1e-9);
    }

    @Test
    public void theWifiAddressEveryAppIsGivenIsNoDeviceId() {
        // no telephony id here, and Wi-Fi answers 02:00:00:00:00:00 as on Android 6 and later
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c81d0a7e4b391");
        assertEquals("5f2c81d0a7e4b391", DeviceInfo.getDeviceId());
    }
}
