/*
 * Holds six optional settings, each empty unless set: two record names, an InOptions block, a
 * SiptpOptions block, a request IRI and a route set. The nested Builder collects values, build
 * freezes them into an immutable instance, and newBuilder copies one back for edits. store writes
 * only the present settings into a Store, putting scalars under Values keys and nested blocks
 * under Stores keys, and restore reads such a Store back through the Builder. Equality and the
 * cached hash compare all six fields.
 */
package de.galberex.xzwo.maint.locate_siptp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.sipdi.SipdiRouteSet;
import de.galberex.xzwo.sipsn.SipsnIri;
import de.galberex.xzwo.siptp.SiptpOptions;

public final class MaintLocateSiptpOptions {

	/**
	 * Built from a fresh Builder, so all six settings are empty and store on it returns an empty
	 * Store.
	 */
	private static final MaintLocateSiptpOptions DEFAULT_INSTANCE = new MaintLocateSiptpOptions(Builder.newInstance());


	public static MaintLocateSiptpOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static MaintLocateSiptpOptions restore(final Store store) {
		return Builder.restore(store).build();
	}


	private final Optional<CsObjectRecordName> inStackName;
	private final Optional<InOptions> inOptions;
	private final Optional<CsObjectRecordName> sipstStackName;
	private final Optional<SiptpOptions> siptpOptions;
	private final Optional<SipsnIri> requestIri;
	private final Optional<SipdiRouteSet> routeSet;

	/**
	 * Cached hash; 0 stands for not computed, so a value whose real hash is 0 is recomputed on
	 * every call, giving the same result because all six fields are final.
	 */
	private int hash;


