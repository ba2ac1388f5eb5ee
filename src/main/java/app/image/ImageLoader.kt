package app.image

import android.app.Activity
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import io.tools.models.api.TargetModel
import io.tools.next.R

/**
 * Shows a category's icon: the bundled drawable named by its packedName, or the world icon as a
 * placeholder when the icon is not packed or no such drawable is bundled.
 */
object ImageLoader {
    @JvmStatic
    fun load(activity: Activity, target: TargetModel, into: ImageView) {
        val icon = target.icon
        val resId = if (icon.isPacked && icon.packedName.isNotEmpty()) {
            // getIdentifier returns 0 (ID_NULL) when no drawable has that name, and the world icon
            // is shown instead.
            activity.resources.getIdentifier(icon.packedName, "drawable", activity.packageName)
        } else {
            ResourcesCompat.ID_NULL
        }
        into.setImageResource(if (resId != ResourcesCompat.ID_NULL) resId else R.drawable.ic_world)
    }
}
