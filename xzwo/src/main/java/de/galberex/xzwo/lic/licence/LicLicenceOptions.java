/*
 * Holds one immutable set of licence options and converts it to and from a Store. A Builder
 * collects the values, rejects nulls and gives every field an empty default. build() hands the
 * builder's references to the private constructor. Builder.restore reads each known address from a
 * Store and keeps whatever is left as unknown options. store() writes the identifier and every
 * present or non-empty field, then merges the unknown options back in, so data this class does not
 * understand survives a restore/store round trip. hashCode is computed lazily and cached, and
 * equals uses that cache to reject unequal instances early.
 */
package de.galberex.xzwo.lic.licence;

import de.galberex.base.Arguments;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringSet;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509Certificate;
import de.galberex.xzwo.cry.x509.CryX509CertificateSet;
import de.galberex.xzwo.lic.LicConstraintSet;
import de.galberex.xzwo.lic.LicFacilityTable;
import de.galberex.xzwo.lic.system.LicSystemIdSet;

/**
 * Immutable value type: instances are created only through Builder.build(), and every field is
 * assigned once in the constructor.
 */
public final class LicLicenceOptions {
  private final String identifier;
  private final Optional<String> comment;
  private final StringSet classes;
  private final LicSequenceTable sequences;
  private final LicSystemIdSet systemIds;
  private final StringSet invalidatedLicences;
  private final StringSet products;
  private final StringSet applications;
  private final LicFacilityTable facilities;
  private final LicConstraintSet constraints;
  private final LicLicenceRateMap rates;
  private final Optional<DateTime> validFrom;
  private final Optional<DateTime> validUntil;
  private final Optional<DateTime> susUntil;
  private final Store metaData;
  private final Optional<CryX509Certificate> signingCertificate;
  private final CryX509CertificateSet additionalCertificates;
  private final Optional<LicSignature> signature;
  private final Store unknownOptions;

  /**
   * Lazily computed hash, where 0 means not yet computed. If the real hash happens to be 0, it is
   * recomputed on every call, which gives the same result.
   */
  private int hash;

  /**
   * Shortcut for Builder.restore(store).build(). It fails with PbRestorationException when the
   * identifier value is missing, and also propagates any restoration failure from the nested field
   * types.
   */
  public static LicLicenceOptions restore(
    final Store store) throws PbRestorationException
  {
    return Builder.restore(store).build();
  }

