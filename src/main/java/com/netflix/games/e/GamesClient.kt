package com.netflix.games.e

import android.os.Handler
import android.os.Looper
import com.netflix.games.Callback
import com.netflix.games.NetflixResult

/**
 * The games client's side towards the game: results of the SDK's asynchronous calls are handed to
 * the game's callbacks on the main thread.
 */
class GamesClient(private val mainHandler: Handler = Handler(Looper.getMainLooper())) {
    fun <T> deliver(callback: Callback<T>, result: NetflixResult<T>) {
        mainHandler.post { callback.onResult(result) }
    }
}
