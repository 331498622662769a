/*
 * An immutable set of route-filter criteria: a flag set, an optional condition name, two name
 * sets, seven TelMatch matchers and seven optional directory names. Instances are made only
 * through the nested Builder, which starts empty, copies an existing filter, or reads one back
 * from a Store. store() writes the fields to a Store at addresses taken from the two private
 * enums, and restore and restoreUnknownOptions read and remove the same addresses, so each field
 * must be listed in one enum to round-trip. equals and hashCode cover every field, with the hash
 * computed lazily and cached. The Builder's equals, hashCode and toString each build a fresh
 * filter and delegate to it.
 */
package de.galberex.xzwo.telrt.route;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.tel.match.TelMatch;

/**
 * All criteria fields are final and set once from a Builder. Only the cached hash changes after
 * construction.
 */
public final class TelrtRouteFilter {

	/**
	 * Returns the same shared object on every call. It holds exactly the Builder's initial
	 * defaults, so it equals any filter built from a builder whose setters were never called.
	 */
	public static TelrtRouteFilter getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Keys missing from the store leave the matching field at its Builder default, so restoring an
	 * empty Store yields a filter equal to the default instance.
	 */
	public static TelrtRouteFilter restore(Store store) {
		return Builder.restore(store).build();
	}

	// Returns a copy of the store with all known values and stores removed.
	public static Store restoreUnknownOptions(Store store) {
		// The result starts from the whole input store, and each address from Values is deleted as
		// a value and each address from Stores as a sub-store. A key this class reads but that is
		// missing from both enums would survive here and be reported as unknown. For example, a
		// store holding flags and an extra key "foo" comes back holding only "foo".
		checkNotNull(store, "store");

		Store.Builder unknownOptionsBuilder = store.newBuilder();

		for (StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}

		for (StoreField field : Stores.values()) {
			unknownOptionsBuilder.delStore(field.getAddress());
		}

		return unknownOptionsBuilder.build();
	}

	/**
	 * Never null: the Builder starts from the empty flag set and setFlags rejects null.
	 */
	private final PbFlagSet<TelrtRouteFilterFlag>  flags;
	/**
	 * An empty Optional means no condition name is set, and store() then writes no key for it.
	 */
	private final Optional<CsObjectRecordName>     csConditionName;

	/**
	 * When empty, this set is left out of store() entirely, and restore falls back to the
	 * Builder's empty default.
	 */
	private final CsObjectRecordNameSet            sourceTelStackNames;
	private final CsObjectRecordNameSet            destinationTelStackNames;

	/**
	 * Each matcher is non-null and is always written by store(), even when it still holds the
	 * Builder's default instance.
	 */
	private final TelMatch                         sourceMatch;
	private final TelMatch                         destinationMatch;
	private final TelMatch                         assertedMatch;
	private final TelMatch                         firstRedirectMatch;
	private final TelMatch                         lastRedirectMatch;
	private final TelMatch                         transferrerMatch;
	private final TelMatch                         elinMatch;

	/**
	 * Each name is optional. store() writes only the present ones as plain values under the Values
	 * addresses.
	 */
	private final Optional<CsObjectRecordName>     sourceUsrDirectoryName;
	private final Optional<CsObjectRecordName>     destinationUsrDirectoryName;
	private final Optional<CsObjectRecordName>     assertedUsrDirectoryName;
	private final Optional<CsObjectRecordName>     firstRedirectUsrDirectoryName;
	private final Optional<CsObjectRecordName>     lastRedirectUsrDirectoryName;
	private final Optional<CsObjectRecordName>     transferrerUsrDirectoryName;
	private final Optional<CsObjectRecordName>     elinUsrDirectoryName;

	/**
	 * Lazily computed cache for hashCode. Zero means "not computed yet", so a filter whose real
	 * hash is 0 recomputes it on every call, and equals treats 0 as unknown.
	 */
	private int                                    hash;

	/**
	 * Copies references only. The Builder's setters reject null and its defaults are non-null, so
	 * every field here is non-null.
	 */
	private TelrtRouteFilter(Builder builder) {
		checkNotNull(builder, "builder");
		flags = builder.flags;
		csConditionName = builder.csConditionName;
		sourceTelStackNames = builder.sourceTelStackNames;
		destinationTelStackNames = builder.destinationTelStackNames;
		sourceMatch = builder.sourceMatch;
		destinationMatch = builder.destinationMatch;
		assertedMatch = builder.assertedMatch;
		firstRedirectMatch = builder.firstRedirectMatch;
		lastRedirectMatch = builder.lastRedirectMatch;
		transferrerMatch = builder.transferrerMatch;
		elinMatch = builder.elinMatch;
		sourceUsrDirectoryName = builder.sourceUsrDirectoryName;
		destinationUsrDirectoryName = builder.destinationUsrDirectoryName;
		assertedUsrDirectoryName = builder.assertedUsrDirectoryName;
		firstRedirectUsrDirectoryName = builder.firstRedirectUsrDirectoryName;
		lastRedirectUsrDirectoryName = builder.lastRedirectUsrDirectoryName;
		transferrerUsrDirectoryName = builder.transferrerUsrDirectoryName;
		elinUsrDirectoryName = builder.elinUsrDirectoryName;
	}

