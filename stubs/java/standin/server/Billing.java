/*
 * Stand-in server (stubs): the billing state behind the stand-in's pay endpoints, replacing the
 * payment provider's record of what was paid. Every order is unpaid; only a test may mark one
 * paid, through setPaid. Forgotten when the server stops.
 */
package standin.server;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Billing {
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private Billing() {
    }

    /** For tests only: marks the order with this id paid (or unpaid again). */
    public static void setPaid(String orderId, boolean paid) {
        if (paid) {
            PAID.add(orderId);
        } else {
            PAID.remove(orderId);
        }
    }

    public static boolean isPaid(String orderId) {
        return orderId != null && PAID.contains(orderId);
    }

    static void clear() {
        PAID.clear();
    }
}
