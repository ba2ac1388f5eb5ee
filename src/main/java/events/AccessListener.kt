package events

import io.tools.interfaces.LoadMode
import io.tools.models.api.Limits

/**
 * Listens on AppScope.access: a server of category catId was chosen (or unlocked) to connect to.
 */
interface AccessListener {
    /**
     * mode auto leaves the choice to the server; direct asks for sid.
     */
    fun onUnlock(catId: Int, sid: Int, mode: LoadMode, limits: Limits)
}
