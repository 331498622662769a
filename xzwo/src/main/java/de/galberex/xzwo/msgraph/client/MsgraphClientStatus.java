/*
 * Holds a snapshot of a client's state, its last refresh and search times and two counters as an
 * immutable value that converts to and from a Store. A Builder must start from a non-null state;
 * the times are optional and both counters start at zero. store() always writes state and both
 * counters and writes the times only when present. Builder.restore reverses this and throws when
 * no state can be read. Keys it does not know are dropped, not kept as in the options class.
 */
package de.galberex.xzwo.msgraph.client;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.msgraph.MsgraphClientState;

public final class MsgraphClientStatus {

	/**
	 * Throws PbRestorationException through Builder.restore when the Store yields no state.
	 */
	public static MsgraphClientStatus restore(final Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	private final MsgraphClientState state;
	private final Optional<DateTime> lastRefresh;
	private final Optional<DateTime> lastSearch;
	/**
	 * Both counters default to 0 in the Builder and are written as plain ints by store().
	 */
	private final Count cachedItems;
	private final Count searchCount;

	/**
	 * Lazily cached hashCode(), where 0 stands for not yet computed.
	 */
	private int hash;

	private MsgraphClientStatus(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		state = builder.state;
		lastRefresh = builder.lastRefresh;
		lastSearch = builder.lastSearch;
		cachedItems = builder.cachedItems;
		searchCount = builder.searchCount;
	}

	public MsgraphClientState getState() {
		return state;
	}

	public Optional<DateTime> getLastRefresh() {
		return lastRefresh;
	}

	public Optional<DateTime> getLastSearch() {
		return lastSearch;
	}

	public Count getCachedItems() {
		return cachedItems;
	}

	public Count getSearchCount() {
		return searchCount;
	}

	/**
	 * State goes in unconditionally because the Builder never lets it be null. The counters are
	 * written even at 0, so a stored status always carries them.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValue(Values.STATE.getAddress(), state);

		if (lastRefresh.isPresent()) {
			storeBuilder.setValue(Values.LAST_REFRESH.getAddress(), lastRefresh.get());
		}

		if (lastSearch.isPresent()) {
			storeBuilder.setValue(Values.LAST_SEARCH.getAddress(), lastSearch.get());
		}

		// Counts are stored through intValue(); restore reads them back with getValueInt and
		// Count.fromInt.
		storeBuilder.setValueInt(Values.CACHED_ITEMS.getAddress(), cachedItems.intValue());
		storeBuilder.setValueInt(Values.SEARCH_COUNT.getAddress(), searchCount.intValue());

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		final int result;
		if (0 == hash) {
			final int prime = 31;

			int h = 1;
			h = prime * h + state.hashCode();
			h = prime * h + lastRefresh.hashCode();
			h = prime * h + lastSearch.hashCode();
			h = prime * h + cachedItems.hashCode();
			h = prime * h + searchCount.hashCode();

			hash = h;
			result = h;
		} else {
			result = hash;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MsgraphClientStatus)) {
			return false;
		}
		final MsgraphClientStatus other = (MsgraphClientStatus) obj;
		// Cached hashes rule out equality only when both sides have computed theirs; otherwise
		// every field is compared.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!state.equals(other.state)) {
			return false;
		}
		if (!lastRefresh.equals(other.lastRefresh)) {
			return false;
		}
		if (!lastSearch.equals(other.lastSearch)) {
			return false;
		}
		if (!cachedItems.equals(other.cachedItems)) {
			return false;
		}
		if (!searchCount.equals(other.searchCount)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	private enum Values implements StoreField {
		STATE("state"),
		LAST_REFRESH("lastRefresh"),
		LAST_SEARCH("lastSearch"),
		CACHED_ITEMS("cachedItems"),
		SEARCH_COUNT("searchCount");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public static final class Builder {

		public static Builder newInstance(final MsgraphClientState state) {
			return new Builder(state);
		}

		public static Builder copyOf(final MsgraphClientStatus source) {
			return new Builder(source);
		}

		/**
		 * State is read first because Builder.newInstance needs it. If it is missing or fromString
		 * yields empty, restoration fails with a missing-address exception before anything else is
		 * parsed. Every other key keeps the Builder default when absent; for example, a Store
		 * holding only state gives counts of 0 and no times.
		 */
		public static Builder restore(final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");

			final Optional<MsgraphClientState> state = MsgraphClientState.fromString(store.getValue(Values.STATE.getAddress()));
			if (!state.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.STATE.getAddress());
			}
			final Builder builder = Builder.newInstance(state.get());

			final Optional<DateTime> lastRefresh = DateTime.fromString(store.getValue(Values.LAST_REFRESH.getAddress()));
			if (lastRefresh.isPresent()) {
				builder.setLastRefresh(lastRefresh);
			}

			final Optional<DateTime> lastSearch = DateTime.fromString(store.getValue(Values.LAST_SEARCH.getAddress()));
			if (lastSearch.isPresent()) {
				builder.setLastSearch(lastSearch);
			}

			final Optional<Count> cachedItems = Count.fromInt(store.getValueInt(Values.CACHED_ITEMS.getAddress()));
			if (cachedItems.isPresent()) {
				builder.setCachedItems(cachedItems.get());
			}

			final Optional<Count> searchCount = Count.fromInt(store.getValueInt(Values.SEARCH_COUNT.getAddress()));
			if (searchCount.isPresent()) {
				builder.setSearchCount(searchCount.get());
			}

			return builder;
		}

