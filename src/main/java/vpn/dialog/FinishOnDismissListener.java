/*
 * Closes the LaunchVPN activity whenever its dialog is dismissed, whether by a button,
 * cancellation or code calling dismiss.
 */
package vpn.dialog;

import android.content.DialogInterface;

import de.blinkt.openvpn.LaunchVPN;

public class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    public final LaunchVPN vpn;

    public FinishOnDismissListener(LaunchVPN vpn) {
        this.vpn = vpn;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        vpn.finish();
    }
}
