/*
 * Gives UpiSuggestHandleMutation's models accessor functions under other names, each returning one
 * stored property unchanged, such as the typename from text and nextAvailableAfterMillis from
 * count.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.netflix.nfgsdk.internal.graphql.data.UpiSuggestHandleMutation

/*
 * The accessors SuggestHandleResponseAdapter reads UpiSuggestHandleMutation's models with.
 */

internal fun UpiSuggestHandleMutation.Data.suggestHandle(): UpiSuggestHandleMutation.Handle = handle

internal fun UpiSuggestHandleMutation.Handle.typename(): String = text

/**
 * The three branch accessors are nullable and return stats, suggestion and extra as stored.
 */
internal fun UpiSuggestHandleMutation.Handle.onSuggestedHandle(): UpiSuggestHandleMutation.Stats? = stats

internal fun UpiSuggestHandleMutation.Handle.onPoolExhaustedError(): UpiSuggestHandleMutation.Suggestion? = suggestion

internal fun UpiSuggestHandleMutation.Handle.onThrottledError(): UpiSuggestHandleMutation.Extra? = extra

internal fun UpiSuggestHandleMutation.Stats.handle(): String = label

internal fun UpiSuggestHandleMutation.Stats.nextAvailableAfterMillis(): Int = count

internal fun UpiSuggestHandleMutation.Suggestion.text(): String = value

/**
 * Both Suggestion and Extra expose text(), from value and from code respectively.
 */
internal fun UpiSuggestHandleMutation.Extra.text(): String = code
