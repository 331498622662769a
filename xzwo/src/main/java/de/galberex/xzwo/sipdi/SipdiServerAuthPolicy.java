/*
 * Holds an optional stack record name and an outgoing flag as an immutable value, and converts it
 * to and from a Store keyed by the addresses in Values. The nested Builder collects the values:
 * Builder.restore reads them from a Store, build freezes them, and newBuilder copies a built
 * policy back into a builder for changes. store writes the known keys back. Builder.restore reads
 * only those keys, and restoreUnknownOptions returns whatever else the input store held. hashCode
 * is computed once and cached, and equals uses the cached values to reject unequal pairs early.
 */
package de.galberex.xzwo.sipdi;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class SipdiServerAuthPolicy {

	/**
	 * Built from a fresh builder, so the stack name is empty and outgoing is false.
	 */
	private static final SipdiServerAuthPolicy DEFAULT_INSTANCE = new SipdiServerAuthPolicy(
			Builder.newInstance());

	public static SipdiServerAuthPolicy getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static SipdiServerAuthPolicy restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Copies the whole store and then deletes every known value address, so only entries this
	 * class does not read remain; for example, a store with sipauthStackName, outgoing and one
	 * extra key comes back holding just the extra key.
	 */
	public static Store restoreUnknownOptions(final Store store) {
		Arguments.checkNotNull(store, "store");

		final Store.Builder unknownOptionsBuilder = store.newBuilder();
		for (final StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}

		return unknownOptionsBuilder.build();
	}

	private final Optional<CsObjectRecordName> sipauthStackName;
	private final boolean outgoing;

	private SipdiServerAuthPolicy(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.sipauthStackName = builder.sipauthStackName;
		this.outgoing = builder.outgoing;
	}

	public Optional<CsObjectRecordName> getSipauthStackName() {
		return this.sipauthStackName;
	}

	public boolean isOutgoing() {
		return this.outgoing;
	}

	/**
	 * The stack name is written only when present, but outgoing is written every time, so even the
	 * default instance yields a store with outgoing set to false.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (this.sipauthStackName.isPresent()) {
			storeBuilder.setValue(Values.SIPAUTH_STACK_NAME.getAddress(),
					this.sipauthStackName.get());
		}

		storeBuilder.setValueBool(Values.OUTGOING.getAddress(), this.outgoing);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Lazily cached hash where 0 means not yet computed; a hash that really is 0 is recomputed on
	 * every call, and because every field is final, concurrent recomputation gives the same value.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.sipauthStackName.hashCode();
			result = prime * result + Booleans.hashCode(this.outgoing);
			this.hash = result;
		}

		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof SipdiServerAuthPolicy)) {
			return false;
		}

		final SipdiServerAuthPolicy other = (SipdiServerAuthPolicy) obj;
		// Cached hashes are compared only when both have been computed; different hashes prove
		// inequality, while equal hashes prove nothing, so the fields are still compared below.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}

		if (!this.sipauthStackName.equals(other.sipauthStackName)) {
			return false;
		}

		if (this.outgoing != other.outgoing) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Reuses the store form, so the text shows the same keys that store writes.
		return this.store()
				.toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SipdiServerAuthPolicy source) {
			return new Builder(source);
		}

		/**
		 * A missing or empty stack name leaves the builder's empty default, and a missing outgoing
		 * value leaves false; keys other than the two known ones are ignored here.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();

			final Optional<CsObjectRecordName> sipauthStackName = CsObjectRecordName.fromString(
					store.getValue(Values.SIPAUTH_STACK_NAME.getAddress()));

			if (sipauthStackName.isPresent()) {
				builder.setSipauthStackName(sipauthStackName);
			}

			final Optional<Boolean> outgoing = store.getValueBool(Values.OUTGOING.getAddress());

			if (outgoing.isPresent()) {
				builder.setOutgoing(outgoing.get());
			}

			return builder;
		}

		private Optional<CsObjectRecordName> sipauthStackName;
		private boolean outgoing;

		private Builder() {
			this.sipauthStackName = Optional.empty();
		}

		/**
		 * Shares the source's field values directly, since the policy's fields are final and are
		 * replaced, not changed, by the setters.
		 */
		private Builder(final SipdiServerAuthPolicy source) {
			Arguments.checkNotNull(source, "source");

			this.sipauthStackName = source.sipauthStackName;
			this.outgoing = source.outgoing;
		}

		public Optional<CsObjectRecordName> getSipauthStackName() {
			return this.sipauthStackName;
		}

		/**
		 * Rejects a null Optional; pass Optional.empty() to clear the name. The other two
		 * overloads wrap their argument and end here.
		 */
		public Builder setSipauthStackName(final Optional<CsObjectRecordName> sipauthStackName) {
			Arguments.checkNotNull(sipauthStackName, "sipauthStackName");
			this.sipauthStackName = sipauthStackName;
			return this;
		}

		public Builder setSipauthStackName(final CsObjectRecordName sipauthStackName) {
			return this.setSipauthStackName(Optional.of(sipauthStackName));
		}

		public Builder setSipauthStackName(final String sipauthStackName) {
			return this.setSipauthStackName(CsObjectRecordName.newInstance(sipauthStackName));
		}

		public boolean isOutgoing() {
			return this.outgoing;
		}

		public Builder setOutgoing(final boolean outgoing) {
			this.outgoing = outgoing;
			return this;
		}

		public SipdiServerAuthPolicy build() {
			return new SipdiServerAuthPolicy(this);
		}

		public Store store() {
			return this.build()
					.store();
		}

		/**
		 * Builds a policy on each call, so the hash follows the builder's current state and
		 * changes when a setter is called afterwards.
		 */
		@Override
		public int hashCode() {
			return this.build()
					.hashCode();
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

			return this.build()
					.equals(other.build());
		}

		@Override
		public String toString() {
			return this.build()
					.toString();
		}
	}

	/**
	 * The address strings are the keys used in stored data, so renaming one changes what store
	 * writes and what restore can read.
	 */
	private enum Values implements StoreField {
		SIPAUTH_STACK_NAME("sipauthStackName"), //
		OUTGOING("outgoing"), //
		;

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
