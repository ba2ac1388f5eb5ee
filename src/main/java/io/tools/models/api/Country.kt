/*
 * Plain holder for a country's name and code, both defaulting empty.
 */
package io.tools.models.api

data class Country(
        val name: String = "",

        val code: String = ""
)
