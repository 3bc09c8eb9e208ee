/*
 * Sends one auto-login token mutation through the user agent's GraphQL client and turns the
 * outcome into a TokenResult. A TokenResult pairs a StatusCode with a token that is non-null only
 * when the status is Ok. The mutation is built once from the constructor input and kept in
 * request, and createToken sends whatever request holds when it is called. ApolloException
 * failures are caught and mapped to a status code, while any other exception leaves createToken
 * unhandled.
 */
package com.netflix.nfgsdk.internal.api.login

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.api.StatusCode
import com.netflix.nfgsdk.internal.graphql.data.CreateAutoLoginTokenMutation
import com.netflix.nfgsdk.internal.graphql.data.type.AutoLoginTokenInput

/*
    Requests an auto login token and maps failures to a StatusCode.
 */
class CreateAutoLoginToken(
    private val userAgent: UserAgent,
    input: AutoLoginTokenInput,
) {
    data class TokenResult(
        val error: StatusCode,
        val token: String?,
    ) {
        override fun toString(): String = "TokenResult(error=$error, token=$token)"
    }

    @JvmField
    var request: CreateAutoLoginTokenMutation =
        CreateAutoLoginTokenMutation(
            input,
        )

    suspend fun createToken(): TokenResult {
        var serverResponse: ApolloResponse<CreateAutoLoginTokenMutation.Data>? = null
        try {
            // The response is stored in the outer variable before its data is checked. If
            // dataAssertNoErrors then throws, the catch block can still read the GraphQL errors;
            // if mutate itself throws, the variable stays null.
            serverResponse = userAgent.getGraphQLClient().mutate(request)

            val token: String? = serverResponse.dataAssertNoErrors.token
            // A null or blank token counts as a failure with the Unknown status, even though no
            // exception was raised.
            if (token.isNullOrBlank()) {
                return TokenResult(error = StatusCode.Unknown, token = null)
            }

            return TokenResult(error = StatusCode.Ok, token = token)
        } catch (e: ApolloException) {
            Log.e(TAG, "ApolloException ${e.localizedMessage}")

            // "Default" to ServerInternalError, only apply source error when found
            var error = StatusCode.ServerInternalError
            if (e is ApolloNetworkException) {
                error = StatusCode.NetworkError
            } else if (!serverResponse?.errors.isNullOrEmpty()) {
                // Only an error whose extensions carry errorType UNAVAILABLE changes the status;
                // any other errors leave ServerInternalError in place.
                serverResponse
                    ?.errors
                    ?.firstOrNull { it.extensions?.get("errorType") == "UNAVAILABLE" }
                    ?.let { error = StatusCode.ServerUnavailableError }
            }
            return TokenResult(error = error, token = null)
        }
    }

    companion object {
        private const val TAG = "nf_CreateAutoLoginTokenRequest"
    }
}
