/*
 * Holds an immutable set of stack options and converts them to and from a key-value Store. A
 * Builder collects values: fresh, copied from an instance through newBuilder, or parsed by
 * restore. build hands the builder's fields to the private constructor. Most fields are
 * Defaultable, so an unset value stays distinct from an explicit one and is resolved only in
 * store, where the default getters choose a fallback from the current preset in defaults. Store
 * entries under addresses this class does not read are kept as unknownOptions and merged back by
 * store, so a restore followed by store keeps them.
 */
package de.galberex.xzwo.ins.stack;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;

public final class InsStackOptions {
  /**
   * These flags are used when flags is unset; unlike the certificate flags, this default is the
   * same for every preset.
   */
  private static final PbFlagSet<InsStackFlag> FLAGS_DEFAULT =
      PbFlagSet.of(InsStackFlag.DISABLE_TLS_V1, InsStackFlag.DISABLE_TLS_V1_1);
  private static final PbFlagSet<InsStackCertificateFlag>
      CERTIFICATE_FLAGS_DEFAULT = PbFlagSet.getEmptyInstance();
  /**
   * Per-preset certificate-flag defaults: only DTLS_SRTP has an entry, which adds
   * DONT_VALIDATE_CLIENT and DONT_VALIDATE_SERVER to the empty set. Every other preset falls back
   * to CERTIFICATE_FLAGS_DEFAULT in getCertificateFlagsDefault.
   */
  private static final ImmutableMap<InsStackDefaults, PbFlagSet<InsStackCertificateFlag>>
      CERTIFICATE_FLAGS_DEFAULTS =
          EnumMaps.<InsStackDefaults, PbFlagSet<InsStackCertificateFlag>>
              immutableMapBuilder(InsStackDefaults.class)
              .put(InsStackDefaults.DTLS_SRTP, CERTIFICATE_FLAGS_DEFAULT
                  .addKnownFlags(
                      InsStackCertificateFlag.DONT_VALIDATE_CLIENT,
                      InsStackCertificateFlag.DONT_VALIDATE_SERVER
                  ))
              .build();

  /**
   * Built from a fresh builder, so it has preset STANDARD, no stack name, every Defaultable field
   * unset and an empty unknown-options store; store(false) on it writes no known keys.
   */
  private static final InsStackOptions DEFAULT_INSTANCE =
      new InsStackOptions(Builder.newInstance());

  public static InsStackOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static InsStackOptions restore(Store store) {
    return Builder.restore(store).build();
  }

  public static InsStackCryX509StackFallbackMode
      getCryX509StackFallbackModeDefault(InsStackDefaults defaults) {
    Arguments.checkNotNull(defaults, "defaults");

    // Only DTLS_SRTP gets its own fallback mode; STANDARD and every other preset resolve to BLANK.
    switch (defaults) {
      case DTLS_SRTP:
        return InsStackCryX509StackFallbackMode.DTLS_SRTP;
      default:
        return InsStackCryX509StackFallbackMode.BLANK;
    }
  }

  public static PbFlagSet<InsStackFlag> getFlagsDefault() {
    return FLAGS_DEFAULT;
  }

  public static PbFlagSet<InsStackCertificateFlag>
      getCertificateFlagsDefault(InsStackDefaults defaults) {
    Arguments.checkNotNull(defaults, "defaults");

    PbFlagSet<InsStackCertificateFlag> result =
        CERTIFICATE_FLAGS_DEFAULTS.get(defaults);

    // A missing map entry, as for STANDARD, yields the empty flag set instead of null.
    if (result == null) {
      result = CERTIFICATE_FLAGS_DEFAULT;
    }

    return result;
  }

  /**
   * This default does not depend on the preset, so store uses it unchanged for all of them.
   */
  public static InsStackOpensslSecurityLevel
      getOpensslSecurityLevelDefault() {
    return InsStackOpensslSecurityLevel.SYSTEM;
  }

  public static final class Builder {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(InsStackOptions source) {
      return new Builder(source);
    }