	/**
	 * The getters hand out the stored references as they are. Changing a criterion means going
	 * through newBuilder() and building a new filter.
	 */
	public PbFlagSet<TelrtRouteFilterFlag> getFlags() {
		return flags;
	}

	public Optional<CsObjectRecordName> getCsConditionName() {
		return csConditionName;
	}

	public CsObjectRecordNameSet getSourceTelStackNames() {
		return sourceTelStackNames;
	}

	public CsObjectRecordNameSet getDestinationTelStackNames() {
		return destinationTelStackNames;
	}

	public TelMatch getSourceMatch() {
		return sourceMatch;
	}

	public TelMatch getDestinationMatch() {
		return destinationMatch;
	}

	public TelMatch getAssertedMatch() {
		return assertedMatch;
	}

	public TelMatch getFirstRedirectMatch() {
		return firstRedirectMatch;
	}

	public TelMatch getLastRedirectMatch() {
		return lastRedirectMatch;
	}

	public TelMatch getTransferrerMatch() {
		return transferrerMatch;
	}

	public TelMatch getElinMatch() {
		return elinMatch;
	}

	public Optional<CsObjectRecordName> getSourceUsrDirectoryName() {
		return sourceUsrDirectoryName;
	}

	public Optional<CsObjectRecordName> getDestinationUsrDirectoryName() {
		return destinationUsrDirectoryName;
	}

	public Optional<CsObjectRecordName> getAssertedUsrDirectoryName() {
		return assertedUsrDirectoryName;
	}

	public Optional<CsObjectRecordName> getFirstRedirectUsrDirectoryName() {
		return firstRedirectUsrDirectoryName;
	}

	public Optional<CsObjectRecordName> getLastRedirectUsrDirectoryName() {
		return lastRedirectUsrDirectoryName;
	}

	public Optional<CsObjectRecordName> getTransferrerUsrDirectoryName() {
		return transferrerUsrDirectoryName;
	}

	public Optional<CsObjectRecordName> getElinUsrDirectoryName() {
		return elinUsrDirectoryName;
	}

