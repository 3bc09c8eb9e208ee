/*
 * Holds the menu page's optional title and subtitle, the selections asking for them and an adapter
 * that reads and writes them inside the enclosing object. Both fields are nullable throughout, so
 * a missing field leaves null rather than throwing.
 */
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

/** The header of the in-game menu page. */
data class MenuPageFields(
    val title: String?,
    val subtitle: String?,
) : Fragment.Data {
    /**
     * Neither selection carries notNull, matching the nullable constructor parameters.
     */
    companion object {
        @JvmField
        val selections: List<CompiledSelection> = listOf(
            CompiledField.Builder("title", StringScalarType.type()).build(),
            CompiledField.Builder("subtitle", StringScalarType.type()).build(),
        )
    }

    /** Reads and writes the fragment's fields inside the enclosing object. */
    object ResponseAdapter : Adapter<MenuPageFields> {
        /**
         * Index 0 maps to title and index 1 to subtitle in fromJson.
         */
        private val NAMES = listOf("title", "subtitle")

        /**
         * There is no !! here, unlike the other fragment adapters: when the listed names run out,
         * any field not seen stays null.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MenuPageFields {
            var title: String? = null
            var subtitle: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> subtitle = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return MenuPageFields(title, subtitle)
                }
            }
        }

        /**
         * Writes both names in order, with null for an absent value.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MenuPageFields) {
            writer.name("title")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
            writer.name("subtitle")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.subtitle)
        }
    }
}
