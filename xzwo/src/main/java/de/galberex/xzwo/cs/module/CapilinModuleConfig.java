/*
 * Immutable configuration value that keeps the entries of the Store it is restored from as
 * "unknown options" and writes them back out in store(), so stored data round-trips unchanged.
 * Values and Stores name the addresses of known fields, which restore deletes before keeping what
 * is left. Neither enum declares any constant, so the entire input store ends up in the unknown
 * options. Values come only from Builder.build, after newInstance, copyOf or restore. The unknown
 * options alone decide equality and the cached hash.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Value holder for capilin configuration.
 *
 */
public final class CapilinModuleConfig
{
  /**
   * Created at class initialisation from a builder whose constructor sets
   * Store.getEmptyInstance(), so the default carries no options.
   */
  private static final CapilinModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * Known scalar fields; each constant would map to a StoreAddress that restore removes with
   * delValue. None are declared, so values() is empty.
   */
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

  /**
   * Known nested-store fields, removed with delStore during restore; none are declared.
   */
  public enum Stores
      implements StoreField
  {

    ;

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
   * The instance containing no specific configuration.
   *
   * @return the default instance
   */
  public static CapilinModuleConfig getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static CapilinModuleConfig restore(final Store store)
  {
    return Builder.restore(store).build();
  }


  /**
   * Never null: the empty store is the default, copyOf copies a built value, and setUnknownOptions
   * rejects null.
   */
  private final Store unknownOptions;

  /**
   * Cached hash; 0 marks it as not yet computed, so a value whose real hash is 0 recomputes it
   * each time.
   */
  private int hash;


  private CapilinModuleConfig(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");

    this.unknownOptions = builder.unknownOptions;
  }


  public Store getUnknownOptions()
  {
    return unknownOptions;
  }


  /**
   * Returns a newly built Store holding the unknown options, not the field itself; toString prints
   * this store.
   */
  public Store store()
  {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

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
    // Example: if the options hash to 7, the result is 31 * 1 + 7 = 38, which is then cached.
    if (0 == result)
    {
      final int prime = 31;
      result = 1;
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
    if (!(obj instanceof CapilinModuleConfig)) return false;

    final CapilinModuleConfig other = (CapilinModuleConfig) obj;
    // Differing hashes rule out equality, but only when both are already cached; otherwise the
    // options are compared.
    if (0 != hash && 0 != other.hash && hash != other.hash) return false;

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
     * <code>CapilinModuleConfig</code> value.
     *
     * @param source the value used to initialize the builder
     * @return the new builder
     */
    public static Builder copyOf(final CapilinModuleConfig source)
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
      // Copies the whole input into a builder, so every entry not deleted below becomes an unknown
      // option.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();

      // Drops known fields so they are not held twice. With both enums empty, these loops make no
      // deletions.
      for (final Values field : Values.values())
      {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      for (final Stores field : Stores.values())
      {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }


    private Store unknownOptions;


    private Builder()
    {
      // Empty by default; getDefaultInstance is built from this state.
      this.unknownOptions = Store.getEmptyInstance();
    }

    private Builder(final CapilinModuleConfig source)
    {
      Arguments.checkNotNull(source, "source");

      // Reuses the source's Store reference as it is.
      this.unknownOptions = source.unknownOptions;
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
     * Used to build a value of type <code>CapilinModuleConfig</code> from the
     * current state of the builder
     *
     * @return the built value
     */
    public CapilinModuleConfig build()
    {
      return new CapilinModuleConfig(this);
    }

    public Store store()
    {
      return build().store();
    }


    @Override
    public int hashCode()
    {
      // Builds a new value for every call, so the hash is never cached and follows any later
      // setUnknownOptions call.
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj) return true;
      if (!(obj instanceof Builder)) return false;

      final Builder other = (Builder) obj;

      // Builders compare equal when the values they would currently build are equal.
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      return build().toString();
    }
  }
}
