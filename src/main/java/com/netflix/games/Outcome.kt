package com.netflix.games

/**
 * The outcome of an operation: a Success with its value or a Failure with its error.
 */
sealed class Outcome<out T, out E> {
    data class Success<out T>(val value: T) : Outcome<T, Nothing>()

    data class Failure<out E>(val error: E) : Outcome<Nothing, E>()
}
