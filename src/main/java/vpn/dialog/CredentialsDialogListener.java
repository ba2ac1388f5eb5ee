/*
 * Handles the confirming click of the VPN credentials dialog shown by LaunchVPN. It copies what
 * the user typed into fields on the LaunchVPN instance, then binds to OpenVPNStatusService using
 * the activity's connection in v.
 */
package vpn.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNStatusService;

import io.tools.next.R;

public class CredentialsDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final View root;
    public final EditText input;
    public final LaunchVPN vpn;

    public CredentialsDialogListener(LaunchVPN vpn, int mode, View root, EditText input) {
        this.vpn = vpn;
        this.mode = mode;
        this.root = root;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // mode holds a string resource id; R.string.password selects the username-and-password
        // layout under root, while any other value reads the single input field.
        if (mode == R.string.password) {
            vpn.q.N =
                    ((EditText) root.findViewById(R.id.username)).getText().toString();

            String password = ((EditText) root.findViewById(R.id.password)).getText().toString();

            boolean save = ((CheckBox) root.findViewById(R.id.save_password)).isChecked();

            // With save checked the password goes into q.M; otherwise q.M is cleared and the
            // password is kept only in t.
            if (save) {
                vpn.q.M = password;

            } else {
                vpn.q.M = null;
                vpn.t = password;
            }

        } else {
            vpn.u = input.getText().toString();
        }

        Intent intent = new Intent(vpn, OpenVPNStatusService.class);

        // BIND_AUTO_CREATE creates the service if it is not already running.
        vpn.bindService(intent, vpn.v, Context.BIND_AUTO_CREATE);
    }
}
