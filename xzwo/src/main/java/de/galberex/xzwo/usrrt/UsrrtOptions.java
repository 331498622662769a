/*
 * Keeps the options of a user routing service as an immutable value with a mutable Builder,
 * converting both ways through a Store. Builder.restore reads the five scalar keys with each
 * type's fromString and the header list from its own sub-store, then keeps every other entry as
 * unknownOptions. store writes the set fields and the non-empty header list as a sub-store, then
 * merges unknownOptions back in. The four enum settings are Defaultable, so their class constants
 * are substituted only when store is asked for defaults; the directory name is Optional, and the
 * header list starts as the empty list rather than absent. The hash is cached lazily on the
 * instance.
 */
package de.galberex.xzwo.usrrt;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Immutable options of a user based routing service: the user directory it looks up, which
 * address of a call is matched, what happens to an address the user record lacks, the route
 * results for a failed lookup and for no user found, and the SIP headers added for a found user.
 * Store entries this class does not know are kept so they survive a restore and store cycle.
 */
public final class UsrrtOptions {

	/**
	 * The values orDefault substitutes for an unset Defaultable field; store(true) writes these
	 * for every such field.
	 */
	private static final UsrrtTelAddressMatchType TEL_ADDRESS_MATCH_TYPE_DEFAULT = UsrrtTelAddressMatchType.DESTINATION;
	private static final UsrrtNoAddressProcessing NO_ADDRESS_PROCESSING_DEFAULT = UsrrtNoAddressProcessing.USE_EXISTING;
	private static final UsrrtFailureRouteResult FAILURE_ROUTE_RESULT_DEFAULT = UsrrtFailureRouteResult.ABORT;
	private static final UsrrtNoUserRouteResult NO_USER_ROUTE_RESULT_DEFAULT = UsrrtNoUserRouteResult.CONTINUE;

	/**
	 * Built from a fresh builder: no directory name, all four enum settings unset, an empty header
	 * list and empty unknown options.
	 */
	private static final UsrrtOptions DEFAULT_INSTANCE = new UsrrtOptions(Builder.newInstance());

	public static UsrrtOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Same as Builder.restore followed by build.
	 */
	public static UsrrtOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	public static UsrrtTelAddressMatchType getTelAddressMatchTypeDefault() {
		return TEL_ADDRESS_MATCH_TYPE_DEFAULT;
	}

	public static UsrrtNoAddressProcessing getNoAddressProcessingDefault() {
		return NO_ADDRESS_PROCESSING_DEFAULT;
	}

	public static UsrrtFailureRouteResult getFailureRouteResultDefault() {
		return FAILURE_ROUTE_RESULT_DEFAULT;
	}

	public static UsrrtNoUserRouteResult getNoUserRouteResultDefault() {
		return NO_USER_ROUTE_RESULT_DEFAULT;
	}

	private final Optional<CsObjectRecordName> usrDirectoryName;
	private final Defaultable<UsrrtTelAddressMatchType> telAddressMatchType;
	private final Defaultable<UsrrtNoAddressProcessing> noAddressProcessing;
	private final Defaultable<UsrrtFailureRouteResult> failureRouteResult;
	private final Defaultable<UsrrtNoUserRouteResult> noUserRouteResult;
	/**
	 * The builder starts this as the empty list and its setter checks it with
	 * Arguments.checkNotNull, so an empty list stands for no headers.
	 */
	private final UsrrtAttributeAdditionalSipHeaderList additionalSipHeaders;

	private final Store unknownOptions;

	/**
	 * Cached hash, where 0 means not computed. It is non-final because hashCode writes it after
	 * construction.
	 */
	private int hash;

