/*
 * Holds an immutable set of telms options and converts it to and from a Store keyed by field
 * address. Instances come only from the nested Builder, which starts fresh, copies an existing
 * instance or restores from a Store; build hands the builder's fields to a new object. Flags and
 * disconnect timeout are Defaultable, so an unset value is told apart from one explicitly set to
 * the default, and an unset value is written out only on request. Store entries that restore does
 * not recognise are kept in unknownOptions and merged back when storing, so they survive a round
 * trip.
 */
package de.galberex.xzwo.telms;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;

public final class TelmsOptions {

  // Defaults
  private static final PbFlagSet<TelmsFlag> FLAGS_DEFAULT = PbFlagSet.of(TelmsFlag.EARLY_MEDIA);

  /**
   * Applied by store(true) when the timeout was never set, so the stored integer becomes 30000.
   */
  private static final Optional<Count> DISCONNECT_TIMEOUT_DEFAULT = Optional.of(Count.valueOf(30000));

  /**
   * Built from an untouched Builder: both Defaultable fields unset, both names empty, an empty
   * signal map and an empty unknown store, so store(false) of it holds only the signals sub-store.
   */
  private static final TelmsOptions DEFAULT_INSTANCE = new Builder().build();

  public static TelmsOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static TelmsOptions restore(final Store store) {
    return Builder.restore(store).build();
  }

  public static PbFlagSet<TelmsFlag> getFlagsDefault() {
    return FLAGS_DEFAULT;
  }

  public static Optional<Count> getDisconnectTimeoutDefault() {
    return DISCONNECT_TIMEOUT_DEFAULT;
  }

