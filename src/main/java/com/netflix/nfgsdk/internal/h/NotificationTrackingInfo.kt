package com.netflix.nfgsdk.internal.h

import com.netflix.cl.model.TrackingInfo

import org.json.JSONObject

/**
 * The tracking data of a messaging event, read from the event's JSON, which a CL notification
 * event carries. JSON that can't be read throws JSONException here.
 */
class NotificationTrackingInfo(jsonData: String) : TrackingInfo {
    private val trackingInfo = JSONObject(jsonData)

    override fun toJSONObject(): JSONObject = JSONObject(trackingInfo.toString())
}
