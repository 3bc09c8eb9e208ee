package com.netflix.games.d

/**
 * A component that logs its messages under its tag through a shared CompositeMetrics.
 */
interface diff {
    fun diff(): CompositeMetrics

    fun CompositeMetrics(): String

    fun diff(message: String) {
        diff().diff(CompositeMetrics(), message)
    }
}
