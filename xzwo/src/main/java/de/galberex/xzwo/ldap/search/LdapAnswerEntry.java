/*
 * Holds one immutable search result entry, made of a required distinguished name and a table of
 * attributes, and converts it to and from a Store. A Builder collects the fields and must be given
 * a non-null name when it is created; build() copies them into the entry. store() always writes
 * the name and writes the attributes only when the table is not empty. restore() throws
 * PbRestorationException when the name is absent and otherwise falls back to the empty attribute
 * table. The name is also the key each entry is stored under in LdapAnswerEntryTable.
 */
package de.galberex.xzwo.ldap.search;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class LdapAnswerEntry {
    /**
     * Address of the distinguished-name value, shared by store() and Builder.restore.
     */
    private static enum Values implements StoreField {
        DISTINGUISHED_NAME("distinguishedName");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Address of the nested store that holds the attribute table.
     */
    private static enum Stores implements StoreField {
        ATTRIBUTES("attributes");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Unlike LdapAnswer.restore, this can throw, because an entry cannot be built without a name.
     */
    public static LdapAnswerEntry restore(Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    private final String distinguishedName;
    private final LdapAttributeTable attributes;

    /**
     * Neither field can be null here. The Builder either checks the name or copies it from an
     * entry that already passed that check, and attributes starts as the empty table while
     * setAttributes rejects null.
     */
    private LdapAnswerEntry(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        distinguishedName = builder.distinguishedName;
        attributes = builder.attributes;
    }

    public String getDistinguishedName() {
        return distinguishedName;
    }

    public LdapAttributeTable getAttributes() {
        return attributes;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.DISTINGUISHED_NAME.getAddress(), distinguishedName);

        // An empty table is skipped; on restore, a missing attributes store leaves the empty
        // default, so the round trip gives an equal entry.
        if(attributes.isEmpty() == false){
            storeBuilder.setStore(Stores.ATTRIBUTES.getAddress(), attributes.store());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Lazily cached hash, where 0 means not computed yet.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            // Combined as 31 * (31 + name hash) + attributes hash, from the same two fields that
            // equals compares.
            result = prime * result + distinguishedName.hashCode();
            result = prime * result + attributes.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof LdapAnswerEntry == false) {
            return false;
        }

        final LdapAnswerEntry other = (LdapAnswerEntry) obj;

        // Cached hashes that differ prove inequality without comparing the name or the attributes.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (distinguishedName.equals(other.distinguishedName) == false) {
            return false;
        }

        if (attributes.equals(other.attributes) == false) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance(String distinguishedName) {
            return new Builder(distinguishedName);
        }

        public static Builder copyOf(LdapAnswerEntry source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            {
                final Optional<String> distinguishedName = store.getValue(Values.DISTINGUISHED_NAME.getAddress());

                // Checked before any Builder exists, because newInstance rejects a null name and
                // an entry cannot be made without one.
                if (distinguishedName.isPresent() == false) {
                    throw PbRestorationException.newMissingAddressInstance(Values.DISTINGUISHED_NAME.getAddress());
                }

                final Builder builder = newInstance(distinguishedName.get());

                {
                    // Attributes are optional, and LdapAttributeTable.restore drops any attribute
                    // store it cannot read rather than failing.
                    final Optional<Store> attributes = store.getStore(Stores.ATTRIBUTES.getAddress());

                    if (attributes.isPresent()) {
                        builder.setAttributes(LdapAttributeTable.restore(attributes.get()));
                    }
                }

                return builder;
            }
        }

        private String distinguishedName;
        private LdapAttributeTable attributes = LdapAttributeTable.getEmptyInstance();

        /**
         * Goes through the setter so the null check on the name applies at creation.
         */
        private Builder(String distinguishedname) {
            setDistinguishedName(distinguishedname);
        }

        /**
         * Takes the source's name and the same attribute table object; the source already holds
         * non-null values, so no further check is made.
         */
        private Builder(LdapAnswerEntry source) {
            Arguments.checkNotNull(source, "source");

            distinguishedName = source.distinguishedName;
            attributes = source.attributes;
        }

        public String getDistinguishedName() {
            return distinguishedName;
        }

        public Builder setDistinguishedName(String distinguishedName) {
            Arguments.checkNotNull(distinguishedName, "distinguishedName");

            this.distinguishedName = distinguishedName;

            return this;
        }

        public LdapAttributeTable getAttributes() {
            return attributes;
        }

        public Builder setAttributes(LdapAttributeTable attributes) {
            Arguments.checkNotNull(attributes, "attributes");

            this.attributes = attributes;

            return this;
        }

        public LdapAnswerEntry build() {
            return new LdapAnswerEntry(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builder hash and equality are delegated to freshly built entries, so builders with the
         * same name and attributes are equal.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj instanceof Builder == false) {
                return false;
            }

            final Builder other = (Builder) obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