    /**
     * Known keys are read one at a time into the typed setters, while a copy of the store with
     * every known address deleted becomes unknownOptions. A key whose parse yields nothing leaves
     * the builder's initial value in place.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");

      Builder builder = Builder.newInstance();
      // Starts from the store's own contents, and the deletions below strip every address this
      // class reads, leaving only foreign entries.
      Store.Builder unknownOptionsBuilder = store.newBuilder();

      for (StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      for (StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      {
        // The preset is restored as a plain value. Preset-dependent defaults are not applied here;
        // store applies them later from whatever preset the options end up with.
        Optional<InsStackDefaults> defaults = InsStackDefaults
            .fromString(store.getValue(Values.DEFAULTS.getAddress()));
        if (defaults.isPresent()) {
          builder.setDefaults(defaults.get());
        }
      }

      {
        Optional<CsObjectRecordName> cryX509StackName = CsObjectRecordName
            .fromString(store.getValue(Values.CRY_X509_STACK_NAME.getAddress()));
        if (cryX509StackName.isPresent()) {
          // Passes the Optional itself, so the Optional overload of setCryX509StackName is chosen.
          builder.setCryX509StackName(cryX509StackName);
        }
      }

      {
        Optional<InsStackCryX509StackFallbackMode> cryX509StackFallbackMode =
            InsStackCryX509StackFallbackMode
                .fromString(store.getValue(Values.CRY_X509_STACK_FALLBACK_MODE
                    .getAddress()));
        if (cryX509StackFallbackMode.isPresent()) {
          builder.setCryX509StackFallbackMode(
              cryX509StackFallbackMode.get());
        }
      }

      {
        Defaultable<PbFlagSet<InsStackFlag>> flags =
            PbFlagSet.<InsStackFlag>parseDefaultable(
                store.getValue(Values.FLAGS.getAddress()),
                InsStackFlag.values(),
                InsStackFlag.class);
        // Only a non-default result is applied; otherwise flags keeps the builder's initial unset
        // state. The same rule holds for certificateFlags below.
        if (!flags.isDefault()) {
          builder.setFlags(flags);
        }
      }

      {
        Defaultable<PbFlagSet<InsStackCertificateFlag>> certificateFlags =
            PbFlagSet.<InsStackCertificateFlag>parseDefaultable(
                store.getValue(Values.CERTIFICATE_FLAGS.getAddress()),
                InsStackCertificateFlag.values(),
                InsStackCertificateFlag.class);
        if (!certificateFlags.isDefault()) {
          builder.setCertificateFlags(certificateFlags);
        }
      }

      {
        Optional<InsStackOpensslSecurityLevel> opensslSecurityLevel =
            InsStackOpensslSecurityLevel.fromString(
                store.getValue(Values.OPENSSL_SECURITY_LEVEL.getAddress()));
        if (opensslSecurityLevel.isPresent()) {
          builder.setOpensslSecurityLevel(opensslSecurityLevel.get());
        }
      }

      // Set last, after every known address has been deleted from the copy.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    /**
     * Preset that selects the defaults store falls back on. It starts as STANDARD and cannot
     * become null, because setDefaults rejects null.
     */
    private InsStackDefaults defaults;
    private Optional<CsObjectRecordName> cryX509StackName;
    /**
     * An unset value here means "resolve from getCryX509StackFallbackModeDefault(defaults) when
     * storing". The other Defaultable fields follow the same pattern with their own default
     * getters.
     */
    private Defaultable<InsStackCryX509StackFallbackMode>
        cryX509StackFallbackMode;
    private Defaultable<PbFlagSet<InsStackFlag>> flags;
    private Defaultable<PbFlagSet<InsStackCertificateFlag>>
        certificateFlags;
    private Defaultable<InsStackOpensslSecurityLevel> opensslSecurityLevel;

    /**
     * Holds entries from a restored store whose addresses are not listed in Values; store merges
     * them back into its output.
     */
    private Store unknownOptions;

