package allowedapps;

import java.util.Comparator;

public final class AppEntryComparator<T> implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        // Only appName is compared, so entries with equal names order as equal.
        return kotlin.comparisons.ComparisonsKt.compareValues(((AppEntry) o).appName, ((AppEntry) o2).appName);
    }
}
