/*
 * Holds the outcome of a user query as a permitted flag plus three optional parts (address list,
 * match list, failover). It converts to and from a Store, one key per part. Instances are built
 * only through the nested Builder, which restore fills from a Store and copyOf fills from an
 * existing instance. The fields are final apart from a lazily computed hash, which equals also
 * reads to reject unequal pairs early.
 */
package de.galberex.xzwo.telsipreg.usr;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.tel.TelAddressList;
import de.galberex.xzwo.tel.match.TelMatchList;
import de.galberex.xzwo.telsipreg.failover.TelsipregFailover;

public class TelsipregUsrQueryResult {

	/**
	 * Built from an untouched builder, so permitted is false and all three optional parts are
	 * empty.
	 */
	private static final TelsipregUsrQueryResult DEFAULT_INSTANCE =
		new TelsipregUsrQueryResult(TelsipregUsrQueryResult.Builder.newInstance());

	public static TelsipregUsrQueryResult getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Keys missing from the store keep the builder defaults, so an empty Store restores to a value
	 * equal to the default instance.
	 */
	public static TelsipregUsrQueryResult restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Every field is copied out of the builder, so setter calls made on the builder after build do
	 * not change this instance.
	 */
	private TelsipregUsrQueryResult(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.permitted = builder.permitted;
		this.addressesDict = builder.addressesDict;
		this.matchesDict = builder.matchesDict;
		this.failover = builder.failover;
	}

	/**
	 * Keys for plain values, kept apart from the Stores enum whose keys hold nested stores; store
	 * and restore must use the same constant for each part or a round trip loses it.
	 */
	private enum Values implements StoreField {

		PERMITTED("permitted");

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

	private enum Stores implements StoreField {

		ADDRESSES("addresses"),
		MATCHES("matches"),
		FAILOVER("failover");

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

	private final boolean permitted;
	private final Optional<TelAddressList> addressesDict;
	private final Optional<TelMatchList> matchesDict;
	private final Optional<TelsipregFailover> failover;

	public boolean isPermitted() {
		return permitted;
	}

	public Optional<TelAddressList> getAddressesDict() {
		return addressesDict;
	}

	public Optional<TelMatchList> getMatchesDict() {
		return matchesDict;
	}

	public Optional<TelsipregFailover> getFailover() {
		return failover;
	}

	/**
	 * The permitted flag is written even when false, but each optional part is written only when
	 * present. Restore then finds no key for an absent part and leaves it empty; for example, an
	 * instance with only a failover stores two keys, permitted and failover.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValueBool(Values.PERMITTED.getAddress(), permitted);
		if (addressesDict.isPresent()) {
			storeBuilder.setStore(TelsipregUsrQueryResult.Stores.ADDRESSES.getAddress(), addressesDict.get().store());
		}
		if (matchesDict.isPresent()) {
			storeBuilder.setStore(TelsipregUsrQueryResult.Stores.MATCHES.getAddress(), matchesDict.get().store());
		}
		if (failover.isPresent()) {
			storeBuilder.setStore(TelsipregUsrQueryResult.Stores.FAILOVER.getAddress(), failover.get().store());
		}
		return storeBuilder.build();
	}

	public TelsipregUsrQueryResult.Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Zero means the hash has not been computed yet; if the computed hash happens to be 0, it is
	 * recomputed on every call.
	 */
	private int hash = 0;

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Combined with prime 31 in field order permitted, addresses, matches, failover; the
			// equals checks below cover the same four fields.
			result = prime * result + Booleans.hashCode(permitted);

			result = prime * result + addressesDict.hashCode();
			result = prime * result + matchesDict.hashCode();
			result = prime * result + failover.hashCode();

			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelsipregUsrQueryResult)) {
			return false;
		}
		final TelsipregUsrQueryResult other = (TelsipregUsrQueryResult) obj;
		// The shortcut applies only when both hashes are already cached and differ. Equal hashes
		// prove nothing, so the field checks still run.
		if (this.hash != 0 &&
				other.hash != 0 &&
				this.hash != other.hash) {
			return false;
		}

		if (permitted != other.permitted) {
			return false;
		}

		if (!addressesDict.equals(other.addressesDict)) {
			return false;
		}

		if (!matchesDict.equals(other.matchesDict)) {
			return false;
		}

		if (!failover.equals(other.failover)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// The text is that of the stored form, so it shows only the parts that store writes.
		return store().toString();
	}

	/**
	 * The builder is mutable and may be reused; each build call produces a new, independent
	 * instance from its current fields.
	 */
	public static final class Builder {

