/*
 * Stand-in for the Valretix ad aggregator core: one request the core hands to a platform adapter.
 * Replaces the outside aggregator SDK's bean.
 */
package com.valretix.core.bean;

public class AdRequest {
    private final String ourBlockId;
    private final Object adRequestParams;

    public AdRequest(String ourBlockId, Object adRequestParams) {
        this.ourBlockId = ourBlockId;
        this.adRequestParams = adRequestParams;
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public Object getAdRequestParams() {
        return adRequestParams;
    }
}
