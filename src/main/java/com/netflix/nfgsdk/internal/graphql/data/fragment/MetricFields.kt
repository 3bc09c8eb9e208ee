package com.netflix.nfgsdk.internal.graphql.data.fragment

/**
 * The account fields a successful login returns: the same fragment as AccountFields.
 */
typealias MetricFields = AccountFields
