/*
 * Animates the tint of the status views and the map image when updateStatus gets a new connection
 * state. tintColor remembers the colour last animated to, so each animation starts from there. For
 * Ready, Disconnected and Connecting it animates to the disconnect colour. For the states at
 * ordinals 2 and 3 it then animates on to the connect or failed colour. Callers add the views to
 * tintTargets themselves.
 */
package app.ui.status

import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.ColorStateList
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import io.tools.fragments.main.ConnectionState
import io.tools.next.R

/**
 * Animates the tint of the connection status views
 */
class ConnectionTintView(
    private val activity: Activity,
    private val rootView: View
) {

    /**
     * Start colour for the first animation.
     */
    private var tintColor: Int = ContextCompat.getColor(activity, R.color.disconnect_color)
    /**
     * Each view added here has its background tint animated; the map image is tinted separately
     * through its id.
     */
    val tintTargets = mutableListOf<ImageView>()

    fun updateStatus(state: ConnectionState) {
        when (state) {
            ConnectionState.Ready,
            ConnectionState.Disconnected,
            ConnectionState.Connecting -> {
                val animator = ValueAnimator.ofArgb(tintColor, ContextCompat.getColor(activity, R.color.disconnect_color))
                animator.duration = 250
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.start()
                animator.addUpdateListener {
                    tintTargets.forEach { target ->
                        target.backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int)
                    }

                    // A missing map view makes the assignment throw; runSafely drops that, so the
                    // other targets still animate on later frames.
                    runSafely {
                        rootView.findViewById<ImageView>(R.id.map)
                            .imageTintList = ColorStateList.valueOf(it.animatedValue as Int)
                    }
                }

                tintColor = ContextCompat.getColor(activity, R.color.disconnect_color)
            }

            else -> {}
        }

        // Only the states at ordinal 2 and 3 animate on to a colour of their own
        val colorId: Int = when (state.ordinal) {
            2 -> R.color.connect_color

            3 -> R.color.failed_color

            else -> {
                // Any other ordinal stops here, after the reset above if it applied.
                return
            }
        }

        val toColor = ContextCompat.getColor(activity, colorId)
        val animation = ValueAnimator.ofArgb(tintColor, toColor)
        animation.duration = 250
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.addUpdateListener { valueAnimator ->
            tintTargets.forEach { target ->
                target.backgroundTintList = ColorStateList.valueOf(valueAnimator.animatedValue as Int)
            }

            runSafely {
                rootView.findViewById<ImageView>(R.id.map)
                    .imageTintList = ColorStateList.valueOf(valueAnimator.animatedValue as Int)
            }
        }
        animation.start()
        // This is stored as soon as the animation starts, not when it ends, so a quick next change
        // starts from this target colour rather than the colour on screen.
        tintColor = toColor
    }

    fun findView(id: Int): View? = rootView.findViewById<View>(id)

}

/**
 * Runs block and drops any exception it throws.
 */
fun runSafely(block: () -> Unit) {
    // The Result from runCatching is ignored, so both the value and any failure are discarded.
    runCatching(block)
}
