package com.netflix.games.social.network

import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.exception.ApolloException
import com.netflix.games.NetflixResult
import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient

/**
 * Runs a social operation. The API answers an operation's own failure in its result object, as
 * errorCode and errorMessage, which come back as the result's error; a GraphQL error or a failed
 * request comes back as -1 with its message.
 */
suspend fun GraphQLClient.socialCall(operation: Operation<SocialData>): NetflixResult<SocialData> = try {
    val response = when (operation) {
        is SocialMutation -> mutate(operation)
        else -> query(operation as SocialQuery)
    }
    val error = response.errors?.firstOrNull()
    val data = response.data
    val failed = data?.fields?.values?.firstOrNull { it is Map<*, *> && it["errorCode"] is Number } as Map<*, *>?
    when {
        error != null -> NetflixResult.withError(-1, error.message)
        data == null -> NetflixResult.withError(-1, "no data")
        failed != null -> NetflixResult.withError((failed["errorCode"] as Number).toInt(), failed["errorMessage"] as String?)
        else -> NetflixResult.withData(data)
    }
} catch (e: ApolloException) {
    Log.e("nf_social_network", "${operation.name()} failed: ${e.message}")
    NetflixResult.withError(-1, e.message)
}

/**
 * Maps the data of a successful result; passes an error on.
 */
inline fun <T> NetflixResult<SocialData>.mapData(transform: (SocialData) -> T?): NetflixResult<T> {
    val data = data ?: return NetflixResult(null, error)
    return transform(data)?.let { NetflixResult.withData(it) } ?: NetflixResult.withError(-1, "malformed response")
}
