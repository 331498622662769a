/*
 * Holds the settings for one SMTP client probe run: optional network, stack and X.509 options, the
 * SMTP client options, whether to read the peer certificate, a time limit in seconds and the
 * message to send. Instances are made only through the nested Builder, which starts from defaults,
 * from a copy of an instance or from a Store restored by key. store() writes the settings back to
 * a Store under the same keys that Builder.restore reads, so the two must be kept in step. The
 * hash is cached lazily and used as a shortcut in equals.
 */
package de.galberex.xzwo.smtp.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.smtp.client.SmtpClientOptions;
import de.galberex.xzwo.smtp.message.SmtpMessageOptions;

/**
 * @implNote this is an immutable class
 */
public class SmtpClientProbeOptions {
	/**
	 * Subject line offered as the default for the probe message; only exposed through
	 * getProbeSubjectDefault, not applied to the message field here.
	 */
	private static final String DEFAULT_PROBE_SUBJECT = "SMTP client probe success";
	/**
	 * HTML body offered as the default probe message text; the pieces are concatenated with no
	 * line breaks, only the tab characters inside the literals.
	 */
	private static final String DEFAULT_PROBE_BODY =
			"<!DOCTYPE html>" +
					"<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">" +
					"\t<head>" +
					"\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
					"\t</head>" +
					"\t<body>" +
					"\t\tHello,<br/>" +
					"\t\tif you received this message your SMTP client is correctly configured!" +
					"\t</body>" +
					"</html>";
	/**
	 * Built from an empty builder, so it carries the builder's field defaults: all optionals
	 * empty, default client and message options, and the time limit left at the Defaultable
	 * default.
	 */
	private static final SmtpClientProbeOptions DEFAULT_INSTANCE = new SmtpClientProbeOptions(Builder.newInstance());
	/**
	 * Value substituted for maxDurationSeconds when it is still at its default, both in store()
	 * and for callers of getMaxDurationSecondsDefault.
	 */
	private static final Count DEFAULT_MAX_DURATION_SECONDS = Count.valueOf(10);
	private final Optional<InOptions> inOptions;
	private final Optional<InsStackOptions> insStackOptions;
	private final Optional<CryX509StackOptions> cryX509StackOptions;
	private final SmtpClientOptions smtpClientOptions;
	private final Optional<Boolean> readPeerCertificate;
	/**
	 * Keeps "not set" apart from an explicit value, so store() can drop the entry when
	 * includeDefaults is false while callers still resolve it to 10 through orDefault.
	 */
	private final Defaultable<Count> maxDurationSeconds;
	private final SmtpMessageOptions message;
	/**
	 * Lazily computed hashCode; 0 means "not computed yet", so a hash that really works out to 0
	 * is recomputed on every call.
	 */
	private int hash;

	public static Count getMaxDurationSecondsDefault() {
		return DEFAULT_MAX_DURATION_SECONDS;
	}

	public static final String getProbeSubjectDefault() {
		return DEFAULT_PROBE_SUBJECT;
	}

	public static final String getProbeBodyDefault() {
		return DEFAULT_PROBE_BODY;
	}

