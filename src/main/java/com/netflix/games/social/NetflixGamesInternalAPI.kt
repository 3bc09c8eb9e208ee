package com.netflix.games.social

import com.netflix.games.NetflixResult

/**
 * A public API component that records its calls and results in [apiMetrics].
 */
interface NetflixGamesInternalAPI {
    val apiMetrics: SocialApiMetrics

    fun getComponentName(): String

    fun trackCallMetrics(call: String) = apiMetrics.trackCall(getComponentName(), call)

    fun <T> recordApiMetric(result: NetflixResult<T>): NetflixResult<T> =
        result.also { apiMetrics.recordResult(getComponentName(), it) }
}
