/*
 * Holds an immutable set of CDR hook settings and converts it to and from a Store: a transport
 * protocol, optional REST options, a result-flag filter, optional route and node name filters, and
 * a recordings switch. Instances come only from a Builder. newInstance seeds defaults, copyOf and
 * newBuilder start from an existing instance, and restore reads a Store, keeping the default for
 * any key that is absent or does not parse. store writes the reverse mapping under the keys in
 * Values and Stores, so restore and store must change together. On both the class and its Builder,
 * equals, hashCode and toString work on the built contents.
 */
package de.galberex.xzwo.cdrhook;

import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.pb.PbIdentifier;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.base.StoreOptions;

public class CdrhookOptions {

	/**
	 * Built from a fresh Builder: REST transport, no REST options, default result flags, no route
	 * or node filter, recordings off. It is created before FILTER_RESULT_FLAGS_DEFAULT is
	 * assigned, which works only because neither the constructor nor the Builder reads that field.
	 */
	private static final CdrhookOptions DEFAULT_INSTANCE = new CdrhookOptions(Builder.newInstance());

	/**
	 * Substituted for the result flags when they are left at their default, as in store; it holds
	 * every constant of CdrhookFilterResultFlag.
	 */
	private static final PbFlagSet<CdrhookFilterResultFlag> FILTER_RESULT_FLAGS_DEFAULT
		= PbFlagSet.allOf(CdrhookFilterResultFlag.class);

	public static PbFlagSet<CdrhookFilterResultFlag> getFilterResultFlagsDefault() {
		return FILTER_RESULT_FLAGS_DEFAULT;
	}

	public static CdrhookOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static CdrhookTransportProtocol getDefaultTransportProtocol() {
		return CdrhookTransportProtocol.REST;
	}

	/**
	 * Passes on any PbRestorationException raised while Builder.restore reads the Store; an absent
	 * key does not throw but leaves that field at the Builder default.
	 */
	public static CdrhookOptions restore(Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	/**
	 * Copies the builder's field references as they are. They are all non-null, because the
	 * Builder gives each one a value and every setter checks for null, and hashCode and equals
	 * rely on that.
	 */
	public CdrhookOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		transportProtocol = builder.transportProtocol;
		restOptions = builder.restOptions;
		filterResultFlags = builder.filterResultFlags;
		filterRouteName = builder.filterRouteName;
		filterNodeName = builder.filterNodeName;
		filterRecordings = builder.filterRecordings;
	}

	private final CdrhookTransportProtocol transportProtocol;

	public CdrhookTransportProtocol getTransportProtocol() {
		return transportProtocol;
	}

	private final Optional<CdrhookRestOptions> restOptions;

	public Optional<CdrhookRestOptions> getRestOptions() {
		return restOptions;
	}

	/**
	 * Kept as a Defaultable rather than a plain set so that store can leave it out while it is at
	 * its default; the concrete default set comes from getFilterResultFlagsDefault.
	 */
	private final Defaultable<PbFlagSet<CdrhookFilterResultFlag>> filterResultFlags;

	public Defaultable<PbFlagSet<CdrhookFilterResultFlag>> getFilterResultFlags() {
		return filterResultFlags;
	}

	private final Optional<PbIdentifier> filterRouteName;

	public Optional<PbIdentifier> getFilterRouteName() {
		return filterRouteName;
	}

	private final Optional<CsObjectRecordName> filterNodeName;

	public Optional<CsObjectRecordName> getFilterNodeName() {
		return filterNodeName;
	}

	/**
	 * Boxed but never null: it starts as false in the Builder, and store always writes it.
	 */
	private final Boolean filterRecordings;

	public Boolean getFilterRecordings() {
		return filterRecordings;
	}

	/**
	 * Builds a fresh Store on each call. The transport protocol and recordings flag are always
	 * written, REST options and the route and node names only when present, and the result flags
	 * only when not at default unless storeOptions includes defaults. For example, the default
	 * instance with includeDefaults false yields just the transportProtocol and filterRecordings
	 * entries.
	 */
	public Store store(StoreOptions storeOptions) {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValue(Values.TRANSPORT_PROTOCOL.getAddress(), transportProtocol.toString());

		if (restOptions.isPresent()) {
			storeBuilder.setStore(Stores.REST_OPTIONS.getAddress(), restOptions.get().store(storeOptions));
		}

		// When includeDefaults forces a default value out, orDefault writes the full default set,
		// so the stored form names every flag explicitly.
		if (!filterResultFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.FILTER_RESULT_FLAGS.getAddress(),
				filterResultFlags.orDefault(getFilterResultFlagsDefault()).toString());
		}

