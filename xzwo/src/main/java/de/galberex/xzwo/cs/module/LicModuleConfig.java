/*
 * Represents the "lic" module's configuration as one immutable Store of unknown options, with
 * conversion to and from Store form. Builder.restore starts from the input Store, deletes the
 * addresses declared in the Values and Stores enums, and keeps the remainder; build hands that
 * Store to a new instance. store() rebuilds a Store from the field, and equality, hashing and text
 * form all depend on that one field.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * A "lic" module's current configuration.
 */
@SuppressWarnings({"WeakerAccess"})
public final class LicModuleConfig {

  // Empty-builder instance shared by all callers of getDefaultInstance.
  private static final LicModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

  public static LicModuleConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  // Builder.restore followed by build; a null store fails the argument check there.
  public static LicModuleConfig restore(final Store store) {
    return Builder.restore(store).build();
  }



  // Never null, because the builder starts from the empty Store and its setter refuses null.
  private final Store unknownOptions;
  // Memoised hash; 0 means it has not been computed.
  private int hash;

  private LicModuleConfig(final Builder builder) {
    super();
    Arguments.checkNotNull(builder, "builder");

    // Copies the builder's reference, so later builder changes do not reach this instance.
    this.unknownOptions = builder.unknownOptions;
  }


  public Store getUnknownOptions() {
    return this.unknownOptions;
  }


  // Merges the unknown options into a fresh Store builder with the flag true; this is the form
  // restore consumes.
  public Store store() {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.merge(this.unknownOptions, true);
    return storeBuilder.build();
  }


  public Builder newBuilder() {
    return Builder.copyOf(this);
  }


  // Hash is 31 * 1 + the Store's hash, e.g. 31 + 7 = 38 for a Store hash of 7, cached after the
  // first call unless it comes out as 0.
  @Override
  public int hashCode() {
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = (prime * result) + this.unknownOptions.hashCode();
      this.hash = result;
    }
    return result;
  }


  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LicModuleConfig)) {
      return false;
    }
    final LicModuleConfig other = (LicModuleConfig) obj;
    // Skips the Store comparison when both cached hashes are non-zero and unequal.
    if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
      return false;
    }
    if (!this.unknownOptions.equals(other.unknownOptions)) {
      return false;
    }
    return true;
  }


  @Override
  public String toString() {
    return store().toString();
  }



  /**
   * Helper class to build {@link LicModuleConfig} instances.
   */
  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final LicModuleConfig source) {
      return new Builder(source);
    }

    /**
     * With no constants in Values or Stores both loops are empty, so the full input store is kept
     * as unknown options.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = newInstance();
      final Store.Builder unknownOptionsBuilder = store.newBuilder();

      for (final Values field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      for (final Stores field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // Routing through the setter applies its null check to the built Store.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }



    /**
     * Default keeps newInstance().build() from receiving null.
     */
    private Store unknownOptions = Store.getEmptyInstance();


    private Builder() {
      super();
    }

    private Builder(final LicModuleConfig source) {
      super();
      Arguments.checkNotNull(source, "source");
      // Only the reference is shared; the source is not changed by later builder calls.
      this.unknownOptions = source.unknownOptions;
    }

    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }


    public LicModuleConfig build() {
      return new LicModuleConfig(this);
    }

    public Store store() {
      return build().store();
    }


    @Override
    public int hashCode() {
      // Builds a fresh instance per call, so the hash follows the current options and is not
      // cached.
      return build().hashCode();
    }


    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Builder)) {
        return false;
      }
      final Builder other = (Builder) obj;
      // Delegates to the equality of the instances each builder would build.
      return build().equals(other.build());
    }


    @Override
    public String toString() {
      return build().toString();
    }
  }



  /**
   * Enum containing all "lic" module's "value" -- use this if you want checked access to the stored data.
   */
  public enum Values implements StoreField {
    ;

    private final StoreAddress address;

    /**
     * Runs once per constant, parsing the address into a StoreAddress and rejecting null.
     */
    Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }



  /**
   * Enum containing all "lic" module's "store" -- use this if you want checked access to the stored data.
   */
  public enum Stores implements StoreField {
    ;

    private final StoreAddress address;

    /**
     * These addresses are removed with delStore during restore.
     */
    Stores(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

}
