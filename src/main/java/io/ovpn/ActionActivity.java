/*
 * Handles an incoming intent without showing a screen. It logs the intent's action and its Page
 * extra. For io.ovpn.DISCONNECT_VPN it also asks ConnectorManager to disconnect. It shows a toast
 * when Page is MainActivity and then closes.
 */
package io.ovpn;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.connector.ConnectorManager;
import app.ui.AppUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ActionActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only marks the activity to close, so every later step in onCreate still runs;
        // the second finish() at the end repeats the same request.
        finish();
        Toast.makeText(this,"Action Activity",Toast.LENGTH_SHORT).show();
        AppUtilsKt.logInfo("Action Activity Called  , action : "+getIntent().getAction()+" ,  page : "+getIntent().getStringExtra("Page"));
        if(Intrinsics.areEqual(getIntent().getAction(),"io.ovpn.DISCONNECT_VPN")){
            // The disconnect action stops the session as the user's own disconnect; the page
            // check below still runs.
            ConnectorManager connectorManager = ConnectorManager.instance;
            if (connectorManager != null) {
                connectorManager.disconnect(true);
            }
        }

        Bundle extras = getIntent().getExtras();
        // pageName is null when the intent has no extras and empty when Page is missing; in both
        // cases the MainActivity toast is skipped.
        String pageName = extras != null ? extras.getString("Page", "") : null;
        if(Intrinsics.areEqual(pageName,"MainActivity")){
            Toast.makeText(this,"Call Main Activity",Toast.LENGTH_SHORT).show();
        }
        finish();

    }


}
