/*
 * Plain holder for a city's name and code, both defaulting empty.
 */
package io.tools.models.api

data class City(
        val name: String = "",

        val code: String = ""
)
