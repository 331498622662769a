/*
 * Models a certificate signing request as an immutable value: subject, alternative names, optional
 * public key, usage and extended-usage flag sets, optional signing algorithm and signature, and a
 * CA flag, all set through the nested Builder. store writes only fields that differ from their
 * defaults, and Builder.restore reads them back. Builder.restore leaves a field at its default
 * when its entry is absent, and also when the key or signature cannot be decoded. The hash is
 * computed lazily and cached, and equals uses the cached values to reject mismatches early. The
 * Builder's equals, hashCode and toString each build a fresh request and delegate to it.
 */
package de.galberex.xzwo.cert;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.primitives.Booleans;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.Buffer;
import de.galberex.base.IdEnumSets;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.pkey.CryPkeyPublic;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

public final class CertSigningRequest {

	// immutables

	private static final CertSigningRequest DEFAULT_INSTANCE = new CertSigningRequest(Builder.newInstance());

	/**
	 * Shared instance with every field at the Builder's default: empty subject and names, no key,
	 * algorithm or signature, empty flag sets and ca false, so store on it sets no entries.
	 */
	public static CertSigningRequest getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Inherits the leniency of Builder.restore, so a public key or signature that fails to decode
	 * is dropped rather than reported.
	 */
	public static CertSigningRequest restore(Store store) {
		return Builder.restore(store).build();
	}

	// fields

	private final StringList subject;
	private final CertCertificateAlternativeNameList subjectAlternativeNames;
	private final Optional<CryPkeyPublic> publicKey;
	private final ImmutableSet<CertCertificateUsageFlag> usage;
	private final ImmutableSet<CertCertificateExtendedUsageFlag> extendedUsage;
	private final Optional<CertSigningAlgorithm> signingAlgorithm;
	private final Optional<Buffer> signature;
	private final boolean ca;
	/**
	 * Cache for hashCode, where 0 means not yet computed, so a request whose real hash is 0
	 * recomputes it on every call. The field is neither volatile nor final, but racing threads can
	 * only write the same value.
	 */
	private int hash;

	/**
	 * Copies the builder's references, so later setter calls on the builder do not reach this
	 * instance. Every setter rejects null and every default is non-null, which keeps each field
	 * non-null here.
	 */
	private CertSigningRequest(Builder builder) {
		checkNotNull(builder, "builder");
		this.subject = builder.subject;
		this.subjectAlternativeNames = builder.subjectAlternativeNames;
		this.publicKey = builder.publicKey;
		this.usage = builder.usage;
		this.extendedUsage = builder.extendedUsage;
		this.signingAlgorithm = builder.signingAlgorithm;
		this.signature = builder.signature;
		this.ca = builder.ca;
	}

	public StringList getSubject() {
		return subject;
	}

	public CertCertificateAlternativeNameList getSubjectAlternativeNames() {
		return subjectAlternativeNames;
	}

	public Optional<CryPkeyPublic> getPublicKey() {
		return publicKey;
	}

	public ImmutableSet<CertCertificateUsageFlag> getUsage() {
		return usage;
	}

	public ImmutableSet<CertCertificateExtendedUsageFlag> getExtendedUsage() {
		return extendedUsage;
	}

	public Optional<CertSigningAlgorithm> getSigningAlgorithm() {
		return signingAlgorithm;
	}

	public Optional<Buffer> getSignature() {
		return signature;
	}

	public boolean isCa() {
		return ca;
	}