    private Builder() {
      this.defaults = InsStackDefaults.STANDARD;
      this.cryX509StackName = Optional.<CsObjectRecordName>empty();
      this.cryX509StackFallbackMode =
          Defaultable.<InsStackCryX509StackFallbackMode>getDefault();
      this.flags = Defaultable.<PbFlagSet<InsStackFlag>>getDefault();
      this.certificateFlags =
          Defaultable.<PbFlagSet<InsStackCertificateFlag>>getDefault();
      this.opensslSecurityLevel =
          Defaultable.<InsStackOpensslSecurityLevel>getDefault();
      this.unknownOptions = Store.getEmptyInstance();
    }

    /**
     * Shares the source's field values; the setters reassign fields instead of changing them, so
     * later builder calls leave the source instance as it was.
     */
    private Builder(InsStackOptions source) {
      Arguments.checkNotNull(source, "source");

      this.defaults = source.defaults;
      this.cryX509StackName = source.cryX509StackName;
      this.cryX509StackFallbackMode = source.cryX509StackFallbackMode;
      this.flags = source.flags;
      this.certificateFlags = source.certificateFlags;
      this.opensslSecurityLevel = source.opensslSecurityLevel;
      this.unknownOptions = source.unknownOptions;
    }

    public InsStackDefaults getDefaults() {
      return defaults;
    }

    public Builder setDefaults(InsStackDefaults defaults) {
      Arguments.checkNotNull(defaults, "defaults");

      this.defaults = defaults;

      return this;
    }

    public Optional<CsObjectRecordName> getCryX509StackName() {
      return cryX509StackName;
    }

    public Builder setCryX509StackName(
        Optional<CsObjectRecordName> cryX509StackName) {
      Arguments.checkNotNull(cryX509StackName, "cryX509StackName");

      this.cryX509StackName = cryX509StackName;

      return this;
    }

    /**
     * Wraps the name in Optional.of. To clear the name, pass Optional.empty() to the Optional
     * overload.
     */
    public Builder setCryX509StackName(CsObjectRecordName cryX509StackName) {
      return setCryX509StackName(Optional.of(cryX509StackName));
    }

    public Defaultable<InsStackCryX509StackFallbackMode>
        getCryX509StackFallbackMode() {
      return cryX509StackFallbackMode;
    }

    public Builder setCryX509StackFallbackMode(
        Defaultable<InsStackCryX509StackFallbackMode> cryX509StackFallbackMode) {
      Arguments.checkNotNull(cryX509StackFallbackMode,
          "cryX509StackFallbackMode");

      this.cryX509StackFallbackMode = cryX509StackFallbackMode;

      return this;
    }

    public Builder setCryX509StackFallbackMode(
        InsStackCryX509StackFallbackMode cryX509StackFallbackMode) {
      return setCryX509StackFallbackMode(
          Defaultable.of(cryX509StackFallbackMode));
    }

    public Defaultable<PbFlagSet<InsStackFlag>> getFlags() {
      return flags;
    }

    public Builder setFlags(Defaultable<PbFlagSet<InsStackFlag>> flags) {
      Arguments.checkNotNull(flags, "flags");

      this.flags = flags;

      return this;
    }

    public Builder setFlags(PbFlagSet<InsStackFlag> flags) {
      return setFlags(Defaultable.of(flags));
    }

    /**
     * Builds a PbFlagSet from the first flag and the rest, so at least one flag is required; use
     * the PbFlagSet overload for an empty set.
     */
    public Builder setFlags(
        InsStackFlag flag0,
        InsStackFlag... otherFlags) {
      Arguments.checkNotNull(flag0, "flag0");
      Arguments.checkNotNull(otherFlags, "otherFlags");

      return setFlags(PbFlagSet.of(flag0, otherFlags));
    }

    public Defaultable<PbFlagSet<InsStackCertificateFlag>>
        getCertificateFlags() {
      return certificateFlags;
    }

    public Builder setCertificateFlags(
        Defaultable<PbFlagSet<InsStackCertificateFlag>> certificateFlags) {
      Arguments.checkNotNull(certificateFlags, "certificateFlags");

      this.certificateFlags = certificateFlags;

      return this;
    }

