// Stands in for Google Play services measurement internals: a session task, written from its
// caller session/bridge/SessionController.java. It ends the exposure of an ad unit.
package x5;

public final class h1_2 implements Runnable {
    public final r1_2 session;
    public final String adUnitId;

    public h1_2(r1_2 session, String adUnitId) {
        this.session = session;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {
        synchronized (session) {
            session.exposedAdUnits.remove(adUnitId);
        }
    }
}
