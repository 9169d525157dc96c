package cn.m4399.ad.api;

/**
 * What an advert is built from: an ad unit, a request and a close mode. The SDK's own
 * prototypes are the AdArchetype subclasses.
 */
public interface AdPrototype {
}
