package de.galberex.xzwo.an_standby.slave;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbIdentifier;

/** Options of the {@linkplain AnStandbySlave AN standby slave}. */
public final class AnStandbySlaveOptions {

  // Static
  /** Default initial {@linkplain AnLink#getInitialStandbyTimeout() standby timeout} of the
   * {@linkplain AnLink AN link}. */
  private static final Increment LINK_STANDBY_TIMEOUT_DEFAULT = Increment.valueOf(30000);

  // Default instance
  /** Default options. */
  private static final AnStandbySlaveOptions DEFAULT_INSTANCE =
      new AnStandbySlaveOptions(Builder.newInstance());

  /** Gets the {@linkplain AnStandbySlaveOptions AN standby slave options} with default values.
   *
   * @return an immutable {@linkplain AnStandbySlaveOptions AN standby slave options} object with
   *         all values set to default values.
   *
   * @see #getEnabledDefault()
   * @see Builder#getEnabled()
   * @see #getMaintenanceActiveDefault()
   * @see Builder#getMaintenanceActive()
   * @see Builder#getCsConditionName()
   * @see Builder#getLinkIdentifier()
   * @see #getLinkInitialStandbyTimeoutDefault()
   * @see #getLinkInitialStandbyTimeout()
   * @see Builder#getRecoveryCsConditionName()
   * @see Builder#getUnknownOptions() */
  public static AnStandbySlaveOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /** Default {@linkplain #getEnabled() enabled}.
   *
   * The default value is {@code true}.
   *
   * @return the default value. */
  public static boolean getEnabledDefault() {
    return true;
  }

  /** Default {@linkplain #getMaintenanceActive() maintenance active}.
   *
   * The default value is {@code false}.
   *
   * @return the default value. */
  public static boolean getMaintenanceActiveDefault() {
    return false;
  }

  /** Default {@linkplain #getLinkInitialStandbyTimeout() initial link standby timeout}.
   *
   * The default value is {@code 30000}.
   *
   * @return the default value. */
  public static Increment getLinkInitialStandbyTimeoutDefault() {
    // Also used by store when includeDefaults forces an unset timeout to be written, so changing
    // it changes what gets persisted for unset values.
    return LINK_STANDBY_TIMEOUT_DEFAULT;
  }

  /** {@linkplain AnStandbySlaveOptions AN standby slave options} restored from a {@link Store
   * store}.
   *
   * @param store the {@linkplain Store store} (must not be {@code null} and must be restorable).
   *
   * @return the {@linkplain AnStandbySlaveOptions AN standby slave options}.
   *
   * @throws IllegalArgumentException if {@code store} is handed in as {@code null}.
   *
   * @see Builder#restore(Store) */
  public static AnStandbySlaveOptions restore(final Store store) {
    // Unlike the object-table restore, this never throws for missing or unparseable entries; they
    // simply leave the corresponding option at its default or empty.
    return Builder.restore(store).build();
  }

  // Creation
  /** {@linkplain AnStandbySlaveOptions AN standby slave options} for the specified {@code builder}.
   *
   * @param builder the {@linkplain Builder builder}.
   *
   * @throws IllegalArgumentException if {@code builder} is handed in as {@code null}. */
  private AnStandbySlaveOptions(final Builder builder) {
    super();

    Arguments.checkNotNull(builder, "builder");

    // Fields are taken from the builder as they stand; later changes to the builder do not affect
    // this instance because each field holds an immutable reference that the builder replaces
    // rather than mutates.
    this.enabled = builder.enabled;
    this.maintenanceActive = builder.maintenanceActive;
    this.csConditionName = builder.csConditionName;
    this.linkIdentifier = builder.linkIdentifier;
    this.linkInitialStandbyTimeout = builder.linkInitialStandbyTimeout;
    this.recoveryCsConditionName = builder.recoveryCsConditionName;
    this.unknownOptions = builder.unknownOptions;
  }

