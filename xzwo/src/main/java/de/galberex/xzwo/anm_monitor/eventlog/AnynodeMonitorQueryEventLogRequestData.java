/*
 * Request payload for an event log query that carries only an event log filter. Storing,
 * restoring, hashing, equality and the text form all go to that filter, so the stored request is
 * exactly the filter's stored form.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Store;

/**
 * Request data for querying the event log; wraps an event log filter.
 */
public final class AnynodeMonitorQueryEventLogRequestData {

    /**
     * Built from the filter's default instance, so getDefaultInstance always returns the same
     * request object.
     */
    private static final AnynodeMonitorQueryEventLogRequestData DEFAULT_INSTANCE = new AnynodeMonitorQueryEventLogRequestData(
            AnmMonitorEventlogFilter.getDefaultInstance()
    );

    public static AnynodeMonitorQueryEventLogRequestData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnynodeMonitorQueryEventLogRequestData newInstance(
            AnmMonitorEventlogFilter filter
    ) {
        return new AnynodeMonitorQueryEventLogRequestData(filter);
    }

    /**
     * Reads the filter straight from the given store with no wrapping key, the reverse of store.
     */
    public static AnynodeMonitorQueryEventLogRequestData restore(Store store) {
        return newInstance(AnmMonitorEventlogFilter.restore(store));
    }

    private final AnmMonitorEventlogFilter filter;

    private AnynodeMonitorQueryEventLogRequestData(AnmMonitorEventlogFilter filter) {
        Arguments.checkNotNull(filter, "filter");

        this.filter = filter;
    }

    public AnmMonitorEventlogFilter getFilter() {
        return filter;
    }

    /**
     * Adds no fields of its own, so a stored request and a stored filter are the same.
     */
    public Store store() {
        return filter.store();
    }

    @Override
    public int hashCode() {
        return filter.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AnynodeMonitorQueryEventLogRequestData)) {
            return false;
        }

        final AnynodeMonitorQueryEventLogRequestData other = (AnynodeMonitorQueryEventLogRequestData)obj;

        if (!filter.equals(other.filter)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }
}
