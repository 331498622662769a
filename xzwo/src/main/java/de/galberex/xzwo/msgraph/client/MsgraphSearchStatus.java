package de.galberex.xzwo.msgraph.client;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.http.HttpStatusCode;
import de.galberex.xzwo.msgraph.MsgraphSearchErrorCode;

/**
 * The result of queries to one of the MSGRAPH search services.
 *
 */
public class MsgraphSearchStatus {

	/**
	 * Restores the MsgraphSearchStatus from a {@link Store}.
	 *
	 * @param store
	 *            the persistent store, must not be {@code null}.
	 * @return a new MsgraphSearchStatus instance.
	 * @throws PbRestorationException
	 *             if the structure of the {@link Store} does not match.
	 * @throws NullPointerException
	 *             if {@code store} is {@code null}.
	 */
	public static MsgraphSearchStatus restore(final Store store) throws PbRestorationException {
		// Fails with PbRestorationException when the store lacks a readable error value; every
		// other field is optional and simply stays empty when absent.
		return MsgraphSearchStatus.Builder.restore(store).build();
	}

	/**
	 * Never null when built through restore or setError; newInstance does not check its argument,
	 * so a null passed there would reach hashCode and equals here.
	 */
	private final MsgraphSearchErrorCode error;

	private final Optional<HttpStatusCode> httpStatus;

	private final Optional<String> responseCode;

	private final Optional<String> responseMessage;

	/**
	 * Lazily cached hash code; 0 means not yet computed, so a status whose real hash is 0 is
	 * recomputed on every call, which is harmless.
	 */
	private int hash;

	private MsgraphSearchStatus(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.error = builder.getError();
		this.httpStatus = builder.getHttpStatus();
		this.responseCode = builder.getResponseCode();
		this.responseMessage = builder.getResponseMessage();
	}

	/**
	 * Returns the error.
	 *
	 * @return an instance of MsgraphSearchErrorCode, never {@code null}.
	 */
	public MsgraphSearchErrorCode getError() {
		return this.error;
	}

	/**
	 * Returns the HTTP status code returned by the MSGRAPH search service.
	 *
	 * @return the HttpStatusCode instance returned by the MSGRAPH
	 *         search service, an empty Optional instance if no value has been
	 *         returned.
	 */
	public Optional<HttpStatusCode> getHttpStatus() {
		return this.httpStatus;
	}

	/**
	 * Returns the response code returned by the MSGRAPH search service.
	 *
	 * @return the response code returned by the MSGRAPH search service, an empty
	 *         Optional instance if no value has been returned.
	 */
	public Optional<String> getResponseCode() {
		return this.responseCode;
	}

	/**
	 * Returns the response message returned by the MSGRAPH search service.
	 *
	 * @return the response message returned by the MSGRAPH search service, an empty
	 *         Optional instance if no value has been returned.
	 */
	public Optional<String> getResponseMessage() {
		return this.responseMessage;
	}

	/**
	 * Stores this instance in a {@link Store}.
	 *
	 * @return a {@link Store} object containing this instance, never {@code null}.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// The error is always written, matching restore, which rejects a store without it.
		storeBuilder.setValue(Values.ERROR.getAddress(), this.error);
		if (this.httpStatus.isPresent()) {
			// Only the integer value is persisted; restore maps it back through
			// HttpStatusCode.fromInt, so a code that fromInt does not recognise is dropped on the
			// round trip.
			storeBuilder.setValueInt(Values.HTTP_STATUS.getAddress(), this.httpStatus.get().intValue());
		}
		if (this.responseCode.isPresent()) {
			storeBuilder.setValue(Values.RESPONSE_CODE.getAddress(), this.responseCode.get());
		}
		if (this.responseMessage.isPresent()) {
			storeBuilder.setValue(Values.RESPONSE_MESSAGE.getAddress(), this.responseMessage.get());
		}
		return storeBuilder.build();
	}

	/**
	 * Creates a new {@link Builder} instance initialised with the values of this
	 * object.
	 *
	 * @return a new {@link Builder} instance, never {@code null}.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The race on this field is benign: every thread computes the same value from final
		// fields, so a lost write only costs a recomputation.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Standard 31-based combination over all four fields; it must cover exactly the fields
			// compared in equals, or equal objects could get different hashes.
			result = prime * result + this.error.hashCode();
			result = prime * result + this.httpStatus.hashCode();
			result = prime * result + this.responseCode.hashCode();
			result = prime * result + this.responseMessage.hashCode();
			this.hash = result;
		}
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MsgraphSearchStatus)) {
			return false;
		}
		final MsgraphSearchStatus other = (MsgraphSearchStatus) obj;
		// Shortcut that compares cached hashes only when both are already computed; a zero on
		// either side means unknown and falls through to the field comparison.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.error.equals(other.error)) {
			return false;
		}
		if (!this.httpStatus.equals(other.httpStatus)) {
			return false;
		}
		if (!this.responseCode.equals(other.responseCode)) {
			return false;
		}
		if (!this.responseMessage.equals(other.responseMessage)) {
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// call store() although it is less efficient - this ensures that
		// all representations of MsgraphSearchStatus look the same.
		return store().toString();
	}

	/**
	 * The builder for the {@link MsgraphSearchStatus} class.
	 *
	 */
	public static final class Builder {

