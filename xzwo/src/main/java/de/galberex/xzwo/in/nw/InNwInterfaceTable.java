/*
 * Holds network interfaces as an immutable table keyed and sorted by identifier, built through the
 * nested Builder, and answers address queries over them. The address queries walk each interface's
 * layer-3 unicast addresses. findAddresses gathers and filters them, while findAddressAndInterface
 * scores the survivors to pick one address, narrows the table to the interfaces carrying it,
 * chooses a primary interface and collects the networks containing it, returning all of this as a
 * FindResult. The table and its Builder share the same private static helpers; the Builder runs
 * them on its current entries or on a freshly built table. store and restore turn a table into an
 * indexed Store and back.
 */
package de.galberex.xzwo.in.nw;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.tables.BaseTreeTable;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.InAddressFilter;
import de.galberex.xzwo.in.InAddressList;
import de.galberex.xzwo.in.InAddressVersion;
import de.galberex.xzwo.in.InAddressVersionFilter;
import de.galberex.xzwo.in.InFlag;
import de.galberex.xzwo.in.InInterfaceIdentifierFilter;
import de.galberex.xzwo.in.InNetwork;
import de.galberex.xzwo.in.InNetworkList;
import de.galberex.xzwo.pb.PbFlagSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public final class InNwInterfaceTable extends BaseTreeTable<String, InNwInterface, InNwInterfaceTable.Builder, InNwInterfaceTable> {	
	/**
	 * Compares interfaces based on their display name (if available). Interfaces
	 * without a display name are sorted before interfaces with a display name;
	 * display names are compared ignoring case. If neither interface has a
	 * display name the identifiers are compared.
	 */
	public static final Comparator<InNwInterface> DISPLAY_NAME_COMPARATOR = new Comparator<InNwInterface>() {
		@Override
		public int compare(InNwInterface o1, InNwInterface o2) {
			Arguments.checkNotNull(o1, "o1");
			Arguments.checkNotNull(o2, "o2");
			
			if (o1.getState().getDisplayName().isPresent()) {
				if (o2.getState().getDisplayName().isPresent()) {
					return o1.getState().getDisplayName().get().compareToIgnoreCase(o2.getState().getDisplayName().get());
				} else {
					return 1;
				}
			} else if (o2.getState().getDisplayName().isPresent()) {
				return -1;
			} else {
				return o1.getIdentifier().compareTo(o2.getIdentifier());
			}
		}
	};
	
	/**
	 * Orders optional statuses so a present status sorts before an absent one and UP sorts before
	 * DOWN. For example, (UP, DOWN) gives -1, (DOWN, UP) gives 1 and (empty, DOWN) gives 1, while
	 * two absent statuses compare equal.
	 */
	public static int compareStatus(Optional<InNwInterfaceStatus> status1, Optional<InNwInterfaceStatus> status2) {
		if (status1.isPresent()) {
			if (status2.isPresent()) {
				switch (status1.get()) {
				    case DOWN:
					    switch(status2.get()) {
						    case DOWN:  
						    	return 0;
						    case UP:   
						    	return 1;
						    default:
						    	throw new UnimplementedEnumError(status1.get());
					    }
				    case UP:
					    switch(status2.get()) {
						    case DOWN:  
						    	return -1;
						    case UP:   
						    	return 0;
						    default:
						    	throw new UnimplementedEnumError(status1.get());
					    }
				    default:
				    	throw new UnimplementedEnumError(status1.get());
				}				
			} else {
				return -1;
			}
		} else if (status2.isPresent()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Single shared empty table; copyToTableImpl hands this out for every empty build, so empty
	 * tables built that way are the same object.
	 */
	private static final InNwInterfaceTable EMPTY_INSTANCE = new InNwInterfaceTable(ImmutableSortedMap.<String,InNwInterface>of());
	
	public static InNwInterfaceTable getEmptyInstance() {		
		return EMPTY_INSTANCE;
	}
	
	public static InNwInterfaceTable copyOf(Collection<InNwInterface> collection) {
		return Builder.copyOf(collection).build();
	}
	
	public static InNwInterfaceTable restore(Store store) {
		return Builder.restore(store).build();
	}
	
	/**
	 * Collects the unicast addresses of every interface the interface filter accepts, then narrows
	 * the set in turn by address version, by containment in the given network and by exact
	 * address. When LOOPBACK_ONLY is among the known flags, it also keeps only loopback addresses.
	 * Each step only removes entries, so the steps give the same result in any order, and an empty
	 * table or a filter matching nothing yields an empty set.
	 */
	private static HashSet<InAddress> findAddresses(
		PbFlagSet<InFlag> optionsFlags, 
		InInterfaceIdentifierFilter optionsInterface,
		Optional<InNetwork> optionsNetwork,
		InAddressVersionFilter optionsAddressVersion,
		InAddressFilter optionsAddress,
		InNwInterfaceTable interfaces
	) {
		Arguments.checkNotNull(optionsFlags, "optionsFlags");
		Arguments.checkNotNull(optionsInterface, "optionsInterface");
		Arguments.checkNotNull(optionsNetwork, "optionsNetwork");
		Arguments.checkNotNull(optionsAddressVersion,"optionsAddressVersion");
		Arguments.checkNotNull(optionsAddress, "optionsAddress");
		Arguments.checkNotNull(interfaces, "interfaces");
		
		// A set, so an address configured on two interfaces is kept once.
		HashSet<InAddress> addresses = new HashSet<>();
		
		for (InNwInterface nwInterface : interfaces) {
			if (optionsInterface.isAnyInterface() || optionsInterface.get().equals(nwInterface.getIdentifier())) {
				addresses.addAll(nwInterface.getState().getLayer3UnicastAddresses().asList());
			}
		}
		
		if (!optionsAddressVersion.isAnyAddressVersion()) {
			// Removal goes through the iterator because removing from the set inside a for-each
			// loop would throw ConcurrentModificationException.
			for (Iterator<InAddress> addressesIterator = addresses.iterator(); addressesIterator.hasNext();) {
				if (!optionsAddressVersion.get().equals(addressesIterator.next().version())) {
					addressesIterator.remove();
				}
			}
		}
		
		if (optionsNetwork.isPresent()) {
			for (Iterator<InAddress> addressesIterator = addresses.iterator(); addressesIterator.hasNext();) {
				if (!optionsNetwork.get().containsAddress(addressesIterator.next())) {
					addressesIterator.remove();
				}
			}
		}
		
		if (!optionsAddress.isAnyAddress()) {
			for (Iterator<InAddress> addressesIterator = addresses.iterator(); addressesIterator.hasNext();) {
				if (!optionsAddress.get().equals(addressesIterator.next())) {
					addressesIterator.remove();
				}
			}
		}
		
		if (optionsFlags.getKnownFlags().contains(InFlag.LOOPBACK_ONLY)) {
			for (Iterator<InAddress> addressesIterator = addresses.iterator(); addressesIterator.hasNext();) {
				if (!addressesIterator.next().isLoopback()) {
					addressesIterator.remove();
				}
			}
		}
		
		return addresses;
	}
	
	/**
	 * Picks one address from the findAddresses result, then derives the matching interfaces,
	 * primary interface and networks around it.
	 */
	private static FindResult findAddressAndInterface(
		PbFlagSet<InFlag> optionsFlags, 
		InInterfaceIdentifierFilter optionsInterface,
		Optional<InNetwork> optionsNetwork,
		InAddressVersionFilter optionsAddressVersion,
		InAddressFilter optionsAddress,
		Optional<InAddress> currentAddress,
		Optional<InNwInterface> currentPrimaryInterface,
		InNwInterfaceTable interfaces
	) {
		Arguments.checkNotNull(optionsFlags, "optionsFlags");
		Arguments.checkNotNull(optionsInterface, "optionsInterface");
		Arguments.checkNotNull(optionsNetwork, "optionsNetwork");
		Arguments.checkNotNull(optionsAddressVersion, "optionsAddressVersion");
		Arguments.checkNotNull(optionsAddress, "optionsAddress");
		Arguments.checkNotNull(currentAddress, "currentAddress");
		Arguments.checkNotNull(currentPrimaryInterface, "currentPrimaryInterface");
		Arguments.checkNotNull(interfaces, "interfaces");
			
		HashSet<InAddress> addresses = findAddresses(optionsFlags, optionsInterface, optionsNetwork, optionsAddressVersion, optionsAddress, interfaces);
		
		// Prefer other addresses, then link local, then loopback; within a kind the current address wins
		InAddress addressA = null;
		// Starting at -1 lets any candidate replace the empty choice, since every score is at
		// least 2. The kind weight (loopback 2, link-local 4, other 8) always outweighs the +1 for
		// matching currentAddress, so a current link-local address scores 5 and still loses to
		// another address at 8, while between two other addresses the current one wins with 9. On
		// equal scores the first one seen is kept, and HashSet iteration order is unspecified.
		int scoreA = -1;
		for (InAddress addressB : addresses) {
			int scoreB = 0;
			 
			if (currentAddress.isPresent() && currentAddress.get().equals(addressB)) {
				scoreB += 1;
			}
			
			if (addressB.isLoopback()) {
				scoreB += 2;
			} else if (addressB.isLinkLocalUnicast()) {
				scoreB += 4;
			} else {
				scoreB += 8;
			}
			
			if (scoreB > scoreA) {
				addressA = addressB;
				scoreA = scoreB;
			}
		}
		
		InNwInterfaceTable.Builder interfacesBuilder;

		// The table is copied into a builder and every interface not carrying the chosen address
		// is removed; with no address chosen the builder starts empty.
		if (addressA != null) {
			interfacesBuilder = interfaces.newBuilder();
			
			for (Iterator<InNwInterface> interfaceIterator = interfacesBuilder.iterator(); interfaceIterator.hasNext();) {
				if (!interfaceIterator.next().getState().getLayer3UnicastAddresses().contains(addressA)) {
					interfaceIterator.remove();
				}
			}
		} else {
			interfacesBuilder = Builder.newInstance();
		}
		
		InNwInterface primaryInterface = null;
		
		// An explicitly named interface becomes primary whenever the table has it, and it is added
		// to the result even if it lacks the chosen address.
		if (!optionsInterface.isAnyInterface()) {
			Optional<InNwInterface> nwInterface = interfaces.get(optionsInterface.get());
			if (nwInterface.isPresent()) {
				primaryInterface = nwInterface.get();
				interfacesBuilder.add(primaryInterface);
			}
		}
		
		// Otherwise the previous primary is reused only if it survived the narrowing above, so
		// passing back the last primary keeps it while it still carries the address.
		if (primaryInterface == null) {
			if (currentPrimaryInterface.isPresent()) {
				if (interfacesBuilder.containsKey(currentPrimaryInterface.get().getIdentifier())) {
					primaryInterface = currentPrimaryInterface.get();
				}
			}
		}
		
		// Last resort: the interface with the lowest identifier, because the builder is ordered by
		// key.
		if (primaryInterface == null) {
			if (!interfacesBuilder.isEmpty()) {
				primaryInterface = interfacesBuilder.firstValue().orElse(null);
			}
		}

		InNetworkList.Builder networksBuilder = InNetworkList.Builder.newInstance();
		
		// Lists only networks of the remaining interfaces that contain the chosen address; with no
		// address the list stays empty.
		if (addressA != null) {
			for (InNwInterface inNwInterface : interfacesBuilder) {							
				for (InNetwork network : inNwInterface.getState().getLayer3Networks()) {
					if (network.containsAddress(addressA)) {
						networksBuilder.add(network);
					}
				}
			}
		}
		
		// Optional.ofNullable turns a missing address or primary interface into an empty Optional,
		// which FindResult requires instead of null.
		return new FindResult(Optional.ofNullable(addressA), networksBuilder.build(), Optional.ofNullable(primaryInterface), interfacesBuilder.build());		
	}
	
	/**
	 * Linear scan that returns the first interface, in the collection's order, whose unicast
	 * addresses include the address; empty if none does.
	 */
	private static Optional<InNwInterface> getInterfaceByAddress(Collection<InNwInterface> interfaces, InAddress address) {
		Arguments.checkNotNull(interfaces, "interfaces");
		Arguments.checkNotNull(address, "address");
		
		for (InNwInterface intf : interfaces) {
			for (InAddress unicastAddress : intf.getState().getLayer3UnicastAddresses()) {
				if (unicastAddress.equals(address)) {
					return Optional.of(intf);
				}
			}			
		}
		
		return Optional.empty();
	}
	
	private static InAddressList getAllUnicastAddresses(Collection<InNwInterface> interfaces) {
		Arguments.checkNotNull(interfaces, "interfaces");
		
		InAddressList.Builder resultBuilder = InAddressList.Builder.newInstance();
		
		for (InNwInterface intf : interfaces) {
			resultBuilder.addAll(intf.getState().getLayer3UnicastAddresses());
		}
		
		return resultBuilder.build();
	}
	
	/**
	 * Keeps only addresses whose version equals the requested one, in interface order.
	 */
	private static InAddressList getAllUnicastAddressesByVersion(Collection<InNwInterface> interfaces, InAddressVersion addressVersion) {
		Arguments.checkNotNull(interfaces, "interfaces");
		Arguments.checkNotNull(addressVersion, "addressVersion");
		
		InAddressList.Builder resultBuilder = InAddressList.Builder.newInstance();
		
		for (InNwInterface intf : interfaces) {
			for (InAddress address : intf.getState().getLayer3UnicastAddresses()) {
				if (address.version().equals(addressVersion)) {
					resultBuilder.add(address);
				}
			}
		}
		
		return resultBuilder.build();
	}
	
	/**
	 * Tables are made only through the static factories, the Builder or copyOfImpl.
	 */
	private InNwInterfaceTable(ImmutableSortedMap<String, InNwInterface> table) {
		super(table);
	}
	
	public Optional<InNwInterface> getInterfaceByAddress(InAddress address) {
		return getInterfaceByAddress(table.values(), address);
	}
	
	public InAddressList getAllUnicastAddresses() {
		return getAllUnicastAddresses(table.values());
	}
	
	public InAddressList getAllUnicastAddressesByVersion(InAddressVersion addressVersion) {
		return getAllUnicastAddressesByVersion(table.values(), addressVersion);
	}
	
	public InAddressList findAddresses(
		PbFlagSet<InFlag> optionsFlags, 
		InInterfaceIdentifierFilter optionsInterface,
		Optional<InNetwork> optionsNetwork,
		InAddressVersionFilter optionsAddressVersion,
		InAddressFilter optionsAddress
	) {
		return InAddressList.copyOf(findAddresses(optionsFlags, optionsInterface, optionsNetwork, optionsAddressVersion, optionsAddress, this));
	}
	
	public FindResult findAddressAndInterface(
		PbFlagSet<InFlag> optionsFlags, 
		InInterfaceIdentifierFilter optionsInterface,
		Optional<InNetwork> optionsNetwork,
		InAddressVersionFilter optionsAddressVersion,
		InAddressFilter optionsAddress,
		Optional<InAddress> currentAddress,
		Optional<InNwInterface> currentPrimaryInterface
	) {
		return findAddressAndInterface(optionsFlags, optionsInterface, optionsNetwork, optionsAddressVersion, optionsAddress, currentAddress, currentPrimaryInterface, this);
	}
	
	/**
	 * Each interface's store goes to an index address built from its position and the table size,
	 * in identifier order; Builder.restore reads these sub-stores back.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		
		int index = 0;
		
		for (InNwInterface intf : table.values()) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), intf.store());
		}
		
		return storeBuilder.build();
	}
	
	@Override
	public String toString() {
		// The text form is the Store form, so it lists interfaces in identifier order.
		return store().toString();
	}
	
	@Override
	protected InNwInterfaceTable copyOfImpl(ImmutableSortedMap<String, InNwInterface> table) {
		return new InNwInterfaceTable(table);
	}
	
	@Override
	protected Builder copyToBuilderImpl(ImmutableSortedMap<String, InNwInterface> table) {
		return new Builder(table);
	}
	
	/**
	 * Immutable outcome of findAddressAndInterface: the chosen address, the networks containing
	 * it, the primary interface and the narrowed table, none of which may be null.
	 */
	public final static class FindResult {
		private final Optional<InAddress> address;
		
		private final InNetworkList networkList;
		
		private final Optional<InNwInterface> primaryInterface;
		
		private final InNwInterfaceTable interfaces;
		
		FindResult(
			Optional<InAddress> address, 
			InNetworkList networkList, 
			Optional<InNwInterface> primaryInterface,
			InNwInterfaceTable interfaces
		) {
			Arguments.checkNotNull(address, "address");
			Arguments.checkNotNull(networkList, "networkList");
			Arguments.checkNotNull(primaryInterface, "primaryInterface");
			Arguments.checkNotNull(interfaces, "interfaces");
			
			this.address = address;
			this.networkList = networkList;
			this.primaryInterface = primaryInterface;
			this.interfaces = interfaces;
		}
		
		public Optional<InAddress> getAddress() {
			return address;
		}
		
		public InNetworkList getNetworkList() {
			return networkList;
		}

		public Optional<InNwInterface> getPrimaryInterface() {
			return primaryInterface;
		}

		public InNwInterfaceTable getInterfaces() {
			return interfaces;
		}
	}
	
	public final static class Builder extends BaseTreeTable.Builder<String, InNwInterface, InNwInterfaceTable, Builder> {
		public static Builder newInstance() {
			return new Builder();
		}
		
		public static Builder copyOf(Collection<InNwInterface> collection) {
			return new Builder(collection);
		}
		
		public static Builder copyOf(InNwInterfaceTable source) {
			return new Builder(source);
		}
		
		/**
		 * Restores each sub-store as an interface. A sub-store that throws PbRestorationException
		 * is skipped, so a partly readable store still yields a builder with the readable
		 * interfaces.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			
			Builder builder = newInstance();
			
			for (Store subStore : store.stores()) {
				InNwInterface intf;
				
				try {
					intf = InNwInterface.restore(subStore);
				} catch (PbRestorationException e) {
					continue; 
				}
				
				builder.add(intf);
			}
			
			return builder;			
		}
		
		private Builder() {			
		}
		
		private Builder(Collection<InNwInterface> collection) {
			super(collection);
		}
		
		private Builder(InNwInterfaceTable source) {
			super(source);
		}
		
		private Builder(ImmutableSortedMap<String, InNwInterface> source) {
			super(source);
		}
		
		@Override
		public Optional<InNwInterface> add(InNwInterface value) {
			return super.add(value);
		}
		
		@Override
		public InNwInterfaceTable build() {
			return super.build();
		}
		
		/**
		 * These query the builder's current entries directly, without building a table.
		 */
		public Optional<InNwInterface> getInterfaceByAddress(InAddress address) {
			return InNwInterfaceTable.getInterfaceByAddress(table.values(), address);
		}
		
		public InAddressList getAllUnicastAddresses() {
			return InNwInterfaceTable.getAllUnicastAddresses(table.values());
		}
		
		public InAddressList getAllUnicastAddressesByVersion(InAddressVersion addressVersion) {
			return InNwInterfaceTable.getAllUnicastAddressesByVersion(table.values(), addressVersion);
		}
		
		public FindResult findAddressAndInterface(
			PbFlagSet<InFlag> optionsFlags, 
			InInterfaceIdentifierFilter optionsInterface,
			Optional<InNetwork> optionsNetwork,
			InAddressVersionFilter optionsAddressVersion,
			InAddressFilter optionsAddress,
			Optional<InAddress> currentAddress,
			Optional<InNwInterface> currentPrimaryInterface
		) {
			// The shared helper needs a table, so the builder's current entries are first built
			// into an immutable snapshot, and the result does not follow later builder changes.
			return InNwInterfaceTable.findAddressAndInterface(optionsFlags, optionsInterface, optionsNetwork, optionsAddressVersion, optionsAddress, currentAddress, currentPrimaryInterface, build());
		}
		
		/**
		 * The identifier is the key, so interfaces with equal identifiers occupy one slot and
		 * iteration runs in identifier order.
		 */
		@Override
		protected String extractKey(InNwInterface value) {
			Arguments.checkNotNull(value, "value");
			
			return value.getIdentifier();
		}
		
		@Override
		protected Builder copyOfImpl(SortedMap<String, InNwInterface> table) {
			return new Builder(ImmutableSortedMap.copyOfSorted(table));
		}
		
		/**
		 * Copies the mutable tree map into an immutable one so later builder changes cannot reach
		 * the table; an empty map returns the shared empty instance.
		 */
		@Override
		protected InNwInterfaceTable copyToTableImpl(TreeMap<String, InNwInterface> table) {
			Arguments.checkNotNull(table, "table");
			
			if (table.isEmpty()) {
				return getEmptyInstance();
			}
			
			return new InNwInterfaceTable(ImmutableSortedMap.copyOfSorted(table));
		}
	}
}
