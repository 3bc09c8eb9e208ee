package com.netflix.games.metrics

import com.netflix.games.social.ui.a.MetricsCache
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.data.metrics.MetricEvent

/**
 * Writes metric events to the device log. A keyed value is written only when it differs from
 * the last one written under the same key.
 */
class MetricsClient(private val cache: MetricsCache = MetricsCache()) {

    fun logEvent(event: MetricEvent) {
        val unchanged = synchronized(cache) {
            event is MetricEvent.Metrics && cache.updateAndCheckUnchanged(event.key, event)
        }
        if (unchanged) return
        Log.d(TAG, "metric $event")
    }

    companion object {
        private const val TAG = "nf_metrics"
    }
}
