/*
 * Holds an immutable outcome record made of a required result code plus an optional description,
 * HTTP request state, HTTP status code, SMTP status and SMTP server response. Values are gathered
 * in the nested Builder and fixed by build(). store() flattens them into a Store under the keys
 * defined by Values, and restore() reads such a Store back through the same keys. newBuilder()
 * turns an instance back into a Builder for changes. Equality and hashing cover all six fields,
 * and the hash is computed on first use and then cached.
 */
package de.galberex.xzwo.ev;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.http.HttpStatusCode;
import de.galberex.xzwo.http.client.HttpClientRequestInState;
import de.galberex.xzwo.smtp.SmtpClientStatus;

public class EvResult {

	/**
	 * Gives each field the fixed Store key that both store() and Builder.restore() use. Changing a
	 * key string stops restore() from finding values that were stored under the old key.
	 */
	private enum Values implements StoreField {
		RESULT_CODE("resultCode"),
		DESCRIPTION("description"),
		HTTP_IN_STATE("httpInState"),
		HTTP_STATUS_CODE("httpStatusCode"),
		SMTP_STATUS("smtpStatus"),
		SMTP_SERVER_RESPONSE("smtpServerResponse");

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
	 * Mutable staging area for an EvResult. Every setter rejects null and returns this for
	 * chaining. Each plain-value overload wraps its argument in a present Optional, so a field can
	 * be cleared only through the Optional overload with an empty value.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final EvResult source) {
			return new Builder(source);
		}

		/**
		 * Starts from the newInstance() defaults and overwrites a field only when its key is
		 * present and parses. A missing or unrecognised result code therefore leaves
		 * BACKEND_ERROR, and the other fields stay empty.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Optional<EvResultCode> resultCode = EvResultCode.fromString(store.getValue(Values.RESULT_CODE.getAddress()));
			if (resultCode.isPresent()) {
				builder.setResultCode(resultCode.get());
			}
			final Optional<String> description = store.getValue(Values.DESCRIPTION.getAddress());
			if (description.isPresent()) {
				builder.setDescription(description);
			}
			final Optional<HttpClientRequestInState> httpInState = HttpClientRequestInState.fromString(store.getValue(Values.HTTP_IN_STATE.getAddress()));
			if (httpInState.isPresent()) {
				builder.setHttpInState(httpInState);
			}
			// store() writes the status code as an int, so it is read back with getValueInt and
			// mapped through HttpStatusCode.fromInt.
			final Optional<HttpStatusCode> httpStatusCode = HttpStatusCode.fromInt(store.getValueInt(Values.HTTP_STATUS_CODE.getAddress()));
			if (httpStatusCode.isPresent()) {
				builder.setHttpStatusCode(httpStatusCode);
			}
			final Optional<SmtpClientStatus> smtpStatus = SmtpClientStatus.fromString(store.getValue(Values.SMTP_STATUS.getAddress()));
			if (smtpStatus.isPresent()) {
				builder.setSmtpStatus(smtpStatus.get());
			}
			final Optional<String> smtpServerResponse = store.getValue(Values.SMTP_SERVER_RESPONSE.getAddress());
			if (smtpServerResponse.isPresent()) {
				builder.setSmtpServerResponse(smtpServerResponse);
			}
			return builder;
		}

		/**
		 * resultCode is never null, and the Optional fields are never null either; an empty
		 * Optional marks an absent value.
		 */
		private EvResultCode resultCode;
		private Optional<String> description;
		private Optional<HttpClientRequestInState> httpInState;
		private Optional<HttpStatusCode> httpStatusCode;
		private Optional<SmtpClientStatus> smtpStatus;
		private Optional<String> smtpServerResponse;

		/**
		 * Defaults to BACKEND_ERROR, so a builder that is never filled in yields a failure code
		 * rather than SUCCESS.
		 */
		private Builder() {
			resultCode = EvResultCode.BACKEND_ERROR;
			description = Optional.empty();
			httpInState = Optional.empty();
			httpStatusCode = Optional.empty();
			smtpStatus = Optional.empty();
			smtpServerResponse = Optional.empty();
		}

		/**
		 * Copies each field reference of source. Later setters replace the builder's own fields
		 * and leave source unchanged.
		 */
		private Builder(final EvResult source) {
			Arguments.checkNotNull(source, "source");
			resultCode = source.resultCode;
			description = source.description;
			httpInState = source.httpInState;
			httpStatusCode = source.httpStatusCode;
			smtpStatus = source.smtpStatus;
			smtpServerResponse = source.smtpServerResponse;
		}

		/**
		 * Each call creates a new instance, so the builder stays usable and later changes do not
		 * affect results already built.
		 */
		public EvResult build() {
			return new EvResult(this);
		}

		public Store store() {
			return build().store();
		}

		public EvResultCode getResultCode() {
			return resultCode;
		}

		public Builder setResultCode(final EvResultCode resultCode) {
			Arguments.checkNotNull(resultCode, "resultCode");
			this.resultCode = resultCode;
			return this;
		}

		public Optional<String> getDescription() {
			return description;
		}

		public Builder setDescription(final Optional<String> description) {
			Arguments.checkNotNull(description, "description");
			this.description = description;
			return this;
		}

		public Builder setDescription(final String description) {
			return setDescription(Optional.of(description));
		}

		public Optional<HttpClientRequestInState> getHttpInState() {
			return httpInState;
		}

		public Builder setHttpInState(final Optional<HttpClientRequestInState> httpInState) {
			Arguments.checkNotNull(httpInState, "httpInState");
			this.httpInState = httpInState;
			return this;
		}

