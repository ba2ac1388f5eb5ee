package allowedapps;

import androidx.appcompat.widget.SwitchCompat;

import ea.k_2;

import io.tools.next.R;

public final class SwitchStateUpdater extends qa.h_2 implements pa.a_2 {
    public final AllowedAppsFrag.UpdateSwitchTask task;

    public SwitchStateUpdater(final AllowedAppsFrag.UpdateSwitchTask updateSwitchTask) {
        super(0);
        this.task = updateSwitchTask;
    }

    @Override
    public final Object invoke() {
        SwitchCompat allCheckSwitch = (SwitchCompat) this.task.fragment.findCachedViewById(R.id.allCheckSwitch);
        l3.b_2.g(allCheckSwitch, "allCheckSwitch");
        // This fires the switch's listener, which ignores it because the switch is not pressed.
        allCheckSwitch.setChecked(this.task.allChecked);
        AllowedAppsFrag fragment = this.task.fragment;
        // The counter shows the number of checked apps, not the stored list.
        fragment.updateAppsCounter(this.task.checkedApps.size());
        return k_2.a;
    }
}
