package com.netflix.mediaclient.android.app

/**
 * The outcome of a request: a status code and, for a failure, the message that came with it.
 */
class Status @JvmOverloads constructor(
    private val statusCode: StatusCode,
    private val message: String? = null
) {
    /** The status code. */
    fun getStatusCode(): StatusCode = statusCode

    /** The message, null when there is none. */
    fun getMessage(): String? = message

    override fun toString() = "Status(code=$statusCode, message=$message)"
}

/**
 * Codes carried by [Status]; [getValue] gives the numeric value.
 */
enum class StatusCode(private val value: Int) {
    INTERNAL_ERROR(-1),
    NETWORK_ERROR(-2),
    SERVER_ERROR(-3),
    MSL_ERROR(-4),
    RESPONSE_PARSE_ERROR(-5);

    fun getValue(): Int = value
}