  /**
   * Takes the builder's current references. The builder setters reject null, and the copy
   * constructor copies an already valid instance, so every field here is non-null. hashCode and
   * equals rely on this because they dereference each field without checks.
   */
  private LicLicenceOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.identifier = builder.identifier;
    this.comment = builder.comment;
    this.classes = builder.classes;
    this.sequences = builder.sequences;
    this.systemIds = builder.systemIds;
    this.invalidatedLicences = builder.invalidatedLicences;
    this.products = builder.products;
    this.applications = builder.applications;
    this.facilities = builder.facilities;
    this.constraints = builder.constraints;
    this.rates = builder.rates;
    this.validFrom = builder.validFrom;
    this.validUntil = builder.validUntil;
    this.susUntil = builder.susUntil;
    this.metaData = builder.metaData;
    this.signingCertificate = builder.signingCertificate;
    this.additionalCertificates = builder.additionalCertificates;
    this.signature = builder.signature;
    this.unknownOptions = builder.unknownOptions;
  }

  public String getIdentifier() {
    return this.identifier;
  }

  public Optional<String> getComment() {
    return this.comment;
  }

  public StringSet getClasses() { return this.classes; }

  public LicSequenceTable getSequences() {
    return this.sequences;
  }

  public LicSystemIdSet getSystemIds() {
    return this.systemIds;
  }

  public StringSet getInvalidatedLicences() {
    return this.invalidatedLicences;
  }

  public StringSet getProducts() {
    return this.products;
  }

  public StringSet getApplications() {
    return this.applications;
  }

  public LicFacilityTable getFacilities() {
    return this.facilities;
  }

  public LicConstraintSet getConstraints() {
    return this.constraints;
  }

  public LicLicenceRateMap getRates() {
    return this.rates;
  }

  public Optional<DateTime> getValidFrom() {
    return this.validFrom;
  }

  public Optional<DateTime> getValidUntil() {
    return this.validUntil;
  }

  public Optional<DateTime> getSusUntil() {
    return this.susUntil;
  }

  public Store getMetaData() {
    return this.metaData;
  }

  public Optional<CryX509Certificate> getSigningCertificate() {
    return this.signingCertificate;
  }

  public CryX509CertificateSet getAdditionalCertificates() {
    return this.additionalCertificates;
  }

  public Optional<LicSignature> getSignature() {
    return this.signature;
  }

  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  /**
   * Absent optionals and empty collections are left out, not written as empty entries.
   * Builder.restore turns a missing address back into the same empty default, so leaving them out
   * does not change the value on a round trip. The identifier is always written because restore
   * requires it.
   */
  public Store store() {
    Store.Builder storeBuilder = Store.Builder.newInstance();

    storeBuilder.setValue(Values.IDENTIFIER.getAddress(), this.identifier);

    if( this.comment.isPresent() ) {
      storeBuilder.setValue(
        Values.COMMENT.getAddress(),
        this.comment.get());
    }

    if( !this.classes.isEmpty() ) {
      storeBuilder.setStore(
        Stores.CLASSES.getAddress(),
        this.classes.store());
    }

    if( !this.sequences.isEmpty() ) {
      storeBuilder.setStore(
        Stores.SEQUENCES.getAddress(),
        this.sequences.store());
    }

    if( !this.systemIds.isEmpty() ) {
      storeBuilder.setStore(
        Stores.SYSTEM_IDS.getAddress(),
        this.systemIds.store());
    }

    if( !this.invalidatedLicences.isEmpty() ) {
      storeBuilder.setStore(
        Stores.INVALIDATED_LICENCES.getAddress(),
        this.invalidatedLicences.store());
    }

    if( !this.products.isEmpty() ) {
      storeBuilder.setStore(
        Stores.PRODUCTS.getAddress(),
        this.products.store());
    }

    if( !this.applications.isEmpty() ) {
      storeBuilder.setStore(
        Stores.APPLICATIONS.getAddress(),
        this.applications.store());
    }

    if( !this.facilities.isEmpty() ) {
      storeBuilder.setStore(
        Stores.FACILITIES.getAddress(),
        this.facilities.store());
    }


    // The true flag passed here matches the true flag passed to LicConstraintSet.restore in
    // Builder.restore. The two must stay in step or a stored set may not read back.
    if( !this.constraints.isEmpty() ) {
      storeBuilder.setStore(
        Stores.CONSTRAINTS.getAddress(),
        this.constraints.store(true));
    }

    if( !this.rates.isEmpty() ) {
      storeBuilder.setStore(
        Stores.RATES.getAddress(),
        this.rates.store());
    }

    if( this.validFrom.isPresent() ) {
      storeBuilder.setValue(
        Values.VALID_FROM.getAddress(),
        this.validFrom.get());
    }

    if( this.validUntil.isPresent() ) {
      storeBuilder.setValue(
        Values.VALID_UNTIL.getAddress(),
        this.validUntil.get());
    }

    if( this.susUntil.isPresent() ) {
      storeBuilder.setValue(
        Values.SUS_UNTIL.getAddress(),
        this.susUntil.get());
    }

    // Meta data is an opaque Store, so it is nested as it is, without conversion.
    if( !this.metaData.isEmpty() ) {
      storeBuilder.setStore(
        Stores.META_DATA.getAddress(),
        this.metaData);
    }

    if( this.signingCertificate.isPresent() ) {
      storeBuilder.setStore(
        Stores.SIGNING_CERTIFICATE.getAddress(),
        this.signingCertificate.get().store());
    }

    if( !this.additionalCertificates.isEmpty() ) {
      storeBuilder.setStore(
        Stores.ADDITIONAL_CERTIFICATES.getAddress(),
        this.additionalCertificates.store());
    }

    if( this.signature.isPresent() ) {
      storeBuilder.setStore(
        Stores.SIGNATURE.getAddress(),
        this.signature.get().store());
    }

    // Unknown options are merged after all known fields. After a restore they contain no known
    // address, because Builder.restore deleted those. If setUnknownOptions was given overlapping
    // addresses, the second argument of merge governs which entry wins.
    storeBuilder.merge(this.unknownOptions, true);

    return storeBuilder.build();
  }

  /**
   * The returned builder starts from this instance's values. Its setters replace references, so
   * changing the builder never alters this instance.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * Standard 31-based accumulation over all nineteen fields, starting from 1. After the first
   * field the result is 31 + identifier.hashCode(), and after the second it is 31 * that +
   * comment.hashCode(). Any field added to equals must also be added here, or equal objects could
   * hash differently.
   */
  @Override
  public int hashCode() {
    int result = this.hash;

    if( result == 0 ) {
      final int prime = 31;
      result = 1;

      result = prime * result + this.identifier.hashCode();
      result = prime * result + this.comment.hashCode();
      result = prime * result + this.classes.hashCode();
      result = prime * result + this.sequences.hashCode();
      result = prime * result + this.systemIds.hashCode();
      result = prime * result + this.invalidatedLicences.hashCode();
      result = prime * result + this.products.hashCode();
      result = prime * result + this.applications.hashCode();
      result = prime * result + this.facilities.hashCode();
      result = prime * result + this.constraints.hashCode();
      result = prime * result + this.rates.hashCode();
      result = prime * result + this.validFrom.hashCode();
      result = prime * result + this.validUntil.hashCode();
      result = prime * result + this.susUntil.hashCode();
      result = prime * result + this.metaData.hashCode();
      result = prime * result + this.signingCertificate.hashCode();
      result = prime * result + this.additionalCertificates.hashCode();
      result = prime * result + this.signature.hashCode();
      result = prime * result + this.unknownOptions.hashCode();

      this.hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if( this == obj )
      return true;

    if( !(obj instanceof LicLicenceOptions) )
      return false;

    final LicLicenceOptions other = (LicLicenceOptions)obj;

    // Fast rejection, used only when both hashes are already cached. Equal objects always have
    // equal hashes, so different cached values prove inequality. If either hash is 0, the
    // field-by-field comparison below decides.
    if( this.hash != 0 && other.hash != 0 && this.hash != other.hash )
      return false;

    if( !this.identifier.equals(other.identifier) )
      return false;

    if( !this.comment.equals(other.comment) )
      return false;

    if( !this.classes.equals(other.classes) )
      return false;

    if( !this.sequences.equals(other.sequences) )
      return false;

    if( !this.systemIds.equals(other.systemIds) )
      return false;

    if( !this.invalidatedLicences.equals(other.invalidatedLicences) )
      return false;

    if( !this.products.equals(other.products) )
      return false;

    if( !this.applications.equals(other.applications) )
      return false;

    if( !this.facilities.equals(other.facilities) )
      return false;

    if( !this.constraints.equals(other.constraints) )
      return false;

    if( !this.rates.equals(other.rates) )
      return false;

    if( !this.validFrom.equals(other.validFrom) )
      return false;

    if( !this.validUntil.equals(other.validUntil) )
      return false;

    if( !this.susUntil.equals(other.susUntil) )
      return false;

    if( !this.metaData.equals(other.metaData) )
      return false;

    if( !this.signingCertificate.equals(other.signingCertificate) )
      return false;

    if( !this.additionalCertificates.equals(other.additionalCertificates) )
      return false;

    if( !this.signature.equals(other.signature) )
      return false;

    if( !this.unknownOptions.equals(other.unknownOptions) )
      return false;

    return true;
  }

  /**
   * Builds the complete Store on every call, so the text includes the unknown options and costs as
   * much as a full store().
   */
  @Override
  public String toString() {
    return this.store().toString();
  }

  /**
   * Mutable, reusable collector for the option values. Every setter returns this, so calls can be
   * chained.
   */
  public static final class Builder {
    public static Builder newInstance(String identifier) {
      return new Builder(identifier);
    }

    public static Builder copyOf(final LicLicenceOptions source) {
      return new Builder(source);
    }

    /**
     * The identifier is the only required entry. Each other known address is optional and keeps
     * its empty default when absent.
     */
    public static Builder restore(
      final Store store) throws PbRestorationException
    {
      Arguments.checkNotNull(store, "store");

      Optional<String> identifier =
        store.getValue(Values.IDENTIFIER.getAddress());

      if( !identifier.isPresent() )
        throw PbRestorationException.newMissingAddressInstance(
          Values.IDENTIFIER.getAddress());

      // A copy of the input, with every known address removed, becomes the unknown-options store.
      // A new field must be listed in Values or Stores as well as parsed below; otherwise it would
      // also stay in the unknown options and be written twice by store().
      Builder builder = Builder.newInstance(identifier.get());

      // Whatever remains after removing the known fields is kept as unknown options.
      Store.Builder unknownOptionsBuilder = store.newBuilder();

      // Scalar fields are removed with delValue; the nested fields in Stores are removed with
      // delStore below.
      for( StoreField field : Values.values() )
        unknownOptionsBuilder.delValue(field.getAddress());

      for( StoreField field : Stores.values() )
        unknownOptionsBuilder.delStore(field.getAddress());

      Optional<String> comment =
        store.getValue(Values.COMMENT.getAddress());

      // Passes the Optional itself, so the Optional overload of setComment is used.
      if( comment.isPresent() )
        builder.setComment(comment);

      Optional<Store> classesStore =
        store.getStore(Stores.CLASSES.getAddress());

      if( classesStore.isPresent() ) {
        builder.setClasses(
          StringSet.restore(classesStore.get()));
      }

      Optional<Store> sequencesStore =
        store.getStore(Stores.SEQUENCES.getAddress());

      if( sequencesStore.isPresent() ) {
        builder.setSequences(
          LicSequenceTable.restore(sequencesStore.get()));
      }

      Optional<Store> systemIdsStore =
        store.getStore(Stores.SYSTEM_IDS.getAddress());

      if( systemIdsStore.isPresent() ) {
        builder.setSystemIds(
          LicSystemIdSet.restore(systemIdsStore.get()));
      }

      Optional<Store> invalidatedLicencesStore =
        store.getStore(Stores.INVALIDATED_LICENCES.getAddress());

      if( invalidatedLicencesStore.isPresent() ) {
        builder.setInvalidatedLicences(
          StringSet.restore(invalidatedLicencesStore.get()));
      }

      Optional<Store> productsStore =
        store.getStore(Stores.PRODUCTS.getAddress());

      if( productsStore.isPresent() ) {
        builder.setProducts(
          StringSet.restore(productsStore.get()));
      }

      Optional<Store> applicationsStore =
        store.getStore(Stores.APPLICATIONS.getAddress());

      if( applicationsStore.isPresent() ) {
        builder.setApplications(
          StringSet.restore(applicationsStore.get()));
      }

      Optional<Store> facilitiesStore =
        store.getStore(Stores.FACILITIES.getAddress());

      if( facilitiesStore.isPresent() ) {
        builder.setFacilities(
          LicFacilityTable.restore(facilitiesStore.get()));
      }

      Optional<Store> constrainsStore =
        store.getStore(Stores.CONSTRAINTS.getAddress());

      if( constrainsStore.isPresent() ) {
        builder.setConstraints(
          LicConstraintSet.restore(constrainsStore.get(), true));
      }

      Optional<Store> ratesStore =
        store.getStore(Stores.RATES.getAddress());

      if( ratesStore.isPresent() ) {
        builder.setRates(
          LicLicenceRateMap.restore(ratesStore.get()));
      }

      // fromString maps the Optional string read from the store, so a missing address gives an
      // empty Optional and the default is kept.
      Optional<DateTime> validFrom =
        DateTime.fromString(store.getValue(Values.VALID_FROM.getAddress()));

      if( validFrom.isPresent() ) {
        builder.setValidFrom(validFrom);
      }

      Optional<DateTime> validUntil =
        DateTime.fromString(store.getValue(Values.VALID_UNTIL.getAddress()));

      if( validUntil.isPresent() ) {
        builder.setValidUntil(validUntil);
      }

      Optional<DateTime> susUntil =
        DateTime.fromString(store.getValue(Values.SUS_UNTIL.getAddress()));

      if( susUntil.isPresent() ) {
        builder.setSusUntil(susUntil);
      }

      Optional<Store> metaDataStore =
        store.getStore(Stores.META_DATA.getAddress());

      // Meta data is kept as a raw Store, with no parsing.
      if( metaDataStore.isPresent() ) {
        builder.setMetaData(metaDataStore.get());
      }

      Optional<Store> signingCertificateStore =
        store.getStore(Stores.SIGNING_CERTIFICATE.getAddress());

      if( signingCertificateStore.isPresent() ) {
        builder.setSigningCertificate(
          CryX509Certificate.restore(signingCertificateStore.get()));
      }

      Optional<Store> additionalCertificatesStore =
        store.getStore(Stores.ADDITIONAL_CERTIFICATES.getAddress());

      if( additionalCertificatesStore.isPresent() ) {
        builder.setAdditionalCertificates(
          CryX509CertificateSet.restore(additionalCertificatesStore.get()));
      }

      Optional<Store> signatureStore =
        store.getStore(Stores.SIGNATURE.getAddress());

      if( signatureStore.isPresent() ) {
        builder.setSignature(
          LicSignature.restore(signatureStore.get()));
      }

      // Set last, once all known entries have been removed from the copy during the earlier loops.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    /**
     * Set by both constructors. The remaining fields start empty, so a builder made only from an
     * identifier builds options in which store() writes nothing but the identifier and any unknown
     * options.
     */
    private String identifier;
    private Optional<String> comment = Optional.empty();
    private StringSet classes = StringSet.getEmptyInstance();
    private LicSequenceTable sequences = LicSequenceTable.getEmptyInstance();
    private LicSystemIdSet systemIds = LicSystemIdSet.getEmptyInstance();
    private StringSet invalidatedLicences = StringSet.getEmptyInstance();
    private StringSet products = StringSet.getEmptyInstance();
    private StringSet applications = StringSet.getEmptyInstance();
    private LicFacilityTable facilities = LicFacilityTable.getEmptyInstance();
    private LicConstraintSet constraints = LicConstraintSet.getEmptyInstance();
    private LicLicenceRateMap rates = LicLicenceRateMap.getEmptyInstance();
    private Optional<DateTime> validFrom = Optional.empty();
    private Optional<DateTime> validUntil = Optional.empty();
    private Optional<DateTime> susUntil = Optional.empty();
    private Store metaData = Store.getEmptyInstance();
    private Optional<CryX509Certificate> signingCertificate = Optional.empty();
    private CryX509CertificateSet additionalCertificates =
        CryX509CertificateSet.getEmptyInstance();
    private Optional<LicSignature> signature = Optional.empty();
    private Store unknownOptions = Store.getEmptyInstance();

    /**
     * Goes through setIdentifier so that a null identifier is rejected at creation.
     */
    private Builder(String identifier) {
      this.setIdentifier(identifier);
    }

    /**
     * Copies field references only. This is enough because the source fields are never reassigned,
     * and setters here replace references rather than change the referenced objects.
     */
    private Builder(final LicLicenceOptions source) {
      Arguments.checkNotNull(source, "source");

      this.identifier = source.identifier;
      this.comment = source.comment;
      this.classes = source.classes;
      this.sequences = source.sequences;
      this.systemIds = source.systemIds;
      this.invalidatedLicences = source.invalidatedLicences;
      this.products = source.products;
      this.applications = source.applications;
      this.facilities = source.facilities;
      this.constraints = source.constraints;
      this.rates = source.rates;
      this.validFrom = source.validFrom;
      this.validUntil = source.validUntil;
      this.susUntil = source.susUntil;
      this.metaData = source.metaData;
      this.signingCertificate = source.signingCertificate;
      this.additionalCertificates = source.additionalCertificates;
      this.signature = source.signature;
      this.unknownOptions = source.unknownOptions;
    }

    public String getIdentifier() {
      return this.identifier;
    }

    public Builder setIdentifier(String value) {
      Arguments.checkNotNull(value, "identifier");

      this.identifier = value;

      return this;
    }

    public Optional<String> getComment() {
      return this.comment;
    }

    public Builder setComment(Optional<String> value) {
      Arguments.checkNotNull(value, "comment");

      this.comment = value;

      return this;
    }

    /**
     * Wraps the value as present. To clear the comment, call the Optional overload with an empty
     * Optional.
     */
    public Builder setComment(String value) {
      return this.setComment(Optional.of(value));
    }

    public StringSet getClasses() {
      return this.classes;
    }

    public Builder setClasses(StringSet value) {
      Arguments.checkNotNull(value, "classes");

      this.classes = value;

      return this;
    }

    public LicSequenceTable getSequences() {
      return this.sequences;
    }

    public Builder setSequences(LicSequenceTable value) {
      Arguments.checkNotNull(value, "sequences");

      this.sequences = value;

      return this;
    }

    public LicSystemIdSet getSystemIds() {
      return this.systemIds;
    }

    public Builder setSystemIds(LicSystemIdSet value) {
      Arguments.checkNotNull(value, "systemIds");

      this.systemIds = value;

      return this;
    }

    public StringSet getInvalidatedLicences() {
      return this.invalidatedLicences;
    }

    public Builder setInvalidatedLicences(StringSet value) {
      Arguments.checkNotNull(value, "invalidatedLicences");

      this.invalidatedLicences = value;

      return this;
    }

    public StringSet getProducts() {
      return this.products;
    }

    public Builder setProducts(StringSet value) {
      Arguments.checkNotNull(value, "products");

      this.products = value;

      return this;
    }

    public StringSet getApplications() {
      return this.applications;
    }

    public Builder setApplications(StringSet value) {
      Arguments.checkNotNull(value, "applications");

      this.applications = value;

      return this;
    }

    public LicFacilityTable getFacilities() {
      return this.facilities;
    }

    public Builder setFacilities(LicFacilityTable value) {
      Arguments.checkNotNull(value, "facilities");

      this.facilities = value;

      return this;
    }

    public LicConstraintSet getConstraints() {
      return this.constraints;
    }

    public Builder setConstraints(LicConstraintSet value) {
      Arguments.checkNotNull(value, "constraints");

      this.constraints = value;

      return this;
    }

    public LicLicenceRateMap getRates() {
      return this.rates;
    }

    public Builder setRates(LicLicenceRateMap value) {
      Arguments.checkNotNull(value, "rates");

      this.rates = value;

      return this;
    }

    public Optional<DateTime> getValidFrom() {
      return this.validFrom;
    }

    public Builder setValidFrom(Optional<DateTime> value) {
      Arguments.checkNotNull(value, "validFrom");

      this.validFrom = value;

      return this;
    }

    /**
     * Convenience form that stores the date as present; the Optional overload is the way to clear
     * it.
     */
    public Builder setValidFrom(DateTime value) {
      return this.setValidFrom(Optional.of(value));
    }

    public Optional<DateTime> getValidUntil() {
      return this.validUntil;
    }

    public Builder setValidUntil(Optional<DateTime> value) {
      Arguments.checkNotNull(value, "validUntil");

      this.validUntil = value;

      return this;
    }

    /**
     * Same pattern as setValidFrom: wraps the value as present.
     */
    public Builder setValidUntil(DateTime value) {
      return this.setValidUntil(Optional.of(value));
    }

    public Optional<DateTime> getSusUntil() {
      return susUntil;
    }

    public Builder setSusUntil(Optional<DateTime> value) {
      Arguments.checkNotNull(value, "susUntil");

      this.susUntil = value;

      return this;
    }

    /**
     * Same pattern as setValidFrom: wraps the value as present.
     */
    public Builder setSusUntil(DateTime value) {
      return this.setSusUntil(Optional.of(value));
    }

    public Store getMetaData() {
      return this.metaData;
    }

    /**
     * The store is kept as given and is written back unchanged by store().
     */
    public Builder setMetaData(Store value) {
      Arguments.checkNotNull(value, "metaData");

      this.metaData = value;

      return this;
    }

    public Optional<CryX509Certificate> getSigningCertificate() {
      return this.signingCertificate;
    }

    public Builder setSigningCertificate(
      Optional<CryX509Certificate> value)
    {
      Arguments.checkNotNull(value, "signingCertificate");

      this.signingCertificate = value;

      return this;
    }

    /**
     * Wraps the certificate as present; use the Optional overload to remove it.
     */
    public Builder setSigningCertificate(
      CryX509Certificate value)
    {
      return this.setSigningCertificate(Optional.of(value));
    }

    public CryX509CertificateSet getAdditionalCertificates() {
      return this.additionalCertificates;
    }

    public Builder setAdditionalCertificates(
      CryX509CertificateSet value)
    {
      Arguments.checkNotNull(value, "additionalCertificates");

      this.additionalCertificates = value;

      return this;
    }

    public Optional<LicSignature> getSignature() {
      return this.signature;
    }

    public Builder setSignature(Optional<LicSignature> value) {
      Arguments.checkNotNull(value, "signature");

      this.signature = value;

      return this;
    }

    /**
     * Wraps the signature as present; use the Optional overload to remove it.
     */
    public Builder setSignature(LicSignature value) {
      return this.setSignature(Optional.of(value));
    }

    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    /**
     * Replaces rather than adds to any earlier unknown options, including those collected by
     * restore.
     */
    public Builder setUnknownOptions(Store value) {
      Arguments.checkNotNull(value, "unknownOptions");

      this.unknownOptions = value;

      return this;
    }

    /**
     * Each call makes a new instance from the current values. The builder can go on being changed
     * afterwards without affecting instances already built.
     */
    public LicLicenceOptions build() {
      return new LicLicenceOptions(this);
    }

    /**
     * Builds a temporary instance on each call. The same holds for hashCode, equals and toString
     * below, so results follow the builder's current state and are not cached.
     */
    public Store store() {
      return this.build().store();
    }

    /**
     * The value changes whenever a setter changes the state, so a builder must not be changed
     * while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
      return this.build().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
      if( this == obj )
        return true;

      // A builder is only ever equal to another builder, never to a LicLicenceOptions, even when
      // both hold the same values.
      if( !(obj instanceof LicLicenceOptions.Builder) )
        return false;

      final LicLicenceOptions.Builder other = (LicLicenceOptions.Builder)obj;

      return this.build().equals(other.build());
    }

    @Override
    public String toString() {
      return this.build().toString();
    }
  }

  /**
   * Addresses of the scalar entries, read and written with getValue and setValue. Builder.restore
   * also iterates over them to strip these addresses from the unknown options.
   */
  private enum Values implements StoreField {
    IDENTIFIER("identifier"),
    COMMENT("comment"),
    VALID_FROM("validFrom"),
    VALID_UNTIL("validUntil"),
    SUS_UNTIL("susUntil");

    private final StoreAddress address;

    Values(final String address) {
      Arguments.checkNotNull(address, "address");

      // Each constant creates its address once, when the enum is initialized.
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  /**
   * Addresses of the nested sub-stores, read and written with getStore and setStore.
   * Builder.restore iterates over them with delStore to separate the known entries from the
   * unknown options.
   */
  private enum Stores implements StoreField {
    CLASSES("classes"),
    SEQUENCES("sequences"),
    SYSTEM_IDS("systemIds"),
    INVALIDATED_LICENCES("invalidatedLicences"),
    PRODUCTS("products"),
    APPLICATIONS("applications"),
    FACILITIES("facilities"),
    CONSTRAINTS("constraints"),
    RATES("rates"),
    META_DATA("metaData"),
    SIGNING_CERTIFICATE("signingCertificate"),
    ADDITIONAL_CERTIFICATES("additionalCertificates"),
    SIGNATURE("signature");

    private final StoreAddress address;

    Stores(final String address) {
      Arguments.checkNotNull(address, "address");

      // Built once per constant, like the scalar addresses in Values.
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }
}