	/**
	 * Serializes into a fresh Store. Flags and the seven matchers are always written; optional
	 * names only when present; name sets only when non-empty. Every omitted key corresponds to a
	 * value that Builder.restore reproduces from its own defaults when the key is absent.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// Flags are written even when empty, so a stored filter always carries the flags key.
		storeBuilder.setValue(Values.FLAGS.getAddress(), flags);
		if (csConditionName.isPresent()) {
			storeBuilder.setValue(Values.CS_CONDITION_NAME.getAddress(), csConditionName.get());
		}
		// Empty sets are skipped rather than stored as empty sub-stores; restore then leaves the
		// Builder's empty default in place.
		if (!sourceTelStackNames.isEmpty()) {
			storeBuilder.setStore(Stores.SOURCE_TEL_STACK_NAMES.getAddress(), sourceTelStackNames.store());
		}
		if (!destinationTelStackNames.isEmpty()) {
			storeBuilder.setStore(Stores.DESTINATION_TEL_STACK_NAMES.getAddress(), destinationTelStackNames.store());
		}
		// Matchers are written unconditionally, so the output always contains all seven matcher
		// sub-stores.
		storeBuilder.setStore(Stores.SOURCE_MATCH.getAddress(), sourceMatch.store());
		storeBuilder.setStore(Stores.DESTINATION_MATCH.getAddress(), destinationMatch.store());
		storeBuilder.setStore(Stores.ASSERTED_MATCH.getAddress(), assertedMatch.store());
		storeBuilder.setStore(Stores.FIRST_REDIRECT_MATCH.getAddress(), firstRedirectMatch.store());
		storeBuilder.setStore(Stores.LAST_REDIRECT_MATCH.getAddress(), lastRedirectMatch.store());
		storeBuilder.setStore(Stores.TRANSFERRER_MATCH.getAddress(), transferrerMatch.store());
		storeBuilder.setStore(Stores.ELIN_MATCH.getAddress(), elinMatch.store());
		// Each directory name is stored as a value through its CsObjectRecordName. Builder.restore
		// reads it back with CsObjectRecordName.fromString.
		if (sourceUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.SOURCE_USR_DIRECTORY_NAME.getAddress(), sourceUsrDirectoryName.get());
		}
		if (destinationUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.DESTINATION_USR_DIRECTORY_NAME.getAddress(), destinationUsrDirectoryName.get());
		}
		if (assertedUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.ASSERTED_USR_DIRECTORY_NAME.getAddress(), assertedUsrDirectoryName.get());
		}
		if (firstRedirectUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.FIRST_REDIRECT_USR_DIRECTORY_NAME.getAddress(), firstRedirectUsrDirectoryName.get());
		}
		if (lastRedirectUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.LAST_REDIRECT_USR_DIRECTORY_NAME.getAddress(), lastRedirectUsrDirectoryName.get());
		}
		if (transferrerUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.TRANSFERRER_USR_DIRECTORY_NAME.getAddress(), transferrerUsrDirectoryName.get());
		}
		if (elinUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.ELIN_USR_DIRECTORY_NAME.getAddress(), elinUsrDirectoryName.get());
		}
		return storeBuilder.build();
	}

	/**
	 * Returns a builder preloaded with this filter's field references. Because setters replace
	 * references rather than editing this object's fields, changes made through the builder never
	 * affect this filter.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Reads the cache into a local so a single call works with one consistent value.
		int result = hash;
		if (result == 0) {
			// Folds the fields in declaration order with the usual multiplier 31. After the first
			// step the result is 31 * 1 + flags.hashCode(), then each later field adds itself to
			// 31 times the running total. Integer overflow simply wraps.
			final int prime = 31;
			result = 1;
			result = prime * result + flags.hashCode();
			result = prime * result + csConditionName.hashCode();
			result = prime * result + sourceTelStackNames.hashCode();
			result = prime * result + destinationTelStackNames.hashCode();
			result = prime * result + sourceMatch.hashCode();
			result = prime * result + destinationMatch.hashCode();
			result = prime * result + assertedMatch.hashCode();
			result = prime * result + firstRedirectMatch.hashCode();
			result = prime * result + lastRedirectMatch.hashCode();
			result = prime * result + transferrerMatch.hashCode();
			result = prime * result + elinMatch.hashCode();
			result = prime * result + sourceUsrDirectoryName.hashCode();
			result = prime * result + destinationUsrDirectoryName.hashCode();
			result = prime * result + assertedUsrDirectoryName.hashCode();
			result = prime * result + firstRedirectUsrDirectoryName.hashCode();
			result = prime * result + lastRedirectUsrDirectoryName.hashCode();
			result = prime * result + transferrerUsrDirectoryName.hashCode();
			result = prime * result + elinUsrDirectoryName.hashCode();
			// The cached value is stored only after the whole fold, so a partly computed hash is
			// never written to the field.
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// TelrtRouteFilter is final, so the instanceof check cannot let a subclass make equality
		// asymmetric.
		if (this == obj) {
			return true;
		} else if (!(obj instanceof TelrtRouteFilter)) {
			return false;
		}
		TelrtRouteFilter other = (TelrtRouteFilter) obj;
		// This is a fast reject that applies only when both hashes are already cached and differ.
		// With either hash still 0, comparison falls through to the field-by-field checks.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		} else if (!flags.equals(other.flags)) {
			return false;
		} else if (!csConditionName.equals(other.csConditionName)) {
			return false;
		} else if (!sourceTelStackNames.equals(other.sourceTelStackNames)) {
			return false;
		} else if (!destinationTelStackNames.equals(other.destinationTelStackNames)) {
			return false;
		} else if (!sourceMatch.equals(other.sourceMatch)) {
			return false;
		} else if (!destinationMatch.equals(other.destinationMatch)) {
			return false;
		} else if (!assertedMatch.equals(other.assertedMatch)) {
			return false;
		} else if (!firstRedirectMatch.equals(other.firstRedirectMatch)) {
			return false;
		} else if (!lastRedirectMatch.equals(other.lastRedirectMatch)) {
			return false;
		} else if (!transferrerMatch.equals(other.transferrerMatch)) {
			return false;
		} else if (!elinMatch.equals(other.elinMatch)) {
			return false;
		} else if (!sourceUsrDirectoryName.equals(other.sourceUsrDirectoryName)) {
			return false;
		} else if (!destinationUsrDirectoryName.equals(other.destinationUsrDirectoryName)) {
			return false;
		} else if (!assertedUsrDirectoryName.equals(other.assertedUsrDirectoryName)) {
			return false;
		} else if (!firstRedirectUsrDirectoryName.equals(other.firstRedirectUsrDirectoryName)) {
			return false;
		} else if (!lastRedirectUsrDirectoryName.equals(other.lastRedirectUsrDirectoryName)) {
			return false;
		} else if (!transferrerUsrDirectoryName.equals(other.transferrerUsrDirectoryName)) {
			return false;
		} else if (!elinUsrDirectoryName.equals(other.elinUsrDirectoryName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Builds a complete Store on every call, so the text shows the same keys and omissions as
		// store().
		return store().toString();
	}

	/**
	 * Addresses for entries written with setValue: the flag string, the condition name and the
	 * seven directory names. Every constant is also deleted by restoreUnknownOptions.
	 */
	private static enum Values implements StoreField {

