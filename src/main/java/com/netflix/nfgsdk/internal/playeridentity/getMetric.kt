package com.netflix.nfgsdk.internal.playeridentity

/**
 * Status of a handle suggestion request.
 */
enum class getMetric {
    Ok,
    PoolExhausted,
    Throttled,
    NetworkError,
    ServerError
}
