/*
 * Defines a GraphQL query operation for a game detail page on Apollo's Query interface. Five
 * argument values are written out through serializeVariables, and the response is read by the
 * adapter into Data, which holds a nullable list of Game, each with a Details made of fragment
 * objects. rootField describes the selection tree under a root field named "data". The query text
 * is not held here because document() throws, so only id() and name() identify the operation.
 * Equality and hashing cover every argument, so two queries built with the same values compare
 * equal.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.PinotGameDetailPageAdapters
import com.netflix.nfgsdk.internal.graphql.data.adapter.PinotGameDetailPageSerializer
import com.netflix.nfgsdk.internal.graphql.data.selections.PageSelections
import com.netflix.nfgsdk.internal.graphql.data.fragment.Banner
import com.netflix.nfgsdk.internal.graphql.data.fragment.Boxart
import com.netflix.nfgsdk.internal.graphql.data.fragment.Hero
import com.netflix.nfgsdk.internal.graphql.data.fragment.Logo
import com.netflix.nfgsdk.internal.graphql.data.fragment.Rating
import com.netflix.nfgsdk.internal.graphql.data.fragment.Trailer
import com.netflix.nfgsdk.internal.graphql.data.type.FilterInput
import com.netflix.nfgsdk.internal.graphql.data.type.RootType

/**
 * All five arguments are read-only vals, so equals and hashCode stay stable for the life of an
 * instance.
 */
class PinotGameDetailPageQuery(
  val first: Int,
  val platform: FilterInput,
  val region: FilterInput,
  val genre: FilterInput,
  val status: FilterInput
) : Query<PinotGameDetailPageQuery.Data> {
  /**
   * This always throws IllegalStateException, so any caller that asks for the query text fails at
   * this point.
   */
  override fun document(): String {
    // no document recorded
    throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
  }

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The whole query object is handed to PinotGameDetailPageSerializer, which writes every
    // variable, rather than this method writing each field itself.
    PinotGameDetailPageSerializer.serialize(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the Data adapter so that it reads a JSON object, and the shape it reads must match
   * the selections that rootField declares.
   */
  override fun adapter(): Adapter<Data> = PinotGameDetailPageAdapters.Data.obj()

  override fun rootField(): CompiledField {
    // The root is a field named "data" of RootType, and its child selections come from
    // PageSelections.list().
    return CompiledField.Builder(
      name = "data",
      type = RootType.type
    )
    .selections(PageSelections.list())
    .build()}

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PinotGameDetailPageQuery) return false
    if (this.first != other.first) return false
    if (this.platform != other.platform) return false
    if (this.region != other.region) return false
    if (this.genre != other.genre) return false
    if (this.status != other.status) return false
    return true
  }

  /**
   * Each field's hash is folded in with a multiplier of 31, so the order of the fields matters.
   * Int overflow wraps silently, which does no harm to a hash.
   */
  override fun hashCode(): Int {
    var result = first.hashCode()
    result = result * 31 + platform.hashCode()
    result = result * 31 + region.hashCode()
    result = result * 31 + genre.hashCode()
    result = result * 31 + status.hashCode()
    return result
  }

  override fun toString(): String =
      "PinotGameDetailPageQuery(putMetric=$first, diff=$platform, set=$region, getMetric=$genre, CompositeMetrics=$status)"

  /**
   * This is a fixed value that ignores the arguments, so every instance returns the same id.
   */
  override fun id(): String = "3594e0a1-ed46-4d75-8fce-2fb89d4236ae"

  override fun name(): String = "pinotGameDetailPage"

  /**
   * games may be null, and null is not the same as an empty list: hashCode gives 0 for null but 1
   * for an empty list, and equals tells the two apart.
   */
  class Data(
      val games: List<Game>?
  ) : Query.Data {
      override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other !is Data) return false
          if (this.games != other.games) return false
          return true
      }

      override fun hashCode(): Int = games?.hashCode() ?: 0

      override fun toString(): String = "Data(games=$games)"

      companion object {
          const val VERSION: Int = 8}
  }

  /**
   * id, name and details are non-null, so an entry must carry all three.
   */
  class Game(
      val id: String,
      val name: String,
      val details: Details
  ) {
      override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other !is Game) return false
          if (this.id != other.id) return false
          if (this.name != other.name) return false
          if (this.details != other.details) return false
          return true
      }

      override fun hashCode(): Int {
          var result = id.hashCode()
          result = result * 31 + name.hashCode()
          result = result * 31 + details.hashCode()
          return result
      }

      override fun toString(): String = "Game(set=$id, CompositeMetrics=$name, getMetric=$details)"

      companion object {
          const val VERSION: Int = 8}
  }

  /**
   * typename takes part in equality, so two Details with identical fragments but different
   * typename values are unequal.
   */
  class Details(
      val typename: String,
      val boxart: Boxart,
      val banner: Banner,
      val logo: Logo,
      val hero: Hero,
      val trailer: Trailer,
      val rating: Rating
  ) {
      override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other !is Details) return false
          if (this.typename != other.typename) return false
          if (this.boxart != other.boxart) return false
          if (this.banner != other.banner) return false
          if (this.logo != other.logo) return false
          if (this.hero != other.hero) return false
          if (this.trailer != other.trailer) return false
          if (this.rating != other.rating) return false
          return true
      }

      override fun hashCode(): Int {
          var result = typename.hashCode()
          result = result * 31 + boxart.hashCode()
          result = result * 31 + banner.hashCode()
          result = result * 31 + logo.hashCode()
          result = result * 31 + hero.hashCode()
          result = result * 31 + trailer.hashCode()
          result = result * 31 + rating.hashCode()
          return result
      }

      override fun toString(): String =
          "Details(typename=$typename, boxart=$boxart, banner=$banner, logo=$logo, hero=$hero, trailer=$trailer, rating=$rating)"

      companion object {
          const val VERSION: Int = 8}
  }
  /**
   * This empty companion lets extension members be declared on PinotGameDetailPageQuery.Companion.
   */
  companion object
}
