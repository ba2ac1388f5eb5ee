/*
 * Applies each animated colour frame as a tint. Every view in tintView.tintTargets gets it as its
 * background tint, then the map image's tint is posted through runOnMainThread. animatedValue must
 * be an Int colour.
 */
package app.ui.status

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.widget.ImageView
import app.ui.runOnMainThread
import io.tools.next.R

class TintAnimationListener(
    val tintView: ConnectionTintView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator): Unit =
        tintView.tintTargets.forEach { view ->
            view.backgroundTintList =
                ColorStateList.valueOf(animation.animatedValue as Int)
        }.also {
            runOnMainThread {
                (tintView.findView(R.id.map) as ImageView)
                    .imageTintList =
                        ColorStateList.valueOf(animation.animatedValue as Int)
            }
        }
}
