/*
 * Records an opened push notification as a discrete event typed DiscreteEvent then
 * PushNotificationAcknowledged, carrying whichever of its three arguments are not null.
 */
package com.netflix.cl.model.event.discrete;

import com.netflix.cl.model.TrackingInfo;

/** Logged when the user opened a push notification. */
public class PushNotificationAcknowledged extends DiscreteEvent {
    public PushNotificationAcknowledged(Long timestamp, Boolean isValid, TrackingInfo trackingInfo) {
        addContextType("PushNotificationAcknowledged");
        put("timestamp", timestamp);
        put("isValid", isValid);
        put("trackingInfo", trackingInfo);
    }
}
