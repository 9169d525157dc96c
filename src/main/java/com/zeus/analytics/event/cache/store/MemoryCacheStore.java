package com.zeus.analytics.event.cache.store;

import java.util.UUID;

/**
 * 进程内的统计数据：每次运行一个追踪ID
 */
public class MemoryCacheStore implements CacheStore {
    private final String traceId = UUID.randomUUID().toString().replace("-", "");

    @Override
    public String getTraceId() {
        return traceId;
    }
}
