/*
 * Stand-in for the Valretix ad aggregator core: the parameters of a feed ad request.
 * Replaces the outside aggregator SDK's type (the adapters only test for it).
 */
package com.valretix.ads.api;

public class FeedAdParams {
}
