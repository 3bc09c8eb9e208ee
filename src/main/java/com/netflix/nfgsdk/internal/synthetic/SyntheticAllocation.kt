/*
 * Builds a synthetic allocation request from the app version, SDK version, Android release and an
 * install status. It sends that request as a GraphQL mutation on the IO dispatcher and passes any
 * returned allocations to onResult, which by default forwards them to SyntheticAllocationHandler.
 * The install status comes from comparing the install and update timestamps with the update time
 * that the previous run stored in preferences. That stored value is overwritten on every fetch.
 * The three time sources and the result callback are constructor parameters whose defaults read
 * from the context and preferences.
 */
package com.netflix.nfgsdk.internal.synthetic

import android.content.Context
import android.os.Build
import com.apollographql.apollo3.api.Optional
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.util.AppInfoUtils
import com.netflix.mediaclient.util.PreferenceUtils
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.nfgsdk.internal.graphql.data.AllocateSyntheticTestsMutation
import com.netflix.nfgsdk.internal.graphql.data.type.InstallStatus
import com.netflix.nfgsdk.internal.graphql.data.type.SyntheticAllocationInput
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
    Fetches synthetic allocations from the server on the IO dispatcher and hands
    any returned allocations to onResult.
*/
internal class SyntheticAllocation(
    private val context: Context,
    private val graphQLClient: GraphQLClient,
    private val onResult: (List<AllocateSyntheticTestsMutation.Allocation>) -> Unit = ::notifyResult,
    private val installTime: () -> Long = { getInstallTime(context) },
    private val updateTime: () -> Long = { getUpdateTime(context) },
    private val storedUpdateTime: () -> Long = { getStoredUpdateTime(context) }
) {
    // Every failure inside the block is logged and swallowed rather than thrown, from building the
    // input to a response that carries errors. The returned Int is simply the value of whichever
    // final log call ran.
    suspend fun fetchSyntheticAllocations(): Int = withContext(Dispatchers.IO) {
        runCatching {
            Log.d(TAG, "Starting synthetic allocation.")

            val installStatus = Optional.Present(currentInstallStatus())
            val sdkVersion = Optional.Present(AppInfoUtils.getSdkVersion())
            val androidVersion = Optional.Present(Build.VERSION.RELEASE)

            val appVersion = Optional.Present(AppInfoUtils.getAppVersion(context))
            val input = SyntheticAllocationInput(appVersion, installStatus, androidVersion, sdkVersion)
            val mutation = AllocateSyntheticTestsMutation(input)

            // send the mutation and pass any returned allocations on
            val data: List<AllocateSyntheticTestsMutation.Allocation>? =
                graphQLClient.mutate(mutation).dataAssertNoErrors.allocations
            // When allocations is null, onResult is not called at all; an empty list is still
            // passed on.
            data?.let(onResult)

            Log.d(TAG, "Synthetic Allocations Fetch - End")
        }.getOrElse {
            Log.e(TAG, "Failed to fetch Synthetic Allocations.", it)
        }
    }

    /*
        Compares the install and update times with the last stored update time.
        The current update time is stored so the next call can tell whether the
        app was updated in between.
    */
    private fun currentInstallStatus(): InstallStatus {
        val tInstalled = installTime()
        val tUpdated = updateTime()
        val tLastUpdated = storedUpdateTime()
        // The current update time is written before the status is chosen, and it stays written
        // even if the mutation later fails. For example, a first run with install 1000, update
        // 1000 and nothing stored gives NEW_INSTALL. After an update to 2000 with 1000 stored, the
        // result is APP_UPDATED, and the next run with 2000 stored gives NORMAL.
        PreferenceUtils.putLong(context, KEY_APP_UPDATED_LAST, tUpdated)

        return when {
            tUpdated == tInstalled && tLastUpdated <= 0 -> InstallStatus.NEW_INSTALL
            tUpdated > tLastUpdated -> InstallStatus.APP_UPDATED
            else -> InstallStatus.NORMAL
        }
    }

    companion object {
        private const val KEY_APP_UPDATED_LAST = "last_app_update_time"
        private const val TAG = "DoSyntheticAllocation"
        private fun notifyResult(list: List<AllocateSyntheticTestsMutation.Allocation>) =
            SyntheticAllocationHandler.handleAllocations(list)

        private fun getInstallTime(context: Context): Long =
            AppInfoUtils.getInstallTime(context)
        private fun getUpdateTime(context: Context): Long =
            AppInfoUtils.getUpdateTime(context)
        private fun getStoredUpdateTime(context: Context): Long =
            PreferenceUtils.getLong(context, KEY_APP_UPDATED_LAST, 0L)
    }
}
