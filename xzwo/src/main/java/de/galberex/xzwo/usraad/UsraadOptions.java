/*
 * Holds a fixed set of directory options and moves them to and from a Store. Builder carries the
 * same fields with their starting values: empty names, unset Defaultable values, no presence flags
 * and an empty unknown store. build copies these fields into an immutable instance, and newBuilder
 * copies them back into a builder. Builder.restore reads each known key, keeps a value only if it
 * parses, and collects every other key as unknown options. store writes the known fields and then
 * merges the unknown ones, applying the class defaults through orDefault only to unset fields.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.IdEnumSets;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Immutable options of an Azure AD directory: the Microsoft Graph client and rewrite table it
 * uses, how addresses are matched, how user data is accessed and diagnosed, the presence states
 * that count, and what group and license data is fetched. Each Defaultable field is either unset
 * or explicitly set, and store entries without a known field are carried along unchanged so a
 * restore then store round trip keeps them.
 */
public final class UsraadOptions {

	/**
	 * Class defaults for the five Defaultable fields. Fields never hold them directly: an unset
	 * field keeps Defaultable.getDefault(), and these values only appear through orDefault in
	 * store.
	 */
	private static final UsraadAddressMatchType ADDRESS_MATCH_TYPE_DEFAULT = UsraadAddressMatchType.COMPLETE;
	private static final UsraadUserAccessMode USER_ACCESS_MODE_DEFAULT = UsraadUserAccessMode.NONE;
	private static final UsraadUserDiagnosticType USER_DIAGNOSTIC_TYPE_DEFAULT = UsraadUserDiagnosticType.NONE;
	private static final UsraadGroupResultType GROUP_RESULT_TYPE_DEFAULT = UsraadGroupResultType.NONE;
	private static final UsraadLicenseResultType LICENSE_RESULT_TYPE_DEFAULT = UsraadLicenseResultType.NONE;

	/**
	 * Built from a fresh builder, so every field is at its builder starting value and the unknown
	 * options are empty.
	 */
	private static final UsraadOptions DEFAULT_INSTANCE = new UsraadOptions(Builder.newInstance());

	public static UsraadOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores into a builder first, so every field the store leaves out keeps its builder
	 * starting value.
	 */
	public static UsraadOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Public so callers can resolve an unset field the same way store does with includeDefaults.
	 */
	public static UsraadAddressMatchType getAddressMatchTypeDefault() {
		return ADDRESS_MATCH_TYPE_DEFAULT;
	}

	public static UsraadUserAccessMode getUserAccessModeDefault() {
		return USER_ACCESS_MODE_DEFAULT;
	}

	public static UsraadUserDiagnosticType getUserDiagnosticTypeDefault() {
		return USER_DIAGNOSTIC_TYPE_DEFAULT;
	}

	public static UsraadGroupResultType getGroupResultTypeDefault() {
		return GROUP_RESULT_TYPE_DEFAULT;
	}

	public static UsraadLicenseResultType getLicenseResultTypeDefault() {
		return LICENSE_RESULT_TYPE_DEFAULT;
	}

	private final Optional<CsObjectRecordName> msgraphClientName;
	private final Optional<CsObjectRecordName> rewriteTableName;
	private final Defaultable<UsraadAddressMatchType> addressMatchType;
	private final Defaultable<UsraadUserAccessMode> userAccessMode;
	private final Defaultable<UsraadUserDiagnosticType> userDiagnosticType;
	/**
	 * Held as an ImmutableSet so the getter can hand it out directly.
	 */
	private final ImmutableSet<UsraadUserPresenceFlag> userPresenceFlags;
	private final Defaultable<UsraadGroupResultType> groupResultType;
	private final Defaultable<UsraadLicenseResultType> licenseResultType;

	private final Store unknownOptions;

	/**
	 * Cached hashCode; 0 means not computed yet. It is the only non-final field, filled lazily by
	 * hashCode.
	 */
	private int hash;

