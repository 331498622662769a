/*
 * An immutable table of system interfaces keyed by identifier string, with a mutable Builder and a
 * search that picks one unicast address plus the interfaces that carry it. The table and the
 * Builder both delegate their lookups to private static helpers that take a plain collection of
 * interfaces, so both sides behave the same. The search filters candidate addresses, scores them
 * and keeps the best one. It then narrows the interfaces to those holding that address and picks a
 * primary interface. store writes each interface as an indexed sub-store, and restore reads them
 * back, skipping any that fail.
 */
package de.galberex.xzwo.in.system;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.InAddressAndPrefix;
import de.galberex.xzwo.in.InAddressAndPrefixList;
import de.galberex.xzwo.in.InAddressFilter;
import de.galberex.xzwo.in.InAddressVersion;
import de.galberex.xzwo.in.InAddressVersionFilter;
import de.galberex.xzwo.in.InFlag;
import de.galberex.xzwo.in.InInterfaceIdentifierFilter;
import de.galberex.xzwo.pb.PbFlagSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * An immutable set of interfaces which are addressed by their identifier.
 */
public final class InSystemInterfaceTable extends BaseTreeTable<String, InSystemInterface, InSystemInterfaceTable.Builder, InSystemInterfaceTable> {
    /**
     * Orders interfaces with no display name before named ones. Named interfaces compare
     * case-insensitively, and two unnamed ones fall back to their identifiers, so "eth0" and
     * "ETH0" as display names compare equal (0).
     */
    public static final Comparator<InSystemInterface> DISPLAY_NAME_COMPARATOR = new Comparator<InSystemInterface>() {
        @Override
        public int compare(InSystemInterface o1, InSystemInterface o2) {
            Arguments.checkNotNull(o1, "o1");
            Arguments.checkNotNull(o2, "o2");

            if(o1.getDisplayName().isPresent()) {
                if(o2.getDisplayName().isPresent()) {
                    return o1.getDisplayName().get().compareToIgnoreCase(o2.getDisplayName().get());
                } else {
                    // Only o1 has a name, so o1 sorts after o2.
                    return 1;
                }
            } else {
                if(o2.getDisplayName().isPresent()) {
                    return -1;
                } else {
                    return o1.getIdentifier().compareTo(o2.getIdentifier());
                }
            }
        }
    };

    /**
     * Shared empty table; copyToTableImpl hands this out for every empty build instead of
     * allocating a new one.
     */
    private static final InSystemInterfaceTable EMPTY_INSTANCE = new InSystemInterfaceTable(ImmutableSortedMap.<String, InSystemInterface>of());

    public static InSystemInterfaceTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Builds a fresh table from the collection through Builder, keying each interface by its
     * identifier; the receiver's own contents play no part.
     */
    public InSystemInterfaceTable copyOf(Collection<InSystemInterface> collection) {
        return Builder.copyOf(collection).build();
    }

