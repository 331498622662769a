package de.galberex.xzwo.telrt.route;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * This is an immutable route of a routing stack: an optional route supervision name, a list of
 * filters, an optional establish part and an optional replace part. Instances are made only
 * through Builder and serialize to and from a Store.
 */
public final class TelrtRoute {

	/**
	 * DEFAULT_INSTANCE is declared at the end of the class. Static fields are initialised in
	 * textual order, so any static field its construction reads must be declared above it.
	 */
	public static TelrtRoute getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * This is a shortcut for Builder.restore followed by build. Entries the class does not know
	 * are ignored; restoreUnknownOptions returns them.
	 */
	public static TelrtRoute restore(Store store) {
		return Builder.restore(store).build();
	}

	// Returns a copy of the store with all known values and stores removed.
	public static Store restoreUnknownOptions(Store store) {
		checkNotNull(store, "store");

		// A route keeps no unknown options of its own and store() writes none. Entries that should
		// survive a round trip have to be taken from here and stored separately.
		Store.Builder unknownOptionsBuilder = store.newBuilder();

		// Both enums are walked, so an address added to either is excluded here without further
		// change.
		for (StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}

		for (StoreField field : Stores.values()) {
			unknownOptionsBuilder.delStore(field.getAddress());
		}

		return unknownOptionsBuilder.build();
	}

	private final Optional<CsObjectRecordName>     svName;
	private final TelrtRouteFilterList             filters;
	private final Optional<TelrtRouteEstablish>    establish;
	private final Optional<TelrtRouteReplace>      replace;

	private int                                    hash;

	/**
	 * The fields are copied from the builder, so later changes to the builder do not reach this
	 * route. Builder setters reject null, so no field here is ever null.
	 */
	private TelrtRoute(Builder builder) {
		checkNotNull(builder, "builder");
		svName = builder.svName;
		filters = builder.filters;
		establish = builder.establish;
		replace = builder.replace;
	}

	/**
	 * The name of the route supervision record (sort TELRT_ROUTE_SV) consulted for this route.
	 */
	public Optional<CsObjectRecordName> getSvName() {
		return svName;
	}

	public TelrtRouteFilterList getFilters() {
		return filters;
	}

	public Optional<TelrtRouteEstablish> getEstablish() {
		return establish;
	}

	public Optional<TelrtRouteReplace> getReplace() {
		return replace;
	}

	/**
	 * The name and the two parts are written only when present, the filter list only when it is
	 * not empty. Restore fills an omitted entry with the builder default, so an omitted entry
	 * reads back the same as an absent part or an empty list.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		if (svName.isPresent()) {
			storeBuilder.setValue(Values.SV_NAME.getAddress(), svName.get());
		}
		if (!filters.isEmpty()) {
			storeBuilder.setStore(Stores.FILTERS.getAddress(), filters.store());
		}
		if (establish.isPresent()) {
			storeBuilder.setStore(Stores.ESTABLISH.getAddress(), establish.get().store());
		}
		if (replace.isPresent()) {
			storeBuilder.setStore(Stores.REPLACE.getAddress(), replace.get().store());
		}
		return storeBuilder.build();
	}

	/**
	 * This returns a builder seeded with this route's values. Changing the builder leaves this
	 * route as it is.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Lazily computed and cached; zero marks "not computed", so a route whose real hash is
		// zero recomputes it on every call.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Unrolled this is 923521 + 29791·s + 961·f + 31·e + r for the four field hashes, with
			// int overflow wrapping silently.
			result = prime * result + svName.hashCode();
			result = prime * result + filters.hashCode();
			result = prime * result + establish.hashCode();
			result = prime * result + replace.hashCode();
			// Concurrent callers may each compute and store the same value; an int write is never
			// torn.
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof TelrtRoute)) {
			return false;
		}
		TelrtRoute other = (TelrtRoute) obj;
		// Cached hashes are compared only when both sides have one; differing cached hashes prove
		// inequality.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		} else if (!svName.equals(other.svName)) {
			return false;
		} else if (!filters.equals(other.filters)) {
			return false;
		} else if (!establish.equals(other.establish)) {
			return false;
		} else if (!replace.equals(other.replace)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text form matches store(), so absent parts and an empty filter list do not appear.
		return store().toString();
	}

	/**
	 * Addresses of scalar entries. Their address strings must stay unchanged for stored routes to
	 * restore, and a string must not be reused by Stores.
	 */
	private static enum Values implements StoreField {

		/**
		 * The trailing comma before the semicolon is legal Java and lets a constant be appended as
		 * one line.
		 */
		SV_NAME("svName"),;

		private final StoreAddress address;

