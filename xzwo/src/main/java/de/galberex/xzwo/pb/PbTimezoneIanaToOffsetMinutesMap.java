/*
 * Immutable map from IANA time zone to an offset in minutes, kept in sorted key order, with a
 * mutable Builder and conversion to and from a Store. store() turns each entry, in key order, into
 * a sub-store. The sub-store holds the zone under "name" and the minutes as an integer under
 * "delta", and sits at an address built from the entry's position and the map size.
 * Builder.restore walks the sub-stores and keeps only those where both fields read back, so a
 * damaged entry is lost without failing the whole restore.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.maps.BaseTreeMap;
import de.galberex.xzwo.pb.PbTimezone.Iana;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class PbTimezoneIanaToOffsetMinutesMap extends BaseTreeMap<Iana, Integer, PbTimezoneIanaToOffsetMinutesMap.Builder, PbTimezoneIanaToOffsetMinutesMap> {

	private static final PbTimezoneIanaToOffsetMinutesMap EMPTY_INSTANCE;
	static {
		EMPTY_INSTANCE = new PbTimezoneIanaToOffsetMinutesMap(ImmutableSortedMap.<Iana, Integer> of());
	}

	public static PbTimezoneIanaToOffsetMinutesMap getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * copyOfSorted keeps the source map's comparator; an empty map returns the shared empty
	 * instance.
	 */
	public static PbTimezoneIanaToOffsetMinutesMap copyOf(final SortedMap<Iana, Integer> map) {
		Arguments.checkNotNull(map, "map");
		if (map.isEmpty()) {
			return getEmptyInstance();
		}
		return new PbTimezoneIanaToOffsetMinutesMap(ImmutableSortedMap.copyOfSorted(map));
	}

	public static PbTimezoneIanaToOffsetMinutesMap restore(final Store store) {
		return Builder.restore(store).build();
	}

	private PbTimezoneIanaToOffsetMinutesMap(final ImmutableSortedMap<Iana, Integer> sortedMap) {
		super(sortedMap);
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (final Map.Entry<Iana, Integer> entry : this.entrySet()) {
			final Store.Builder subStoreBuilder = Store.Builder.newInstance();
			subStoreBuilder.setValue("name", entry.getKey());
			subStoreBuilder.setValueInt("delta", entry.getValue());
			// Positions start at 0 and follow key order, so the same map always produces the same
			// address layout.
			storeBuilder.setStore(StoreAddress.fromIndex(index++, this.size()), subStoreBuilder.build());
		}
		return storeBuilder.build();
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected PbTimezoneIanaToOffsetMinutesMap copyOfImpl(final ImmutableSortedMap<Iana, Integer> sortedMap) {
		return new PbTimezoneIanaToOffsetMinutesMap(sortedMap);
	}

	@Override
	protected PbTimezoneIanaToOffsetMinutesMap.Builder copyToBuilderImpl(final ImmutableSortedMap<Iana, Integer> sortedMap) {
		return new PbTimezoneIanaToOffsetMinutesMap.Builder(sortedMap);
	}

	public static final class Builder extends BaseTreeMap.Builder<Iana, Integer, PbTimezoneIanaToOffsetMinutesMap, PbTimezoneIanaToOffsetMinutesMap.Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SortedMap<Iana, Integer> map) {
			return new Builder(map);
		}

		public static Builder copyOf(final PbTimezoneIanaToOffsetMinutesMap source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			for (final Store subStore : store.stores()) {
				// A missing or unparseable name drops the sub-store before its offset is read.
				final Optional<Iana> timezoneIana = Iana.fromString(subStore.getValue("name"));
				if (!timezoneIana.isPresent()) {
					continue;
				}
				final Optional<Integer> offsetMinutes = subStore.getValueInt("delta");
				// When getValueInt yields nothing, the entry is dropped as well, so no zone enters
				// the map without an offset.
				if (!offsetMinutes.isPresent()) {
					continue;
				}
				builder.put(timezoneIana.get(), offsetMinutes.get());
			}
			return builder;
		}

		private Builder() {
			// Empty
		}

		private Builder(final SortedMap<Iana, Integer> map) {
			super(map);
		}

		private Builder(final PbTimezoneIanaToOffsetMinutesMap source) {
			super(source);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected PbTimezoneIanaToOffsetMinutesMap copyOfImpl(final TreeMap<Iana, Integer> map) {
			// A TreeMap keeps its comparator through copyOfSorted, and an empty builder builds the
			// shared empty instance.
			return PbTimezoneIanaToOffsetMinutesMap.copyOf(map);
		}

	}

}