    /**
     * Goes through Builder.restore, so sub-stores that cannot be restored are dropped rather than
     * failing the whole table.
     */
    public static InSystemInterfaceTable restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Shared worker for the table and Builder search methods. Of the flags, only LOOPBACK_ONLY is
     * consulted. currentAddress only breaks ties within one address class, and
     * currentPrimaryInterface is kept only if it survives the narrowing.
     */
    private static FindResult findAddressAndInterface(PbFlagSet<InFlag> optionsFlags, InInterfaceIdentifierFilter optionsInterface, InAddressVersionFilter optionsAddressVersion, InAddressFilter optionsAddress, Optional<Count> optionsAddressMatchingBits, Optional<InAddress> currentAddress, Optional<InSystemInterface> currentPrimaryInterface, InSystemInterfaceTable systemInterfaces) {
        Arguments.checkNotNull(optionsFlags, "optionsFlags");
        Arguments.checkNotNull(optionsInterface, "optionsInterface");
        Arguments.checkNotNull(optionsAddressVersion, "optionsAddressVersion");
        Arguments.checkNotNull(optionsAddress, "optionsAddress");
        Arguments.checkNotNull(optionsAddressMatchingBits, "optionsAddressMatchingBits");
        Arguments.checkNotNull(currentAddress, "currentAddress");
        Arguments.checkNotNull(currentPrimaryInterface, "currentPrimaryInterface");

        // Filter the addresses
        InAddressAndPrefixList.Builder addressesAndPrefix = InAddressAndPrefixList.Builder.newInstance();
        // A named interface limits candidates to its own unicast addresses; if the identifier is
        // not in the table, the list stays empty and no address is found.
        if(!optionsInterface.isAnyInterface()) {
            Optional<InSystemInterface> systemInterface = systemInterfaces.get(optionsInterface.get());
            if(systemInterface.isPresent()) {
                if(!optionsAddressVersion.isAnyAddressVersion()) {
                    addressesAndPrefix.addAll(systemInterface.get().getUnicastAddressesByVersion(optionsAddressVersion.get()));
                } else {
                    addressesAndPrefix.addAll(systemInterface.get().getUnicastAddresses());
                }
            }
        } else {
            if(!optionsAddressVersion.isAnyAddressVersion()) {
                addressesAndPrefix.addAll(systemInterfaces.getAllUnicastAddressesByVersion(optionsAddressVersion.get()));
            } else {
                addressesAndPrefix.addAll(systemInterfaces.getAllUnicastAddresses());
            }
        }

        // With a bit count, an address stays when getMatchingBits against the filter address is at
        // least that count, e.g. count 24 keeps a result of 26 and drops 20; without a count, only
        // an exact address match stays.
        if(!optionsAddress.isAnyAddress()) {
            InAddress addressA = optionsAddress.get();
            for(Iterator<InAddressAndPrefix> addressesIterator = addressesAndPrefix.iterator(); addressesIterator.hasNext();) {
                InAddressAndPrefix addressAndPrefix = addressesIterator.next();
                InAddress addressB = addressAndPrefix.getAddress();
                if(optionsAddressMatchingBits.isPresent()) {
                    if(!(addressA.getMatchingBits(addressB) >= optionsAddressMatchingBits.get().intValue())) {
                        addressesIterator.remove();
                    }
                } else {
                    if(!addressA.equals(addressB)) {
                        addressesIterator.remove();
                    }
                }
            }
        }
        // Removal goes through the iterator so the list can shrink while it is walked.
        if(optionsFlags.getKnownFlags().contains(InFlag.LOOPBACK_ONLY)) {
            for(Iterator<InAddressAndPrefix> addressesIterator = addressesAndPrefix.iterator(); addressesIterator.hasNext();) {
                InAddressAndPrefix addressAndPrefix = addressesIterator.next();
                InAddress addressB = addressAndPrefix.getAddress();
                if(!addressB.isLoopback()) {
                    addressesIterator.remove();
                }
            }
        }

        // Find the best address
        InAddressAndPrefix addressAndPrefix = null;
        // Starting at -1 makes the first candidate always win, since every score is at least 2.
        // Loopback scores 2, link-local 4 and any other address 8, plus 1 if it equals
        // currentAddress. For two global addresses where the second is current, 8 against 9 picks
        // the second. A current loopback scores 3 and still loses to any link-local 4. The strict
        // > keeps the earliest address on equal scores.
        int score = -1;
        for(InAddressAndPrefix otherAddressAndPrefix : addressesAndPrefix) {
            int otherScore = 0;
            if(currentAddress.isPresent() && currentAddress.get().equals(otherAddressAndPrefix.getAddress())) {
                otherScore++;
            }
            if(otherAddressAndPrefix.getAddress().isLoopback()) {
                otherScore += 2;
            } else if(otherAddressAndPrefix.getAddress().isLinkLocalUnicast()) {
                otherScore += 4;
            } else {
                otherScore += 8;
            }
            if(otherScore > score) {
                addressAndPrefix = otherAddressAndPrefix;
                score = otherScore;
            }
        }

        Builder interfacesBuilder = systemInterfaces.newBuilder();
        if(addressAndPrefix != null) {
            interfacesBuilder = systemInterfaces.newBuilder();
            // Keeps only interfaces whose unicast list contains the chosen entry, compared as
            // address with prefix, not address alone.
            for(Iterator<InSystemInterface> interfaceIterator = interfacesBuilder.iterator(); interfaceIterator.hasNext();) {
                InSystemInterface intf = interfaceIterator.next();
                if(!intf.getUnicastAddresses().contains(addressAndPrefix)) {
                    interfaceIterator.remove();
                }
            }
        } else {
            // No address survived the filters, so no interface carries it and the result starts
            // empty.
            interfacesBuilder = Builder.newInstance();
        }

        // Add primary interface
        InSystemInterface primaryInterface = null;
        // An explicitly requested interface is added and made primary even when it does not hold
        // the chosen address or no address was found.
        if(!optionsInterface.isAnyInterface()) {
            Optional<InSystemInterface> systemInterface = systemInterfaces.get(optionsInterface.get());
            if(systemInterface.isPresent()) {
                primaryInterface = systemInterface.get();
                interfacesBuilder.add(primaryInterface);
            }
        }
        // Otherwise the caller's current primary is kept if an interface with its identifier is
        // still among the candidates, which keeps the choice stable across repeated searches.
        if((primaryInterface == null) && currentPrimaryInterface.isPresent() && interfacesBuilder.containsKey(currentPrimaryInterface.get().getIdentifier())) {
            primaryInterface = currentPrimaryInterface.get();
        }
        // As a last resort, takes the first interface in key order, i.e. the smallest identifier.
        if((primaryInterface == null) && !interfacesBuilder.isEmpty()) {
            primaryInterface = interfacesBuilder.firstValue().orElse(null);
        }

        // A missing address or primary becomes an empty Optional; the interface table is never
        // null, though it may be empty.
        return new FindResult(Optional.ofNullable(addressAndPrefix), Optional.ofNullable(primaryInterface), interfacesBuilder.build());
    }

