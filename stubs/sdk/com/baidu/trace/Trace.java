package com.baidu.trace;

import android.content.Context;

/**
 * Stand-in for the Baidu trace SDK's Trace: the entity whose track is recorded.
 */
public class Trace {

    private final String entityName;

    public Trace(Context context, long serviceId, String entityName, int traceType) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
