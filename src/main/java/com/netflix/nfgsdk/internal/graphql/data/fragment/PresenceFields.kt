/*
 * Holds one fragment's optional presence, which may carry an error, a summary with a counter, and
 * an untyped extra value. A present Counter always has an Int value.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment
import com.netflix.nfgsdk.internal.graphql.data.type.ApiError

public data class PresenceFields(
  public val presence: Presence?,
) : Fragment.Data {
  public data class Presence(
    public val error: ApiError?,
    public val summary: Summary?,
    public val extra: Any?,
  ) {
    public companion object {
      public const val VERSION: Int = 8
    }
  }

  public data class Summary(
    public val counter: Counter?,
  )

  public data class Counter(
    public val value: Int,
    public val label: String?,
  )
}
