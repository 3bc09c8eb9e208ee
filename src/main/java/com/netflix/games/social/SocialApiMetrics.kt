/*
 * Logs each public API call and each failed result as an event, and keeps per-component counters
 * of calls, successes and failures, logging each new count as a keyed metric.
 */
package com.netflix.games.social

import com.netflix.games.NetflixResult
import com.netflix.games.metrics.MetricsClient
import com.netflix.mediaclient.service.data.metrics.MetricEvent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the calls and failed results of public API components and reports them.
 */
class SocialApiMetrics(private val client: MetricsClient) {
    private val counters = ConcurrentHashMap<String, AtomicInteger>()

    fun trackCall(component: String, call: String) {
        client.logEvent(MetricEvent.Event("apiCall", mapOf("component" to component, "call" to call)))
        count("$component.calls")
    }

    fun recordResult(component: String, result: NetflixResult<*>) {
        // A result with no error counts as a success and logs no event.
        val error = result.error ?: return count("$component.successes")
        client.logEvent(MetricEvent.Event("apiError", mapOf("component" to component, "code" to error.code)))
        count("$component.failures")
    }

    private fun count(key: String) {
        // On a ConcurrentHashMap, getOrPut keeps one counter per key even under concurrent first
        // use; the third call of component C logs metric C.calls with 3.
        val value = counters.getOrPut(key) { AtomicInteger() }.incrementAndGet()
        client.logEvent(MetricEvent.Metrics(key, "count", value))
    }
}
