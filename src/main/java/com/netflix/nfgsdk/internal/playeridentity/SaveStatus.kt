package com.netflix.nfgsdk.internal.playeridentity

/**
 * Status of a request that saves the player's handle.
 */
enum class SaveStatus {
    Ok,
    NetworkError,
    ServerError
}
