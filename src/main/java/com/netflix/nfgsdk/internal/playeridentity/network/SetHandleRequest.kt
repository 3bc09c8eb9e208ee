package com.netflix.nfgsdk.internal.playeridentity.network

import com.netflix.nfgsdk.internal.playeridentity.SaveStatus

/**
 * A request that saves the player's handle; [Result] is its outcome.
 */
class SetHandleRequest {
    /** The status of the save and, when it succeeded, the handle saved. */
    data class Result(private val status: SaveStatus, private val savedHandle: SavedHandle?) {
        fun status(): SaveStatus = status

        fun savedHandle(): SavedHandle? = savedHandle
    }

    data class SavedHandle(private val handle: String) {
        fun handle(): String = handle
    }
}
