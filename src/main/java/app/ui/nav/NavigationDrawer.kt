/*
 * Sets up the side navigation drawer and opens a screen for the row that is tapped. The init block
 * fills the list with four rows, registers this class as their click listener, widens the drawer
 * panel to the screen width, removes the dim behind it and wires the close button. onItemClick
 * maps a row position to an action and then closes the drawer, unless a branch returned early.
 */
package app.ui.nav

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import allowedapps.AllowedAppsFrag
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import app.connector.ConnectorManager
import app.ui.setOnClickWithDebounce
import app.ui.showToast
import bugreport.BugReportFrag
import rating.RatingDialog
import share.ShareController
import io.tools.next.R
import webpage.WebPageFrag

class NavigationDrawer(
    private val context: Context,
    private val activity: Activity,
    private val rootView: View,
    private val drawerLayout: DrawerLayout,
    private val fragmentManager: FragmentManager
) : AdapterView.OnItemClickListener {

    init {
        val items = mutableListOf(
            NavItem(context.getString(R.string.nav_allowed_apps), R.drawable.ic_apps),
            NavItem(context.getString(R.string.nav__rate_us), R.drawable.ic_rating),
            NavItem(context.getString(R.string.nav_share), R.drawable.ic_share),
            NavItem(context.getString(R.string.nav_report_problem), R.drawable.ic_bug)
        )

        // Row order decides the positions that onItemClick switches on, so adding or reordering
        // rows means changing those branches as well.
        rootView.findViewById<ListView>(R.id.navListView).adapter = NavAdapter(context, R.layout.row_nav, items)
        rootView.findViewById<ListView>(R.id.navListView).onItemClickListener = this

        rootView.findViewById<TextView>(R.id.nav_version).text =
            "Version: 0.0.3 | (Build: 3)"

        // The panel is looked up on the activity, not on rootView; setting its width to the
        // display width in pixels makes it cover the whole screen.
        val drawerContent = activity.findViewById<View>(R.id.nav)
        val params = drawerContent.layoutParams
        params.width = context.resources.displayMetrics.widthPixels
        drawerContent.layoutParams = params

        drawerLayout.setScrimColor(Color.TRANSPARENT)

        // Close drawer on X
        rootView.findViewById<ImageView>(R.id.close).setOnClickWithDebounce {
            drawerLayout.closeDrawers()
        }
    }

    /**
     * Branches that return early leave the drawer open; the rest fall through to closeDrawers().
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (position) {
            0 -> {

                // Only a reported connection blocks this; a null instance or state counts as not
                // connected.
                if (ConnectorManager.instance?.state?.isConnected() == true) {
                    context.showToast(context.getString(R.string.disconnect_vpn_first))
                    return
                }

                val tag = "AllowedApps"
                // The tag lookup keeps a second tap from adding another copy while one is already
                // in the container.
                if (fragmentManager.findFragmentByTag(tag) != null) return

                val allowedApps = AllowedAppsFrag()

                fragmentManager.beginTransaction().apply {
                    // Fade in on enter and fade out on exit; the zero pop animations leave back
                    // navigation unanimated.
                    setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0)
                    add(R.id.frag_container, allowedApps, tag)
                    addToBackStack(tag)
                }.commit()
            }

            1 -> {
                // The cast requires context to be an Activity; any other Context throws
                // ClassCastException.
                val ratingDialog = RatingDialog(context as Activity)
                if (!ratingDialog.dialog.isShowing) {
                    ratingDialog.dialog.show()
                }
            }

            2 -> {
                // Nothing happens while ShareController holds no dialog.
                ShareController.shareDialog?.show()
            }

            3 -> {
                val tag = "BugReportFrag"
                if (fragmentManager.findFragmentByTag(tag) != null) return

                val frag = BugReportFrag()

                fragmentManager.beginTransaction().apply {
                    setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0)
                    add(R.id.frag_container, frag, tag)
                    addToBackStack(tag)
                }.commit()
            }

            // Unlike the branches above, this page is added over android.R.id.content with no
            // fragment tag and no duplicate check, and the back-stack name only labels the entry.
            // The title and address reach WebPageFrag through its arguments bundle.
            4 -> {
                val tag = "FAQs"
                val frag = WebPageFrag()

                fragmentManager.beginTransaction().apply {
                    val bundle = Bundle()
                    bundle.putString("title", context.getString(R.string.nav_faq))
                    bundle.putString("url", "https://app-site.example/faqs")
                    frag.setArguments(bundle)

                    add(android.R.id.content, frag, null)
                    addToBackStack(tag)
                }.commit()
            }

            5 -> {
                val tag = "About"
                val frag = WebPageFrag()

                fragmentManager.beginTransaction().apply {
                    val bundle = Bundle()
                    bundle.putString("title", context.getString(R.string.nav_about))
                    bundle.putString("url", "https://app-site.example/about")
                    frag.setArguments(bundle)

                    add(android.R.id.content, frag, null)
                    addToBackStack(tag)
                }.commit()
            }
        }

        drawerLayout.closeDrawers()
    }

}
