/*
 * Holds the ordered ad positions of one ad slot, plus the shared cursor, fail counter and ready
 * flag that subclasses use to walk them, calling requestAd for each position in turn.
 * positionCount is fixed at construction from the meta's list.
 */
package com.elvatix.adunion.strategy;

import android.util.Log;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;

import java.util.List;

public abstract class AdPositionStrategy {

    protected AdPositionMeta meta;
    protected List<AdPosition> positions;
    protected int currentIndex = 0;
    protected int failCount = 0;
    protected int positionCount = 0;
    protected boolean ready = false;

    public AdPositionStrategy(AdPositionMeta meta) {
        this.meta = meta;

        if (meta != null) {
            positions = meta.adPositionList;

            positionCount = positions.size();
        }
    }

    protected boolean hasPositions() {
        return !(positions == null || positions.isEmpty());
    }

    protected void loadPosition(int index) {
        if (hasPositions()) {
            // The index must be in range; callers pass currentIndex, which moveToNext keeps below
            // positionCount.
            AdPosition adPosition = positions.get(index);

            Log.i("strategy", "index className =" + adPosition + ", index =" + index);
            requestAd(adPosition);
        }
    }

    protected abstract void requestAd(AdPosition adPosition);

    protected void moveToNext() {
        currentIndex = currentIndex + 1;

        // With three positions, index 2 steps to 3, which is out of range, so the next request
        // goes to index 0.
        if (currentIndex >= positionCount) {
            //如果索引越界，就再从头开始
            currentIndex = 0;
        }
        loadPosition(currentIndex);
    }

    public boolean isReady() {
        return ready;
    }

    protected void markNotReady() {
        ready = false;
    }

    protected void markReady() {
        ready = true;
    }
}
