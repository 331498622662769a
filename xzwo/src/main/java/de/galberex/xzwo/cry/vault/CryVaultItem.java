/*
 * Abstract base for vault items: each item has a non-null PbIdentifier and a type, and can be
 * written to and read back from a Store. Restoring reads the "type" value first and switches on it
 * to pick the subclass builder, which reads its own fields and builds the item. Storing writes the
 * identifier and type, and subclasses add their own fields by overriding storeImpl and calling it
 * first. Subclasses supply hashCode and equals, and can chain hashCodeImpl and equalsImpl so the
 * shared fields are included. Builders answer store, hashCode, equals and toString by building a
 * fresh item on every call.
 */
package de.galberex.xzwo.cry.vault;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.Storable;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;

public abstract class CryVaultItem implements Storable {

    /**
     * <p>Creates a builder and sets all properties from the selected store.</p>
     */
    public static CryVaultItem restore(Store store, RestoreOptions options) throws PbRestorationException {
        // Delegates to Builder.restore, which does not pass options on to the subclass, so options
        // has no effect on the result.
        return Builder.restore(store, options).build();
    }

    // ************************************************************************

    private final PbIdentifier identifier;

    // ************************************************************************

    /**
     * <p>Sets the immutable properties of this item.</p>
     */
    protected CryVaultItem(Builder builder) {
        // The identifier taken from the builder is never null: setIdentifier rejects null, and the
        // copy constructor copies it from an item that already holds one.
        Arguments.checkNotNull(builder, "builder");

        identifier = builder.identifier;
    }

    // ************************************************************************

    public final PbIdentifier getIdentifier() {
        return identifier;
    }

    /**
     * Each subclass returns a fixed constant; storeImpl, hashCodeImpl and equalsImpl all use it,
     * and Builder.restore relies on the stored value to pick the subclass.
     */
    public abstract CryVaultItemType getType();

    // ************************************************************************

    @Override
    public abstract Store store(StoreOptions options);

    /**
     * Returns a builder pre-filled from this item, so a changed copy can be built without touching
     * this immutable item.
     */
    public abstract Builder newBuilder();

    // ************************************************************************

    @Override
    public abstract int hashCode();

    /**
     * Abstract so each subclass must write its own equality; the usual pattern is an instanceof
     * check followed by equalsImpl.
     */
    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract String toString();

    // ************************************************************************

    /**
     * <p>Writes the identifier and type of this item to the given store builder.</p>
     */
    protected void storeImpl(Store.Builder builder, StoreOptions options) {
        // options is checked here even though this method never uses it, so an override that calls
        // super also rejects a null options.
        Arguments.checkNotNull(builder, "builder");
        Arguments.checkNotNull(options, "options");

        builder.setValue(Values.IDENTIFIER.getAddress(), identifier);
        // Written so that Builder.restore can later read this value back through
        // CryVaultItemType.fromString and choose the subclass.
        builder.setValue(Values.TYPE.getAddress(), getType());
    }

    protected int hashCodeImpl(int prime, int result) {
        // The order of terms matters for the result: with prime 31 and result 1, this gives 31 +
        // typeHash, then 31 * that + identifierHash. Subclasses mix in their own fields after
        // calling this.
        result = prime * result + getType().hashCode();
        result = prime * result + identifier.hashCode();
        return result;
    }

    protected boolean equalsImpl(CryVaultItem other) {
        // A null other fails here instead of returning false, so callers must rule out null first;
        // an instanceof check does that.
        Arguments.checkNotNull(other, "other");

        // Items of different types are never equal, even when they share an identifier.
        if (!getType().equals(other.getType())) {
            return false;
        }

        if (!identifier.equals(other.identifier)) {
            return false;
        }

        return true;
    }

    // ************************************************************************

    /**
     * <p>Builder for items of the vault.</p>
     */
    public abstract static class Builder {

        /**
         * Only store is null-checked; options is neither checked nor used.
         */
        public static Builder restore(Store store, RestoreOptions options) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            CryVaultItemType type = restoreTypeImpl(store);

            // Each type constant needs a case here, otherwise restoring it throws
            // UnimplementedEnumError.
            switch(type) {
                case IDENTITY:
                    return CryVaultItemIdentity.Builder.restore(store);
                default:
                    throw new UnimplementedEnumError(type);
            }
        }

        private static CryVaultItemType restoreTypeImpl(Store store) throws PbRestorationException {
            // An empty Optional from fromString is reported as a missing "type" address.
            Optional<CryVaultItemType> type = CryVaultItemType.fromString(store.getValue(Values.TYPE.getAddress()));

            if (!type.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.TYPE.getAddress());
            }

            return type.get();
        }

        /**
         * Shared helper that subclass restore methods call; an empty parse result throws a
         * missing-address exception for "identifier".
         */
        protected static PbIdentifier restoreIdentifierImpl(Store store) throws PbRestorationException {
            Optional<PbIdentifier> identifier = PbIdentifier.fromString(
                    store.getValue(Values.IDENTIFIER.getAddress()));

            if (!identifier.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
            }

            return identifier.get();
        }

        /**
         * Only null-checks its arguments; subclass restoreImpl versions call it, so every restore
         * path passes through here.
         */
        protected static void restoreImpl(Builder builder, Store store) throws PbRestorationException {
            Arguments.checkNotNull(builder, "builder");
            Arguments.checkNotNull(store, "store");
        }

        // ********************************************************************

        private PbIdentifier identifier;

        // ********************************************************************

        protected Builder(PbIdentifier identifier) {
            // Goes through setIdentifier so that a null identifier is rejected.
            setIdentifier(identifier);
        }

        protected Builder(CryVaultItem source) {
            Arguments.checkNotNull(source, "source");

            // Reads the field directly, with no null check, because an existing item always holds
            // a non-null identifier.
            identifier = source.identifier;
        }

        // ********************************************************************

        public abstract CryVaultItemType getType();

        // ********************************************************************

        public PbIdentifier getIdentifier() {
            return identifier;
        }

        public Builder setIdentifier(PbIdentifier identifier) {
            Arguments.checkNotNull(identifier, "identifier");

            this.identifier = identifier;
            return this;
        }

        // ********************************************************************

        public abstract CryVaultItem build();

        // ********************************************************************

        public final Store store(StoreOptions options) {
            // Builds a new item on every call, so the store reflects the builder's current values.
            return build().store(options);
        }

        // ********************************************************************

        @Override
        public final int hashCode() {
            // Depends on the current builder values, so the hash changes after any setter call; a
            // builder kept in a hash-based collection must not be changed.
            return build().hashCode();
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Any Builder subclass passes this check; comparing the built items then also compares
            // the types.
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;

            return build().equals(other.build());
        }

        @Override
        public final String toString() {
            return build().toString();
        }
    }

    // ************************************************************************

    private static enum Values implements StoreField {

        // ********************************************************************

        TYPE("type"),
        /**
         * These names are the keys under which storeImpl writes the values and restore reads them
         * back.
         */
        IDENTIFIER("identifier");

        // ********************************************************************

        private final StoreAddress address;

        // ********************************************************************

        private Values(String address) {
            Arguments.checkNotNull(address, "address");

            // Each address is created once per constant, when the enum class is initialized.
            this.address = StoreAddress.newInstance(address);
        }

        // ********************************************************************

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    // ************************************************************************
}
