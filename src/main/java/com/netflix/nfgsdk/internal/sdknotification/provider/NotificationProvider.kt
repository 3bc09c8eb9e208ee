package com.netflix.nfgsdk.internal.sdknotification.provider

import android.content.Context
import com.netflix.nfgsdk.internal.sdknotification.popup.NotificationsView
import kotlinx.coroutines.flow.Flow

/** A source of in-game notifications; SdkNotificationManager drives it. */
interface NotificationProvider {
    /** Each emission asks for a notification to be shown. */
    fun notificationTriggers(): Flow<Unit>

    /** The view for the notification under [key], or null when there is nothing to show. */
    suspend fun createNotification(context: Context, key: String): NotificationsView?

    suspend fun onNotificationShown(key: String)

    fun onNotificationClicked(context: Context, key: String)

    suspend fun onNotificationDismissed(key: String)
}
