/*
 * Holds the standby master's configuration as one value whose fields are all final, with a mutable
 * Builder to assemble it and a Store-based form to persist it. Each setting is either a
 * Defaultable, whose fallback comes from the static get...Default methods, or an Optional that is
 * simply absent when unset. Store entries this class does not recognise travel along in
 * unknownOptions. Data goes from a Store through Builder.restore and build() into the final
 * fields, and back out through store(includeDefaults), which writes under the keys listed in the
 * Values enum. copyOf and newBuilder let a caller change a few settings on an existing instance
 * without touching it.
 */
package de.galberex.xzwo.an_standby.master;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbIdentifier;

/**
 * AnStandbyMaster configuration options.
 */
public final class AnStandbyMasterOptions {

  /**
   * Fallback values for the Increment settings, read only through the get...Default methods when a
   * Defaultable field is still default. They reach a Store through intValue(), so store(true) on a
   * fresh instance puts 1000 under linkMinRetryTimeout and 13000 under linkMaxRetryTimeout.
   */
  private static final Increment LINK_MIN_RETRY_TIMEOUT_DEFAULT = Increment.valueOf(1000);
  private static final Increment LINK_MAX_RETRY_TIMEOUT_DEFAULT = Increment.valueOf(13000);
  private static final Increment LINK_PING_INTERVAL_DEFAULT = Increment.valueOf(1000);
  private static final Increment LINK_STANDBY_TIMEOUT_DEFAULT = Increment.valueOf(2500);
  private static final Increment HANDOVER_HOLD_DEFAULT = Increment.valueOf(3000);
  /**
   * Recovery hold and recovery timeout share the value 15000 but are separate constants, so one
   * can change without the other.
   */
  private static final Increment RECOVERY_HOLD_DEFAULT = Increment.valueOf(15000);
  private static final Increment RECOVERY_TIMEOUT_DEFAULT = Increment.valueOf(15000);

  /**
   * Built from an untouched Builder, so it holds the Builder's start values: every Defaultable at
   * Defaultable.getDefault(), every Optional empty and unknownOptions set to
   * Store.getEmptyInstance().
   */
  private static final AnStandbyMasterOptions DEFAULT_INSTANCE =
      new AnStandbyMasterOptions(Builder.newInstance());

  /**
   * Returns the same shared instance on every call; its fields are final, so sharing it cannot
   * leak changes between callers.
   */
  public static AnStandbyMasterOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Shorthand for Builder.restore followed by build; see restore for how unrecognised keys and
   * unparseable values are handled.
   */
  public static AnStandbyMasterOptions restore(final Store store) {
    return Builder.restore(store).build();
  }

  /**
   * These static getters are the single source of fallback values. store(true) uses them to fill
   * in settings still at default, so the effective value of a Defaultable setting is its getter's
   * result with orDefault applied to the matching get...Default value.
   */
  public static boolean getEnabledDefault() {
    return true;
  }

  public static boolean getMaintenanceActiveDefault() {
    return false;
  }

  public static Increment getLinkMinRetryTimeoutDefault() {
    return LINK_MIN_RETRY_TIMEOUT_DEFAULT;
  }

  public static Increment getLinkMaxRetryTimeoutDefault() {
    return LINK_MAX_RETRY_TIMEOUT_DEFAULT;
  }

  public static Increment getLinkPingIntervalDefault() {
    return LINK_PING_INTERVAL_DEFAULT;
  }

  /**
   * The linkActivityTimeout setting falls back to LINK_STANDBY_TIMEOUT_DEFAULT, that is 2500; the
   * constant's name differs from the setting's.
   */
  public static Increment getLinkActivityTimeoutDefault() {
    return LINK_STANDBY_TIMEOUT_DEFAULT;
  }

  public static Increment getHandoverHoldDefault() {
    return HANDOVER_HOLD_DEFAULT;
  }

  /**
   * restore reads the mode back with AnStandbyMasterRecoveryMode.fromString, so whatever form
   * setValue stores it in has to parse there for a round trip to keep the mode.
   */
  public static AnStandbyMasterRecoveryMode getRecoveryModeDefault() {
    return AnStandbyMasterRecoveryMode.NEVER;
  }

  public static Increment getRecoveryHoldDefault() {
    return RECOVERY_HOLD_DEFAULT;
  }

  public static Increment getRecoveryTimeoutDefault() {
    return RECOVERY_TIMEOUT_DEFAULT;
  }

