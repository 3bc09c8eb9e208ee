package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.Optional

/**
 * Client facts the server allocates synthetic tests from.
 */
public data class SyntheticAllocationInput(
  public val appVersion: Optional<String?> = Optional.Absent,
  public val installStatus: Optional<InstallStatus?> = Optional.Absent,
  public val osVersion: Optional<String?> = Optional.Absent,
  public val sdkVersion: Optional<String?> = Optional.Absent,
)
