// Stands in for Google Play services measurement internals: a session task, written from its
// caller session/bridge/SessionController.java. With a Bundle it stores a conditional property;
// with a String it begins the exposure of that ad unit.
package x5;

import android.os.Bundle;

public final class c1_2 implements Runnable {
    public final r1_2 session;
    public final Bundle property;
    public final String adUnitId;

    public c1_2(r1_2 session, Bundle property) {
        this.session = session;
        this.property = property;
        this.adUnitId = null;
    }

    public c1_2(r1_2 session, String adUnitId) {
        this.session = session;
        this.property = null;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {
        synchronized (session) {
            if (property != null) {
                session.conditionalProperties.add(property);
            } else {
                session.exposedAdUnits.add(adUnitId);
            }
        }
    }
}