		FLAGS("flags"),
		CS_CONDITION_NAME("csConditionName"),
		SOURCE_USR_DIRECTORY_NAME("sourceUsrDirectoryName"),
		DESTINATION_USR_DIRECTORY_NAME("destinationUsrDirectoryName"),
		ASSERTED_USR_DIRECTORY_NAME("assertedUsrDirectoryName"),
		FIRST_REDIRECT_USR_DIRECTORY_NAME("firstRedirectUsrDirectoryName"),
		LAST_REDIRECT_USR_DIRECTORY_NAME("lastRedirectUsrDirectoryName"),
		TRANSFERRER_USR_DIRECTORY_NAME("transferrerUsrDirectoryName"),
		ELIN_USR_DIRECTORY_NAME("elinUsrDirectoryName"),;

		/**
		 * Built once, from the constant's string, when the enum class initializes. getAddress then
		 * always returns that same object.
		 */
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
	 * Addresses for entries written as nested Stores: the two name sets and the seven matchers.
	 * Adding a sub-store field without a constant here would leave it out of
	 * restoreUnknownOptions' deletions.
	 */
	private static enum Stores implements StoreField {

		SOURCE_TEL_STACK_NAMES("sourceTelStackNames"),
		DESTINATION_TEL_STACK_NAMES("destinationTelStackNames"),
		SOURCE_MATCH("sourceMatch"),
		DESTINATION_MATCH("destinationMatch"),
		ASSERTED_MATCH("assertedMatch"),
		FIRST_REDIRECT_MATCH("firstRedirectMatch"),
		LAST_REDIRECT_MATCH("lastRedirectMatch"),
		TRANSFERRER_MATCH("transferrerMatch"),
		ELIN_MATCH("elinMatch"),;

		private final StoreAddress address;

