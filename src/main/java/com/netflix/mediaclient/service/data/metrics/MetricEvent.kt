package com.netflix.mediaclient.service.data.metrics

/**
 * A metric handed to the metrics client: a keyed value, or a named event with its fields.
 */
sealed class MetricEvent {
    data class Metrics(val key: String, val type: String, val value: Any?) : MetricEvent()

    data class Event(val name: String, val fields: Map<String, Any?>) : MetricEvent()
}
