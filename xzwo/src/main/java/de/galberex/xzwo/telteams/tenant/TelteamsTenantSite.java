package de.galberex.xzwo.telteams.tenant;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * One proxy site of a Teams tenant: the optional name of the telephony stack serving it.
 */
public final class TelteamsTenantSite {

	/**
	 * Built from a fresh builder, so it carries every builder default.
	 */
	private static final TelteamsTenantSite DEFAULT_INSTANCE = new TelteamsTenantSite(Builder.newInstance());

	public static TelteamsTenantSite getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
	 */
	public static TelteamsTenantSite restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final Optional<CsObjectRecordName> telStackName;

	/**
	 * Cached hash; 0 means not yet computed, so a real hash of 0 is recomputed on every call.
	 */
	private int hash;

	/**
	 * Builder setters reject null, so telStackName is never null.
	 */
	private TelteamsTenantSite(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		telStackName = builder.telStackName;
	}

	public Optional<CsObjectRecordName> getTelStackName() {
		return telStackName;
	}

	/**
	 * The name is written only when present; restore reads a missing name as absent.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (telStackName.isPresent()) {
			storeBuilder.setValue(Values.TEL_STACK_NAME.getAddress(), telStackName.get());
		}
		return storeBuilder.build();
	}

	/**
	 * The builder starts from this site's name. Changing it leaves this site as it is.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + telStackName.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelteamsTenantSite)) {
			return false;
		}
		final TelteamsTenantSite other = (TelteamsTenantSite) obj;
		// Two different cached hashes already prove inequality.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!telStackName.equals(other.telStackName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * The only key a site reads. Builder.restore keeps no unknown options, so any other entry in a
	 * site store is left out of the restored site.
	 */
	private enum Values implements StoreField {
		TEL_STACK_NAME("telStackName");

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
	 * Mutable. Every build() takes a snapshot, so the builder can be changed and built again.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelteamsTenantSite source) {
			return new Builder(source);
		}

		/**
		 * A missing or unparsable entry leaves the builder default in place.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();

			// An unparsable name is dropped. The site then has no name and stores an empty store.
			final Optional<CsObjectRecordName> telStackName = CsObjectRecordName.fromString(store.getValue(Values.TEL_STACK_NAME.getAddress()));
			if (telStackName.isPresent()) {
				builder.setTelStackName(telStackName);
			}
			return builder;
		}

		private Optional<CsObjectRecordName> telStackName = Optional.empty();

		private Builder() {
		}

		private Builder(final TelteamsTenantSite source) {
			Arguments.checkNotNull(source, "source");
			telStackName = source.telStackName;
		}

		public Optional<CsObjectRecordName> getTelStackName() {
			return telStackName;
		}

		public Builder setTelStackName(final Optional<CsObjectRecordName> telStackName) {
			Arguments.checkNotNull(telStackName, "telStackName");
			this.telStackName = telStackName;
			return this;
		}

		/**
		 * Wraps a present name; only the Optional overload can clear it.
		 */
		public Builder setTelStackName(final CsObjectRecordName telStackName) {
			return setTelStackName(Optional.of(telStackName));
		}

		/**
		 * Goes through CsObjectRecordName.newInstance, while restore reads the name through
		 * fromString.
		 */
		public Builder setTelStackName(final String telStackName) {
			return setTelStackName(CsObjectRecordName.newInstance(telStackName));
		}

		public TelteamsTenantSite build() {
			return new TelteamsTenantSite(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Hash and equality are those of a freshly built instance, so they change whenever the
		 * builder is changed.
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
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
