/*
 * Records the outcome of one SMTP client probe: a success flag, a status, and optionally the
 * server's response, the peer certificate as a Store and that certificate's issuer. Instances are
 * immutable and come from the nested Builder, which starts from a failed default, copies an
 * instance or reads a Store by key. store() writes the same keys that Builder.restore reads,
 * writing success and status every time and the other fields only when present. The hash is cached
 * lazily and serves as a shortcut in equals.
 */
package de.galberex.xzwo.smtp.probe;

import com.google.common.primitives.Booleans;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.smtp.SmtpClientStatus;

/**
 * @implNote this is an immutable class
 */
public class SmtpClientProbeResultOptions {
	/**
	 * Stands for a probe that has not succeeded: success false, status FAILED_UNSPECIFIED and
	 * every optional field empty.
	 */
	private static final SmtpClientProbeResultOptions DEFAULT_INSTANCE =
			new SmtpClientProbeResultOptions(Builder.newInstance());
	private final boolean success;
	private final SmtpClientStatus status;
	private final Optional<String> serverResponse;
	private final Optional<Store> peerCertificate;
	private final Optional<String> peerCertificateIssuer;
	/**
	 * Lazily computed hashCode; 0 means not yet computed, so a true hash of 0 is recomputed on
	 * each call.
	 */
	private int hash;

	public static SmtpClientProbeResultOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static SmtpClientProbeResultOptions restore(Store store) {
		return Builder.restore(store).build();
	}

