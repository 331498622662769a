/*
 * Holds a set of telpol options: an optional tel stack record name, a source and a fallback
 * setting for the outgoing and the incoming direction, an optional policy, and a Store of options
 * this class does not read. Instances have only final fields and are made through the nested
 * Builder, which starts empty, copies an existing instance, or restores from a Store. Restore
 * moves every key it does not know into unknownOptions, and store() merges them back, so such keys
 * survive a restore-and-store cycle. The hash is computed lazily and cached, and the Builder's
 * equality, hash and text each go through a freshly built instance.
 */
package de.galberex.xzwo.telpol;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class TelpolOptions {

	// Default instance

	private static final TelpolOptions DEFAULT_INSTANCE = new TelpolOptions(Builder.newInstance());

	public static TelpolOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	// Restore API

	public static TelpolOptions restore(Store store) {
		// Keys that are missing or that fromString cannot parse leave the matching setting in its
		// default state instead of failing.
		return Builder.restore(store).build();
	}

	// Defaults

	public static TelpolPolicySource getOutgoingPolicySourceDefault() {
		return TelpolPolicySource.FIXED;
	}

	/**
	 * These static defaults are not stored in any field; store() uses them through orDefault only
	 * when includeDefaults is true, so changing one changes what store(true) writes for every
	 * instance whose setting is still unset.
	 */
	public static TelpolPolicyFallback getOutgoingPolicyFallbackDefault() {
		return TelpolPolicyFallback.NONE;
	}

	public static TelpolPolicySource getIncomingPolicySourceDefault() {
		return TelpolPolicySource.FIXED;
	}

	public static TelpolPolicyFallback getIncomingPolicyFallbackDefault() {
		return TelpolPolicyFallback.NONE;
	}

	// Class code

	private enum Values implements StoreField {

		/**
		 * Each scalar key here is read by restore and also deleted from the unknown-options copy,
		 * so adding a constant both makes the key known and stops it being passed through;
		 * changing an address string changes the stored format.
		 */
		TEL_STACK_NAME("telStackName"),
		OUTGOING_POLICY_SOURCE("outgoingPolicySource"),
		OUTGOING_POLICY_FALLBACK("outgoingPolicyFallback"),
		INCOMING_POLICY_SOURCE("incomingPolicySource"),
		INCOMING_POLICY_FALLBACK("incomingPolicyFallback");

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	private enum Stores implements StoreField {

		/**
		 * Sub-store keys are removed with delStore rather than delValue, because the policy is
		 * kept as a nested Store rather than a single value.
		 */
		POLICY("policy");

		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	/**
	 * The name and policy are Optionals with no default, while the four settings are Defaultable
	 * so store() can tell an unset setting, which it omits unless asked, from one that was set.
	 */
	private final Optional<CsObjectRecordName> telStackName;
	private final Defaultable<TelpolPolicySource> outgoingPolicySource;
	private final Defaultable<TelpolPolicyFallback> outgoingPolicyFallback;
	private final Defaultable<TelpolPolicySource> incomingPolicySource;
	private final Defaultable<TelpolPolicyFallback> incomingPolicyFallback;
	private final Optional<TelpolPolicy> policy;
	private final Store unknownOptions;

	/**
	 * Zero means the hash has not been computed yet; a hash that really is zero is recomputed on
	 * every call.
	 */
	private int hash;

	/**
	 * Only references are copied; later builder setter calls replace the builder's fields, so they
	 * do not reach an instance already built.
	 */
	private TelpolOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.telStackName = builder.telStackName;
		this.outgoingPolicySource = builder.outgoingPolicySource;
		this.outgoingPolicyFallback = builder.outgoingPolicyFallback;
		this.incomingPolicySource = builder.incomingPolicySource;
		this.incomingPolicyFallback = builder.incomingPolicyFallback;
		this.policy = builder.policy;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<CsObjectRecordName> getTelStackName() {
		return telStackName;
	}

	public Defaultable<TelpolPolicySource> getOutgoingPolicySource() {
		return outgoingPolicySource;
	}

	public Defaultable<TelpolPolicyFallback> getOutgoingPolicyFallback() {
		return outgoingPolicyFallback;
	}

	public Defaultable<TelpolPolicySource> getIncomingPolicySource() {
		return incomingPolicySource;
	}

	public Defaultable<TelpolPolicyFallback> getIncomingPolicyFallback() {
		return incomingPolicyFallback;
	}

	public Optional<TelpolPolicy> getPolicy() {
		return policy;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	// Store API

	public Store store(boolean includeDefaults) {

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (telStackName.isPresent()) {
			// Always store, as we have no reasonable default
			storeBuilder.setValue(Values.TEL_STACK_NAME.getAddress(), telStackName.get());
		}

		// Written when the setting was set or when includeDefaults is true; for example, an unset
		// outgoing source is written as FIXED by store(true) and not at all by store(false).
		if (!outgoingPolicySource.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.OUTGOING_POLICY_SOURCE.getAddress(),
				outgoingPolicySource.orDefault(TelpolOptions.getOutgoingPolicySourceDefault()));
		}

		if (!outgoingPolicyFallback.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.OUTGOING_POLICY_FALLBACK.getAddress(),
				outgoingPolicyFallback.orDefault(TelpolOptions.getOutgoingPolicyFallbackDefault()));
		}

		if (!incomingPolicySource.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.INCOMING_POLICY_SOURCE.getAddress(),
				incomingPolicySource.orDefault(TelpolOptions.getIncomingPolicySourceDefault()));
		}

		if (!incomingPolicyFallback.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.INCOMING_POLICY_FALLBACK.getAddress(),
				incomingPolicyFallback.orDefault(TelpolOptions.getIncomingPolicyFallbackDefault()));
		}

		// The policy is written as a nested sub-store under the policy address, matching the
		// getStore call that Builder.restore reads it back with.
		if (policy.isPresent()) {
			// Always store, as we have no reasonable default
			storeBuilder.setStore(Stores.POLICY.getAddress(), policy.get().store());
		}

		// Merge the unknown options back in
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	// Builder API

	public Builder newBuilder() {
		// Returns a builder holding this instance's values, so changes produce a new instance and
		// leave this one as it is.
		return Builder.copyOf(this);
	}

	// Object code

	@Override
	public int hashCode() {
		// Combines all seven fields with the usual multiply-by-31 scheme, in field order, and
		// caches the result in hash.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// eventual loss of information is ok
			result = prime * result + telStackName.hashCode();
			result = prime * result + outgoingPolicySource.hashCode();
			result = prime * result + outgoingPolicyFallback.hashCode();
			result = prime * result + incomingPolicySource.hashCode();
			result = prime * result + incomingPolicyFallback.hashCode();
			result = prime * result + policy.hashCode();
			result = prime * result + unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelpolOptions)) {
			return false;
		}
		TelpolOptions other = (TelpolOptions) obj;
		// If both hashes are already cached and differ, the objects cannot be equal, so the field
		// comparison is skipped; this depends on hashCode and equals covering the same fields.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!telStackName.equals(other.telStackName)) {
			return false;
		}
		if (!outgoingPolicySource.equals(other.outgoingPolicySource)) {
			return false;
		}
		if (!outgoingPolicyFallback.equals(other.outgoingPolicyFallback)) {
			return false;
		}
		if (!incomingPolicySource.equals(other.incomingPolicySource)) {
			return false;
		}
		if (!incomingPolicyFallback.equals(other.incomingPolicyFallback)) {
			return false;
		}
		if (!policy.equals(other.policy)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so the text shows only settings that were set, plus the name, the
		// policy and the unknown options.
		return store(false).toString();
	}

	// Builder

	public static final class Builder {

		// New API

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * The new builder shares the source's field values; no field is deep-copied here.
		 */
		public static Builder copyOf(TelpolOptions source) {
			return new Builder(source);
		}

		// Restore API

		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();

			// First, get and remove all known keys for unknown options
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// The builder starts as a copy of the whole input store, and deleting each known
			// address leaves only keys this class does not read; a store holding telStackName and
			// some other key foo yields unknown options holding only foo.
			for (Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			// Now, for every known key put the value in the builder...

			// ...if there is any
			Optional<CsObjectRecordName> telStackName = CsObjectRecordName
				.fromString(store.getValue(Values.TEL_STACK_NAME.getAddress()));
			// When fromString yields nothing, the builder keeps its empty name.
			if (telStackName.isPresent()) {
				builder.setTelStackName(telStackName);
			}

			Optional<TelpolPolicySource> outgoingPolicySource = TelpolPolicySource
				.fromString(store.getValue(Values.OUTGOING_POLICY_SOURCE.getAddress()));
			// A setting is set only when a value was parsed, so a missing or unparsable key leaves
			// it in the default state that store(false) omits.
			if (outgoingPolicySource.isPresent()) {
				builder.setOutgoingPolicySource(outgoingPolicySource.get());
			}

			Optional<TelpolPolicyFallback> outgoingPolicyFallback = TelpolPolicyFallback
				.fromString(store.getValue(Values.OUTGOING_POLICY_FALLBACK.getAddress()));
			if (outgoingPolicyFallback.isPresent()) {
				builder.setOutgoingPolicyFallback(outgoingPolicyFallback.get());
			}

			Optional<TelpolPolicySource> incomingPolicySource = TelpolPolicySource
				.fromString(store.getValue(Values.INCOMING_POLICY_SOURCE.getAddress()));
			if (incomingPolicySource.isPresent()) {
				builder.setIncomingPolicySource(incomingPolicySource.get());
			}

			Optional<TelpolPolicyFallback> incomingPolicyFallback = TelpolPolicyFallback
				.fromString(store.getValue(Values.INCOMING_POLICY_FALLBACK.getAddress()));
			if (incomingPolicyFallback.isPresent()) {
				builder.setIncomingPolicyFallback(incomingPolicyFallback.get());
			}

			// The policy is restored from its own sub-store
			Optional<Store> policyStore = store.getStore(Stores.POLICY.getAddress());
			if (policyStore.isPresent()) {
				// The policy is restored by TelpolPolicy from its own sub-store; without that
				// sub-store the policy stays empty.
				builder.setPolicy(TelpolPolicy.restore(policyStore.get()));
			}

			// At the end, set the new unknown options
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			// A builder is returned rather than built options, so callers can adjust values before
			// calling build.
			return builder;
		}

		// Class code

		private Optional<CsObjectRecordName> telStackName;
		private Defaultable<TelpolPolicySource> outgoingPolicySource;
		private Defaultable<TelpolPolicyFallback> outgoingPolicyFallback;
		private Defaultable<TelpolPolicySource> incomingPolicySource;
		private Defaultable<TelpolPolicyFallback> incomingPolicyFallback;
		private Optional<TelpolPolicy> policy;
		private Store unknownOptions;

		/**
		 * This starting state is the one DEFAULT_INSTANCE is built from.
		 */
		private Builder() {
			this.telStackName = Optional.empty();
			this.outgoingPolicySource = Defaultable.getDefault();
			this.outgoingPolicyFallback = Defaultable.getDefault();
			this.incomingPolicySource = Defaultable.getDefault();
			this.incomingPolicyFallback = Defaultable.getDefault();
			this.policy = Optional.empty();
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(TelpolOptions source) {
			Arguments.checkNotNull(source, "source");

			this.telStackName = source.telStackName;
			this.outgoingPolicySource = source.outgoingPolicySource;
			this.outgoingPolicyFallback = source.outgoingPolicyFallback;
			this.incomingPolicySource = source.incomingPolicySource;
			this.incomingPolicyFallback = source.incomingPolicyFallback;
			this.policy = source.policy;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getTelStackName() {
			return telStackName;
		}

		/**
		 * The Optional itself must be non-null; pass an empty Optional to clear the name.
		 */
		public Builder setTelStackName(Optional<CsObjectRecordName> telStackName) {
			Arguments.checkNotNull(telStackName, "telStackName");

			this.telStackName = telStackName;
			return this;
		}

		public Builder setTelStackName(CsObjectRecordName telStackName) {
			return setTelStackName(Optional.of(telStackName));
		}

		public Builder setTelStackName(String telStackName) {
			// The text is turned into a record name by CsObjectRecordName.newInstance before being
			// stored as a present Optional.
			return setTelStackName(CsObjectRecordName.newInstance(telStackName));
		}

		public Defaultable<TelpolPolicySource> getOutgoingPolicySource() {
			return outgoingPolicySource;
		}

		/**
		 * Passing Defaultable.getDefault() resets the setting to unset, so store(false) omits it
		 * again.
		 */
		public Builder setOutgoingPolicySource(Defaultable<TelpolPolicySource> outgoingPolicySource) {
			Arguments.checkNotNull(outgoingPolicySource, "outgoingPolicySource");

			this.outgoingPolicySource = outgoingPolicySource;
			return this;
		}

		public Builder setOutgoingPolicySource(TelpolPolicySource outgoingPolicySource) {
			// Wraps the value with Defaultable.of, marking it as set.
			return setOutgoingPolicySource(Defaultable.of(outgoingPolicySource));
		}

		public Defaultable<TelpolPolicyFallback> getOutgoingPolicyFallback() {
			return outgoingPolicyFallback;
		}

		public Builder setOutgoingPolicyFallback(Defaultable<TelpolPolicyFallback> outgoingPolicyFallback) {
			Arguments.checkNotNull(outgoingPolicyFallback, "outgoingPolicyFallback");

			this.outgoingPolicyFallback = outgoingPolicyFallback;
			return this;
		}

		public Builder setOutgoingPolicyFallback(TelpolPolicyFallback outgoingPolicyFallback) {
			return setOutgoingPolicyFallback(Defaultable.of(outgoingPolicyFallback));
		}

		public Defaultable<TelpolPolicySource> getIncomingPolicySource() {
			return incomingPolicySource;
		}

		public Builder setIncomingPolicySource(Defaultable<TelpolPolicySource> incomingPolicySource) {
			Arguments.checkNotNull(incomingPolicySource, "incomingPolicySource");

			this.incomingPolicySource = incomingPolicySource;
			return this;
		}

		public Builder setIncomingPolicySource(TelpolPolicySource incomingPolicySource) {
			return setIncomingPolicySource(Defaultable.of(incomingPolicySource));
		}

		public Defaultable<TelpolPolicyFallback> getIncomingPolicyFallback() {
			return incomingPolicyFallback;
		}

		public Builder setIncomingPolicyFallback(Defaultable<TelpolPolicyFallback> incomingPolicyFallback) {
			Arguments.checkNotNull(incomingPolicyFallback, "incomingPolicyFallback");

			this.incomingPolicyFallback = incomingPolicyFallback;
			return this;
		}

		public Builder setIncomingPolicyFallback(TelpolPolicyFallback incomingPolicyFallback) {
			return setIncomingPolicyFallback(Defaultable.of(incomingPolicyFallback));
		}

		public Optional<TelpolPolicy> getPolicy() {
			return policy;
		}

		/**
		 * Passing an empty Optional clears the policy, so store() writes no policy sub-store.
		 */
		public Builder setPolicy(Optional<TelpolPolicy> policy) {
			Arguments.checkNotNull(policy, "policy");

			this.policy = policy;
			return this;
		}

		public Builder setPolicy(TelpolPolicy policy) {
			return setPolicy(Optional.of(policy));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Replaces the whole unknown-options store; store() merges it into its output after the
		 * known keys.
		 */
		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;
			return this;
		}

		public TelpolOptions build() {
			// Each call makes a new instance from the current fields, so the builder stays usable
			// and later changes do not reach instances already built.
			return new TelpolOptions(this);
		}

		public Store store(boolean includeDefaults) {
			// Builds a temporary instance and stores it with the same rules as
			// TelpolOptions.store.
			return build().store(includeDefaults);
		}

		// Object code

		@Override
		public int hashCode() {
			// Builds a temporary instance on each call, so the result follows the current fields
			// and changes after any setter call changes a field.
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
			// Two builders are equal when the options they would build are equal, which keeps this
			// consistent with hashCode above.
			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			// Shows the same text as the options this builder would build, that is only the values
			// that were set.
			return build().toString();
		}

	}

}
