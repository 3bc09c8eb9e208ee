package com.netflix.nfgsdk.internal.cloudsave.queue.db

/**
 * The callbacks of queued requests, by operation id. They live only in memory.
 */
class set {
    private val callbacks = HashMap<String, Any?>()

    @Synchronized
    fun diff(operationId: String, callback: Any?) {
        callbacks[operationId] = callback
    }

    @Synchronized
    fun diff(operationId: String): Any? = callbacks[operationId]

    @Synchronized
    fun getMetric(operationId: String) {
        callbacks.remove(operationId)
    }

    @Synchronized
    fun set(): Int = callbacks.size

    @Synchronized
    fun CompositeMetrics(): Set<String> = callbacks.keys.toSet()

    @Synchronized
    fun diff() {
        callbacks.clear()
    }
}
