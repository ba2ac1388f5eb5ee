/*
 * Icon data: a packed flag, a URL and a packed name.
 */
package io.tools.models.api

data class Icon(val isPacked: Boolean, val url: String = "", val packedName: String = "")
