package io.ovpn;

import android.os.Bundle;
import android.widget.Toast;

import h.m_2;

import i.h_2;

public final class ActionActivity extends h_2{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so the rest of onCreate still runs.
        finish();
        Toast.makeText(this,"Action Activity",Toast.LENGTH_SHORT).show();
        m_2.a("Action Activity Called  , action : "+getIntent().getAction()+" ,  page : "+getIntent().getStringExtra("Page"));
        if(l3.b_2.d(getIntent().getAction(),"io.ovpn.DISCONNECT_VPN")){
            // For the disconnect action this always throws, so the page check below is reached
            // only for other actions.
            l3.b_2.n("state");
            throw null;
        }

        Bundle extras = getIntent().getExtras();
        // A missing "Page" extra yields "" and missing extras yield null; neither equals
        // "MainActivity".
        String strPage = extras != null ? extras.getString("Page", "") : null;
        if(l3.b_2.d(strPage,"MainActivity")){
            Toast.makeText(this,"Call Main Activity",Toast.LENGTH_SHORT).show();
        }
        finish();

    }


}