	public static SmtpClientProbeOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Missing keys in the store keep the builder defaults rather than failing.
	 */
	public static SmtpClientProbeOptions restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Copies the builder's references as they stand, so later setter calls on the builder do not
	 * affect this instance.
	 */
	private SmtpClientProbeOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		inOptions = builder.inOptions;
		insStackOptions = builder.insStackOptions;
		cryX509StackOptions = builder.cryX509StackOptions;
		smtpClientOptions = builder.smtpClientOptions;
		readPeerCertificate = builder.readPeerCertificate;
		maxDurationSeconds = builder.maxDurationSeconds;
		message = builder.message;
	}

	/**
	 * Writes each setting under its key from Values or Stores; includeDefaults and
	 * includePrivateData are passed down to the nested options that take them, and the variant
	 * argument is not read here.
	 */
	@SuppressWarnings("UnusedReturnValue")
	public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Absent optionals write no entry at all, which Builder.restore reads back as empty.
		if (inOptions.isPresent()) {
			storeBuilder.setStore(Stores.IN_OPTIONS.getAddress(), inOptions.get().store(includeDefaults));
		}
		if (insStackOptions.isPresent()) {
			storeBuilder
					.setStore(Stores.INS_STACK_OPTIONS.getAddress(),
							insStackOptions.get().store(includeDefaults));
		}
		if (cryX509StackOptions.isPresent()) {
			storeBuilder
					.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(),
							cryX509StackOptions.get().store(includeDefaults, includePrivateData));
		}
		// The client options and the message are always written, because they are never optional.
		storeBuilder.setStore(Stores.SMTP_CLIENT_OPTIONS.getAddress(),
				smtpClientOptions.store(includeDefaults, includePrivateData));
		if (readPeerCertificate.isPresent()) {
			storeBuilder.setValueBool(Values.READ_PEER_CERTIFICATE.getAddress(), readPeerCertificate.get());
		}
		// Worked cases: left at default with includeDefaults false writes nothing; left at default
		// with includeDefaults true writes 10; set to 30 writes 30 in both cases.
		if (!maxDurationSeconds.isDefault() || includeDefaults) {
			storeBuilder
					.setValue(Values.MAX_DURATION_SECONDS.getAddress(),
							maxDurationSeconds.orDefault(getMaxDurationSecondsDefault()));
		}
		storeBuilder.setStore(Stores.MESSAGE.getAddress(), message.store(includeDefaults, includePrivateData));

		return storeBuilder.build();
	}

	@SuppressWarnings("unused")
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public Optional<InOptions> getInOptions() {
		return inOptions;
	}

	public Optional<InsStackOptions> getInsStackOptions() {
		return insStackOptions;
	}

	public SmtpClientOptions getSmtpClientOptions() {
		return smtpClientOptions;
	}

	public Optional<Boolean> getReadPeerCertificate() {
		return readPeerCertificate;
	}

	public Defaultable<Count> getMaxDurationSeconds() {
		return maxDurationSeconds;
	}

	public SmtpMessageOptions getMessage() {
		return message;
	}

	@Override
	public int hashCode() {
		// Reads the cached field once into a local, then fills the cache only after the full value
		// has been computed.
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + inOptions.hashCode();
			result = prime * result + insStackOptions.hashCode();
			result = prime * result + cryX509StackOptions.hashCode();
			result = prime * result + smtpClientOptions.hashCode();
			result = prime * result + readPeerCertificate.hashCode();
			result = prime * result + maxDurationSeconds.hashCode();
			result = prime * result + message.hashCode();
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
		if (!(obj instanceof SmtpClientProbeOptions)) {
			return false;
		}
		final SmtpClientProbeOptions other = (SmtpClientProbeOptions) obj;
		// Unequal hashes prove inequality, but only when both have already been computed; a zero
		// on either side means unknown, so the field comparison runs.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!inOptions.equals(other.inOptions)) {
			return false;
		}
		if (!insStackOptions.equals(other.insStackOptions)) {
			return false;
		}
		if (!cryX509StackOptions.equals(other.cryX509StackOptions)) {
			return false;
		}
		if (!smtpClientOptions.equals(other.smtpClientOptions)) {
			return false;
		}
		if (!readPeerCertificate.equals(other.readPeerCertificate)) {
			return false;
		}
		if (!maxDurationSeconds.equals(other.maxDurationSeconds)) {
			return false;
		}
		if (!message.equals(other.message)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false, false, ...), so defaults and private data of the nested options are
		// left out of the text.
		return store(false, false, CsConfigurationVariant.XZWO).toString();
	}

	/**
	 * Keys for the plain values in the store; each name must match what Builder.restore looks up.
	 */
	private enum Values
			implements StoreField {
		READ_PEER_CERTIFICATE("readPeerCertificate"),
		MAX_DURATION_SECONDS("maxDurationSeconds");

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
	 * Keys for the nested stores of the sub-option objects.
	 */
	private enum Stores
			implements StoreField {
		IN_OPTIONS("inOptions"),
		INS_STACK_OPTIONS("insStackOptions"),
		CRY_X509_STACK_OPTIONS("cryX509StackOptions"),
		SMTP_CLIENT_OPTIONS("smtpClientOptions"),
		MESSAGE("message");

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

		/**
		 * The copy shares the source's field values; building it unchanged gives an instance equal
		 * to the source.
		 */
		public static Builder copyOf(SmtpClientProbeOptions source) {
			return new Builder(source);
		}

		/**
		 * Each key is read independently; a missing key leaves that builder field at its initial
		 * value, so a partial store still builds.
		 */
		@SuppressWarnings({"SimplifiableIfStatement", "OptionalUsedAsFieldOrParameterType"})
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();
			final Optional<Store> inOptions = store.getStore(Stores.IN_OPTIONS.getAddress());
			if (inOptions.isPresent()) {
				builder.setInOptions(InOptions.restore(inOptions.get()));
			}
			final Optional<Store> insStackOptions = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
			if (insStackOptions.isPresent()) {
				builder.setInsStackOptions(InsStackOptions.restore(insStackOptions.get()));
			}
			final Optional<Store> cryX509StackOptionsStore =
					store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
			if (cryX509StackOptionsStore.isPresent()) {
				builder.setCryX509StackOptions(CryX509StackOptions.restore(cryX509StackOptionsStore.get()));
			}
			final Optional<Store> smtpClientOptions = store.getStore(Stores.SMTP_CLIENT_OPTIONS.getAddress());
			if (smtpClientOptions.isPresent()) {
				builder.setSmtpClientOptions(SmtpClientOptions.restore(smtpClientOptions.get()));
			}
			final Optional<Boolean> readPeerCertificate =
					store.getValueBool(Values.READ_PEER_CERTIFICATE.getAddress());
			if (readPeerCertificate.isPresent()) {
				builder.setReadPeerCertificate(readPeerCertificate);
			}
			// The stored int becomes a Count; only when that yields a value is it set explicitly
			// through Defaultable.of, so a stored 10 is no longer held as
			// Defaultable.getDefault().
			final Optional<Count> maxDurationSeconds = Count.fromInt(store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress()));
			if (maxDurationSeconds.isPresent()) {
				builder.setMaxDurationSeconds(maxDurationSeconds.get());
			}
			final Optional<Store> message = store.getStore(Stores.MESSAGE.getAddress());
			if (message.isPresent()) {
				builder.setMessage(SmtpMessageOptions.restore(message.get()));
			}

			return builder;
		}

		/**
		 * These initial values are what newInstance and a restore with missing keys both start
		 * from.
		 */
		private Optional<InOptions> inOptions = Optional.empty();
		private Optional<InsStackOptions> insStackOptions = Optional.empty();
		private Optional<CryX509StackOptions> cryX509StackOptions = Optional.empty();
		private SmtpClientOptions smtpClientOptions = SmtpClientOptions.getDefaultInstance();
		private Optional<Boolean> readPeerCertificate = Optional.empty();
		private Defaultable<Count> maxDurationSeconds = Defaultable.getDefault();
		private SmtpMessageOptions message = SmtpMessageOptions.getDefaultInstance();

		private Builder() {
		}

		/**
		 * Takes over the source's values field by field; the cached hash is not copied and is
		 * recomputed by the built instance.
		 */
		private Builder(SmtpClientProbeOptions source) {
			Arguments.checkNotNull(source, "source");

			inOptions = source.inOptions;
			insStackOptions = source.insStackOptions;
			cryX509StackOptions = source.cryX509StackOptions;
			smtpClientOptions = source.smtpClientOptions;
			readPeerCertificate = source.readPeerCertificate;
			maxDurationSeconds = source.maxDurationSeconds;
			message = source.message;
		}

		public SmtpClientProbeOptions build() {
			return new SmtpClientProbeOptions(this);
		}

		@SuppressWarnings("UnusedReturnValue")
		public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
			// Builds a new instance on every call, so the result reflects the builder's state at
			// that moment.
			return build().store(includeDefaults, includePrivateData, variant);
		}

		public Optional<InOptions> getInOptions() {
			return inOptions;
		}

		/**
		 * The Optional itself must not be null; pass an empty Optional to clear the setting.
		 */
		public Builder setInOptions(Optional<InOptions> inOptions) {
			Arguments.checkNotNull(inOptions, "inOptions");

			this.inOptions = inOptions;
			return this;
		}

		public Builder setInOptions(InOptions inOptions) {
			return setInOptions(Optional.of(inOptions));
		}

		public Optional<InsStackOptions> getInsStackOptions() {
			return insStackOptions;
		}

		public Builder setInsStackOptions(Optional<InsStackOptions> insStackOptions) {
			Arguments.checkNotNull(insStackOptions, "insStackOptions");

			this.insStackOptions = insStackOptions;
			return this;
		}

		public Builder setInsStackOptions(InsStackOptions insStackOptions) {
			return setInsStackOptions(Optional.of(insStackOptions));
		}

		public Optional<CryX509StackOptions> getCryX509StackOptions() {
			return cryX509StackOptions;
		}

		public Builder setCryX509StackOptions(Optional<CryX509StackOptions> cryX509StackOptions) {
			Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");

			this.cryX509StackOptions = cryX509StackOptions;
			return this;
		}

		public Builder setCryX509StackOptions(CryX509StackOptions cryX509StackOptions) {
			return setCryX509StackOptions(Optional.of(cryX509StackOptions));
		}

		public SmtpClientOptions getSmtpClientOptions() {
			return smtpClientOptions;
		}

		public Builder setSmtpClientOptions(SmtpClientOptions smtpClientOptions) {
			Arguments.checkNotNull(smtpClientOptions, "smtpClientOptions");

			this.smtpClientOptions = smtpClientOptions;
			return this;
		}

		public Optional<Boolean> getReadPeerCertificate() {
			return readPeerCertificate;
		}

		public Builder setReadPeerCertificate(Optional<Boolean> readPeerCertificate) {
			Arguments.checkNotNull(readPeerCertificate, "readPeerCertificate");

			this.readPeerCertificate = readPeerCertificate;
			return this;
		}

		public Builder setReadPeerCertificate(Boolean readPeerCertificate) {
			return setReadPeerCertificate(Optional.of(readPeerCertificate));
		}

		public Defaultable<Count> getMaxDurationSeconds() {
			return maxDurationSeconds;
		}

		public Builder setMaxDurationSeconds(Defaultable<Count> maxDurationSeconds) {
			Arguments.checkNotNull(maxDurationSeconds, "maxDurationSeconds");

			this.maxDurationSeconds = maxDurationSeconds;
			return this;
		}

		/**
		 * Wraps the count as an explicit value, after which store() writes it even when
		 * includeDefaults is false.
		 */
		public Builder setMaxDurationSeconds(Count maxDurationSeconds) {
			return setMaxDurationSeconds(Defaultable.of(maxDurationSeconds));
		}

		public SmtpMessageOptions getMessage() {
			return message;
		}

		public Builder setMessage(SmtpMessageOptions message) {
			Arguments.checkNotNull(message, "message");

			this.message = message;
			return this;
		}

		@Override
		public int hashCode() {
			// Hashes a freshly built instance, so nothing is cached on the builder and the value
			// follows its current fields.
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
			// Two builders are equal exactly when the instances they would build now are equal.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
