/*
 * Sends an Apollo operation to one endpoint with OkHttp on the IO dispatcher and returns the
 * parsed ApolloResponse. execute builds the JSON POST body with DefaultHttpRequestComposer and
 * adds the operation's id and name as headers. It then maps failures to Apollo exceptions. An
 * IOException becomes ApolloNetworkException and a non-2xx status becomes ApolloHttpException. Any
 * other exception while parsing becomes ApolloParseException, while ApolloExceptions pass through
 * unchanged.
 */
package com.netflix.nfgsdk.internal.graphql.client

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.http.DefaultHttpRequestComposer
import com.apollographql.apollo3.api.parseJsonResponse
import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloHttpException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.apollographql.apollo3.exception.ApolloParseException
import com.netflix.mediaclient.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * Sends persisted GraphQL operations (operation name, variables and the operation id; the query
 * text is never sent) to the endpoint it is configured with, and parses the answer with the
 * operation's own response adapter.
 */
class GraphQLClient(private val endpoint: String) {
    /**
     * One client per GraphQLClient, reused by every call.
     */
    private val httpClient = OkHttpClient()

    /**
     * mutate and query only narrow the operation type; both go through execute.
     */
    suspend fun <D : Mutation.Data> mutate(mutation: Mutation<D>): ApolloResponse<D> = execute(mutation)

    suspend fun <D : Query.Data> query(query: Query<D>): ApolloResponse<D> = execute(query)

    private suspend fun <D : Operation.Data> execute(operation: Operation<D>): ApolloResponse<D> =
        withContext(Dispatchers.IO) {
            // The body is written into an okio Buffer and read back as a UTF-8 string for
            // RequestBody.create.
            val body = okio.Buffer()
            DefaultHttpRequestComposer.buildPostBody(operation, CustomScalarAdapters.Empty, true, null).writeTo(body)
            val request = Request.Builder()
                .url(endpoint)
                .header(DefaultHttpRequestComposer.HEADER_APOLLO_OPERATION_ID, operation.id())
                .header(DefaultHttpRequestComposer.HEADER_APOLLO_OPERATION_NAME, operation.name())
                .post(RequestBody.create(JSON, body.readUtf8()))
                .build()
            val (code, text) = try {
                // use closes the response. A missing body becomes an empty string.
                httpClient.newCall(request).execute().use { response ->
                    response.code() to response.body()?.string().orEmpty()
                }
            } catch (e: IOException) {
                Log.e(TAG, "${operation.name()} failed: ${e.message}")
                throw ApolloNetworkException("Failed to execute GraphQL http network request", e)
            }
            // Only 200 to 299 inclusive pass; for example, 304 or 401 throws here before any
            // parsing.
            if (code !in 200..299) {
                throw ApolloHttpException(code, emptyList(), null, "Http request failed with status code `$code`")
            }
            try {
                operation.parseJsonResponse(text)
            } catch (e: ApolloException) {
                throw e
            } catch (e: Exception) {
                throw ApolloParseException("Failed to parse GraphQL http network response", e)
            }
        }

    companion object {
        private const val TAG = "nf_GraphQLClient"
        private val JSON: MediaType = MediaType.get("application/json; charset=utf-8")
    }
}
