/*
 * Holds the settings for one SMTP attachment as an immutable value made through the nested
 * Builder, and converts it to and from a Store keyed by the addresses in the private Stores and
 * Values enums. Optional fields are written only when present. The encoding, transfer encoding and
 * content type can be default, and are written only when non-default unless store is asked to
 * include defaults, in which case the static defaults fill in. Builder.restore reads the same keys
 * back into a Builder, which then builds. The hash code is computed lazily and cached, and equals
 * uses the cached values for an early reject.
 */
package de.galberex.xzwo.smtp.message;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbCharset;

public class SmtpAttachmentOptions {
	/**
	 * Charset substituted by store, through orDefault or directly, when the encoding is empty or
	 * default and includeDefaults is true.
	 */
	private final static PbCharset DEFAULT_ENCODING = PbCharset.ISO_8859_1;

	public static PbCharset getDefaultEncoding() {
		return DEFAULT_ENCODING;
	}

	/**
	 * Transfer encoding that store writes in place of a default transferEncoding, but only when
	 * includeDefaults is true.
	 */
	private final static SmtpTransferEncodingType DEFAULT_TRANSFER_ENCODING_TYPE = SmtpTransferEncodingType.BASE64;

	public static SmtpTransferEncodingType getDefaultTransferEncodingType() {
		return DEFAULT_TRANSFER_ENCODING_TYPE;
	}

	/**
	 * Content type that stands in for a default contentType whenever store writes it, through
	 * orDefault.
	 */
	private final static SmtpContentType DEFAULT_CONTENT_TYPE = SmtpContentType.APPLICATION_OCTET_STREAM;

	public static SmtpContentType getDefaultContentType() {
		return DEFAULT_CONTENT_TYPE;
	}

	/**
	 * Shared instance built from a fresh Builder, so every Optional field is empty and both
	 * Defaultable fields are default. The builder's initial values do not read the constants
	 * above, so the order of these static initializers does not matter.
	 */
	private final static SmtpAttachmentOptions DEFAULT_INSTANCE = new SmtpAttachmentOptions(
			Builder.newInstance());

	public static SmtpAttachmentOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Fields missing from the store keep the builder's empty or default values; any
	 * PbRestorationException from Builder.restore passes through.
	 */
	public static SmtpAttachmentOptions restore(final Store store)
			throws PbRestorationException {
		return Builder.restore(store).build();
	}

	private final Optional<String> fileName;
	private final Optional<Buffer> bufferBase64;
	private final Optional<String> contentFileName;
	/**
	 * Absence has two levels: the Optional may be empty, or it may hold a Defaultable that is
	 * itself default. With includeDefaults false, store writes neither case; with true, both are
	 * written as the default charset.
	 */
	private final Optional<Defaultable<PbCharset>> encoding;
	/**
	 * Never empty in the Optional sense; a Builder starts it at Defaultable.getDefault(), and the
	 * setter rejects null.
	 */
	private final Defaultable<SmtpTransferEncodingType> transferEncoding;
	private final Defaultable<SmtpContentType> contentType;
	private final Optional<String> contentSubType;
	private final Optional<String> xTokenContentType;

