package com.netflix.nfgsdk.internal.api

/**
 * Outcome of a call to the API server, as the API layer reports it to its callers.
 */
enum class StatusCode {
    Ok,
    Unknown,
    NetworkError,
    ServerUnavailableError,
    ServerInternalError,
}
