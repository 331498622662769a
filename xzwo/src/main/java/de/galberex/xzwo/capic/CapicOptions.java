/*
 * Holds a user's options for the Common API: an optional last-used device name, an optional
 * last-used controller index, and the Store entries this code does not read. Builder.restore
 * splits an incoming Store into the recognised values and a copy with those addresses deleted, and
 * keeps that copy as unknownOptions. store() writes the known values and then merges the copy back
 * in, so unrecognised entries are carried through a restore/store round trip. Instances are
 * immutable and made only by the Builder; equality and the lazily cached hash cover all three
 * fields.
 */
package de.galberex.xzwo.capic;

import de.galberex.base.Arguments;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * User preferences with respect to some Common API.
 */
public final class CapicOptions {
  /**
   * Built from a fresh builder, so both optionals are empty and unknownOptions is the empty Store.
   */
  private static final CapicOptions DEFAULT_INSTANCE = // 
      new CapicOptions(Builder.newInstance());

  /**
   * Returns the default instance of {@link CapicOptions}.
   *
   * @return the default instance.
   */
  public static CapicOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Restores an instance of {@link CapicOptions} from a protobuffer
   * {@link Store}.
   *
   * @param store the protobuffer {@link Store}
   * @return the restored instance
   */
  public static CapicOptions restore(final Store store) {
    return Builder.restore(store).build();
  }

  /**
   * An empty Optional means the option is not set; store() then writes nothing for it.
   */
  private final Optional<String> deviceName;
  private final Optional<Increment> controllerIndex;
  private final Store unknownOptions;
  /**
   * Cached hashCode result, where 0 means not yet computed.
   */
  private int hash;

