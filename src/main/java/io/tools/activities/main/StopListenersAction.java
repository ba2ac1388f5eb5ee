package io.tools.activities.main;

import java.util.ArrayList;
import java.util.Iterator;

import events.AppScope;
import events.StopListener;

import pa.a_2;

import qa.h_2;

/**
 * Singleton callback that tells every registered StopListener to stop; posted with a 200 ms delay
 * from MainActivity.handleIntent.
 */
public final class StopListenersAction extends h_2 implements a_2 {

    public static final StopListenersAction INSTANCE = new StopListenersAction();

    public StopListenersAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        AppScope appScope = AppScope.INSTANCE;
        Iterable iterable = AppScope.stopListeners.listeners;
        ArrayList arrayList = new ArrayList(fa.e_2.N(iterable, 10));
        // Listeners are called in the order the listener collection iterates them; an exception
        // from one stops the rest.
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            ((StopListener) it.next()).onStop();

            ea.k_2 value = ea.k_2.a;

            arrayList.add(value);
        }
        return ea.k_2.a;
    }
}
