package app.format

import io.tools.models.api.Location
import io.tools.models.api.Server
import io.tools.models.api.SessionServerItem

/**
 * The label of a session's server: its country, then its city unless showCity is false, then the
 * country code in brackets when withCode is true. No server yet gives "Optimal location".
 */
object ServerLabelFormatter {
    @JvmStatic
    @JvmOverloads
    fun format(item: SessionServerItem?, showCity: Boolean = true, withCode: Boolean = false): String =
        label(item?.location, showCity, withCode)

    /** The same label for a server chosen in a category, before a session hands it out. */
    fun format(server: Server, showCity: Boolean): String = label(server.location, showCity, false)

    /**
     * With country "Germany", city "Berlin", code "DE" and both flags on, this gives "Germany,
     * Berlin (DE)". An empty city or code is left out together with its separator.
     */
    private fun label(location: Location?, showCity: Boolean, withCode: Boolean): String {
        if (location == null) {
            return "Optimal location"
        }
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
