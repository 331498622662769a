/*
 * Holds a SIP address made of a required IRI and an optional display name, and converts it to and
 * from a key-value Store. The three newInstance overloads all end in the private constructor,
 * which checks both parts. restore parses the Store entries that store writes under the keys of
 * the private Values enum, then rebuilds the address through newInstance.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.sipsn.SipsnDisplayName;
import de.galberex.xzwo.sipsn.SipsnIri;

public final class SipbnAddress {

    private final SipsnIri iri;
    private final Optional<SipsnDisplayName> displayName;
    
    public static SipbnAddress newInstance(SipsnIri iri) {
        // Absence is passed as an empty Optional rather than null, since the constructor checks
        // displayName as well.
        return newInstance(iri, Optional.<SipsnDisplayName>empty());
    }
    
    public static SipbnAddress newInstance(SipsnIri iri, SipsnDisplayName displayName) {
        return newInstance(iri, Optional.of(displayName));
    }

    public static SipbnAddress newInstance(SipsnIri iri, Optional<SipsnDisplayName> displayName) {
        return new SipbnAddress(iri, displayName);
    }

    public static SipbnAddress restore(Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        Optional<SipsnIri> iri = SipsnIri.fromString(store.getValue(Values.IRI.getAddress()));

        // When SipsnIri.fromString yields nothing for the "iri" entry, restoration fails with a
        // missing-address exception naming that key.
        if (!iri.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(Values.IRI.getAddress());
        }

        // The display name stays optional: if nothing parses, it remains empty and the address is
        // still built.
        Optional<SipsnDisplayName> displayName = SipsnDisplayName.fromString(store.getValue(Values.DISPLAY_NAME.getAddress()));

        return newInstance(iri.get(), displayName);
    }

    private SipbnAddress(SipsnIri iri, Optional<SipsnDisplayName> displayName) {
        Arguments.checkNotNull(iri, "iri");
        Arguments.checkNotNull(displayName, "displayName");

        this.iri = iri;
        this.displayName = displayName;
    }

    public SipsnIri getIri() {
        return iri;
    }

    public Optional<SipsnDisplayName> getDisplayName() {
        return displayName;
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.IRI.getAddress(), this.iri);

        // Only a present display name is written, so restore reads back an empty Optional and the
        // round trip yields an equal address.
        if (this.displayName.isPresent()) {
            storeBuilder.setValue(Values.DISPLAY_NAME.getAddress(), this.displayName.get());
        }

        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Computes 31 * (31 + iri hash) + display-name hash, which covers the same two fields that
        // equals compares.
        result = prime * result + this.iri.hashCode();
        result = prime * result + this.displayName.hashCode();

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipbnAddress)) {
            return false;
        }

        SipbnAddress other = (SipbnAddress) obj;
        if (!this.iri.equals(other.iri)) {
            return false;
        }
        if (!this.displayName.equals(other.displayName)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        if (this.displayName.isPresent()) {
            // Renders as the encoded display name, a space and the IRI in angle brackets; without
            // a name, only the bracketed IRI is returned.
            return this.displayName.get().encode() + " <" + this.iri + ">";
        }

        return "<" + this.iri + ">";
    }

    private static enum Values implements StoreField {

        /**
         * store and restore share these keys, so renaming one changes what both write and read.
         */
        IRI("iri"),
        DISPLAY_NAME("displayName");

        private final StoreAddress address;
        
        private Values(String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
