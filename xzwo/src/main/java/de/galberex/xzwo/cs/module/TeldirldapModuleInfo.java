/*
 * Immutable container for one Store of module info, assembled by its nested Builder.
 * Builder.restore drops the addresses named in the Values and Stores enums from the input and
 * treats every remaining entry as an unknown option. store() produces a store of those same
 * options, so a restore and store round trip keeps them. equals and hashCode are based only on
 * that store, and the hash is computed lazily and remembered per instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TeldirldapModuleInfo {

  /**
   * Info values with known addresses. The enum is empty, so restore's value-deletion loop has no
   * iterations.
   */
  public enum Values implements StoreField {
    ;

    private final StoreAddress address;

    Values(final String address) {

      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  /**
   * Info sub-stores with known addresses. The enum is empty, so restore's store-deletion loop has
   * no iterations.
   */
  public enum Stores implements StoreField {
    ;

    private final StoreAddress address;

    Stores(final String address) {

      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  /**
   * Shared empty default, built with the empty store from the no-argument Builder.
   */
  private static final TeldirldapModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

  public static TeldirldapModuleInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static TeldirldapModuleInfo restore(final Store store) {
    return Builder.restore(store).build();
  }

  private final Store unknownOptions;

  /**
   * Hash cache in which 0 means unset. When the computed hash itself is 0, it is computed again on
   * every call.
   */
  private int hash;

  private TeldirldapModuleInfo(final Builder builder) {
    super();

    Arguments.checkNotNull(builder, "builder");

    unknownOptions = builder.unknownOptions;
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    // The fresh builder starts empty, so the built store carries only the unknown options.
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /*
   * equals / hashCode
   */

  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      // For a store hash of 10, the result is 31 * 1 + 10 = 41.
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TeldirldapModuleInfo)) {
      return false;
    }
    final TeldirldapModuleInfo other = (TeldirldapModuleInfo) obj;
    // Different cached hashes settle inequality quickly. If either hash is still 0, or the hashes
    // match, the store comparison decides.
    if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return store().toString();
  }

  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final TeldirldapModuleInfo source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = newInstance();

      // Unknown options store must not contain fields with known addresses
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      // Removes known value addresses from a builder copy of the input, so the input store itself
      // is not changed.
      for (final Values field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      // Removes known nested stores by address in the same manner.
      for (final Stores field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    private Store unknownOptions;

    private Builder() {
      super();

      // Begins with the empty store, so a built instance never holds null options.
      unknownOptions = Store.getEmptyInstance();
    }

    private Builder(final TeldirldapModuleInfo source) {
      super();

      Arguments.checkNotNull(source, "source");

      // Keeps the source's store reference. Later edits replace it through setUnknownOptions.
      unknownOptions = source.unknownOptions;
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;

      return this;
    }

    public TeldirldapModuleInfo build() {
      return new TeldirldapModuleInfo(this);
    }

    public Store store() {
      return build().store();
    }

    /*
     * equals / hashCode
     */

    @Override
    public int hashCode() {
      // A new instance is built per call, so the hash is recomputed each time rather than cached.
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
      // Equality is decided by the infos the two builders would build.
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }
}