		public Builder setHttpInState(final HttpClientRequestInState httpInState) {
			return setHttpInState(Optional.of(httpInState));
		}

		public Optional<HttpStatusCode> getHttpStatusCode() {
			return httpStatusCode;
		}

		public Builder setHttpStatusCode(final Optional<HttpStatusCode> httpStatusCode) {
			Arguments.checkNotNull(httpStatusCode, "httpStatusCode");
			this.httpStatusCode = httpStatusCode;
			return this;
		}

		public Builder setHttpStatusCode(final HttpStatusCode httpStatusCode) {
			return setHttpStatusCode(Optional.of(httpStatusCode));
		}

		public Optional<SmtpClientStatus> getSmtpStatus() {
			return smtpStatus;
		}

		public Builder setSmtpStatus(final Optional<SmtpClientStatus> smtpStatus) {
			Arguments.checkNotNull(smtpStatus, "smtpStatus");
			this.smtpStatus = smtpStatus;
			return this;
		}

		public Builder setSmtpStatus(final SmtpClientStatus smtpStatus) {
			return setSmtpStatus(Optional.of(smtpStatus));
		}

		public Optional<String> getSmtpServerResponse() {
			return smtpServerResponse;
		}

		public Builder setSmtpServerResponse(final Optional<String> smtpServerResponse) {
			Arguments.checkNotNull(smtpServerResponse, "smtpServerResponse");
			this.smtpServerResponse = smtpServerResponse;
			return this;
		}

		public Builder setSmtpServerResponse(final String smtpServerResponse) {
			return setSmtpServerResponse(Optional.of(smtpServerResponse));
		}

		/**
		 * hashCode, equals and toString each build a fresh EvResult and delegate to it, so two
		 * builders are equal exactly when they would build equal results. Because the builder is
		 * mutable, its hash changes with its fields, which matters if a builder sits in a
		 * hash-based collection.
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
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Shared instance that carries only the BACKEND_ERROR code, with all optional fields empty.
	 */
	private static final EvResult DEFAULT_INSTANCE = new EvResult(Builder.newInstance());

	public static EvResult getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static EvResult restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final EvResultCode resultCode;
	private final Optional<String> description;
	private final Optional<HttpClientRequestInState> httpInState;
	private final Optional<HttpStatusCode> httpStatusCode;
	private final Optional<SmtpClientStatus> smtpStatus;
	private final Optional<String> smtpServerResponse;
	/**
	 * Cached hash, where 0 means not yet computed. A result whose real hash is 0 is recomputed on
	 * every call. Concurrent first calls may each compute the hash, but they write the same value
	 * because the fields are final.
	 */
	private int hash;

	private EvResult(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		resultCode = builder.resultCode;
		description = builder.description;
		httpInState = builder.httpInState;
		httpStatusCode = builder.httpStatusCode;
		smtpStatus = builder.smtpStatus;
		smtpServerResponse = builder.smtpServerResponse;
	}

	/**
	 * Always writes the result code, and writes each optional field only when present. An empty
	 * field therefore leaves no key, and restore() reads it back as empty. The HTTP status code is
	 * stored as its intValue().
	 */
	public Store store() {
		final de.galberex.base.Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.RESULT_CODE.getAddress(), resultCode);
		if (description.isPresent()) {
			storeBuilder.setValue(Values.DESCRIPTION.getAddress(), description.get());
		}
		if (httpInState.isPresent()) {
			storeBuilder.setValue(Values.HTTP_IN_STATE.getAddress(), httpInState.get());
		}
		if (httpStatusCode.isPresent()) {
			storeBuilder.setValueInt(Values.HTTP_STATUS_CODE.getAddress(), httpStatusCode.get().intValue());
		}
		if (smtpStatus.isPresent()) {
			storeBuilder.setValue(Values.SMTP_STATUS.getAddress(), smtpStatus.get());
		}
		if (smtpServerResponse.isPresent()) {
			storeBuilder.setValue(Values.SMTP_SERVER_RESPONSE.getAddress(), smtpServerResponse.get());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public EvResultCode getResultCode() {
		return resultCode;
	}

	public Optional<String> getDescription() {
		return description;
	}

	public Optional<HttpClientRequestInState> getHttpInState() {
		return httpInState;
	}

	public Optional<HttpStatusCode> getHttpStatusCode() {
		return httpStatusCode;
	}

	public Optional<SmtpClientStatus> getSmtpStatus() {
		return smtpStatus;
	}

	public Optional<String> getSmtpServerResponse() {
		return smtpServerResponse;
	}

	@Override
	public int hashCode() {
		// Starting from 1, each field's hash h in declaration order updates result to 31 * result
		// + h.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + resultCode.hashCode();
			result = prime * result + description.hashCode();
			result = prime * result + httpInState.hashCode();
			result = prime * result + httpStatusCode.hashCode();
			result = prime * result + smtpStatus.hashCode();
			result = prime * result + smtpServerResponse.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EvResult)) {
			return false;
		}
		final EvResult other = (EvResult)obj;
		// Returns early only when both hashes are already cached and differ. A cached 0 on either
		// side skips this test and falls through to the field checks.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}
		if (!resultCode.equals(other.resultCode)) {
			return false;
		}
		if (!description.equals(other.description)) {
			return false;
		}
		if (!httpInState.equals(other.httpInState)) {
			return false;
		}
		if (!httpStatusCode.equals(other.httpStatusCode)) {
			return false;
		}
		if (!smtpStatus.equals(other.smtpStatus)) {
			return false;
		}
		if (!smtpServerResponse.equals(other.smtpServerResponse)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Builds a full Store on each call and returns its text form.
		return store().toString();
	}
}
