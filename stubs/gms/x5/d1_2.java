// Stands in for Google Play services measurement internals: a session task, written from its
// caller session/bridge/SessionController.java. It clears the conditional properties of a name.
package x5;

import android.os.Bundle;

import java.util.Iterator;

public final class d1_2 implements Runnable {
    public final r1_2 session;
    public final String name;
    public final String origin;
    public final Bundle params;

    public d1_2(r1_2 session, String name, String origin, Bundle params) {
        this.session = session;
        this.name = name;
        this.origin = origin;
        this.params = params;
    }

    @Override
    public void run() {
        synchronized (session) {
            Iterator<Bundle> it = session.conditionalProperties.iterator();
            while (it.hasNext()) {
                String stored = it.next().getString("name");
                if (stored != null && stored.equals(name)) {
                    it.remove();
                }
            }
        }
    }
}
