/*
 * Holds an immutable, ordered list of address-and-prefix entries, with a mutable Builder for
 * assembling or editing one. Every public way to get a list goes through copyOf: directly, through
 * Builder.build, or through restore, which parses a Store with the Builder. An empty input always
 * yields the shared EMPTY_INSTANCE. store writes a list back out with one indexed value per entry.
 * The Builder works on its own ArrayList copy, so later edits never reach a list already built.
 * Its hashCode, equals and toString each build a fresh list and defer to it.
 */
package de.galberex.xzwo.in;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class InAddressAndPrefixList implements Iterable<InAddressAndPrefix> {

	// *********************************************************************************************
	// * STATIC
	// *********************************************************************************************

	private static final InAddressAndPrefixList EMPTY_INSTANCE = new InAddressAndPrefixList(ImmutableList.of());

	public static InAddressAndPrefixList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Copies into a Guava ImmutableList, which throws NullPointerException on a null element; an
	 * empty input returns the shared empty instance rather than a new object.
	 */
	public static InAddressAndPrefixList copyOf(List<InAddressAndPrefix> addresses) {
		Arguments.checkNotNull(addresses, "addresses");

		if (addresses.isEmpty()) {
			return getEmptyInstance();
		}

		return new InAddressAndPrefixList(ImmutableList.copyOf(addresses));
	}

	/**
	 * Which values are parsed, retried or dropped is decided by Builder.restore.
	 */
	public static InAddressAndPrefixList restore(Store store, boolean acceptOmittedEmptyPrefix) {
		return Builder.restore(store, acceptOmittedEmptyPrefix).build();
	}

	// *********************************************************************************************
	// * FIELDS
	// *********************************************************************************************

	private final ImmutableList<InAddressAndPrefix> addresses;
	/**
	 * Cached hashCode, where 0 means not yet computed, so a list whose real hash is 0 recomputes
	 * it on every call. The field is not synchronized: a thread that reads 0 simply computes and
	 * stores the value itself.
	 */
	private int hash;

	// *********************************************************************************************
	// * CONSTRUCTORS
	// *********************************************************************************************

	private InAddressAndPrefixList(ImmutableList<InAddressAndPrefix> addresses) {
		Arguments.checkNotNull(addresses, "addresses");
		this.addresses = addresses;
	}

	// *********************************************************************************************
	// * METHODS
	// *********************************************************************************************

	public boolean isEmpty() {
		return addresses.isEmpty();
	}

	public int size() {
		return addresses.size();
	}

	/**
	 * Returns the backing ImmutableList itself, not a copy; its mutators throw
	 * UnsupportedOperationException, so callers cannot change this list through it.
	 */
	public List<InAddressAndPrefix> asList() {
		return addresses;
	}

	public boolean contains(InAddressAndPrefix address) {
		return addresses.contains(address);
	}

	public boolean containsAll(InAddressAndPrefixList list) {
		Arguments.checkNotNull(list, "list");
		return addresses.containsAll(list.addresses);
	}

	/**
	 * Matches on the address part alone and ignores the prefix, so an entry for that address with
	 * any prefix, or none, counts as a hit; linear scan.
	 */
	public boolean contains(InAddress address) {
		Arguments.checkNotNull(address, "address");

		for (final InAddressAndPrefix addressAndPrefix : addresses) {
			if (addressAndPrefix.getAddress().equals(address)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Each address of the argument must occur here with some prefix; an empty argument returns
	 * true.
	 */
	public boolean containsAll(InAddressList list) {
		Arguments.checkNotNull(list, "list");

		for (final InAddress address : list) {
			if (!contains(address)) {
				return false;
			}
		}

		return true;
	}

	public int indexOf(InAddressAndPrefix address) {
		Arguments.checkNotNull(address, "address");
		return addresses.indexOf(address);
	}

	public int lastIndexOf(InAddressAndPrefix address) {
		Arguments.checkNotNull(address, "address");
		return addresses.lastIndexOf(address);
	}

	public InAddressAndPrefix get(int index) {
		return addresses.get(index);
	}

	public Iterator<InAddressAndPrefix> iterator() {
		return addresses.iterator();
	}

	public ListIterator<InAddressAndPrefix> listIterator() {
		return addresses.listIterator();
	}

	public ListIterator<InAddressAndPrefix> listIterator(int index) {
		return addresses.listIterator(index);
	}

	/**
	 * Copies Guava's reversed view through copyOf, so [a, b, c] becomes an independent list [c, b,
	 * a].
	 */
	public InAddressAndPrefixList reverse() {
		return InAddressAndPrefixList.copyOf(addresses.reverse());
	}

	/**
	 * The range is copied into a new list rather than kept as a view; bounds outside 0..size, or
	 * fromIndex greater than toIndex, throw IndexOutOfBoundsException.
	 */
	public InAddressAndPrefixList subList(int fromIndex, int toIndex) {
		return InAddressAndPrefixList.copyOf(addresses.subList(fromIndex, toIndex));
	}

	/**
	 * An array of exactly size() is filled in place and returned, giving a result typed as
	 * InAddressAndPrefix[] instead of Object[].
	 */
	public InAddressAndPrefix[] toArray() {
		return addresses.toArray(new InAddressAndPrefix[size()]);
	}

	/**
	 * Writes each entry under a StoreAddress built from its index and the list size. With
	 * omitEmptyPrefix set, an entry without a prefix is written as its bare address, so [a with a
	 * prefix, b without] stores the full entry at index 0 and only b's address at index 1. Reading
	 * such a Store back needs restore with acceptOmittedEmptyPrefix set; otherwise values that
	 * InAddressAndPrefix.fromString rejects are dropped.
	 */
	public Store store(boolean omitEmptyPrefix) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;

		if (omitEmptyPrefix) {
			for (final InAddressAndPrefix address : addresses) {
				if (address.getPrefix().isPresent()) {
					storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), address);
				}
				else {
					storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), address.getAddress());
				}
			}
		}
		else {
			for (final InAddressAndPrefix address : addresses) {
				storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), address);
			}
		}

		return storeBuilder.build();
	}

	/**
	 * Drops every prefix, keeps order and duplicates, and presizes the builder to this list's
	 * length.
	 */
	public InAddressList toInAddressList() {
		if (addresses.isEmpty()) {
			return InAddressList.getEmptyInstance();
		}

		final InAddressList.Builder builder = InAddressList.Builder.newInstance(addresses.size());

		for (final InAddressAndPrefix addressAndPrefix : addresses) {
			builder.add(addressAndPrefix.getAddress());
		}

		return builder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	// *********************************************************************************************
	// * OVERRIDDEN
	// *********************************************************************************************

	@Override
	public int hashCode() {
		// The field is copied to a local, so the value tested against 0 is the same value that is
		// returned.
		int result = hash;
		if (result == 0) {
			result = addresses.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InAddressAndPrefixList)) {
			return false;
		}
		final InAddressAndPrefixList other = (InAddressAndPrefixList) obj;

		// Equal lists always have equal ImmutableList hash codes, so two cached, nonzero,
		// differing hashes prove inequality without comparing elements; if either side is uncached
		// (0), the full comparison runs.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}

		if (!addresses.equals(other.addresses)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Uses the Store form, with every prefix written out in full.
		return store(false).toString();
	}

	// *********************************************************************************************
	// * BUILDER
	// *********************************************************************************************

	public static final class Builder implements Iterable<InAddressAndPrefix> {

		// *********************************************************************************************
		// * STATIC
		// *********************************************************************************************

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(Collection<? extends InAddressAndPrefix> addresses) {
			return new Builder(addresses);
		}

		public static Builder copyOf(InAddressAndPrefixList source) {
			return new Builder(source);
		}

		/**
		 * Presizes from store.stores().size() and walks store.values() in order. Each value is
		 * parsed with InAddressAndPrefix.fromString. If that gives nothing and
		 * acceptOmittedEmptyPrefix is set, the value is retried with InAddress.valueOf and wrapped
		 * by InAddressAndPrefix.newInstance. A value that fails every parse is skipped without an
		 * error, so the builder can end up with fewer entries than the Store has values.
		 */
		public static Builder restore(Store store, boolean acceptOmittedEmptyPrefix) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance(store.stores().size());

			for (final String addressStr : store.values()) {
				final Optional<InAddressAndPrefix> address = InAddressAndPrefix.fromString(addressStr);

				if (address.isPresent()) {
					builder.add(address.get());
				}
				else if (acceptOmittedEmptyPrefix) {
					try {
						builder.add(InAddressAndPrefix.newInstance(InAddress.valueOf(addressStr)));
					}
					catch (final ParsingException e) {
						// Ignore this address
					}
				}
			}

			return builder;
		}

		// *********************************************************************************************
		// * FIELDS
		// *********************************************************************************************

		private final List<InAddressAndPrefix> addresses;

		// *********************************************************************************************
		// * CONSTRUCTORS
		// *********************************************************************************************

		private Builder() {
			addresses = new ArrayList<>();
		}

		private Builder(int initialCapacity) {
			addresses = new ArrayList<>(initialCapacity);
		}

		private Builder(Collection<? extends InAddressAndPrefix> addresses) {
			Arguments.checkNotNull(addresses, "addresses");
			// Elements are copied as given; a null element is not rejected until build hands the
			// list to ImmutableList.copyOf, and the Collection-based addAll overloads behave the
			// same way.
			this.addresses = new ArrayList<>(addresses);
		}

		private Builder(InAddressAndPrefixList source) {
			Arguments.checkNotNull(source, "source");
			this.addresses = new ArrayList<>(source.addresses);
		}

		// *********************************************************************************************
		// * METHODS
		// *********************************************************************************************

		public int size() {
			return addresses.size();
		}

		public boolean isEmpty() {
			return addresses.isEmpty();
		}

		public boolean contains(InAddressAndPrefix address) {
			Arguments.checkNotNull(address, "address");
			return addresses.contains(address);
		}

		public boolean containsAll(InAddressAndPrefixList list) {
			Arguments.checkNotNull(list, "list");
			return addresses.containsAll(list.addresses);
		}

		public boolean contains(InAddress address) {
			Arguments.checkNotNull(address, "address");

			for (final InAddressAndPrefix addressAndPrefix : addresses) {
				if (addressAndPrefix.getAddress().equals(address)) {
					return true;
				}
			}

			return false;
		}

		public boolean containsAll(InAddressList list) {
			Arguments.checkNotNull(list, "list");

			for (final InAddress address : list) {
				if (!contains(address)) {
					return false;
				}
			}

			return true;
		}

		public boolean add(InAddressAndPrefix address) {
			Arguments.checkNotNull(address, "address");
			return addresses.add(address);
		}

		/**
		 * Inserts at index and shifts later entries right; index may equal size() to append, and
		 * any index outside 0..size throws IndexOutOfBoundsException.
		 */
		public void add(int index, InAddressAndPrefix address) {
			Arguments.checkNotNull(address, "address");
			addresses.add(index, address);
		}

		public boolean addAll(InAddressAndPrefixList list) {
			Arguments.checkNotNull(list, "list");
			return addresses.addAll(list.addresses);
		}

		public boolean addAll(Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return addresses.addAll(builder.addresses);
		}

		public boolean addAll(Collection<InAddressAndPrefix> addresses) {
			Arguments.checkNotNull(addresses, "addresses");
			return this.addresses.addAll(addresses);
		}

		public boolean addAll(int index, InAddressAndPrefixList list) {
			Arguments.checkNotNull(list, "list");
			return addresses.addAll(index, list.addresses);
		}

		public boolean addAll(int index, Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return addresses.addAll(index, builder.addresses);
		}

		public boolean addAll(int index, Collection<InAddressAndPrefix> addresses) {
			Arguments.checkNotNull(addresses, "addresses");
			return this.addresses.addAll(index, addresses);
		}

		public boolean remove(InAddressAndPrefix address) {
			Arguments.checkNotNull(address, "address");
			return addresses.remove(address);
		}

		/**
		 * ArrayList.remove(int) throws IndexOutOfBoundsException for an index outside 0..size-1
		 * instead of giving an empty result.
		 */
		public Optional<InAddressAndPrefix> remove(int index) {
			return Optional.ofNullable(addresses.remove(index));
		}

		/**
		 * Removes every occurrence of any entry found in the argument, so an entry held here twice
		 * is removed twice even if the argument holds it once.
		 */
		public boolean removeAll(InAddressAndPrefixList list) {
			Arguments.checkNotNull(list, "list");
			return addresses.removeAll(list.addresses);
		}

		public boolean removeAll(Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return addresses.removeAll(builder.addresses);
		}

		public boolean removeAll(Collection<InAddressAndPrefix> addresses) {
			Arguments.checkNotNull(addresses, "addresses");
			return this.addresses.removeAll(addresses);
		}

		/**
		 * Keeps only the entries also present in the argument, preserving this builder's order and
		 * duplicates.
		 */
		public boolean retainAll(InAddressAndPrefixList list) {
			Arguments.checkNotNull(list, "list");
			return addresses.retainAll(list.addresses);
		}

		public boolean retainAll(Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return addresses.retainAll(builder.addresses);
		}

		public boolean retainAll(Collection<InAddressAndPrefix> addresses) {
			Arguments.checkNotNull(addresses, "addresses");
			return this.addresses.retainAll(addresses);
		}

		public void clear() {
			addresses.clear();
		}

		public InAddressAndPrefix get(int index) {
			return addresses.get(index);
		}

		public InAddressAndPrefix set(int index, InAddressAndPrefix address) {
			Arguments.checkNotNull(address, "address");
			return addresses.set(index, address);
		}

		public int indexOf(InAddressAndPrefix address) {
			Arguments.checkNotNull(address, "address");
			return addresses.indexOf(address);
		}

		public int lastIndexOf(InAddressAndPrefix address) {
			Arguments.checkNotNull(address, "address");
			return addresses.lastIndexOf(address);
		}

		public Iterator<InAddressAndPrefix> iterator() {
			return addresses.iterator();
		}

		public ListIterator<InAddressAndPrefix> listIterator() {
			return addresses.listIterator();
		}

		public ListIterator<InAddressAndPrefix> listIterator(int index) {
			return addresses.listIterator(index);
		}

		/**
		 * Unlike List.subList, returns an independent Builder over a copy of the range, so edits
		 * to it do not affect this builder.
		 */
		public Builder subList(int fromIndex, int toIndex) {
			return new Builder(addresses.subList(fromIndex, toIndex));
		}

		public InAddressAndPrefix[] toArray() {
			return addresses.toArray(new InAddressAndPrefix[size()]);
		}

		/**
		 * A snapshot: the built list does not change if this builder is modified later, and an
		 * empty builder yields the shared empty instance.
		 */
		public InAddressAndPrefixList build() {
			return InAddressAndPrefixList.copyOf(addresses);
		}

		public Store store(boolean omitEmptyPrefix) {
			return build().store(omitEmptyPrefix);
		}

		// *********************************************************************************************
		// * OVERRIDDEN
		// *********************************************************************************************

		@Override
		public int hashCode() {
			// Builds a fresh list on each call, so the hash follows the current contents and
			// changes when the builder is modified; a builder used as a hash key must not be
			// modified while it is one.
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder) obj;
			// Two builders are equal when their current contents are equal in the same order; each
			// call builds two lists to compare them.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
