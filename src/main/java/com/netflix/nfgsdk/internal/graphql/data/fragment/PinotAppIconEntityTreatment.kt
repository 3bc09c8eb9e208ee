/*
 * Immutable data classes that hold one GraphQL fragment's selection: an optional entity with
 * details and an event, a press action with its tracking, and optional artwork with a URL and
 * image info. The nested types follow the nesting of the response, and nullability is set per
 * field.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment
import com.netflix.nfgsdk.internal.graphql.data.type.EntityKind

public data class PinotAppIconEntityTreatment(
  public val unifiedEntity: UnifiedEntity?,
  public val onPress: OnPress?,
  public val contextualArtwork: ContextualArtwork?,
) : Fragment.Data {
  public data class UnifiedEntity(
    public val typename: String,
    public val details: Details?,
    public val event: EntityEvent?,
  ) {
    public companion object {
      public const val VERSION: Int = 8
    }
  }

  public data class Details(
    public val id: Int,
    public val kind: EntityKind,
    public val name: String,
    public val label: String?,
    public val items: List<Item>?,
  ) {
    public companion object {
      public const val VERSION: Int = 8
    }
  }

  /**
   * All three fields are nullable, so an item may carry any subset of id, name and enabled, and
   * readers must check each one.
   */
  public data class Item(
    public val id: Int?,
    public val name: String?,
    public val enabled: Boolean?,
  )

  public data class OnPress(
    public val actionName: String,
    public val metricsBuilder: PressTracking,
  )

  public data class ContextualArtwork(
    public val artwork: Artwork?,
  )

  public data class Artwork(
    public val url: String,
    public val info: ArtworkImageInfo,
  )
}
