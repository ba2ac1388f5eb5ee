package events

import state.ConnectionStateHolder

/**
 * The app-wide event hub: one bus per kind of event, plus the screen's connection state.
 */
object AppScope {
    @JvmField
    val launcher = CoroutineLauncher<StateObserver>()

    @JvmField
    val permissionListeners = CoroutineLauncher<PermissionListener>()

    @JvmField
    val targetsListeners = TargetsListeners()

    @JvmField
    var backHandler: BackHandler? = null

    @JvmField
    val extendTimeListeners = CoroutineLauncher<ExtendTimeListener>()

    @JvmField
    val stopListeners = CoroutineLauncher<StopListener>()

    @JvmField
    val connectionState = ConnectionStateHolder()

    @JvmField
    val bus = AdResultBus()

    @JvmField
    val access = AccessChannel()
}
