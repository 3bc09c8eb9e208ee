package com.netflix.nfgsdk.internal.sdknotification.popup

import android.content.Context
import android.widget.FrameLayout

/** A popup that SdkNotificationManager lays over the top of the game's screen. */
open class NotificationsView(context: Context) : FrameLayout(context)
