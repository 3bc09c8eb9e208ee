package com.netflix.mediaclient.service.user

/**
 * Size of the profile images requested at login.
 */
enum class getLatestDiff {
    SIZE_320
}
