package com.netflix.depp.impl.pinot.model

/**
 * An entity shown in a section of a server-driven page.
 */
interface ServerElementEntityData