		/**
		 * Has no initializer because both constructors set it, either through setState with its
		 * null check or by copying from a built status.
		 */
		private MsgraphClientState state;
		private Optional<DateTime> lastRefresh = Optional.empty();
		private Optional<DateTime> lastSearch = Optional.empty();
		private Count cachedItems = Count.valueOf(0);
		private Count searchCount = Count.valueOf(0);

		/**
		 * Routes through setState so the null check on state also applies to a new Builder.
		 */
		private Builder(final MsgraphClientState state) {
			setState(state);
		}

		private Builder(final MsgraphClientStatus source) {
			Arguments.checkNotNull(source, "source");

			state = source.state;
			lastRefresh = source.lastRefresh;
			lastSearch = source.lastSearch;
			cachedItems = source.cachedItems;
			searchCount = source.searchCount;
		}

		public MsgraphClientState getState() {
			return state;
		}

		public Builder setState(final MsgraphClientState state) {
			Arguments.checkNotNull(state, "state");

			this.state = state;
			return this;
		}

		public Optional<DateTime> getLastRefresh() {
			return lastRefresh;
		}

		public Builder setLastRefresh(final Optional<DateTime> lastRefresh) {
			Arguments.checkNotNull(lastRefresh, "lastRefresh");

			this.lastRefresh = lastRefresh;
			return this;
		}

		public Builder setLastRefresh(final DateTime lastRefresh) {
			return setLastRefresh(Optional.of(lastRefresh));
		}

		public Optional<DateTime> getLastSearch() {
			return lastSearch;
		}

		public Builder setLastSearch(final Optional<DateTime> lastSearch) {
			Arguments.checkNotNull(lastSearch, "lastSearch");

			this.lastSearch = lastSearch;
			return this;
		}

		public Builder setLastSearch(final DateTime lastSearch) {
			return setLastSearch(Optional.of(lastSearch));
		}

		public Count getCachedItems() {
			return cachedItems;
		}

		public Builder setCachedItems(final Count cachedItems) {
			Arguments.checkNotNull(cachedItems, "cachedItems");

			this.cachedItems = cachedItems;
			return this;
		}

		/**
		 * The int form converts with Count.valueOf before reaching the null-checked overload.
		 */
		public Builder setCachedItems(final int cachedItems) {
			return setCachedItems(Count.valueOf(cachedItems));
		}

		public Count getSearchCount() {
			return searchCount;
		}

		public Builder setSearchCount(final Count searchCount) {
			Arguments.checkNotNull(searchCount, "searchCount");

			this.searchCount = searchCount;
			return this;
		}

		public Builder setSearchCount(final int searchCount) {
			return setSearchCount(Count.valueOf(searchCount));
		}

		/**
		 * Builds a fresh instance from the current fields; later setter calls do not affect it.
		 */
		public MsgraphClientStatus build() {
			return new MsgraphClientStatus(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Hashing, equality and toString each build a new status, so they reflect the Builder's
		 * current fields and change after any setter call.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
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
