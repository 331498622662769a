/*
 * Holds three optional domain names and converts them to and from a Store keyed by the Values
 * addresses. Builder.restore reads each key through CsObjectRecordName.fromString, build copies
 * the builder's three fields into a new instance, and store writes back only the present ones.
 * TelsipMap calls restoreUnknownOptions while restoring, to strip the three known keys so that the
 * remaining entries can be kept and written back by the caller. An instance never changes after
 * construction; only its hash cache is filled in later, the first time hashCode runs.
 */
package de.galberex.xzwo.telsip.map;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Immutable value holding the optional names of the rewrite domains applied to incoming and
 * outgoing addresses, and to incoming ELIN addresses taken from SIP geolocation. Absent names are
 * never written, so an empty instance stores as an empty store.
 */
public final class TelsipMapAddress {

	/**
	 * Built from a fresh builder, so it carries every builder default.
	 */
	private static final TelsipMapAddress DEFAULT_INSTANCE = new TelsipMapAddress(Builder.newInstance());

	/**
	 * Every call returns the same shared instance with all three names absent; it equals any
	 * instance built from a fresh builder.
	 */
	public static TelsipMapAddress getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
	 */
	public static TelsipMapAddress restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Returns a copy of the store with every known value and nested store removed. Unknown
	 * entries inside a known nested store are kept under that store's address.
	 */
	public static Store restoreUnknownOptions(final Store store) {
		Arguments.checkNotNull(store, "store");
		// The builder starts from the input's entries and each delValue drops one known key, e.g.
		// a store holding incomingRewriteDomainName and one foreign key comes back holding only
		// the foreign key.
		final Store.Builder unknownOptionsBuilder = store.newBuilder();
		for (final StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}
		return unknownOptionsBuilder.build();
	}

	/**
	 * None of these is ever null: the Builder fields start as Optional.empty() and every Builder
	 * setter rejects null.
	 */
	private final Optional<CsObjectRecordName> incomingRewriteDomainName;
	private final Optional<CsObjectRecordName> outgoingRewriteDomainName;
	private final Optional<CsObjectRecordName> elinSipgeoIncomingRewriteDomainName;

	/**
	 * Cached hashCode result; 0 means not yet computed, so a value whose fold really is 0 is
	 * recomputed on every call.
	 */
	private int hash;

	/**
	 * Copies the builder's references, so later setter calls on that builder do not reach this
	 * instance.
	 */
	private TelsipMapAddress(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		incomingRewriteDomainName = builder.incomingRewriteDomainName;
		outgoingRewriteDomainName = builder.outgoingRewriteDomainName;
		elinSipgeoIncomingRewriteDomainName = builder.elinSipgeoIncomingRewriteDomainName;
	}

	public Optional<CsObjectRecordName> getIncomingRewriteDomainName() {
		return incomingRewriteDomainName;
	}

	public Optional<CsObjectRecordName> getOutgoingRewriteDomainName() {
		return outgoingRewriteDomainName;
	}

	public Optional<CsObjectRecordName> getElinSipgeoIncomingRewriteDomainName() {
		return elinSipgeoIncomingRewriteDomainName;
	}

