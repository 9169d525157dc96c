package com.elvatix.adunion.strategy;

/**
 * Base of the per-type ad managers; a position id's resources are dropped through onDestroy.
 */
public abstract class BaseAdManager {

    public abstract void onDestroy(String posId);
}
