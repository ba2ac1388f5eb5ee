package app.ui.main

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

/**
 * What the main screen's status view binds to: the activity and the lifecycle its observers
 * follow.
 */
class MainViewModel(val activity: Activity, val owner: LifecycleOwner)