	/**
	 * References are taken from the builder as they are; later setter calls replace the builder's
	 * references and leave this instance as it is.
	 */
	private UsrrtOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		usrDirectoryName = builder.usrDirectoryName;
		telAddressMatchType = builder.telAddressMatchType;
		noAddressProcessing = builder.noAddressProcessing;
		failureRouteResult = builder.failureRouteResult;
		noUserRouteResult = builder.noUserRouteResult;
		additionalSipHeaders = builder.additionalSipHeaders;
		unknownOptions = builder.unknownOptions;
	}

	/**
	 * The user directory (sort USR_DIRECTORY) that the routing service looks up.
	 */
	public Optional<CsObjectRecordName> getUsrDirectoryName() {
		return usrDirectoryName;
	}

	public Defaultable<UsrrtTelAddressMatchType> getTelAddressMatchType() {
		return telAddressMatchType;
	}

	public Defaultable<UsrrtNoAddressProcessing> getNoAddressProcessing() {
		return noAddressProcessing;
	}

	public Defaultable<UsrrtFailureRouteResult> getFailureRouteResult() {
		return failureRouteResult;
	}

	public Defaultable<UsrrtNoUserRouteResult> getNoUserRouteResult() {
		return noUserRouteResult;
	}

	public UsrrtAttributeAdditionalSipHeaderList getAdditionalSipHeaders() {
		return additionalSipHeaders;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * A present directory name is always written, the header list whenever it is not empty.
	 * Defaultable fields are written only when explicitly set, unless includeDefaults asks for the
	 * default value as well.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (usrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.USR_DIRECTORY_NAME.getAddress(), usrDirectoryName.get());
		}

		// Example: with telAddressMatchType unset, store(false) writes no entry, while store(true)
		// writes DESTINATION through orDefault. A value for which isDefault is false is written
		// either way. The next three blocks follow the same rule with their own constants.
		if (!telAddressMatchType.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.TEL_ADDRESS_MATCH_TYPE.getAddress(), telAddressMatchType.orDefault(getTelAddressMatchTypeDefault()));
		}

		if (!noAddressProcessing.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.NO_ADDRESS_PROCESSING.getAddress(), noAddressProcessing.orDefault(getNoAddressProcessingDefault()));
		}

		if (!failureRouteResult.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.FAILURE_ROUTE_RESULT.getAddress(), failureRouteResult.orDefault(getFailureRouteResultDefault()));
		}

		if (!noUserRouteResult.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.NO_USER_ROUTE_RESULT.getAddress(), noUserRouteResult.orDefault(getNoUserRouteResultDefault()));
		}

		// An empty header list writes no sub-store. Restore then finds none and keeps the empty
		// list newInstance set, so an empty list survives a round trip.
		if (!additionalSipHeaders.isEmpty()) {
			// The headers are written with setStore as a nested store under their own address,
			// which is why restore reads them with getStore and strips the address with delStore.
			storeBuilder.setStore(Stores.ADDITIONAL_SIP_HEADERS.getAddress(), additionalSipHeaders.store());
		}

		// Merged after the known fields. Restore deletes every known address from the unknown
		// options, so a restored instance has no key in both.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		// The builder starts with this instance's references; changing it never alters this
		// instance.
		return Builder.copyOf(this);
	}

	/**
	 * Lazily cached hash. A computed hash of 0 is simply recomputed on every call.
	 */
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;

			// Starts at 1 and folds each of the seven fields in with the multiplier 31,
			// unknownOptions included.
			result = 1;
			result = prime * result + usrDirectoryName.hashCode();
			result = prime * result + telAddressMatchType.hashCode();
			result = prime * result + noAddressProcessing.hashCode();
			result = prime * result + failureRouteResult.hashCode();
			result = prime * result + noUserRouteResult.hashCode();
			result = prime * result + additionalSipHeaders.hashCode();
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
		if (!(obj instanceof UsrrtOptions)) {
			return false;
		}
		final UsrrtOptions other = (UsrrtOptions) obj;
		// Shortcut that applies only when both hashes are already cached.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		// Compared in declaration order, stopping at the first difference. unknownOptions takes
		// part, so instances differing only in an entry no field claims are not equal.
		if (!usrDirectoryName.equals(other.usrDirectoryName)) {
			return false;
		}
		if (!telAddressMatchType.equals(other.telAddressMatchType)) {
			return false;
		}
		if (!noAddressProcessing.equals(other.noAddressProcessing)) {
			return false;
		}
		if (!failureRouteResult.equals(other.failureRouteResult)) {
			return false;
		}
		if (!noUserRouteResult.equals(other.noUserRouteResult)) {
			return false;
		}
		if (!additionalSipHeaders.equals(other.additionalSipHeaders)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so unset Defaultable fields are left out of the text and an empty
		// header list does not appear.
		return store(false).toString();
	}

	/**
	 * Store addresses of the scalar fields. Restore deletes every one of them from the unknown
	 * options.
	 */
	private enum Values implements StoreField {
		/**
		 * Each string is the StoreAddress used by both store and restore, so changing one stops
		 * previously stored entries from being read into that field.
		 */
		USR_DIRECTORY_NAME("usrDirectoryName"),
		TEL_ADDRESS_MATCH_TYPE("telAddressMatchType"),
		NO_ADDRESS_PROCESSING("noAddressProcessing"),
		FAILURE_ROUTE_RESULT("failureRouteResult"),
		NO_USER_ROUTE_RESULT("noUserRouteResult");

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
	 * Store addresses of the sub-stores. Restore deletes them from the unknown options.
	 */
	private enum Stores implements StoreField {
		/**
		 * Same role as Values, but for entries written with setStore; a new sub-store field needs
		 * its constant here to be stripped with delStore.
		 */
		ADDITIONAL_SIP_HEADERS("additionalSipHeaders");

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

	public static final class Builder {

		/**
		 * The new builder has an empty directory name, the four Defaultable settings unset, the
		 * empty header list and empty unknown options.
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final UsrrtOptions source) {
			return new Builder(source);
		}

		/**
		 * Reads each known field that is present. A value that is missing or fails to parse leaves
		 * that field absent or default, with no error; header entries that cannot be restored are
		 * skipped by the list. Every remaining address becomes the unknown options.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();
			// The unknown options start as a full copy of the store, and the two loops below
			// remove the known addresses, so what is left is what no field claims. A known entry
			// that fails to parse is dropped, not kept as unknown.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			for (final StoreField option : Values.values()) {
				unknownOptionsBuilder.delValue(option.getAddress());
			}
			// Sub-store addresses are removed with delStore and scalar ones with delValue,
			// matching how store writes them.
			for (final StoreField option : Stores.values()) {
				unknownOptionsBuilder.delStore(option.getAddress());
			}

			final Optional<CsObjectRecordName> usrDirectoryName = CsObjectRecordName
					.fromString(store.getValue(Values.USR_DIRECTORY_NAME.getAddress()));
			// Only a present result is passed on; the field already starts empty, so skipping the
			// setter changes nothing.
			if (usrDirectoryName.isPresent()) {
				builder.setUsrDirectoryName(usrDirectoryName);
			}

			final Optional<UsrrtTelAddressMatchType> telAddressMatchType = UsrrtTelAddressMatchType
					.fromString(store.getValue(Values.TEL_ADDRESS_MATCH_TYPE.getAddress()));
			if (telAddressMatchType.isPresent()) {
				// A parsed value goes through the enum setter, which wraps it with Defaultable.of;
				// without one the field keeps Defaultable.getDefault() from newInstance. The next
				// three settings work the same way.
				builder.setTelAddressMatchType(telAddressMatchType.get());
			}

			final Optional<UsrrtNoAddressProcessing> noAddressProcessing = UsrrtNoAddressProcessing
					.fromString(store.getValue(Values.NO_ADDRESS_PROCESSING.getAddress()));
			if (noAddressProcessing.isPresent()) {
				builder.setNoAddressProcessing(noAddressProcessing.get());
			}

			final Optional<UsrrtFailureRouteResult> failureRouteResult = UsrrtFailureRouteResult
					.fromString(store.getValue(Values.FAILURE_ROUTE_RESULT.getAddress()));
			if (failureRouteResult.isPresent()) {
				builder.setFailureRouteResult(failureRouteResult.get());
			}

			final Optional<UsrrtNoUserRouteResult> noUserRouteResult = UsrrtNoUserRouteResult
					.fromString(store.getValue(Values.NO_USER_ROUTE_RESULT.getAddress()));
			if (noUserRouteResult.isPresent()) {
				builder.setNoUserRouteResult(noUserRouteResult.get());
			}

			// The header list has its own restore and receives only the sub-store; when the
			// address holds no sub-store, the field keeps the empty list from newInstance.
			final Optional<Store> additionalSipHeaders = store.getStore(Stores.ADDITIONAL_SIP_HEADERS.getAddress());
			if (additionalSipHeaders.isPresent()) {
				builder.setAdditionalSipHeaders(UsrrtAttributeAdditionalSipHeaderList.restore(additionalSipHeaders.get()));
			}

			// Set last, but its content was fixed by the deletions at the start and does not
			// depend on what parsed.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Optional<CsObjectRecordName> usrDirectoryName = Optional.empty();
		private Defaultable<UsrrtTelAddressMatchType> telAddressMatchType = Defaultable.getDefault();
		private Defaultable<UsrrtNoAddressProcessing> noAddressProcessing = Defaultable.getDefault();
		private Defaultable<UsrrtFailureRouteResult> failureRouteResult = Defaultable.getDefault();
		private Defaultable<UsrrtNoUserRouteResult> noUserRouteResult = Defaultable.getDefault();
		/**
		 * Starts as the empty list, so store writes no header sub-store for a builder whose
		 * headers were never set.
		 */
		private UsrrtAttributeAdditionalSipHeaderList additionalSipHeaders = UsrrtAttributeAdditionalSipHeaderList.getEmptyInstance();

		/**
		 * Starts empty, so store merges nothing extra in.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		/**
		 * Copies references only; the builder shares the source's field objects until a setter
		 * replaces one.
		 */
		private Builder(final UsrrtOptions source) {
			Arguments.checkNotNull(source, "source");

			usrDirectoryName = source.usrDirectoryName;
			telAddressMatchType = source.telAddressMatchType;
			noAddressProcessing = source.noAddressProcessing;
			failureRouteResult = source.failureRouteResult;
			noUserRouteResult = source.noUserRouteResult;
			additionalSipHeaders = source.additionalSipHeaders;
			unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getUsrDirectoryName() {
			return usrDirectoryName;
		}

		/**
		 * Of the three directory name setters, only this Optional form can clear the field, by
		 * passing Optional.empty(); the other two wrap a value and end up here.
		 */
		public Builder setUsrDirectoryName(final Optional<CsObjectRecordName> usrDirectoryName) {
			Arguments.checkNotNull(usrDirectoryName, "usrDirectoryName");

			this.usrDirectoryName = usrDirectoryName;
			return this;
		}

		public Builder setUsrDirectoryName(final CsObjectRecordName usrDirectoryName) {
			return setUsrDirectoryName(Optional.of(usrDirectoryName));
		}

		public Builder setUsrDirectoryName(final String usrDirectoryName) {
			// Text is converted with CsObjectRecordName.newInstance first, so all three forms
			// store the same kind of value.
			return setUsrDirectoryName(CsObjectRecordName.newInstance(usrDirectoryName));
		}

		public Defaultable<UsrrtTelAddressMatchType> getTelAddressMatchType() {
			return telAddressMatchType;
		}

		/**
		 * Passing Defaultable.getDefault() returns the setting to unset, so store omits it unless
		 * includeDefaults is given. The same holds for the other three Defaultable setters.
		 */
		public Builder setTelAddressMatchType(final Defaultable<UsrrtTelAddressMatchType> telAddressMatchType) {
			Arguments.checkNotNull(telAddressMatchType, "telAddressMatchType");

			this.telAddressMatchType = telAddressMatchType;
			return this;
		}

		public Builder setTelAddressMatchType(final UsrrtTelAddressMatchType telAddressMatchType) {
			return setTelAddressMatchType(Defaultable.of(telAddressMatchType));
		}

		public Defaultable<UsrrtNoAddressProcessing> getNoAddressProcessing() {
			return noAddressProcessing;
		}

		public Builder setNoAddressProcessing(final Defaultable<UsrrtNoAddressProcessing> noAddressProcessing) {
			Arguments.checkNotNull(noAddressProcessing, "noAddressProcessing");

			this.noAddressProcessing = noAddressProcessing;
			return this;
		}

		public Builder setNoAddressProcessing(final UsrrtNoAddressProcessing noAddressProcessing) {
			return setNoAddressProcessing(Defaultable.of(noAddressProcessing));
		}

		public Defaultable<UsrrtFailureRouteResult> getFailureRouteResult() {
			return failureRouteResult;
		}

		public Builder setFailureRouteResult(final Defaultable<UsrrtFailureRouteResult> failureRouteResult) {
			Arguments.checkNotNull(failureRouteResult, "failureRouteResult");

			this.failureRouteResult = failureRouteResult;
			return this;
		}

		public Builder setFailureRouteResult(final UsrrtFailureRouteResult failureRouteResult) {
			return setFailureRouteResult(Defaultable.of(failureRouteResult));
		}

		public Defaultable<UsrrtNoUserRouteResult> getNoUserRouteResult() {
			return noUserRouteResult;
		}

		public Builder setNoUserRouteResult(final Defaultable<UsrrtNoUserRouteResult> noUserRouteResult) {
			Arguments.checkNotNull(noUserRouteResult, "noUserRouteResult");

			this.noUserRouteResult = noUserRouteResult;
			return this;
		}

		public Builder setNoUserRouteResult(final UsrrtNoUserRouteResult noUserRouteResult) {
			return setNoUserRouteResult(Defaultable.of(noUserRouteResult));
		}

		public UsrrtAttributeAdditionalSipHeaderList getAdditionalSipHeaders() {
			return additionalSipHeaders;
		}

		/**
		 * There is no Optional form: to remove all headers, pass
		 * UsrrtAttributeAdditionalSipHeaderList.getEmptyInstance().
		 */
		public Builder setAdditionalSipHeaders(final UsrrtAttributeAdditionalSipHeaderList additionalSipHeaders) {
			Arguments.checkNotNull(additionalSipHeaders, "additionalSipHeaders");

			this.additionalSipHeaders = additionalSipHeaders;
			return this;
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Replaces the whole unknown options store; store merges it in after the known fields.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call makes a new instance from the current fields, so the builder can keep being
		 * changed and built again.
		 */
		public UsrrtOptions build() {
			return new UsrrtOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Equality and hashing build a fresh options object on each call, so they reflect the
		 * builder's current contents.
		 */
		@Override
		public int hashCode() {
			// Nothing is cached between calls, and the result follows every setter call, so a
			// builder should not be changed while it is a key in a hash-based collection.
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
			// Equal exactly when the options the two builders would build are equal, field by
			// field.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
