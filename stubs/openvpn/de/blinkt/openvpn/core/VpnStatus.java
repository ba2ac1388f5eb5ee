// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The tunnel's status hub: state reports go to the state listeners, byte counts to the listeners
 * in {@link #b}. Listeners are kept until the process ends.
 */
public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String msg, int resId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public interface LogListener {
        void newLog(LogItem item);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    /** Byte-count listeners; callers change it under the VpnStatus class lock. */
    public static final Vector<ByteCountListener> b = new Vector<>();

    private static final List<StateListener> stateListeners = new ArrayList<>();
    private static final List<LogListener> logListeners = new ArrayList<>();

    private static String lastState = "NOPROCESS";
    private static String lastMsg = "";
    private static int lastResId = 0;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    private static long lastIn;
    private static long lastOut;

    /** Registers a state listener and tells it the last state at once. */
    public static void a(StateListener listener) {
        String state;
        String msg;
        int resId;
        ConnectionStatus level;
        synchronized (VpnStatus.class) {
            // Adds the listener again if already present; the library skips duplicates.
            stateListeners.add(listener);
            state = lastState;
            msg = lastMsg;
            resId = lastResId;
            level = lastLevel;
        }
        listener.updateState(state, msg, resId, level);
    }

    /** Registers a log listener. */
    public static synchronized void b(LogListener listener) {
        logListeners.add(listener);
    }

    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        List<StateListener> listeners;
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMsg = msg;
            lastResId = resId;
            lastLevel = level;
            n_2.q = level;
            listeners = new ArrayList<>(stateListeners);
        }
        newLog(new LogItem(state + " " + msg));
        for (StateListener listener : listeners) {
            listener.updateState(state, msg, resId, level);
        }
    }

    static void newLog(LogItem item) {
        List<LogListener> listeners;
        synchronized (VpnStatus.class) {
            listeners = new ArrayList<>(logListeners);
        }
        for (LogListener listener : listeners) {
            listener.newLog(item);
        }
    }

    /** Starts the differences afresh for a new tunnel, whose totals count from zero. */
    static synchronized void resetByteCount() {
        lastIn = 0;
        lastOut = 0;
    }

    /** Reports the totals since the tunnel came up; the differences are taken from the last report. */
    static void updateByteCount(long in, long out) {
        List<ByteCountListener> listeners;
        long diffIn;
        long diffOut;
        synchronized (VpnStatus.class) {
            diffIn = in - lastIn;
            diffOut = out - lastOut;
            lastIn = in;
            lastOut = out;
            listeners = new ArrayList<>(b);
        }
        for (ByteCountListener listener : listeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
