/*
 * Inflates the achievement layout into this popup view and exposes its two text lines as nullable
 * string properties. Setting the title also shows or hides the title line, so a popup can have
 * just a body.
 */
package com.netflix.nfgsdk.internal.progression.achievements.notification.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.sdknotification.popup.NotificationsView

/** The unlock popup: an optional title line above the body. */
class AchievementNotificationView(context: Context) : NotificationsView(context) {
    private val titleView: TextView
    private val bodyView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.achievement_notification, this, true)
        // The !! makes construction fail at once if the inflated layout lacks either id.
        titleView = findViewById<TextView>(R.id.achievement_notification_title)!!
        bodyView = findViewById<TextView>(R.id.achievement_notification_body)!!
    }

    var title: String?
        get() = titleView.text?.toString()
        set(value) {
            titleView.text = value
            // Only null hides the line, and GONE lets the body move up into its space; an empty
            // string still shows an empty title line.
            titleView.visibility = if (value == null) View.GONE else View.VISIBLE
        }

    var body: String?
        get() = bodyView.text?.toString()
        set(value) {
            bodyView.text = value
        }
}
