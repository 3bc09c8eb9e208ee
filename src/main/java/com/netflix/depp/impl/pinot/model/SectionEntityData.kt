package com.netflix.depp.impl.pinot.model

import com.netflix.nfgsdk.internal.graphql.data.fragment.PinotAppIconEntityTreatment

/**
 * Entities built from a list section's fragment items.
 */
sealed interface SectionEntityData : ServerElementEntityData {
    /**
     * The entity's treatment, its index in the section's entity list and the section it belongs to.
     */
    data class AppIconEntity(
        val entity: PinotAppIconEntityTreatment,
        val index: Int,
        val section: EntityListSection,
    ) : SectionEntityData
}
