package com.netflix.nfgsdk.internal.network

import com.netflix.nfgsdk.internal.api.StatusCode

/**
 * Status of a network request's result: the API layer's status codes.
 */
typealias ResultStatus = StatusCode
