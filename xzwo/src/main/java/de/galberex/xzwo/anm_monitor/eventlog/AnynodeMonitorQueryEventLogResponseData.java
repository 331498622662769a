/*
 * Holds the answer to an event-log query: a total count plus a list of entries, kept immutable and
 * made through its nested Builder. store() flattens both into one Store by taking the entry list's
 * own store and adding the count under "count". Builder.restore reverses this: it reads the count,
 * then removes that address before handing the rest to the entry list's restore. Instances and
 * builders convert both ways through newBuilder and copyOf, and a builder's equality, hash and
 * text come from a freshly built instance.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnynodeMonitorQueryEventLogResponseData {

	/**
	 * Built from an untouched Builder, so it has a count of zero and the empty entry list; every
	 * caller of getDefaultInstance shares it.
	 */
	private static final AnynodeMonitorQueryEventLogResponseData DEFAULT_INSTANCE
		= new AnynodeMonitorQueryEventLogResponseData(Builder.newInstance());

	public static AnynodeMonitorQueryEventLogResponseData getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static AnynodeMonitorQueryEventLogResponseData restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final Count totalCount;
	private final AnmMonitorEventlogEntryList entries;

	private AnynodeMonitorQueryEventLogResponseData(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.totalCount = builder.totalCount;
		this.entries = builder.entries;
	}

	public Count getTotalCount() {
		return this.totalCount;
	}

	public AnmMonitorEventlogEntryList getEntries() {
		return this.entries;
	}

	public Store store() {
		// The count is added to the entry list's own store rather than under a separate branch, so
		// both share one address space, and Builder.restore depends on that layout.
		final Store.Builder storeBuilder = this.entries.store().newBuilder();
		storeBuilder.setValueInt(Values.COUNT.getAddress(), this.totalCount.intValue());

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Cached hash; 0 means not yet computed, so a result that truly is 0 is recomputed on each
	 * call.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.totalCount.hashCode();
			result = prime * result + this.entries.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AnynodeMonitorQueryEventLogResponseData)) {
			return false;
		}
		final AnynodeMonitorQueryEventLogResponseData other = (AnynodeMonitorQueryEventLogResponseData) obj;
		// A mismatch proves inequality only when both hashes are already cached; otherwise the
		// fields are compared.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.totalCount.equals(other.totalCount)) {
			return false;
		}
		if (!this.entries.equals(other.entries)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.store().toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final AnynodeMonitorQueryEventLogResponseData source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// When Count.fromInt yields no value, the builder keeps its default count of zero.
			final Optional<Count> totalCount = Count.fromInt(store.getValueInt(Values.COUNT.getAddress()));
			if (totalCount.isPresent()) {
				builder.setTotalCount(totalCount.get());
			}

			// The count is deleted before the entry list is restored, so the list restore sees
			// only its own addresses.
			final Store entriesStore = store.newBuilder().delValue(Values.COUNT.getAddress()).build();
			builder.setEntries(AnmMonitorEventlogEntryList.restore(entriesStore));

			return builder;
		}

		/**
		 * Defaults used by newInstance and so by the default instance: a count of zero and an
		 * empty list.
		 */
		private Count totalCount = Count.valueOf(0);
		private AnmMonitorEventlogEntryList entries = AnmMonitorEventlogEntryList.getEmptyInstance();

		private Builder() {
		}

		private Builder(final AnynodeMonitorQueryEventLogResponseData source) {
			Arguments.checkNotNull(source, "source");

			this.totalCount = source.totalCount;
			this.entries = source.entries;
		}

		public Count getTotalCount() {
			return this.totalCount;
		}

		public Builder setTotalCount(final Count totalCount) {
			Arguments.checkNotNull(totalCount, "totalCount");
			this.totalCount = totalCount;
			return this;
		}

		public AnmMonitorEventlogEntryList getEntries() {
			return this.entries;
		}

		public Builder setEntries(final AnmMonitorEventlogEntryList entries) {
			Arguments.checkNotNull(entries, "entries");
			this.entries = entries;
			return this;
		}

		public AnynodeMonitorQueryEventLogResponseData build() {
			return new AnynodeMonitorQueryEventLogResponseData(this);
		}

		public Store store() {
			return this.build().store();
		}

		/**
		 * Hash, equality and text follow the values the builder would build, so two builders with
		 * the same fields are equal; each call builds a new instance.
		 */
		@Override
		public int hashCode() {
			return this.build().hashCode();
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
			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			return this.build().toString();
		}

	}

	private enum Values implements StoreField {

		COUNT("count");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

	}

}
