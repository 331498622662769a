/*
 * Holds the module's info data, keeping each entry it reads as an unknown option because the field
 * enums Values and Stores declare no constants. restore copies a Store into a builder minus any
 * known addresses, build freezes the result, and store writes the unknown options into a fresh
 * Store, so data read in is passed back out. Instances keep no mutable state apart from a lazily
 * cached hash. Builders are mutable and compare by building a snapshot.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MstelModuleInfo
{
  /**
   * Shared empty info whose unknown options are Store.getEmptyInstance().
   */
  private static final MstelModuleInfo DEFAULT_INSTANCE =
      Builder.newInstance().build();

  public static MstelModuleInfo getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static MstelModuleInfo restore(final Store store)
  {
    return Builder.restore(store).build();
  }

  /**
   * Everything read from a store that no enum constant claims; never null, since the builder
   * starts with the empty store and its setter rejects null.
   */
  private final Store unknownOptions;

  private MstelModuleInfo(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");
    unknownOptions = builder.unknownOptions;
  }

  public Store getUnknownOptions()
  {
    return unknownOptions;
  }

  /**
   * Builds a new Store on each call by merging the unknown options with the merge flag set to
   * true, so callers get a fresh store and not the held field.
   */
  public Store store()
  {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.merge(unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  /**
   * Cached hash where 0 means not yet computed; if the real hash is 0, hashCode recomputes it on
   * every call and gets the same value.
   */
  private int hash;

  @Override
  public int hashCode()
  {
    int result = hash;
    if (result == 0)
    {
      final int prime = 31;
      result = 1;
      // With one field the result is 31 * 1 + h; for example, an options hash of 7 gives 38.
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof MstelModuleInfo))
    {
      return false;
    }
    final MstelModuleInfo other = (MstelModuleInfo) obj;
    // Fast reject: two infos can only be told apart this way when both have cached non-zero hashes
    // that differ; otherwise the full comparison decides.
    if (hash != 0 && other.hash != 0 && hash != other.hash)
    {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions))
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    return store().toString();
  }

  public static final class Builder
  {
    public static Builder newInstance()
    {
      return new Builder();
    }

    public static Builder copyOf(final MstelModuleInfo source)
    {
      return new Builder(source);
    }

    /**
     * Starts from a builder copy of the given store and deletes every address the enums claim;
     * with no constants the loops remove nothing, so the whole store becomes unknown options. A
     * constant added to Values or Stores would have its address removed here, and that entry is
     * lost on save unless store() writes it.
     */
    public static Builder restore(final Store store)
    {
      Arguments.checkNotNull(store, "store");
      Builder builder = newInstance();
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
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

    private Builder()
    {
    }

    private Builder(final MstelModuleInfo source)
    {
      Arguments.checkNotNull(source, "source");
      unknownOptions = source.unknownOptions;
    }

    /**
     * Declared after the constructors but initialized before their bodies run, so the copy
     * constructor's assignment replaces this empty default.
     */
    private Store unknownOptions = Store.getEmptyInstance();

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

    public MstelModuleInfo build()
    {
      return new MstelModuleInfo(this);
    }

    public Store store()
    {
      return build().store();
    }

    /**
     * Hash and equality build an info on each call, so they change once setUnknownOptions is
     * called; a builder in a hashed collection must not be changed.
     */
    @Override
    public int hashCode()
    {
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj)
      {
        return true;
      }
      if (!(obj instanceof Builder))
      {
        return false;
      }
      final Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      return build().toString();
    }
  }

  /**
   * Known scalar value addresses; having no constants, its constructor never runs and restore
   * deletes no values.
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
   * Known nested-store addresses; also empty, so restore deletes no sub-stores.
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
}
