package events

import state.ConnectionStateHolder

/**
 * The app-wide event hub: one bus per kind of event, plus the screen's connection state.
 */
object AppScope {
    /**
     * The buses live as long as the process; a listener added without a lifecycle stays until it
     * is removed by hand.
     */
    @JvmField
    val stateObservers = ListenerBus<StateObserver>()

    @JvmField
    val permissionListeners = ListenerBus<PermissionListener>()

    @JvmField
    val targetsListeners = TargetsListeners()

    /**
     * There is one handler at a time; setting it replaces the previous screen's handler.
     */
    @JvmField
    var backHandler: BackHandler? = null

    @JvmField
    val extendTimeListeners = ListenerBus<ExtendTimeListener>()

    @JvmField
    val stopListeners = ListenerBus<StopListener>()

    @JvmField
    val connectionState = ConnectionStateHolder()

    @JvmField
    val bus = AdResultBus()

    @JvmField
    val access = AccessChannel()
}