  /**
   * Takes the builder's references as they are; builder setters assign new references, so later
   * setter calls leave an already built instance unchanged.
   */
  private TelmsOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.flags = builder.flags;
    this.telStackName = builder.telStackName;
    this.mediaPumpDomainName = builder.mediaPumpDomainName;
    this.signals = builder.signals;
    this.disconnectTimeout = builder.disconnectTimeout;
    this.unknownOptions = builder.unknownOptions;
  }

  /**
   * Option flags.
   *
   * @see TelmsFlag#START_BEFORE_PROCEED
   * @see TelmsFlag#START_BEFORE_RING
   * @see TelmsFlag#START_BEFORE_DISCONNECT
   * @see TelmsFlag#EARLY_MEDIA
   */
  private final Defaultable<PbFlagSet<TelmsFlag>> flags;

  /**
   * Name of the tel stack.
   */
  private final Optional<CsObjectRecordName> telStackName;

  /**
   * Name of the media pump domain.
   */
  private final Optional<CsObjectRecordName> mediaPumpDomainName;

  /**
   * Signals per signal type.
   */
  private final TelmsSignalTypeToTelmsSignalMap signals;

  /**
   * Disconnect timeout; an empty value means no timeout and is stored as -1. Defaults to 30000.
   */
  private final Defaultable<Optional<Count>> disconnectTimeout;

  /**
   * Contains unknown options.
   */
  private final Store unknownOptions;

  // Store

  private static enum Values implements StoreField {

    /**
     * These address strings are the keys written by store and read by restore, so renaming one
     * stops earlier stored data from being read; restore also deletes every address listed here
     * from the unknown options.
     */
    FLAGS("flags"),
    TEL_STACK_NAME("telStackName"),
    MEDIA_PUMP_DOMAIN_NAME("mediaPumpDomainName"),
    DISCONNECT_TIMEOUT("disconnectTimeout");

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
   * Sub-store addresses are kept apart from Values because restore removes them with delStore
   * rather than delValue.
   */
  private static enum Stores implements StoreField {

    SIGNALS("signals");

    private final StoreAddress address;

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  public Defaultable<PbFlagSet<TelmsFlag>> getFlags() {
    return flags;
  }

  public Optional<CsObjectRecordName> getTelStackName() {
    return telStackName;
  }

  public Optional<CsObjectRecordName> getMediaPumpDomainName() {
    return mediaPumpDomainName;
  }

  public TelmsSignalTypeToTelmsSignalMap getSignals() {
    return signals;
  }

  public Defaultable<Optional<Count>> getDisconnectTimeout() {
    return disconnectTimeout;
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * Builds a fresh Store on each call; includeDefaults decides whether unset Defaultable fields
   * are written with the class defaults, names appear only when present, and the signals sub-store
   * is always written.
   */
  public Store store(final boolean includeDefaults) {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    // Written whenever explicitly set, even to a value equal to the default, so restore brings
    // back the explicit setting; orDefault only supplies a value when includeDefaults forces an
    // unset field out.
    if (!flags.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault()));
    }
    if (telStackName.isPresent()) {
      storeBuilder.setValue(Values.TEL_STACK_NAME.getAddress(), telStackName.get());
    }
    if (mediaPumpDomainName.isPresent()) {
      storeBuilder.setValue(Values.MEDIA_PUMP_DOMAIN_NAME.getAddress(), mediaPumpDomainName.get());
    }
    storeBuilder.setStore(Stores.SIGNALS.getAddress(), signals.store());

    // Example: an unset timeout with includeDefaults gives 30000, an explicit empty timeout gives
    // -1 and an explicit 5000 gives 5000.
    if (!disconnectTimeout.isDefault() || includeDefaults) {
      final Optional<Count> disconnectTimeout = this.disconnectTimeout.orDefault(getDisconnectTimeoutDefault());
      if (disconnectTimeout.isPresent()) {
        storeBuilder.setValueInt(Values.DISCONNECT_TIMEOUT.getAddress(), disconnectTimeout.get().intValue());
      } else {
        storeBuilder.setValueInt(Values.DISCONNECT_TIMEOUT.getAddress(), -1); // no timeout
      }
    }

    // Added after the known fields; for an instance from restore, every known address has been
    // deleted from this store, so its entries sit beside the keys written above rather than on
    // them.
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  /**
   * Starts a builder from this instance's current values, so a few options can be changed and a
   * new instance built.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // The result is cached in hash, where zero means not yet computed, so a set whose real hash is
    // zero is recomputed on every call; concurrent callers each compute and write the same value.
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + flags.hashCode();
      result = prime * result + telStackName.hashCode();
      result = prime * result + mediaPumpDomainName.hashCode();
      result = prime * result + signals.hashCode();
      result = prime * result + disconnectTimeout.hashCode();
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }
    return result;
  }

  private int hash;

  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof TelmsOptions))
      return false;
    final TelmsOptions other = (TelmsOptions) obj;
    // This early exit applies only when both hashes are cached and differ, which proves
    // inequality; an uncomputed hash of zero is never compared.
    if (hash != 0 && other.hash != 0 && hash != other.hash)
      return false;
    if (!flags.equals(other.flags))
      return false;
    if (!telStackName.equals(other.telStackName))
      return false;
    if (!mediaPumpDomainName.equals(other.mediaPumpDomainName))
      return false;
    if (!signals.equals(other.signals))
      return false;
    if (!disconnectTimeout.equals(other.disconnectTimeout))
      return false;
    if (!unknownOptions.equals(other.unknownOptions))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Shows only explicitly set and present entries, plus the signals sub-store and the unknown
    // options.
    return store(false).toString();
  }

  /**
   * Mutable collector of option values; each setter checks for null and returns this for chaining,
   * and the convenience overloads wrap their argument and call the Optional or Defaultable setter.
   */
  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final TelmsOptions source) {
      return new Builder(source);
    }

    /**
     * Reads each known field from the store, applies only values that parse, and collects every
     * other entry into unknownOptions.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = Builder.newInstance();

      // Starts from a full copy of the input and deletes each known value and sub-store address,
      // leaving only the entries this class does not model.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      final Defaultable<PbFlagSet<TelmsFlag>> flags = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), TelmsFlag.values(), TelmsFlag.class);
      // A default parse result leaves the builder's own default in place, so a missing flags entry
      // stays unset instead of becoming an explicit setting.
      if (!flags.isDefault()) {
        builder.setFlags(flags);
      }

      // A name that is absent or rejected by CsObjectRecordName.fromString is skipped, and the
      // builder keeps an empty name.
      final Optional<CsObjectRecordName> telStackName = CsObjectRecordName.fromString(store.getValue(Values.TEL_STACK_NAME.getAddress()));
      if (telStackName.isPresent()) {
        builder.setTelStackName(telStackName);
      }

      final Optional<CsObjectRecordName> mediaPumpDomainName = CsObjectRecordName.fromString(store.getValue(Values.MEDIA_PUMP_DOMAIN_NAME.getAddress()));
      if (mediaPumpDomainName.isPresent()) {
        builder.setMediaPumpDomainName(mediaPumpDomainName);
      }

      // Without a signals sub-store, the builder keeps its empty signal map.
      final Optional<Store> signalsStore = store.getStore(Stores.SIGNALS.getAddress());
      if (signalsStore.isPresent()) {
        builder.setSignals(TelmsSignalTypeToTelmsSignalMap.restore(signalsStore.get()));
      }

      final Optional<Integer> disconnectTimeoutInt = store.getValueInt(Values.DISCONNECT_TIMEOUT.getAddress());
      if (disconnectTimeoutInt.isPresent()) {
        // -1 marks an explicit no-timeout, which differs from an absent entry: that one stays
        // unset and is written back as 30000 by store(true).
        if (disconnectTimeoutInt.get().intValue() == -1) {
          builder.setDisconnectTimeout(Optional.<Count>empty());
        } else if (Count.isOk(disconnectTimeoutInt.get().intValue())) {
          builder.setDisconnectTimeout(disconnectTimeoutInt.get().intValue());
        }
      }

      // Set last from the stripped copy, so the builder's unknown options hold only unrecognised
      // entries.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    private Builder() {
      // default builder
    }

    /**
     * Shares the source's field references, so a copied builder starts equal to its source;
     * setters then swap references and leave the source unchanged.
     */
    private Builder(final TelmsOptions source) {
      Arguments.checkNotNull(source, "source");
      this.flags = source.flags;
      this.telStackName = source.telStackName;
      this.mediaPumpDomainName = source.mediaPumpDomainName;
      this.signals = source.signals;
      this.disconnectTimeout = source.disconnectTimeout;
      this.unknownOptions = source.unknownOptions;
    }

    /**
     * Defaultable.getDefault marks the field as never set, which store(false) omits and restore
     * reproduces when the entry is missing.
     */
    private Defaultable<PbFlagSet<TelmsFlag>> flags = Defaultable.getDefault();

    private Optional<CsObjectRecordName> telStackName = Optional.empty();

    private Optional<CsObjectRecordName> mediaPumpDomainName = Optional.empty();

    private TelmsSignalTypeToTelmsSignalMap signals = TelmsSignalTypeToTelmsSignalMap.getEmptyInstance();

    private Defaultable<Optional<Count>> disconnectTimeout = Defaultable.getDefault();

    private Store unknownOptions = Store.getEmptyInstance();

    public Defaultable<PbFlagSet<TelmsFlag>> getFlags() {
      return flags;
    }

    public Builder setFlags(final Defaultable<PbFlagSet<TelmsFlag>> flags) {
      Arguments.checkNotNull(flags, "flags");
      this.flags = flags;
      return this;
    }

    public Builder setFlags(final PbFlagSet<TelmsFlag> flags) {
      return setFlags(Defaultable.of(flags));
    }

    public Builder setFlags(final TelmsFlag first, final TelmsFlag... flags) {
      return setFlags(PbFlagSet.of(first, flags));
    }

    public Optional<CsObjectRecordName> getTelStackName() {
      return telStackName;
    }

    public Builder setTelStackName(final Optional<CsObjectRecordName> telStackName) {
      Arguments.checkNotNull(telStackName, "telStackName");
      this.telStackName = telStackName;
      return this;
    }

    public Builder setTelStackName(final CsObjectRecordName telStackName) {
      return setTelStackName(Optional.of(telStackName));
    }

    /**
     * Passes the text to CsObjectRecordName.newInstance and wraps the result in Optional.of, so
     * the name becomes present.
     */
    public Builder setTelStackName(final String telStackName) {
      return setTelStackName(CsObjectRecordName.newInstance(telStackName));
    }

    public Optional<CsObjectRecordName> getMediaPumpDomainName() {
      return mediaPumpDomainName;
    }

    public Builder setMediaPumpDomainName(final Optional<CsObjectRecordName> mediaPumpDomainName) {
      Arguments.checkNotNull(mediaPumpDomainName, "mediaPumpDomainName");
      this.mediaPumpDomainName = mediaPumpDomainName;
      return this;
    }

    public Builder setMediaPumpDomainName(final CsObjectRecordName mediaPumpDomainName) {
      return setMediaPumpDomainName(Optional.of(mediaPumpDomainName));
    }

    public Builder setMediaPumpDomainName(final String mediaPumpDomainName) {
      return setMediaPumpDomainName(CsObjectRecordName.newInstance(mediaPumpDomainName));
    }

    public TelmsSignalTypeToTelmsSignalMap getSignals() {
      return signals;
    }

    public Builder setSignals(final TelmsSignalTypeToTelmsSignalMap signals) {
      Arguments.checkNotNull(signals, "signals");
      this.signals = signals;
      return this;
    }

    public Defaultable<Optional<Count>> getDisconnectTimeout() {
      return disconnectTimeout;
    }

    public Builder setDisconnectTimeout(final Defaultable<Optional<Count>> disconnectTimeout) {
      Arguments.checkNotNull(disconnectTimeout, "disconnectTimeout");
      this.disconnectTimeout = disconnectTimeout;
      return this;
    }

    public Builder setDisconnectTimeout(final Optional<Count> disconnectTimeout) {
      return setDisconnectTimeout(Defaultable.of(disconnectTimeout));
    }

    public Builder setDisconnectTimeout(final Count disconnectTimeout) {
      return setDisconnectTimeout(Optional.of(disconnectTimeout));
    }

    /**
     * Passes the int to Count.valueOf and then wraps it; -1 does not mean no timeout here, so use
     * the Optional overload with an empty value for that.
     */
    public Builder setDisconnectTimeout(final int disconnectTimeout) {
      return setDisconnectTimeout(Count.valueOf(disconnectTimeout));
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public TelmsOptions build() {
      return new TelmsOptions(this);
    }

    /**
     * Builds a new instance on every call; hashCode, equals and toString do the same, so builders
     * compare by the options they would produce.
     */
    public Store store(final boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    @Override
    public int hashCode() {
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj)
        return true;
      if (!(obj instanceof Builder))
        return false;
      final Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }
}