	/**
	 * Only present names are written; there are no defaults, so includeDefaults changes
	 * nothing.
	 */
	public Store store(final boolean includeDefaults) {
		// A fresh store builder per call, so every call returns a new Store with at most three
		// entries, one per present name.
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (incomingRewriteDomainName.isPresent()) {
			storeBuilder.setValue(Values.INCOMING_REWRITE_DOMAIN_NAME.getAddress(), incomingRewriteDomainName.get());
		}
		if (outgoingRewriteDomainName.isPresent()) {
			storeBuilder.setValue(Values.OUTGOING_REWRITE_DOMAIN_NAME.getAddress(), outgoingRewriteDomainName.get());
		}
		if (elinSipgeoIncomingRewriteDomainName.isPresent()) {
			storeBuilder.setValue(Values.ELIN_SIPGEO_INCOMING_REWRITE_DOMAIN_NAME.getAddress(), elinSipgeoIncomingRewriteDomainName.get());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// With hashes a, b and c of the three Optionals the fold is 31*(31*(31+a)+b)+c, that
			// is 29791 + 961a + 31b + c, wrapping on int overflow.
			result = prime * result + incomingRewriteDomainName.hashCode();
			result = prime * result + outgoingRewriteDomainName.hashCode();
			result = prime * result + elinSipgeoIncomingRewriteDomainName.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelsipMapAddress)) {
			return false;
		}
		final TelsipMapAddress other = (TelsipMapAddress) obj;
		// Compared only when both hashes are cached; differing cached hashes prove inequality
		// because equal fields give equal folds, while matching or uncached hashes fall through to
		// the field checks.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!incomingRewriteDomainName.equals(other.incomingRewriteDomainName)) {
			return false;
		}
		if (!outgoingRewriteDomainName.equals(other.outgoingRewriteDomainName)) {
			return false;
		}
		if (!elinSipgeoIncomingRewriteDomainName.equals(other.elinSipgeoIncomingRewriteDomainName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), which prints the same as store(true) here since the flag is ignored.
		return store(false).toString();
	}

	/**
	 * The constant strings are the store keys; renaming one means a store written under the old
	 * key restores that name as absent and keeps the old key in restoreUnknownOptions.
	 */
	private enum Values implements StoreField {
		INCOMING_REWRITE_DOMAIN_NAME("incomingRewriteDomainName"),
		OUTGOING_REWRITE_DOMAIN_NAME("outgoingRewriteDomainName"),
		ELIN_SIPGEO_INCOMING_REWRITE_DOMAIN_NAME("elinSipgeoIncomingRewriteDomainName");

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

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelsipMapAddress source) {
			return new Builder(source);
		}

		/**
		 * A missing or unparsable entry leaves the builder default in place.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();

			// Each name is parsed on its own, so one unreadable entry leaves the other two
			// unaffected.
			final Optional<CsObjectRecordName> incomingRewriteDomainName = CsObjectRecordName.fromString(store.getValue(Values.INCOMING_REWRITE_DOMAIN_NAME.getAddress()));
			if (incomingRewriteDomainName.isPresent()) {
				// The Optional overload stores the parsed result as is; when parsing yields
				// nothing, the builder keeps Optional.empty().
				builder.setIncomingRewriteDomainName(incomingRewriteDomainName);
			}
			final Optional<CsObjectRecordName> outgoingRewriteDomainName = CsObjectRecordName.fromString(store.getValue(Values.OUTGOING_REWRITE_DOMAIN_NAME.getAddress()));
			if (outgoingRewriteDomainName.isPresent()) {
				builder.setOutgoingRewriteDomainName(outgoingRewriteDomainName);
			}
			final Optional<CsObjectRecordName> elinSipgeoIncomingRewriteDomainName = CsObjectRecordName.fromString(store.getValue(Values.ELIN_SIPGEO_INCOMING_REWRITE_DOMAIN_NAME.getAddress()));
			if (elinSipgeoIncomingRewriteDomainName.isPresent()) {
				builder.setElinSipgeoIncomingRewriteDomainName(elinSipgeoIncomingRewriteDomainName);
			}
			return builder;
		}

		/**
		 * All three start empty, which is exactly what DEFAULT_INSTANCE holds.
		 */
		private Optional<CsObjectRecordName> incomingRewriteDomainName = Optional.empty();
		private Optional<CsObjectRecordName> outgoingRewriteDomainName = Optional.empty();
		private Optional<CsObjectRecordName> elinSipgeoIncomingRewriteDomainName = Optional.empty();

		private Builder() {
		}

		/**
		 * Shares the source's Optional references; setters only replace a field and never change
		 * it in place, so editing this builder leaves the source unchanged.
		 */
		private Builder(final TelsipMapAddress source) {
			Arguments.checkNotNull(source, "source");
			incomingRewriteDomainName = source.incomingRewriteDomainName;
			outgoingRewriteDomainName = source.outgoingRewriteDomainName;
			elinSipgeoIncomingRewriteDomainName = source.elinSipgeoIncomingRewriteDomainName;
		}

		public Optional<CsObjectRecordName> getIncomingRewriteDomainName() {
			return incomingRewriteDomainName;
		}

		/**
		 * The one setter that can clear a name, by passing Optional.empty(); null is rejected by
		 * checkNotNull.
		 */
		public Builder setIncomingRewriteDomainName(final Optional<CsObjectRecordName> incomingRewriteDomainName) {
			Arguments.checkNotNull(incomingRewriteDomainName, "incomingRewriteDomainName");
			this.incomingRewriteDomainName = incomingRewriteDomainName;
			return this;
		}

		/**
		 * Wraps a present name; only the Optional overload can clear it.
		 */
		public Builder setIncomingRewriteDomainName(final CsObjectRecordName incomingRewriteDomainName) {
			return setIncomingRewriteDomainName(Optional.of(incomingRewriteDomainName));
		}

		public Builder setIncomingRewriteDomainName(final String incomingRewriteDomainName) {
			// Converts through CsObjectRecordName.newInstance and then the CsObjectRecordName
			// overload, so on return the name is present.
			return setIncomingRewriteDomainName(CsObjectRecordName.newInstance(incomingRewriteDomainName));
		}

		public Optional<CsObjectRecordName> getOutgoingRewriteDomainName() {
			return outgoingRewriteDomainName;
		}

		public Builder setOutgoingRewriteDomainName(final Optional<CsObjectRecordName> outgoingRewriteDomainName) {
			// Same contract as the incoming setter: the only way to clear the outgoing name, and
			// null is rejected.
			Arguments.checkNotNull(outgoingRewriteDomainName, "outgoingRewriteDomainName");
			this.outgoingRewriteDomainName = outgoingRewriteDomainName;
			return this;
		}

		/**
		 * Wraps a present name; only the Optional overload can clear it.
		 */
		public Builder setOutgoingRewriteDomainName(final CsObjectRecordName outgoingRewriteDomainName) {
			return setOutgoingRewriteDomainName(Optional.of(outgoingRewriteDomainName));
		}

		public Builder setOutgoingRewriteDomainName(final String outgoingRewriteDomainName) {
			return setOutgoingRewriteDomainName(CsObjectRecordName.newInstance(outgoingRewriteDomainName));
		}

		public Optional<CsObjectRecordName> getElinSipgeoIncomingRewriteDomainName() {
			return elinSipgeoIncomingRewriteDomainName;
		}

		public Builder setElinSipgeoIncomingRewriteDomainName(final Optional<CsObjectRecordName> elinSipgeoIncomingRewriteDomainName) {
			// Same contract as the other Optional setters: pass Optional.empty() to clear, null is
			// rejected.
			Arguments.checkNotNull(elinSipgeoIncomingRewriteDomainName, "elinSipgeoIncomingRewriteDomainName");
			this.elinSipgeoIncomingRewriteDomainName = elinSipgeoIncomingRewriteDomainName;
			return this;
		}

		/**
		 * Wraps a present name; only the Optional overload can clear it.
		 */
		public Builder setElinSipgeoIncomingRewriteDomainName(final CsObjectRecordName elinSipgeoIncomingRewriteDomainName) {
			return setElinSipgeoIncomingRewriteDomainName(Optional.of(elinSipgeoIncomingRewriteDomainName));
		}

		public Builder setElinSipgeoIncomingRewriteDomainName(final String elinSipgeoIncomingRewriteDomainName) {
			return setElinSipgeoIncomingRewriteDomainName(CsObjectRecordName.newInstance(elinSipgeoIncomingRewriteDomainName));
		}

		public TelsipMapAddress build() {
			// Each call makes a new instance with its own empty hash cache, so repeated builds
			// share no cached hash.
			return new TelsipMapAddress(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Hash and equality are those of a freshly built instance, so they change whenever the
		 * builder is changed.
		 */
		@Override
		public int hashCode() {
			// The built instance is discarded after the call, so its cache is lost and the fold is
			// recomputed every time.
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
			// Builds two instances on every call; for two untouched builders both folds are
			// uncached, so all three fields are compared.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			// Delegates to the built instance, so a builder with no names prints the same as an
			// empty Store.
			return build().toString();
		}
	}
}