		/**
		 * Creates an empty MsgraphSearchStatus.Builder instance.
		 *
		 * @param error
		 *            the mandatory error id.
		 * @return a new MsgraphSearchStatus.Builder instance.
		 */
		public static Builder newInstance(final MsgraphSearchErrorCode error) {
			// The error is not null-checked here, unlike setError; callers must pass a non-null
			// code.
			return new Builder(error);
		}

		/**
		 * Creates a MsgraphSearchStatus.Builder instance from a {@link MsgraphSearchStatus} object.
		 *
		 * @param source
		 *            the source object, must not be {@code null}.
		 * @return a new MsgraphSearchStatus.Builder instance, never {@code null}.
		 * @throws NullPointerException
		 *             if {@code source} is {@code null}.
		 */
		public static Builder copyOf(final MsgraphSearchStatus source) {
			return new Builder(source);
		}

		/**
		 * Restores a MsgraphSearchStatus.Builder from a store.
		 *
		 * @param store
		 *            the persistent store, must not be {@code null}.
		 * @return a MsgraphSearchStatus.Builder instance, never {@code null}.
		 * @throws NullPointerException
		 *             if {@code store} is {@code null}.
		 * @throws PbRestorationException
		 *             if the necessary keys are missing.
		 */
		public static Builder restore(final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			// fromString receives the Optional read from the store and yields empty both for a
			// missing key and for an unknown name, so either case is reported as a missing error.
			final Optional<MsgraphSearchErrorCode> error = MsgraphSearchErrorCode
					.fromString(store.getValue(Values.ERROR.getAddress()));
			if (!error.isPresent()) {
				throw PbRestorationException.newInstance("Missing error parameter.");
			}
			final Builder builder = Builder.newInstance(error.get());
			// An absent or unmapped status integer leaves the builder's status empty rather than
			// failing the restore.
			final Optional<HttpStatusCode> httpStatusCode = HttpStatusCode
					.fromInt(store.getValueInt(Values.HTTP_STATUS.getAddress()));
			if (httpStatusCode.isPresent()) {
				builder.setHttpStatus(httpStatusCode);
			}
			final Optional<String> responseCode = store.getValue(Values.RESPONSE_CODE.getAddress());
			if (responseCode.isPresent()) {
				builder.setResponseCode(responseCode);
			}
			final Optional<String> responseMessage = store.getValue(Values.RESPONSE_MESSAGE.getAddress());
			if (responseMessage.isPresent()) {
				builder.setResponseMessage(responseMessage);
			}
			return builder;
		}

		private MsgraphSearchErrorCode error;

		private Optional<HttpStatusCode> httpStatus = Optional.empty();

		private Optional<String> responseCode = Optional.empty();

		private Optional<String> responseMessage = Optional.empty();

		private Builder(final MsgraphSearchErrorCode error) {
			this.error = error;
		}

		/**
		 * Sharing the Optional fields is fine because the source's fields are final and are
		 * replaced, never mutated, by the setters.
		 */
		private Builder(final MsgraphSearchStatus source) {
			Arguments.checkNotNull(source, "source");
			this.error = source.error;
			this.httpStatus = source.httpStatus;
			this.responseCode = source.responseCode;
			this.responseMessage = source.responseMessage;
		}

		/**
		 * Returns the error.
		 *
		 * @return the error.
		 */
		public MsgraphSearchErrorCode getError() {
			return this.error;
		}

		/**
		 * Sets the error.
		 * @param error the error, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code error} is {@code null}.
		 */
		public Builder setError(final MsgraphSearchErrorCode error) {
			Arguments.checkNotNull(error, "error");
			this.error = error;
			return this;
		}

