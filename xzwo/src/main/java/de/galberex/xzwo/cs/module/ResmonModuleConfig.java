/*
 * Holds the resmon module's configuration: an update interval that may be left at its default,
 * plus a Store of options this class does not interpret. restore reads the interval from its known
 * address and keeps every other entry as an unknown option. store(includeDefaults) writes the
 * interval when it is explicitly set or when defaults are requested, then merges in the unknown
 * options. Instances are immutable and made only through the Builder, and equality and hashing
 * cover both members.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class ResmonModuleConfig
{
  private static final ResmonModuleConfig DEFAULT_INSTANCE =
      ResmonModuleConfig.Builder.newInstance().build();

  public static ResmonModuleConfig getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static ResmonModuleConfig restore(Store store)
  {
    return ResmonModuleConfig.Builder.restore(store).build();
  }

  public static enum Values implements StoreField
  {
    /**
     * The address under which the interval is read and written; restore strips it from the unknown
     * options so it does not also travel among them.
     */
    UPDATE_INTERVAL("updateInterval");

    private final StoreAddress address;

    private Values(String address)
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

  public static enum Stores implements StoreField
  {
    /**
     * No nested stores are known, so restore deletes none.
     */
    ;

    private final StoreAddress address;

    private Stores(String address)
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

  // Defaultable members
  private static final Count UPDATE_INTERVAL_DEFAULT = Count.valueOf(5000);
  /**
   * Either the default marker or an explicit Count; readers resolve the default with
   * orDefault(getUpdateIntervalDefault()), which yields 5000.
   */
  private final Defaultable<Count> updateInterval;

  // Store
  private final Store unknownOptions;

  // Performance
  private int hash;

  private ResmonModuleConfig(ResmonModuleConfig.Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");

    updateInterval = builder.updateInterval;
    unknownOptions = builder.unknownOptions;
  }

  // getter...
  public static Count getUpdateIntervalDefault()
  {
    return UPDATE_INTERVAL_DEFAULT;
  }
  public Defaultable<Count> getUpdateInterval()
  {
    return updateInterval;
  }

  public Store getUnknownOptions()
  {
    return unknownOptions;
  }

  public Store store(boolean includeDefaults)
  {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // expanded members
    if (!updateInterval.isDefault() || includeDefaults)
    {
      storeBuilder.setValueInt(Values.UPDATE_INTERVAL.getAddress(),
          updateInterval.orDefault(getUpdateIntervalDefault()).intValue());
    }

    // orig+filtered options
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  public ResmonModuleConfig.Builder newBuilder()
  {
    return ResmonModuleConfig.Builder.copyOf(this);
  }

  @Override
  public int hashCode()
  {
    int hash = this.hash;
    // Zero means not computed yet; the same deterministic value is stored on any recomputation.
    if (hash == 0)
    {
      final int prime = 31;
      hash = 1;

      // The two lines compute 31 * (31 * 1 + intervalHash) + optionsHash; an interval hash of 7
      // and an options hash of 0 give 31 * 38 + 0 = 1178.
      hash = prime * hash + updateInterval.hashCode(); // value Defaultable
      hash = prime * hash + unknownOptions.hashCode(); // store

      // cache calculated hash
      this.hash = hash;
    }

    return hash;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }

    if (!(obj instanceof ResmonModuleConfig))
    {
      return false;
    }

    // A cached-hash mismatch is trusted only when both hashes are non-zero; otherwise both members
    // are compared in full.
    final ResmonModuleConfig other = (ResmonModuleConfig) obj;

    // Hashes
    if (hash != 0 && other.hash != 0 && hash != other.hash)
    {
      return false;
    }

    // Values
    if (!updateInterval.equals(other.updateInterval))
    {
      return false;
    }

    // Stores
    if (!unknownOptions.equals(other.unknownOptions))
    {
      return false;
    }

    return true;
  }

  @Override
  public String toString()
  {
    // Uses store(false), so a default interval is left out of the text while an explicit one
    // appears.
    return store(false).toString();
  }

  public static final class Builder
  {
    public static ResmonModuleConfig.Builder newInstance()
    {
      return new ResmonModuleConfig.Builder();
    }

    public static ResmonModuleConfig.Builder copyOf(ResmonModuleConfig source)
    {
      return new ResmonModuleConfig.Builder(source);
    }

    public static ResmonModuleConfig.Builder restore(Store store)
    {
      Arguments.checkNotNull(store, "store");

      final ResmonModuleConfig.Builder builder =
          ResmonModuleConfig.Builder.newInstance();

      // unknownOptions
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      // Deletes from a copy of the input, and the interval is read below from the original store,
      // so this removal does not hide it.
      for (Values field : Values.values())
      {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (Stores field : Stores.values())
      {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // updateInterval
      final Optional<Count> updateIntervalOptional = Count.fromInt(
          store.getValueInt(Values.UPDATE_INTERVAL.getAddress()));
      // If the address is missing or fromInt yields no Count, the builder keeps the default marker
      // instead of an explicit value.
      if (updateIntervalOptional.isPresent())
      {
        builder.setUpdateInterval(updateIntervalOptional.get());
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    // Defaultable members
    private Defaultable<Count> updateInterval = Defaultable.getDefault();

    // Store
    private Store unknownOptions = Store.getEmptyInstance();

    /**
     * A fresh builder holds the default interval and empty options, matching DEFAULT_INSTANCE.
     */
    private Builder()
    {
      super();
    }

    private Builder(ResmonModuleConfig source)
    {
      // Copies the source's Defaultable and Store references; later setters replace them without
      // altering the source.
      Arguments.checkNotNull(source, "source");

      // expanded members
      updateInterval = source.updateInterval;

      // unknownOptions
      unknownOptions = source.unknownOptions;
    }

    public Defaultable<Count> getUpdateInterval()
    {
      return updateInterval;
    }
    public ResmonModuleConfig.Builder setUpdateInterval(
        Defaultable<Count> updateInterval)
    {
      // Null is refused; to go back to the default, pass Defaultable.getDefault() instead.
      Arguments.checkNotNull(updateInterval, "updateInterval");
      this.updateInterval = updateInterval;
      return this;
    }
    /**
     * Wraps the value with Defaultable.of, marking it as explicitly set.
     */
    public ResmonModuleConfig.Builder setUpdateInterval(Count updateInterval)
    {
      return setUpdateInterval(Defaultable.of(updateInterval));
    }
    public ResmonModuleConfig.Builder setUpdateInterval(int updateInterval)
    {
      // Converts with Count.valueOf, then follows the Count overload.
      return setUpdateInterval(Count.valueOf(updateInterval));
    }

    public Store getUnknownOptions()
    {
      return unknownOptions;
    }
    public ResmonModuleConfig.Builder setUnknownOptions(Store unknownOptions)
    {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public ResmonModuleConfig build()
    {
      return new ResmonModuleConfig(this);
    }

    public Store store(boolean includeDefaults)
    {
      // Builds a snapshot first, so the Store reflects the builder's state at this call only.
      return build().store(includeDefaults);
    }

    @Override
    public int hashCode()
    {
      // A new config is built on each call, so no cached hash carries over after the builder
      // changes.
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }

      if (!(obj instanceof ResmonModuleConfig.Builder))
      {
        return false;
      }

      final ResmonModuleConfig.Builder other =
          (ResmonModuleConfig.Builder) obj;

      // compare objects, as builder hashes change when they are modified
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      return build().toString();
    }
  }
}