  // Enabled
  private final Defaultable<Boolean> enabled;

  /** Gets the {@code enabled} CS object (write).
   *
   * The symbolic representation is {@code enabled} with {@link StoreAddress} .
   *
   * @return the {@code enabled} CS object (write). */
  public Defaultable<Boolean> getEnabled() {
    return enabled;
  }

  // Maintenance active
  private final Defaultable<Boolean> maintenanceActive;

  /** Gets the {@code maintenanceActive} CS object (write).
   *
   * The symbolic representation is {@code maintenanceActive} with {@link StoreAddress} .
   *
   * @return the {@code maintenanceActive} CS object (write). */
  public Defaultable<Boolean> getMaintenanceActive() {
    return maintenanceActive;
  }

  // CS condition name
  private final Optional<CsObjectRecordName> csConditionName;

  /** Gets the CS name of the {@link CsObjectConditionMbi} (write).
   *
   * The symbolic representation is {@code csConditionName} with {@link StoreAddress} .
   *
   * @return the CS name of the {@link CsObjectConditionMbi} (write) (never {@code null}). */
  public Optional<CsObjectRecordName> getCsConditionName() {
    return csConditionName;
  }

  // PB link identifier
  private final Optional<PbIdentifier> linkIdentifier;

  /** Gets the {@linkplain PbIdentifier link identifier} (write).
   *
   * The symbolic representation is {@code linkIdentifier} with {@link StoreAddress} .
   *
   * @return the PB link {@linkplain PbIdentifier identifier} (never {@code null}). */
  public Optional<PbIdentifier> getLinkIdentifier() {
    return linkIdentifier;
  }

  // Initial standby timeout
  private final Defaultable<Increment> linkInitialStandbyTimeout;

  /** Gets the initial {@code standbyTimeout} of {@link AnLink#getInitialStandbyTimeout()} (write).
   *
   * The symbolic representation is {@code linkInitialStandbyTimeout} with
   * {@link StoreAddress} .
   *
   * @return the initial {@code standbyTimeout} of {@linkplain AnLink#getInitialStandbyTimeout()}
   *         (write). */
  public Defaultable<Increment> getLinkInitialStandbyTimeout() {
    return linkInitialStandbyTimeout;
  }

  // Recovery CS condition name
  private final Optional<CsObjectRecordName> recoveryCsConditionName;

  /** Gets the CS name of the {@link CsObjectConditionMbi} used during startup and recovery
   * (write).
   *
   * The symbolic representation is {@code recoveryCsConditionName} with
   * {@link StoreAddress} .
   *
   * @return the CS name of the {@link CsObjectConditionMbi} used during startup and recovery
   *         (write) (never {@code null}). */
  public Optional<CsObjectRecordName> getRecoveryCsConditionName() {
    return recoveryCsConditionName;
  }

  // Other options
  private final Store unknownOptions;

