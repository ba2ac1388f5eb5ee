// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import io.tools.next.R;
import vpn.dialog.CancelPasswordListener;
import vpn.dialog.CredentialsDialogListener;
import vpn.dialog.FinishOnCancelListener;
import vpn.dialog.FinishOnClickListener;
import vpn.dialog.FinishOnDismissListener;
import vpn.dialog.LaunchRunnable;
import vpn.dialog.PasswordVisibilityListener;
import vpn.dialog.VpnLauncher;
import vpncore.VpnStarter;

/**
 * Asks for the user name and password of the profile being started (vpncore.VpnStarter.pendingLauncher).
 * OK stores them on the profile and binds the status service; once bound, the profile is started.
 */
public class LaunchVPN extends Activity {
    /** The profile being started. */
    public VpnProfile q;
    /** A password kept for this start only (not saved on the profile). */
    public String t;
    /** The answer to a prompt other than user name and password. */
    public String u;

    public ServiceConnection v = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            new Thread(new LaunchRunnable(new VpnLauncher(q), getApplicationContext())).start();
            unbindService(this);
            finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the profile from VpnStarter, not from the launch intent as the library's LaunchVPN
        // does, and asks for no VPN permission here.
        q = VpnStarter.pendingLauncher;
        if (q == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.vpn_no_profile);
            builder.setPositiveButton(android.R.string.ok, new FinishOnClickListener(this));
            builder.setOnDismissListener(new FinishOnDismissListener(this));
            builder.show();
            return;
        }
        View root = getLayoutInflater().inflate(R.layout.userpass, null, false);
        ((EditText) root.findViewById(R.id.username)).setText(q.N);
        ((EditText) root.findViewById(R.id.password)).setText(q.M);
        ((CheckBox) root.findViewById(R.id.save_password)).setChecked(q.M != null);
        ((CheckBox) root.findViewById(R.id.show_password)).setOnCheckedChangeListener(new PasswordVisibilityListener(this, root));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(q.profileName);
        builder.setView(root);
        builder.setPositiveButton(android.R.string.ok, new CredentialsDialogListener(this, R.string.password, root, null));
        builder.setNegativeButton(android.R.string.cancel, new CancelPasswordListener(this));
        builder.setOnCancelListener(new FinishOnCancelListener(this));
        builder.show();
    }
}
