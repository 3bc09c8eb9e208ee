package com.netflix.games.social.ui.a

import com.netflix.games.social.ui.models.Friend
import com.netflix.games.social.ui.models.OnlineStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits, for each list, the number of entries whose status is [OnlineStatus.Available].
 */
class OnlineCountCollector(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<List<Friend>> {

    /**
     * Emits once for every list, even when the count is unchanged. An empty list emits 0.
     */
    override suspend fun emit(value: List<Friend>) {
        val count = value.count { it.onlineStatus == OnlineStatus.Available }
        downstream.emit(count)
    }
}
