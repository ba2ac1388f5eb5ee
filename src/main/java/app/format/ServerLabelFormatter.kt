package app.format

import io.tools.models.api.SessionServerItem

/**
 * The label of a session's server: its country, then its city unless showCity is false, then the
 * country code in brackets when withCode is true. No server yet gives "Optimal location".
 */
object ServerLabelFormatter {
    @JvmStatic
    @JvmOverloads
    fun format(item: SessionServerItem?, showCity: Boolean = true, withCode: Boolean = false): String {
        if (item == null) {
            return "Optimal location"
        }
        val location = item.location
        var label = location.country.name
        if (showCity && location.city.name.isNotEmpty()) {
            label += ", " + location.city.name
        }
        if (withCode && location.country.code.isNotEmpty()) {
            label += " (" + location.country.code + ")"
        }
        return label
    }
}
