/*
 * Holds the res module's configuration as an immutable value whose only content is a Store of
 * options this class does not interpret. restore copies the incoming Store and removes every
 * address listed in the Values and Stores enums. Both enums are empty here, so the whole input
 * survives as unknown options, and store() writes them back out unchanged. The nested Builder is
 * the only way to create or change an instance, and equality and hashing depend on the options
 * Store alone.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class ResModuleConfig
{
  private static final ResModuleConfig DEFAULT_INSTANCE =
      ResModuleConfig.Builder.newInstance().build();

  public static ResModuleConfig getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static ResModuleConfig restore(Store store)
  {
    return ResModuleConfig.Builder.restore(store).build();
  }

  /**
   * Lists the scalar addresses this class understands; restore deletes each listed address from
   * the unknown options, so adding a constant here removes that key from what store() writes
   * unless it is written separately.
   */
  public static enum Values implements StoreField
  {
    ;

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

  /**
   * Same role as Values for nested stores, which restore removes with delStore instead of
   * delValue.
   */
  public static enum Stores implements StoreField
  {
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

  // Store
  private final Store unknownOptions;

  // Performance
  private int hash;

  /**
   * Takes the builder's Store as is; the builder's setter has already refused null, so the field
   * is never null.
   */
  private ResModuleConfig(ResModuleConfig.Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");

    // unknownOptions
    unknownOptions = builder.unknownOptions;
  }

  // getter...
  public Store getUnknownOptions()
  {
    return unknownOptions;
  }

  public Store store()
  {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // orig+filtered options
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  public ResModuleConfig.Builder newBuilder()
  {
    return ResModuleConfig.Builder.copyOf(this);
  }

  @Override
  public int hashCode()
  {
    // Zero means not yet computed. The result is deterministic, so a racing recomputation stores
    // the same value, and a total that happens to be zero is simply recomputed on each call. With
    // an options hash of 100 the result is 31 * 1 + 100 = 131.
    int hash = this.hash;
    if (hash == 0)
    {
      final int prime = 31;
      hash = 1;

      hash = prime * hash + unknownOptions.hashCode(); // store

      // cache calculated hash (field hash is used by equals)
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

    if (!(obj instanceof ResModuleConfig))
    {
      return false;
    }

    final ResModuleConfig other = (ResModuleConfig) obj;

    // hashes
    if (hash != 0 && other.hash != 0 && hash != other.hash)
    {
      return false;
    }

    // store
    if (!unknownOptions.equals(other.unknownOptions))
    {
      return false;
    }

    return true;
  }

  @Override
  public String toString()
  {
    // Text form is the stored form, so two configs with equal options print the same.
    return store().toString();
  }

  public static final class Builder
  {
    public static ResModuleConfig.Builder newInstance()
    {
      return new ResModuleConfig.Builder();
    }

    public static ResModuleConfig.Builder copyOf(ResModuleConfig source)
    {
      return new ResModuleConfig.Builder(source);
    }

    public static ResModuleConfig.Builder restore(Store store)
    {
      Arguments.checkNotNull(store, "store");

      final ResModuleConfig.Builder builder =
          ResModuleConfig.Builder.newInstance();

      // unknownOptions
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      // With both enums empty these loops remove nothing, and the restored options equal the input
      // Store.
      for (Values field : Values.values())
      {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (Stores field : Stores.values())
      {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    // Store
    private Store unknownOptions = Store.getEmptyInstance();

    /**
     * A fresh builder starts with the empty Store, which is what DEFAULT_INSTANCE holds.
     */
    private Builder()
    {
      super();
    }

    private Builder(ResModuleConfig source)
    {
      // Shares the source's Store reference rather than copying it.
      Arguments.checkNotNull(source, "source");

      // unknownOptions
      unknownOptions = source.unknownOptions;
    }

    public Store getUnknownOptions()
    {
      return unknownOptions;
    }

    public ResModuleConfig.Builder setUnknownOptions(Store unknownOptions)
    {
      // Refusing null keeps the non-null rule that hashCode, equals and store() rely on.
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public ResModuleConfig build()
    {
      return new ResModuleConfig(this);
    }

    public Store store()
    {
      return build().store();
    }

    @Override
    public int hashCode()
    {
      // Builds a temporary config on every call, so the hash follows the current options, at the
      // cost of a full build each time.
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }

      if (!(obj instanceof ResModuleConfig.Builder))
      {
        return false;
      }

      final ResModuleConfig.Builder other = (ResModuleConfig.Builder) obj;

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
