/*
 * Holds a module configuration as one Store of unrecognised options and converts it to and from
 * Store form. Restoring starts a builder from the input store and strips every address listed in
 * the Values and Stores enums; whatever remains is kept as unknown options, and store() writes
 * only those back. Both enums declare no constants, so restore keeps every input entry and a round
 * trip returns the same entries.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MainModuleConfig
{
  /**
   * Value addresses that restore removes from the unknown options; a constant added here is
   * removed on restore and store() would not write it back, since only unknown options are
   * written.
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
   * Nested-store addresses, handled like Values but removed with delStore instead of delValue.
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

  private static final MainModuleConfig DEFAULT_INSTANCE =
      MainModuleConfig.Builder.newInstance().build();
  private final Store unknownOptions;

  public static MainModuleConfig getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static MainModuleConfig restore(final Store store)
  {
    return MainModuleConfig.Builder.restore(store).build();
  }

  private MainModuleConfig(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");
    this.unknownOptions = builder.unknownOptions;
  }

  public Store getUnknownOptions()
  {
    return this.unknownOptions;
  }

  /**
   * Builds the output solely from the unknown options, merged into an empty builder.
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
    // Lazy cache where zero means not yet computed; the value is 31 + unknownOptions hash, for
    // example 36 for an options hash of 5.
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
    if (!(obj instanceof MainModuleConfig)) return false;
    final MainModuleConfig other = (MainModuleConfig) obj;
    // Two cached hashes that differ prove inequality without comparing the stores; otherwise the
    // stores themselves decide.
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

    public static Builder copyOf(final MainModuleConfig source)
    {
      return new Builder(source);
    }

    /**
     * A null store fails the argument check. With both enums empty the two loops delete nothing,
     * so the built unknownOptions holds every entry of the input store.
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

    public MainModuleConfig build()
    {
      return new MainModuleConfig(this);
    }

    public Store store()
    {
      return build().store();
    }

    @Override
    public int hashCode()
    {
      // Builds an instance per call, so the result tracks the current unknown options and changes
      // after setUnknownOptions.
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
     * Starts from the empty store, which is also what DEFAULT_INSTANCE holds.
     */
    private Builder()
    {
      this.unknownOptions = Store.getEmptyInstance();
    }

    private Builder(final MainModuleConfig source)
    {
      Arguments.checkNotNull(source, "source");
      this.unknownOptions = source.unknownOptions;
    }

    private Store unknownOptions;
  }
}
