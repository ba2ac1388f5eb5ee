/*
 * Main-thread action posted by storeConfigs that opens a BatteryAlert for the current activity
 * when the init configs ask for one.
 */
package app.init;

import battery.BatteryAlert;

import io.tools.models.api.InitAppBody;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import base.BaseActivity;

public final class BatteryAlertAction extends Lambda implements Function0 {
    public final BaseActivity activity;
    public final InitAppBody body;

    public BatteryAlertAction(BaseActivity activity, AppInitializer initializer, InitAppBody body) {
        super(0);
        this.activity = activity;
        this.body = body;
    }

    @Override
    public Object invoke() {
        // If show_battery_alert is false, invoking this does nothing.
        if (body.getConfigs().getShow_battery_alert()) {
            new BatteryAlert(activity);
        }
        return Unit.INSTANCE;
    }
}
