/*
 * Binds one row per target, showing its title, icon, an optional limits notice, a category header
 * and a nested server list that expands and collapses. Each bind creates a new PingHandler and
 * ServerListAdapter for the row and records them in two shared lists. Lifecycle and visibility
 * events then use those lists to stop pinging and switch polling for every row at once.
 * updateExpansion keeps the expansion state on the model and starts or stops the row's pinging.
 * The header and indicator click callbacks receive this adapter together with the row's server
 * adapter, model, holder and handler.
 */
package io.tools.fragments.targets

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import events.AppScope
import events.ServerEventListener
import events.subscribe
import app.image.ImageLoader
import io.tools.interfaces.LoadMode
import io.tools.models.api.TargetModel
import io.tools.next.R
import app.ping.ClickCallback
import app.ping.PingResultsCallback
import app.ping.PingHandler
import app.servers.ServerListAdapter
import app.ui.setOnClickWithDebounce

class TargetsAdapter(
        val context: Context,
        lifecycle: Lifecycle,
        val targets: List<TargetModel>
) : RecyclerView.Adapter<TargetsAdapter.TargetHolder>() {


    /**
     * Holds the server adapters of bound rows; a rebind removes the row's previous adapter before
     * adding the new one.
     */
    val serverAdapters = mutableListOf<ServerListAdapter>()
    /**
     * Indexed by adapter position, so entry N is the handler of the row last bound at position N.
     */
    val pingHandlers = mutableListOf<PingHandler>()

    init {
        // When the targets become visible, polling is switched back on, but pings restart only
        // through expansion or a rebind.
        AppScope.targetsListeners.subscribe(lifecycle, listener = object : ServerEventListener {
            override fun onTargetsVisibilityChanged(visible: Boolean) {
                if (!visible) pingHandlers.forEach { it.stop() }
                serverAdapters.forEach { it.setPolling(visible) }
            }

            override fun onServersLoaded(count: Int, eventSource: Int, mode: LoadMode) {}

            override fun onReset() {}
        })

        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Destroy cancels each refresh task and timer and clears the polling flag
                // directly, without going through setPolling.
                serverAdapters.forEach {
                    it.refreshTask?.cancel()
                    it.timer.cancel()
                    it.polling = false
                }
                pingHandlers.forEach { it.stop() }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                // Nothing in this adapter resumes polling or pinging on resume; it resumes only
                // when the targets become visible again or the row is rebound.
                serverAdapters.forEach { it.setPolling(false) }
                pingHandlers.forEach { it.stop() }
            }
        })
    }

    override fun onBindViewHolder(holder: TargetHolder, position: Int) {
        val model = targets[position]

        val pingHandler = PingHandler(model)

        // Rows are indexed by adapter position, so a rebound row replaces the old handler instead
        // of growing the list; positions bound out of order beyond the end still append.
        // The replaced handler stops pinging.
        if (position >= pingHandlers.size) {
            pingHandlers.add(pingHandler)
        } else pingHandlers.set(position, pingHandler).stop()
        holder.itemView.findViewById<TextView>(R.id.title).text = model.title
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        ImageLoader.load(context as Activity, model, holder.itemView.findViewById(R.id.icon))

        val limits = model.limits

        val limitsGroup = holder.itemView.findViewById<ConstraintLayout>(R.id.limits_parent)

        if (limits != null && limits.enabled) {
            limitsGroup.visibility = View.VISIBLE
            // For example, apps ["A", "B"] become "A, B", and that text is put into the format
            // string.
            val appNames = limits.apps.joinToString(", ")
            val text = context.getString(R.string.limits_description).format(appNames)
            val spannable = SpannableString(text)
            // The span covers the first place the joined names appear in the formatted text.
            val start = spannable.indexOf(appNames)
            val end = start + appNames.length
            val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.green_accent)), start, end, flag)
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, flag)
            holder.itemView.findViewById<TextView>(R.id.limits_txt).text = spannable
        } else {
            limitsGroup.visibility = View.GONE
        }

        val typeHeader = when (model.type) {
            "social" -> "Social: "
            "game" -> "Gaming: "
            "country" -> "Countries: "
            else -> "Other:"
        }

        // The category header is shown only on the first row of each type
        val catType = holder.itemView.findViewById<TextView>(R.id.cat_type)
        // Scans every earlier position. For example, with types [game, social, game], position 2
        // finds game at 0 and hides its header.
        if (position != 0 && (position - 1 downTo 0).any {
                    model.type == targets[it].type
                }) {
            catType.visibility = View.GONE
        } else {
            catType.visibility = View.VISIBLE
            catType.text = typeHeader
        }


        val serverRecycler = holder.itemView.findViewById<RecyclerView>(R.id.server_recycler)
        serverRecycler.layoutManager = LinearLayoutManager(context)


        // A new adapter is created per bind; the one this row showed before stops its refresh and
        // leaves the list.
        (serverRecycler.adapter as? ServerListAdapter)?.let {
            it.timer.cancel()
            serverAdapters.remove(it)
        }
        val serverAdapter = ServerListAdapter(context, model)
        serverAdapter.load(true)
        if (!serverAdapters.contains(serverAdapter)) {
            serverAdapters.add(serverAdapter)
        }
        serverRecycler.setHasFixedSize(true)
        serverRecycler.adapter = serverAdapter
        // With toggle false, this only applies the stored state to the views; it neither flips the
        // state nor touches the ping handler.
        updateExpansion(false, holder, model, pingHandler)
        // A row that stays expanded keeps pinging through its new handler.
        if (model.isExpanded) {
            pingHandler.intervalMs = 1000
            pingHandler.start()
        }

        // The header and the indicator share one debounced callback type, so taps closer together
        // than 600 ms are ignored.
        listOf(holder.itemView.findViewById<View>(R.id.cat_header), holder.itemView.findViewById<ImageView>(R.id.indicator)).forEach { view ->
            view.setOnClickWithDebounce(600L, ClickCallback(this, serverAdapter, model, holder, pingHandler))
        }

        if (model.opened) {
            // A collapsed row marked opened gets polling on, then the toggle expands it and starts
            // pinging every 1000 ms.
            serverAdapter.setPolling(!model.isExpanded)
            updateExpansion(true, holder, model, pingHandler)
            // It opens on its first bind only, so a rebind keeps the user's expansion.
            model.opened = false
        }

        // The callback is set on every bind because every bind creates a new handler.
        pingHandler.onResults = PingResultsCallback(model)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TargetHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return TargetHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_target_cat, parent, false))
    }

    fun updateExpansion(toggle: Boolean, holder: TargetHolder, model: TargetModel, pingHandler: PingHandler) {
        // With toggle true, the stored state is flipped; with false, the current state is
        // reapplied.
        if (toggle) model.isExpanded = !model.isExpanded

        // The empty label appears only when the row is expanded and has no servers.
        holder.itemView.findViewById<TextView>(R.id.no_serversTV).visibility = if (model.servers.isEmpty() && model.isExpanded) View.VISIBLE else View.GONE
        // The let returns the rotation animator from whichever branch ran: -90° when expanded, 0°
        // when collapsed.
        val animator = holder.itemView.findViewById<ConstraintLayout>(R.id.content).let { content ->
            val indicator = holder.itemView.findViewById<ImageView>(R.id.indicator)
            if (model.isExpanded) {
                content.visibility = View.VISIBLE
                // Pinging starts only on a user toggle; onBindViewHolder starts it itself for rows
                // that are already expanded.
                if (toggle) {
                    pingHandler.intervalMs = 1000
                    pingHandler.start()
                }
                indicator.animate().rotation(-90f)
            } else {
                if (toggle) pingHandler.stop()
                content.visibility = View.GONE
                indicator.animate().rotation(0f)
            }
        }
        // The animation begins on the next frame, so this 50 ms duration still applies to the
        // rotation above.
        animator.duration = 50L
    }

    override fun getItemCount(): Int {
        return targets.size
    }

    /**
     * The holder keeps only the root view, so every child is looked up again with findViewById on
     * each bind.
     */
    class TargetHolder(val view: View) : RecyclerView.ViewHolder(view)

}