    /**
     * Linear scan in iteration order that returns the first interface with a unicast address equal
     * to the given one; the prefix is not compared.
     */
    private static Optional<InSystemInterface> getInterfaceByAddress(Collection<InSystemInterface> interfaces, InAddress address) {
        Arguments.checkNotNull(interfaces, "interfaces");
        Arguments.checkNotNull(address, "address");

        for(InSystemInterface intf : interfaces) {
            for(InAddressAndPrefix unicastAddressAndPrefix : intf.getUnicastAddresses()) {
                if(unicastAddressAndPrefix.getAddress().equals(address)) {
                    return Optional.of(intf);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Concatenates every interface's unicast addresses in table order, i.e. sorted by identifier.
     */
    private static InAddressAndPrefixList getAllUnicastAddresses(Collection<InSystemInterface> interfaces) {
        Arguments.checkNotNull(interfaces, "interfaces");

        InAddressAndPrefixList.Builder resultBuilder = InAddressAndPrefixList.Builder.newInstance();
        for(InSystemInterface intf : interfaces) {
            resultBuilder.addAll(intf.getUnicastAddresses());
        }
        return resultBuilder.build();
    }

    /**
     * Same as above, but keeps only addresses whose version equals addressVersion; an empty table
     * or no match gives an empty list.
     */
    private static InAddressAndPrefixList getAllUnicastAddressesByVersion(Collection<InSystemInterface> interfaces, InAddressVersion addressVersion) {
        Arguments.checkNotNull(interfaces, "interfaces");
        Arguments.checkNotNull(addressVersion, "addressVersion");

        InAddressAndPrefixList.Builder resultBuilder = InAddressAndPrefixList.Builder.newInstance();
        for(InSystemInterface intf : interfaces) {
            for(InAddressAndPrefix addressAndPrefix : intf.getUnicastAddresses()) {
                if(addressAndPrefix.getAddress().version().equals(addressVersion)) {
                    resultBuilder.add(addressAndPrefix);
                }
            }
        }
        return resultBuilder.build();
    }

    private InSystemInterfaceTable(ImmutableSortedMap<String, InSystemInterface> table) {
        super(table);
    }

    public Optional<InSystemInterface> getInterfaceByAddress(InAddress address) {
        return getInterfaceByAddress(table.values(), address);
    }

    public InAddressAndPrefixList getAllUnicastAddresses() {
        return getAllUnicastAddresses(table.values());
    }

    public InAddressAndPrefixList getAllUnicastAddressesByVersion(InAddressVersion addressVersion) {
        return getAllUnicastAddressesByVersion(table.values(), addressVersion);
    }

    public FindResult findAddressAndInterface(PbFlagSet<InFlag> optionsFlags, InInterfaceIdentifierFilter optionsInterface, InAddressVersionFilter optionsAddressVersion, InAddressFilter optionsAddress, Optional<Count> optionsAddressMatchingBits, Optional<InAddress> currentAddress, Optional<InSystemInterface> currentPrimaryInterface) {
        return findAddressAndInterface(optionsFlags, optionsInterface, optionsAddressVersion, optionsAddress, optionsAddressMatchingBits, currentAddress, currentPrimaryInterface, this);
    }

    /**
     * Each interface goes into its own sub-store, addressed by its position 0..size-1 in
     * identifier order, with the table size also passed to StoreAddress.fromIndex.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for(InSystemInterface intf : table.values()) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), intf.store());
        }
        return storeBuilder.build();
    }

    @Override
    public String toString() {
        // Renders the table through its stored form, so the text matches what store produces.
        return store().toString();
    }

    @Override
    protected InSystemInterfaceTable copyOfImpl(ImmutableSortedMap<String, InSystemInterface> table) {
        return new InSystemInterfaceTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<String, InSystemInterface> table) {
        // Hook used by the base table to open a Builder seeded with this table's entries.
        return new Builder(table);
    }

    public static final class Builder extends BaseTreeTable.Builder<String, InSystemInterface, InSystemInterfaceTable, Builder> {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Collection<InSystemInterface> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(InSystemInterfaceTable source) {
            return new Builder(source);
        }

        /**
         * Restores each sub-store independently; a PbRestorationException skips that entry, so the
         * result may hold fewer interfaces than there were sub-stores.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();
            for(Store subStore : store.stores()) {
                InSystemInterface intf;
                try {
                    intf = InSystemInterface.restore(subStore);
                } catch (PbRestorationException e) {
                    continue;
                }
                builder.add(intf);
            }
            return builder;
        }

        private Builder() {
        }

        private Builder(Collection<InSystemInterface> collection) {
            super(collection);
        }

        private Builder(InSystemInterfaceTable source) {
            super(source);
        }

        private Builder(ImmutableSortedMap<String, InSystemInterface> source) {
            super(source);
        }

        @Override
        public Optional<InSystemInterface> add(InSystemInterface value) {
            return super.add(value);
        }

        @Override
        public InSystemInterfaceTable build() {
            return super.build();
        }

        /**
         * Searches the Builder's current, uncommitted entries.
         */
        public Optional<InSystemInterface> getInterfaceByAddress(InAddress address) {
            return InSystemInterfaceTable.getInterfaceByAddress(table.values(), address);
        }

        public InAddressAndPrefixList getAllUnicastAddresses() {
            return InSystemInterfaceTable.getAllUnicastAddresses(table.values());
        }

        public InAddressAndPrefixList getAllUnicastAddressesByVersion(InAddressVersion addressVersion) {
            return InSystemInterfaceTable.getAllUnicastAddressesByVersion(table.values(), addressVersion);
        }

        public FindResult findAddressAndInterface(PbFlagSet<InFlag> optionsFlags, InInterfaceIdentifierFilter optionsInterface, InAddressVersionFilter optionsAddressVersion, InAddressFilter optionsAddress, Optional<Count> optionsAddressMatchingBits, Optional<InAddress> currentAddress, Optional<InSystemInterface> currentPrimaryInterface) {
            // Builds a snapshot table first, so the search runs on the current entries and cannot
            // change the Builder.
            return InSystemInterfaceTable.findAddressAndInterface(optionsFlags, optionsInterface, optionsAddressVersion, optionsAddress, optionsAddressMatchingBits, currentAddress, currentPrimaryInterface, this.build());
        }

        @Override
        protected String extractKey(InSystemInterface value) {
            Arguments.checkNotNull(value, "value");
            return value.getIdentifier();
        }

        @Override
        protected Builder copyOfImpl(SortedMap<String, InSystemInterface> table) {
            // Copies the sorted map into an immutable one, so later changes to the argument do not
            // reach the new Builder.
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected InSystemInterfaceTable copyToTableImpl(TreeMap<String, InSystemInterface> table) {
            Arguments.checkNotNull(table, "table");
            // Empty builds reuse the shared instance; non-empty ones copy the TreeMap, so the
            // table is not tied to later Builder edits.
            if(table.isEmpty()) {
                return InSystemInterfaceTable.getEmptyInstance();
            } else {
                return new InSystemInterfaceTable(ImmutableSortedMap.copyOfSorted(table));
            }
        }
    }

    /**
     * Outcome of findAddressAndInterface: the chosen address with its prefix, the chosen primary
     * interface, and the narrowed interface table. None of the three is ever null.
     */
    public static final class FindResult {
        private final Optional<InAddressAndPrefix> addressAndPrefix;
        private final Optional<InSystemInterface> primaryInterface;
        private final InSystemInterfaceTable interfaces;

        /**
         * Package-private, so only code in this package creates results; null arguments are
         * rejected up front.
         */
        FindResult(Optional<InAddressAndPrefix> addressAndPrefix, Optional<InSystemInterface> primaryInterface, InSystemInterfaceTable interfaces) {
            Arguments.checkNotNull(addressAndPrefix, "addressAndPrefix");
            Arguments.checkNotNull(primaryInterface, "primaryInterface");
            Arguments.checkNotNull(interfaces, "interfaces");
            this.addressAndPrefix = addressAndPrefix;
            this.primaryInterface = primaryInterface;
            this.interfaces = interfaces;
        }

        public Optional<InAddressAndPrefix> getAddressAndPrefix() {
            return addressAndPrefix;
        }

        public Optional<InSystemInterface> getPrimaryInterface() {
            return primaryInterface;
        }

        public InSystemInterfaceTable getInterfaces() {
            return interfaces;
        }
    }
}
