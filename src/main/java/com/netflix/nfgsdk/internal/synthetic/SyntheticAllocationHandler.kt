package com.netflix.nfgsdk.internal.synthetic

import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.internal.graphql.data.AllocateSyntheticTestsMutation

/**
 * Holds the synthetic test allocations the server gave this client last: for each test, the cell
 * the client is in.
 */
object SyntheticAllocationHandler {
    private const val TAG = "SyntheticAllocationHandler"

    @Volatile
    private var cells: Map<Int, Int> = emptyMap()

    @JvmStatic
    fun handleAllocations(allocations: List<AllocateSyntheticTestsMutation.Allocation>) {
        cells = allocations.associate { it.first to it.second }
        Log.d(TAG, "Synthetic allocations: $cells")
    }

    /** The cell allocated for testId, or null when the client is not in that test. */
    @JvmStatic
    fun cellFor(testId: Int): Int? = cells[testId]
}