		/**
		 * Returns the HTTP status code returned by the MSGRAPH search service.
		 *
		 * @return the HttpStatusCode instance returned by the MSGRAPH
		 *         search service, an empty Optional instance if no value has been
		 *         returned.
		 */
		public Optional<HttpStatusCode> getHttpStatus() {
			return this.httpStatus;
		}

		/**
		 * Sets the HTTP status.
		 *
		 * @param httpStatus the HTTP status instance, not {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code httpStatus} is {@code null}.
		 */
		public Builder setHttpStatus(final Optional<HttpStatusCode> httpStatus) {
			Arguments.checkNotNull(httpStatus, "httpStatus");
			this.httpStatus = httpStatus;
			return this;
		}

		/**
		 * Sets the HTTP status.
		 *
		 * @param httpStatus the HTTP status instance, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code httpStatus} is {@code null}.
		 */
		public Builder setHttpStatus(final HttpStatusCode httpStatus) {
			return setHttpStatus(Optional.of(httpStatus));
		}

		/**
		 * Returns the response code returned by the MSGRAPH search service.
		 *
		 * @return the response code returned by the MSGRAPH search service, an empty
		 *         Optional instance if no value has been returned.
		 */
		public Optional<String> getResponseCode() {
			return this.responseCode;
		}

		/**
		 * Sets the response code.
		 * @param responseCode the response code, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code responseCode} is {@code null}.
		 */
		public Builder setResponseCode(final Optional<String> responseCode) {
			Arguments.checkNotNull(responseCode, "responseCode");
			this.responseCode = responseCode;
			return this;
		}

		/**
		 * Sets the response code.
		 *
		 * @param responseCode the response code, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code responseCode} is {@code null}.
		 */
		public Builder setResponseCode(final String responseCode) {
			return setResponseCode(Optional.of(responseCode));
		}

		/**
		 * Returns the response message returned by the MSGRAPH search service.
		 *
		 * @return the response message returned by the MSGRAPH search service, an empty
		 *         Optional instance if no value has been returned.
		 */
		public Optional<String> getResponseMessage() {
			return this.responseMessage;
		}

		/**
		 * Sets the response message.
		 * @param responseMessage the response message, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code responseMessage} is {@code null}.
		 */
		public Builder setResponseMessage(final Optional<String> responseMessage) {
			Arguments.checkNotNull(responseMessage, "responseMessage");
			this.responseMessage = responseMessage;
			return this;
		}

		/**
		 * Sets the response message.
		 *
		 * @param responseMessage the response message, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code responseMessage} is {@code null}.
		 */
		public Builder setResponseMessage(final String responseMessage) {
			return setResponseMessage(Optional.of(responseMessage));
		}

		/**
		 * Builds a new MsgraphSearchStatus instance from the data in this Builder.
		 *
		 * @return a new MsgraphSearchStatus instance, never {@code null}.
		 */
		public MsgraphSearchStatus build() {
			return new MsgraphSearchStatus(this);
		}

		/**
		 * Builds a new MsgraphSearchStatus instance from this Builder and stores it
		 * into a {@link Store} object.
		 *
		 * @return a new MsgraphSearchStatus stored into an {@link Store} instance, never {@code null}.
		 */
		public Store store() {
			return build().store();
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Builds a throwaway instance, so the hash follows the current builder state and is
			// never cached; a builder used as a map key must not be modified.
			return build().hashCode();
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder) obj;
			// Two builders are equal when they would build equal statuses.
			return build().equals(other.build());
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return build().toString();
		}

	}

	/**
	 * The field addresses used to store the values.
	 *
	 */
	private static enum Values implements StoreField {
		/**
		 * The StoreAddress used to store the error.
		 */
		ERROR("error"),
		/**
		 * The StoreAddress used to store the status code value.
		 */
		HTTP_STATUS("httpStatus"),
		/**
		 * The StoreAddress used to store the response code.
		 */
		RESPONSE_CODE("responseCode"),
		/**
		 * The StoreAddress used to store the response message.
		 */
		RESPONSE_MESSAGE("responseMessage");

		/**
		 * The keys here form the persisted format; renaming one makes previously stored data
		 * unreadable for that field.
		 */
		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * Returns the StoreAddress of this instance.
		 * @return a StoreAddress instance, never {@code null}.
		 */
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
