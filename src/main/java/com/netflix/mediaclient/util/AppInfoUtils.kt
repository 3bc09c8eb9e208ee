package com.netflix.mediaclient.util

import android.content.Context
import android.content.pm.PackageInfo

/**
 * Version and install facts of the hosting app and of this SDK.
 */
object AppInfoUtils {
    /** Version of this SDK, sent with requests that the server tailors to the SDK. */
    fun getSdkVersion(): String = "1.0.0"

    /** The hosting app's version name, or "" when the package manager does not give one. */
    fun getAppVersion(context: Context): String = packageInfo(context)?.versionName.orEmpty()

    /** When the hosting app was first installed, in ms since the epoch; 0 if unknown. */
    fun getInstallTime(context: Context): Long = packageInfo(context)?.firstInstallTime ?: 0L

    /** When the hosting app was last installed or updated, in ms since the epoch; 0 if unknown. */
    fun getUpdateTime(context: Context): Long = packageInfo(context)?.lastUpdateTime ?: 0L

    private fun packageInfo(context: Context): PackageInfo? =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
}
