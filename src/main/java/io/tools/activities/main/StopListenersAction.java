/*
 * Calls onStop on each listener registered in AppScope.stopListeners, in list order, and returns
 * Unit. MainActivity posts the shared INSTANCE to the main thread 200 ms after handling an
 * optimal-server connect intent.
 */
package io.tools.activities.main;

import java.util.ArrayList;
import java.util.Iterator;

import events.AppScope;
import events.StopListener;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class StopListenersAction extends Lambda implements Function0 {

    /**
     * One shared instance is enough because the class has no fields of its own.
     */
    public static final StopListenersAction INSTANCE = new StopListenersAction();

    public StopListenersAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        Iterable callbacks = AppScope.stopListeners.listeners;
        // Holds one Unit per listener called; the list is never read, and invoke always returns
        // Unit.INSTANCE.
        ArrayList results = new ArrayList(CollectionsKt.collectionSizeOrDefault(callbacks, 10));
        Iterator listenerIterator = callbacks.iterator();
        while (listenerIterator.hasNext()) {
            ((StopListener) listenerIterator.next()).onStop();

            Unit value = Unit.INSTANCE;

            results.add(value);
        }
        return Unit.INSTANCE;
    }
}
