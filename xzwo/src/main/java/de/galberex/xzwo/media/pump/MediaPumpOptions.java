/*
 * Holds the settings of a media pump as two flows: a master-slave flow that is always present and
 * a slave-master flow that is optional. It also keeps a Store of entries it does not recognise.
 * Builder.restore reads each flow from its own sub-store through MediaPumpFlowOptions and collects
 * the rest into unknownOptions, including each flow's unknown entries nested under that flow's
 * key. store reverses this: it always writes the master-slave flow, writes the slave-master flow
 * only when present, and merges the leftovers back. Equality and hashing cover all three fields,
 * with the hash cached after its first computation.
 */
package de.galberex.xzwo.media.pump;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * The media pump options.
 */
public final class MediaPumpOptions
{

  /** Value fields. */
  private static enum Values
      implements StoreField
  {
    /**
     * There are no plain value keys, so the loops over Values in restore strip nothing.
     */
    ;

    private final StoreAddress address;

    private Values(String address) {
      checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  /** Store fields. */
  private static enum Stores
      implements StoreField
  {

    /**
     * Keys of the two flow sub-stores. Listing them in Stores makes restore strip them from the
     * leftovers before adding back each flow's unrecognised part.
     */
    MASTER_SLAVE_FLOW_OPTIONS("masterSlaveFlowOptions"),
    SLAVE_MASTER_FLOW_OPTIONS("slaveMasterFlowOptions");

    private final StoreAddress address;

    private Stores(String address) {
      checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  /**
   * Default master-slave flow, no slave-master flow and no unknown entries, taken from an empty
   * Builder.
   */
  private static final MediaPumpOptions DEFAULT_INSTANCE =
      new MediaPumpOptions(Builder.newInstance());

  public static MediaPumpOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static MediaPumpOptions restore(Store store) {
    return Builder.restore(store).build();
  }

  private final MediaPumpFlowOptions masterSlaveFlowOptions;

  /**
   * When empty, the slave-master key is left out of the store output entirely.
   */
  private final Optional<MediaPumpFlowOptions> slaveMasterFlowOptions;

  private final Store unknownOptions;

  /** Initialized on demand. */
  private int hash;

  private MediaPumpOptions(Builder builder) {
    checkNotNull(builder, "builder");

    this.masterSlaveFlowOptions = builder.masterSlaveFlowOptions;
    this.slaveMasterFlowOptions = builder.slaveMasterFlowOptions;
    this.unknownOptions = builder.unknownOptions;
  }

  public MediaPumpFlowOptions getMasterSlaveFlowOptions() {
    return this.masterSlaveFlowOptions;
  }

  public Optional<MediaPumpFlowOptions> getSlaveMasterFlowOptions() {
    return this.slaveMasterFlowOptions;
  }

  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  public Store store(boolean includeDefaults) {
    Store.Builder builder = Store.Builder.newInstance();
    // Always written, even for the default flow. includeDefaults is only passed down to the flow.
    builder.setStore(Stores.MASTER_SLAVE_FLOW_OPTIONS.getAddress(),
      this.masterSlaveFlowOptions.store(includeDefaults));
    if (this.slaveMasterFlowOptions.isPresent())
      builder.setStore(Stores.SLAVE_MASTER_FLOW_OPTIONS.getAddress(),
        this.slaveMasterFlowOptions.get().store(includeDefaults));
    builder.merge(this.unknownOptions, true);
    return builder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * Cached in the same way as the flow options: 0 means not yet computed. With flow hashes m and s
   * and unknown hash u, the result is 31 * (31 * (31 + m) + s) + u, so an empty slave-master
   * Optional still contributes its own hash.
   */
  @Override
  public int hashCode() {
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + this.masterSlaveFlowOptions.hashCode();
      result = prime * result + this.slaveMasterFlowOptions.hashCode();
      result = prime * result + this.unknownOptions.hashCode();
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof MediaPumpOptions))
      return false;
    MediaPumpOptions other = (MediaPumpOptions) obj;
    // Two cached hashes that differ prove inequality without comparing fields. A 0 on either side
    // falls through to the field checks.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash)
      return false;
    if (!this.masterSlaveFlowOptions.equals(other.masterSlaveFlowOptions))
      return false;
    if (!this.slaveMasterFlowOptions.equals(other.slaveMasterFlowOptions))
      return false;
    if (!this.unknownOptions.equals(other.unknownOptions))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return store(false).toString();
  }

  public static final class Builder
  {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(MediaPumpOptions source) {
      return new Builder(source);
    }

    /**
     * Walks both flow keys the same way. It restores the flow, then, if the flow has unrecognised
     * entries, nests them under the flow's key in the leftovers. A missing master-slave sub-store
     * keeps the default flow; a missing slave-master sub-store keeps it empty.
     */
    public static Builder restore(Store store) {
      checkNotNull(store, "store");

      Builder builder = newInstance();

      // Starts as a copy of the whole input. The known keys are deleted next, so only unrecognised
      // top-level entries remain before the flows' nested leftovers are added back.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (StoreField field : Values.values())
        unknownOptionsBuilder.delValue(field.getAddress());
      for (StoreField field : Stores.values())
        unknownOptionsBuilder.delStore(field.getAddress());

      Optional<Store> masterSlaveFlowOptionsStore =
          store.getStore(Stores.MASTER_SLAVE_FLOW_OPTIONS.getAddress());
      if (masterSlaveFlowOptionsStore.isPresent()) {
        builder.setMasterSlaveFlowOptions(MediaPumpFlowOptions.
            restore(masterSlaveFlowOptionsStore.get()));
        Store masterSlaveFlowOptionsUnknownOptionsStore =
            MediaPumpFlowOptions.
            restoreUnknownOptions(masterSlaveFlowOptionsStore.get());
        // Dropping an empty result keeps a fully recognised flow from leaving an empty sub-store
        // under its key.
        if (!masterSlaveFlowOptionsUnknownOptionsStore.isEmpty())
          unknownOptionsBuilder.setStore(Stores.MASTER_SLAVE_FLOW_OPTIONS.
              getAddress(), masterSlaveFlowOptionsUnknownOptionsStore);
      }

      Optional<Store> slaveMasterFlowOptionsStore =
          store.getStore(Stores.SLAVE_MASTER_FLOW_OPTIONS.getAddress());
      if (slaveMasterFlowOptionsStore.isPresent()) {
        builder.setSlaveMasterFlowOptions(MediaPumpFlowOptions.
            restore(slaveMasterFlowOptionsStore.get()));
        Store slaveMasterFlowOptionsUnknownOptionsStore =
            MediaPumpFlowOptions.
            restoreUnknownOptions(slaveMasterFlowOptionsStore.get());
        if (!slaveMasterFlowOptionsUnknownOptionsStore.isEmpty())
          unknownOptionsBuilder.setStore(Stores.SLAVE_MASTER_FLOW_OPTIONS.
              getAddress(), slaveMasterFlowOptionsUnknownOptionsStore);
      }

      // Set last, after both flows have added their nested leftovers to the builder.
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    private MediaPumpFlowOptions masterSlaveFlowOptions =
        MediaPumpFlowOptions.getDefaultInstance();

    /**
     * An empty Optional here means a restore without a slave-master sub-store produces no
     * slave-master flow.
     */
    private Optional<MediaPumpFlowOptions> slaveMasterFlowOptions =
        Optional.empty();

    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    private Builder(MediaPumpOptions source) {
      checkNotNull(source, "source");

      this.masterSlaveFlowOptions = source.masterSlaveFlowOptions;
      this.slaveMasterFlowOptions = source.slaveMasterFlowOptions;
      this.unknownOptions = source.unknownOptions;
    }

    public MediaPumpFlowOptions getMasterSlaveFlowOptions() {
      return this.masterSlaveFlowOptions;
    }

    public Builder setMasterSlaveFlowOptions(
        MediaPumpFlowOptions masterSlaveFlowOptions) {
      checkNotNull(masterSlaveFlowOptions, "masterSlaveFlowOptions");
      this.masterSlaveFlowOptions = masterSlaveFlowOptions;
      return this;
    }

    public Optional<MediaPumpFlowOptions> getSlaveMasterFlowOptions() {
      return this.slaveMasterFlowOptions;
    }

    public Builder setSlaveMasterFlowOptions(
        Optional<MediaPumpFlowOptions> slaveMasterFlowOptions) {
      checkNotNull(slaveMasterFlowOptions, "slaveMasterFlowOptions");
      this.slaveMasterFlowOptions = slaveMasterFlowOptions;
      return this;
    }

    /**
     * Convenience overload that wraps the flow in Optional.of and delegates to the Optional
     * setter.
     */
    public Builder setSlaveMasterFlowOptions(
        MediaPumpFlowOptions slaveMasterFlowOptions) {
      return setSlaveMasterFlowOptions(Optional.of(slaveMasterFlowOptions));
    }

    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    public Builder setUnknownOptions(Store unknownOptions) {
      checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public MediaPumpOptions build() {
      return new MediaPumpOptions(this);
    }

    public Store store(boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    /**
     * As in MediaPumpFlowOptions, hashCode, equals and toString build a fresh instance per call
     * and hash, compare or print that, so they track the builder's current state.
     */
    @Override
    public int hashCode() {
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (!(obj instanceof Builder))
        return false;
      Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }

  }

}
