package com.zeus.analytics.event.cache.store;

/**
 * 统计的内存数据
 */
public interface CacheStore {

    /**
     * @return 本次运行的追踪ID
     */
    String getTraceId();
}
