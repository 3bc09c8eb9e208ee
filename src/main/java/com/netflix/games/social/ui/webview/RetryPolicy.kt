package com.netflix.games.social.ui.webview

import com.netflix.games.social.ui.errors.ErrorType

/**
 * Back-off of the web view's setup retries.
 */
object RetryPolicy {
    /**
     * Wait per earlier retry: a lost network gets longer to come back than other failures.
     */
    fun baseDelay(errorType: ErrorType): Long = when (errorType) {
        ErrorType.NETWORK -> 2000L
        else -> 1000L
    }
}
