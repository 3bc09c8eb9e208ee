package com.netflix.games.social.ui.a

import com.netflix.mediaclient.service.data.metrics.MetricEvent

/**
 * Metrics cache is used as a local store to retain keyed values.
 * It supports free text key and typed value.
 */
class MetricsCache {

    /**
     * Metrics as key value pair
     */
    private val metrics: MutableMap<String, MetricEvent.Metrics?> = mutableMapOf()

    /**
     * Initializes cache for given keys, keeping values that are already stored.
     */
    fun initialize(keys: List<String>) = keys.forEach { metrics.putIfAbsent(it, null) }

    /**
     * Stores the given metrics and returns whether they match the previously stored ones.
     * Values other than [MetricEvent.Metrics] are ignored.
     */
    fun updateAndCheckUnchanged(key: String, metric: MetricEvent): Boolean = when (metric) {
        is MetricEvent.Metrics -> metrics[key]
            .let { old ->
                old != null && old.key == metric.key && old.type == metric.type && old.value == metric.value
            }
            .also { metrics[key] = metric }

        else -> false
    }
}
