/*
 * Orders app entries by appName with Kotlin's compareValues, which puts null names first and
 * otherwise uses case-sensitive String order.
 */
package allowedapps;

import java.util.Comparator;

public final class AppEntryComparator<T> implements Comparator {
    @Override
    public final int compare(final Object first, final Object second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((AppEntry) first).appName, ((AppEntry) second).appName);
    }
}
