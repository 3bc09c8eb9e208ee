/*
 * Describes login requests as a sealed hierarchy with three kinds, each passing a fixed AuthType
 * (null for Custom) plus a retry count and timeout to the base class. Because the hierarchy is
 * sealed, a when over LoginParams can cover every kind without an else branch. Each subclass
 * writes its own equals, hashCode and toString over all of its properties, so two requests match
 * only if every field agrees, retries and timeoutMillis included.
 */
package com.netflix.mediaclient.service.user

import com.netflix.cl.model.game.mobile.AuthType
import com.netflix.mediaclient.service.user.a.CustomLoginCredentials

/**
 * retries and timeoutMillis are open so each subclass can redeclare them; the subclass passes its
 * own values up, so the base and overriding views hold the same numbers.
 */
sealed class LoginParams(val authType: AuthType?, open val retries: Int, open val timeoutMillis: Long) {

    /**
     * Defaults give one retry, a 200 millisecond timeout and the SIZE_320 image size. profileId
     * and rememberMe are JvmField, so Java callers read them as plain fields instead of through
     * getters.
     */
    class Password(
            val username: String,
            val password: String,
            val deviceToken: String? = null,
            @JvmField val profileId: String? = null,
            @JvmField val rememberMe: Boolean = false,
            val failures: Int = 0,
            val locale: String? = null,
            val region: String? = null,
            val imageSize: ProfileImageSize? = ProfileImageSize.SIZE_320,
            override val retries: Int = 1,
            override val timeoutMillis: Long = 200L) : LoginParams(AuthType.password, retries, timeoutMillis) {

        /**
         * Checks fields in declaration order and returns false at the first mismatch. failures is
         * part of equality, so the same credentials with a different failure count are not equal.
         */
        override fun equals(other: Any?) = when {
            this === other -> true
            other !is Password -> false
            username != other.username -> false
            password != other.password -> false
            deviceToken != other.deviceToken -> false
            profileId != other.profileId -> false
            rememberMe != other.rememberMe -> false
            failures != other.failures -> false
            locale != other.locale -> false
            region != other.region -> false
            imageSize != other.imageSize -> false
            retries != other.retries -> false
            timeoutMillis != other.timeoutMillis -> false
            else -> true
        }

        /**
         * Folds fields as hash*31 + next, with a null field adding 0 and Int overflow wrapping
         * silently. For example, if the first two fields hash to 1 and 2, the first step gives
         * 1*31 + 2 = 33.
         */
        override fun hashCode(): Int {
            return username.hashCode()
                    .times(31).plus(password.hashCode())
                    .times(31).plus(deviceToken?.hashCode() ?: 0)
                    .times(31).plus(profileId?.hashCode() ?: 0)
                    .times(31).plus(rememberMe.hashCode())
                    .times(31).plus(failures.hashCode())
                    .times(31).plus(locale?.hashCode() ?: 0)
                    .times(31).plus(region?.hashCode() ?: 0)
                    .times(31).plus(imageSize?.hashCode() ?: 0)
                    .times(31).plus(retries.hashCode())
                    .times(31).plus(timeoutMillis.hashCode())
        }

        override fun toString() = "Password(username=$username, password=$password, deviceToken=$deviceToken, " +
                "profileId=$profileId, rememberMe=$rememberMe, failures=$failures, locale=$locale, " +
                "region=$region, imageSize=$imageSize, retries=$retries, timeoutMillis=$timeoutMillis)"
    }

    /**
     * Uses the same defaults as Password, except for four retries instead of one.
     */
    class OAuth2(
            val clientId: String,
            val clientSecret: String,
            val imageSize: ProfileImageSize? = ProfileImageSize.SIZE_320,
            override val retries: Int = 4,
            override val timeoutMillis: Long = 200L) : LoginParams(AuthType.oAuth2, retries, timeoutMillis) {

        override fun equals(other: Any?) = when {
            this === other -> true
            other !is OAuth2 -> false
            clientId != other.clientId -> false
            clientSecret != other.clientSecret -> false
            imageSize != other.imageSize -> false
            retries != other.retries -> false
            timeoutMillis != other.timeoutMillis -> false
            else -> true
        }

        override fun hashCode(): Int {
            return clientId.hashCode()
                    .times(31).plus(clientSecret.hashCode())
                    .times(31).plus(imageSize?.hashCode() ?: 0)
                    .times(31).plus(retries.hashCode())
                    .times(31).plus(timeoutMillis.hashCode())
        }

        override fun toString() = "OAuth2(clientId=$clientId, clientSecret=$clientSecret, imageSize=$imageSize, " +
                "retries=$retries, timeoutMillis=$timeoutMillis)"
    }

    /**
     * The base class receives a null AuthType, zero retries and a zero timeout, and the overriding
     * properties below also read 0 and 0L, so both views agree.
     */
    class Custom protected constructor() : LoginParams(null, 0, 0L) {
        companion object {
            const val RETRY_LIMIT = 8
        }

        override val retries = 0

        /**
         * credentials is a val initialized to null with no other assignment in this class, so it
         * is null in every instance.
         */
        val credentials: CustomLoginCredentials? = null

        override val timeoutMillis = 0L

        override fun equals(other: Any?) = when {
            this === other -> true
            other !is Custom -> false
            retries != other.retries -> false
            timeoutMillis != other.timeoutMillis -> false
            credentials != other.credentials -> false
            else -> true
        }

        override fun hashCode(): Int {
            // credentials is nullable, and Kotlin's hashCode on a null receiver returns 0, so this
            // line does not throw.
            return retries.hashCode().times(31).plus(timeoutMillis.hashCode()).times(31).plus(credentials.hashCode())
        }

        override fun toString() = "Custom(retries=$retries, timeoutMillis=$timeoutMillis, credentials=$credentials)"
    }
}
