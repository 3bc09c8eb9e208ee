package com.netflix.nfgsdk.internal.playeridentity

/**
 * Status of a handle suggestion request.
 */
enum class SuggestStatus {
    Ok,
    PoolExhausted,
    Throttled,
    NetworkError,
    ServerError
}