  /** Gets unknown options (write).
   *
   * @return the {@link Store} with the unknown options (never {@code null}).
   *
   * @see Builder#getUnknownOptions() */
  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /** Storable form of the {@linkplain AnStandbySlaveOptions AN standby slave options}.
   *
   * @param includeDefaults {@code true} if all configuration elements should be stored explicitly,
   *        even if default values are used; {@code false} if default values should not be stored.
   *
   * @return the {@link Store} with the options. */
  public Store store(final boolean includeDefaults) {
    final var storeBuilder = Store.Builder.newInstance();

    // A default-marked flag is written only when includeDefaults is set, and then with the default
    // value, so a default-marked option is stored as true when includeDefaults is set.
    if (!enabled.isDefault() || includeDefaults) {
      storeBuilder.setValueBool(Values.ENABLED.getAddress(),
          enabled.orDefault(getEnabledDefault()).booleanValue());
    }
    if (!maintenanceActive.isDefault() || includeDefaults) {
      storeBuilder.setValueBool(Values.MAINTENANCE_ACTIVE.getAddress(),
          maintenanceActive.orDefault(getMaintenanceActiveDefault()).booleanValue());
    }
    // Optional names have no default, so they are written only when present and includeDefaults
    // has no effect on them.
    if (csConditionName.isPresent()) {
      storeBuilder.setValue(Values.CS_CONDITION_NAME.getAddress(), csConditionName.get());
    }
    if (linkIdentifier.isPresent()) {
      storeBuilder.setValue(Values.LINK_IDENTIFIER.getAddress(), linkIdentifier.get());
    }
    if (!linkInitialStandbyTimeout.isDefault() || includeDefaults) {
      // Written as an int through intValue, matching the getValueInt read in restore.
      storeBuilder.setValueInt(Values.LINK_INITIAL_STANDBY_TIMEOUT.getAddress(),
          linkInitialStandbyTimeout.orDefault(getLinkInitialStandbyTimeoutDefault()).intValue());
    }
    if (recoveryCsConditionName.isPresent()) {
      storeBuilder.setValue(Values.RECOVERY_CS_CONDITION_NAME.getAddress(),
          recoveryCsConditionName.get());
    }

    // Unknown options are merged last, so any entry in them sharing an address with a known option
    // can take part in the merge against the value written above; restore removes known addresses
    // from unknown options, which keeps such clashes out of restored instances.
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  // Builder
  /** Creates a {@linkplain Builder builder} with all values preset of the {@code this} {@linkplain
   * AnStandbySlaveOptions AN standby slave options}.
   *
   * @return the {@linkplain Builder builder}. */
  public Builder newBuilder() {
    // The builder starts with this instance's values; building it without changes yields an equal
    // instance.
    return Builder.copyOf(this);
  }

  /** Cached {@linkplain #hashCode() hash code} ({@code 0} if not yet computed). */
  private int hash;

  @Override
  public int hashCode() {
    // Same caching scheme as the object-table data: zero means not computed, and the local copy
    // keeps reads consistent under concurrent use.
    int h = hash;
    if (h == 0) {
      final int prime = 31;
      h = 1;
      // Defaultable fields are hashed as such, so an option explicitly set to its default value
      // and one left at default may hash and compare differently.
      h = prime * h + enabled.hashCode();
      h = prime * h + maintenanceActive.hashCode();
      h = prime * h + csConditionName.hashCode();
      h = prime * h + linkIdentifier.hashCode();
      h = prime * h + linkInitialStandbyTimeout.hashCode();
      h = prime * h + recoveryCsConditionName.hashCode();
      // Unknown options take part in equality, so two instances that differ only in options this
      // class does not recognise are not equal.
      h = prime * h + unknownOptions.hashCode();
      hash = h;
    }
    return h;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof AnStandbySlaveOptions)) {
      return false;
    }
    final AnStandbySlaveOptions other = (AnStandbySlaveOptions) obj;
    // Only a pair of computed, differing hashes short-circuits; otherwise every field is compared.
    if (hash != 0 && other.hash != 0) {
      if (hash != other.hash) {
        return false;
      }
    }
    if (!enabled.equals(other.enabled)) {
      return false;
    }
    if (!maintenanceActive.equals(other.maintenanceActive)) {
      return false;
    }
    if (!csConditionName.equals(other.csConditionName)) {
      return false;
    }
    if (!linkIdentifier.equals(other.linkIdentifier)) {
      return false;
    }
    if (!linkInitialStandbyTimeout.equals(other.linkInitialStandbyTimeout)) {
      return false;
    }
    if (!recoveryCsConditionName.equals(other.recoveryCsConditionName)) {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }
    return true;
  }

  /** Gets a human-readable representation.
   *
   * @return the human-readable representation. */
  @Override
  public String toString() {
    // Uses store without defaults, so options still at their default do not appear in the text.
    return store(false).toString();
  }

  // Builder
  /** {@linkplain Builder Builder} for a {@linkplain AnStandbySlaveOptions AN standby slave
   * options}. */
  public static final class Builder {

    // Creation
    /** New {@linkplain Builder builder} with all values set to their defaults.
     *
     * @return the {@linkplain Builder builder}. */
    public static Builder newInstance() {
      return new Builder();
    }

    /** {@linkplain Builder} with all values preset of the specified {@code source}.
     *
     * @param source the source {@linkplain AnStandbySlaveOptions AN standby slave options} (must
     *        not be {@code null}).
     *
     * @throws IllegalArgumentException if {@code source} is handed in as {@code null}.
     *
     * @return the {@linkplain Builder builder}. */
    public static Builder copyOf(final AnStandbySlaveOptions source) {
      return new Builder(source);
    }

    /** {@linkplain Builder Builder} with all values set to their defaults. */
    private Builder() {
      super();
    }

    /** {@linkplain Builder} with all values preset of the specified {@code source}.
     *
     * @param source the source {@linkplain AnStandbySlaveOptions AN standby slave options} (must
     *        not be {@code null}).
     *
     * @throws IllegalArgumentException if {@code source} is handed in as {@code null}. */
    private Builder(final AnStandbySlaveOptions source) {
      super();

      Arguments.checkNotNull(source, "source");

      // Copies references only; the builder then replaces fields through its setters, so the
      // source instance is never changed.
      this.enabled = source.enabled;
      this.maintenanceActive = source.maintenanceActive;
      this.csConditionName = source.csConditionName;
      this.linkIdentifier = source.linkIdentifier;
      this.linkInitialStandbyTimeout = source.linkInitialStandbyTimeout;
      this.recoveryCsConditionName = source.recoveryCsConditionName;
      this.unknownOptions = source.unknownOptions;
    }

    // Enabled
    private Defaultable<Boolean> enabled = Defaultable.getDefault();

    /** Gets the {@code enabled} CS object (write).
     *
     * The symbolic representation is {@code enabled} with {@link StoreAddress} .
     *
     * @return the {@code enabled} CS object (write). */
    public Defaultable<Boolean> getEnabled() {
      return enabled;
    }

    /** Sets the {@code enabled} CS object (write).
     *
     * The symbolic representation is {@code enabled} with {@link StoreAddress} .
     *
     * @param enabled the {@code enabled} CS object (write).
     *
     * @throws IllegalArgumentException if {@code enabled} is handed in as {@code null}.
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setEnabled(final Defaultable<Boolean> enabled) {
      Arguments.checkNotNull(enabled, "enabled");

      this.enabled = enabled;
      return this;
    }

    /** Sets the {@code enabled} CS object (write).
     *
     * The symbolic representation is {@code enabled} with {@link StoreAddress} .
     *
     * @param enabled the {@code enabled} CS object (write).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setEnabled(final Boolean enabled) {
      // Wraps the value as an explicit setting, so it is stored even if it equals the default.
      return setEnabled(Defaultable.of(enabled));
    }

    /** Sets the {@code enabled} CS object (write).
     *
     * The symbolic representation is {@code enabled} with {@link StoreAddress} .
     *
     * @param enabled the {@code enabled} CS object (write).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setEnabled(final boolean enabled) {
      // Boxes and delegates, so all setEnabled overloads end in the same null-checked setter.
      return setEnabled(Boolean.valueOf(enabled));
    }

    // Maintenance active
    private Defaultable<Boolean> maintenanceActive = Defaultable.getDefault();

    /** Gets the {@code maintenanceActive} CS object (write).
     *
     * The symbolic representation is {@code maintenanceActive} with {@link StoreAddress} .
     *
     * @return the {@code maintenanceActive} CS object (write). */
    public Defaultable<Boolean> getMaintenanceActive() {
      return maintenanceActive;
    }

    /** Sets the {@code maintenanceActive} CS object (write).
     *
     * The symbolic representation is {@code maintenanceActive} with {@link StoreAddress} .
     *
     * @param maintenanceActive the {@code maintenanceActive} CS object (write).
     *
     * @throws IllegalArgumentException if {@code maintenanceActive} is handed in as {@code null}.
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setMaintenanceActive(final Defaultable<Boolean> maintenanceActive) {
      Arguments.checkNotNull(maintenanceActive, "maintenanceActive");

      this.maintenanceActive = maintenanceActive;
      return this;
    }

    /** Sets the {@code maintenanceActive} CS object (write).
     *
     * The symbolic representation is {@code maintenanceActive} with {@link StoreAddress} .
     *
     * @param maintenanceActive the {@code maintenanceActive} CS object (write).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setMaintenanceActive(final Boolean maintenanceActive) {
      return setMaintenanceActive(Defaultable.of(maintenanceActive));
    }

    /** Sets the {@code maintenanceActive} CS object (write).
     *
     * The symbolic representation is {@code maintenanceActive} with {@link StoreAddress} .
     *
     * @param maintenanceActive the {@code maintenanceActive} CS object (write).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setMaintenanceActive(final boolean maintenanceActive) {
      // Boxes and delegates, so all overloads end in the same null-checked setter.
      return setMaintenanceActive(Boolean.valueOf(maintenanceActive));
    }

    // CS condition name
    private Optional<CsObjectRecordName> csConditionName = Optional.empty();

    /** Gets the CS name of the {@link CsObjectConditionMbi} (write).
     *
     * The symbolic representation is {@code csConditionName} with {@link StoreAddress} .
     *
     * @return the CS name of the {@link CsObjectConditionMbi} (write) (never {@code null}). */
    public Optional<CsObjectRecordName> getCsConditionName() {
      return csConditionName;
    }

    /** Sets the CS name of the {@link CsObjectConditionMbi} (write).
     *
     * The symbolic representation is {@code csConditionName} with {@link StoreAddress} .
     *
     * @param csConditionName the CS name of the {@link CsObjectConditionMbi} (write)
     *        (must not be {@code null}).
     *
     * @throws IllegalArgumentException if {@code csConditionName} is handed in as {@code null}.
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setCsConditionName(final Optional<CsObjectRecordName> csConditionName) {
      Arguments.checkNotNull(csConditionName, "csConditionName");

      this.csConditionName = csConditionName;
      return this;
    }

    /** Sets the CS name of the {@link CsObjectConditionMbi} (write).
     *
     * The symbolic representation is {@code csConditionName} with {@link StoreAddress} .
     *
     * @param csConditionName the CS name of the {@link CsObjectConditionMbi} (write)
     *        (must not be {@code null}).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setCsConditionName(final CsObjectRecordName csConditionName) {
      return setCsConditionName(Optional.of(csConditionName));
    }

    /** Sets the CS name of the {@link CsObjectConditionMbi} (write).
     *
     * The symbolic representation is {@code csConditionName} with {@link StoreAddress} .
     *
     * @param csConditionName the CS name of the {@link CsObjectConditionMbi} (write)
     *        (must not be {@code null}).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setCsConditionName(final String csConditionName) {
      // The string is turned into a record name first, so the rules applied are those of
      // CsObjectRecordName.newInstance.
      return setCsConditionName(CsObjectRecordName.newInstance(csConditionName));
    }

    // PB link identifier
    private Optional<PbIdentifier> linkIdentifier = Optional.empty();

    /** Gets the {@linkplain PbIdentifier link identifier} (write).
     *
     * The symbolic representation is {@code linkIdentifier} with {@link StoreAddress} .
     *
     * @return the PB link {@linkplain PbIdentifier identifier} (never {@code null}). */
    public Optional<PbIdentifier> getLinkIdentifier() {
      return linkIdentifier;
    }

    /** Sets the {@linkplain PbIdentifier link identifier} (write).
     *
     * The symbolic representation is {@code linkIdentifier} with {@link StoreAddress} .
     *
     * @param linkIdentifier the PB link {@linkplain PbIdentifier identifier} (never
     *        {@code null}).
     *
     * @throws IllegalArgumentException if {@code linkIdentifier} is handed in as {@code null}.
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setLinkIdentifier(final Optional<PbIdentifier> linkIdentifier) {
      Arguments.checkNotNull(linkIdentifier, "linkIdentifier");

      this.linkIdentifier = linkIdentifier;
      return this;
    }

    /** Sets the {@linkplain PbIdentifier link identifier} (write).
     *
     * The symbolic representation is {@code linkIdentifier} with {@link StoreAddress} .
     *
     * @param linkIdentifier the PB link {@linkplain PbIdentifier identifier} (never
     *        {@code null}).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setLinkIdentifier(final PbIdentifier linkIdentifier) {
      return setLinkIdentifier(Optional.of(linkIdentifier));
    }

    // Initial standby timeout
    private Defaultable<Increment> linkInitialStandbyTimeout = Defaultable.getDefault();

    /** Gets the initial {@code standbyTimeout} of {@link AnLink#getInitialStandbyTimeout()}
     * (write).
     *
     * The symbolic representation is {@code linkInitialStandbyTimeout} with
     * {@link StoreAddress} .
     *
     * @return the initial {@code standbyTimeout} of {@linkplain AnLink#getInitialStandbyTimeout()}
     *         (write). */
    public Defaultable<Increment> getLinkInitialStandbyTimeout() {
      return linkInitialStandbyTimeout;
    }

    /** Sets the initial {@code standbyTimeout} of {@link AnLink#getInitialStandbyTimeout()}
     * (write).
     *
     * The symbolic representation is {@code linkInitialStandbyTimeout} with
     * {@link StoreAddress} .
     *
     * @param linkInitialStandbyTimeout the initial {@code standbyTimeout} of
     *        {@linkplain AnLink#getInitialStandbyTimeout()} (write).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setLinkInitialStandbyTimeout(final Defaultable<Increment> linkInitialStandbyTimeout) {
      // Replaces the stored value directly, with no argument check before assignment.
      this.linkInitialStandbyTimeout = linkInitialStandbyTimeout;
      return this;
    }

    /** Sets the initial {@code standbyTimeout} of {@link AnLink#getInitialStandbyTimeout()}
     * (write).
     *
     * The symbolic representation is {@code linkInitialStandbyTimeout} with
     * {@link StoreAddress} .
     *
     * @param linkInitialStandbyTimeout the initial {@code standbyTimeout} of
     *        {@linkplain AnLink#getInitialStandbyTimeout()} (write).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setLinkInitialStandbyTimeout(final Increment linkInitialStandbyTimeout) {
      return setLinkInitialStandbyTimeout(Defaultable.of(linkInitialStandbyTimeout));
    }

    /** Sets the initial {@code standbyTimeout} of {@link AnLink#getInitialStandbyTimeout()}
     * (write).
     *
     * The symbolic representation is {@code linkInitialStandbyTimeout} with
     * {@link StoreAddress} .
     *
     * @param linkInitialStandbyTimeout the initial {@code standbyTimeout} of
     *        {@linkplain AnLink#getInitialStandbyTimeout()} (write).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setLinkInitialStandbyTimeout(final int linkInitialStandbyTimeout) {
      // The int is converted through Increment.valueOf, so its range rules apply before the value
      // is stored.
      return setLinkInitialStandbyTimeout(Increment.valueOf(linkInitialStandbyTimeout));
    }

    // Recovery CS condition name
    private Optional<CsObjectRecordName> recoveryCsConditionName = Optional.empty();

    /** Gets the CS name of the {@link CsObjectConditionMbi} used during startup and recovery
     * (write).
     *
     * The symbolic representation is {@code recoveryCsConditionName} with
     * {@link StoreAddress} .
     *
     * @return the CS name of the {@link CsObjectConditionMbi} used during startup and recovery
     *         (write) (never {@code null}). */
    public Optional<CsObjectRecordName> getRecoveryCsConditionName() {
      return recoveryCsConditionName;
    }

    /** Sets the CS name of the {@link CsObjectConditionMbi} used during startup and recovery
     * (write).
     *
     * The symbolic representation is {@code recoveryCsConditionName} with
     * {@link StoreAddress} .
     *
     * @param recoveryCsConditionName the CS name of the {@link CsObjectConditionMbi} used during
     *        startup and recovery (write) (must not be {@code null}).
     *
     * @throws IllegalArgumentException if {@code recoveryCsConditionName} is handed in as
     *         {@code null}.
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setRecoveryCsConditionName(final Optional<CsObjectRecordName> recoveryCsConditionName) {
      Arguments.checkNotNull(recoveryCsConditionName, "recoveryCsConditionName");

      this.recoveryCsConditionName = recoveryCsConditionName;
      return this;
    }

    /** Sets the CS name of the {@link CsObjectConditionMbi} used during startup and recovery
     * (write).
     *
     * The symbolic representation is {@code recoveryCsConditionName} with
     * {@link StoreAddress} .
     *
     * @param recoveryCsConditionName the CS name of the {@link CsObjectConditionMbi} used during
     *        startup and recovery (write) (must not be {@code null}).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setRecoveryCsConditionName(final CsObjectRecordName recoveryCsConditionName) {
      return setRecoveryCsConditionName(Optional.of(recoveryCsConditionName));
    }

    /** Sets the CS name of the {@link CsObjectConditionMbi} used during startup and recovery
     * (write).
     *
     * The symbolic representation is {@code recoveryCsConditionName} with
     * {@link StoreAddress} .
     *
     * @param recoveryCsConditionName the CS name of the {@link CsObjectConditionMbi} used during
     *        startup and recovery (write) (must not be {@code null}).
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setRecoveryCsConditionName(final String recoveryCsConditionName) {
      // The string is turned into a record name first, so the rules applied are those of
      // CsObjectRecordName.newInstance.
      return setRecoveryCsConditionName(CsObjectRecordName.newInstance(recoveryCsConditionName));
    }

    // Other options
    private Store unknownOptions = Store.getEmptyInstance();

    /** Gets unknown options (write).
     *
     * @return the {@link Store} with the unknown options (never {@code null}). */
    public Store getUnknownOptions() {
      return unknownOptions;
    }

    /** Sets unknown options (write).
     *
     * @param unknownOptions the {@link Store} with the unknown options (never {@code null}).
     *
     * @throws IllegalArgumentException if {@code unknownOptions} is handed in as {@code null}.
     *
     * @return the {@linkplain Builder builder}. */
    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;
      return this;
    }

    /** Builds the {@link AnStandbySlaveOptions}.
     *
     * @return the {@link AnStandbySlaveOptions}. */
    public AnStandbySlaveOptions build() {
      return new AnStandbySlaveOptions(this);
    }

    /** {@linkplain AnStandbySlaveOptions AN standby slave options} restored from a {@link Store
     * store}.
     *
     * @param store the {@linkplain Store store} (must not be {@code null} and must be restorable).
     *
     * @return the {@linkplain Builder builder}.
     *
     * @throws IllegalArgumentException if {@code store} is handed in as {@code null}.
     *
     * @see #build() */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final var builder = Builder.newInstance();

      // Everything not handled by a known value is kept as unknown options
      final var unknownOptionsBuilder = store.newBuilder();
      // Every known address is removed from the copy, whether or not it held a value, so only
      // entries this class does not recognise remain as unknown options.
      for (final StoreField field : Values.values()) {
        // A known entry whose value cannot be parsed is removed here as well, so it is neither
        // applied nor kept among the unknown options.
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      // Only a readable boolean changes the builder; otherwise enabled stays at its default
      // marker.
      final Optional<Boolean> enabled = store.getValueBool(Values.ENABLED.getAddress());
      if (enabled.isPresent()) {
        builder.setEnabled(enabled.get());
      }

      final Optional<Boolean> maintenanceActive =
          store.getValueBool(Values.MAINTENANCE_ACTIVE.getAddress());
      if (maintenanceActive.isPresent()) {
        builder.setMaintenanceActive(maintenanceActive.get());
      }

      final Optional<CsObjectRecordName> csConditionName =
          CsObjectRecordName.fromString(store.getValue(Values.CS_CONDITION_NAME.getAddress()));
      if (csConditionName.isPresent()) {
        // Passes the Optional itself, which the Optional overload accepts after its null check.
        builder.setCsConditionName(csConditionName);
      }

      final Optional<PbIdentifier> linkIdentifier =
          PbIdentifier.fromString(store.getValue(Values.LINK_IDENTIFIER.getAddress()));
      if (linkIdentifier.isPresent()) {
        builder.setLinkIdentifier(linkIdentifier);
      }

      // Increment.fromInt decides which ints are acceptable; an int it rejects leaves the timeout
      // at its default marker.
      final Optional<Increment> linkInitialStandbyTimeout =
          Increment.fromInt(store.getValueInt(Values.LINK_INITIAL_STANDBY_TIMEOUT.getAddress()));
      if (linkInitialStandbyTimeout.isPresent()) {
        builder.setLinkInitialStandbyTimeout(linkInitialStandbyTimeout.get());
      }

      final Optional<CsObjectRecordName> recoveryCsConditionName =
          CsObjectRecordName.fromString(store.getValue(Values.RECOVERY_CS_CONDITION_NAME.getAddress()));
      if (recoveryCsConditionName.isPresent()) {
        builder.setRecoveryCsConditionName(recoveryCsConditionName);
      }

      // Set last, after all known values are read, so the builder carries the store minus the
      // known addresses.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    /** Storable form of the {@linkplain Builder AN standby slave options builder}.
     *
     * @param includeDefaults {@code true} if all configuration elements should be stored explicitly,
     *        even if default values are used; {@code false} if default values should not be stored.
     *
     * @return the {@link Store} with the builder options. */
    public Store store(final boolean includeDefaults) {
      // Builds a fresh instance on each call, so the result reflects the builder's state at that
      // moment.
      return build().store(includeDefaults);
    }

    /** Hash code of the built {@linkplain AnStandbySlaveOptions AN standby slave options}. */
    @Override
    public int hashCode() {
      // Derived from a freshly built instance so that it matches equals below; two builders with
      // the same values have the same hash.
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
      final Builder other = (Builder) obj;
      // Compares the built instances, so builder equality follows the same rules as option
      // equality, including unknown options.
      return build().equals(other.build());
    }

    /** Gets a human-readable representation.
     *
     * @return the human-readable representation. */
    @Override
    public String toString() {
      return build().toString();
    }
  }

  /** {@linkplain StoreField} values of {@linkplain AnStandbySlaveOptions AN standby slave options}.
   */
  private enum Values implements StoreField {
    /**
     * Each address string is the key used by both store and restore, and the set of constants
     * decides which entries restore removes from the unknown options; adding a constant changes
     * both.
     */
    ENABLED("enabled"),

    MAINTENANCE_ACTIVE("maintenanceActive"),

    CS_CONDITION_NAME("csConditionName"),

    LINK_IDENTIFIER("linkIdentifier"),

    LINK_INITIAL_STANDBY_TIMEOUT("linkInitialStandbyTimeout"),

    RECOVERY_CS_CONDITION_NAME("recoveryCsConditionName");

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    private final StoreAddress address;

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }
}
