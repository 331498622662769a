/*
 * Holds module info as a single Store of unrecognised entries, read from and written back to Store
 * form. Restore begins a builder from the input store and removes the addresses named in the
 * Values and Stores enums; the remainder becomes the unknown options that store() emits. Because
 * neither enum has constants, nothing is removed and every input entry survives a round trip.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MainModuleInfo
{
  /**
   * Plain value addresses that restore deletes before keeping the rest; any constant listed here
   * would be dropped from the stored info, because store() writes only the unknown options.
   */
  public static enum Values implements StoreField
  {
    ;

    public StoreAddress getAddress()
    {
      return address;
    }

    private Values(final String address)
    {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    private final StoreAddress address;
  }

  /**
   * Addresses of nested stores, deleted with delStore rather than delValue during restore.
   */
  public static enum Stores implements StoreField
  {
    ;

    public StoreAddress getAddress()
    {
      return address;
    }

    private Stores(final String address)
    {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    private final StoreAddress address;
  }

  private static final MainModuleInfo DEFAULT_INSTANCE =
      MainModuleInfo.Builder.newInstance().build();
  private final Store unknownOptions;

  public static MainModuleInfo getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static MainModuleInfo restore(final Store store)
  {
    return MainModuleInfo.Builder.restore(store).build();
  }

  private MainModuleInfo(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");
    this.unknownOptions = builder.unknownOptions;
  }

  public Store getUnknownOptions()
  {
    return this.unknownOptions;
  }

  /**
   * Output consists only of the unknown options merged into a fresh empty builder.
   */
  public Store store()
  {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.merge(this.unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode()
  {
    // Computed once and cached; zero marks the uncomputed state, so an actual hash of zero is
    // recomputed each call. The value equals 31 plus the unknownOptions hash, e.g. 41 for a store
    // hash of 10.
    int hash = this.hash;
    if (hash == 0)
    {
      final int prime = 31;
      hash = 1;

      hash = prime * hash + this.unknownOptions.hashCode();

      this.hash = hash;
    }
    return hash;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof MainModuleInfo)) return false;
    final MainModuleInfo other = (MainModuleInfo) obj;
    // Rejects early only when both sides have cached, differing hashes; otherwise the stores are
    // compared.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) return false;

    if (!this.unknownOptions.equals(other.unknownOptions)) return false;

    return true;
  }

  @Override
  public String toString()
  {
    return store().toString();
  }

  private int hash;

  public static final class Builder
  {
    public static Builder newInstance()
    {
      return new Builder();
    }

    public static Builder copyOf(final MainModuleInfo source)
    {
      return new Builder(source);
    }

    /**
     * Null input fails the argument check. The loops over the empty enums delete nothing, so every
     * entry of the input store ends up in unknownOptions.
     */
    public static Builder restore(final Store store)
    {
      Arguments.checkNotNull(store, "store");
      final Builder builder = newInstance();
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (final Values field : Values.values())
        unknownOptionsBuilder.delValue(field.getAddress());
      for (final Stores field : Stores.values())
        unknownOptionsBuilder.delStore(field.getAddress());
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    public Store getUnknownOptions()
    {
      return this.unknownOptions;
    }

    public Builder setUnknownOptions(final Store value)
    {
      Arguments.checkNotNull(value, "unknownOptions");
      this.unknownOptions = value;
      return this;
    }

    public MainModuleInfo build()
    {
      return new MainModuleInfo(this);
    }

    public Store store()
    {
      return build().store();
    }

    @Override
    public int hashCode()
    {
      // Delegates to a freshly built instance, so two builders with equal stores hash and compare
      // equal.
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj) return true;
      if (!(obj instanceof Builder)) return false;
      final Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      return build().toString();
    }

    /**
     * The empty store here is what the default instance carries.
     */
    private Builder()
    {
      this.unknownOptions = Store.getEmptyInstance();
    }

    private Builder(final MainModuleInfo source)
    {
      Arguments.checkNotNull(source, "source");
      this.unknownOptions = source.unknownOptions;
    }

    private Store unknownOptions;
  }
}
