package rating

import android.content.Context
import io.tools.common.CounterType

object RatingLauncher {

    /**
     * Adds by to the float counter stored in "Prefs" under the counter's name.
     */
    @JvmStatic
    @JvmOverloads
    fun increment(ctx: Context, counter: CounterType, by: Float = 1f) {
        val prefs = ctx.getSharedPreferences("Prefs", Context.MODE_PRIVATE)
        // A missing key starts from initial, so the first increment of rating_show_pow stores 2.
        val current = prefs.getFloat(counter.name, counter.initial)
        prefs.edit().putFloat(counter.name, current + by).apply()
    }
}
