/*
 * Wraps one ad type's callbacks for a single slot, looking up that slot's plugin and all plugins
 * of the same type from PluginRegistry, and decides which slot's callbacks reach the app. A
 * per-type AtomicBoolean lock is taken by tryAcquire and freed by releaseLock, so that when
 * several slots exist only one of them announces readiness at a time. The ready and closed flags
 * track this wrapper's own show cycle, and subclasses combine them with isEligible and
 * hasAlternative.
 */
package mobi.oneway.export.wrapper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.plugin.AdPlugin;
import mobi.oneway.export.plugin.EventReporter;
import mobi.oneway.export.plugin.PluginRegistry;

public class BaseAdWrapper {
    protected boolean closed = false;
    private boolean ready=false;
    protected AdType type;
    protected int slotId;
    protected AdPlugin slot;
    protected EventReporter eventReporter;
    protected List<AdPlugin> slots;
    public BaseAdWrapper(AdType type, int slotId) {
        super();
        this.type = type;
        this.slotId = slotId;
        // markFailed and markClosed guard against this lookup giving a null slot.
        this.slot = PluginRegistry.getPlugin(slotId, type);
        this.eventReporter = new EventReporter(type, slot);
        slots = PluginRegistry.getPlugins(type);
    }

    /**
     * Clearing closed here makes a later tryAcquire contend for the lock again instead of passing
     * straight through.
     */
    public void markReady() {
        this.ready=true;
        closed = false;
    }

    protected void markFailed() {
        if (slot != null) {
            // A failure flags this slot's own plugin busy for this ad type.
            slot.setBusy(type, true);
        }
    }

    protected void markClosed() {
        closed = true;
        this.ready=false;
        if (slot != null) {
            slot.setBusy(type, false);
        }
    }

    protected void releaseLock(){
        // compareAndSet(true, false) only clears a held lock, and calling it when the lock is free
        // changes nothing; it does not check which wrapper took the lock.
        PluginRegistry.getLock(type).compareAndSet(true, false);
    }

    protected boolean tryAcquire() {
        boolean result = true;
        if (slots.size() == 1 || closed) {
            // 单个广告位置的不需要加锁
            // 如果广告已被关闭，那么直接返回接口直接给客户端
            return result;
        } else {
            AtomicBoolean lock = PluginRegistry.getLock(type);
            // The lock is taken atomically; if another slot's wrapper already holds it, this
            // returns false and that wrapper's caller stays silent.
            if (lock.compareAndSet(false, true)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Decides whether this slot's error should be acted on. With three slots and exactly one
     * ready, the result is true; with zero or two ready while this wrapper is not ready, the
     * result is true only if every other slot reports isAvailable.
     */
    protected boolean isEligible() {
        boolean result = true;
        if (slots.size() == 1) {
            return result;
        } else {
            int readyPlugins = 0;
            for (AdPlugin p : slots) {
                if (p.isReady(type)) {
                    readyPlugins++;
                } else {
                    // As a side effect, every plugin that is not ready is flagged busy, including
                    // this slot's own.
                    p.setBusy(type, true);
                }
            }

            // if exactly one is ready, report it
            // otherwise every other slot must be available
            if (readyPlugins == 1) {
                return true;
            } else if (!ready) {
                result = true;
                for (AdPlugin p : slots) {
                    if (p.getSlotId() != slotId) {
                        if (!p.isAvailable(type)) {
                            result = false;
                            break;
                        }
                    }
                }
                return result;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns on the first other slot that PluginRegistry accepts; a list holding only this slot
     * gives false.
     */
    public boolean hasAlternative() {
        for (AdPlugin p : slots) {
            if (p.getSlotId() != slotId && PluginRegistry.canUseAlternative(p, type)) {
                return true;
            }
        }
        return false;
    }

    public boolean isReady() {
        return ready;
    }
}
