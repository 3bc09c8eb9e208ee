package com.netflix.games

/**
 * The outcome of an operation: a Success with its value or a Failure with its error.
 */
sealed class getMetric<out T, out E> {
    data class set<out T>(val value: T) : getMetric<T, Nothing>()

    data class diff<out E>(val error: E) : getMetric<Nothing, E>()
}
