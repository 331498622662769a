/*
 * Holds a reason record made of a status code, a reason phrase, a Q.850 cause value and cause
 * text, a redirection address and an IRI, and converts it to and from a Store. Records are created
 * only through the nested Builder, and newBuilder copies a record's fields back into a builder so
 * changes produce a new record. The phrase and the cause text are Defaultable: while left at
 * default they are derived on storing from the status code and the cause value through the two
 * static default helpers. store writes each field under an address from the Values or Stores enum,
 * and Builder.restore reads the same addresses back.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.isdn.IsdnQ850CauseValue;
import de.galberex.xzwo.sipsn.SipsnIri;
import de.galberex.xzwo.sipsn.SipsnReasonText;
import de.galberex.xzwo.sipsn.SipsnStatusCode;

public final class SipbnReason {
	/**
	 * Addresses of scalar entries. restoreUnknownOptions removes these with delValue, so any
	 * address that holds a nested store is listed in Stores instead.
	 */
	private enum Values implements StoreField {
		STATUS_CODE("statusCode"),
		REASON_PHRASE("reasonPhrase"),
		REASON_PHRASE_DEFAULT("reasonPhraseDefault"),
		Q_850_CAUSE_VALUE("q850CauseValue"),
		Q_850_CAUSE_TEXT("q850CauseText"),
		Q_850_CAUSE_TEXT_DEFAULT("q850CauseTextDefault"),
		MS_ACCEPTED_BY_IRI("msAcceptedByIri");
		
		private final StoreAddress address;
		
		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		public StoreAddress getAddress() {
			return address;
		}
	};
	/**
	 * Addresses of nested stores, removed with delStore in restoreUnknownOptions.
	 */
	private enum Stores implements StoreField {
		REDIRECTION_ADDRESS("redirectionAddress");
		
		private final StoreAddress address;
		
		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		public StoreAddress getAddress() {
			return address;
		}
	};
	/** Default {@code SipbnReason} instance. */
	private static final SipbnReason DEFAULT_INSTANCE = new SipbnReason(Builder.newInstance());
	
	/**
	 * The shared instance has every optional field empty and both texts at default; sharing works
	 * because all field values are final.
	 */
	public static SipbnReason getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Delegates to Builder.restore, so entries that are absent or don't convert leave their field
	 * at its builder default.
	 */
	public static SipbnReason restore(Store store) throws IllegalArgumentException, NullPointerException {
		return Builder.restore(store).build();
	}
	
	/**
	 * Builds a store from the given one with every address this class reads deleted, leaving only
	 * entries it does not know. Example: a store with statusCode and one other key yields a store
	 * holding just that other key.
	 */
	public static Store restoreUnknownOptions(Store store)
	{
		Arguments.checkNotNull(store, "store");
		
		Store.Builder unknownOptionsBuilder = store.newBuilder();
		for (StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}
		for (StoreField field : Stores.values()) {
			unknownOptionsBuilder.delStore(field.getAddress());
		}
		
		return unknownOptionsBuilder.build();
	}
	
	/**
	 * An empty status code gives an empty phrase, which store then writes as the false
	 * reasonPhraseDefault flag.
	 */
	public static Optional<String> getReasonPhraseDefault(Optional<SipsnStatusCode> statusCode) {
		Arguments.checkNotNull(statusCode, "statusCode");
		if (statusCode.isPresent()) {
			return statusCode.get().getReasonPhrase();
		}
		else {
			return Optional.empty();
		}
	}
	
	/**
	 * Derives the text through IsdnQ850CauseValue.getTextDefault, or empty when no cause value is
	 * set.
	 */
	public static Optional<SipsnReasonText> getQ850CauseTextDefault(Optional<IsdnQ850CauseValue> q850CauseValue) {
		Arguments.checkNotNull(q850CauseValue, "q850CauseValue");
		if (q850CauseValue.isPresent()) {
			return Optional.of(IsdnQ850CauseValue.getTextDefault(q850CauseValue.get()));
		}
		else {
			return Optional.empty();
		}
	}
	
	/**
	 * Mutable holder for the six fields. Each core setter rejects null and returns the builder for
	 * chaining; the overloads taking a bare value or string wrap it in Optional or convert it
	 * first.
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}
		
		public static Builder copyOf(SipbnReason source) {
			return new Builder(source);
		}
		
		/**
		 * Each block sets a field only when the store yields a usable value, so missing or
		 * unconvertible entries keep the defaults from newInstance.
		 */
		public static Builder restore(Store store) throws NullPointerException {
			Arguments.checkNotNull(store, "store");
			
			Builder builder = newInstance();
			{
				Optional<SipsnStatusCode>statusCode = SipsnStatusCode.fromInt(store.getValueInt(Values.STATUS_CODE.getAddress()));
				if (statusCode.isPresent()) {
					builder.setStatusCode(statusCode);
				}
			}
			{
				Optional<String> reasonPhrase = store.getValue(Values.REASON_PHRASE.getAddress());
				// A stored phrase always becomes an explicit value, even one that store wrote as a
				// derived default with includeDefaults true.
				if (reasonPhrase.isPresent()) {
					builder.setReasonPhrase(reasonPhrase);
				}
				else {
					// Without a phrase, a false flag restores an explicitly empty phrase; a
					// missing or true flag leaves the phrase at default.
					Optional<Boolean> reasonPhraseDefault = store.getValueBool(Values.REASON_PHRASE_DEFAULT.getAddress());
					if (reasonPhraseDefault.isPresent() && !reasonPhraseDefault.get()) {
						builder.setReasonPhrase(Optional.empty());
					}
				}
			}
			{
				Optional<IsdnQ850CauseValue> q850CauseValue = IsdnQ850CauseValue.fromInt(store.getValueInt(Values.Q_850_CAUSE_VALUE.getAddress()));
				if (q850CauseValue.isPresent()) {
					builder.setQ850CauseValue(q850CauseValue);
				}
			}
			{
				Optional<String> q850CauseTextStr = store.getValue(Values.Q_850_CAUSE_TEXT.getAddress());
				if (q850CauseTextStr.isPresent()) {
					builder.setQ850CauseText(SipsnReasonText.fromString(q850CauseTextStr));
				}
				else {
					// Same rule as the phrase: only a false flag restores an explicitly empty
					// cause text.
					Optional<Boolean> q850CauseTextDefault = store.getValueBool(Values.Q_850_CAUSE_TEXT_DEFAULT.getAddress());
					if (q850CauseTextDefault.isPresent() && !q850CauseTextDefault.get()) {
						builder.setQ850CauseText(Optional.empty());
					}
				}
			}
			{
				Optional<Store> redirectionAddressStore = store.getStore(Stores.REDIRECTION_ADDRESS.getAddress());
				if (redirectionAddressStore.isPresent()) {
					// A nested store that SipbnAddress.restore rejects with PbRestorationException
					// is ignored, leaving the redirection address empty.
					try {
						builder.setRedirectionAddress(SipbnAddress.restore(redirectionAddressStore.get()));
					}
					catch (PbRestorationException exception) {
					}
				}
			}
			{
				Optional<SipsnIri> msAcceptedByIri = SipsnIri.fromString(store.getValue(Values.MS_ACCEPTED_BY_IRI.getAddress()));
				if (msAcceptedByIri.isPresent()) {
					builder.setMsAcceptedByIri(msAcceptedByIri);
				}
			}
			
			return builder;
		}
		
		private Optional<SipsnStatusCode> statusCode;
		private Defaultable<Optional<String>> reasonPhrase;
		private Optional<IsdnQ850CauseValue> q850CauseValue;
		private Defaultable<Optional<SipsnReasonText>> q850CauseText;
		private Optional<SipbnAddress> redirectionAddress;
		private Optional<SipsnIri> msAcceptedByIri;
		
		private Builder() {
			statusCode = Optional.empty();
			reasonPhrase = Defaultable.getDefault();
			q850CauseValue = Optional.empty();
			q850CauseText = Defaultable.getDefault();
			redirectionAddress = Optional.empty();
			msAcceptedByIri = Optional.empty();
		}
		
		/**
		 * Takes over the field references of an existing record so newBuilder can change some
		 * fields and build another record.
		 */
		private Builder(SipbnReason source) throws NullPointerException {
			Arguments.checkNotNull(source, "source");
			
			statusCode = source.statusCode;
			reasonPhrase = source.reasonPhrase;
			q850CauseValue = source.q850CauseValue;
			q850CauseText = source.q850CauseText;
			redirectionAddress = source.redirectionAddress;
			msAcceptedByIri = source.msAcceptedByIri;
		}
		
		public Optional<SipsnStatusCode> getStatusCode() {
			return statusCode;
		}
		public Builder setStatusCode(Optional<SipsnStatusCode> statusCode) throws NullPointerException {
			Arguments.checkNotNull(statusCode, "statusCode");
			
			this.statusCode = statusCode;
			return this;
		}
		public Builder setStatusCode(SipsnStatusCode statusCode) {
			return setStatusCode(Optional.of(statusCode));
		}
		public Builder setStatusCode(int statusCode) {
			return setStatusCode(Optional.of(SipsnStatusCode.newInstance(statusCode)));
		}
		
		public Defaultable<Optional<String>> getReasonPhrase() {
			return reasonPhrase;
		}
		public Builder setReasonPhrase(Defaultable<Optional<String>> reasonPhrase) throws NullPointerException {
			Arguments.checkNotNull(reasonPhrase, "reasonPhrase");
			
			this.reasonPhrase = reasonPhrase;
			return this;
		}
		/**
		 * An Optional passed here counts as explicit, so Optional.empty() means an explicitly
		 * empty phrase rather than the derived one; passing Defaultable.getDefault() to the
		 * overload above returns to default.
		 */
		public Builder setReasonPhrase(Optional<String> reasonPhrase) {
			return setReasonPhrase(Defaultable.of(reasonPhrase));
		}
		public Builder setReasonPhrase(String reasonPhrase) {
			return setReasonPhrase(Optional.of(reasonPhrase));
		}
		
		public Optional<IsdnQ850CauseValue> getQ850CauseValue() {
			return q850CauseValue;
		}
		public Builder setQ850CauseValue(Optional<IsdnQ850CauseValue> q850CauseValue) throws NullPointerException {
			Arguments.checkNotNull(q850CauseValue, "q850CauseValue");
			
			this.q850CauseValue = q850CauseValue;
			return this;
		}
		public Builder setQ850CauseValue(IsdnQ850CauseValue q850CauseValue) {
			return setQ850CauseValue(Optional.of(q850CauseValue));
		}
		public Defaultable<Optional<SipsnReasonText>> getQ850CauseText() {
			return q850CauseText;
		}
		public Builder setQ850CauseText(Defaultable<Optional<SipsnReasonText>> q850CauseText) throws NullPointerException {
			Arguments.checkNotNull(q850CauseText, "q850CauseText");
			
			this.q850CauseText = q850CauseText;
			return this;
		}
		/**
		 * As with the phrase, an empty Optional here is an explicit empty cause text, not the
		 * default.
		 */
		public Builder setQ850CauseText(Optional<SipsnReasonText> q850CauseText) {
			return setQ850CauseText(Defaultable.of(q850CauseText));
		}
		public Builder setQ850CauseText(SipsnReasonText q850CauseText) {
			return setQ850CauseText(Optional.of(q850CauseText));
		}
		public Builder setQ850CauseText(String q850CauseText) {
			return setQ850CauseText(SipsnReasonText.newInstance(q850CauseText));
		}
		
		public Optional<SipbnAddress> getRedirectionAddress() {
			return redirectionAddress;
		}
		public Builder setRedirectionAddress(Optional<SipbnAddress> redirectionAddress) throws NullPointerException {
			Arguments.checkNotNull(redirectionAddress, "redirectionAddress");
			
			this.redirectionAddress = redirectionAddress;
			return this;
		}
		public Builder setRedirectionAddress(SipbnAddress redirectionAddress) {
			return setRedirectionAddress(Optional.of(redirectionAddress));
		}
		
		public Optional<SipsnIri> getMsAcceptedByIri() {
			return msAcceptedByIri;
		}
		public Builder setMsAcceptedByIri(Optional<SipsnIri> msAcceptedByIri) throws NullPointerException {
			Arguments.checkNotNull(msAcceptedByIri, "msAcceptedByIri");
			
			this.msAcceptedByIri = msAcceptedByIri;
			return this;
		}
		public Builder setMsAcceptedByIri(SipsnIri msAcceptedByIri) {
			return setMsAcceptedByIri(Optional.of(msAcceptedByIri));
		}
		public Builder setMsAcceptedByIri(String msAcceptedByIri) {
			return setMsAcceptedByIri(SipsnIri.newInstance(msAcceptedByIri));
		}
		
		/**
		 * The record receives the current field references; setter calls made afterwards reassign
		 * builder fields only and leave built records unchanged.
		 */
		public SipbnReason build() {
			return new SipbnReason(this);
		}
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}
		
		/**
		 * Hashing, equality and text all go through a freshly built record, so two builders are
		 * equal exactly when the records they would build are equal.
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
			
			Builder other = (Builder) obj;
			return build().equals(other.build());
		}
		@Override
		public String toString() {
			return build().toString();
		}
	}
	
	private final Optional<SipsnStatusCode> statusCode;
	private final Defaultable<Optional<String>> reasonPhrase;
	private final Optional<IsdnQ850CauseValue> q850CauseValue;
	private final Defaultable<Optional<SipsnReasonText>> q850CauseText;
	private final Optional<SipbnAddress> redirectionAddress;
	private final Optional<SipsnIri> msAcceptedByIri;
	/**
	 * Cached hash code; zero means not yet computed, so a hash that really computes to zero is
	 * recomputed on each call.
	 */
	private int hash;
	
	private SipbnReason(Builder builder) throws NullPointerException{
		Arguments.checkNotNull(builder, "builder");
		
		this.statusCode = builder.statusCode;
		this.reasonPhrase = builder.reasonPhrase;
		this.q850CauseValue = builder.q850CauseValue;
		this.q850CauseText = builder.q850CauseText;
		this.redirectionAddress = builder.redirectionAddress;
		this.msAcceptedByIri = builder.msAcceptedByIri;
	}
	
	public Optional<SipsnStatusCode> getStatusCode() {
		return statusCode;
	}
	public Defaultable<Optional<String>> getReasonPhrase() {
		return reasonPhrase;
	}
	public Optional<IsdnQ850CauseValue> getQ850CauseValue() {
		return q850CauseValue;
	}
	public Defaultable<Optional<SipsnReasonText>> getQ850CauseText() {
		return q850CauseText;
	}
	public Optional<SipbnAddress> getRedirectionAddress() {
		return redirectionAddress;
	}
	public Optional<SipsnIri> getMsAcceptedByIri() {
		return msAcceptedByIri;
	}
	
	/**
	 * Writes each set field under its address. The phrase and cause text are written when
	 * explicit, or when includeDefaults asks for derived defaults too; a present result is stored
	 * as text and an empty one as a false ...Default flag, so restore can tell explicit emptiness
	 * from default. Example: with no status code, a default phrase and includeDefaults true, the
	 * phrase resolves empty and only reasonPhraseDefault=false is written.
	 */
	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		
		if (statusCode.isPresent()) {
			storeBuilder.setValueInt(Values.STATUS_CODE.getAddress(), statusCode.get().intValue());
		}
		if (!reasonPhrase.isDefault() || includeDefaults) {
			// An explicit phrase wins; otherwise the phrase derived from the current status code
			// is used.
			Optional<String> value = reasonPhrase.orDefault(getReasonPhraseDefault(statusCode));
			if (value.isPresent()) {
				storeBuilder.setValue(Values.REASON_PHRASE.getAddress(), value.get());
			}
			else {
				storeBuilder.setValueBool(Values.REASON_PHRASE_DEFAULT.getAddress(), false);
			}
		}
		if (q850CauseValue.isPresent()) {
			storeBuilder.setValueInt(Values.Q_850_CAUSE_VALUE.getAddress(), q850CauseValue.get().intValue());
		}
		if (!q850CauseText.isDefault() || includeDefaults) {
			// The explicit cause text wins; otherwise the text derived from the current cause
			// value is used.
			Optional<SipsnReasonText> value = q850CauseText.orDefault(getQ850CauseTextDefault(q850CauseValue));
			if (value.isPresent()) {
				storeBuilder.setValue(Values.Q_850_CAUSE_TEXT.getAddress(), value.get());
			}
			else {
				storeBuilder.setValueBool(Values.Q_850_CAUSE_TEXT_DEFAULT.getAddress(), false);
			}
		}
		if (redirectionAddress.isPresent()) {
			storeBuilder.setStore(Stores.REDIRECTION_ADDRESS.getAddress(), redirectionAddress.get().store());
		}
		if (msAcceptedByIri.isPresent()) {
			storeBuilder.setValue(Values.MS_ACCEPTED_BY_IRI.getAddress(), msAcceptedByIri.get());
		}
		
		return storeBuilder.build();
	}
	
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		// Combines the field hashes with multiplier 31 starting from 1 and caches the result in
		// hash.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + statusCode.hashCode();
			result = prime * result + reasonPhrase.hashCode();
			result = prime * result + q850CauseValue.hashCode();
			result = prime * result + q850CauseText.hashCode();
			result = prime * result + redirectionAddress.hashCode();
			result = prime * result + msAcceptedByIri.hashCode();
			hash = result;
		}
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SipbnReason)) {
			return false;
		}
		
		SipbnReason other = (SipbnReason) obj;
		// Cached hashes serve only as a shortcut: when both are computed and differ the records
		// cannot be equal; otherwise every field is compared.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!statusCode.equals(other.statusCode)) {
			return false;
		}
		if (!reasonPhrase.equals(other.reasonPhrase)) {
			return false;
		}
		if (!q850CauseValue.equals(other.q850CauseValue)) {
			return false;
		}
		if (!q850CauseText.equals(other.q850CauseText)) {
			return false;
		}
		if (!redirectionAddress.equals(other.redirectionAddress)) {
			return false;
		}
		if (!msAcceptedByIri.equals(other.msAcceptedByIri)) {
			return false;
		}
		
		return true;
	}
	@Override
	public String toString() {
		// Uses the store without derived defaults, so a phrase or cause text left at default does
		// not appear.
		return store(false).toString();
	}
}
