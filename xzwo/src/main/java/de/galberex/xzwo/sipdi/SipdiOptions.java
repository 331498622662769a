/*
 * Holds seven SIP stack options as an immutable value, each wrapped in a Defaultable so that an
 * option left unset is kept apart from one given a value. The nested Builder assembles options in
 * one of three ways: starting empty, copying an existing instance, or restoring from a Store.
 * build() then freezes the builder's values into a SipdiOptions. store writes the options back
 * under the keys in Values and skips unset options unless defaults are requested, so a store and
 * restore round trip keeps which options were set. The static get...Default methods give the value
 * an unset option resolves to when it is written out.
 */
package de.galberex.xzwo.sipdi;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Class representing some SIP stack global options.
 */
public final class SipdiOptions {
	/**
	 * Value an unset queue length resolves to. It is wrapped in Optional because an explicitly
	 * empty length is also a valid setting, which store writes as -1.
	 */
	private static final Optional<Increment> MAX_RECEIVE_QUEUE_LENGTH_DEFAULT = Optional.of(Increment.valueOf(30));
	/**
	 * Built from an empty builder, so every option is unset and store(false) on it yields an empty
	 * Store.
	 */
	private static final SipdiOptions DEFAULT_INSTANCE = new SipdiOptions(Builder.newInstance());

	public static SipdiOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static SipdiOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Copies the given store into a builder and deletes every value key named in Values and every
	 * nested store named in Stores. What is returned holds only the entries this class does not
	 * read; the input store itself is not changed by the deletions.
	 */
	public static Store restoreUnknownOptions(final Store store) {
		Arguments.checkNotNull(store, "store");
		final Store.Builder unknownOptionsBuilder = store.newBuilder();
		for (final StoreField field: Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}
		for (final StoreField field: Stores.values()) {
			unknownOptionsBuilder.delStore(field.getAddress());
		}
		return unknownOptionsBuilder.build();
	}

	public static boolean getEarlyDialogUpdateDefault() {
		return true;
	}

	public static boolean getRfc3261FromToResponseDefault() {
		return false;
	}

	public static boolean getRfc3325ResponseDefault() {
		return true;
	}

	public static boolean getRemotePartyIdResponseDefault() {
		return true;
	}

	public static Optional<Increment> getMaxReceiveQueueLengthDefault() {
		return MAX_RECEIVE_QUEUE_LENGTH_DEFAULT;
	}

	public static boolean getRandomCseqDefault() {
		return true;
	}

	public static boolean getMaintainIncomingFlowsDefault() {
		return true;
	}