		public static TelsipregUsrQueryResult.Builder newInstance() {
			return new Builder();
		}

		public static TelsipregUsrQueryResult.Builder copyOf(final TelsipregUsrQueryResult source) {
			return new Builder(source);
		}

		public static TelsipregUsrQueryResult.Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final TelsipregUsrQueryResult.Builder builder = newInstance();
			// A missing or non-boolean permitted entry leaves the flag at its default of false.
			final Optional<Boolean> permitted = store.getValueBool(Values.PERMITTED.getAddress());
			if (permitted.isPresent()) {
				builder.setPermitted(permitted.get());
			}
			final Optional<Store> addressesStore = store.getStore(TelsipregUsrQueryResult.Stores.ADDRESSES.getAddress());
			if (addressesStore.isPresent()) {
				builder.setAddressesDict(TelAddressList.restore(addressesStore.get()));
			}
			final Optional<Store> matchesStore = store.getStore(TelsipregUsrQueryResult.Stores.MATCHES.getAddress());
			if (matchesStore.isPresent()) {
				builder.setMatchesDict(TelMatchList.restore(matchesStore.get()));
			}
			final Optional<Store> failoverStore = store.getStore(TelsipregUsrQueryResult.Stores.FAILOVER.getAddress());
			if (failoverStore.isPresent()) {
				builder.setFailover(TelsipregFailover.restore(failoverStore.get()));
			}

			return builder;
		}

		/**
		 * These defaults match the default instance, so a builder with no setter calls builds a
		 * value equal to it.
		 */
		private boolean permitted = false;
		private Optional<TelAddressList> addressesDict = Optional.empty();
		private Optional<TelMatchList> matchesDict = Optional.empty();
		private Optional<TelsipregFailover> failover = Optional.empty();

		private Builder() {
		}

		private Builder(final TelsipregUsrQueryResult source) {
			Arguments.checkNotNull(source, "source");

			this.permitted = source.permitted;
			this.addressesDict = source.addressesDict;
			this.matchesDict = source.matchesDict;
			this.failover = source.failover;
		}

		public boolean isPermitted() {
			return permitted;
		}

		public TelsipregUsrQueryResult.Builder setPermitted(final boolean permitted) {
			this.permitted = permitted;
			return this;
		}

		public Optional<TelAddressList> getAddressesDict() {
			return addressesDict;
		}

		/**
		 * A null Optional is rejected; pass an empty Optional to clear a part that was set
		 * earlier.
		 */
		public TelsipregUsrQueryResult.Builder setAddressesDict(final Optional<TelAddressList> addressesDict) {
			Arguments.checkNotNull(addressesDict, "addressesDict");
			this.addressesDict = addressesDict;
			return this;
		}

		public TelsipregUsrQueryResult.Builder setAddressesDict(final TelAddressList addressesDict) {
			return this.setAddressesDict(Optional.of(addressesDict));
		}

		public Optional<TelMatchList> getMatchesDict() {
			return matchesDict;
		}

		public TelsipregUsrQueryResult.Builder setMatchesDict(final Optional<TelMatchList> matchesDict) {
			Arguments.checkNotNull(matchesDict, "matchesDict");
			this.matchesDict = matchesDict;
			return this;
		}

		public TelsipregUsrQueryResult.Builder setMatchesDict(final TelMatchList matchesDict) {
			return this.setMatchesDict(Optional.of(matchesDict));
		}

		public Optional<TelsipregFailover> getFailover() {
			return failover;
		}

		public TelsipregUsrQueryResult.Builder setFailover(final Optional<TelsipregFailover> failover) {
			Arguments.checkNotNull(failover, "failover");
			this.failover = failover;
			return this;
		}

		public TelsipregUsrQueryResult.Builder setFailover(final TelsipregFailover failover) {
			return this.setFailover(Optional.of(failover));
		}

		public TelsipregUsrQueryResult build() {
			return new TelsipregUsrQueryResult(this);
		}

		/**
		 * This method and hashCode, equals and toString below all build a fresh instance each
		 * call, so two builders are equal exactly when the values they would build are equal, and
		 * the hash is never cached here.
		 */
		public Store store() {
			return this.build().store();
		}

		@Override
		public int hashCode() {
			return this.build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof TelsipregUsrQueryResult.Builder)) {
				return false;
			}
			final TelsipregUsrQueryResult.Builder other = (TelsipregUsrQueryResult.Builder) obj;
			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			return this.build().toString();
		}

	}

}
