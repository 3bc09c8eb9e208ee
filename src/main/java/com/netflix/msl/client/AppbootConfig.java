package com.netflix.msl.client;

import java.util.Collections;
import java.util.Map;

/**
 * What an appboot request needs: the appboot ID, the entity with its keys, and the recipient and
 * properties its messages carry.
 */
public final class AppbootConfig {
    private final String appbootId;
    private final EntityConfig entity;

    public AppbootConfig(String appbootId, EntityConfig entity) {
        this.appbootId = appbootId;
        this.entity = entity;
    }

    public String getAppbootId() {
        return appbootId;
    }

    public EntityConfig getEntity() {
        return entity;
    }

    /** The recipient named in appboot messages. */
    public String getRecipient() {
        return "appboot";
    }

    /** The properties sent in appboot message headers. */
    public Map<String, String> getProperties() {
        return Collections.singletonMap("appbootid", appbootId);
    }
}
