package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.Optional

/**
 * Timing metric sent along with a login; each field left Absent is not sent.
 */
public data class MetricsInput(
  public val token: Optional<String?> = Optional.Absent,
  public val label: Optional<String?> = Optional.Absent,
  public val durationMs: Optional<Int?> = Optional.Absent,
)