    public Builder setCertificateFlags(
        PbFlagSet<InsStackCertificateFlag> certificateFlags) {
      return setCertificateFlags(Defaultable.of(certificateFlags));
    }

    /**
     * Like the flag varargs setter, this needs at least one certificate flag; an empty set goes
     * through the PbFlagSet overload.
     */
    public Builder setCertificateFlags(
        InsStackCertificateFlag certificateFlag0,
        InsStackCertificateFlag... otherCertificateFlags) {
      Arguments.checkNotNull(certificateFlag0, "certificateFlag0");
      Arguments.checkNotNull(otherCertificateFlags,
          "otherCertificateFlags");

      return setCertificateFlags(
          PbFlagSet.of(certificateFlag0, otherCertificateFlags));
    }

    public Defaultable<InsStackOpensslSecurityLevel>
        getOpensslSecurityLevel() {
      return opensslSecurityLevel;
    }

    public Builder setOpensslSecurityLevel(
        Defaultable<InsStackOpensslSecurityLevel> opensslSecurityLevel) {
      Arguments.checkNotNull(opensslSecurityLevel, "opensslSecurityLevel");

      this.opensslSecurityLevel = opensslSecurityLevel;

      return this;
    }

    public Builder setOpensslSecurityLevel(
        InsStackOpensslSecurityLevel opensslSecurityLevel) {
      return setOpensslSecurityLevel(Defaultable.of(opensslSecurityLevel));
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    public Builder setUnknownOptions(Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;

      return this;
    }

    public InsStackOptions build() {
      return new InsStackOptions(this);
    }

    /**
     * Builds a fresh snapshot on each call. equals, hashCode and toString below do the same, so
     * builders compare by the options they would build, and each call allocates a new instance.
     */
    public Store store(boolean includeDefaults) {
      return build().store(includeDefaults);
    }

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

      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * Addresses of nested stores; restore deletes each one from the copy so that it is not also kept
   * as an unknown option.
   */
  private enum Stores implements StoreField {
    ;

    private final StoreAddress address;

    Stores(String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  /**
   * Scalar keys this class reads and writes, each deleted from the copy in restore. A new field
   * needs a constant here plus matching read and write steps in restore and store, or its key
   * would also land in unknownOptions.
   */
  private enum Values implements StoreField {
    DEFAULTS("defaults"),
    CRY_X509_STACK_NAME("cryX509StackName"),
    CRY_X509_STACK_FALLBACK_MODE("cryX509StackFallbackMode"),
    FLAGS("flags"),
    CERTIFICATE_FLAGS("certificateFlags"),
    OPENSSL_SECURITY_LEVEL("opensslSecurityLevel");

    private final StoreAddress address;

    Values(String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  private final InsStackDefaults defaults;
  private final Optional<CsObjectRecordName> cryX509StackName;
  private final Defaultable<InsStackCryX509StackFallbackMode>
      cryX509StackFallbackMode;
  private final Defaultable<PbFlagSet<InsStackFlag>> flags;
  private final Defaultable<PbFlagSet<InsStackCertificateFlag>>
      certificateFlags;
  private final Defaultable<InsStackOpensslSecurityLevel>
      opensslSecurityLevel;

  private final Store unknownOptions;

  /**
   * Lazily cached result of hashCode; 0 means not computed yet, so a real hash of 0 is recomputed
   * on every call.
   */
  private int hash;

  private InsStackOptions(Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.defaults = builder.defaults;
    this.cryX509StackName = builder.cryX509StackName;
    this.cryX509StackFallbackMode = builder.cryX509StackFallbackMode;
    this.flags = builder.flags;
    this.certificateFlags = builder.certificateFlags;
    this.opensslSecurityLevel = builder.opensslSecurityLevel;
    this.unknownOptions = builder.unknownOptions;
  }

  public InsStackDefaults getDefaults() {
    return defaults;
  }

  public Optional<CsObjectRecordName> getCryX509StackName() {
    return cryX509StackName;
  }

  public Defaultable<InsStackCryX509StackFallbackMode>
      getCryX509StackFallbackMode() {
    return cryX509StackFallbackMode;
  }

  public Defaultable<PbFlagSet<InsStackFlag>> getFlags() {
    return flags;
  }

  public Defaultable<PbFlagSet<InsStackCertificateFlag>>
      getCertificateFlags() {
    return certificateFlags;
  }

  public Defaultable<InsStackOpensslSecurityLevel> getOpensslSecurityLevel() {
    return opensslSecurityLevel;
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * Writes each known field only when it differs from its unset state, or always when
   * includeDefaults is true, and resolves unset values through the default getters for the current
   * preset. Example: the default instance with includeDefaults writes STANDARD, BLANK,
   * DISABLE_TLS_V1 plus DISABLE_TLS_V1_1, an empty certificate set and SYSTEM. With preset
   * DTLS_SRTP, the fallback becomes DTLS_SRTP and the certificate flags become
   * DONT_VALIDATE_CLIENT plus DONT_VALIDATE_SERVER.
   */
  public Store store(boolean includeDefaults) {
    Store.Builder storeBuilder = Store.Builder.newInstance();

    // defaults is not Defaultable, so STANDARD itself counts as unset, and an explicitly chosen
    // STANDARD is omitted when includeDefaults is false.
    if ((defaults != InsStackDefaults.STANDARD) || includeDefaults) {
      storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
    }
    // The stack name has no default to fall back on, so it is written only when present, whatever
    // includeDefaults says.
    if (cryX509StackName.isPresent()) {
      storeBuilder.setValue(Values.CRY_X509_STACK_NAME.getAddress(),
          cryX509StackName.get());
    }
    if (!cryX509StackFallbackMode.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.CRY_X509_STACK_FALLBACK_MODE.getAddress(),
          cryX509StackFallbackMode.orDefault(
              getCryX509StackFallbackModeDefault(defaults)));
    }
    if (!flags.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(
          getFlagsDefault()));
    }
    if (!certificateFlags.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.CERTIFICATE_FLAGS.getAddress(),
          certificateFlags.orDefault(
              getCertificateFlagsDefault(defaults)));
    }
    if (!opensslSecurityLevel.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.OPENSSL_SECURITY_LEVEL.getAddress(),
          opensslSecurityLevel.orDefault(getOpensslSecurityLevelDefault()));
    }

    // Unknown entries are merged in after the known fields have been set.
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = hash;

    // Combines all seven fields with the usual 31-multiplier scheme, covering the same fields that
    // equals compares.
    if (result == 0) {
      int prime = 31;

      result = 1;
      result = prime * result + defaults.hashCode();
      result = prime * result + cryX509StackName.hashCode();
      result = prime * result + cryX509StackFallbackMode.hashCode();
      result = prime * result + flags.hashCode();
      result = prime * result + certificateFlags.hashCode();
      result = prime * result + opensslSecurityLevel.hashCode();
      result = prime * result + unknownOptions.hashCode();

      hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof InsStackOptions)) {
      return false;
    }
    InsStackOptions other = (InsStackOptions)obj;

    // Shortcut: two cached hashes that differ prove the objects unequal. If either hash has not
    // been computed, this test is skipped.
    if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
      return false;
    }
    if (!defaults.equals(other.defaults)) {
      return false;
    }
    if (!cryX509StackName.equals(other.cryX509StackName)) {
      return false;
    }
    if (!cryX509StackFallbackMode.equals(other.cryX509StackFallbackMode)) {
      return false;
    }
    if (!flags.equals(other.flags)) {
      return false;
    }
    if (!certificateFlags.equals(other.certificateFlags)) {
      return false;
    }
    if (!opensslSecurityLevel.equals(other.opensslSecurityLevel)) {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }

  /**
   * Uses store(false), so the output shows only the non-default fields, the stack name if present
   * and the unknown options.
   */
  @Override
  public String toString() {
    return store(false).toString();
  }
}
