package com.netflix.nfgsdk.internal.h

import org.json.JSONObject

/**
 * The fields of a scheduled local notification, read from the event's JSON: its id and the time,
 * in epoch milliseconds, it is scheduled to show at. Either field missing throws JSONException.
 */
class ScheduledNotificationData(jsonData: String) {
    private val notificationId: String
    private val scheduledTime: Long

    init {
        val json = JSONObject(jsonData)
        notificationId = json.getString("notificationId")
        scheduledTime = json.getLong("scheduledTime")
    }

    fun notificationId(): String = notificationId

    fun scheduledTime(): Long = scheduledTime
}
