package base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** Base of the app's full-screen fragments: the layout is given to the constructor. */
open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /** Subclasses that cache looked-up views empty their cache here. */
    open fun clearFindViewByIdCache() {}

    /**
     * This is false once the view is gone or the fragment is detached; check it before touching
     * views from callbacks.
     */
    fun isViewAvailable(): Boolean = view != null && isAdded
}
