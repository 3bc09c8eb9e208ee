/*
 * Records a scheduled local notification as a discrete event whose JSON "type" is DiscreteEvent
 * then LocalNotificationScheduled.
 */
package com.netflix.cl.model.event.discrete;

import com.netflix.cl.model.TrackingInfo;

/** Logged when the game schedules a local notification. */
public class LocalNotificationScheduled extends DiscreteEvent {
    public LocalNotificationScheduled(String localNotificationId, Long scheduledTime, Long timestamp,
                                      TrackingInfo trackingInfo) {
        addContextType("LocalNotificationScheduled");
        // Values are written in the order they are put here, and a null argument is left out.
        put("localNotificationId", localNotificationId);
        put("scheduledTime", scheduledTime);
        put("timestamp", timestamp);
        put("trackingInfo", trackingInfo);
    }
}
