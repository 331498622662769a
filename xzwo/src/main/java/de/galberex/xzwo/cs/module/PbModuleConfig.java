/*
 * Holds the configuration of the "pb" module as an immutable value. Its only content is a Store of
 * options it does not interpret. The Values and Stores enums list addresses that restore strips
 * out, but both declare no constants. As a result, restore keeps every entry of its input, and
 * store() writes all of them back out. The Builder creates instances empty, copied, or restored,
 * and its equality, hash and text each build a throwaway config and use that config's versions.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class PbModuleConfig {

  private static final PbModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

  public static PbModuleConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PbModuleConfig restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Holds the entries of the restored store that no enum constant claims. It is never null,
   * because the builder rejects null and starts from the empty store.
   */
  private final Store unknownOptions;

  /**
   * Cached result of hashCode. The value 0 means it has not been computed yet.
   */
  private int hash;

  private PbModuleConfig(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    unknownOptions = builder.unknownOptions;
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * Starts from an empty store builder and merges in the unknown options. With no known fields,
   * there is nothing else to write.
   */
  public Store store() {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.merge(unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // Lazily computes 31 * 1 + unknownOptions.hashCode() and caches the result. For example, a
    // store hash of 5 gives 36. If the sum is 0 (store hash -31), nothing sticks, and the value is
    // recomputed on every call.
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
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

    if (!(obj instanceof PbModuleConfig)) {
      return false;
    }

    final PbModuleConfig other = (PbModuleConfig) obj;

    // Early reject that applies only when both hashes are already cached and they differ. An
    // uncached 0 on either side skips straight to the full comparison.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }

    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    // Renders via store(), so a new store is built on each call.
    return store().toString();
  }

  /**
   * Addresses of single values that restore deletes from the input. No constants are declared, so
   * none are deleted.
   */
  public static enum Values implements StoreField {
    ;

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  /**
   * Addresses of nested stores that restore deletes from the input. No constants are declared, so
   * none are deleted.
   */
  public static enum Stores implements StoreField {
    ;

    private final StoreAddress address;

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(PbModuleConfig source) {
      return new Builder(source);
    }

    /**
     * Copies the input store into a builder and deletes each address claimed by Values and Stores;
     * whatever remains becomes the unknown options. Both loops run zero times, so all input
     * entries are kept. A null store fails the check before any work is done.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      Builder builder = newInstance();
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (Values field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (Stores field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    /**
     * Starts from the empty store, so a builder from newInstance builds the same content as
     * getDefaultInstance.
     */
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    private Builder(final PbModuleConfig source) {
      Arguments.checkNotNull(source, "source");
      // Shares the source's Store object; no copy is made here.
      unknownOptions = source.unknownOptions;
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    public Builder setUnknownOptions(Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public PbModuleConfig build() {
      return new PbModuleConfig(this);
    }

    public Store store() {
      return build().store();
    }

    /**
     * Builds a new config on every call, so nothing is cached on the builder. The result follows
     * the current unknown options and changes after setUnknownOptions.
     */
    @Override
    public int hashCode() {
      return build().hashCode();
    }

    /**
     * Two builders are equal when the configs they would build right now are equal, which means
     * comparing their unknown options.
     */
    @Override
    public boolean equals(final Object obj) {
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
    public String toString() {
      return build().toString();
    }

  }

}
