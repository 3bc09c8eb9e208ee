package com.netflix.cl.model;

/** Tracking data that a message carries (for instance a push notification's) and its events report. */
public interface TrackingInfo extends JsonSerializer {
}
