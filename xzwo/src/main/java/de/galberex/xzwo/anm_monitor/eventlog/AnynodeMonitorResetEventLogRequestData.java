/*
 * Carries a user and a host name for a request to reset the event log, as an immutable pair
 * written to and read from a Store under the addresses "user" and "host". Unlike the response
 * classes it has no Builder: newInstance and restore both go through the private constructor,
 * which rejects null values.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnynodeMonitorResetEventLogRequestData {

	public static AnynodeMonitorResetEventLogRequestData newInstance(final String user, final String host) {
		return new AnynodeMonitorResetEventLogRequestData(user, host);
	}

	/**
	 * Both addresses are required, and a store lacking either makes restore throw a
	 * missing-address exception naming the first absent one, user before host.
	 */
	public static AnynodeMonitorResetEventLogRequestData restore(final Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");

		final Optional<String> user = store.getValue(Values.USER.getAddress());
		if (!user.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.USER.getAddress());
		}

		final Optional<String> host = store.getValue(Values.HOST.getAddress());
		if (!host.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.HOST.getAddress());
		}

		return new AnynodeMonitorResetEventLogRequestData(user.get(), host.get());
	}

	private final String user;
	private final String host;

	private AnynodeMonitorResetEventLogRequestData(final String user, final String host) {
		Arguments.checkNotNull(user, "user");
		Arguments.checkNotNull(host, "host");

		this.user = user;
		this.host = host;
	}

	public String getUser() {
		return this.user;
	}

	public String getHost() {
		return this.host;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.USER.getAddress(), this.user);
		storeBuilder.setValue(Values.HOST.getAddress(), this.host);

		return storeBuilder.build();
	}

	/**
	 * Lazily cached hash; 0 means not yet computed.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.user.hashCode();
			result = prime * result + this.host.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AnynodeMonitorResetEventLogRequestData)) {
			return false;
		}
		final AnynodeMonitorResetEventLogRequestData other = (AnynodeMonitorResetEventLogRequestData) obj;
		// Differing cached hashes settle inequality early; if either hash is still 0, the strings
		// are compared.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.user.equals(other.user)) {
			return false;
		}
		if (!this.host.equals(other.host)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text form is the Store's own text, so it shows the same user and host addresses that
		// store() writes.
		return this.store().toString();
	}

	private enum Values implements StoreField {

		USER("user"), HOST("host");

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
