package io.tools.activities.main;

import java.util.ArrayList;
import java.util.Iterator;

import events.AppScope;
import events.StopListener;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Singleton callback that tells every registered StopListener to stop; posted with a 200 ms delay
 * from MainActivity.handleIntent.
 */
public final class StopListenersAction extends Lambda implements Function0 {

    public static final StopListenersAction INSTANCE = new StopListenersAction();

    public StopListenersAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        AppScope appScope = AppScope.INSTANCE;
        Iterable iterable = AppScope.stopListeners.listeners;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        // Listeners are called in the order the listener collection iterates them; an exception
        // from one stops the rest.
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            ((StopListener) it.next()).onStop();

            Unit value = Unit.INSTANCE;

            arrayList.add(value);
        }
        return Unit.INSTANCE;
    }
}
