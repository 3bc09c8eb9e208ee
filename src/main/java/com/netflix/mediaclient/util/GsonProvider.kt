package com.netflix.mediaclient.util

import com.google.gson.Gson

/**
 * The shared Gson instance that cached responses are written and read with.
 */
object GsonProvider {
    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson
}
