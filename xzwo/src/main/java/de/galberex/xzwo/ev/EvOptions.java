package de.galberex.xzwo.ev;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.IdEnumSets;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Immutable options of an event transport: the backend record (an SMTP, HTTP or IPC transport)
 * that delivers the events, the severities that are passed on and the per-event message filters.
 * Store entries this class does not know are kept so they survive a restore and store cycle.
 */
public class EvOptions {

	/**
	 * Every severity is passed on when none are set.
	 */
	private static final ImmutableSet<EvSeverityFlag> SEVERITY_FLAGS_DEFAULT = EvSeverityFlag.normalize(ImmutableList.copyOf(EvSeverityFlag.values()));

	/**
	 * Built from a fresh Builder, so there is no backend, the severities are unset and there are
	 * no filters.
	 */
	private static final EvOptions DEFAULT_INSTANCE = new EvOptions(Builder.newInstance());

	public static EvOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static ImmutableSet<EvSeverityFlag> getSeverityFlagsDefault() {
		return SEVERITY_FLAGS_DEFAULT;
	}

	/**
	 * Unrecognised or unreadable entries never make this throw; they fall back to defaults or are
	 * kept as unknown options, as Builder.restore describes.
	 */
	public static EvOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final Optional<CsObjectRecordName> backendName;
	private final Defaultable<ImmutableSet<EvSeverityFlag>> severityFlags;
	private final ImmutableList<EvMessageFilter> messageFilters;
	private final Store unknownOptions;

	/**
	 * Lazily cached hash; 0 means not yet computed, so a real hash of 0 is recomputed on each
	 * call.
	 */
	private int hash;