	private MaintLocateSiptpOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.inStackName = builder.inStackName;
		this.inOptions = builder.inOptions;
		this.sipstStackName = builder.sipstStackName;
		this.siptpOptions = builder.siptpOptions;
		this.requestIri = builder.requestIri;
		this.routeSet = builder.routeSet;
	}

	public Optional<CsObjectRecordName> getInStackName() {
		return this.inStackName;
	}

	public Optional<InOptions> getInOptions() {
		return this.inOptions;
	}

	public Optional<CsObjectRecordName> getSipstStackName() {
		return this.sipstStackName;
	}

	public Optional<SiptpOptions> getSiptpOptions() {
		return this.siptpOptions;
	}

	public Optional<SipsnIri> getRequestIri() {
		return this.requestIri;
	}

	public Optional<SipdiRouteSet> getRouteSet() {
		return this.routeSet;
	}

	/**
	 * includeDefaults is passed only to the InOptions and SiptpOptions blocks; the record names,
	 * IRI and route set are written the same way either way, and only when present.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if(this.inStackName.isPresent()) {
			storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(), this.inStackName.get());
		}

		if(this.inOptions.isPresent()) {
			storeBuilder.setStore(Stores.IN_OPTIONS.getAddress(), this.inOptions.get().store(includeDefaults));
		}

		if(this.sipstStackName.isPresent()) {
			storeBuilder.setValue(Values.SIPST_STACK_NAME.getAddress(), this.sipstStackName.get());
		}

		if(this.siptpOptions.isPresent()) {
			storeBuilder.setStore(Stores.SIPTP_OPTIONS.getAddress(), this.siptpOptions.get().store(includeDefaults));
		}

		if(this.requestIri.isPresent()) {
			storeBuilder.setValue(Values.REQUEST_IRI.getAddress(), this.requestIri.get());
		}

		if(this.routeSet.isPresent()) {
			storeBuilder.setStore(Stores.ROUTE_SET.getAddress(), this.routeSet.get().store());
		}

		return storeBuilder.build();
	}

	/**
	 * Returns a Builder preloaded with this value's six settings, the way to derive a changed
	 * copy.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = this.hash;
		if(result == 0) {
			final int prime = 31;
			result = 1;
			// Fields are folded in declaration order with multiplier 31; reordering these lines
			// changes every hash but not equality.
			result = prime * result + this.inStackName.hashCode();
			result = prime * result + this.inOptions.hashCode();
			result = prime * result + this.sipstStackName.hashCode();
			result = prime * result + this.siptpOptions.hashCode();
			result = prime * result + this.requestIri.hashCode();
			result = prime * result + this.routeSet.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	@SuppressWarnings("CompareToUsesNonFinalVariable")
	public boolean equals(final Object obj) {
		if(this == obj) { return true; }
		if(!(obj instanceof MaintLocateSiptpOptions)) { return false; }

		final MaintLocateSiptpOptions other = (MaintLocateSiptpOptions) obj;
		// Differing cached hashes mean the objects differ
		if(this.hash != 0 && other.hash != 0 && this.hash != other.hash) { return false; }

		if(!this.inStackName.equals(other.inStackName)) { return false; }
		if(!this.inOptions.equals(other.inOptions)) { return false; }
		if(!this.sipstStackName.equals(other.sipstStackName)) { return false; }
		if(!this.siptpOptions.equals(other.siptpOptions)) { return false; }
		if(!this.requestIri.equals(other.requestIri)) { return false; }
		if(!this.routeSet.equals(other.routeSet)) { return false; }

		return true;
	}

	@Override
	public String toString() {
		// Prints the Store written with includeDefaults false; the text is for display, while
		// equals compares the fields themselves.
		return store(false).toString();
	}


	/**
	 * Keys for the three scalar settings written with setValue; restore looks them up by the same
	 * strings, so renaming one stops earlier stores from being read back.
	 */
	private enum Values implements StoreField {

		IN_STACK_NAME("inStackName"),
		SIPST_STACK_NAME("sipstStackName"),
		REQUEST_IRI("requestIri");


		private final StoreAddress address;


		Values(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}


		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

	}


	/**
	 * Keys for the three nested settings, each serialized as its own sub-Store through setStore
	 * and read back with getStore.
	 */
	private enum Stores implements StoreField {

		IN_OPTIONS("inOptions"),
		SIPTP_OPTIONS("siptpOptions"),
		ROUTE_SET("routeSet");


		private final StoreAddress address;


		Stores(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}


		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

	}


	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final MaintLocateSiptpOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from an empty builder and fills in only the settings the Store yields. For a
		 * Store holding just inStackName and a routeSet entry, the result has those two present
		 * and the other four empty.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The scalar is parsed with CsObjectRecordName.fromString and kept only when that
			// gives a value; otherwise the empty default stands.
			final Optional<CsObjectRecordName> inStackName = CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));
			if(inStackName.isPresent()) {
				builder.setInStackName(inStackName);
			}

			final Optional<Store> inOptionsStore = store.getStore(Stores.IN_OPTIONS.getAddress());
			if(inOptionsStore.isPresent()) {
				// Nested blocks are rebuilt from the sub-Store by the owning type's own restore.
				builder.setInOptions(InOptions.restore(inOptionsStore.get()));
			}

			final Optional<CsObjectRecordName> sipstStackName = CsObjectRecordName.fromString(store.getValue(Values.SIPST_STACK_NAME.getAddress()));
			if(sipstStackName.isPresent()) {
				builder.setSipstStackName(sipstStackName);
			}

			final Optional<Store> siptpOptionsStore = store.getStore(Stores.SIPTP_OPTIONS.getAddress());
			if(siptpOptionsStore.isPresent()) {
				builder.setSiptpOptions(SiptpOptions.restore(siptpOptionsStore.get()));
			}

			final Optional<SipsnIri> requestIri = SipsnIri.fromString(store.getValue(Values.REQUEST_IRI.getAddress()));
			if(requestIri.isPresent()) {
				builder.setRequestIri(requestIri);
			}

			final Optional<Store> routeSetStore = store.getStore(Stores.ROUTE_SET.getAddress());
			if(routeSetStore.isPresent()) {
				builder.setRouteSet(SipdiRouteSet.restore(routeSetStore.get()));
			}

			return builder;
		}


		private Optional<CsObjectRecordName> inStackName;
		private Optional<InOptions> inOptions;
		private Optional<CsObjectRecordName> sipstStackName;
		private Optional<SiptpOptions> siptpOptions;
		private Optional<SipsnIri> requestIri;
		private Optional<SipdiRouteSet> routeSet;


		/**
		 * Every setting starts empty, which is the state DEFAULT_INSTANCE is built from.
		 */
		private Builder() {
			this.inStackName = Optional.empty();
			this.inOptions = Optional.empty();
			this.sipstStackName = Optional.empty();
			this.siptpOptions = Optional.empty();
			this.requestIri = Optional.empty();
			this.routeSet = Optional.empty();
		}

		/**
		 * Copies the six references from the source; setters then replace these references rather
		 * than change the source.
		 */
		private Builder(final MaintLocateSiptpOptions source) {
			Arguments.checkNotNull(source, "source");

			this.inStackName = source.inStackName;
			this.inOptions = source.inOptions;
			this.sipstStackName = source.sipstStackName;
			this.siptpOptions = source.siptpOptions;
			this.requestIri = source.requestIri;
			this.routeSet = source.routeSet;
		}


		public Optional<CsObjectRecordName> getInStackName() {
			return this.inStackName;
		}

		/**
		 * All setter overloads for a setting funnel into this Optional form, which rejects null
		 * and lets Optional.empty() clear the setting again.
		 */
		public Builder setInStackName(final Optional<CsObjectRecordName> inStackName) {
			Arguments.checkNotNull(inStackName, "inStackName");

			this.inStackName = inStackName;
			return this;
		}

		public Builder setInStackName(final CsObjectRecordName inStackName) {
			return setInStackName(Optional.of(inStackName));
		}

		/**
		 * Converts the text with CsObjectRecordName.newInstance, then wraps it with Optional.of
		 * before calling the null-checked setter.
		 */
		public Builder setInStackName(final String inStackName) {
			return setInStackName(CsObjectRecordName.newInstance(inStackName));
		}

		public Optional<InOptions> getInOptions() {
			return this.inOptions;
		}

		public Builder setInOptions(final Optional<InOptions> inOptions) {
			Arguments.checkNotNull(inOptions, "inOptions");

			this.inOptions = inOptions;
			return this;
		}

		public Builder setInOptions(final InOptions inOptions) {
			return setInOptions(Optional.of(inOptions));
		}

		public Optional<CsObjectRecordName> getSipstStackName() {
			return this.sipstStackName;
		}

		public Builder setSipstStackName(final Optional<CsObjectRecordName> sipstStackName) {
			Arguments.checkNotNull(sipstStackName, "sipstStackName");

			this.sipstStackName = sipstStackName;
			return this;
		}

		public Builder setSipstStackName(final CsObjectRecordName sipstStackName) {
			return setSipstStackName(Optional.of(sipstStackName));
		}

		public Builder setSipstStackName(final String sipstStackName) {
			return setSipstStackName(CsObjectRecordName.newInstance(sipstStackName));
		}

		public Optional<SiptpOptions> getSiptpOptions() {
			return this.siptpOptions;
		}

		public Builder setSiptpOptions(final Optional<SiptpOptions> siptpOptions) {
			Arguments.checkNotNull(siptpOptions, "siptpOptions");

			this.siptpOptions = siptpOptions;
			return this;
		}

		public Builder setSiptpOptions(final SiptpOptions siptpOptions) {
			return setSiptpOptions(Optional.of(siptpOptions));
		}

		public Optional<SipsnIri> getRequestIri() {
			return this.requestIri;
		}

		public Builder setRequestIri(final Optional<SipsnIri> requestIri) {
			Arguments.checkNotNull(requestIri, "requestIri");

			this.requestIri = requestIri;
			return this;
		}

		public Builder setRequestIri(final SipsnIri requestIri) {
			return setRequestIri(Optional.of(requestIri));
		}

		/**
		 * Follows the same chain for the IRI: the text goes through SipsnIri.newInstance and then
		 * Optional.of.
		 */
		public Builder setRequestIri(final String requestIri) {
			return setRequestIri(SipsnIri.newInstance(requestIri));
		}

		public Optional<SipdiRouteSet> getRouteSet() {
			return this.routeSet;
		}

		public Builder setRouteSet(final Optional<SipdiRouteSet> routeSet) {
			Arguments.checkNotNull(routeSet, "routeSet");

			this.routeSet = routeSet;
			return this;
		}

		public Builder setRouteSet(final SipdiRouteSet routeSet) {
			return setRouteSet(Optional.of(routeSet));
		}

		/**
		 * Each call makes a new immutable snapshot, so later setter calls on the builder do not
		 * affect instances already built.
		 */
		public MaintLocateSiptpOptions build() {
			return new MaintLocateSiptpOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		@SuppressWarnings("CompareToUsesNonFinalVariable")
		public boolean equals(final Object obj) {
			if(this == obj) { return true; }
			if(!(obj instanceof Builder)) { return false; }

			final Builder other = (Builder) obj;
			// Two builders are equal exactly when their built snapshots are, so distinct builders
			// with the same settings compare equal.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