  /**
   * Settings with a fallback: Defaultable.getDefault() marks one as unset, and store writes it
   * only when isDefault() is false or defaults are requested.
   */
  private final Defaultable<Boolean> enabled;
  private final Defaultable<Boolean> maintenanceActive;
  /**
   * Settings with no fallback: Optional.empty() means unset, and store writes them only when
   * present, whatever includeDefaults says.
   */
  private final Optional<CsObjectRecordName> csConditionName;
  private final Optional<PbIdentifier> linkIdentifier;
  private final Optional<CsObjectRecordName> linkIpcClientName;
  private final Defaultable<Increment> linkMinRetryTimeout;
  private final Defaultable<Increment> linkMaxRetryTimeout;
  private final Defaultable<Increment> linkPingInterval;
  private final Defaultable<Increment> linkActivityTimeout;
  private final Optional<CsObjectRecordName> handoverCsConditionName;
  private final Defaultable<Increment> handoverHold;
  private final Defaultable<AnStandbyMasterRecoveryMode> recoveryMode;
  private final Optional<CsObjectRecordName> recoveryCsConditionName;
  private final Defaultable<Increment> recoveryHold;
  private final Defaultable<Increment> recoveryTimeout;
  /**
   * Entries from a restored Store whose addresses are not in Values. store merges them back after
   * the known settings, so a restore-then-store round trip keeps keys this class does not handle.
   */
  private final Store unknownOptions;

  /**
   * Cached result of hashCode, where 0 means not yet computed. The cache stays valid because every
   * field it covers is final and set once in the constructor. If the real hash happens to be 0, it
   * is recomputed on each call.
   */
  private int hash;

