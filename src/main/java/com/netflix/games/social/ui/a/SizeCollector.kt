/*
 * Wraps a downstream Int collector and forwards the size of every friend list, so an empty list
 * emits 0.
 */
package com.netflix.games.social.ui.a

import com.netflix.games.social.ui.models.Friend
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the size of each list.
 */
class SizeCollector(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<List<Friend>> {

    override suspend fun emit(value: List<Friend>) {
        downstream.emit(value.size)
    }
}
