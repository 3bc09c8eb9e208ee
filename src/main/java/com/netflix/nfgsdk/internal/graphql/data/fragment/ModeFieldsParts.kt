package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment

/*
 * The nested fragments ModeFields holds; each is known by the type it was read as.
 */

/** A field collector of a signup mode. */
data class MetricsCollector(val __typename: String) : Fragment.Data

/** A value sample of a signup mode. */
data class MetricSample(val __typename: String) : Fragment.Data

/** The initial value of a signup mode's field. */
data class MetricInitializer(val __typename: String) : Fragment.Data

/** An event reporter of a signup mode. */
data class EventReporter(val __typename: String) : Fragment.Data