  private CapicOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.deviceName = builder.deviceName;
    this.controllerIndex = builder.controllerIndex;
    this.unknownOptions = builder.unknownOptions;
  }

  /**
   * Name of last used device used for the purpose of the Common API.
   *
   * @return the device name
   */
  public Optional<String> getDeviceName() {
    return this.deviceName;
  }

  /**
   * Index of last used controller used for the purpose of the Common API.
   *
   * @return the index of the controller
   */
  public Optional<Increment> getControllerIndex() {
    return this.controllerIndex;
  }

  /**
   * Options that are not understood by this implementation.
   *
   * @return the unknown options
   */
  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  public Store store(final boolean includeDefaults) {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // Absent options write no address, so restoring the Store gives back an empty Optional for
    // them.
    if (this.deviceName.isPresent()) {
      storeBuilder.setValue(Values.DEVICE_NAME.getAddress(), this.deviceName.get());
    }
    if(this.controllerIndex.isPresent()) {
      // The Increment is written as its int value, and restore turns it back with
      // Increment.fromInt.
      storeBuilder.setValueInt(Values.CONTROLLER_INDEX.getAddress(), this.controllerIndex.get().intValue());
    }
    // For a restored instance, unknownOptions no longer holds the deviceName or controllerIndex
    // addresses, so the merge adds back only the entries this class does not read.
    storeBuilder.merge(this.unknownOptions, true);

    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = this.hash;
    // A hash that computes to 0 is calculated again on every call.
    if(result == 0) {
      final int prime = 31;
      result = 1;
      
      result = prime * result + this.deviceName.hashCode();
      result = prime * result + this.controllerIndex.hashCode();
      result = prime * result + this.unknownOptions.hashCode();

      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
   if(this == obj) {
    return true;
   }
   if ( !(obj instanceof CapicOptions) ) {
     return false;
   }
   final CapicOptions other = (CapicOptions)obj;

   // Differing cached hashes prove inequality, but only when both sides have already computed
   // theirs.
   if ( (this.hash != 0) && (other.hash != 0) && (this.hash != other.hash) ) {
     return false;
   }
   if ( !this.deviceName.equals(other.deviceName) ) {
     return false;
   }
   if ( !this.controllerIndex.equals(other.controllerIndex) ) {
     return false;
   }
   if ( !this.unknownOptions.equals(other.unknownOptions) ) {
     return false;
   }

   return true;
  }

  @Override
  public String toString() {
    // Uses the same Store form that is persisted.
    return store(false).toString();
  }

  /**
   * Builder for {@link CapicOptions}.
   */
  public static final class Builder {
    /**
     * Returns a new instance of {@link Builder}.
     *
     * @return the new instance.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Returns a new instance of {@link Builder} initialized with those fields
     * of another instance of {@link CapicOptions} they have in common.
     *
     * @param source the initializer
     * @return the new instance
     */
    public static Builder copyOf(final CapicOptions source) {
      return new Builder(source);
    }

    /**
     * Restores an instance of {@link Builder} from a protobuffer {@link Store}.
     *
     * @param store the protobuffer {@link Store}
     * @return the restored instance
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final CapicOptions.Builder builder = newInstance();

      // Starts from a copy of the whole input and deletes every known address. For example, a
      // store holding deviceName plus one other value keeps only that other value here.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for(final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for(final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // No option is required here. A Store with neither address restores to empty optionals plus
      // its unknown entries.
      final Optional<String> deviceName = store.getValue(Values.DEVICE_NAME.getAddress());
      if(deviceName.isPresent()) {
        builder.setDeviceName(deviceName);
      }
      // The int read from the store goes through Increment.fromInt, and the index is set only when
      // that yields a present value.
      final Optional<Increment> controllerIndex = Increment.fromInt(store.getValueInt(Values.CONTROLLER_INDEX.getAddress()));
      if(controllerIndex.isPresent()) {
        builder.setControllerIndex(controllerIndex);
      }
      // The builder carries the filtered copy, not the original input.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    /**
     * Defaults are the same as those of the default instance: both options unset and no unknown
     * entries.
     */
    private Optional<String> deviceName = Optional.empty();
    private Optional<Increment> controllerIndex = Optional.empty();
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    private Builder(final CapicOptions source) {
      Arguments.checkNotNull(source, "source");
      this.deviceName = source.deviceName;
      this.controllerIndex = source.controllerIndex;
      this.unknownOptions = source.unknownOptions;
    }

    public Optional<String> getDeviceName() {
      return this.deviceName;
    }

    /**
     * This overload can clear an option when passed Optional.empty(); the plain-value overloads
     * wrap their argument and funnel into it.
     */
    public Builder setDeviceName(final Optional<String> deviceName) {
      Arguments.checkNotNull(deviceName, "deviceName");
      this.deviceName = deviceName;
      return this;
    }

    public Builder setDeviceName(final String deviceName) {
      return setDeviceName(Optional.of(deviceName));
    }

    public Optional<Increment> getControllerIndex() {
      return this.controllerIndex;
    }

    public Builder setControllerIndex(final Optional<Increment> controllerIndex) {
      Arguments.checkNotNull(controllerIndex, "controllerIndex");
      this.controllerIndex = controllerIndex;
      return this;
    }

    public Builder setControllerIndex(final Increment controllerIndex) {
      return setControllerIndex(Optional.of(controllerIndex));
    }

    public Builder setControllerIndex(final int controllerIndex) {
      // The int is converted with Increment.valueOf before being wrapped.
      return setControllerIndex(Increment.valueOf(controllerIndex));
    }

    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public CapicOptions build() {
      // Each call makes an independent instance, so the builder can be changed and built again.
      return new CapicOptions(this);
    }

    public Store store(final boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    @Override
    public int hashCode() {
      // Builders hash and compare by the instance they would currently build, so the result
      // changes with every setter call.
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
      if(this == obj) {
        return true;
      }
      if ( !(obj instanceof Builder) ) {
        return false;
      }
      final Builder other = (Builder)obj;

      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * Addresses of the known scalar options; restore deletes each of them from the unknown-option
   * copy.
   */
  private static enum Values implements StoreField {
    DEVICE_NAME("deviceName"), //
    CONTROLLER_INDEX("controllerIndex");

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  /**
   * Addresses of known nested stores, which restore also deletes from the unknown-option copy.
   */
  private static enum Stores implements StoreField {
    ;

    private final StoreAddress address;

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }
}
