/*
 * Models the outcome of an account operation as a closed set: Success, with a status and optional
 * payload fields, or Failure, with a status and optional message.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game

import com.netflix.mediaclient.android.app.Status

sealed class AccountState {
  /**
   * Only status and message must be passed; the rest default to null, so Success(s, null) carries
   * no tokens, profile or number.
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
      override fun toString() = "Profile(key=$key, value=$value)"
    }
    data class Tokens(val first: String?, val second: String?) {
      override fun toString() = "Tokens(first=$first, second=$second)"
    }
    override fun toString() =
      "Success(status=$status, message=$message, detail=$detail, extra=$extra, " +
        "tokens=$tokens, profile=$profile, number=$number)"
  }
  data class Failure(val status: Status, val message: String? = null) : AccountState() {
    override fun toString() = "Failure(status=$status, message=$message)"
  }
}
