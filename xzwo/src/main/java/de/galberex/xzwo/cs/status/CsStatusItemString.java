/*
 * Status item of type STRING holding a text value, stored under the "value" address next to the
 * type marker from storeType. newInstance maps the empty string to one shared empty instance and
 * wraps any other string. restore verifies the type marker with restoreType, reads the string, and
 * goes through newInstance, so an empty stored value also gives the shared instance. Equality and
 * hashing use the wrapped string.
 */
package de.galberex.xzwo.cs.status;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * See {@link CsStatusItemType#STRING CS_STATUS_ITEM_TYPE_STRING}.
 */
public final class CsStatusItemString extends CsStatusItem {

    /**
     * Shared empty-string item, returned by getEmptyInstance and by newInstance("").
     */
    private static final CsStatusItemString EMPTY_INSTANCE = new CsStatusItemString("");

    private final String value;

    public static CsStatusItemString getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static CsStatusItemString newInstance(
            final String value
            ) {

        // No null check is made here: a null value throws NullPointerException from isEmpty, so
        // callers must pass a non-null string.
        if (value.isEmpty()) {
            return EMPTY_INSTANCE;
        }

        return new CsStatusItemString(value);
    }

    public static CsStatusItemString restore(
            final Store store
            ) throws PbRestorationException {

        Arguments.checkNotNull(store, "store");

        restoreType(store, CsStatusItemType.STRING);

        final Optional<String> value = store.getValue(
                Values.VALUE.getAddress()
                );

        // A missing value fails restoration rather than defaulting to the empty item.
        if (!value.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(
                    Values.VALUE.getAddress()
                    );
        }

        // Going through newInstance makes a stored empty string come back as the shared empty
        // instance.
        return newInstance(value.get());
    }

    private CsStatusItemString(
            final String value
            ) {
        super();

        // check done by caller
        this.value = value;
    }

    @Override
    public CsStatusItemType getType() {
        return CsStatusItemType.STRING;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeType(storeBuilder, CsStatusItemType.STRING);

        // Written as a plain value, which is what getValue in restore reads back.
        storeBuilder.setValue(Values.VALUE.getAddress(), value);

        return storeBuilder.build();
    }

    // implements equals(-)/hashCode(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public int hashCode() {
    
        final int prime = 31;
        int result = 1;
        // For value s the result is 31 * (31 + typeHash) + s.hashCode(); the empty string
        // contributes 0 to the last term.
        result = prime * result + CsStatusItemType.STRING.hashCode();
        result = prime * result + value.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
    
        if (this == obj) {
            return true;
        }
        // The class check makes the type implicit, so only the strings are compared.
        if (  ! (obj instanceof CsStatusItemString) ) {
            return false;
        }
        final CsStatusItemString other = (CsStatusItemString) obj;

        if (!this.value.equals(other.value)) {
            return false;
        }
        return true;
    }
    // implements equals(-)/hashCode(-)
    // ====================================================================== //

    private enum Values implements StoreField {
        VALUE("value")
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