		private Values(String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Addresses of nested stores (the filter list and the two optional parts).
	 */
	private static enum Stores implements StoreField {

		/**
		 * The same rule as for Values applies: these strings are persisted keys and must stay
		 * unchanged.
		 */
		FILTERS("filters"),
		ESTABLISH("establish"),
		REPLACE("replace"),;

		private final StoreAddress address;

		private Stores(String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(TelrtRoute source) {
			return new Builder(source);
		}

		/**
		 * Every entry is optional. A missing address leaves the builder default: no supervision
		 * name, no filters and neither part. Restoring an empty store therefore yields a route
		 * equal to the default instance.
		 */
		public static Builder restore(Store store) {
			checkNotNull(store, "store");

			Builder builder = newInstance();
			// An svName that is present but does not parse is dropped. restoreUnknownOptions
			// removes its key as well, so the text is kept nowhere.
			Optional<CsObjectRecordName> svName = CsObjectRecordName.fromString(store.getValue(Values.SV_NAME
					.getAddress()));
			if (svName.isPresent()) {
				builder.setSvName(svName);
			}
			Optional<Store> filtersStore = store.getStore(Stores.FILTERS.getAddress());
			if (filtersStore.isPresent()) {
				// A present nested entry replaces the default wholesale; nothing is merged with
				// it.
				builder.setFilters(TelrtRouteFilterList.restore(filtersStore.get()));
			}
			Optional<Store> establishStore = store.getStore(Stores.ESTABLISH.getAddress());
			if (establishStore.isPresent()) {
				builder.setEstablish(TelrtRouteEstablish.restore(establishStore.get()));
			}
			Optional<Store> replaceStore = store.getStore(Stores.REPLACE.getAddress());
			if (replaceStore.isPresent()) {
				builder.setReplace(TelrtRouteReplace.restore(replaceStore.get()));
			}
			return builder;
		}

		/**
		 * These defaults are what store omits and restore falls back to. Changing one changes how
		 * stored routes read back and what DEFAULT_INSTANCE holds.
		 */
		private Optional<CsObjectRecordName>     svName       = Optional.empty();
		private TelrtRouteFilterList             filters      = TelrtRouteFilterList.getEmptyInstance();
		private Optional<TelrtRouteEstablish>    establish    = Optional.empty();
		private Optional<TelrtRouteReplace>      replace      = Optional.empty();

		private Builder() {
		}

		/**
		 * The source's field references are taken over directly. Setters replace a reference and
		 * never change the shared object.
		 */
		private Builder(TelrtRoute source) {
			checkNotNull(source, "source");
			svName = source.svName;
			filters = source.filters;
			establish = source.establish;
			replace = source.replace;
		}

		public Optional<CsObjectRecordName> getSvName() {
			return svName;
		}

		public Builder setSvName(Optional<CsObjectRecordName> svName) {
			checkNotNull(svName, "svName");
			this.svName = svName;
			return this;
		}

		/**
		 * To clear the name, pass Optional.empty() to the Optional overload.
		 */
		public Builder setSvName(CsObjectRecordName svName) {
			return setSvName(Optional.of(svName));
		}

		public Builder setSvName(String svName) {
			// The string is parsed by CsObjectRecordName.newInstance before it is wrapped.
			return setSvName(CsObjectRecordName.newInstance(svName));
		}

		public TelrtRouteFilterList getFilters() {
			return filters;
		}

		public Builder setFilters(TelrtRouteFilterList filters) {
			checkNotNull(filters, "filters");
			this.filters = filters;
			return this;
		}

		public Optional<TelrtRouteEstablish> getEstablish() {
			return establish;
		}

		public Builder setEstablish(Optional<TelrtRouteEstablish> establish) {
			checkNotNull(establish, "establish");
			this.establish = establish;
			return this;
		}

		public Builder setEstablish(TelrtRouteEstablish establish) {
			// To drop the establish part, pass Optional.empty() to the Optional overload.
			return setEstablish(Optional.of(establish));
		}

		public Optional<TelrtRouteReplace> getReplace() {
			return replace;
		}

		public Builder setReplace(Optional<TelrtRouteReplace> replace) {
			checkNotNull(replace, "replace");
			this.replace = replace;
			return this;
		}

		public Builder setReplace(TelrtRouteReplace replace) {
			// Likewise, passing Optional.empty() to the Optional overload drops the replace part.
			return setReplace(Optional.of(replace));
		}

		public TelrtRoute build() {
			return new TelrtRoute(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * A route is built on every call, so the result follows the builder's current contents. A
		 * builder that is still being changed must not serve as a hash key.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (!(obj instanceof Builder)) {
				return false;
			}
			Builder other = (Builder) obj;
			// Two distinct builders are equal when they hold equal contents, built fresh on each
			// call.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * The default instance is built from a fresh builder, so restore of an empty store and
	 * getDefaultInstance give equal routes.
	 */
	private static final TelrtRoute DEFAULT_INSTANCE = new TelrtRoute(Builder.newInstance());
}