	private SmtpClientProbeResultOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		success = builder.success;
		status = builder.status;
		serverResponse = builder.serverResponse;
		peerCertificate = builder.peerCertificate;
		peerCertificateIssuer = builder.peerCertificateIssuer;
	}

	/**
	 * Takes no includeDefaults or privacy flags; every present field is written in full, including
	 * the peer certificate store.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Success and status are written unconditionally, so a restored store always has both keys
		// when it came from this method.
		storeBuilder.setValueBool(Values.SUCCESS.getAddress(), success);
		storeBuilder.setValue(Values.STATUS.getAddress(), status);
		if (serverResponse.isPresent()) {
			storeBuilder.setValue(Values.SERVER_RESPONSE.getAddress(), serverResponse.get());
		}
		if (peerCertificate.isPresent()) {
			storeBuilder.setStore(Stores.PEER_CERTIFICATE.getAddress(), peerCertificate.get());
		}
		if (peerCertificateIssuer.isPresent()) {
			storeBuilder.setValue(Values.PEER_CERTIFICATE_ISSUER.getAddress(), peerCertificateIssuer.get());
		}

		return storeBuilder.build();
	}

	@SuppressWarnings("unused")
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public boolean isSuccess() {
		return success;
	}

	public SmtpClientStatus getStatus() {
		return status;
	}

	public Optional<String> getServerResponse() {
		return serverResponse;
	}

	public Optional<Store> getPeerCertificate() {
		return peerCertificate;
	}

	public Optional<String> getPeerCertificateIssuer() {
		return peerCertificateIssuer;
	}

	@Override
	public int hashCode() {
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Guava's Booleans.hashCode gives 1237 for false and 1231 for true, so for a failed
			// result the running value after this line is 31 * 1 + 1237 = 1268.
			result = prime * result + Booleans.hashCode(success);
			result = prime * result + status.hashCode();
			result = prime * result + serverResponse.hashCode();
			result = prime * result + peerCertificate.hashCode();
			result = prime * result + peerCertificateIssuer.hashCode();
			hash = result;
		}

		return result;
	}

	/**
	 * This equals implementation also considers private data up to the point it is represented in {@link
	 * #hashCode()}().
	 *
	 * @param obj
	 * 		an Object.
	 *
	 * @return true or false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SmtpClientProbeResultOptions)) {
			return false;
		}
		final SmtpClientProbeResultOptions other = (SmtpClientProbeResultOptions) obj;
		// Differing cached hashes prove inequality; a zero on either side means not computed, so
		// the fields are compared instead.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (success != other.success) {
			return false;
		}
		if (!status.equals(other.status)) {
			return false;
		}
		if (!serverResponse.equals(other.serverResponse)) {
			return false;
		}
		if (!peerCertificate.equals(other.peerCertificate)) {
			return false;
		}
		if (!peerCertificateIssuer.equals(other.peerCertificateIssuer)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Text form is the store rendering, so it includes the server response and certificate
		// data when present.
		return store().toString();
	}

	/**
	 * Keys for the plain values; they must stay identical to those read in Builder.restore.
	 */
	private enum Values
			implements StoreField {
		SUCCESS("success"),
		STATUS("status"),
		SERVER_RESPONSE("serverResponse"),
		PEER_CERTIFICATE_ISSUER("peerCertificateIssuer");

		private final StoreAddress address;

		@SuppressWarnings("SameParameterValue")
		Values(String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * @return {@link #address}
		 */
		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Key for the nested store that holds the peer certificate.
	 */
	private enum Stores
			implements StoreField {
		PEER_CERTIFICATE("peerCertificate");

		private final StoreAddress address;

		@SuppressWarnings("SameParameterValue")
		Stores(String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * @return {@link #address}
		 */
		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	@SuppressWarnings("unused")
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(SmtpClientProbeResultOptions source) {
			return new Builder(source);
		}

		/**
		 * Each key is optional on read; a missing success key leaves false and a missing or
		 * unparsable status leaves FAILED_UNSPECIFIED.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();
			final Optional<Boolean> success = store.getValueBool(Values.SUCCESS.getAddress());
			if (success.isPresent()) {
				builder.setSuccess(success.get());
			}
			// The status is stored as a string and parsed back through
			// SmtpClientStatus.fromString; the result is used only when that yields a value.
			final Optional<SmtpClientStatus> status = SmtpClientStatus.fromString(store.getValue(Values.STATUS
					.getAddress()));
			if (status.isPresent()) {
				builder.setStatus(status.get());
			}
			final Optional<String> serverResponse = store.getValue(Values.SERVER_RESPONSE.getAddress());
			if (serverResponse.isPresent()) {
				builder.setServerResponse(serverResponse);
			}
			final Optional<Store> peerCertificate = store.getStore(Stores.PEER_CERTIFICATE.getAddress());
			if (peerCertificate.isPresent()) {
				builder.setPeerCertificate(peerCertificate);
			}
			final Optional<String> peerCertificateIssuer =
					store.getValue(Values.PEER_CERTIFICATE_ISSUER.getAddress());
			if (peerCertificateIssuer.isPresent()) {
				builder.setPeerCertificateIssuer(peerCertificateIssuer);
			}

			return builder;
		}

		/**
		 * Initial values mean a result counts as failed until success and status are set
		 * explicitly.
		 */
		private boolean success = false;
		private SmtpClientStatus status = SmtpClientStatus.FAILED_UNSPECIFIED;
		private Optional<String> serverResponse = Optional.empty();
		private Optional<Store> peerCertificate = Optional.empty();
		private Optional<String> peerCertificateIssuer = Optional.empty();

		private Builder() {
		}

		/**
		 * Copies the source's field values; the cached hash is not carried over.
		 */
		private Builder(SmtpClientProbeResultOptions source) {
			Arguments.checkNotNull(source, "source");

			success = source.success;
			status = source.status;
			serverResponse = source.serverResponse;
			peerCertificate = source.peerCertificate;
			peerCertificateIssuer = source.peerCertificateIssuer;
		}

		public SmtpClientProbeResultOptions build() {
			return new SmtpClientProbeResultOptions(this);
		}

		/**
		 * Builds a new instance each call and writes that one out.
		 */
		public Store store() {
			return build().store();
		}

		public boolean isSuccess() {
			return success;
		}

		/**
		 * Takes a primitive, so unlike the other setters there is no null check.
		 */
		public Builder setSuccess(boolean success) {
			this.success = success;
			return this;
		}

		public SmtpClientStatus getStatus() {
			return status;
		}

		public Builder setStatus(SmtpClientStatus status) {
			Arguments.checkNotNull(status, "status");

			this.status = status;
			return this;
		}

		public Optional<String> getServerResponse() {
			return serverResponse;
		}

		public Builder setServerResponse(Optional<String> serverResponse) {
			Arguments.checkNotNull(serverResponse, "serverResponse");

			this.serverResponse = serverResponse;
			return this;
		}

		public Builder setServerResponse(String serverResponse) {
			return setServerResponse(Optional.of(serverResponse));
		}

		public Optional<Store> getPeerCertificate() {
			return peerCertificate;
		}

		public Builder setPeerCertificate(Optional<Store> peerCertificate) {
			Arguments.checkNotNull(peerCertificate, "peerCertificate");

			this.peerCertificate = peerCertificate;
			return this;
		}

		public Builder setPeerCertificate(Store peerCertificate) {
			return setPeerCertificate(Optional.of(peerCertificate));
		}

		public Optional<String> getPeerCertificateIssuer() {
			return peerCertificateIssuer;
		}

		public Builder setPeerCertificateIssuer(Optional<String> peerCertificateIssuer) {
			Arguments.checkNotNull(peerCertificateIssuer, "peerCertificateIssuer");

			this.peerCertificateIssuer = peerCertificateIssuer;
			return this;
		}

		public Builder setPeerCertificateIssuer(String peerCertificateIssuer) {
			return setPeerCertificateIssuer(Optional.of(peerCertificateIssuer));
		}

		@Override
		public int hashCode() {
			// Hashes a freshly built instance each call, so the value tracks the builder's current
			// fields and is not cached.
			return build().hashCode();
		}

		/**
		 * This equals implementation also considers private data up to the point it is represented in
		 * {@link #hashCode()}().
		 *
		 * @param obj
		 * 		an Object.
		 *
		 * @return true or false.
		 */
		@Override
		public boolean equals(Object obj) {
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