	/**
	 * Default-valued fields are omitted, and restore treats a missing entry as the default, so the
	 * round trip keeps every field. Flag sets are written through IdEnumSets.generate. The
	 * signature is written as Base16 text, which matches the BASE16 decode in restore.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		if (!subject.isEmpty()) {
			storeBuilder.setStore(Stores.SUBJECT.getAddress(), subject.store());
		}
		if (!subjectAlternativeNames.isEmpty()) {
			storeBuilder.setStore(Stores.SUBJECT_ALTERNATIVE_NAMES.getAddress(), subjectAlternativeNames.store());
		}
		if (publicKey.isPresent()) {
			storeBuilder.setStore(Stores.PUBLIC_KEY.getAddress(), publicKey.get().store());
		}
		if (!usage.isEmpty()) {
			storeBuilder.setValue(Values.USAGE.getAddress(), IdEnumSets.generate(usage));
		}
		if (!extendedUsage.isEmpty()) {
			storeBuilder.setValue(Values.EXTENDED_USAGE.getAddress(), IdEnumSets.generate(extendedUsage));
		}
		if (signingAlgorithm.isPresent()) {
			storeBuilder.setValue(Values.SIGNING_ALGORITHM.getAddress(), signingAlgorithm.get());
		}
		if (signature.isPresent()) {
			storeBuilder.setValue(Values.SIGNATURE.getAddress(), RfcBaseEncode.encode(signature.get(), RfcBaseEncoding.BASE16));
		}
		// ca is written only when true, and a missing entry reads back as false.
		if (ca) {
			storeBuilder.setValueBool(Values.IS_CA.getAddress(), ca);
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Folds the eight fields with multiplier 31, starting from 1, in the same order that equals
	 * compares them. The result goes into the cache only after every field has been mixed in.
	 */
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + subject.hashCode();
			result = prime * result + subjectAlternativeNames.hashCode();
			result = prime * result + publicKey.hashCode();
			result = prime * result + usage.hashCode();
			result = prime * result + extendedUsage.hashCode();
			result = prime * result + signingAlgorithm.hashCode();
			result = prime * result + signature.hashCode();
			result = prime * result + Booleans.hashCode(ca);
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CertSigningRequest)) {
			return false;
		}
		CertSigningRequest other = (CertSigningRequest)obj;
		// Different cached hashes prove the requests are unequal, because equal requests hash the
		// same. A 0 on either side only means not yet computed, so the field-by-field check still
		// runs.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!subject.equals(other.subject)) {
			return false;
		}
		if (!subjectAlternativeNames.equals(other.subjectAlternativeNames)) {
			return false;
		}
		if (!publicKey.equals(other.publicKey)) {
			return false;
		}
		if (!usage.equals(other.usage)) {
			return false;
		}
		if (!extendedUsage.equals(other.extendedUsage)) {
			return false;
		}
		if (!signingAlgorithm.equals(other.signingAlgorithm)) {
			return false;
		}
		if (!signature.equals(other.signature)) {
			return false;
		}
		if (ca != other.ca) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	// values

	private enum Stores implements StoreField {

		SUBJECT("subject"),
		SUBJECT_ALTERNATIVE_NAMES("subjectAlternativeNames"),
		PUBLIC_KEY("publicKey");

		private final StoreAddress address;

		Stores(String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	/**
	 * Holds the addresses of scalar entries written with setValue or setValueBool, while Stores
	 * holds the addresses of nested stores.
	 */
	private enum Values implements StoreField {

		USAGE("usage"),
		EXTENDED_USAGE("extendedUsage"),
		/**
		 * Stored under "signatureAlgorithm" rather than the constant's name; store and restore
		 * both use this key, so it must stay unchanged for existing data.
		 */
		SIGNING_ALGORITHM("signatureAlgorithm"),
		SIGNATURE("signature"),
		IS_CA("isCa");

		private final StoreAddress address;

		Values(String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	// builder

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * The builder starts with the source's field references; setters replace references, so
		 * editing the builder never changes the source.
		 */
		public static Builder copyOf(CertSigningRequest source) {
			return new Builder(source);
		}

		/**
		 * Reads each entry on its own and sets a field only when its entry is present and decoded;
		 * every other field keeps its default. Unlike CertKeyPair.restore, a missing public key is
		 * accepted.
		 */
		public static Builder restore(Store store) {
			checkNotNull(store, "store");
			Builder builder = newInstance();
			Optional<Store> subjectStore = store.getStore(Stores.SUBJECT.getAddress());
			if (subjectStore.isPresent()) {
				builder.setSubject(StringList.restore(subjectStore.get()));
			}
			Optional<Store> subjectAlternativeNamesStore = store.getStore(Stores.SUBJECT_ALTERNATIVE_NAMES.getAddress());
			if (subjectAlternativeNamesStore.isPresent()) {
				builder.setSubjectAlternativeNames(CertCertificateAlternativeNameList.restore(subjectAlternativeNamesStore.get()));
			}
			Optional<Store> publicKeyStore = store.getStore(Stores.PUBLIC_KEY.getAddress());
			if (publicKeyStore.isPresent()) {
				// A PbRestorationException from the key is caught and dropped, which leaves
				// publicKey empty so one bad key entry does not abort the rest of the request.
				try {
					builder.setPublicKey(CryPkeyPublic.restore(publicKeyStore.get()));
				} catch (PbRestorationException e) {}
			}
			Optional<String> usageStr = store.getValue(Values.USAGE.getAddress());
			if (usageStr.isPresent()) {
				builder.setUsage(IdEnumSets.parseEnums(usageStr, CertCertificateUsageFlag.values(), CertCertificateUsageFlag.class));
			}
			Optional<String> extendedUsageStr = store.getValue(Values.EXTENDED_USAGE.getAddress());
			if (extendedUsageStr.isPresent()) {
				builder.setExtendedUsage(IdEnumSets.parseEnums(extendedUsageStr, CertCertificateExtendedUsageFlag.values(), CertCertificateExtendedUsageFlag.class));
			}
			// Using the Optional overload means an absent entry needs no separate check; the field
			// is set only when the lookup yields a constant.
			Optional<CertSigningAlgorithm> signingAlgorithm = CertSigningAlgorithm.fromString(store.getValue(Values.SIGNING_ALGORITHM.getAddress()));
			if (signingAlgorithm.isPresent()) {
				builder.setSigningAlgorithm(signingAlgorithm);
			}
			Optional<String> signatureStr = store.getValue(Values.SIGNATURE.getAddress());
			if (signatureStr.isPresent()) {
				// Text that is not valid Base16 raises ParsingException, which is swallowed, so
				// the signature stays empty instead of the restore failing.
				try {
					builder.setSignature(RfcBaseDecode.decodeString_(signatureStr.get(), RfcBaseEncoding.BASE16));
				} catch (ParsingException e) {}
			}
			Optional<Boolean> ca = store.getValueBool(Values.IS_CA.getAddress());
			if (ca.isPresent()) {
				builder.setCa(ca.get());
			}
			return builder;
		}

		/**
		 * These defaults mirror what store omits: an empty list, empty set, empty Optional or
		 * false is never written.
		 */
		private StringList subject = StringList.getEmptyInstance();
		private CertCertificateAlternativeNameList subjectAlternativeNames = CertCertificateAlternativeNameList.getEmptyInstance();
		private Optional<CryPkeyPublic> publicKey = Optional.empty();
		private ImmutableSet<CertCertificateUsageFlag> usage = ImmutableSet.of();
		private ImmutableSet<CertCertificateExtendedUsageFlag> extendedUsage = ImmutableSet.of();
		private Optional<CertSigningAlgorithm> signingAlgorithm = Optional.empty();
		private Optional<Buffer> signature = Optional.empty();
		private boolean ca;

		private Builder() {}

		private Builder(CertSigningRequest source) {
			checkNotNull(source, "source");
			this.subject = source.subject;
			this.subjectAlternativeNames = source.subjectAlternativeNames;
			this.publicKey = source.publicKey;
			this.usage = source.usage;
			this.extendedUsage = source.extendedUsage;
			this.signingAlgorithm = source.signingAlgorithm;
			this.signature = source.signature;
			this.ca = source.ca;
		}

		public StringList getSubject() {
			return subject;
		}

		public Builder setSubject(StringList subject) {
			checkNotNull(subject, "subject");
			this.subject = subject;
			return this;
		}

		public CertCertificateAlternativeNameList getSubjectAlternativeNames() {
			return subjectAlternativeNames;
		}

		public Builder setSubjectAlternativeNames(CertCertificateAlternativeNameList subjectAlternativeNames) {
			checkNotNull(subjectAlternativeNames, "subjectAlternativeNames");
			this.subjectAlternativeNames = subjectAlternativeNames;
			return this;
		}

		public Optional<CryPkeyPublic> getPublicKey() {
			return publicKey;
		}

		public Builder setPublicKey(Optional<CryPkeyPublic> publicKey) {
			checkNotNull(publicKey, "publicKey");
			this.publicKey = publicKey;
			return this;
		}

		/**
		 * Convenience overload that wraps the key with Optional.of; to clear the key, pass
		 * Optional.empty() to the other overload.
		 */
		public Builder setPublicKey(CryPkeyPublic publicKey) {
			return setPublicKey(Optional.of(publicKey));
		}

		public ImmutableSet<CertCertificateUsageFlag> getUsage() {
			return usage;
		}

		public Builder setUsage(ImmutableSet<CertCertificateUsageFlag> usage) {
			checkNotNull(usage, "usage");
			this.usage = usage;
			return this;
		}

		/**
		 * Copies any iterable into an immutable enum set, so two occurrences of one flag collapse
		 * into a single entry.
		 */
		public Builder setUsage(Iterable<CertCertificateUsageFlag> usage) {
			checkNotNull(usage, "usage");
			return setUsage(Sets.immutableEnumSet(usage));
		}

		/**
		 * The varargs form needs at least one flag; to clear usage, pass an empty ImmutableSet to
		 * the first overload.
		 */
		public Builder setUsage(CertCertificateUsageFlag flag0, CertCertificateUsageFlag... otherFlags) {
			checkNotNull(flag0, "flag0");
			checkNotNull(otherFlags, "otherFlags");
			return setUsage(Sets.immutableEnumSet(flag0, otherFlags));
		}

		public ImmutableSet<CertCertificateExtendedUsageFlag> getExtendedUsage() {
			return extendedUsage;
		}

		public Builder setExtendedUsage(ImmutableSet<CertCertificateExtendedUsageFlag> extendedUsage) {
			checkNotNull(extendedUsage, "extendedUsage");
			this.extendedUsage = extendedUsage;
			return this;
		}

		public Builder setExtendedUsage(Iterable<CertCertificateExtendedUsageFlag> extendedUsage) {
			checkNotNull(extendedUsage, "extendedUsage");
			return setExtendedUsage(Sets.immutableEnumSet(extendedUsage));
		}

		/**
		 * Like the usage varargs form, this needs at least one flag; an empty ImmutableSet clears
		 * the set.
		 */
		public Builder setExtendedUsage(CertCertificateExtendedUsageFlag flag0, CertCertificateExtendedUsageFlag... otherFlags) {
			checkNotNull(flag0, "flag0");
			checkNotNull(otherFlags, "otherFlags");
			return setExtendedUsage(Sets.immutableEnumSet(flag0, otherFlags));
		}

		public Optional<CertSigningAlgorithm> getSigningAlgorithm() {
			return signingAlgorithm;
		}

		public Builder setSigningAlgorithm(Optional<CertSigningAlgorithm> signingAlgorithm) {
			checkNotNull(signingAlgorithm, "signingAlgorithm");
			this.signingAlgorithm = signingAlgorithm;
			return this;
		}

		public Builder setSigningAlgorithm(CertSigningAlgorithm signingAlgorithm) {
			return setSigningAlgorithm(Optional.of(signingAlgorithm));
		}

		public Optional<Buffer> getSignature() {
			return signature;
		}

		public Builder setSignature(Optional<Buffer> signature) {
			checkNotNull(signature, "signature");
			this.signature = signature;
			return this;
		}

		public Builder setSignature(Buffer signature) {
			return setSignature(Optional.of(signature));
		}

		public boolean isCa() {
			return ca;
		}

		public Builder setCa(boolean ca) {
			this.ca = ca;
			return this;
		}

		/**
		 * Each call returns a new request that captures the current field values, so one builder
		 * can produce several independent snapshots.
		 */
		public CertSigningRequest build() {
			return new CertSigningRequest(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a request just to hash it, so builders with equal fields hash equally. Every call
		 * pays for a full build and hash, because the new request's cache is thrown away.
		 */
		@Override
		public int hashCode() {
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
			Builder other = (Builder)obj;
			// Compares the two builders field by field by building a request from each and using
			// the request's equals.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
