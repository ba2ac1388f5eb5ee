// Stands in for Google Play services measurement internals: the measurement session behind
// session/bridge/SessionController.java, written from that caller. It keeps its state in memory
// and logs events to android.util.Log; the tasks c1_2, d1_2 and h1_2 run on its executor a.
package x5;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class r1_2 {
    /** Runs the session's tasks. */
    public final Executor a;
    /** Conditional properties, each a Bundle with its name under "name". */
    public final List<Bundle> conditionalProperties = new ArrayList<>();
    public final Map<String, Object> userProperties = new HashMap<>();
    /** Ad units whose exposure has begun and not yet ended. */
    public final List<String> exposedAdUnits = new ArrayList<>();
    public final int maxUserProperties;
    public String screenName;
    public String screenClass;
    public String appId;
    public String instanceId;
    private final AtomicLong eventIds = new AtomicLong();

    public r1_2(Executor executor, int maxUserProperties) {
        this.a = executor;
        this.maxUserProperties = maxUserProperties;
    }

    public long k() {
        return eventIds.incrementAndGet();
    }

    public String l() {
        return screenName;
    }

    public synchronized void f(String origin, String name, Bundle params, boolean flag1, boolean flag2, Long timestamp) {
        Log.d("Measurement", "event " + name + " from " + origin + ": " + params);
    }

    public String j() {
        return screenClass;
    }

    public synchronized Map<String, Object> b(String origin, String name, boolean includeInternal) {
        return new HashMap<>(userProperties);
    }

    public int d(String origin) {
        return maxUserProperties;
    }

    public synchronized List<Bundle> h(String origin, String prefix) {
        List<Bundle> result = new ArrayList<>();
        for (Bundle property : conditionalProperties) {
            String name = property.getString("name");
            if (prefix == null || prefix.isEmpty() || (name != null && name.startsWith(prefix))) {
                result.add(property);
            }
        }
        return result;
    }

    public String a() {
        return appId;
    }

    public String i() {
        return instanceId;
    }
}
