/*
 * The factories are static for Java callers, and each one fills one field and leaves the other
 * null.
 */
package com.netflix.games

/**
 * Outcome of an SDK call: [data] on success, [error] otherwise.
 */
data class NetflixResult<T>(
    val data: T?,
    val error: Error?,
) {
    companion object {
        @JvmStatic
        fun <T> withData(data: T): NetflixResult<T> = NetflixResult(data, null)

        @JvmStatic
        @JvmOverloads
        fun <T> withError(code: Int, message: String? = null): NetflixResult<T> =
            NetflixResult(null, Error(code, message))

        @JvmStatic
        fun <T> withError(error: Error): NetflixResult<T> = NetflixResult(null, error)
    }
}