	/**
	 * The fields are shared with the builder, not copied. Builder setters replace their references
	 * and never change the objects, so later builder calls do not reach this instance.
	 */
	private EvOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		backendName = builder.backendName;
		severityFlags = builder.severityFlags;
		messageFilters = builder.messageFilters;
		unknownOptions = builder.unknownOptions;
	}

	/**
	 * The name of the EvSmtp, EvHttp or EvIpc record that delivers the events.
	 */
	public Optional<CsObjectRecordName> getBackendName() {
		return backendName;
	}

	public Defaultable<ImmutableSet<EvSeverityFlag>> getSeverityFlags() {
		return severityFlags;
	}

	public ImmutableList<EvMessageFilter> getMessageFilters() {
		return messageFilters;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * A present backend name is always written and the filters whenever there are any. The
	 * severities are written when set, or as all severities when defaults are asked for.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (backendName.isPresent()) {
			storeBuilder.setValue(Values.BACKEND_NAME.getAddress(), backendName.get());
		}
		// Unset severities are left out when includeDefaults is false, so a restore yields them
		// unset again. Written as all flags, they come back as explicitly set, and the restored
		// options no longer equal the original.
		if (!severityFlags.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.SEVERITY_FLAGS.getAddress(), IdEnumSets.toString(severityFlags.orDefault(getSeverityFlagsDefault())));
		}
		if (!messageFilters.isEmpty()) {
			final Store.Builder messageFiltersBuilder = Store.Builder.newInstance();
			// Each filter is addressed by its position, with the list size passed along, so the
			// stored form keeps the list order.
			int index = 0;
			for (final EvMessageFilter messageFilter : messageFilters) {
				messageFiltersBuilder.setStore(StoreAddress.fromIndex(index++, messageFilters.size()), messageFilter.store());
			}
			storeBuilder.setStore(Stores.MESSAGE_FILTERS.getAddress(), messageFiltersBuilder.build());
		}
		// Unknown options are merged last; restore strips the known addresses from them.
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Concurrent first calls may both compute the hash; they store the same value.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + backendName.hashCode();
			result = prime * result + severityFlags.hashCode();
			result = prime * result + messageFilters.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EvOptions)) {
			return false;
		}
		final EvOptions other = (EvOptions) obj;
		// Shortcut: two cached hashes that differ prove inequality. It is only used when both have
		// been computed.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		// All four fields must match. They are compared in the same order they are hashed.
		if (!backendName.equals(other.backendName)) {
			return false;
		}
		if (!severityFlags.equals(other.severityFlags)) {
			return false;
		}
		if (!messageFilters.equals(other.messageFilters)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text form shows only explicitly set values, not defaults.
		return store(false).toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final EvOptions source) {
			return new Builder(source);
		}

		/**
		 * Entries that are missing or not recognised leave the builder defaults in place; filters
		 * that cannot be restored are skipped. Every remaining address becomes the unknown
		 * options.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			// Starting from a fresh builder means every entry absent from the store keeps its
			// default.
			final Builder builder = newInstance();

			// The unknown options start as a copy of the whole store. Removing every known value
			// and sub-store address leaves only what this class does not read. A new key left out
			// of Values or Stores would also stay among the unknown options.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			// An absent or unparsable name leaves the backend empty.
			final Optional<CsObjectRecordName> backendName = CsObjectRecordName.fromString(store.getValue(Values.BACKEND_NAME.getAddress()));
			if (backendName.isPresent()) {
				builder.setBackendName(backendName);
			}

			final Optional<String> severityFlags = store.getValue(Values.SEVERITY_FLAGS.getAddress());
			if (severityFlags.isPresent()) {
				// Any present value, even one that parses to no flags, marks the severities as
				// explicitly set.
				builder.setSeverityFlags(IdEnumSets.parseEnums(severityFlags.get(), EvSeverityFlag.values(), EvSeverityFlag.class));
			}

			final Optional<Store> messageFiltersStore = store.getStore(Stores.MESSAGE_FILTERS.getAddress());
			if (messageFiltersStore.isPresent()) {
				final ImmutableList.Builder<EvMessageFilter> messageFilters = ImmutableList.builder();
				// Filters are read in the order stores() returns them, which is the stored order.
				for (final Store messageFilterStore : messageFiltersStore.get().stores()) {
					try {
						messageFilters.add(EvMessageFilter.restore(messageFilterStore));
					} catch (final PbRestorationException e) {
						// filters that cannot be restored are skipped
					}
				}
				// A present sub-store whose filters are all unreadable yields an empty list, the
				// same as having no filters.
				builder.setMessageFilters(messageFilters.build());
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private Optional<CsObjectRecordName> backendName;
		private Defaultable<ImmutableSet<EvSeverityFlag>> severityFlags;
		private ImmutableList<EvMessageFilter> messageFilters;
		private Store unknownOptions;

		/**
		 * Default state: no backend, severities unset, no filters, which matches DEFAULT_INSTANCE.
		 */
		private Builder() {
			backendName = Optional.empty();
			severityFlags = Defaultable.getDefault();
			messageFilters = ImmutableList.of();
			unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final EvOptions source) {
			Arguments.checkNotNull(source, "source");

			backendName = source.backendName;
			severityFlags = source.severityFlags;
			messageFilters = source.messageFilters;
			unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getBackendName() {
			return backendName;
		}

		public Builder setBackendName(final Optional<CsObjectRecordName> backendName) {
			Arguments.checkNotNull(backendName, "backendName");

			this.backendName = backendName;
			return this;
		}

		public Builder setBackendName(final CsObjectRecordName backendName) {
			return setBackendName(Optional.of(backendName));
		}

		public Builder setBackendName(final String backendName) {
			return setBackendName(CsObjectRecordName.newInstance(backendName));
		}

		public Defaultable<ImmutableSet<EvSeverityFlag>> getSeverityFlags() {
			return severityFlags;
		}

		public Builder setSeverityFlags(final Defaultable<ImmutableSet<EvSeverityFlag>> severityFlags) {
			Arguments.checkNotNull(severityFlags, "severityFlags");

			this.severityFlags = severityFlags;
			return this;
		}

		/**
		 * Duplicates collapse; even an empty set counts as explicitly set.
		 */
		public Builder setSeverityFlags(final Iterable<EvSeverityFlag> severityFlags) {
			return setSeverityFlags(Defaultable.of(EvSeverityFlag.normalize(severityFlags)));
		}

		public ImmutableList<EvMessageFilter> getMessageFilters() {
			return messageFilters;
		}

		public Builder setMessageFilters(final Iterable<EvMessageFilter> messageFilters) {
			Arguments.checkNotNull(messageFilters, "messageFilters");

			// Copied into an immutable list, so later changes to the passed iterable do not reach
			// the builder.
			this.messageFilters = ImmutableList.copyOf(messageFilters);
			return this;
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;
			return this;
		}

		public EvOptions build() {
			return new EvOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Equality and hashing go through build(), so two builders are equal when they would build
		 * equal options.
		 */
		@Override
		public int hashCode() {
			// Each call builds a fresh EvOptions, so no cached hash is reused between calls.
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

	/**
	 * Store keys of the scalar values; renaming an address breaks reading options stored earlier.
	 */
	private static enum Values implements StoreField {

		/**
		 * Restore strips Values addresses as values and Stores addresses as sub-stores. A key must
		 * sit in the enum that matches how it is stored.
		 */
		BACKEND_NAME("backendName"),
		SEVERITY_FLAGS("severityFlags");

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

	/**
	 * Store keys of the sub-stores.
	 */
	private static enum Stores implements StoreField {

		MESSAGE_FILTERS("messageFilters");

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

}
