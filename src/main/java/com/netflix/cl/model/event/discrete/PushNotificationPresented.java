/*
 * A discrete event for a shown push notification, typed DiscreteEvent then
 * PushNotificationPresented.
 */
package com.netflix.cl.model.event.discrete;

import com.netflix.cl.model.TrackingInfo;

/** Logged when a push notification was shown. */
public class PushNotificationPresented extends DiscreteEvent {
    public PushNotificationPresented(Boolean isValid, Long timestamp, TrackingInfo trackingInfo) {
        addContextType("PushNotificationPresented");
        put("isValid", isValid);
        put("timestamp", timestamp);
        // A tracking info that is not null goes in as its own JSON object.
        put("trackingInfo", trackingInfo);
    }
}
