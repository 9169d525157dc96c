/*
 * Stand-in for the B ad network SDK (com.bytedance.sdk.openadsdk): the "not interested" choice of
 * an ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
