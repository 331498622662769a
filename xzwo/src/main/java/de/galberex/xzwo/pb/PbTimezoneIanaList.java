/*
 * Immutable ordered list of IANA time zones with a mutable Builder, both built on BaseArrayList,
 * plus conversion to and from a Store. store() writes each zone as a value, in list order, at an
 * address made from its position and the list size. Builder.restore reads the store's values in
 * the order the store yields them and parses each with Iana.fromString. Strings that fail to parse
 * are dropped, so a restore does not fail on a bad entry but can return a shorter list.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.pb.PbTimezone.Iana;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PbTimezoneIanaList extends BaseArrayList<Iana, PbTimezoneIanaList.Builder, PbTimezoneIanaList> {

	private static final PbTimezoneIanaList EMPTY_INSTANCE;
	static {
		EMPTY_INSTANCE = new PbTimezoneIanaList(ImmutableList.<Iana> of());
	}

	public static PbTimezoneIanaList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Empty input returns the shared empty instance; otherwise ImmutableList.copyOf keeps both
	 * order and duplicates.
	 */
	public static PbTimezoneIanaList copyOf(final Collection<Iana> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new PbTimezoneIanaList(ImmutableList.copyOf(collection));
	}

	public static PbTimezoneIanaList restore(final Store store) {
		return Builder.restore(store).build();
	}

	private PbTimezoneIanaList(final ImmutableList<Iana> list) {
		super(list);
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (final Iana timezone : list) {
			// Positions start at 0 and follow list order; the list size is passed along with each
			// position to StoreAddress.fromIndex.
			storeBuilder.setValue(StoreAddress.fromIndex(index++, this.size()), timezone);
		}
		return storeBuilder.build();
	}

	@Override
	public Iana[] toArray() {
		return list.toArray(new Iana[this.size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected PbTimezoneIanaList copyOfImpl(final List<Iana> list) {
		return new PbTimezoneIanaList(ImmutableList.copyOf(list));
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableList<Iana> list) {
		return new Builder(list);
	}

	public static final class Builder extends BaseArrayList.Builder<Iana, PbTimezoneIanaList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(final Collection<Iana> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final PbTimezoneIanaList source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance(store.stores().size());
			for (final String timezoneString : store.values()) {
				final Optional<Iana> timezone = Iana.fromString(timezoneString);
				// A value that Iana.fromString cannot parse is skipped, and the entries after it
				// still load.
				if (!timezone.isPresent()) {
					continue;
				}
				builder.add(timezone.get());
			}
			return builder;
		}

		private Builder() {
			// Empty
		}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<Iana> collection) {
			super(collection);
		}

		private Builder(final PbTimezoneIanaList source) {
			super(source);
		}

		@Override
		public Iana[] toArray() {
			return list.toArray(new Iana[this.size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(final List<Iana> list) {
			// Returns a new Builder holding a copy of the given list, not a finished list.
			return copyOf(list);
		}

		@Override
		protected PbTimezoneIanaList copyToListImpl(final ArrayList<Iana> list) {
			// An empty builder therefore builds the shared empty instance.
			return PbTimezoneIanaList.copyOf(list);
		}

	}

}
