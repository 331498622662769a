/*
 * Holds one immutable attribute, made of a name and a list of string values, and converts it to
 * and from a Store. There is no builder; instances come from the private constructor, the shared
 * empty instance, or restore(). store() always writes the name and writes the values only when the
 * list is not empty. restore() requires the name, treats missing values as an empty list, and
 * returns the shared empty instance when both are empty.
 */
package de.galberex.xzwo.ldap.search;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;
import de.galberex.base.deprecated.StoreField;

public final class LdapAttribute {
    /**
     * An empty name with an empty list; restore() returns this same object for that content.
     */
    private static final LdapAttribute EMPTY_INSTANCE = new LdapAttribute("", StringList.getEmptyInstance());

    public static LdapAttribute getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static LdapAttribute restore(Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        {
            final Optional<String> name = store.getValue(Values.ATTRIBUTE.getAddress());

            // No attribute is built without the name; LdapAttributeTable.restore catches this
            // exception and drops the sub-store.
            if (name.isPresent() == false) {
                throw PbRestorationException.newMissingAddressInstance(Values.ATTRIBUTE.getAddress());
            }

            StringList values = StringList.getEmptyInstance();
            {
                final Optional<Store> valuesStore = store.getStore(Stores.VALUES.getAddress());

                if (valuesStore.isPresent()) {
                    values = StringList.restore(valuesStore.get());
                }
            }

            // Only the case where both are empty maps to the shared instance; an empty name with
            // values, or a name with no values, still creates a new object.
            if (name.get().isEmpty() && values.isEmpty()) {
                return getEmptyInstance();
            }

            return new LdapAttribute(name.get(), values);
        }
    }

    private final String name;
    private final StringList values;

    private LdapAttribute(String name, StringList values) {
        Arguments.checkNotNull(name, "name");
        Arguments.checkNotNull(values, "values");

        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public StringList getValues() {
        return values;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.ATTRIBUTE.getAddress(), name);

        // Empty lists are left out and read back as the empty default, so a store and restore
        // round trip gives an equal attribute.
        if (values.isEmpty() == false) {
            storeBuilder.setStore(Stores.VALUES.getAddress(), values.store());
        }

        return storeBuilder.build();
    }

    /**
     * Cached hash, where 0 means not yet computed.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            result = prime * result + name.hashCode();
            result = prime * result + values.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof LdapAttribute == false) {
            return false;
        }

        final LdapAttribute other = (LdapAttribute) obj;

        // Two cached hashes that differ settle inequality before the name and values are compared.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (name.equals(other.name) == false) {
            return false;
        }

        if (values.equals(other.values) == false) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Address of the attribute's name, written by store() and read by restore().
     */
    private enum Values implements StoreField {
        ATTRIBUTE("attribute");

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
     * Address of the nested store that holds the value list.
     */
    private enum Stores implements StoreField {
        VALUES("values");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }
    }
}
