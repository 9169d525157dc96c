/*
 * Persists PlatformData objects in a preference store named "adpos", keyed by channel position id;
 * puts with null data are ignored, lookups of absent keys return null, and AdConfigLoader clears
 * the whole store on each config load.
 */
package com.elvatix.adunion.core.config;

import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.prefs.PreferenceStore;

class AdPositionCache
{

    private static final String ADPOS_PREF_NAME = "adpos";

    private AdPositionCache()
    {
    }


    public static void putAdPosition(String cPosId, PlatformData platformData)
    {
        if (platformData != null)
        {
            PreferenceStore.get(ADPOS_PREF_NAME).edit().putSerializable(cPosId, platformData).apply();
        }
    }

    public static void clearAdPosition()
    {
        PreferenceStore.get(ADPOS_PREF_NAME).edit().clear().apply();
    }

    public static PlatformData getAdPosition(String cPosId)
    {
        return (PlatformData) PreferenceStore.get(ADPOS_PREF_NAME).getSerializable(cPosId, null);
    }
}
