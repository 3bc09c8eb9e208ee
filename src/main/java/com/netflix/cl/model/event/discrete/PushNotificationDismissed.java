package com.netflix.cl.model.event.discrete;

import com.netflix.cl.model.TrackingInfo;

/** Logged when a push notification was dismissed (or ignored). */
public class PushNotificationDismissed extends DiscreteEvent {
    public PushNotificationDismissed(Long timestamp, Boolean isValid, TrackingInfo trackingInfo) {
        addContextType("PushNotificationDismissed");
        put("timestamp", timestamp);
        put("isValid", isValid);
        put("trackingInfo", trackingInfo);
    }
}
