package com.netflix.mediaclient.ui.kids

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Kids mode is enabled when the app's [android.content.pm.ApplicationInfo.metaData]
 * sets the kids-directed flag to true, or when the override is set.
 */
class KidsConfigImpl(
    private val context: Context
) : KidsConfig {

    /**
     * Read once, on the first access to isKidsModeEnabled, then cached for this instance. Null when
     * the app declares no meta-data.
     */
    private val metaData: Bundle? by lazy {
        (context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ))
            .metaData
    }

    /**
     * the metaData flag or the override
     */
    override val isKidsModeEnabled: Boolean
        get() = metaData?.getBoolean("com.netflix.nfgsdk.ngpKidsDirected", false) == true || isKidsModeEnabledOverride

    /**
     * Shared by all instances; true forces kids mode on, while false leaves the metadata flag to
     * decide.
     */
    companion object {
        /**
         * A static value that forces kids mode on
         */
        var isKidsModeEnabledOverride = false
    }

}
