package com.netflix.nfgsdk.internal.webview.token

import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.api.login.CreateAutoLoginToken
import com.netflix.nfgsdk.internal.graphql.data.type.AutoLoginTokenInput
import com.netflix.nfgsdk.internal.graphql.data.type.GameId
import com.netflix.nfgsdk.internal.network.ResultStatus

/**
 * Asks the API for a token that signs the current user in to a web surface of [gameId].
 */
class AutoLoginTokenRequest(
    private val userAgent: UserAgent,
    private val gameId: GameId,
) {
    data class Result(val status: ResultStatus, val token: String?)

    suspend fun execute(): Result =
        CreateAutoLoginToken(userAgent, AutoLoginTokenInput(gameId)).createToken().let { Result(it.error, it.token) }
}
