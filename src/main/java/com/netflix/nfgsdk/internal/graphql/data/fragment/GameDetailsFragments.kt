package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Fragment
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/** The game's box art image. */
data class Boxart(val boxartUrl: String?) : Fragment.Data

/** The game's banner image. */
data class Banner(val bannerUrl: String?) : Fragment.Data

/** The game's logo image. */
data class Logo(val logoUrl: String?) : Fragment.Data

/** The game's hero image. */
data class Hero(val heroUrl: String?) : Fragment.Data

/** The game's trailer video. */
data class Trailer(val trailerUrl: String?) : Fragment.Data

/** The game's maturity rating. */
data class Rating(val maturityRating: String?) : Fragment.Data

/** Reads and writes a game details fragment of one nullable string field inside the enclosing object. */
class StringFieldFragmentAdapter<T>(
    private val field: String,
    private val make: (String?) -> T,
    private val get: (T) -> String?,
) : Adapter<T> {
    private val names = listOf(field)

    val selection: CompiledSelection = CompiledField.Builder(field, StringScalarType.type()).build()

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): T {
        var value: String? = null
        while (reader.selectName(names) == 0) {
            value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        }
        return make(value)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: T) {
        writer.name(field)
        NullableStringAdapter.toJson(writer, customScalarAdapters, get(value))
    }
}

/** The adapters of the game details fragments, in the order the details hold them. */
object GameDetailsFragments {
    val boxart = StringFieldFragmentAdapter("boxartUrl", ::Boxart) { it.boxartUrl }
    val banner = StringFieldFragmentAdapter("bannerUrl", ::Banner) { it.bannerUrl }
    val logo = StringFieldFragmentAdapter("logoUrl", ::Logo) { it.logoUrl }
    val hero = StringFieldFragmentAdapter("heroUrl", ::Hero) { it.heroUrl }
    val trailer = StringFieldFragmentAdapter("trailerUrl", ::Trailer) { it.trailerUrl }
    val rating = StringFieldFragmentAdapter("maturityRating", ::Rating) { it.maturityRating }

    val selections: List<CompiledSelection> = listOf(boxart, banner, logo, hero, trailer, rating).map { it.selection }
}
