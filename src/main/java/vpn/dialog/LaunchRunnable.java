/*
 * Wraps a call to VpnLauncher.launch with a fixed Context so the launch can be handed to anything
 * that accepts a Runnable.
 */
package vpn.dialog;

import android.content.Context;

public class LaunchRunnable implements Runnable {

    public final Context context;
    public final VpnLauncher launcher;

    public LaunchRunnable(VpnLauncher launcher, Context context) {
        this.launcher = launcher;
        this.context = context;
    }

    @Override
    public void run() {
        launcher.launch(context);
    }
}
