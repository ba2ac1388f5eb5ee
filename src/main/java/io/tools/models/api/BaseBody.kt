/*
 * Generic API response wrapper with message, code, success flag, typed payload.
 */
package io.tools.models.api

data class BaseBody<T>(val msg: String = "", val code: Int = 0, val success: Boolean = false, val data: T)
