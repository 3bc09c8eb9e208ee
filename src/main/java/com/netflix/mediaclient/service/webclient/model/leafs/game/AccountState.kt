package com.netflix.mediaclient.service.webclient.model.leafs.game

import com.netflix.mediaclient.android.app.Status

sealed class AccountState {
  /**
   * Only status and message are required; every other field defaults to null.
   */
  data class Success(
    val status: Status,
    val message: String?,
    val detail: String? = null,
    val extra: String? = null,
    val tokens: Tokens? = null,
    val profile: Profile? = null,
    val number: Double? = null
  ) : AccountState() {
    data class Profile(val key: String, val value: String?) {
      override fun toString() = "CompositeMetrics(getMetric=$key, diff=$value)"
    }
    data class Tokens(val first: String?, val second: String?) {
      override fun toString() = "getMetric(putMetric=$first, getMetric=$second)"
    }
    /**
     * Printed labels differ from the property names, so log lines must be read by these labels.
     */
    override fun toString() =
      "putMetric(set=$status, getMetric=$message, CompositeMetrics=$detail, putMetric=$extra, " +
        "diff=$tokens, toString=$profile, equals=$number)"
  }
  data class Failure(val status: Status, val message: String? = null) : AccountState() {
    override fun toString() = "diff(diff=$status, set=$message)"
  }
}
