/*
 * Holds callbacks in an in-memory map from operation id to callback. Every method is synchronized
 * on the store, so calls from different threads are serialized. Nothing is kept, so a new instance
 * starts empty.
 */
package com.netflix.nfgsdk.internal.cloudsave.queue.db

/**
 * The callbacks of queued requests, by operation id. They live only in memory.
 */
class CallbackStore {
    /**
     * Null values are allowed, so get returning null cannot tell a stored null from a missing id.
     */
    private val callbacks = HashMap<String, Any?>()

    @Synchronized
    fun put(operationId: String, callback: Any?) {
        callbacks[operationId] = callback
    }

    @Synchronized
    fun get(operationId: String): Any? = callbacks[operationId]

    @Synchronized
    fun remove(operationId: String) {
        callbacks.remove(operationId)
    }

    @Synchronized
    fun size(): Int = callbacks.size

    /**
     * Returns a copy, so callers can iterate while others put or remove.
     */
    @Synchronized
    fun operationIds(): Set<String> = callbacks.keys.toSet()

    @Synchronized
    fun clear() {
        callbacks.clear()
    }
}
