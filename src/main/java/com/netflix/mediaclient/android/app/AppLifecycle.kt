/*
 * Counts started activities through application lifecycle callbacks, which are registered when the
 * object is built. Listeners are told only when that count moves between zero and one.
 */
package com.netflix.mediaclient.android.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops).
 */
class AppLifecycle(application: Application) : Application.ActivityLifecycleCallbacks {
    interface Listener {
        fun onForeground(lifecycle: AppLifecycle)

        fun onBackground(lifecycle: AppLifecycle)
    }

    /**
     * Copy-on-write, so a listener can add another listener while being notified without breaking
     * the loop.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var startedActivities = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addListener(listener: Listener) {
        // addIfAbsent skips a listener already present, so no listener is told twice of one
        // change.
        listeners.addIfAbsent(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment tests the old value, so only the start that lifts the count from 0
        // reports foreground. For example, activities A then B starting notify once.
        if (startedActivities++ == 0) listeners.forEach { it.onForeground(this) }
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps a stop with no counted start, such as one for an activity started before
        // registration, from pushing the count below zero.
        if (startedActivities > 0 && --startedActivities == 0) listeners.forEach { it.onBackground(this) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
