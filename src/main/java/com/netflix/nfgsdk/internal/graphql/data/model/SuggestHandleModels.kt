package com.netflix.nfgsdk.internal.graphql.data.model

import com.netflix.nfgsdk.internal.graphql.data.UpiSuggestHandleMutation

/*
 * The names SuggestHandleResponseAdapter (the upiSuggestHandle response adapter) reads and writes
 * the response under: they are UpiSuggestHandleMutation's own models.
 */

/** The response data: ngpPlayer_suggestHandle. */
typealias SuggestHandleData = UpiSuggestHandleMutation.Data

/** The result union: its __typename and one branch per result type. */
typealias SuggestHandleResult = UpiSuggestHandleMutation.Handle

/** NGPPlayer_SuggestedHandle: the handle and when the next suggestion is available. */
typealias SuggestedHandle = UpiSuggestHandleMutation.Stats

/** NGPPlayer_HandleSuggestionsPoolExhaustedError: its message. */
typealias PoolExhaustedError = UpiSuggestHandleMutation.Suggestion

/** NGPPlayer_SuggestHandleThottledError: its message. */
typealias ThrottledError = UpiSuggestHandleMutation.Extra
