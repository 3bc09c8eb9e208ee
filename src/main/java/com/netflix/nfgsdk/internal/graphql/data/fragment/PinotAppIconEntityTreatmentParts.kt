package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment

/*
 * The nested fragments PinotAppIconEntityTreatment holds; each is known by the type it was read as.
 */

/** The event logged for an entity. */
data class EntityEvent(val __typename: String) : Fragment.Data

/** The tracking that an icon press reports with. */
data class PressTracking(val __typename: String) : Fragment.Data

/** The artwork's image details. */
data class ArtworkImageInfo(val __typename: String) : Fragment.Data
