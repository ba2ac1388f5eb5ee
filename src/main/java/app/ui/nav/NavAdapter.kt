package app.ui.nav

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import io.tools.next.R

/**
 * Binds each NavItem's title and icon into the given row layout (ids title and icon). The list
 * keeps the order of the items, so a row's position is the item's index.
 */
class NavAdapter(context: Context, private val resource: Int, items: MutableList<NavItem>) :
    ArrayAdapter<NavItem>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps its old views, and both fields are rebound every time, so no stale
        // title or icon remains.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        // !! throws if the adapter holds a null item at this position.
        val item = getItem(position)!!
        view.findViewById<TextView>(R.id.title).text = item.title
        view.findViewById<ImageView>(R.id.icon).setImageResource(item.iconRes)
        return view
    }
}
