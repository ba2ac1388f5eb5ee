// Stands in for Google Play services measurement internals: the measurement session API that
// session/bridge/SessionController.java implements, written from that caller.
package z5;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface a5_2 {
    void c(String name, String origin, Bundle params);

    long i();

    String f();

    void e(Bundle property);

    void a(String origin, String name, Bundle params);

    String k();

    Map<String, Object> l(String origin, String name, boolean includeInternal);

    int j(String origin);

    List<Bundle> d(String origin, String prefix);

    String g();

    String h();

    void p0(String adUnitId);

    void b(String adUnitId);
}