  /**
   * Takes the builder's current references as they are; later setter calls on that builder replace
   * the builder's own fields and leave this instance unchanged.
   */
  private AnStandbyMasterOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.enabled = builder.enabled;
    this.maintenanceActive = builder.maintenanceActive;
    this.csConditionName = builder.csConditionName;
    this.linkIdentifier = builder.linkIdentifier;
    this.linkIpcClientName = builder.linkIpcClientName;
    this.linkMinRetryTimeout = builder.linkMinRetryTimeout;
    this.linkMaxRetryTimeout = builder.linkMaxRetryTimeout;
    this.linkPingInterval = builder.linkPingInterval;
    this.linkActivityTimeout = builder.linkActivityTimeout;
    this.handoverCsConditionName = builder.handoverCsConditionName;
    this.handoverHold = builder.handoverHold;
    this.recoveryMode = builder.recoveryMode;
    this.recoveryCsConditionName = builder.recoveryCsConditionName;
    this.recoveryHold = builder.recoveryHold;
    this.recoveryTimeout = builder.recoveryTimeout;
    this.unknownOptions = builder.unknownOptions;
  }

  /**
   * Getters hand out the stored Defaultable or Optional as is. For example, on the default
   * instance getEnabled().orDefault(getEnabledDefault()) gives true.
   */
  public Defaultable<Boolean> getEnabled() {
    return this.enabled;
  }

  public Defaultable<Boolean> getMaintenanceActive() {
    return this.maintenanceActive;
  }

  public Optional<CsObjectRecordName> getCsConditionName() {
    return this.csConditionName;
  }

  public Optional<PbIdentifier> getLinkIdentifier() {
    return this.linkIdentifier;
  }

  public Optional<CsObjectRecordName> getLinkIpcClientName() {
    return this.linkIpcClientName;
  }

  public Defaultable<Increment> getLinkMinRetryTimeout() {
    return this.linkMinRetryTimeout;
  }

  public Defaultable<Increment> getLinkMaxRetryTimeout() {
    return this.linkMaxRetryTimeout;
  }

  public Defaultable<Increment> getLinkPingInterval() {
    return this.linkPingInterval;
  }

  public Defaultable<Increment> getLinkActivityTimeout() {
    return this.linkActivityTimeout;
  }

  public Optional<CsObjectRecordName> getHandoverCsConditionName() {
    return this.handoverCsConditionName;
  }

  public Defaultable<Increment> getHandoverHold() {
    return this.handoverHold;
  }

  public Defaultable<AnStandbyMasterRecoveryMode> getRecoveryMode() {
    return this.recoveryMode;
  }

  public Optional<CsObjectRecordName> getRecoveryCsConditionName() {
    return this.recoveryCsConditionName;
  }

  public Defaultable<Increment> getRecoveryHold() {
    return this.recoveryHold;
  }

  public Defaultable<Increment> getRecoveryTimeout() {
    return this.recoveryTimeout;
  }

  /**
   * When the instance came from restore, this holds only entries outside the Values addresses; a
   * Store given through Builder.setUnknownOptions is kept unfiltered.
   */
  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  /**
   * Builds a new Store from the settings. With includeDefaults false, only non-default Defaultable
   * settings and present Optional settings are written. With true, every Defaultable setting is
   * written, default ones filled from the get...Default methods, while empty Optional settings are
   * still left out. For example, with only setHandoverHold(5000) applied, store(false) writes
   * handoverHold=5000 plus any unknown options. store(true) also writes enabled=true,
   * maintenanceActive=false, linkMinRetryTimeout=1000, linkMaxRetryTimeout=13000,
   * linkPingInterval=1000, linkActivityTimeout=2500, recoveryMode NEVER, recoveryHold=15000 and
   * recoveryTimeout=15000.
   */
  public Store store(final boolean includeDefaults) {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // The test is on isDefault() alone and the value is never compared with getEnabledDefault();
    // the fallback only supplies what is written when defaults are requested.
    if (!this.enabled.isDefault() || includeDefaults) {
      // orDefault yields the stored value when the setting is set, otherwise the fallback passed
      // in.
      storeBuilder.setValueBool(Values.ENABLED.getAddress(), this.enabled.orDefault(getEnabledDefault()));
    }

    if (!this.maintenanceActive.isDefault() || includeDefaults) {
      storeBuilder.setValueBool(Values.MAINTENANCE_ACTIVE.getAddress(), this.maintenanceActive.orDefault(getMaintenanceActiveDefault()));
    }

    // Optional settings have no fallback, so includeDefaults does not affect them.
    if (this.csConditionName.isPresent()) {
      storeBuilder.setValue(Values.CS_CONDITION_NAME.getAddress(), this.csConditionName.get());
    }

    if (this.linkIdentifier.isPresent()) {
      storeBuilder.setValue(Values.LINK_IDENTIFIER.getAddress(), this.linkIdentifier.get());
    }

    if (this.linkIpcClientName.isPresent()) {
      storeBuilder.setValue(Values.LINK_IPC_CLIENT_NAME.getAddress(), this.linkIpcClientName.get());
    }

    // Increment settings go into the Store as plain ints through intValue(); restore turns them
    // back with Increment.fromInt.
    if (!this.linkMinRetryTimeout.isDefault() || includeDefaults) {
      storeBuilder.setValueInt(Values.LINK_MIN_RETRY_TIMEOUT.getAddress(),
                               this.linkMinRetryTimeout.orDefault(getLinkMinRetryTimeoutDefault()).intValue());
    }

    if (!this.linkMaxRetryTimeout.isDefault() || includeDefaults) {
      storeBuilder.setValueInt(Values.LINK_MAX_RETRY_TIMEOUT.getAddress(),
                               this.linkMaxRetryTimeout.orDefault(getLinkMaxRetryTimeoutDefault()).intValue());
    }

    if (!this.linkPingInterval.isDefault() || includeDefaults) {
      storeBuilder.setValueInt(Values.LINK_PING_INTERVAL.getAddress(),
                               this.linkPingInterval.orDefault(getLinkPingIntervalDefault()).intValue());
    }

    if (!this.linkActivityTimeout.isDefault() || includeDefaults) {
      storeBuilder.setValueInt(Values.LINK_ACTIVITY_TIMEOUT.getAddress(),
                               this.linkActivityTimeout.orDefault(getLinkActivityTimeoutDefault()).intValue());
    }

    if (this.handoverCsConditionName.isPresent()) {
      storeBuilder.setValue(Values.HANDOVER_CS_CONDITION_NAME.getAddress(), this.handoverCsConditionName.get());
    }

    if (!this.handoverHold.isDefault() || includeDefaults) {
      storeBuilder.setValueInt(Values.HANDOVER_HOLD.getAddress(),
                               this.handoverHold.orDefault(getHandoverHoldDefault()).intValue());
    }

    // The recovery mode is the only Defaultable setting written with setValue instead of a typed
    // setter such as setValueBool or setValueInt.
    if (!this.recoveryMode.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.RECOVERY_MODE.getAddress(), this.recoveryMode.orDefault(getRecoveryModeDefault()));
    }

    if (this.recoveryCsConditionName.isPresent()) {
      storeBuilder.setValue(Values.RECOVERY_CS_CONDITION_NAME.getAddress(), this.recoveryCsConditionName.get());
    }

    if (!this.recoveryHold.isDefault() || includeDefaults) {
      storeBuilder.setValueInt(Values.RECOVERY_HOLD.getAddress(),
                               this.recoveryHold.orDefault(getRecoveryHoldDefault()).intValue());
    }

    if (!this.recoveryTimeout.isDefault() || includeDefaults) {
      storeBuilder.setValueInt(Values.RECOVERY_TIMEOUT.getAddress(),
                               this.recoveryTimeout.orDefault(getRecoveryTimeoutDefault()).intValue());
    }

    // Unknown options are merged last, after every known setting has been written.
    storeBuilder.merge(this.unknownOptions, true);

    return storeBuilder.build();
  }

  /**
   * Starts a Builder holding this instance's current settings, including unknownOptions. Changing
   * it and calling build gives a new instance and leaves this one as it was.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // Reads the cache once into a local, so the value tested, computed and returned all come from
    // that single read.
    int result = this.hash;

    if (result == 0) {
      // Folds all 16 fields with the multiplier 31, in declaration order. These are the same
      // fields equals compares, so equal instances get equal hashes.
      final int prime = 31;
      result = 1;
      result = prime * result + this.enabled.hashCode();
      result = prime * result + this.maintenanceActive.hashCode();
      result = prime * result + this.csConditionName.hashCode();
      result = prime * result + this.linkIdentifier.hashCode();
      result = prime * result + this.linkIpcClientName.hashCode();
      result = prime * result + this.linkMinRetryTimeout.hashCode();
      result = prime * result + this.linkMaxRetryTimeout.hashCode();
      result = prime * result + this.linkPingInterval.hashCode();
      result = prime * result + this.linkActivityTimeout.hashCode();
      result = prime * result + this.handoverCsConditionName.hashCode();
      result = prime * result + this.handoverHold.hashCode();
      result = prime * result + this.recoveryMode.hashCode();
      result = prime * result + this.recoveryCsConditionName.hashCode();
      result = prime * result + this.recoveryHold.hashCode();
      result = prime * result + this.recoveryTimeout.hashCode();
      result = prime * result + this.unknownOptions.hashCode();
      this.hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof AnStandbyMasterOptions)) {
      return false;
    } else {
      final AnStandbyMasterOptions other = (AnStandbyMasterOptions) obj;

      // Cheap early exit: when both hashes are already cached and differ, the instances cannot be
      // equal. A zero on either side means not computed, so the full field comparison runs.
      if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
        return false;
      } else if (!this.enabled.equals(other.enabled)) {
        return false;
      } else if (!this.maintenanceActive.equals(other.maintenanceActive)) {
        return false;
      } else if (!this.csConditionName.equals(other.csConditionName)) {
        return false;
      } else if (!this.linkIdentifier.equals(other.linkIdentifier)) {
        return false;
      } else if (!this.linkIpcClientName.equals(other.linkIpcClientName)) {
        return false;
      } else if (!this.linkMinRetryTimeout.equals(other.linkMinRetryTimeout)) {
        return false;
      } else if (!this.linkMaxRetryTimeout.equals(other.linkMaxRetryTimeout)) {
        return false;
      } else if (!this.linkPingInterval.equals(other.linkPingInterval)) {
        return false;
      } else if (!this.linkActivityTimeout.equals(other.linkActivityTimeout)) {
        return false;
      } else if (!this.handoverCsConditionName.equals(other.handoverCsConditionName)) {
        return false;
      } else if (!this.handoverHold.equals(other.handoverHold)) {
        return false;
      } else if (!this.recoveryMode.equals(other.recoveryMode)) {
        return false;
      } else if (!this.recoveryCsConditionName.equals(other.recoveryCsConditionName)) {
        return false;
      } else if (!this.recoveryHold.equals(other.recoveryHold)) {
        return false;
      } else if (!this.recoveryTimeout.equals(other.recoveryTimeout)) {
        return false;
      } else if (!this.unknownOptions.equals(other.unknownOptions)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public String toString() {
    // Shows only non-default settings and unknown options, since it uses store(false). An instance
    // with everything at default and no unknown options prints as an empty Store.
    return store(false).toString();
  }

  /**
   * Mutable, chainable assembler for the options. Each setting has a getter and a setter taking
   * the wrapped type, plus overloads that wrap a plain value. build() can be called any number of
   * times, and each call snapshots the current fields into a new instance.
   */
  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final AnStandbyMasterOptions source) {
      return new Builder(source);
    }

    /**
     * Reads every known address from the Store into a fresh Builder and keeps all other entries as
     * unknown options. A setting whose address is missing or whose value does not parse stays
     * unset. Because every known address is removed from the unknown set first, such an
     * unparseable value is dropped rather than carried along. For example, a Store with
     * enabled=false and an extra key foo gives enabled set to false, everything else unset, and
     * unknownOptions holding only foo.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = newInstance();
      // Starts from a builder over the whole Store's entries; deleting the known addresses below
      // leaves only the unrecognised ones.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();

      // Loops over Values.values(), so a setting added to Values is removed from the unknown set
      // automatically. It still needs its own read block below and a write in store to survive a
      // round trip.
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      {
        // Each block reads one address into an Optional and calls the setter only when a value
        // came back, so an absent address leaves the builder's start value in place.
        final Optional<Boolean> enabled = store.getValueBool(Values.ENABLED.getAddress());

        if (enabled.isPresent()) {
          builder.setEnabled(enabled.get());
        }
      }

      {
        final Optional<Boolean> maintenanceActive = store.getValueBool(Values.MAINTENANCE_ACTIVE.getAddress());

        if (maintenanceActive.isPresent()) {
          builder.setMaintenanceActive(maintenanceActive.get());
        }
      }

      {
        // Name and identifier settings are passed to their Optional-taking setters as the whole
        // Optional; the isPresent test only skips a call that would set empty again.
        final Optional<CsObjectRecordName> csConditionName = CsObjectRecordName.fromString(store.getValue(Values.CS_CONDITION_NAME.getAddress()));

        if (csConditionName.isPresent()) {
          builder.setCsConditionName(csConditionName);
        }
      }

      {
        final Optional<PbIdentifier> linkIdentifier = PbIdentifier.fromString(store.getValue(Values.LINK_IDENTIFIER.getAddress()));

        if (linkIdentifier.isPresent()) {
          builder.setLinkIdentifier(linkIdentifier);
        }
      }

      {
        final Optional<CsObjectRecordName> linkIpcClientName = CsObjectRecordName.fromString(
            store.getValue(Values.LINK_IPC_CLIENT_NAME.getAddress()));

        if (linkIpcClientName.isPresent()) {
          builder.setLinkIpcClientName(linkIpcClientName);
        }
      }

      {
        // An empty Optional from Increment.fromInt skips the setter and leaves the setting at
        // default.
        final Optional<Increment> linkMinRetryTimeout = Increment.fromInt(
            store.getValueInt(Values.LINK_MIN_RETRY_TIMEOUT.getAddress()));

        if (linkMinRetryTimeout.isPresent()) {
          builder.setLinkMinRetryTimeout(linkMinRetryTimeout.get());
        }
      }

      {
        final Optional<Increment> linkMaxRetryTimeout = Increment.fromInt(
            store.getValueInt(Values.LINK_MAX_RETRY_TIMEOUT.getAddress()));

        if (linkMaxRetryTimeout.isPresent()) {
          builder.setLinkMaxRetryTimeout(linkMaxRetryTimeout.get());
        }
      }

      {
        final Optional<Increment> linkPingInterval = Increment.fromInt(
            store.getValueInt(Values.LINK_PING_INTERVAL.getAddress()));

        if (linkPingInterval.isPresent()) {
          builder.setLinkPingInterval(linkPingInterval.get());
        }
      }

      {
        final Optional<Increment> linkActivityTimeout = Increment.fromInt(
            store.getValueInt(Values.LINK_ACTIVITY_TIMEOUT.getAddress()));

        if (linkActivityTimeout.isPresent()) {
          builder.setLinkActivityTimeout(linkActivityTimeout.get());
        }
      }

      {
        final Optional<CsObjectRecordName> handoverCsConditionName = CsObjectRecordName.fromString(
            store.getValue(Values.HANDOVER_CS_CONDITION_NAME.getAddress()));

        if (handoverCsConditionName.isPresent()) {
          builder.setHandoverCsConditionName(handoverCsConditionName);
        }
      }

      {
        final Optional<Increment> handoverHold = Increment.fromInt(store.getValueInt(Values.HANDOVER_HOLD.getAddress()));

        if (handoverHold.isPresent()) {
          builder.setHandoverHold(handoverHold.get());
        }
      }

      {
        // There is no String setter for the mode; text becomes a mode only here, through
        // fromString.
        final Optional<AnStandbyMasterRecoveryMode> recoveryMode = AnStandbyMasterRecoveryMode.fromString(
            store.getValue(Values.RECOVERY_MODE.getAddress()));

        if (recoveryMode.isPresent()) {
          builder.setRecoveryMode(recoveryMode.get());
        }
      }

      {
        final Optional<CsObjectRecordName> recoveryCsConditionName = CsObjectRecordName.fromString(
            store.getValue(Values.RECOVERY_CS_CONDITION_NAME.getAddress()));

        if (recoveryCsConditionName.isPresent()) {
          builder.setRecoveryCsConditionName(recoveryCsConditionName);
        }
      }

      {
        final Optional<Increment> recoveryHold = Increment.fromInt(store.getValueInt(Values.RECOVERY_HOLD.getAddress()));

        if (recoveryHold.isPresent()) {
          builder.setRecoveryHold(recoveryHold.get());
        }
      }

      {
        final Optional<Increment> recoveryTimeout = Increment.fromInt(
            store.getValueInt(Values.RECOVERY_TIMEOUT.getAddress()));

        if (recoveryTimeout.isPresent()) {
          builder.setRecoveryTimeout(recoveryTimeout.get());
        }
      }

      // Set after all known settings have been read; by this point the unknown set holds no known
      // address, whatever the Store held there.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    /**
     * Start values mark every setting unset; DEFAULT_INSTANCE is built from exactly these values.
     */
    private Defaultable<Boolean> enabled = Defaultable.getDefault();
    private Defaultable<Boolean> maintenanceActive = Defaultable.getDefault();
    private Optional<CsObjectRecordName> csConditionName = Optional.empty();
    private Optional<PbIdentifier> linkIdentifier = Optional.empty();
    private Optional<CsObjectRecordName> linkIpcClientName = Optional.empty();
    private Defaultable<Increment> linkMinRetryTimeout = Defaultable.getDefault();
    private Defaultable<Increment> linkMaxRetryTimeout = Defaultable.getDefault();
    private Defaultable<Increment> linkPingInterval = Defaultable.getDefault();
    private Defaultable<Increment> linkActivityTimeout = Defaultable.getDefault();
    private Optional<CsObjectRecordName> handoverCsConditionName = Optional.empty();
    private Defaultable<Increment> handoverHold = Defaultable.getDefault();
    private Defaultable<AnStandbyMasterRecoveryMode> recoveryMode = Defaultable.getDefault();
    private Optional<CsObjectRecordName> recoveryCsConditionName = Optional.empty();
    private Defaultable<Increment> recoveryHold = Defaultable.getDefault();
    private Defaultable<Increment> recoveryTimeout = Defaultable.getDefault();
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    /**
     * Used by copyOf and newBuilder. It takes over the source's field references, so the Builder
     * starts from exactly the settings the source holds.
     */
    private Builder(final AnStandbyMasterOptions source) {
      Arguments.checkNotNull(source, "source");

      this.enabled = source.enabled;
      this.maintenanceActive = source.maintenanceActive;
      this.csConditionName = source.csConditionName;
      this.linkIdentifier = source.linkIdentifier;
      this.linkIpcClientName = source.linkIpcClientName;
      this.linkMinRetryTimeout = source.linkMinRetryTimeout;
      this.linkMaxRetryTimeout = source.linkMaxRetryTimeout;
      this.linkPingInterval = source.linkPingInterval;
      this.linkActivityTimeout = source.linkActivityTimeout;
      this.handoverCsConditionName = source.handoverCsConditionName;
      this.handoverHold = source.handoverHold;
      this.recoveryMode = source.recoveryMode;
      this.recoveryCsConditionName = source.recoveryCsConditionName;
      this.recoveryHold = source.recoveryHold;
      this.recoveryTimeout = source.recoveryTimeout;
      this.unknownOptions = source.unknownOptions;
    }

    public Defaultable<Boolean> getEnabled() {
      return this.enabled;
    }

    /**
     * Takes a Defaultable so a caller can put a setting back to unset by passing
     * Defaultable.getDefault(), which the plain-value overloads cannot do.
     */
    public Builder setEnabled(final Defaultable<Boolean> enabled) {
      Arguments.checkNotNull(enabled, "enabled");

      this.enabled = enabled;
      return this;
    }

    /**
     * Wraps the value with Defaultable.of to mark it set; the boolean overload below boxes its
     * value and comes here.
     */
    public Builder setEnabled(final Boolean enabled) {
      return setEnabled(Defaultable.of(enabled));
    }

    public Builder setEnabled(final boolean enabled) {
      return setEnabled(Boolean.valueOf(enabled));
    }

    public Defaultable<Boolean> getMaintenanceActive() {
      return this.maintenanceActive;
    }

    public Builder setMaintenanceActive(final Defaultable<Boolean> maintenanceActive) {
      Arguments.checkNotNull(maintenanceActive, "maintenanceActive");

      this.maintenanceActive = maintenanceActive;
      return this;
    }

    public Builder setMaintenanceActive(final Boolean maintenanceActive) {
      return setMaintenanceActive(Defaultable.of(maintenanceActive));
    }

    public Builder setMaintenanceActive(final boolean maintenanceActive) {
      return setMaintenanceActive(Boolean.valueOf(maintenanceActive));
    }

    public Optional<CsObjectRecordName> getCsConditionName() {
      return this.csConditionName;
    }

    /**
     * Passing Optional.empty() clears the name; the CsObjectRecordName and String overloads always
     * set one.
     */
    public Builder setCsConditionName(final Optional<CsObjectRecordName> csConditionName) {
      Arguments.checkNotNull(csConditionName, "csConditionName");

      this.csConditionName = csConditionName;
      return this;
    }

    public Builder setCsConditionName(final CsObjectRecordName csConditionName) {
      return setCsConditionName(Optional.of(csConditionName));
    }

    /**
     * The String becomes a CsObjectRecordName through CsObjectRecordName.newInstance before being
     * set.
     */
    public Builder setCsConditionName(final String csConditionName) {
      return setCsConditionName(CsObjectRecordName.newInstance(csConditionName));
    }

    public Optional<PbIdentifier> getLinkIdentifier() {
      return this.linkIdentifier;
    }

    public Builder setLinkIdentifier(final Optional<PbIdentifier> linkIdentifier) {
      Arguments.checkNotNull(linkIdentifier, "linkIdentifier");

      this.linkIdentifier = linkIdentifier;
      return this;
    }

    public Builder setLinkIdentifier(final PbIdentifier linkIdentifier) {
      return setLinkIdentifier(Optional.of(linkIdentifier));
    }

    public Optional<CsObjectRecordName> getLinkIpcClientName() {
      return this.linkIpcClientName;
    }

    public Builder setLinkIpcClientName(final Optional<CsObjectRecordName> linkIpcClientName) {
      Arguments.checkNotNull(linkIpcClientName, "linkIpcClientName");

      this.linkIpcClientName = linkIpcClientName;
      return this;
    }

    public Builder setLinkIpcClientName(final CsObjectRecordName linkIpcClientName) {
      return setLinkIpcClientName(Optional.of(linkIpcClientName));
    }

    public Builder setLinkIpcClientName(final String linkIpcClientName) {
      return setLinkIpcClientName(CsObjectRecordName.newInstance(linkIpcClientName));
    }

    public Defaultable<Increment> getLinkMinRetryTimeout() {
      return this.linkMinRetryTimeout;
    }

    public Builder setLinkMinRetryTimeout(final Defaultable<Increment> linkMinRetryTimeout) {
      Arguments.checkNotNull(linkMinRetryTimeout, "linkMinRetryTimeout");

      this.linkMinRetryTimeout = linkMinRetryTimeout;
      return this;
    }

    public Builder setLinkMinRetryTimeout(final Increment linkMinRetryTimeout) {
      return setLinkMinRetryTimeout(Defaultable.of(linkMinRetryTimeout));
    }

    /**
     * The int overloads go through Increment.valueOf and then Defaultable.of, so
     * setLinkMinRetryTimeout(2000) stores a set Increment of 2000.
     */
    public Builder setLinkMinRetryTimeout(final int linkMinRetryTimeout) {
      return setLinkMinRetryTimeout(Increment.valueOf(linkMinRetryTimeout));
    }

    public Defaultable<Increment> getLinkMaxRetryTimeout() {
      return this.linkMaxRetryTimeout;
    }

    public Builder setLinkMaxRetryTimeout(final Defaultable<Increment> linkMaxRetryTimeout) {
      Arguments.checkNotNull(linkMaxRetryTimeout, "linkMaxRetryTimeout");

      this.linkMaxRetryTimeout = linkMaxRetryTimeout;
      return this;
    }

    public Builder setLinkMaxRetryTimeout(final Increment linkMaxRetryTimeout) {
      return setLinkMaxRetryTimeout(Defaultable.of(linkMaxRetryTimeout));
    }

    public Builder setLinkMaxRetryTimeout(final int linkMaxRetryTimeout) {
      return setLinkMaxRetryTimeout(Increment.valueOf(linkMaxRetryTimeout));
    }

    public Defaultable<Increment> getLinkPingInterval() {
      return this.linkPingInterval;
    }

    public Builder setLinkPingInterval(final Defaultable<Increment> linkPingInterval) {
      Arguments.checkNotNull(linkPingInterval, "linkPingInterval");

      this.linkPingInterval = linkPingInterval;
      return this;
    }

    public Builder setLinkPingInterval(final Increment linkPingInterval) {
      return setLinkPingInterval(Defaultable.of(linkPingInterval));
    }

    public Builder setLinkPingInterval(final int linkPingInterval) {
      return setLinkPingInterval(Increment.valueOf(linkPingInterval));
    }

    public Defaultable<Increment> getLinkActivityTimeout() {
      return this.linkActivityTimeout;
    }

    public Builder setLinkActivityTimeout(final Defaultable<Increment> linkActivityTimeout) {
      this.linkActivityTimeout = linkActivityTimeout;
      return this;
    }

    public Builder setLinkActivityTimeout(final Increment linkActivityTimeout) {
      return setLinkActivityTimeout(Defaultable.of(linkActivityTimeout));
    }

    public Builder setLinkActivityTimeout(final int linkActivityTimeout) {
      return setLinkActivityTimeout(Increment.valueOf(linkActivityTimeout));
    }

    public Optional<CsObjectRecordName> getHandoverCsConditionName() {
      return this.handoverCsConditionName;
    }

    public Builder setHandoverCsConditionName(final Optional<CsObjectRecordName> handoverCsConditionName) {
      Arguments.checkNotNull(handoverCsConditionName, "handoverCsConditionName");

      this.handoverCsConditionName = handoverCsConditionName;
      return this;
    }

    public Builder setHandoverCsConditionName(final CsObjectRecordName handoverCsConditionName) {
      return setHandoverCsConditionName(Optional.of(handoverCsConditionName));
    }

    public Builder setHandoverCsConditionName(final String handoverCsConditionName) {
      return setHandoverCsConditionName(CsObjectRecordName.newInstance(handoverCsConditionName));
    }

    public Defaultable<Increment> getHandoverHold() {
      return this.handoverHold;
    }

    public Builder setHandoverHold(final Defaultable<Increment> handoverHold) {
      this.handoverHold = handoverHold;
      return this;
    }

    public Builder setHandoverHold(final Increment handoverHold) {
      return setHandoverHold(Defaultable.of(handoverHold));
    }

    public Builder setHandoverHold(final int handoverHold) {
      return setHandoverHold(Increment.valueOf(handoverHold));
    }

    public Defaultable<AnStandbyMasterRecoveryMode> getRecoveryMode() {
      return this.recoveryMode;
    }

    public Builder setRecoveryMode(final Defaultable<AnStandbyMasterRecoveryMode> recoveryMode) {
      Arguments.checkNotNull(recoveryMode, "recoveryMode");

      this.recoveryMode = recoveryMode;
      return this;
    }

    public Builder setRecoveryMode(final AnStandbyMasterRecoveryMode recoveryMode) {
      return setRecoveryMode(Defaultable.of(recoveryMode));
    }

    public Optional<CsObjectRecordName> getRecoveryCsConditionName() {
      return this.recoveryCsConditionName;
    }

    public Builder setRecoveryCsConditionName(final Optional<CsObjectRecordName> recoveryCsConditionName) {
      Arguments.checkNotNull(recoveryCsConditionName, "recoveryCsConditionName");

      this.recoveryCsConditionName = recoveryCsConditionName;
      return this;
    }

    public Builder setRecoveryCsConditionName(final CsObjectRecordName recoveryCsConditionName) {
      return setRecoveryCsConditionName(Optional.of(recoveryCsConditionName));
    }

    public Builder setRecoveryCsConditionName(final String recoveryCsConditionName) {
      return setRecoveryCsConditionName(CsObjectRecordName.newInstance(recoveryCsConditionName));
    }

    public Defaultable<Increment> getRecoveryHold() {
      return this.recoveryHold;
    }

    public Builder setRecoveryHold(final Defaultable<Increment> recoveryHold) {
      this.recoveryHold = recoveryHold;
      return this;
    }

    public Builder setRecoveryHold(final Increment recoveryHold) {
      return setRecoveryHold(Defaultable.of(recoveryHold));
    }

    public Builder setRecoveryHold(final int recoveryHold) {
      return setRecoveryHold(Increment.valueOf(recoveryHold));
    }

    public Defaultable<Increment> getRecoveryTimeout() {
      return this.recoveryTimeout;
    }

    public Builder setRecoveryTimeout(final Defaultable<Increment> recoveryTimeout) {
      this.recoveryTimeout = recoveryTimeout;
      return this;
    }

    public Builder setRecoveryTimeout(final Increment recoveryTimeout) {
      return setRecoveryTimeout(Defaultable.of(recoveryTimeout));
    }

    public Builder setRecoveryTimeout(final int recoveryTimeout) {
      return setRecoveryTimeout(Increment.valueOf(recoveryTimeout));
    }

    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    /**
     * Replaces the whole unknown set. Entries are kept as given, without removing known addresses,
     * so an entry here at a known address reaches store's final merge alongside the setting
     * written there.
     */
    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;
      return this;
    }

    /**
     * Each call makes a new instance from the current fields, so instances built before later
     * setter calls keep the older settings.
     */
    public AnStandbyMasterOptions build() {
      return new AnStandbyMasterOptions(this);
    }

    /**
     * Shorthand for build().store(includeDefaults), so the result reflects the builder's settings
     * at the time of the call.
     */
    public Store store(final boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    @Override
    public int hashCode() {
      // Builds a full instance on every call and hashes it. The result follows the current
      // settings, so it changes after a setter alters a field.
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      } else if (!(obj instanceof Builder)) {
        return false;
      } else {
        final Builder other = (Builder) obj;
        // Two builders are equal when fresh builds from each are equal, so the check reflects
        // their settings at the moment of the call.
        return build().equals(other.build());
      }
    }

    @Override
    public String toString() {
      return build().toString();
    }

  }

  /**
   * Lists the Store address of every known setting. restore deletes each of these from the unknown
   * set, and store writes under them, so each key's text is the persisted name. Renaming one makes
   * Stores written earlier lose that setting, which then lands in unknownOptions on restore.
   */
  private static enum Values implements StoreField {

    ENABLED("enabled"),
    MAINTENANCE_ACTIVE("maintenanceActive"),
    CS_CONDITION_NAME("csConditionName"),
    LINK_IDENTIFIER("linkIdentifier"),
    LINK_IPC_CLIENT_NAME("linkIpcClientName"),
    LINK_MIN_RETRY_TIMEOUT("linkMinRetryTimeout"),
    LINK_MAX_RETRY_TIMEOUT("linkMaxRetryTimeout"),
    LINK_PING_INTERVAL("linkPingInterval"),
    LINK_ACTIVITY_TIMEOUT("linkActivityTimeout"),
    HANDOVER_CS_CONDITION_NAME("handoverCsConditionName"),
    HANDOVER_HOLD("handoverHold"),
    RECOVERY_MODE("recoveryMode"),
    RECOVERY_CS_CONDITION_NAME("recoveryCsConditionName"),
    RECOVERY_HOLD("recoveryHold"),
    RECOVERY_TIMEOUT("recoveryTimeout");

    private final StoreAddress address;

    /**
     * Each constant turns its key into a StoreAddress once, when the enum is initialised, and
     * getAddress returns that same object every time.
     */
    private Values(final String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }

  }

}
