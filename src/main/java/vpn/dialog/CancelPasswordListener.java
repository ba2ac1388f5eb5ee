/*
 * Click handler for cancelling the VPN password prompt: it records a user-cancelled state at the
 * not-connected level in VpnStatus, together with its message resource, and then closes the
 * LaunchVPN activity, so no connection attempt continues from this dialog.
 */
package vpn.dialog;

import android.content.DialogInterface;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import io.tools.next.R;

public class CancelPasswordListener implements DialogInterface.OnClickListener {

    public final LaunchVPN vpn;

    public CancelPasswordListener(LaunchVPN vpn) {
        this.vpn = vpn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VpnStatus.updateStateString(
                "USER_VPN_PASSWORD_CANCELLED",
                "",
                R.string.state_user_vpn_password_cancelled,
                ConnectionStatus.LEVEL_NOTCONNECTED);

        vpn.finish();
    }
}
