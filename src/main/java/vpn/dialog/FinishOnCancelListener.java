/*
 * Closes the LaunchVPN activity when its dialog is cancelled, for example by the back button or a
 * touch outside it.
 */
package vpn.dialog;

import android.content.DialogInterface;

import de.blinkt.openvpn.LaunchVPN;

public class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    public final LaunchVPN vpn;

    public FinishOnCancelListener(LaunchVPN vpn) {
        this.vpn = vpn;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        vpn.finish();
    }
}
