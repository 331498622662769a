/*
 * Pairs a status item name with its value type and serialises the pair into a Store with "name"
 * and "type" entries. restore rebuilds a pair by parsing both entries with the fromString helpers
 * of CsStatusItemName and CsStatusItemType. It fails with a PbRestorationException at the first
 * entry that cannot be parsed. Instances are immutable apart from a lazily cached hash, which
 * hashCode fills and equals uses as a quick mismatch test. Ordering is by name first and type
 * second.
 */
package de.galberex.xzwo.cs.status;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CsStatusItemNameAndType
implements
        Comparable<CsStatusItemNameAndType>
{
    /**
     * Predefined pair for the csUp name carrying a boolean value.
     */
    public static final CsStatusItemNameAndType CS_STATUS_REPORTER_CS_UP = newInstance(
            CsStatusItemName.getCsUpInstance(),
            CsStatusItemType.BOOL
            );

    private final CsStatusItemName name;
    private final CsStatusItemType type;

    /**
     * Cached hash, where zero means not yet computed. The value depends only on the final fields,
     * so a thread that still sees zero just recomputes the same number.
     */
    private int hash;

    public static CsStatusItemNameAndType newInstance(
            final CsStatusItemName name,
            final CsStatusItemType type
            ) {
        return new CsStatusItemNameAndType(name, type);
    }

    public static CsStatusItemNameAndType restore(
            final Store store
            ) throws PbRestorationException {

        Arguments.checkNotNull(store, "store");

        final Optional<CsStatusItemName> name = CsStatusItemName.fromString(
                store.getValue(Values.NAME.getAddress())
                );

        // An absent entry and one holding an invalid name both end here, because fromString
        // returns empty in both cases; the exception names the address either way.
        if (!name.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(
                    Values.NAME.getAddress()
                    );
        }

        final Optional<CsStatusItemType> type = CsStatusItemType.fromString(
                store.getValue(Values.TYPE.getAddress())
                );

        if (!type.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(
                    Values.TYPE.getAddress()
                    );
        }

        // Calls the constructor directly; its null checks cannot fail here because both optionals
        // were present.
        return new CsStatusItemNameAndType(name.get(), type.get());
    }

    private CsStatusItemNameAndType(
            final CsStatusItemName name,
            final CsStatusItemType type
            ) {
        super();

        Arguments.checkNotNull(name, "name");
        Arguments.checkNotNull(type, "type");

        this.name = name;
        this.type = type;
    }

    public CsStatusItemName getName() {
        return name;
    }

    public CsStatusItemType getType() {
        return type;
    }

    public Store store() {

        final Store.Builder builder = Store.Builder.newInstance();

        // Name and type are handed to setValue as objects, while restore reads them back as
        // strings, so their stored form has to be one the matching fromString accepts.
        builder.setValue(Values.NAME.getAddress(), name);
        builder.setValue(Values.TYPE.getAddress(), type);

        return builder.build();
    }

    // implements equals(-)/hashCode(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public int hashCode() {

        int result = hash;

        // A computed hash of exactly 0 looks the same as "not yet computed", so such a pair
        // recomputes on every call; the result is the same either way.
        if (result == 0) {
    
            final int prime = 31;
            result = 1;
            result = prime * result + name.hashCode();
            result = prime * result + type.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }
        if (  ! (obj instanceof CsStatusItemNameAndType) ) {
            return false;
        }
        final CsStatusItemNameAndType other = (CsStatusItemNameAndType) obj;

        // Shortcut taken only when both sides have cached a hash and the hashes differ; otherwise
        // the fields decide. Equal pairs always have equal hashes, so this never rejects a true
        // match.
        if (
                (this.hash != 0) &&
                (other.hash != 0) &&
                (this.hash != other.hash)
        ) {
            return false;
        }

        if (!this.name.equals(other.name)) {
            return false;
        }
        if (!this.type.equals(other.type)) {
            return false;
        }
        return true;
    }
    // implements equals(-)/hashCode(-)
    // ====================================================================== //

    // implements toString(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public String toString() {
        // The text form is the Store built by store(), so each call builds a fresh Store.
        return store().toString();
    }
    // implements toString(-)
    // ====================================================================== //

    // implements compareTo(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public int compareTo(final CsStatusItemNameAndType other) {

        // Name decides first and type only breaks ties, by enum declaration order: for the same
        // name, BOOL sorts before INT.
        final int result = this.name.compareTo(other.name);

        if (result != 0) {
            return result;
        }

        return this.type.compareTo(other.type);
    }
    // implements compareTo(-)
    // ====================================================================== //

    private enum Values implements StoreField {
        NAME("name"),
        TYPE("type")
        ;

        private final StoreAddress address;

        private Values(
                final String address
                ) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
