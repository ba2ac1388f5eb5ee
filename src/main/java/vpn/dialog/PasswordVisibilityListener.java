/*
 * Toggles whether the password field under root shows its text as the user checks or unchecks a
 * box. The LaunchVPN argument is accepted but not stored, and the field is looked up again on
 * every change.
 */
package vpn.dialog;

import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import de.blinkt.openvpn.LaunchVPN;

import io.tools.next.R;

public class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public final View root;

    public PasswordVisibilityListener(LaunchVPN vpn, View root) {
        this.root = root;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditText passwordInput;
        if (isChecked) {
            passwordInput = root.findViewById(R.id.password);
            // The text class flag must be combined with a variation; the visible-password
            // variation shows plain characters, while the password variation in the other branch
            // masks them.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        } else {
            passwordInput = root.findViewById(R.id.password);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
