package com.netflix.mediaclient.service.user

/**
 * Size of the profile images requested at login.
 */
enum class ProfileImageSize {
    SIZE_320
}
