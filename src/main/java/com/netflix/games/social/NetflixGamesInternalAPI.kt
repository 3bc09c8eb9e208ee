package com.netflix.games.social

import com.netflix.games.NetflixResult

/**
 * A public API component that records its calls and results in [compositeMetrics].
 */
interface NetflixGamesInternalAPI {
    val compositeMetrics: CompositeMetrics

    fun getComponentName(): String

    fun trackCallMetrics(call: String) = compositeMetrics.trackCall(getComponentName(), call)

    fun <T> recordApiMetric(result: NetflixResult<T>): NetflixResult<T> =
        result.also { compositeMetrics.recordResult(getComponentName(), it) }
}
