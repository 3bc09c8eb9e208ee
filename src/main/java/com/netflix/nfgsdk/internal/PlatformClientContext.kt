package com.netflix.nfgsdk.internal

import android.content.Context
import com.netflix.mediaclient.ui.api.SdkUiApi
import com.netflix.nfgsdk.internal.i.PlatformStorage

/**
 * What the SDK's parts share about the app they run in: its context, the UI the SDK drives and
 * the SDK's storage.
 */
class PlatformClientContext(
    val context: Context,
    val sdkUiApi: SdkUiApi,
    private val storage: PlatformStorage
) {
    /** The SDK's storage. */
    fun storage(): PlatformStorage = storage
}
