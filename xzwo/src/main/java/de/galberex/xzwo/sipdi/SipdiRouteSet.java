/*
 * Holds an immutable, ordered list of SIP routes on top of BaseArrayList, backed by an
 * ImmutableList, with a mutable Builder for assembling one. store writes each route's encoded text
 * under an address based on its index. Builder.restore decodes the store's values back into routes
 * and drops any value that fails to parse. Route sets compare element by element, so they have a
 * total order.
 */
package de.galberex.xzwo.sipdi;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.sipsn.SipsnRoute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SipdiRouteSet extends BaseArrayList<SipsnRoute, SipdiRouteSet.Builder, SipdiRouteSet> implements Comparable<SipdiRouteSet> {
	/**
	 * Shared instance for empty input; copyOf and building from an empty builder both return this
	 * same object.
	 */
	private static final SipdiRouteSet EMPTY_INSTANCE = new SipdiRouteSet(ImmutableList.of());

	public static SipdiRouteSet getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static SipdiRouteSet copyOf(final Collection<SipsnRoute> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new SipdiRouteSet(ImmutableList.copyOf(collection));
	}

	public static SipdiRouteSet restore(final Store store) {
		return Builder.restore(store).build();
	}

	private SipdiRouteSet(final ImmutableList<SipsnRoute> list) {
		super(list);
	}

	/**
	 * Each route goes in as its encoded string, under an address made from its position and the
	 * list size, so the order of the list is kept in the Store.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (final SipsnRoute route: list) {
			storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), route.encode());
		}
		return storeBuilder.build();
	}

	@Override
	public SipsnRoute[] toArray() {
		return list.toArray(new SipsnRoute[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	public int compareTo(final SipdiRouteSet other) {
		// Lexicographic order: the first pair of routes that differ decides the result. If one
		// list is a prefix of the other, the shorter one sorts first; for [a, b] against [a, b, c]
		// the loop finds no difference and comparing the sizes 2 and 3 gives a negative result.
		final int size1 = list.size();
		final int size2 = other.list.size();
		final int sizeMin = Math.min(size1, size2);
		for (int i = 0; i < sizeMin; ++i) {
			final int result = ((list.get(i)).compareTo(other.list.get(i)));
			if (result != 0) {
				return result;
			}
		}
		return Integers.compare(size1, size2);
	}

	@Override
	protected SipdiRouteSet copyOfImpl(final List<SipsnRoute> list) {
		return new SipdiRouteSet(ImmutableList.copyOf(list));
	}

	@Override
	protected SipdiRouteSet.Builder copyToBuilderImpl(final ImmutableList<SipsnRoute> list) {
		return new SipdiRouteSet.Builder(list);
	}

	public static final class Builder extends BaseArrayList.Builder<SipsnRoute, SipdiRouteSet, SipdiRouteSet.Builder> {
		public static SipdiRouteSet.Builder newInstance() {
			return new SipdiRouteSet.Builder();
		}

		public static SipdiRouteSet.Builder newInstance(final int initialCapacity) {
			return new SipdiRouteSet.Builder(initialCapacity);
		}

		public static SipdiRouteSet.Builder copyOf(final Collection<SipsnRoute> collection) {
			return new SipdiRouteSet.Builder(collection);
		}

		public static SipdiRouteSet.Builder copyOf(final SipdiRouteSet source) {
			return new SipdiRouteSet.Builder(source);
		}

		public static SipdiRouteSet.Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final SipdiRouteSet.Builder builder = newInstance(store.stores().size());
			// Values are decoded one at a time. Any value whose decode throws ParsingException is
			// skipped, so the restored set can be shorter than the stored one, but it never fails
			// as a whole.
			for (final String value: store.values()) {
				try {
					builder.add(SipsnRoute.decode(value));
				} catch (final ParsingException e) {
					// routes that cannot be parsed are skipped
				}
			}
			return builder;
		}

		private Builder() {
		}

		@SuppressWarnings("PMD.AvoidConstructorsInLoops")
		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<SipsnRoute> collection) {
			super(collection);
		}

		private Builder(final SipdiRouteSet source) {
			super(source);
		}

		@Override
		public SipsnRoute[] toArray() {
			return list.toArray(new SipsnRoute[size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected SipdiRouteSet.Builder copyOfImpl(final List<SipsnRoute> list) {
			return copyOf(list);
		}

		@Override
		protected SipdiRouteSet copyToListImpl(final ArrayList<SipsnRoute> list) {
			return SipdiRouteSet.copyOf(list);
		}
	}
}