		/**
		 * The string given to each constant becomes its key inside the parent Store.
		 */
		private Stores(String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * A mutable, unsynchronized builder with three entry points: empty through newInstance,
	 * preloaded through copyOf, or read from a Store through restore. Each setter returns this so
	 * calls can be chained.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(TelrtRouteFilter source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			// Reads each key independently. A missing key, or a value that does not parse into a
			// present result, leaves that field at the Builder default instead of failing the
			// whole restore.
			checkNotNull(store, "store");

			Builder builder = newInstance();
			// Flags are kept as one string and parsed by PbFlagSet.parse against every
			// TelrtRouteFilterFlag constant.
			Optional<String> flagsStr = store.getValue(Values.FLAGS.getAddress());
			if (flagsStr.isPresent()) {
				builder.setFlags(PbFlagSet.parse(flagsStr.get(), TelrtRouteFilterFlag.values(), TelrtRouteFilterFlag.class));
			}
			// fromString receives the store's Optional<String> directly, so an absent key reaches
			// it as an empty Optional. The field is set only when the result is present.
			Optional<CsObjectRecordName> csConditionName = CsObjectRecordName.fromString(store.getValue(Values.CS_CONDITION_NAME
					.getAddress()));
			if (csConditionName.isPresent()) {
				builder.setCsConditionName(csConditionName);
			}
			// Each nested store is handed to its component's own restore, so the format inside it
			// is defined by CsObjectRecordNameSet or TelMatch, not by this class.
			Optional<Store> sourceTelStackNamesStore = store.getStore(Stores.SOURCE_TEL_STACK_NAMES.getAddress());
			if (sourceTelStackNamesStore.isPresent()) {
				builder.setSourceTelStackNames(CsObjectRecordNameSet.restore(sourceTelStackNamesStore.get()));
			}
			Optional<Store> destinationTelStackNamesStore = store.getStore(Stores.DESTINATION_TEL_STACK_NAMES.getAddress());
			if (destinationTelStackNamesStore.isPresent()) {
				builder.setDestinationTelStackNames(CsObjectRecordNameSet.restore(destinationTelStackNamesStore.get()));
			}
			// Each of the seven matchers follows this same shape: look up the sub-store by its
			// Stores address, and restore it only if present.
			Optional<Store> sourceMatchStore = store.getStore(Stores.SOURCE_MATCH.getAddress());
			if (sourceMatchStore.isPresent()) {
				builder.setSourceMatch(TelMatch.restore(sourceMatchStore.get()));
			}
			Optional<Store> destinationMatchStore = store.getStore(Stores.DESTINATION_MATCH.getAddress());
			if (destinationMatchStore.isPresent()) {
				builder.setDestinationMatch(TelMatch.restore(destinationMatchStore.get()));
			}
			Optional<Store> assertedMatchStore = store.getStore(Stores.ASSERTED_MATCH.getAddress());
			if (assertedMatchStore.isPresent()) {
				builder.setAssertedMatch(TelMatch.restore(assertedMatchStore.get()));
			}
			Optional<Store> firstRedirectMatchStore = store.getStore(Stores.FIRST_REDIRECT_MATCH.getAddress());
			if (firstRedirectMatchStore.isPresent()) {
				builder.setFirstRedirectMatch(TelMatch.restore(firstRedirectMatchStore.get()));
			}
			Optional<Store> lastRedirectMatchStore = store.getStore(Stores.LAST_REDIRECT_MATCH.getAddress());
			if (lastRedirectMatchStore.isPresent()) {
				builder.setLastRedirectMatch(TelMatch.restore(lastRedirectMatchStore.get()));
			}
			Optional<Store> transferrerMatchStore = store.getStore(Stores.TRANSFERRER_MATCH.getAddress());
			if (transferrerMatchStore.isPresent()) {
				builder.setTransferrerMatch(TelMatch.restore(transferrerMatchStore.get()));
			}
			Optional<Store> elinMatchStore = store.getStore(Stores.ELIN_MATCH.getAddress());
			if (elinMatchStore.isPresent()) {
				builder.setElinMatch(TelMatch.restore(elinMatchStore.get()));
			}
			// Each of the seven directory names follows the condition-name pattern, using its own
			// Values address.
			Optional<CsObjectRecordName> sourceUsrDirectoryName = CsObjectRecordName.fromString(store
					.getValue(Values.SOURCE_USR_DIRECTORY_NAME.getAddress()));
			if (sourceUsrDirectoryName.isPresent()) {
				builder.setSourceUsrDirectoryName(sourceUsrDirectoryName);
			}
			Optional<CsObjectRecordName> destinationUsrDirectoryName = CsObjectRecordName.fromString(store
					.getValue(Values.DESTINATION_USR_DIRECTORY_NAME.getAddress()));
			if (destinationUsrDirectoryName.isPresent()) {
				builder.setDestinationUsrDirectoryName(destinationUsrDirectoryName);
			}
			Optional<CsObjectRecordName> assertedUsrDirectoryName = CsObjectRecordName.fromString(store
					.getValue(Values.ASSERTED_USR_DIRECTORY_NAME.getAddress()));
			if (assertedUsrDirectoryName.isPresent()) {
				builder.setAssertedUsrDirectoryName(assertedUsrDirectoryName);
			}
			Optional<CsObjectRecordName> firstRedirectUsrDirectoryName = CsObjectRecordName.fromString(store
					.getValue(Values.FIRST_REDIRECT_USR_DIRECTORY_NAME.getAddress()));
			if (firstRedirectUsrDirectoryName.isPresent()) {
				builder.setFirstRedirectUsrDirectoryName(firstRedirectUsrDirectoryName);
			}
			Optional<CsObjectRecordName> lastRedirectUsrDirectoryName = CsObjectRecordName.fromString(store
					.getValue(Values.LAST_REDIRECT_USR_DIRECTORY_NAME.getAddress()));
			if (lastRedirectUsrDirectoryName.isPresent()) {
				builder.setLastRedirectUsrDirectoryName(lastRedirectUsrDirectoryName);
			}
			Optional<CsObjectRecordName> transferrerUsrDirectoryName = CsObjectRecordName.fromString(store
					.getValue(Values.TRANSFERRER_USR_DIRECTORY_NAME.getAddress()));
			if (transferrerUsrDirectoryName.isPresent()) {
				builder.setTransferrerUsrDirectoryName(transferrerUsrDirectoryName);
			}
			Optional<CsObjectRecordName> elinUsrDirectoryName = CsObjectRecordName.fromString(store
					.getValue(Values.ELIN_USR_DIRECTORY_NAME.getAddress()));
			if (elinUsrDirectoryName.isPresent()) {
				builder.setElinUsrDirectoryName(elinUsrDirectoryName);
			}
			return builder;
		}

		/**
		 * These initial values are what build() produces for any field never set, and they make up
		 * the default instance.
		 */
		private PbFlagSet<TelrtRouteFilterFlag> flags                            = PbFlagSet.getEmptyInstance();
		private Optional<CsObjectRecordName>    csConditionName                  = Optional.empty();
		private CsObjectRecordNameSet           sourceTelStackNames              = CsObjectRecordNameSet.getEmptyInstance();
		private CsObjectRecordNameSet           destinationTelStackNames         = CsObjectRecordNameSet.getEmptyInstance();
		/**
		 * Every matcher starts from the instance returned by TelMatch.getMatchAlwaysInstance.
		 */
		private TelMatch                        sourceMatch                      = TelMatch.getMatchAlwaysInstance();
		private TelMatch                        destinationMatch                 = TelMatch.getMatchAlwaysInstance();
		private TelMatch                        assertedMatch                    = TelMatch.getMatchAlwaysInstance();
		private TelMatch                        firstRedirectMatch               = TelMatch.getMatchAlwaysInstance();
		private TelMatch                        lastRedirectMatch                = TelMatch.getMatchAlwaysInstance();
		private TelMatch                        transferrerMatch                 = TelMatch.getMatchAlwaysInstance();
		private TelMatch                        elinMatch                        = TelMatch.getMatchAlwaysInstance();
		private Optional<CsObjectRecordName>    sourceUsrDirectoryName           = Optional.empty();
		private Optional<CsObjectRecordName>    destinationUsrDirectoryName      = Optional.empty();
		private Optional<CsObjectRecordName>    assertedUsrDirectoryName         = Optional.empty();
		private Optional<CsObjectRecordName>    firstRedirectUsrDirectoryName    = Optional.empty();
		private Optional<CsObjectRecordName>    lastRedirectUsrDirectoryName     = Optional.empty();
		private Optional<CsObjectRecordName>    transferrerUsrDirectoryName      = Optional.empty();
		private Optional<CsObjectRecordName>    elinUsrDirectoryName             = Optional.empty();

		/**
		 * Private so that new builders come only from newInstance, copyOf or restore.
		 */
		private Builder() {
		}

		/**
		 * Shares the source's references. Later setters replace them instead of changing them, so
		 * the source filter stays unchanged.
		 */
		private Builder(TelrtRouteFilter source) {
			checkNotNull(source, "source");
			flags = source.flags;
			csConditionName = source.csConditionName;
			sourceTelStackNames = source.sourceTelStackNames;
			destinationTelStackNames = source.destinationTelStackNames;
			sourceMatch = source.sourceMatch;
			destinationMatch = source.destinationMatch;
			assertedMatch = source.assertedMatch;
			firstRedirectMatch = source.firstRedirectMatch;
			lastRedirectMatch = source.lastRedirectMatch;
			transferrerMatch = source.transferrerMatch;
			elinMatch = source.elinMatch;
			sourceUsrDirectoryName = source.sourceUsrDirectoryName;
			destinationUsrDirectoryName = source.destinationUsrDirectoryName;
			assertedUsrDirectoryName = source.assertedUsrDirectoryName;
			firstRedirectUsrDirectoryName = source.firstRedirectUsrDirectoryName;
			lastRedirectUsrDirectoryName = source.lastRedirectUsrDirectoryName;
			transferrerUsrDirectoryName = source.transferrerUsrDirectoryName;
			elinUsrDirectoryName = source.elinUsrDirectoryName;
		}

		public PbFlagSet<TelrtRouteFilterFlag> getFlags() {
			return flags;
		}

		/**
		 * Both other setFlags overloads end up here, so null is rejected in one place.
		 */
		public Builder setFlags(PbFlagSet<TelrtRouteFilterFlag> flags) {
			checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}

		/**
		 * Converts the iterable with PbFlagSet.of. An empty iterable is the way to clear flags
		 * through this overload.
		 */
		public Builder setFlags(Iterable<TelrtRouteFilterFlag> flags) {
			return setFlags(PbFlagSet.of(flags));
		}

		/**
		 * This form needs at least one flag argument. To clear flags, use an empty iterable or
		 * pass the empty PbFlagSet to the first overload.
		 */
		public Builder setFlags(TelrtRouteFilterFlag flag0, TelrtRouteFilterFlag... otherFlags) {
			return setFlags(PbFlagSet.of(flag0, otherFlags));
		}

		public Optional<CsObjectRecordName> getCsConditionName() {
			return csConditionName;
		}

		/**
		 * Only this overload can remove the name, by passing Optional.empty(). The other two
		 * always wrap their argument with Optional.of.
		 */
		public Builder setCsConditionName(Optional<CsObjectRecordName> csConditionName) {
			checkNotNull(csConditionName, "csConditionName");
			this.csConditionName = csConditionName;
			return this;
		}

		public Builder setCsConditionName(CsObjectRecordName csConditionName) {
			return setCsConditionName(Optional.of(csConditionName));
		}

		/**
		 * The string is turned into a name by CsObjectRecordName.newInstance, so any checks on its
		 * format happen there.
		 */
		public Builder setCsConditionName(String csConditionName) {
			return setCsConditionName(CsObjectRecordName.newInstance(csConditionName));
		}

		public CsObjectRecordNameSet getSourceTelStackNames() {
			return sourceTelStackNames;
		}

		/**
		 * Name sets have a single setter with a null check. Clear one by passing
		 * CsObjectRecordNameSet.getEmptyInstance().
		 */
		public Builder setSourceTelStackNames(CsObjectRecordNameSet sourceTelStackNames) {
			checkNotNull(sourceTelStackNames, "sourceTelStackNames");
			this.sourceTelStackNames = sourceTelStackNames;
			return this;
		}

		public CsObjectRecordNameSet getDestinationTelStackNames() {
			return destinationTelStackNames;
		}

		public Builder setDestinationTelStackNames(CsObjectRecordNameSet destinationTelStackNames) {
			checkNotNull(destinationTelStackNames, "destinationTelStackNames");
			this.destinationTelStackNames = destinationTelStackNames;
			return this;
		}

		public TelMatch getSourceMatch() {
			return sourceMatch;
		}

		/**
		 * Each matcher setter rejects null. Resetting a matcher means passing
		 * TelMatch.getMatchAlwaysInstance() explicitly.
		 */
		public Builder setSourceMatch(TelMatch sourceMatch) {
			checkNotNull(sourceMatch, "sourceMatch");
			this.sourceMatch = sourceMatch;
			return this;
		}

		public TelMatch getDestinationMatch() {
			return destinationMatch;
		}

		public Builder setDestinationMatch(TelMatch destinationMatch) {
			checkNotNull(destinationMatch, "destinationMatch");
			this.destinationMatch = destinationMatch;
			return this;
		}

		public TelMatch getAssertedMatch() {
			return assertedMatch;
		}

		public Builder setAssertedMatch(TelMatch assertedMatch) {
			checkNotNull(assertedMatch, "assertedMatch");
			this.assertedMatch = assertedMatch;
			return this;
		}

		public TelMatch getFirstRedirectMatch() {
			return firstRedirectMatch;
		}

		public Builder setFirstRedirectMatch(TelMatch firstRedirectMatch) {
			checkNotNull(firstRedirectMatch, "firstRedirectMatch");
			this.firstRedirectMatch = firstRedirectMatch;
			return this;
		}

		public TelMatch getLastRedirectMatch() {
			return lastRedirectMatch;
		}

		public Builder setLastRedirectMatch(TelMatch lastRedirectMatch) {
			checkNotNull(lastRedirectMatch, "lastRedirectMatch");
			this.lastRedirectMatch = lastRedirectMatch;
			return this;
		}

		public TelMatch getTransferrerMatch() {
			return transferrerMatch;
		}

		public Builder setTransferrerMatch(TelMatch transferrerMatch) {
			checkNotNull(transferrerMatch, "transferrerMatch");
			this.transferrerMatch = transferrerMatch;
			return this;
		}

		public TelMatch getElinMatch() {
			return elinMatch;
		}

		public Builder setElinMatch(TelMatch elinMatch) {
			checkNotNull(elinMatch, "elinMatch");
			this.elinMatch = elinMatch;
			return this;
		}

		public Optional<CsObjectRecordName> getSourceUsrDirectoryName() {
			return sourceUsrDirectoryName;
		}

		/**
		 * Each directory-name setter group has the same three overloads as the condition name, and
		 * only the Optional overload can clear the name.
		 */
		public Builder setSourceUsrDirectoryName(Optional<CsObjectRecordName> sourceUsrDirectoryName) {
			checkNotNull(sourceUsrDirectoryName, "sourceUsrDirectoryName");
			this.sourceUsrDirectoryName = sourceUsrDirectoryName;
			return this;
		}

		public Builder setSourceUsrDirectoryName(CsObjectRecordName sourceUsrDirectoryName) {
			return setSourceUsrDirectoryName(Optional.of(sourceUsrDirectoryName));
		}

		public Builder setSourceUsrDirectoryName(String sourceUsrDirectoryName) {
			return setSourceUsrDirectoryName(CsObjectRecordName.newInstance(sourceUsrDirectoryName));
		}

		public Optional<CsObjectRecordName> getDestinationUsrDirectoryName() {
			return destinationUsrDirectoryName;
		}

		public Builder setDestinationUsrDirectoryName(Optional<CsObjectRecordName> destinationUsrDirectoryName) {
			checkNotNull(destinationUsrDirectoryName, "destinationUsrDirectoryName");
			this.destinationUsrDirectoryName = destinationUsrDirectoryName;
			return this;
		}

		public Builder setDestinationUsrDirectoryName(CsObjectRecordName destinationUsrDirectoryName) {
			return setDestinationUsrDirectoryName(Optional.of(destinationUsrDirectoryName));
		}

		public Builder setDestinationUsrDirectoryName(String destinationUsrDirectoryName) {
			return setDestinationUsrDirectoryName(CsObjectRecordName.newInstance(destinationUsrDirectoryName));
		}

		public Optional<CsObjectRecordName> getAssertedUsrDirectoryName() {
			return assertedUsrDirectoryName;
		}

		public Builder setAssertedUsrDirectoryName(Optional<CsObjectRecordName> assertedUsrDirectoryName) {
			checkNotNull(assertedUsrDirectoryName, "assertedUsrDirectoryName");
			this.assertedUsrDirectoryName = assertedUsrDirectoryName;
			return this;
		}

		public Builder setAssertedUsrDirectoryName(CsObjectRecordName assertedUsrDirectoryName) {
			return setAssertedUsrDirectoryName(Optional.of(assertedUsrDirectoryName));
		}

		public Builder setAssertedUsrDirectoryName(String assertedUsrDirectoryName) {
			return setAssertedUsrDirectoryName(CsObjectRecordName.newInstance(assertedUsrDirectoryName));
		}

		public Optional<CsObjectRecordName> getFirstRedirectUsrDirectoryName() {
			return firstRedirectUsrDirectoryName;
		}

		public Builder setFirstRedirectUsrDirectoryName(Optional<CsObjectRecordName> firstRedirectUsrDirectoryName) {
			checkNotNull(firstRedirectUsrDirectoryName, "firstRedirectUsrDirectoryName");
			this.firstRedirectUsrDirectoryName = firstRedirectUsrDirectoryName;
			return this;
		}

		public Builder setFirstRedirectUsrDirectoryName(CsObjectRecordName firstRedirectUsrDirectoryName) {
			return setFirstRedirectUsrDirectoryName(Optional.of(firstRedirectUsrDirectoryName));
		}

		public Builder setFirstRedirectUsrDirectoryName(String firstRedirectUsrDirectoryName) {
			return setFirstRedirectUsrDirectoryName(CsObjectRecordName.newInstance(firstRedirectUsrDirectoryName));
		}

		public Optional<CsObjectRecordName> getLastRedirectUsrDirectoryName() {
			return lastRedirectUsrDirectoryName;
		}

		public Builder setLastRedirectUsrDirectoryName(Optional<CsObjectRecordName> lastRedirectUsrDirectoryName) {
			checkNotNull(lastRedirectUsrDirectoryName, "lastRedirectUsrDirectoryName");
			this.lastRedirectUsrDirectoryName = lastRedirectUsrDirectoryName;
			return this;
		}

		public Builder setLastRedirectUsrDirectoryName(CsObjectRecordName lastRedirectUsrDirectoryName) {
			return setLastRedirectUsrDirectoryName(Optional.of(lastRedirectUsrDirectoryName));
		}

		public Builder setLastRedirectUsrDirectoryName(String lastRedirectUsrDirectoryName) {
			return setLastRedirectUsrDirectoryName(CsObjectRecordName.newInstance(lastRedirectUsrDirectoryName));
		}

		public Optional<CsObjectRecordName> getTransferrerUsrDirectoryName() {
			return transferrerUsrDirectoryName;
		}

		public Builder setTransferrerUsrDirectoryName(Optional<CsObjectRecordName> transferrerUsrDirectoryName) {
			checkNotNull(transferrerUsrDirectoryName, "transferrerUsrDirectoryName");
			this.transferrerUsrDirectoryName = transferrerUsrDirectoryName;
			return this;
		}

		public Builder setTransferrerUsrDirectoryName(CsObjectRecordName transferrerUsrDirectoryName) {
			return setTransferrerUsrDirectoryName(Optional.of(transferrerUsrDirectoryName));
		}

		public Builder setTransferrerUsrDirectoryName(String transferrerUsrDirectoryName) {
			return setTransferrerUsrDirectoryName(CsObjectRecordName.newInstance(transferrerUsrDirectoryName));
		}

		public Optional<CsObjectRecordName> getElinUsrDirectoryName() {
			return elinUsrDirectoryName;
		}

		public Builder setElinUsrDirectoryName(Optional<CsObjectRecordName> elinUsrDirectoryName) {
			checkNotNull(elinUsrDirectoryName, "elinUsrDirectoryName");
			this.elinUsrDirectoryName = elinUsrDirectoryName;
			return this;
		}

		public Builder setElinUsrDirectoryName(CsObjectRecordName elinUsrDirectoryName) {
			return setElinUsrDirectoryName(Optional.of(elinUsrDirectoryName));
		}

		public Builder setElinUsrDirectoryName(String elinUsrDirectoryName) {
			return setElinUsrDirectoryName(CsObjectRecordName.newInstance(elinUsrDirectoryName));
		}

		/**
		 * Creates a new filter on each call. The builder stays usable, and changes made after a
		 * build do not reach filters already built.
		 */
		public TelrtRouteFilter build() {
			return new TelrtRouteFilter(this);
		}

		public Store store() {
			// Builds a throwaway filter and serializes it, so the output matches what
			// build().store() would give at this moment.
			return build().store();
		}

		@Override
		public int hashCode() {
			// Builds a full filter on every call. Since equals also compares built filters, equal
			// builders always hash the same, but the value changes whenever a setter is called.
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
			// Two builders are equal when they would build equal filters, even if they were
			// created by different routes such as restore and copyOf.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			// Shows the builder's current state as the Store text of a freshly built filter.
			return build().toString();
		}
	}

	/**
	 * Declared last, and built from an untouched builder, so it holds every Builder default.
	 * getDefaultInstance returns this single object.
	 */
	private static final TelrtRouteFilter DEFAULT_INSTANCE = new TelrtRouteFilter(Builder.newInstance());
}