	/**
	 * Copies references only. The builder's setters replace fields rather than mutate them, so
	 * later builder changes do not reach this instance.
	 */
	private UsraadOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		msgraphClientName = builder.msgraphClientName;
		rewriteTableName = builder.rewriteTableName;
		addressMatchType = builder.addressMatchType;
		userAccessMode = builder.userAccessMode;
		userDiagnosticType = builder.userDiagnosticType;
		userPresenceFlags = builder.userPresenceFlags;
		groupResultType = builder.groupResultType;
		licenseResultType = builder.licenseResultType;
		unknownOptions = builder.unknownOptions;
	}

	public Optional<CsObjectRecordName> getMsgraphClientName() {
		return msgraphClientName;
	}

	/**
	 * The name of the tel rewrite domain applied to the addresses of this directory.
	 */
	public Optional<CsObjectRecordName> getRewriteTableName() {
		return rewriteTableName;
	}

	public Defaultable<UsraadAddressMatchType> getAddressMatchType() {
		return addressMatchType;
	}

	public Defaultable<UsraadUserAccessMode> getUserAccessMode() {
		return userAccessMode;
	}

	public Defaultable<UsraadUserDiagnosticType> getUserDiagnosticType() {
		return userDiagnosticType;
	}

	public ImmutableSet<UsraadUserPresenceFlag> getUserPresenceFlags() {
		return userPresenceFlags;
	}

	public Defaultable<UsraadGroupResultType> getGroupResultType() {
		return groupResultType;
	}

	public Defaultable<UsraadLicenseResultType> getLicenseResultType() {
		return licenseResultType;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Present names are always written, the presence flags whenever the set is not empty.
	 * Defaultable fields are written only when explicitly set, unless includeDefaults asks for the
	 * default value as well.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// An empty name writes no key, so restore leaves it empty again.
		if (msgraphClientName.isPresent()) {
			storeBuilder.setValue(Values.MSGRAPH_CLIENT_NAME.getAddress(), msgraphClientName.get());
		}

		if (rewriteTableName.isPresent()) {
			storeBuilder.setValue(Values.REWRITE_TABLE_NAME.getAddress(), rewriteTableName.get());
		}

		if (!addressMatchType.isDefault() || includeDefaults) {
			// With includeDefaults and an unset field, orDefault supplies the class default, so
			// addressMatchType writes COMPLETE. Without includeDefaults, an unset field writes no
			// key and restore leaves it unset.
			storeBuilder.setValue(Values.ADDRESS_MATCH_TYPE.getAddress(), addressMatchType.orDefault(getAddressMatchTypeDefault()));
		}

		if (!userAccessMode.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.USER_ACCESS_MODE.getAddress(), userAccessMode.orDefault(getUserAccessModeDefault()));
		}

		if (!userDiagnosticType.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.USER_DIAGNOSTIC_TYPE.getAddress(), userDiagnosticType.orDefault(getUserDiagnosticTypeDefault()));
		}

		// Written as one string value; Builder.restore parses it back with IdEnumSets.parseEnums.
		if (!userPresenceFlags.isEmpty()) {
			storeBuilder.setValue(Values.USER_PRESENCE_FLAGS.getAddress(), IdEnumSets.toString(userPresenceFlags));
		}

		if (!groupResultType.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.GROUP_RESULT_TYPE.getAddress(), groupResultType.orDefault(getGroupResultTypeDefault()));
		}

		if (!licenseResultType.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.LICENSE_RESULT_TYPE.getAddress(), licenseResultType.orDefault(getLicenseResultTypeDefault()));
		}

		// Unknown options are merged after all known keys. For an object from restore they hold
		// none of the known keys, because restore deleted each of them.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Reads the cache once into a local. A computed hash of 0 cannot be told apart from "not
		// computed", so it is recomputed on each call with the same result.
		int result = hash;
		if (result == 0) {
			final int prime = 31;

			result = 1;
			// Covers the same nine fields, in the same order, that equals compares, so equal
			// objects get equal hashes.
			result = prime * result + msgraphClientName.hashCode();
			result = prime * result + rewriteTableName.hashCode();
			result = prime * result + addressMatchType.hashCode();
			result = prime * result + userAccessMode.hashCode();
			result = prime * result + userDiagnosticType.hashCode();
			result = prime * result + userPresenceFlags.hashCode();
			result = prime * result + groupResultType.hashCode();
			result = prime * result + licenseResultType.hashCode();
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
		// The instanceof check also rejects null. The class is final, so no subclass can make
		// equality asymmetric.
		if (!(obj instanceof UsraadOptions)) {
			return false;
		}
		final UsraadOptions other = (UsraadOptions) obj;
		// Shortcut that applies only when both hashes are already cached.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!msgraphClientName.equals(other.msgraphClientName)) {
			return false;
		}
		if (!rewriteTableName.equals(other.rewriteTableName)) {
			return false;
		}
		if (!addressMatchType.equals(other.addressMatchType)) {
			return false;
		}
		if (!userAccessMode.equals(other.userAccessMode)) {
			return false;
		}
		if (!userDiagnosticType.equals(other.userDiagnosticType)) {
			return false;
		}
		// Set equality ignores order.
		if (!userPresenceFlags.equals(other.userPresenceFlags)) {
			return false;
		}
		if (!groupResultType.equals(other.groupResultType)) {
			return false;
		}
		if (!licenseResultType.equals(other.licenseResultType)) {
			return false;
		}
		// Unknown options take part in equality, so two objects that differ only in an
		// unrecognised store key are not equal.
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so unset fields do not appear in the text.
		return store(false).toString();
	}

	/**
	 * Store addresses of the known fields. Restore deletes every one of them from the unknown
	 * options.
	 */
	private enum Values implements StoreField {
		/**
		 * These strings are the store keys. Renaming one makes older stores unreadable for that
		 * field, and its old entry is then kept as an unknown option.
		 */
		MSGRAPH_CLIENT_NAME("msgraphClientName"),
		REWRITE_TABLE_NAME("rewriteTableName"),
		ADDRESS_MATCH_TYPE("addressMatchType"),
		USER_ACCESS_MODE("userAccessMode"),
		USER_DIAGNOSTIC_TYPE("userDiagnosticType"),
		USER_PRESENCE_FLAGS("userPresenceFlags"),
		GROUP_RESULT_TYPE("groupResultType"),
		LICENSE_RESULT_TYPE("licenseResultType");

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

		public static Builder copyOf(final UsraadOptions source) {
			return new Builder(source);
		}

		/**
		 * Every value is read from the original store, not from the unknown options copy.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();
			// Starts as a copy of the whole store. Deleting each known key below leaves only
			// unrecognised entries, which store() later merges back.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Every known key is removed even if its value fails to parse below. Such a value is
			// neither set nor kept as unknown, so it is absent on the next store.
			for (final StoreField option : Values.values()) {
				unknownOptionsBuilder.delValue(option.getAddress());
			}

			final Optional<CsObjectRecordName> msgraphClientName = CsObjectRecordName
					.fromString(store.getValue(Values.MSGRAPH_CLIENT_NAME.getAddress()));
			if (msgraphClientName.isPresent()) {
				// The Optional overload takes fromString's result as is. The field stays empty
				// when fromString yields no name.
				builder.setMsgraphClientName(msgraphClientName);
			}

			final Optional<CsObjectRecordName> rewriteTableName = CsObjectRecordName
					.fromString(store.getValue(Values.REWRITE_TABLE_NAME.getAddress()));
			if (rewriteTableName.isPresent()) {
				builder.setRewriteTableName(rewriteTableName);
			}

			final Optional<UsraadAddressMatchType> addressMatchType = UsraadAddressMatchType
					.fromString(store.getValue(Values.ADDRESS_MATCH_TYPE.getAddress()));
			if (addressMatchType.isPresent()) {
				// A parsed value is set through Defaultable.of, so it counts as explicitly set
				// even when it equals the class default. For example, a stored COMPLETE is written
				// again by store(false).
				builder.setAddressMatchType(addressMatchType.get());
			}

			final Optional<UsraadUserAccessMode> userAccessMode = UsraadUserAccessMode
					.fromString(store.getValue(Values.USER_ACCESS_MODE.getAddress()));
			if (userAccessMode.isPresent()) {
				builder.setUserAccessMode(userAccessMode.get());
			}

			final Optional<UsraadUserDiagnosticType> userDiagnosticType = UsraadUserDiagnosticType
					.fromString(store.getValue(Values.USER_DIAGNOSTIC_TYPE.getAddress()));
			if (userDiagnosticType.isPresent()) {
				builder.setUserDiagnosticType(userDiagnosticType.get());
			}

			final Optional<String> userPresenceFlags = store.getValue(Values.USER_PRESENCE_FLAGS.getAddress());
			if (userPresenceFlags.isPresent()) {
				// The raw string goes through IdEnumSets.parseEnums and then setUserPresenceFlags,
				// so it is normalized like any other set.
				builder.setUserPresenceFlags(IdEnumSets.parseEnums(userPresenceFlags.get(),
						UsraadUserPresenceFlag.values(), UsraadUserPresenceFlag.class));
			}

			final Optional<UsraadGroupResultType> groupResultType = UsraadGroupResultType
					.fromString(store.getValue(Values.GROUP_RESULT_TYPE.getAddress()));
			if (groupResultType.isPresent()) {
				builder.setGroupResultType(groupResultType.get());
			}

			final Optional<UsraadLicenseResultType> licenseResultType = UsraadLicenseResultType
					.fromString(store.getValue(Values.LICENSE_RESULT_TYPE.getAddress()));
			if (licenseResultType.isPresent()) {
				builder.setLicenseResultType(licenseResultType.get());
			}

			// Set last, after all known keys have been deleted from the copy.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * Builder starting values: no names, every Defaultable unset, no presence flags and no
		 * unknown options.
		 */
		private Optional<CsObjectRecordName> msgraphClientName = Optional.empty();
		private Optional<CsObjectRecordName> rewriteTableName = Optional.empty();
		private Defaultable<UsraadAddressMatchType> addressMatchType = Defaultable.getDefault();
		private Defaultable<UsraadUserAccessMode> userAccessMode = Defaultable.getDefault();
		private Defaultable<UsraadUserDiagnosticType> userDiagnosticType = Defaultable.getDefault();
		private ImmutableSet<UsraadUserPresenceFlag> userPresenceFlags = ImmutableSet.of();
		private Defaultable<UsraadGroupResultType> groupResultType = Defaultable.getDefault();
		private Defaultable<UsraadLicenseResultType> licenseResultType = Defaultable.getDefault();

		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		/**
		 * Shares the source's immutable values. Setters replace them, so changing the builder
		 * never changes the source.
		 */
		private Builder(final UsraadOptions source) {
			Arguments.checkNotNull(source, "source");

			msgraphClientName = source.msgraphClientName;
			rewriteTableName = source.rewriteTableName;
			addressMatchType = source.addressMatchType;
			userAccessMode = source.userAccessMode;
			userDiagnosticType = source.userDiagnosticType;
			userPresenceFlags = source.userPresenceFlags;
			groupResultType = source.groupResultType;
			licenseResultType = source.licenseResultType;
			unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getMsgraphClientName() {
			return msgraphClientName;
		}

		/**
		 * Optional.empty() clears the name; the plain and String overloads always set one.
		 */
		public Builder setMsgraphClientName(final Optional<CsObjectRecordName> msgraphClientName) {
			Arguments.checkNotNull(msgraphClientName, "msgraphClientName");

			this.msgraphClientName = msgraphClientName;
			return this;
		}

		public Builder setMsgraphClientName(final CsObjectRecordName msgraphClientName) {
			return setMsgraphClientName(Optional.of(msgraphClientName));
		}

		public Builder setMsgraphClientName(final String msgraphClientName) {
			// Any exception from CsObjectRecordName.newInstance reaches the caller before
			// assignment, leaving the builder unchanged.
			return setMsgraphClientName(CsObjectRecordName.newInstance(msgraphClientName));
		}

		public Optional<CsObjectRecordName> getRewriteTableName() {
			return rewriteTableName;
		}

		public Builder setRewriteTableName(final Optional<CsObjectRecordName> rewriteTableName) {
			Arguments.checkNotNull(rewriteTableName, "rewriteTableName");

			this.rewriteTableName = rewriteTableName;
			return this;
		}

		public Builder setRewriteTableName(final CsObjectRecordName rewriteTableName) {
			return setRewriteTableName(Optional.of(rewriteTableName));
		}

		public Builder setRewriteTableName(final String rewriteTableName) {
			return setRewriteTableName(CsObjectRecordName.newInstance(rewriteTableName));
		}

		public Defaultable<UsraadAddressMatchType> getAddressMatchType() {
			return addressMatchType;
		}

		/**
		 * Passing Defaultable.getDefault() resets the field to unset; the enum overload below
		 * always marks it as explicitly set.
		 */
		public Builder setAddressMatchType(final Defaultable<UsraadAddressMatchType> addressMatchType) {
			Arguments.checkNotNull(addressMatchType, "addressMatchType");

			this.addressMatchType = addressMatchType;
			return this;
		}

		public Builder setAddressMatchType(final UsraadAddressMatchType addressMatchType) {
			return setAddressMatchType(Defaultable.of(addressMatchType));
		}

		public Defaultable<UsraadUserAccessMode> getUserAccessMode() {
			return userAccessMode;
		}

		public Builder setUserAccessMode(final Defaultable<UsraadUserAccessMode> userAccessMode) {
			Arguments.checkNotNull(userAccessMode, "userAccessMode");

			this.userAccessMode = userAccessMode;
			return this;
		}

		public Builder setUserAccessMode(final UsraadUserAccessMode userAccessMode) {
			return setUserAccessMode(Defaultable.of(userAccessMode));
		}

		public Defaultable<UsraadUserDiagnosticType> getUserDiagnosticType() {
			return userDiagnosticType;
		}

		public Builder setUserDiagnosticType(final Defaultable<UsraadUserDiagnosticType> userDiagnosticType) {
			Arguments.checkNotNull(userDiagnosticType, "userDiagnosticType");

			this.userDiagnosticType = userDiagnosticType;
			return this;
		}

		public Builder setUserDiagnosticType(final UsraadUserDiagnosticType userDiagnosticType) {
			return setUserDiagnosticType(Defaultable.of(userDiagnosticType));
		}

		public ImmutableSet<UsraadUserPresenceFlag> getUserPresenceFlags() {
			return userPresenceFlags;
		}

		/**
		 * Duplicates collapse and the set iterates in declaration order.
		 */
		public Builder setUserPresenceFlags(final Iterable<UsraadUserPresenceFlag> userPresenceFlags) {
			Arguments.checkNotNull(userPresenceFlags, "userPresenceFlags");

			// The field gets the ImmutableSet that normalize returns, so later changes to the
			// caller's Iterable are not seen.
			this.userPresenceFlags = UsraadUserPresenceFlag.normalize(userPresenceFlags);
			return this;
		}

		public Defaultable<UsraadGroupResultType> getGroupResultType() {
			return groupResultType;
		}

		public Builder setGroupResultType(final Defaultable<UsraadGroupResultType> groupResultType) {
			Arguments.checkNotNull(groupResultType, "groupResultType");

			this.groupResultType = groupResultType;
			return this;
		}

		public Builder setGroupResultType(final UsraadGroupResultType groupResultType) {
			return setGroupResultType(Defaultable.of(groupResultType));
		}

		public Defaultable<UsraadLicenseResultType> getLicenseResultType() {
			return licenseResultType;
		}

		public Builder setLicenseResultType(final Defaultable<UsraadLicenseResultType> licenseResultType) {
			Arguments.checkNotNull(licenseResultType, "licenseResultType");

			this.licenseResultType = licenseResultType;
			return this;
		}

		public Builder setLicenseResultType(final UsraadLicenseResultType licenseResultType) {
			return setLicenseResultType(Defaultable.of(licenseResultType));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Replaces rather than merges, so unknown options set earlier, including those from
		 * restore, are dropped.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;
			return this;
		}

		public UsraadOptions build() {
			// Each call makes a new instance from the current fields, so the builder can keep
			// being changed and built again.
			return new UsraadOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			// Builds first, so the written form is exactly that of the built options.
			return build().store(includeDefaults);
		}

		/**
		 * Equality and hashing build a fresh options object on each call, so they reflect the
		 * builder's current contents.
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
			// Compares built snapshots, so two builders with the same field values are equal even
			// if they were filled in a different order.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			// The text form is store(false) of a freshly built instance.
			return build().toString();
		}
	}
}
