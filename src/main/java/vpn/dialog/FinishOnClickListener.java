/*
 * Button handler that closes the LaunchVPN activity whichever dialog button it is attached to,
 * ignoring the button id.
 */
package vpn.dialog;

import android.content.DialogInterface;

import de.blinkt.openvpn.LaunchVPN;

public class FinishOnClickListener implements DialogInterface.OnClickListener {

    public final LaunchVPN vpn;

    public FinishOnClickListener(LaunchVPN vpn) {
        this.vpn = vpn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        vpn.finish();
    }
}
