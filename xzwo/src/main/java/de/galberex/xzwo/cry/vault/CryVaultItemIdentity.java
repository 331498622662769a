/*
 * Concrete vault item that pairs the inherited identifier with a CryX509Identity. Storing adds the
 * identity as a nested store under "identity" to the base values, and the identity is included in
 * the base hash and equality chains. The hash code is computed lazily and cached in a mutable
 * field that equals also uses for a fast reject. The Builder can be created new, copied from an
 * item, or restored: restore reads the identifier and the identity sub-store, builds the builder,
 * and then runs the restoreImpl chain.
 */
package de.galberex.xzwo.cry.vault;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509Identity;
import de.galberex.xzwo.pb.PbIdentifier;

public final class CryVaultItemIdentity extends CryVaultItem {

    /**
     * getType returns this same constant on both the item and its builder, which keeps them
     * consistent with the IDENTITY case in CryVaultItem.Builder.restore.
     */
    public static final CryVaultItemType TYPE = CryVaultItemType.IDENTITY;

    /**
     * <p>Creates a builder and sets all properties from the selected store.</p>
     */
    public static CryVaultItemIdentity restore(Store store) throws PbRestorationException {
        // Takes no options; restore reads only the identifier and the identity sub-store.
        return Builder.restore(store).build();
    }

    // ************************************************************************

    private final CryX509Identity identity;
    /**
     * 0 means the hash has not been computed yet, so an item whose real hash is 0 recomputes it on
     * every call.
     */
    private int hash;

    // ************************************************************************

    private CryVaultItemIdentity(Builder builder) {
        super(builder);

        // Never null: setIdentity rejects null, and the copy constructor takes the value from an
        // existing item.
        identity = builder.identity;
    }

    // ************************************************************************

    @Override
    public CryVaultItemType getType() {
        return TYPE;
    }

    public CryX509Identity getIdentity() {
        return identity;
    }

    // ************************************************************************

    @Override
    public Store store(StoreOptions options) {
        // Uses a fresh store builder on every call; the overridden storeImpl writes the
        // identifier, the type and the identity sub-store.
        Store.Builder builder = Store.Builder.newInstance();
        storeImpl(builder, options);
        return builder.build();
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    // ************************************************************************

    @Override
    public int hashCode() {
        // The field is read once into a local, so the method works on a single snapshot of the
        // cache.
        int result = hash;
        if (result == 0) {
            int prime = 31;
            result = 1;
            // With prime 31 and a start of 1, the base adds the type and then the identifier, and
            // the override below multiplies by 31 and adds the identity's hash.
            result = hashCodeImpl(prime, result);
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CryVaultItemIdentity)) {
            return false;
        }
        CryVaultItemIdentity other = (CryVaultItemIdentity) obj;

        // This can reject early only when both items have already cached a hash; it never computes
        // a hash, and otherwise it falls through to the full comparison.
        if (hash != 0
                && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }

        // Because other is typed as CryVaultItemIdentity, this resolves to the overload below,
        // which compares the base fields and then the identity.
        if (!equalsImpl(other)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Rendered from the stored form, so the text shows the same fields that store writes.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    // ************************************************************************

    @Override
    protected void storeImpl(Store.Builder builder, StoreOptions options) {
        super.storeImpl(builder, options);

        // The identity writes its own sub-store, and options.isIncludePrivateData() decides what
        // it includes; restoreIdentityImpl reads it from the same address.
        builder.setStore(Stores.IDENTITY.getAddress(), identity.store(options.isIncludePrivateData()));
    }

    @Override
    protected int hashCodeImpl(int prime, int result) {
        result = super.hashCodeImpl(prime, result);
        // The identity hash is mixed in last, after the type and the identifier.
        result = prime * result + identity.hashCode();
        return result;
    }

    /**
     * Overloads rather than overrides the base equalsImpl(CryVaultItem), because the parameter
     * type is narrower; it runs only when the argument's static type is CryVaultItemIdentity.
     */
    protected boolean equalsImpl(CryVaultItemIdentity other) {
        if (!super.equalsImpl(other)) {
            return false;
        }

        if (!identity.equals(other.identity)) {
            return false;
        }

        return true;
    }

    // ************************************************************************

    /**
     * <p>Builder to create identity items for the vault.</p>
     */
    public final static class Builder extends CryVaultItem.Builder {

        public static Builder newInstance(PbIdentifier identifier, CryX509Identity identity) {
            // Both arguments are null-checked by the setters that the constructor calls.
            return new Builder(identifier, identity);
        }

        public static Builder copyOf(CryVaultItemIdentity source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // Java evaluates the arguments left to right, so the identifier is read first; if
            // either read throws, no builder is created.
            Builder builder = newInstance(
                    restoreIdentifierImpl(store),
                    restoreIdentityImpl(store));

            restoreImpl(builder, store);
            return builder;
        }

        private static CryX509Identity restoreIdentityImpl(Store store) throws PbRestorationException {
            // The identity is stored as a nested store, not as a plain value, so it is looked up
            // with getStore.
            Optional<Store> identity = store.getStore(Stores.IDENTITY.getAddress());

            if (!identity.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Stores.IDENTITY.getAddress());
            }

            // Parsing of the sub-store is left to CryX509Identity.restore, and any
            // PbRestorationException it throws propagates.
            return CryX509Identity.restore(identity.get());
        }

        /**
         * Hides the base static method rather than overriding it; it only chains to the base step.
         */
        protected static void restoreImpl(Builder builder, Store store) throws PbRestorationException {
            CryVaultItem.Builder.restoreImpl(builder, store);
        }

        // ********************************************************************

        private CryX509Identity identity;

        // ********************************************************************

        private Builder(PbIdentifier identifier, CryX509Identity identity) {
            // The base constructor calls setIdentifier, which resolves to the override below; that
            // override only delegates and casts, so it never reads identity before it is set.
            super(identifier);

            setIdentity(identity);
        }

        private Builder(CryVaultItemIdentity source) {
            super(source);

            // Copied without a null check, because the source item always holds a non-null
            // identity.
            identity = source.identity;
        }

        // ********************************************************************

        @Override
        public CryVaultItemType getType() {
            return CryVaultItemIdentity.TYPE;
        }

        // ********************************************************************

        @Override
        public Builder setIdentifier(PbIdentifier identifier) {
            // A covariant return keeps chained calls on this subtype; the cast always succeeds
            // because the base method returns this.
            return (Builder) super.setIdentifier(identifier);
        }

        // ********************************************************************

        public CryX509Identity getIdentity() {
            return identity;
        }

        public Builder setIdentity(CryX509Identity identity) {
            Arguments.checkNotNull(identity, "identity");

            this.identity = identity;
            return this;
        }

        // ********************************************************************

        @Override
        public CryVaultItemIdentity build() {
            // Each call creates a new immutable item, so the builder can be changed and built
            // again.
            return new CryVaultItemIdentity(this);
        }
    }

    // ************************************************************************

    private static enum Stores implements StoreField {

        // ********************************************************************

        IDENTITY("identity");

        // ********************************************************************

        private final StoreAddress address;

        // ********************************************************************

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");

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
