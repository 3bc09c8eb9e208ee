/*
 * Writes the menu page query's variables and reads its response: a nullable page plus a nullable
 * list of items, each with a title and an optional label. The page is polymorphic. It is read once
 * for __typename and id, the buffered reader is rewound, and the MenuPageFields fragment is read
 * only when the typename matches PinotMenuPage. Writing reverses this by emitting PinotMenuPage
 * when fields are present and PinotPage otherwise, so only menu pages carry their fields through a
 * round trip.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.netflix.nfgsdk.internal.graphql.data.MenuPageQuery
import com.netflix.nfgsdk.internal.graphql.data.fragment.MenuPageFields
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.MenuPageContext_InputAdapter
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.MenuSectionInput_InputAdapter

object MenuPageQueryVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MenuPageQuery) {
        writer.name("pageContext")
        // pageContext is the only object variable allowed to be null and is then written as JSON
        // null; header and footer below are written as required objects.
        MenuPageContext_InputAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.pageContext)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("offset")
        IntAdapter.toJson(writer, customScalarAdapters, value.offset)
        writer.name("cursor")
        // The cursor and the three filters use NullableStringAdapter, so a null value is written
        // as an explicit JSON null rather than being left out.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.cursor)
        writer.name("nameFilter")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.nameFilter)
        writer.name("typeFilter")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.typeFilter)
        writer.name("stateFilter")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.stateFilter)
        writer.name("header")
        MenuSectionInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.header)
        writer.name("footer")
        MenuSectionInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.footer)
    }
}

object MenuPageQueryResponseAdapter {
    /**
     * This typename decides whether the page's menu fields are present, both in Page.fromJson and
     * in Page.toJson.
     */
    const val MENU_PAGE = "PinotMenuPage"

    object Data : Adapter<MenuPageQuery.Data> {
        private val NAMES = listOf("page", "items")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MenuPageQuery.Data {
            var page: MenuPageQuery.Page? = null
            var items: List<MenuPageQuery.Item>? = null
            while (true) {
                // Keys outside NAMES are skipped; a missing page or items key leaves that value
                // null in the Data built when the object ends.
                when (reader.selectName(NAMES)) {
                    // The page is buffered with obj(true) because Page.fromJson rewinds the reader
                    // to read the fragment over the same object.
                    0 -> page = Page.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    // items is a nullable list of non-null items, so a JSON null inside the list
                    // is handed straight to Item's object adapter.
                    1 -> items = Item.obj().list().nullable().fromJson(reader, customScalarAdapters)
                    else -> return MenuPageQuery.Data(page, items)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MenuPageQuery.Data) {
            writer.name("page")
            // Writes the same buffered, nullable page adapter used for reading, followed by the
            // item list.
            Page.obj(true).nullable().toJson(writer, customScalarAdapters, value.page)
            writer.name("items")
            Item.obj().list().nullable().toJson(writer, customScalarAdapters, value.items)
        }
    }

    /** The page: its id and, when it is a menu page, the menu page fields. */
    object Page : Adapter<MenuPageQuery.Page> {
        /**
         * Only __typename and id are taken in the first pass; every other key is left for the
         * fragment pass.
         */
        private val NAMES = listOf("__typename", "id")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MenuPageQuery.Page {
            var typename: String? = null
            var id: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // A page without __typename fails here with an IllegalStateException, before id is
            // checked.
            checkNotNull(typename) { "__typename was not found" }
            // rewind goes back to the start of the buffered page object, so MenuPageFields sees
            // every key again, including those the first loop skipped.
            reader.rewind()
            // For example, typename "PinotMenuPage" makes the check true and reads the fields,
            // while "PinotPage" gives null fields.
            val fields = if (possibleTypes(MENU_PAGE).evaluate(customScalarAdapters.variables(), typename)) {
                MenuPageFields.ResponseAdapter.fromJson(reader, customScalarAdapters)
            } else {
                null
            }
            // A page with no id makes id!! throw a NullPointerException.
            return MenuPageQuery.Page(id!!, fields)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MenuPageQuery.Page) {
            writer.name("__typename")
            // Page stores no typename, so the written one is derived from whether fields exist.
            StringAdapter.toJson(writer, customScalarAdapters, if (value.fields != null) MENU_PAGE else "PinotPage")
            writer.name("id")
            StringAdapter.toJson(writer, customScalarAdapters, value.id)
            // The fragment's fields go into the same object right after id, with no key of their
            // own.
            value.fields?.let { MenuPageFields.ResponseAdapter.toJson(writer, customScalarAdapters, it) }
        }
    }

    object Item : Adapter<MenuPageQuery.Item> {
        private val NAMES = listOf("title", "label")

        /**
         * title is required and throws through title!! when absent; a missing or null label stays
         * null.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MenuPageQuery.Item {
            var title: String? = null
            var label: MenuPageQuery.Label? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> label = Label.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> return MenuPageQuery.Item(title!!, label)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MenuPageQuery.Item) {
            writer.name("title")
            StringAdapter.toJson(writer, customScalarAdapters, value.title)
            writer.name("label")
            // The label goes through the same nullable object adapter used by fromJson.
            Label.obj().nullable().toJson(writer, customScalarAdapters, value.label)
        }
    }

    /**
     * A label is an object with one nullable string field named value.
     */
    private val Label = OneFieldAdapter("value", NullableStringAdapter, MenuPageQuery::Label) { it.value }
}