	// the hash is not final here; it is only calculated when its hash value
	// is needed, and then cached
	@SuppressWarnings({"PMD.AccessorMethodGeneration", "PMD.UnusedPrivateField"})
	private SipdiOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		earlyDialogUpdate = builder.earlyDialogUpdate;
		rfc3261FromToResponse = builder.rfc3261FromToResponse;
		rfc3325Response = builder.rfc3325Response;
		remotePartyIdResponse = builder.remotePartyIdResponse;
		maxReceiveQueueLength = builder.maxReceiveQueueLength;
		randomCseq = builder.randomCseq;
		maintainIncomingFlows = builder.maintainIncomingFlows;
	}

	public Defaultable<Boolean> getEarlyDialogUpdate() {
		return earlyDialogUpdate;
	}

	public Defaultable<Boolean> getRfc3261FromToResponse() {
		return rfc3261FromToResponse;
	}

	public Defaultable<Boolean> getRfc3325Response() {
		return rfc3325Response;
	}

	public Defaultable<Boolean> getRemotePartyIdResponse() {
		return remotePartyIdResponse;
	}

	public Defaultable<Optional<Increment>> getMaxReceiveQueueLength() {
		return maxReceiveQueueLength;
	}

	public Defaultable<Boolean> getRandomCseq() {
		return randomCseq;
	}

	public Defaultable<Boolean> getMaintainIncomingFlows() {
		return maintainIncomingFlows;
	}

	/**
	 * Writes each option as a bool or int under its Values address. With includeDefaults false,
	 * only options that were set are written. With it true, unset options are also written,
	 * resolved through the matching get...Default. For a fresh builder, store(false) is empty and
	 * store(true) holds all seven keys, with maxReceiveQueueLength written as 30.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (!earlyDialogUpdate.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.EARLY_DIALOG_UPDATE.getAddress(), earlyDialogUpdate.orDefault(getEarlyDialogUpdateDefault()).booleanValue());
		}
		if (!rfc3261FromToResponse.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.RFC_3325_FROM_TO_RESPONSE.getAddress(), rfc3261FromToResponse.orDefault(getRfc3261FromToResponseDefault()).booleanValue());
		}
		if (!rfc3325Response.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.RFC_3325_RESPONSE.getAddress(), rfc3325Response.orDefault(getRfc3325ResponseDefault()).booleanValue());
		}
		if (!remotePartyIdResponse.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.REMOTE_PARTY_ID_RESPONSE.getAddress(), remotePartyIdResponse.orDefault(getRemotePartyIdResponseDefault()).booleanValue());
		}
		// The queue length is written as an int. An explicitly empty Optional becomes -1, and
		// Builder.restore turns -1 back into an empty Optional, so after a round trip -1 never
		// comes back as a length.
		if (!maxReceiveQueueLength.isDefault() || includeDefaults) {
			final Optional<Increment> value = maxReceiveQueueLength.orDefault(getMaxReceiveQueueLengthDefault());
			if (value.isPresent()) {
				storeBuilder.setValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(), value.get().intValue());
			} else {
				storeBuilder.setValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(), -1);
			}
		}
		if (!randomCseq.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.RANDOM_CSEQ.getAddress(), randomCseq.orDefault(getRandomCseqDefault()).booleanValue());
		}
		if (!maintainIncomingFlows.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.MAINTAIN_INCOMING_FLOWS.getAddress(), maintainIncomingFlows.orDefault(getMaintainIncomingFlowsDefault()).booleanValue());
		}
		return storeBuilder.build();
	}

	/**
	 * Starts a builder with this instance's option values, so a changed copy can be derived while
	 * this object stays as it is.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// computed lazily and cached in the hash field
		int hash = this.hash;
		// Combines the seven option hashes with the multiplier 31 and caches the result in hash.
		// Because 0 marks "not computed yet", a combined value of exactly 0 is recomputed on every
		// call. That costs time but gives the same result, since the fields never change.
		if (hash == 0) {
			final int prime = 31;
			hash = 1;
			hash = prime * hash + earlyDialogUpdate.hashCode();
			hash = prime * hash + rfc3261FromToResponse.hashCode();
			hash = prime * hash + rfc3325Response.hashCode();
			hash = prime * hash + remotePartyIdResponse.hashCode();
			hash = prime * hash + maxReceiveQueueLength.hashCode();
			hash = prime * hash + randomCseq.hashCode();
			hash = prime * hash + maintainIncomingFlows.hashCode();
			this.hash = hash;
		}
		return hash;
	}

	@Override
	public boolean equals(final Object obj) {
		// Equality rests on the same seven fields that hashCode combines, so equal instances hash
		// alike. That is what makes the early exit on differing cached hashes below sound.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SipdiOptions)) {
			return false;
		}
		final SipdiOptions other = (SipdiOptions)obj;
		// cached hashes, if both are known, allow an early mismatch
		if (hash != 0 && other.hash != 0) {
			if (hash != other.hash) {
				return false;
			}
		}
		if (!earlyDialogUpdate.equals(other.earlyDialogUpdate)) {
			return false;
		}
		if (!rfc3261FromToResponse.equals(other.rfc3261FromToResponse)) {
			return false;
		}
		if (!rfc3325Response.equals(other.rfc3325Response)) {
			return false;
		}
		if (!remotePartyIdResponse.equals(other.remotePartyIdResponse)) {
			return false;
		}
		if (!maxReceiveQueueLength.equals(other.maxReceiveQueueLength)) {
			return false;
		}
		if (!randomCseq.equals(other.randomCseq)) {
			return false;
		}
		if (!maintainIncomingFlows.equals(other.maintainIncomingFlows)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Shows only the options that were set, in the same Store form that store(false) produces.
		return store(false).toString();
	}

	/**
	 * Mutable builder whose setters return this, so calls can be chained. Each option has a
	 * Defaultable setter that rejects null, plus overloads that wrap a plain value as a set
	 * option. Passing Defaultable.getDefault() to the Defaultable setter puts an option back to
	 * the unset state the constructor starts with.
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SipdiOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from an all-unset builder and sets only the options whose key is present in the
		 * store. A missing key therefore leaves its option unset rather than fixing it to the
		 * default value, and store(false) on the result writes that option no more.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Optional<Boolean> earlyDialogUpdate = store.getValueBool(Values.EARLY_DIALOG_UPDATE.getAddress());
			if (earlyDialogUpdate.isPresent()) {
				builder.setEarlyDialogUpdate(earlyDialogUpdate.get());
			}
			final Optional<Boolean> rfc3261FromToResponse = store.getValueBool(Values.RFC_3325_FROM_TO_RESPONSE.getAddress());
			if (rfc3261FromToResponse.isPresent()) {
				builder.setRfc3261FromToResponse(rfc3261FromToResponse.get());
			}
			final Optional<Boolean> rfc3325Response = store.getValueBool(Values.RFC_3325_RESPONSE.getAddress());
			if (rfc3325Response.isPresent()) {
				builder.setRfc3325Response(rfc3325Response.get());
			}
			final Optional<Boolean> remotePartyIdResponse = store.getValueBool(Values.REMOTE_PARTY_ID_RESPONSE.getAddress());
			if (remotePartyIdResponse.isPresent()) {
				builder.setRemotePartyIdResponse(remotePartyIdResponse.get());
			}
			final Optional<Integer> maxReceiveQueueLengthInt = store.getValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress());
			if (maxReceiveQueueLengthInt.isPresent()) {
				// -1 is the marker that store writes for an explicitly empty length. Any other int
				// goes through Increment.fromInt. If that yields nothing, the option is left unset
				// instead of failing the whole restore.
				if (maxReceiveQueueLengthInt.get().intValue() == -1) {
					builder.setMaxReceiveQueueLength(Optional.empty());
				} else {
					final Optional<Increment> maxReceiveQueueLength = Increment.fromInt(maxReceiveQueueLengthInt);
					if (maxReceiveQueueLength.isPresent()) {
						builder.setMaxReceiveQueueLength(maxReceiveQueueLength);
					}
				}
			}
			final Optional<Boolean> randomCseq = store.getValueBool(Values.RANDOM_CSEQ.getAddress());
			if (randomCseq.isPresent()) {
				builder.setRandomCseq(randomCseq.get());
			}
			final Optional<Boolean> maintainIncomingFlows = store.getValueBool(Values.MAINTAIN_INCOMING_FLOWS.getAddress());
			if (maintainIncomingFlows.isPresent()) {
				builder.setMaintainIncomingFlows(maintainIncomingFlows.get());
			}
			return builder;
		}

		private Defaultable<Boolean> earlyDialogUpdate;
		private Defaultable<Boolean> rfc3261FromToResponse;
		private Defaultable<Boolean> rfc3325Response;
		private Defaultable<Boolean> remotePartyIdResponse;
		private Defaultable<Optional<Increment>> maxReceiveQueueLength;
		private Defaultable<Boolean> randomCseq;
		private Defaultable<Boolean> maintainIncomingFlows;

		/**
		 * Every option starts unset. Unset options resolve through the get...Default methods only
		 * when they are written with defaults.
		 */
		private Builder() {
			earlyDialogUpdate = Defaultable.getDefault();
			rfc3261FromToResponse = Defaultable.getDefault();
			rfc3325Response = Defaultable.getDefault();
			remotePartyIdResponse = Defaultable.getDefault();
			maxReceiveQueueLength = Defaultable.getDefault();
			randomCseq = Defaultable.getDefault();
			maintainIncomingFlows = Defaultable.getDefault();
		}

		/**
		 * Takes over the source's Defaultable values as they are, so set and unset options both
		 * carry over unchanged.
		 */
		private Builder(final SipdiOptions source) {
			Arguments.checkNotNull(source, "source");
			earlyDialogUpdate = source.earlyDialogUpdate;
			rfc3261FromToResponse = source.rfc3261FromToResponse;
			rfc3325Response = source.rfc3325Response;
			remotePartyIdResponse = source.remotePartyIdResponse;
			maxReceiveQueueLength = source.maxReceiveQueueLength;
			randomCseq = source.randomCseq;
			maintainIncomingFlows = source.maintainIncomingFlows;
		}

		public Defaultable<Boolean> getEarlyDialogUpdate() {
			return earlyDialogUpdate;
		}

		public Builder setEarlyDialogUpdate(final Defaultable<Boolean> earlyDialogUpdate) {
			Arguments.checkNotNull(earlyDialogUpdate, "earlyDialogUpdate");
			this.earlyDialogUpdate = earlyDialogUpdate;
			return this;
		}

		/**
		 * Wraps the boxed value as a set option. The primitive overload below boxes first and then
		 * takes the same path.
		 */
		public Builder setEarlyDialogUpdate(final Boolean earlyDialogUpdate) {
			return setEarlyDialogUpdate(Defaultable.of(earlyDialogUpdate));
		}

		public Builder setEarlyDialogUpdate(final boolean earlyDialogUpdate) {
			return setEarlyDialogUpdate(Defaultable.of(Boolean.valueOf(earlyDialogUpdate)));
		}

		public Defaultable<Boolean> getRfc3261FromToResponse() {
			return rfc3261FromToResponse;
		}

		public Builder setRfc3261FromToResponse(final Defaultable<Boolean> rfc3261FromToResponse) {
			Arguments.checkNotNull(rfc3261FromToResponse, "rfc3261FromToResponse");
			this.rfc3261FromToResponse = rfc3261FromToResponse;
			return this;
		}

		public Builder setRfc3261FromToResponse(final Boolean rfc3261FromToResponse) {
			return setRfc3261FromToResponse(Defaultable.of(rfc3261FromToResponse));
		}

		public Builder setRfc3261FromToResponse(final boolean rfc3261FromToResponse) {
			return setRfc3261FromToResponse(Defaultable.of(Boolean.valueOf(rfc3261FromToResponse)));
		}

		public Defaultable<Boolean> getRfc3325Response() {
			return rfc3325Response;
		}

		public Builder setRfc3325Response(final Defaultable<Boolean> rfc3325Response) {
			Arguments.checkNotNull(rfc3325Response, "rfc3325Response");
			this.rfc3325Response = rfc3325Response;
			return this;
		}

		public Builder setRfc3325Response(final Boolean rfc3325Response) {
			return setRfc3325Response(Defaultable.of(rfc3325Response));
		}

		public Builder setRfc3325Response(final boolean rfc3325Response) {
			return setRfc3325Response(Defaultable.of(Boolean.valueOf(rfc3325Response)));
		}

		public Defaultable<Boolean> getRemotePartyIdResponse() {
			return remotePartyIdResponse;
		}

		public Builder setRemotePartyIdResponse(final Defaultable<Boolean> remotePartyIdResponse) {
			Arguments.checkNotNull(remotePartyIdResponse, "remotePartyIdResponse");
			this.remotePartyIdResponse = remotePartyIdResponse;
			return this;
		}

		public Builder setRemotePartyIdResponse(final Boolean remotePartyIdResponse) {
			return setRemotePartyIdResponse(Defaultable.of(remotePartyIdResponse));
		}

		public Builder setRemotePartyIdResponse(final boolean remotePartyIdResponse) {
			return setRemotePartyIdResponse(Defaultable.of(Boolean.valueOf(remotePartyIdResponse)));
		}

		public Defaultable<Optional<Increment>> getMaxReceiveQueueLength() {
			return maxReceiveQueueLength;
		}

		public Builder setMaxReceiveQueueLength(final Defaultable<Optional<Increment>> maxReceiveQueueLength) {
			Arguments.checkNotNull(maxReceiveQueueLength, "maxReceiveQueueLength");
			this.maxReceiveQueueLength = maxReceiveQueueLength;
			return this;
		}

		/**
		 * An empty Optional here counts as a set value, which differs from leaving the length
		 * unset. store writes it as -1.
		 */
		public Builder setMaxReceiveQueueLength(final Optional<Increment> maxReceiveQueueLength) {
			return setMaxReceiveQueueLength(Defaultable.of(maxReceiveQueueLength));
		}

		public Builder setMaxReceiveQueueLength(final Increment maxReceiveQueueLength) {
			return setMaxReceiveQueueLength(Optional.of(maxReceiveQueueLength));
		}

		/**
		 * Passes the value through the overloads int, Increment, Optional, Defaultable in turn.
		 * For example, 50 ends up as a set Optional holding Increment.valueOf(50).
		 */
		public Builder setMaxReceiveQueueLength(final int maxReceiveQueueLength) {
			return setMaxReceiveQueueLength(Increment.valueOf(maxReceiveQueueLength));
		}

		public Defaultable<Boolean> getRandomCseq() {
			return randomCseq;
		}

		public Builder setRandomCseq(final Defaultable<Boolean> randomCseq) {
			Arguments.checkNotNull(randomCseq, "randomCseq");
			this.randomCseq = randomCseq;
			return this;
		}

		public Builder setRandomCseq(final Boolean randomCseq) {
			return setRandomCseq(Defaultable.of(randomCseq));
		}

		public Builder setRandomCseq(final boolean randomCseq) {
			return setRandomCseq(Boolean.valueOf(randomCseq));
		}

		public Defaultable<Boolean> getMaintainIncomingFlows() {
			return maintainIncomingFlows;
		}

		public Builder setMaintainIncomingFlows(final Defaultable<Boolean> maintainIncomingFlows) {
			Arguments.checkNotNull(maintainIncomingFlows, "maintainIncomingFlows");
			this.maintainIncomingFlows = maintainIncomingFlows;
			return this;
		}

		public Builder setMaintainIncomingFlows(final Boolean maintainIncomingFlows) {
			return setMaintainIncomingFlows(Defaultable.of(maintainIncomingFlows));
		}

		public Builder setMaintainIncomingFlows(final boolean maintainIncomingFlows) {
			return setMaintainIncomingFlows(Boolean.valueOf(maintainIncomingFlows));
		}

		/**
		 * Captures the current field values in a new immutable instance. Later setter calls only
		 * reassign the builder's own fields, so instances already built keep their values.
		 */
		public SipdiOptions build() {
			return new SipdiOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Hash and equality are taken from a freshly built SipdiOptions. Two builders are
		 * therefore equal exactly when they would build equal options. Each call builds a new
		 * instance, so no cached hash is reused here.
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
			final Builder other = (Builder)obj;
			return build().equals((other).build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Maps each option to its Store key. These key strings are what store writes and restore
	 * reads, so changing one makes options stored earlier under the old key be read as unset.
	 */
	private enum Values implements StoreField {
		EARLY_DIALOG_UPDATE("earlyDialogUpdate"),
		RFC_3325_FROM_TO_RESPONSE("rfc3261FromToResponse"),
		RFC_3325_RESPONSE("rfc3325Response"),
		REMOTE_PARTY_ID_RESPONSE("remotePartyIdResponse"),
		MAX_RECEIVE_QUEUE_LENGTH("maxReceiveQueueLength"),
		RANDOM_CSEQ("randomCseq"),
		MAINTAIN_INCOMING_FLOWS("maintainIncomingFlows");

		private final StoreAddress address;

		@SuppressWarnings("PMD.AccessorMethodGeneration")
		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Addresses of nested stores that restoreUnknownOptions removes along with the Values keys.
	 */
	private enum Stores implements StoreField {
		;
		private final StoreAddress address;

		@SuppressWarnings("PMD.AccessorMethodGeneration")
		Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Option values, each either unset (Defaultable.getDefault()) or set. The constructor and
	 * Builder.copyOf pass them between the two classes unchanged.
	 */
	private final Defaultable<Boolean> earlyDialogUpdate;
	private final Defaultable<Boolean> rfc3261FromToResponse;
	private final Defaultable<Boolean> rfc3325Response;
	private final Defaultable<Boolean> remotePartyIdResponse;
	private final Defaultable<Optional<Increment>> maxReceiveQueueLength;
	private final Defaultable<Boolean> randomCseq;
	private final Defaultable<Boolean> maintainIncomingFlows;
	/**
	 * Cached result of hashCode, filled on the first call. The value 0 means not computed yet.
	 */
	private int hash; // 0
}
