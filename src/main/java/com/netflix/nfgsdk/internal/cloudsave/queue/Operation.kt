package com.netflix.nfgsdk.internal.cloudsave.queue

/**
 * The cloud-save operations. Queued requests store the ordinal, so new entries go at the end.
 */
enum class Operation {
    SAVE,
    READ,
    DELETE,
    RESOLVE_CONFLICT_LOCAL,
    RESOLVE_CONFLICT_REMOTE,
    GET_IDS,
}
