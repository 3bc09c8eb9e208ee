package com.netflix.nfgsdk.internal.synthetic

import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.internal.graphql.data.AllocateSyntheticTestsMutation

/**
 * Holds the synthetic test allocations (test and cell) the server gave this client last.
 */
object SyntheticAllocationHandler {
    @Volatile
    var allocations: List<AllocateSyntheticTestsMutation.Allocation> = emptyList()
        private set

    fun handleAllocations(list: List<AllocateSyntheticTestsMutation.Allocation>) {
        allocations = list
        Log.d("SyntheticAllocationHandler", "Synthetic allocations: $list")
    }
}
