/*
 * Immutable info value holding a CapiDeviceTable of devices plus the other entries of its source
 * Store as unknown options. store() writes the device table's own store under the "devices"
 * address and then merges the unknown options in. Builder.restore reverses this: it deletes
 * "devices" from a copy of the input, rebuilds the table from that sub-store when present, and
 * keeps the rest as unknown options. DEVICES is the only known address; Values declares none.
 * Equality and the cached hash cover both fields.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.capi.CapiDeviceTable;

/**
 * Value holder for capic info.
 *
 */
public final class CapicModuleInfo
{
  /**
   * Built from a fresh builder, so it holds an empty device table and empty unknown options.
   */
  private static final CapicModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

  public enum Values
      implements StoreField
  {

    ;

    private final StoreAddress address;


    Values(final String address)
    {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }


    @Override
    public StoreAddress getAddress()
    {
      return address;
    }
  }

  public enum Stores
      implements StoreField
  {

    /**
     * Sub-store address of the device table: store() writes it, and restore both reads it and
     * deletes it from the unknown options.
     */
    DEVICES("devices");


    private final StoreAddress address;


    Stores(final String address)
    {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }


    @Override
    public StoreAddress getAddress()
    {
      return address;
    }
  }

  /**
   * The instance containing no specific data.
   *
   * @return the default instance
   */
  public static CapicModuleInfo getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static CapicModuleInfo restore(final Store store)
  {
    return Builder.restore(store).build();
  }


  /**
   * Never null: builders start from CapiDeviceTable.getEmptyInstance(), copyOf takes a built
   * value, and setDevices rejects null.
   */
  private final CapiDeviceTable devices;

  private final Store unknownOptions;


  /**
   * Lazily cached hash; 0 means "not computed yet", so a real hash of 0 is recomputed on every
   * call.
   */
  private int hash;


  private CapicModuleInfo(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");

    this.devices = builder.devices;

    this.unknownOptions = builder.unknownOptions;
  }


  public CapiDeviceTable getDevices()
  {
    return devices;
  }


  public Store getUnknownOptions()
  {
    return unknownOptions;
  }


  public Store store()
  {
    final Store.Builder storeBuilder = Store.Builder.newInstance();


    // The device table is serialised through its own store() and nested under the DEVICES address,
    // before the unknown options are merged in.
    storeBuilder.setStore(Stores.DEVICES.getAddress(), devices.store());


    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }


  @Override
  public int hashCode()
  {
    int result = hash;
    if (0 == result)
    {
      final int prime = 31;
      result = 1;
      // The two fields fold in order: 31 * (31 * 1 + d) + u. For example, with d = 2 and u = 3
      // this gives 31 * 33 + 3 = 1026.
      result = prime * result
          + devices.hashCode();

      result = prime * result
          + unknownOptions.hashCode();

      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof CapicModuleInfo)) return false;

    final CapicModuleInfo other = (CapicModuleInfo) obj;
    // Differing hashes prove inequality only when both are cached; a 0 on either side means the
    // fields are compared.
    if (0 != hash && 0 != other.hash && hash != other.hash) return false;

    if (!devices.equals(other.devices)) return false;

    if (!unknownOptions.equals(other.unknownOptions)) return false;

    return true;
  }

  @Override
  public String toString()
  {
    return store().toString();
  }

  public final static class Builder
  {
    /**
     * Create an empty builder
     *
     * @return the new builder
     */
    public static Builder newInstance()
    {
      return new Builder();
    }


    /**
     * Create a builder initialized using the state of a
     * <code>CapicModuleInfo</code> value.
     *
     * @param source the value used to initialize the builder
     * @return the new builder
     */
    public static Builder copyOf(final CapicModuleInfo source)
    {
      return new Builder(source);
    }

    /**
     * Restore a builder initialized using the state of a
     * <code>Store</code> value
     *
     * @param store to store which contains the data of a value
     * @return the new builder
     */
    public static Builder restore(final Store store)
    {
      Arguments.checkNotNull(store, "store");

      final Builder builder = Builder.newInstance();
      // A builder over the whole input. After the deletions below it holds only the entries that
      // are not devices.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();

      for (final Values field : Values.values())
      {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      // Removes "devices" so that the device data is held only in the devices field and not also
      // among the unknown options.
      for (final Stores field : Stores.values())
      {
        unknownOptionsBuilder.delStore(field.getAddress());
      }


      {
        // Reads from the original store, because the copy in unknownOptionsBuilder has already had
        // DEVICES deleted.
        final Optional<Store> devicesStore = store.getStore(Stores.DEVICES.getAddress());
        // When "devices" is absent, the builder keeps the empty table set by newInstance, so the
        // restored value has no devices rather than failing.
        if (devicesStore.isPresent())
        {

          builder.setDevices(CapiDeviceTable.restore(devicesStore.get()));
        }
      }


      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }


    private CapiDeviceTable devices;

    private Store unknownOptions;


    private Builder()
    {
      // Empty defaults, which is what getDefaultInstance is built from.
      this.devices = CapiDeviceTable.getEmptyInstance();

      this.unknownOptions = Store.getEmptyInstance();
    }

    private Builder(final CapicModuleInfo source)
    {
      Arguments.checkNotNull(source, "source");

      // Takes both references from the source as they are.
      this.devices = source.devices;

      this.unknownOptions = source.unknownOptions;
    }


    public CapiDeviceTable getDevices()
    {
      return devices;
    }

    public Builder setDevices(final CapiDeviceTable devices)
    {
      Arguments.checkNotNull(devices, "devices");

      this.devices = devices;
      return this;
    }


    public Store getUnknownOptions()
    {
      return unknownOptions;
    }

    public Builder setUnknownOptions(final Store unknownOptions)
    {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;
      return this;
    }


    /**
     * Used to build a value of type <code>CapicModuleInfo</code> from the
     * current state of the builder
     *
     * @return the built value
     */
    public CapicModuleInfo build()
    {
      return new CapicModuleInfo(this);
    }

    public Store store()
    {
      return build().store();
    }


    @Override
    public int hashCode()
    {
      // Builds a fresh value per call, so nothing is cached and the result follows later setter
      // calls.
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj) return true;
      if (!(obj instanceof Builder)) return false;

      final Builder other = (Builder) obj;

      // Equal when the values both builders would build right now are equal.
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      return build().toString();
    }
  }
}
