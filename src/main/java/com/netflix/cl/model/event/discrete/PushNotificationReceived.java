/*
 * A discrete event for an arrived push notification, typed DiscreteEvent then
 * PushNotificationReceived.
 */
package com.netflix.cl.model.event.discrete;

import com.netflix.cl.model.TrackingInfo;

/** Logged when a push notification arrived. */
public class PushNotificationReceived extends DiscreteEvent {
    public PushNotificationReceived(Long durationMs, Boolean isValid, Long timestamp, TrackingInfo trackingInfo) {
        addContextType("PushNotificationReceived");
        // Keys keep this order in the JSON, and any null argument is omitted.
        put("durationMs", durationMs);
        put("isValid", isValid);
        put("timestamp", timestamp);
        put("trackingInfo", trackingInfo);
    }
}
