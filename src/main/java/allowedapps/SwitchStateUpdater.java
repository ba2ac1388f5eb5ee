/*
 * Main-thread half of UpdateSwitchTask: sets the all-apps switch to allChecked and the counter to
 * the number of checked apps.
 */
package allowedapps;

import androidx.appcompat.widget.SwitchCompat;

import kotlin.Unit;

import io.tools.next.R;

public final class SwitchStateUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final AllowedAppsFrag.UpdateSwitchTask task;

    public SwitchStateUpdater(final AllowedAppsFrag.UpdateSwitchTask updateSwitchTask) {
        super(0);
        this.task = updateSwitchTask;
    }

    @Override
    public final Object invoke() {
        SwitchCompat allCheckSwitch = (SwitchCompat) this.task.fragment.findCachedViewById(R.id.allCheckSwitch);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(allCheckSwitch, "allCheckSwitch");
        // A programmatic setChecked, so the switch's isPressed guard keeps it from starting
        // another save.
        allCheckSwitch.setChecked(this.task.allChecked);
        AllowedAppsFrag fragment = this.task.fragment;
        fragment.updateAppsCounter(this.task.checkedApps.size());
        return Unit.INSTANCE;
    }
}
