/*
 * Immutable option definition that bundles three option maps keyed by the OPT enum (flags, long
 * names, short names), an optional OPT held as optArgumentOnly, and a reorder flag. Subclasses fix
 * the four type parameters and pass fully built maps to the protected constructor, and the getters
 * return those same instances. store flattens everything into a Store, which toString reuses.
 * hashCode and equals compare all five fields and share a lazily cached hash.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Storable;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;

public abstract class PbOptDef<
		OPT extends Enum<OPT>,
		OPT_FLAGS_MAP extends PbOptFlagsMap<OPT, ?, OPT_FLAGS_MAP>,
		OPT_LONG_MAP extends PbOptLongMap<OPT, ?, OPT_LONG_MAP>,
		OPT_SHORT_MAP extends PbOptShortMap<OPT, ?, OPT_SHORT_MAP>>
		implements Storable {

	/**
	 * Addresses of the nested stores, one per map; store fills each one by delegating to that
	 * map's own store.
	 */
	private enum Stores implements StoreField {

		OPT_FLAGS_MAP("optFlagsMap"),
		OPT_LONG_MAP("optLongMap"),
		OPT_SHORT_MAP("optShortMap");

		private final StoreAddress address;

		private Stores(
				final String address) {

			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Addresses of the scalar values: OPT_ARGUMENT_ONLY is written only when present, REORDER
	 * always.
	 */
	private enum Values implements StoreField {

		OPT_ARGUMENT_ONLY("optArgumentOnly"),
		REORDER("reorder");

		private final StoreAddress address;

		private Values(
				final String address) {

			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private final OPT_FLAGS_MAP optFlagsMap;
	private final OPT_LONG_MAP optLongMap;
	private final OPT_SHORT_MAP optShortMap;
	private final Optional<OPT> optArgumentOnly;
	private final boolean reorder;

	/**
	 * Cached hash code where 0 means not yet computed, so a definition whose real hash is 0
	 * recomputes it on every call.
	 */
	private int hash;

	/**
	 * Rejects null for the three maps and for the Optional itself, so an absent option must arrive
	 * as an empty Optional.
	 */
	protected PbOptDef(
			final OPT_FLAGS_MAP optFlagsMap,
			final OPT_LONG_MAP optLongMap,
			final OPT_SHORT_MAP optShortMap,
			final Optional<OPT> optArgumentOnly,
			final boolean reorder) {

		Arguments.checkNotNull(optFlagsMap, "optFlagsMap");
		Arguments.checkNotNull(optLongMap, "optLongMap");
		Arguments.checkNotNull(optShortMap, "optShortMap");
		Arguments.checkNotNull(optArgumentOnly, "optArgumentOnly");

		this.optFlagsMap = optFlagsMap;
		this.optLongMap = optLongMap;
		this.optShortMap = optShortMap;
		this.optArgumentOnly = optArgumentOnly;
		this.reorder = reorder;
	}

	public final OPT_FLAGS_MAP getOptFlagsMap() {
		return optFlagsMap;
	}

	public final OPT_LONG_MAP getOptLongMap() {
		return optLongMap;
	}

	public final OPT_SHORT_MAP getOptShortMap() {
		return optShortMap;
	}

	public final Optional<OPT> getOptArgumentOnly() {
		return optArgumentOnly;
	}

	public final boolean isReorder() {
		return reorder;
	}

	@Override
	public final Store store(
			final StoreOptions options) {

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setStore(Stores.OPT_FLAGS_MAP.getAddress(), optFlagsMap.store(options));
		storeBuilder.setStore(Stores.OPT_LONG_MAP.getAddress(), optLongMap.store(options));
		storeBuilder.setStore(Stores.OPT_SHORT_MAP.getAddress(), optShortMap.store(options));

		// An absent optArgumentOnly leaves its address out of the store entirely rather than
		// writing an empty value.
		if (optArgumentOnly.isPresent()) {
			storeBuilder.setValue(Values.OPT_ARGUMENT_ONLY.getAddress(), optArgumentOnly.get());
		}

		storeBuilder.setValueBool(Values.REORDER.getAddress(), reorder);

		return storeBuilder.build();
	}

	@Override
	public final int hashCode() {

		// Reads the cache once into a local so the zero check and the return use the same value.
		// Fields are combined with the multiplier 31 in declaration order, so reordering these
		// lines changes every hash.
		int result = hash;

		if (result == 0) {

			final int prime = 31;

			result = 1;
			result = prime * result + optFlagsMap.hashCode();
			result = prime * result + optLongMap.hashCode();
			result = prime * result + optShortMap.hashCode();
			result = prime * result + optArgumentOnly.hashCode();
			result = prime * result + Booleans.hashCode(reorder);

			hash = result;
		}

		return result;
	}

	@SuppressWarnings("SimplifiableIfStatement")
	@Override
	public final boolean equals(
			final Object obj) {

		if (this == obj) {
			return true;
		}

		// Any PbOptDef subclass is accepted, so definitions of different concrete classes with
		// equal fields compare equal, consistent with hashCode ignoring the class.
		if (!(obj instanceof PbOptDef)) {
			return false;
		}

		final PbOptDef<?, ?, ?, ?> other = (PbOptDef<?, ?, ?, ?>) obj;

		// When both hashes are cached and differ, the fields cannot all be equal, so the field
		// comparison is skipped; an uncached hash of 0 never takes this shortcut.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!optFlagsMap.equals(other.optFlagsMap)) {
			return false;
		}

		if (!optLongMap.equals(other.optLongMap)) {
			return false;
		}

		if (!optShortMap.equals(other.optShortMap)) {
			return false;
		}

		if (!optArgumentOnly.equals(other.optArgumentOnly)) {
			return false;
		}

		if (reorder != other.reorder) {
			return false;
		}

		return true;
	}

	@Override
	public final String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
}