	/**
	 * Copies the builder's current references; the builder's setters replace references rather
	 * than change them, so later builder calls do not reach this instance.
	 */
	private SmtpAttachmentOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		fileName = builder.fileName;
		bufferBase64 = builder.bufferBase64;
		contentFileName = builder.contentFileName;
		encoding = builder.encoding;
		transferEncoding = builder.transferEncoding;
		contentType = builder.contentType;
		contentSubType = builder.contentSubType;
		xTokenContentType = builder.xTokenContentType;
	}

	/**
	 * Builds a fresh Store with one entry per field that has something to say: Optional fields
	 * only when present, the buffer as a sub-store from its own store(), and the three
	 * default-capable fields only when non-default unless includeDefaults is set. Example: a
	 * default-built instance gives an empty store with false, and with true gives exactly three
	 * entries, encoding, transferEncoding and contentType, holding the three static defaults.
	 */
	public Store store(boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (fileName.isPresent())
			storeBuilder.setValue(Values.FILENAME.getAddress(), fileName.get());

		if (bufferBase64.isPresent())
			storeBuilder.setStore(Stores.BUFFER_BASE_64.getAddress(),
					bufferBase64.get().store());

		if (contentFileName.isPresent())
			storeBuilder.setValue(Values.CONTENT_FILENAME.getAddress(),
					contentFileName.get());

		// With includeDefaults true, an empty encoding is written as the default encoding.
		if ((encoding.isPresent() || includeDefaults))
			if (includeDefaults || !encoding.get().isDefault())
				storeBuilder.setValue(Values.ENCODING.getAddress(), encoding
						.isPresent() ? encoding.get().orDefault(getDefaultEncoding())
						: getDefaultEncoding());

		// Example: a transferEncoding still at its default gives no entry with includeDefaults
		// false and BASE64 through orDefault with true; a non-default value is written in both
		// cases.
		if (!transferEncoding.isDefault() || includeDefaults)
			storeBuilder.setValue(Values.TRANSFER_ENCODING.getAddress(),
					transferEncoding.orDefault(getDefaultTransferEncodingType()));

		// Same rule as the transfer encoding, with the octet-stream constant as the substitute.
		if (!contentType.isDefault() || includeDefaults)
			storeBuilder.setValue(Values.CONTENT_TYPE.getAddress(),
					contentType.orDefault(getDefaultContentType()));

		// The two string refinements of the content type have no default and are written only when
		// present, whatever includeDefaults says.
		if (contentSubType.isPresent())
			storeBuilder.setValue(Values.OPTIONAL_CONTENT_SUBTYPE.getAddress(),
					contentSubType.get());

		if (xTokenContentType.isPresent())
			storeBuilder.setValue(Values.OPTIONAL_XTOKEN_CONTENT_TYPE
					.getAddress(), xTokenContentType.get());

		return storeBuilder.build();
	}

	/**
	 * Starts a Builder holding this instance's values, for making a changed copy without touching
	 * this one.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public Optional<String> getFileName() {
		return fileName;
	}

	public Optional<Buffer> getBufferBase64() {
		return bufferBase64;
	}

	public Optional<String> getContentFileName() {
		return contentFileName;
	}

	public Optional<Defaultable<PbCharset>> getEncoding() {
		return encoding;
	}

	public Defaultable<SmtpTransferEncodingType> getTransferEncoding() {
		return transferEncoding;
	}

	public Defaultable<SmtpContentType> getContentType() {
		return contentType;
	}

	public Optional<String> getContentSubType() {
		return contentSubType;
	}

	public Optional<String> getxTokenContentType() {
		return xTokenContentType;
	}

	@Override
	public int hashCode() {
		// hash is both the cache and its flag: zero means not yet computed, so an instance whose
		// combined value really is zero recomputes it on every call. All eight inputs are final
		// fields, so once stored the value is not recomputed.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + fileName.hashCode();
			result = prime * result + bufferBase64.hashCode();
			result = prime * result + contentFileName.hashCode();
			result = prime * result + encoding.hashCode();
			result = prime * result + transferEncoding.hashCode();
			result = prime * result + contentType.hashCode();
			result = prime * result + contentSubType.hashCode();
			result = prime * result + xTokenContentType.hashCode();
			hash = result;
		}
		return result;
	}

	/**
	 * Written only by hashCode and left out of equality; it starts at zero, meaning not computed.
	 */
	private int hash = 0;

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SmtpAttachmentOptions))
			return false;
		final SmtpAttachmentOptions other = (SmtpAttachmentOptions) obj;
		// Two cached, different hashes prove inequality without comparing fields; if either side
		// has not computed its hash yet, the check is skipped rather than forcing the computation.
		if ((hash != 0) && (other.hash != 0))
			if (hash != other.hash)
				return false;
		// Fields are compared in the order hashCode combines them, and all eight take part, so two
		// instances are equal exactly when every field's equals succeeds.
		if (!fileName.equals(other.fileName))
			return false;
		if (!bufferBase64.equals(other.bufferBase64))
			return false;
		if (!contentFileName.equals(other.contentFileName))
			return false;
		if (!encoding.equals(other.encoding))
			return false;
		if (!transferEncoding.equals(other.transferEncoding))
			return false;
		if (!contentType.equals(other.contentType))
			return false;
		if (!contentSubType.equals(other.contentSubType))
			return false;
		if (!xTokenContentType.equals(other.xTokenContentType))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Shows only present and non-default entries, since it uses store(false).
		return store(false).toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SmtpAttachmentOptions source) {
			return new Builder(source);
		}

		/**
		 * Reads each key that store writes; an absent key leaves the field at its initial value,
		 * so a store written with includeDefaults false gives back default fields as defaults. The
		 * buffer sub-store goes through Buffer.restore, and the three enum-typed fields are parsed
		 * by their fromString methods, which are handed the Optional lookup directly.
		 */
		public static Builder restore(final Store store)
				throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			Optional<String> fileName = store.getValue(Values.FILENAME
					.getAddress());
			if (fileName.isPresent())
				builder.setFileName(fileName);
			Optional<Store> bufferBase64 = store.getStore(Stores.BUFFER_BASE_64
					.getAddress());
			if (bufferBase64.isPresent())
				builder.setBufferBase64(Buffer.restore(bufferBase64.get()));
			Optional<String> contentFileName = store
					.getValue(Values.CONTENT_FILENAME.getAddress());
			if (contentFileName.isPresent())
				builder.setContentFileName(contentFileName);
			// Only a parse that yields a charset is applied, and it is wrapped as an explicit
			// Defaultable through setEncoding(PbCharset).
			Optional<PbCharset> encoding = PbCharset.fromString(store
					.getValue(Values.ENCODING.getAddress()));
			if (encoding.isPresent())
				builder.setEncoding(encoding.get());
			Optional<SmtpTransferEncodingType> transferEncoding = SmtpTransferEncodingType
					.fromString(store.getValue(Values.TRANSFER_ENCODING
							.getAddress()));
			if (transferEncoding.isPresent())
				builder.setTransferEncoding(transferEncoding.get());
			Optional<SmtpContentType> contentType = SmtpContentType
					.fromString(store.getValue(Values.CONTENT_TYPE
							.getAddress()));
			if (contentType.isPresent())
				builder.setContentType(contentType.get());
			Optional<String> contentSubType = store
					.getValue(Values.OPTIONAL_CONTENT_SUBTYPE.getAddress());
			if (contentSubType.isPresent())
				builder.setContentSubType(contentSubType);
			Optional<String> xTokenContentType = store
					.getValue(Values.OPTIONAL_XTOKEN_CONTENT_TYPE.getAddress());
			if (xTokenContentType.isPresent())
				builder.setxTokenContentType(xTokenContentType);
			return builder;
		}

		/**
		 * These initial values give the same field values as the shared default instance: every
		 * Optional empty and both Defaultable fields default.
		 */
		private Optional<String> fileName = Optional.empty();
		private Optional<Buffer> bufferBase64 = Optional.empty();
		private Optional<String> contentFileName = Optional.empty();
		private Optional<Defaultable<PbCharset>> encoding = Optional.empty();
		private Defaultable<SmtpTransferEncodingType> transferEncoding = Defaultable
				.getDefault();
		private Defaultable<SmtpContentType> contentType = Defaultable
				.getDefault();
		private Optional<String> contentSubType = Optional.empty();
		private Optional<String> xTokenContentType = Optional.empty();

		private Builder() {
		}

		/**
		 * Shares the source's field references; setters replace them instead of changing them, so
		 * the source stays as it was.
		 */
		private Builder(final SmtpAttachmentOptions source) {
			Arguments.checkNotNull(source, "source");
			fileName = source.fileName;
			bufferBase64 = source.bufferBase64;
			contentFileName = source.contentFileName;
			encoding = source.encoding;
			transferEncoding = source.transferEncoding;
			contentType = source.contentType;
			contentSubType = source.contentSubType;
			xTokenContentType = source.xTokenContentType;
		}

		/**
		 * Each call yields a new instance with the current settings, and the builder stays usable
		 * afterwards.
		 */
		public SmtpAttachmentOptions build() {
			return new SmtpAttachmentOptions(this);
		}

		/**
		 * Builds a snapshot and stores it, with the same includeDefaults rule as the instance
		 * method.
		 */
		public Store store(boolean includeDefautls) {
			return build().store(includeDefautls);
		}

		public Optional<String> getFileName() {
			return fileName;
		}

		/**
		 * The Optional overloads reject null but accept an empty Optional, which clears the field;
		 * the plain overloads wrap their argument with Optional.of and delegate here.
		 */
		public Builder setFileName(final Optional<String> fileName) {
			Arguments.checkNotNull(fileName, "fileName");
			this.fileName = fileName;
			return this;
		}

		public Builder setFileName(final String fileName) {
			return setFileName(Optional.of(fileName));
		}

		public Optional<Buffer> getBufferBase64() {
			return bufferBase64;
		}

		public Builder setBufferBase64(final Optional<Buffer> bufferBase64) {
			Arguments.checkNotNull(bufferBase64, "bufferBase64");
			this.bufferBase64 = bufferBase64;
			return this;
		}

		public Builder setBufferBase64(final Buffer bufferBase64) {
			return setBufferBase64(Optional.of(bufferBase64));
		}

		public Optional<String> getContentFileName() {
			return contentFileName;
		}

		public Builder setContentFileName(
				final Optional<String> contentFileName) {
			Arguments.checkNotNull(contentFileName, "contentFileName");
			this.contentFileName = contentFileName;
			return this;
		}

		public Builder setContentFileName(final String contentFileName) {
			return setContentFileName(Optional.of(contentFileName));
		}

		public Optional<Defaultable<PbCharset>> getEncoding() {
			return encoding;
		}

		public Builder setEncoding(
				final Optional<Defaultable<PbCharset>> encoding) {
			Arguments.checkNotNull(encoding, "encoding");
			this.encoding = encoding;
			return this;
		}

		public Builder setEncoding(final Defaultable<PbCharset> encoding) {
			return setEncoding(Optional.of(encoding));
		}

		/**
		 * The overloads layer up: a bare charset becomes Defaultable.of, then Optional.of, before
		 * the null check in the Optional overload.
		 */
		public Builder setEncoding(final PbCharset encoding) {
			return setEncoding(Defaultable.of(encoding));
		}

		public Defaultable<SmtpTransferEncodingType> getTransferEncoding() {
			return transferEncoding;
		}

		/**
		 * There is no Optional layer here, so the field returns to default only when a default
		 * Defaultable is passed.
		 */
		public Builder setTransferEncoding(
				final Defaultable<SmtpTransferEncodingType> transferEncoding) {
			Arguments.checkNotNull(transferEncoding, "transferEncoding");
			this.transferEncoding = transferEncoding;
			return this;
		}

		public Builder setTransferEncoding(
				final SmtpTransferEncodingType transferEncoding) {
			return setTransferEncoding(Defaultable.of(transferEncoding));
		}

		public Defaultable<SmtpContentType> getContentType() {
			return contentType;
		}

		public Builder setContentType(
				final Defaultable<SmtpContentType> contentType) {
			Arguments.checkNotNull(contentType, "contentType");
			this.contentType = contentType;
			return this;
		}

		public Builder setContentType(final SmtpContentType contentType) {
			return setContentType(Defaultable.of(contentType));
		}

		public Optional<String> getContentSubType() {
			return contentSubType;
		}

		public Builder setContentSubType(final Optional<String> contentSubType) {
			Arguments.checkNotNull(contentSubType, "contentSubType");
			this.contentSubType = contentSubType;
			return this;
		}

		public Builder setContentSubType(final String contentSubType) {
			return setContentSubType(Optional.of(contentSubType));
		}

		public Optional<String> getxTokenContentType() {
			return xTokenContentType;
		}

		public Builder setxTokenContentType(
				final Optional<String> xTokenContentType) {
			Arguments.checkNotNull(xTokenContentType, "xTokenContentType");
			this.xTokenContentType = xTokenContentType;
			return this;
		}

		public Builder setxTokenContentType(final String xTokenContentType) {
			return setxTokenContentType(Optional.of(xTokenContentType));
		}

		@Override
		public int hashCode() {
			// Builds a snapshot on each call, so the value follows the current settings and
			// changes after a setter runs; a builder changed while held in a hash-based collection
			// can no longer be found there.
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Builder))
				return false;
			final Builder other = (Builder) obj;
			// Two builders are equal when the instances they would build are equal; a builder is
			// never equal to a built SmtpAttachmentOptions.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	private enum Stores implements StoreField {
		BUFFER_BASE_64("bufferBase64");

		private final StoreAddress address;

		/**
		 * The address string is the key that both store and Builder.restore use for the buffer
		 * sub-store; renaming it makes restore miss entries written under the old key.
		 */
		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private enum Values implements StoreField {
		FILENAME("filename"), CONTENT_FILENAME("contentFilename"), ENCODING(
				"encoding"), TRANSFER_ENCODING("transferEncoding"), CONTENT_TYPE(
				"contentType"), OPTIONAL_CONTENT_SUBTYPE("optionalContentSubType"), OPTIONAL_XTOKEN_CONTENT_TYPE(
				"optionalXTokenContentType");

		private final StoreAddress address;

		/**
		 * Same key role as in Stores, for the plain values; each constant is used by both store
		 * and Builder.restore, so the two stay in step only while the strings are unchanged.
		 */
		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

}
