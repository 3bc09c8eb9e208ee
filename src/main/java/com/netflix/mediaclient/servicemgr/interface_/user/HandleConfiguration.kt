/*
 * Length bounds and a pattern for handles, which default to not required.
 */
package com.netflix.mediaclient.servicemgr.interface_.user

data class HandleConfiguration(
  val minLength: Int,
  val maxLength: Int,
  val pattern: String,
  val isHandleRequired: Boolean = false
)
