/*
 * Immutable settings for the directory record: a prefix-lookup flag that may be left at its
 * default, a table of telephone addresses, and a Store of keys this class does not recognise.
 * Restoring splits an input Store into the known fields and everything else, and store(detailed)
 * writes the known fields and then merges the rest back, so unrecognised keys survive a round
 * trip. The nested Builder is the mutable side; its equality, hash and text all come from a
 * freshly built snapshot.
 */
package de.galberex.xzwo.usrtel;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.tel.TelAddressTable;

public final class UsrtelOptions
{
  /**
   * Default options: prefixLookup left at its default, an empty address table and no unknown
   * options.
   */
  private static final UsrtelOptions DEFAULT_INSTANCE =
      new UsrtelOptions(Builder.newInstance());

  private final Defaultable<Boolean> prefixLookup;
  private final TelAddressTable addresses;
  private final Store unknownOptions;
  /**
   * Cached hash code, where 0 means not yet computed; a computed hash of 0 is simply recomputed,
   * with the same result, on every call.
   */
  private int hash;


  public static UsrtelOptions getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Value used for an unset prefixLookup, for instance when store(true) must write it out.
   */
  public static boolean getPrefixLookupDefault()
  {
    return false;
  }


  public static UsrtelOptions restore(final Store store)
  {
    return Builder.restore(store).build();
  }


  private UsrtelOptions(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");
    prefixLookup = builder.prefixLookup;
    addresses = builder.addresses;
    unknownOptions = builder.unknownOptions;
  }


  public Defaultable<Boolean> getPrefixLookup()
  {
    return prefixLookup;
  }

  public TelAddressTable getAddresses()
  {
    return addresses;
  }

  public Store getUnknownOptions()
  {
    return unknownOptions;
  }


  public Store store(final boolean detailed)
  {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    // Example: an unset prefixLookup is left out when detailed is false and written as false when
    // it is true; an explicit false is always written.
    if (!prefixLookup.isDefault() || detailed) {
      storeBuilder.setValueBool(Values.PREFIX_LOOKUP.getAddress(),
                                prefixLookup.orDefault(getPrefixLookupDefault()));
    }
    // The addresses are always written, even when the table is empty.
    storeBuilder.setStore(Stores.ADDRESSES.getAddress(), addresses.store());
    // Unknown options are merged after the known fields have been set.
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
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + prefixLookup.hashCode();
      result = prime * result + addresses.hashCode();
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof UsrtelOptions)) {
      return false;
    }
    final UsrtelOptions other = (UsrtelOptions) obj;
    // Both hashes are already cached and differ, so the options cannot be equal, and the field
    // comparisons are skipped.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!prefixLookup.equals(other.prefixLookup)) {
      return false;
    }
    if (!addresses.equals(other.addresses)) {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    return store(false).toString();
  }


  public static final class Builder
  {
    public static Builder newInstance()
    {
      return new Builder();
    }

    public static Builder copyOf(final UsrtelOptions source)
    {
      return new Builder(source);
    }

    public static Builder restore(final Store store)
    {
      Arguments.checkNotNull(store, "store");
      final Builder builder = newInstance();

      // Remove all known values and stores from unknown options.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      // Because this walks every Values and Stores entry, a field added to either enum is kept out
      // of unknown options automatically.
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // Parse known options.
      final Optional<Boolean> prefixLookup = store.getValueBool(
                                                                Values.PREFIX_LOOKUP.getAddress());
      // An absent value leaves the builder at its default, so restoring and then calling
      // store(false) omits it again, while a stored false becomes explicit and is written back.
      if (prefixLookup.isPresent()) {
        builder.setPrefixLookup(prefixLookup.get());
      }

      final Optional<Store> addressesStore = store.getStore(
                                                            Stores.ADDRESSES.getAddress());
      // Without an addresses store the builder keeps its empty table.
      if (addressesStore.isPresent()) {
        builder.setAddresses(TelAddressTable.restore(addressesStore.get()));
      }

      // Set unknown options.
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }


    /**
     * Starting state of newInstance, and the values that stay in place for any field restore does
     * not find.
     */
    private Defaultable<Boolean> prefixLookup = Defaultable.getDefault();
    private TelAddressTable addresses = TelAddressTable.getEmptyInstance();
    private Store unknownOptions = Store.getEmptyInstance();


    private Builder()
    {
      super();
    }

    private Builder(final UsrtelOptions source)
    {
      Arguments.checkNotNull(source, "source");
      prefixLookup = source.prefixLookup;
      addresses = source.addresses;
      unknownOptions = source.unknownOptions;
    }


    public Defaultable<Boolean> getPrefixLookup()
    {
      return prefixLookup;
    }

    public Builder setPrefixLookup(final Defaultable<Boolean> prefixLookup)
    {
      Arguments.checkNotNull(prefixLookup, "prefixLookup");
      this.prefixLookup = prefixLookup;
      return this;
    }

    public Builder setPrefixLookup(final Boolean prefixLookup)
    {
      // Wraps the plain value as an explicitly set Defaultable, so even false counts as not
      // default in store(false).
      return setPrefixLookup(Defaultable.of(prefixLookup));
    }

    public Builder setPrefixLookup(final boolean prefixLookup)
    {
      return setPrefixLookup(Boolean.valueOf(prefixLookup));
    }

    public TelAddressTable getAddresses()
    {
      return addresses;
    }

    public Builder setAddresses(final TelAddressTable addresses)
    {
      Arguments.checkNotNull(addresses, "addresses");
      this.addresses = addresses;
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


    public UsrtelOptions build()
    {
      return new UsrtelOptions(this);
    }

    public Store store(final boolean detailed)
    {
      // This, hashCode, equals and toString all build a fresh snapshot on each call, so two
      // builders are equal exactly when the options they would build are equal.
      return build().store(detailed);
    }

    @Override
    public int hashCode()
    {
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Builder)) {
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


  private static enum Values
      implements StoreField
  {
    PREFIX_LOOKUP("prefixLookup");


    private final StoreAddress address;


    private Values(final String address)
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


  private static enum Stores
      implements StoreField
  {
    ADDRESSES("addresses");


    private final StoreAddress address;


    private Stores(final String address)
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
