package com.netflix.mediaclient.service.user.a

/**
 * The credentials a custom login signs in with; no login form fills them yet, so a custom login
 * carries none.
 */
class CustomLoginCredentials