		if (filterRouteName.isPresent()) {
			storeBuilder.setValue(Values.FILTER_ROUTE_NAME.getAddress(), filterRouteName.get().toString());
		}

		if (filterNodeName.isPresent()) {
			storeBuilder.setValue(Values.FILTER_NODE_NAME.getAddress(), filterNodeName.get().toString());
		}

		storeBuilder.setValueBool(Values.FILTER_RECORDINGS.getAddress(), filterRecordings.booleanValue());

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Cached hash code where 0 means not yet computed, so a content hash that happens to be 0 is
	 * recomputed on every call. Threads that race here compute and store the same value.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + transportProtocol.hashCode();
			result = prime * result + restOptions.hashCode();
			result = prime * result + filterResultFlags.hashCode();
			result = prime * result + filterRouteName.hashCode();
			result = prime * result + filterNodeName.hashCode();
			result = prime * result + filterRecordings.hashCode();
			hash = result;
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CdrhookOptions)) {
			return false;
		}

		CdrhookOptions other = (CdrhookOptions) obj;

		// When both hashes are already cached and differ, the objects cannot be equal; if either
		// is still 0, the field comparisons below decide.
		if (!(hash == 0) && !(other.hash == 0) && !(hash == other.hash)) {
			return false;
		}

		if (!transportProtocol.equals(other.transportProtocol)) {
			return false;
		}

		if (!restOptions.equals(other.restOptions)) {
			return false;
		}

		if (!filterResultFlags.equals(other.filterResultFlags)) {
			return false;
		}

		if (!filterRouteName.equals(other.filterRouteName)) {
			return false;
		}

		if (!filterNodeName.equals(other.filterNodeName)) {
			return false;
		}

		if (!filterRecordings.equals(other.filterRecordings)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Prints the Store form produced under StoreOptions.TO_STRING_INSTANCE, so that options
		// object decides, for example, whether default flags appear.
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(CdrhookOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from newInstance defaults and overrides only the fields whose key is present and
		 * parses. For example, a Store holding only filterRecordings true yields REST transport,
		 * no filters and recordings true.
		 */
		public static Builder restore(Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();

			Optional<CdrhookTransportProtocol> transportProtocol =
				CdrhookTransportProtocol.fromString(store.getValue(Values.TRANSPORT_PROTOCOL.getAddress()));
			if (transportProtocol.isPresent()) {
				builder.setTransportProtocol(transportProtocol.get());
			}

			Optional<Store> restOptionsStore = store.getStore(Stores.REST_OPTIONS.getAddress());
			if (restOptionsStore.isPresent()) {
				builder.setRestOptions(CdrhookRestOptions.restore(restOptionsStore.get()));
			}

			Defaultable<PbFlagSet<CdrhookFilterResultFlag>> filterResultFlags =
				PbFlagSet.parseDefaultable(store.getValue(Values.FILTER_RESULT_FLAGS.getAddress()),
				CdrhookFilterResultFlag.values(), CdrhookFilterResultFlag.class);
			// Only a non-default parse result is applied; otherwise the builder keeps its own
			// default Defaultable.
			if (!filterResultFlags.isDefault()) {
				builder.setFilterResultFlags(filterResultFlags.get());
			}

			Optional<PbIdentifier> filterRouteName =
				PbIdentifier.fromString(store.getValue(Values.FILTER_ROUTE_NAME.getAddress()));
			if (filterRouteName.isPresent()) {
				builder.setFilterRouteName(filterRouteName.get());
			}

			Optional<CsObjectRecordName> filterNodeName =
				CsObjectRecordName.fromString(store.getValue(Values.FILTER_NODE_NAME.getAddress()));
			if (filterNodeName.isPresent()) {
				builder.setFilterNodeName(filterNodeName.get());
			}

			Optional<Boolean> filterRecordings = store.getValueBool(Values.FILTER_RECORDINGS.getAddress());
			if (filterRecordings.isPresent()) {
				builder.setFilterRecordings(filterRecordings.get());
			}

			return builder;
		}

		private CdrhookTransportProtocol transportProtocol;

		public CdrhookTransportProtocol getTransportProtocol() {
			return transportProtocol;
		}

		public Builder setTransportProtocol(CdrhookTransportProtocol transportProtocol) {
			Arguments.checkNotNull(transportProtocol, "transportProtocol");
			this.transportProtocol = transportProtocol;
			return this;
		}

		private Optional<CdrhookRestOptions> restOptions;

		public Optional<CdrhookRestOptions> getRestOptions() {
			return restOptions;
		}

		public Builder setRestOptions(Optional<CdrhookRestOptions> restOptions) {
			Arguments.checkNotNull(restOptions, "restOptions");
			this.restOptions = restOptions;
			return this;
		}

		/**
		 * Wraps the value so that both overloads share the null check and assignment of the
		 * Optional form.
		 */
		public Builder setRestOptions(CdrhookRestOptions restOptions) {
			return setRestOptions(Optional.of(restOptions));
		}

		private Defaultable<PbFlagSet<CdrhookFilterResultFlag>> filterResultFlags;

		public Defaultable<PbFlagSet<CdrhookFilterResultFlag>> getFilterResultFlags() {
			return filterResultFlags;
		}

		public Builder setFilterResultFlags(Defaultable<PbFlagSet<CdrhookFilterResultFlag>> filterResultFlags) {
			Arguments.checkNotNull(filterResultFlags, "filterResultFlags");
			this.filterResultFlags = filterResultFlags;
			return this;
		}

		public Builder setFilterResultFlags(PbFlagSet<CdrhookFilterResultFlag> filterResultFlags) {
			return setFilterResultFlags(Defaultable.of(filterResultFlags));
		}

		private Optional<PbIdentifier> filterRouteName;

		public Optional<PbIdentifier> getFilterRouteName() {
			return filterRouteName;
		}

		public Builder setFilterRouteName(Optional<PbIdentifier> filterRouteName) {
			Arguments.checkNotNull(filterRouteName, "filterRouteName");
			this.filterRouteName = filterRouteName;
			return this;
		}

		public Builder setFilterRouteName(PbIdentifier filterRouteName) {
			return setFilterRouteName(Optional.of(filterRouteName));
		}

		private Optional<CsObjectRecordName> filterNodeName;

		public Optional<CsObjectRecordName> getFilterNodeName() {
			return filterNodeName;
		}

		public Builder setFilterNodeName(Optional<CsObjectRecordName> filterNodeName) {
			Arguments.checkNotNull(filterNodeName, "filterNodeName");
			this.filterNodeName = filterNodeName;
			return this;
		}

		public Builder setFilterNodeName(CsObjectRecordName filterNodeName) {
			return setFilterNodeName(Optional.of(filterNodeName));
		}

		private Boolean filterRecordings;

		public Boolean getFilterRecordings() {
			return filterRecordings;
		}

		public Builder setFilterRecordings(Boolean filterRecordings) {
			Arguments.checkNotNull(filterRecordings, "filterRecordings");
			this.filterRecordings = filterRecordings;
			return this;
		}

		/**
		 * Default state that DEFAULT_INSTANCE, newInstance and restore start from; every field
		 * gets a non-null value here.
		 */
		private Builder() {
			transportProtocol = getDefaultTransportProtocol();
			restOptions = Optional.empty();
			filterResultFlags = Defaultable.getDefault();
			filterRouteName = Optional.empty();
			filterNodeName = Optional.empty();
			filterRecordings = false;
		}

		/**
		 * Shares the source's immutable field values; later setters replace fields in this builder
		 * only and never touch source.
		 */
		private Builder(CdrhookOptions source) {
			Arguments.checkNotNull(source, "source");
			transportProtocol = source.transportProtocol;
			restOptions = source.restOptions;
			filterResultFlags = source.filterResultFlags;
			filterRouteName = source.filterRouteName;
			filterNodeName = source.filterNodeName;
			filterRecordings = source.filterRecordings;
		}

		public CdrhookOptions build() {
			return new CdrhookOptions(this);
		}

		/**
		 * Builds a new instance on each call, so the cached hash of one build is not reused by the
		 * next; hashCode, equals and toString below do the same.
		 */
		public Store store(StoreOptions storeOptions) {
			return build().store(storeOptions);
		}

		@Override
		public int hashCode() {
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

			Builder other = (Builder) obj;

			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Keys of the scalar Store entries. Renaming an address changes the stored format, and a Store
	 * written under the old key then restores that field to its default.
	 */
	private enum Values implements StoreField {

		TRANSPORT_PROTOCOL("transportProtocol"),
		FILTER_RESULT_FLAGS("filterResultFlags"),
		FILTER_ROUTE_NAME("filterRouteName"),
		FILTER_NODE_NAME("filterNodeName"),
		FILTER_RECORDINGS("filterRecordings");

		Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}

	/**
	 * Keys of nested Stores, kept apart from Values because store writes them with setStore rather
	 * than setValue.
	 */
	private enum Stores implements StoreField {

		REST_OPTIONS("restOptions");

		Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}
}
