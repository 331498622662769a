/*
 * An immutable table of fingerprinted certificates, sorted and keyed by each entry's fingerprint
 * buffer, built on BaseTreeTable through a paired Builder. The Builder supplies the key extraction
 * and the hooks the base classes use to turn a sorted map into a builder or a table, and every
 * empty result is the one shared empty instance. store writes each entry's own store under an
 * address derived from its position. restore walks the nested stores back into a Builder, skipping
 * entries that fail to restore, and then builds.
 */
package de.galberex.xzwo.cry;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CryFingerprintedX509CertificateTable
        extends BaseTreeTable<Buffer, CryFingerprintedX509Certificate,
                CryFingerprintedX509CertificateTable.Builder, CryFingerprintedX509CertificateTable> {

    //
    // Static Builder

    public static final class Builder
            extends BaseTreeTable.Builder<Buffer, CryFingerprintedX509Certificate,
                    CryFingerprintedX509CertificateTable, Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Collection<CryFingerprintedX509Certificate> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(CryFingerprintedX509CertificateTable source) {
            return new Builder(source);
        }

        /**
         * Restores objects from a {@link Store}.
         *
         * @param     store a non-null address-store typically retrieved via {@link CryFingerprintedX509CertificateTable#store()}
         * @return    a new instance
         * @throws    NullPointerException if {@code store} is null
         */
        public static Builder restore(Store store) {
            // Restoring is lenient: this never throws PbRestorationException, and a store whose
            // entries all fail yields an empty builder.
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();
            // Visits every nested store whatever its address, so the order in the store does not
            // matter; the table re-sorts the entries by fingerprint.
            for (Store entryStore : store.stores()) {
                try {
                    // Only PbRestorationException is swallowed here, so a corrupt entry is dropped
                    // silently while any other exception still propagates.
                    CryFingerprintedX509Certificate entry = CryFingerprintedX509Certificate.restore(entryStore);
                    builder.add(entry);
                } catch (PbRestorationException e) {
                    // Invalid entries are ignored
                }
            }
            // Returns the builder rather than a table, so callers can add entries before building.
            return builder;
        }

        private Builder() {}

        private Builder(Collection<CryFingerprintedX509Certificate> collection) {
            super(collection);
        }

        private Builder(CryFingerprintedX509CertificateTable source) {
            super(source);
        }

        /**
         * Used by copyOfImpl and copyToBuilderImpl to start a builder from an immutable sorted
         * snapshot.
         */
        private Builder(ImmutableSortedMap<Buffer, CryFingerprintedX509Certificate> source) {
            super(source);
        }

        @Override
        protected Buffer extractKey(CryFingerprintedX509Certificate value) {
            Arguments.checkNotNull(value, "value");
            // The fingerprint is the map key, so two certificates with equal fingerprint buffers
            // fall on the same key.
            return value.getFingerprint();
        }

        @Override
        protected Builder copyOfImpl(SortedMap<Buffer, CryFingerprintedX509Certificate> table) {
            // copyOfSorted keeps the source map's ordering and takes a snapshot, so later changes
            // to the passed map do not reach the new builder.
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected CryFingerprintedX509CertificateTable copyToTableImpl(TreeMap<Buffer, CryFingerprintedX509Certificate> table) {
            Arguments.checkNotNull(table, "table");
            // Mapping every empty result to the singleton means all empty tables built this way
            // are the same object.
            if (table.isEmpty()) {
                return CryFingerprintedX509CertificateTable.getEmptyInstance();
            }
            return new CryFingerprintedX509CertificateTable(ImmutableSortedMap.copyOfSorted(table));
        }
    }

    //
    // Static Construction

    private static final CryFingerprintedX509CertificateTable EMPTY_INSTANCE
            = new CryFingerprintedX509CertificateTable(ImmutableSortedMap.<Buffer, CryFingerprintedX509Certificate>of());

    /**
     * Returns an empty instance.
     */
    public static CryFingerprintedX509CertificateTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Copies objects from a collection.
     *
     * @param     collection a non-null collection of objects
     * @return    a new instance
     * @throws    NullPointerException if {@code collection} is null or contains null elements.
     */
    public static CryFingerprintedX509CertificateTable copyOf(Collection<CryFingerprintedX509Certificate> collection) {
        return Builder.copyOf(collection).build();
    }

    /**
     * Restores objects from a {@link Store}.
     *
     * @param     store a non-null address-store typically retrieved via {@link #store()}
     * @return    a new instance
     * @throws    NullPointerException if {@code store} is null
     */
    public static CryFingerprintedX509CertificateTable restore(Store store) {
        // Inherits the builder's leniency: unrestorable entries are simply absent from the
        // returned table.
        return Builder.restore(store).build();
    }

    //
    // Construction

    private CryFingerprintedX509CertificateTable(ImmutableSortedMap<Buffer, CryFingerprintedX509Certificate> table) {
        super(table);
    }

    //
    // Methods

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // The sorted map's values come out in ascending fingerprint order, so each entry's address
        // is its position in that order, paired with table.size(). For example, with three entries
        // the addresses come from indexes 0, 1 and 2.
        int index = 0;
        for (CryFingerprintedX509Certificate entry : table.values()) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), entry.store());
        }
        return storeBuilder.build();
    }

    @Override
    public String toString() {
        // Rebuilds the whole store on each call, so the text mirrors the stored form.
        return store().toString();
    }

    //
    // Implementation Methods

    @Override
    protected CryFingerprintedX509CertificateTable copyOfImpl(ImmutableSortedMap<Buffer, CryFingerprintedX509Certificate> table) {
        // Hook for the base class: wraps an already immutable sorted map without copying it again.
        return new CryFingerprintedX509CertificateTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<Buffer, CryFingerprintedX509Certificate> table) {
        return new Builder(table);
    }
}
