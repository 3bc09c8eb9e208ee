/*
 * Subclasses supply the operation and the two hooks, and call send to run it. send serializes the
 * operation into a GraphQL POST body and passes it as JSON through the channel. Each answer from
 * the channel leads to exactly one of onData or onError. A reply is parsed against the same
 * operation that was sent, so its data has the operation's own type.
 */
package com.netflix.mediaclient.service.user.a

import android.content.Context
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.http.DefaultHttpRequestComposer
import com.apollographql.apollo3.api.parseJsonResponse
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.android.app.StatusCode
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel
import org.json.JSONObject

/**
 * Sends one GraphQL operation through the secure-message request channel, to its GraphQL path,
 * and hands on the parsed data or the failure's status. Answers arrive on the main thread.
 */
abstract class MslGraphQLFetcher<D : Operation.Data>(
    protected val context: Context,
    private val channel: MslRequestChannel,
    private val operation: Operation<D>
) {
    protected abstract fun onData(data: D)

    protected abstract fun onError(status: Status)

    protected fun send() {
        val body = okio.Buffer()
        // The composed body is buffered and read back as UTF-8, so the channel receives it as a
        // JSONObject rather than as a stream.
        DefaultHttpRequestComposer.buildPostBody(operation, CustomScalarAdapters.Empty, true, null).writeTo(body)
        Log.d(TAG, "sending ${operation.name()} for ${context.packageName}")
        channel.send(GRAPHQL_PATH, JSONObject(body.readUtf8()), object : MslRequestChannel.Callback {
            override fun onResponse(response: JSONObject) {
                val parsed = try {
                    // Apollo's parser reads the reply as a string. Any exception here, not only a
                    // JSON error, becomes RESPONSE_PARSE_ERROR.
                    operation.parseJsonResponse(response.toString(), CustomScalarAdapters.Empty)
                } catch (e: Exception) {
                    Log.e(TAG, "${operation.name()}: response did not parse: ${e.message}")
                    onError(Status(StatusCode.RESPONSE_PARSE_ERROR, e.message))
                    return
                }
                val data = parsed.data
                // Partial data counts as failure: a reply with both data and a non-empty errors
                // list goes to onError with the first error's message. That message is null when
                // there are no errors but data is null.
                if (data != null && parsed.errors.isNullOrEmpty()) {
                    onData(data)
                } else {
                    onError(Status(StatusCode.SERVER_ERROR, parsed.errors?.firstOrNull()?.message))
                }
            }

            override fun onFailure(status: Status) {
                onError(status)
            }
        })
    }

    companion object {
        private const val TAG = "nf_msl_graphql"

        /** The path of the secure-message endpoint that takes GraphQL operations. */
        const val GRAPHQL_PATH = "/graphql"
    }
}
