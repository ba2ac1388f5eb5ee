/*
 * Renders the main screen's connection status: the layers of the connect button, the timer, the
 * traffic counters, the status text and the selected location. The init block starts a looping
 * arrow animation and subscribes to AppScope.connectionState. Each state change is applied on the
 * main thread and is also passed to ConnectionTintView. The StatusViewBase overrides post their UI
 * writes through runOnMainThread as well. Most views are looked up by id in rootView on every
 * call, not cached.
 */
package app.ui.status

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.format.Formatter
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.connector.ConnectorData
import app.connector.ConnectorManager
import app.format.ServerLabelFormatter
import app.image.ImageLoader
import app.ui.main.MainViewModel
import app.ui.runOnMainThread
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setVisible
import com.facebook.shimmer.ShimmerFrameLayout
import events.AppScope
import io.tools.fragments.main.ConnectionState
import io.tools.interfaces.LoadMode
import io.tools.next.R

class MainStatusView(
    val context: Context,
    viewModel: MainViewModel,
    val rootView: View,
    val layout: ConstraintLayout
) : StatusViewBase() {

    /**
     * Receives every connection state so it can recolour its views.
     */
    var tintView = ConnectionTintView(viewModel.activity, layout)

    init {
        // timerView is a field of the base class, and it is looked up in layout rather than
        // rootView.
        timerView = layout.findViewById(R.id.timer)

        // Moves the arrow 4 px down and back: 1000 ms each way, reversing forever, so one full
        // bounce takes 2000 ms.
        rootView.findViewById<ShimmerFrameLayout>(R.id.server_arrow)
            .startAnimation(
                TranslateAnimation(0f, 0f, 0f, 4f).apply {
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.REVERSE
                    duration = 1000L
                }
            )

        // The observer ignores the callback's second argument.
        AppScope.connectionState.observe(viewModel.owner) { state, _ ->
            runOnMainThread {
                tintView.updateStatus(state)

                // Pulses the view between 100% and 103% of its size around its own centre, 400 ms
                // each way. The animation is built on every update but started only in the Failed
                // branch.
                val failAnim = ScaleAnimation(
                    1f, 1.03f, 1f, 1.03f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.REVERSE
                    duration = 400L
                }

                // Every state except Connected hides the front frame, the timer and the counters,
                // and shows the status text. updateTraffic with zeros makes both counters read the
                // formatted size of 0 bytes.
                if (state != ConnectionState.Connected) {
                    rootView.findViewById<ImageView>(R.id.connectBtnFrontFrame)
                        .setInvisible()

                    timerView?.setInvisible()
                    rootView.findViewById<ConstraintLayout>(R.id.counters_parent)
                        .setInvisible()

                    rootView.findViewById<TextView>(R.id.statusTxt)
                        .setVisible()

                    updateTraffic(0, 0, 0, 0)
                }

                // The switch is hidden in every state except Ready and Disconnected, which show it
                // again further down.
                if (state !in listOf(ConnectionState.Ready, ConnectionState.Disconnected)) {
                    rootView.findViewById<ShimmerFrameLayout>(R.id.connectBtnSwitch)
                        .setGone()
                }

                when (state) {
                    ConnectionState.Connecting -> {
                        rootView.findViewById<ProgressBar>(R.id.connectBtnLoading)
                            .setVisible()

                        rootView.findViewById<CardView>(R.id.connectBtnPause)
                            .setVisible()

                        rootView.findViewById<ImageView>(R.id.connectBtnFailed).setGone()
                    }

                    // Connected swaps in the green front image and shows the counters, the timer
                    // and the pause button.
                    ConnectionState.Connected -> {
                        rootView.findViewById<ImageView>(R.id.connectBtnFrontFrame)
                            .setImageResource(R.drawable.fal_cnbtn_green_front)

                        rootView.findViewById<ImageView>(R.id.connectBtnFrontFrame)
                            .setVisible()

                        rootView.findViewById<ConstraintLayout>(R.id.counters_parent)
                            .setVisible()

                        timerView?.setVisible()

                        rootView.findViewById<ShimmerFrameLayout>(R.id.connectBtnSwitch)
                            .setGone()

                        rootView.findViewById<ProgressBar>(R.id.connectBtnLoading)
                            .setInvisible()

                        rootView.findViewById<CardView>(R.id.connectBtnPause)
                            .setVisible()
                    }

                    // Failed swaps in the red front image, hides the loader and the pause button,
                    // and starts the pulse on the failure icon.
                    ConnectionState.Failed -> {
                        rootView.findViewById<ImageView>(R.id.connectBtnFrontFrame)
                            .setImageResource(R.drawable.cnbtn_red_front)

                        rootView.findViewById<ImageView>(R.id.connectBtnFrontFrame)
                            .setVisible()

                        rootView.findViewById<ShimmerFrameLayout>(R.id.connectBtnSwitch)
                            .setGone()

                        rootView.findViewById<ProgressBar>(R.id.connectBtnLoading)
                            .setInvisible()

                        rootView.findViewById<CardView>(R.id.connectBtnPause)
                            .setInvisible()

                        rootView.findViewById<ImageView>(R.id.connectBtnFailed)
                            .startAnimation(failAnim)

                        rootView.findViewById<ImageView>(R.id.connectBtnFailed)
                            .setVisible()

                        // The failure indicator keeps its animation running
                        return@runOnMainThread
                    }

                    // Ready and Disconnected bring back the switch and hide the loader and the
                    // pause button.
                    ConnectionState.Ready, ConnectionState.Disconnected -> {
                        rootView.findViewById<ProgressBar>(R.id.connectBtnLoading)
                            .setInvisible()

                        rootView.findViewById<CardView>(R.id.connectBtnPause)
                            .setInvisible()

                        rootView.findViewById<ShimmerFrameLayout>(R.id.connectBtnSwitch)
                            .setVisible()

                        rootView.findViewById<ImageView>(R.id.connectBtnFailed).setGone()
                    }

                    else -> return@runOnMainThread
                }

                // Reached after Connecting, Connected, Ready or Disconnected. It hides the failure
                // icon and stops any pulse left over from an earlier Failed state. Any other state
                // returns through the else branch before this point, so the failure icon keeps its
                // current look.
                rootView.findViewById<ImageView>(R.id.connectBtnFailed).setGone()
                rootView.findViewById<ImageView>(R.id.connectBtnFailed).clearAnimation()
            }
        }
    }

    /**
     * Only the cumulative byte totals are written, each formatted by Formatter.formatFileSize; for
     * example, 0 shows as 0 B.
     */
    override fun updateTraffic(downloadSpeed: Long, uploadSpeed: Long, download: Long, upload: Long) {
        runOnMainThread {
            rootView.findViewById<TextView>(R.id.counter_download).text =
                Formatter.formatFileSize(context, download)

            rootView.findViewById<TextView>(R.id.counter_upload).text =
                Formatter.formatFileSize(context, upload)
        }
    }

    override fun reset() { }

    /**
     * Labels are built by joining strings, which is what the lint suppression covers.
     */
    @SuppressLint("SetTextI18n")
    override fun updateLocation() {
        runOnMainThread {
            val selection = ConnectorData.selection
            // Null when there is no manager, state, stats or server item; that null is still
            // passed to the formatter in auto mode.
            val connected = ConnectorManager.instance?.state?.stats?.serverItem

            // Auto mode shows "Auto | " followed by the label of the server currently in use, with
            // the world icon.
            if (selection.type == LoadMode.auto) {
                rootView.findViewById<TextView>(R.id.selected_location).text =
                    "Auto | " + ServerLabelFormatter.format(connected)

                rootView.findViewById<ImageView>(R.id.location_icon)
                    .setImageResource(R.drawable.ic_world)
            } else {
                val selected = selection.server
                // When a manual selection has no server, nothing is changed and the previous label
                // and icon stay.
                if (selected != null) {
                    // The target is matched by catId. If nothing matches, the title prints as
                    // "null" and the !! below throws.
                    val targetItem = ConnectorData.targetModels
                        .firstOrNull { it.catId == ConnectorData.selection.catId }

                    rootView.findViewById<TextView>(R.id.selected_location).text =
                        "${targetItem?.title} | ${
                            ServerLabelFormatter.format(
                                selected, showCity = targetItem?.type != "country"
                            )
                        }"

                    // This cast requires context to be an Activity.
                    val activity = context as Activity
                    ImageLoader.load(
                        activity,
                        targetItem!!,
                        rootView.findViewById(R.id.location_icon)
                    )
                }
            }
        }
    }

    override fun setStatusText(statusText: String) {
        runOnMainThread {
            rootView.findViewById<TextView>(R.id.statusTxt).text = statusText
        }
    }
}
