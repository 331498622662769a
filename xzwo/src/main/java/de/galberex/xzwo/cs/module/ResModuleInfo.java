/*
 * Holds the res module's runtime information as an immutable value whose only content is a Store
 * of entries this class does not interpret. restore copies the input and strips the addresses
 * named in the Values and Stores enums. Both enums are empty, so everything is kept as unknown
 * options, and store() emits them again. Instances change only by way of the Builder, and hashCode
 * and equals look at the options Store alone.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class ResModuleInfo
{
  private static final ResModuleInfo DEFAULT_INSTANCE =
      ResModuleInfo.Builder.newInstance().build();

  public static ResModuleInfo getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static ResModuleInfo restore(Store store)
  {
    return ResModuleInfo.Builder.restore(store).build();
  }

  /**
   * Known scalar addresses; each constant would be deleted from the unknown options during
   * restore, so a new entry drops out of store() output unless written separately.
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
   * Known nested-store addresses, removed with delStore during restore.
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
   * The builder guarantees a non-null Store through its setter, so no further check is needed
   * here.
   */
  private ResModuleInfo(ResModuleInfo.Builder builder)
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

  public ResModuleInfo.Builder newBuilder()
  {
    return ResModuleInfo.Builder.copyOf(this);
  }

  @Override
  public int hashCode()
  {
    // Zero marks an uncomputed hash. Recomputing gives the same value, so a concurrent second
    // computation is harmless, and a result of zero is recalculated on each call. An options hash
    // of 5 gives 31 * 1 + 5 = 36.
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

    if (!(obj instanceof ResModuleInfo))
    {
      return false;
    }

    final ResModuleInfo other = (ResModuleInfo) obj;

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
    // Prints the same content that store() produces.
    return store().toString();
  }

  public static final class Builder
  {
    public static ResModuleInfo.Builder newInstance()
    {
      return new ResModuleInfo.Builder();
    }

    public static ResModuleInfo.Builder copyOf(ResModuleInfo source)
    {
      return new ResModuleInfo.Builder(source);
    }

    public static ResModuleInfo.Builder restore(Store store)
    {
      Arguments.checkNotNull(store, "store");

      final ResModuleInfo.Builder builder =
          ResModuleInfo.Builder.newInstance();

      // unknownOptions
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      // No constants exist, so no address is removed and the result keeps the input's content.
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
     * Starts with the empty Store, matching DEFAULT_INSTANCE.
     */
    private Builder()
    {
      super();
    }

    private Builder(ResModuleInfo source)
    {
      // The new builder shares the source's Store reference; replacing it through the setter
      // leaves the source untouched.
      Arguments.checkNotNull(source, "source");

      // unknownOptions
      unknownOptions = source.unknownOptions;
    }

    public Store getUnknownOptions()
    {
      return unknownOptions;
    }

    public ResModuleInfo.Builder setUnknownOptions(Store unknownOptions)
    {
      // Null is rejected so the built info always holds a Store.
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public ResModuleInfo build()
    {
      return new ResModuleInfo(this);
    }

    public Store store()
    {
      return build().store();
    }

    @Override
    public int hashCode()
    {
      // A new info is built on every call, so the result tracks the builder's current state.
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }

      if (!(obj instanceof ResModuleInfo.Builder))
      {
        return false;
      }

      final ResModuleInfo.Builder other = (ResModuleInfo.Builder) obj;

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
