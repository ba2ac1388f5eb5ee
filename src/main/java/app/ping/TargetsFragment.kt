package app.ping

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.AdRequest
import ads.manager.AdsManager
import app.api.ApiHolder
import app.connector.ConnectorData
import app.connector.ConnectorManager
import app.connector.ConnectorTarget
import app.connector.CurrentSelection
import app.servers.RewardedAdController
import app.ui.logInfo
import app.ui.runOnMainThread
import app.ui.setOnClickWithDebounce
import com.google.android.gms.ads.b_2
import config.AdsConfig
import events.AccessListener
import events.AppScope
import events.BackHandler
import events.ServerEventListener
import events.subscribe
import io.tools.common.AsyncJob
import io.tools.fragments.targets.TargetsAdapter
import io.tools.interfaces.LoadMode
import io.tools.models.api.Limits
import io.tools.models.api.TargetsModelActions
import io.tools.next.R
import java.io.IOException
import kotlinx.coroutines.CancellationException

/**
 * The targets bottom sheet: loads the categories and their servers, lists them, and hides again on
 * Back or once a server is chosen (the chosen server is then stored and connected to).
 */
class TargetsFragment : Fragment(R.layout.fragment_targets) {

    /** Banner retries so far; AdaptiveBannerListener counts them here. */
    @JvmField
    var bannerRetries = 0

    /** The sheet's banner, or null while none is shown. */
    @JvmField
    var adView: b_2? = null

    /**
     * At most one load is tracked; loadTargets cancels the previous job before starting another.
     */
    private var loadJob: AsyncJob? = null

    private val backHandler = object : BackHandler {
        // Returning true consumes the Back press here.
        override fun handleBack(): Boolean {
            hide()
            return true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lifecycle = viewLifecycleOwner.lifecycle
        // adsHelper is a companion field, so the most recently created view replaces it for every
        // caller.
        adsHelper = RewardedAdController(requireActivity())
        // Only the latest sheet handles Back. onDestroyView clears the handler only if it is still
        // this one.
        AppScope.backHandler = backHandler

        // Hidden (by Back, a chosen server or anyone else): the sheet leaves the back stack.
        AppScope.targetsListeners.subscribe(lifecycle, listener = object : ServerEventListener {
            override fun onReset() {}

            override fun onTargetsVisibilityChanged(visible: Boolean) {
                // isAdded guards the pop. parentFragmentManager throws once the fragment is no
                // longer attached to a manager.
                if (!visible && isAdded) {
                    parentFragmentManager.popBackStack("TargetsFrag", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }

            override fun onServersLoaded(count: Int, eventSource: Int, mode: LoadMode) {}
        })

        // A server row was chosen: keep the choice, hide the sheet and connect to that server.
        AppScope.access.subscribe(lifecycle, listener = object : AccessListener {
            override fun onUnlock(catId: Int, sid: Int, mode: LoadMode, limits: Limits) {
                // server is null when catId or sid is not in the loaded list. The selection still
                // records catId and mode.
                val server = ConnectorData.targetModels.firstOrNull { it.catId == catId }?.servers?.firstOrNull { it.sid == sid }
                ConnectorData.selection = CurrentSelection(catId, server, mode)
                ConnectorData.limits = limits
                // The choice and limits are stored before hide() and connect, so both run after
                // the new selection is in place.
                hide()
                AppScope.targetsListeners.reset()
                // With no ConnectorManager instance nothing connects and nothing is logged.
                ConnectorManager.instance?.connect(ConnectorTarget(mode, sid)) {
                    logInfo("@Targets connect to $sid failed: ${it.message}")
                }
            }
        })

        view.findViewById<RecyclerView>(R.id.targets_recycler).layoutManager = LinearLayoutManager(requireContext())
        // The 600 ms debounce keeps quick repeated taps from starting several loads.
        view.findViewById<View>(R.id.targets_retry).setOnClickWithDebounce(600L) { loadTargets() }
        loadBanner(view)
        loadTargets()
    }

    override fun onDestroyView() {
        // Cancelling ends in a CancellationException, which shows no load error. showTargets and
        // showLoadError also return once view is null.
        loadJob?.cancel()
        // The identity check keeps a newer sheet's handler from being cleared.
        if (AppScope.backHandler === backHandler) AppScope.backHandler = null
        adView = null
        super.onDestroyView()
    }

    /** A failed banner may load again while the sheet still shows. */
    fun canRetry(): Boolean = isAdded && adView != null

    private fun hide() {
        AppScope.targetsListeners.listeners.forEach { it.onTargetsVisibilityChanged(false) }
    }

    private fun loadTargets() {
        val view = view ?: return
        view.findViewById<View>(R.id.targets_error).visibility = View.GONE
        view.findViewById<View>(R.id.targets_progress).visibility = View.VISIBLE
        val retry = RetryContext(this)
        loadJob?.cancel()
        // A missing body or data throws, for example "targets: HTTP 500", so it reaches
        // cancelHandler and shows the retry view. Cancellations are only logged.
        loadJob = AsyncJob(asyncHandler = {
            val response = ApiHolder.getApi().getTargets(TargetsModelActions.list).execute()
            val targets = response.body()?.data?.targets ?: throw IOException("targets: HTTP ${response.code()}")
            runOnMainThread { showTargets(targets) }
        }).also { job ->
            job.cancelHandler = {
                logInfo("@Targets load error | ${it.message}")
                if (it !is CancellationException) runOnMainThread(ReloadAction(retry))
            }
        }
    }

    private fun showTargets(targets: List<io.tools.models.api.TargetModel>) {
        val view = view ?: return
        // The shared list is cleared and refilled rather than replaced, so the adapter and
        // onUnlock read the same instance.
        ConnectorData.targetModels.clear()
        ConnectorData.targetModels.addAll(targets)
        view.findViewById<View>(R.id.targets_progress).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.targets_recycler).adapter =
            TargetsAdapter(requireActivity(), viewLifecycleOwner.lifecycle, ConnectorData.targetModels)
    }

    private fun loadBanner(view: View) {
        // The banner shows only when ads are on, as for the other ads.
        if (!(AdsConfig.Flags.adsEnabled && AdsManager.adsSettings.prefs.getBoolean("show_ads", false))) return
        val banner = b_2(requireContext())
        banner.setAdListener(AdaptiveBannerListener(this, 3))
        view.findViewById<FrameLayout>(R.id.targets_banner).addView(banner)
        // adView is set before the request, so canRetry already holds while the first load is
        // pending.
        adView = banner
        banner.b(AdRequest(AdRequest.Builder()))
    }

    companion object {
        /** The rewarded-ad helper of the shown sheet; RewardedAdDialog starts its ads through it. */
        @JvmField
        var adsHelper: RewardedAdController? = null

        /** Shows the load error with its retry button in place of the list. */
        @JvmStatic
        fun showLoadError(fragment: TargetsFragment) {
            val view = fragment.view ?: return
            // Only the progress is hidden; a list shown earlier stays in place under the error.
            view.findViewById<View>(R.id.targets_progress).visibility = View.GONE
            view.findViewById<View>(R.id.targets_error).visibility = View.VISIBLE
        }
    }
}
