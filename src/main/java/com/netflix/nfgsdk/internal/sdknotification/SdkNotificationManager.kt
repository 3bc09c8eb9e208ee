/*
 * Shows provider notifications over the resumed activity, one at a time across all providers.
 * Lifecycle callbacks keep a state flow of the resumed activity. Each trigger, collected on the
 * main dispatcher, takes a shared mutex, waits for an activity, asks the provider for a view under
 * a fresh random key and pins it to the top of the content. The provider then hears shown, an
 * optional click and dismissed for that key, in that order.
 */
package com.netflix.nfgsdk.internal.sdknotification

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.internal.sdknotification.provider.NotificationProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID

/**
 * Drives notification providers: on each trigger it asks the provider for a notification, lays
 * it over the resumed activity, reports it shown, and reports a click or, after [DISPLAY_MILLIS]
 * or the click, its dismissal. One notification is up at a time.
 */
class SdkNotificationManager(
    application: Application,
    private val scope: CoroutineScope,
) : Application.ActivityLifecycleCallbacks {
    /**
     * Null while no activity is resumed; show suspends on it until one is.
     */
    private val resumed = MutableStateFlow<Activity?>(null)
    private val showing = Mutex()

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun register(provider: NotificationProvider): Job = scope.launch(Dispatchers.Main) {
        // The lock is shared by every registered provider, so another provider's trigger waits
        // until this notification is removed.
        provider.notificationTriggers().collect { showing.withLock { show(provider) } }
    }

    private suspend fun show(provider: NotificationProvider) {
        val activity = resumed.filterNotNull().first()
        val key = UUID.randomUUID().toString()
        // A null view ends this trigger with no shown or dismissed callback.
        val view = provider.createNotification(activity, key) ?: return
        val clicked = CompletableDeferred<Unit>()
        view.setOnClickListener {
            provider.onNotificationClicked(activity, key)
            clicked.complete(Unit)
        }
        activity.addContentView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP),
        )
        Log.d(TAG, "notification $key shown")
        provider.onNotificationShown(key)
        // Returns on a click or after 5000 ms, whichever comes first; either way the view is then
        // removed and dismissal reported.
        withTimeoutOrNull(DISPLAY_MILLIS) { clicked.await() }
        (view.parent as? ViewGroup)?.removeView(view)
        provider.onNotificationDismissed(key)
    }

    override fun onActivityResumed(activity: Activity) {
        resumed.value = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears only if the paused activity is still the recorded one, so a late pause after the
        // next activity's resume does not wipe it.
        resumed.compareAndSet(activity, null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        private const val TAG = "nf_sdk_notification"
        private const val DISPLAY_MILLIS = 5_000L
    }
}
