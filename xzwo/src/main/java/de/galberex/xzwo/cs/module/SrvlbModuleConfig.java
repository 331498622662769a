/*
 * Immutable value type made of a single Store of options, with a nested Builder for creating,
 * copying and restoring instances. Builder.restore removes the addresses listed in the Values and
 * Stores enums and keeps the rest as unknown options. Since both enums declare no constants, every
 * entry of the input remains. store() rebuilds a Store from those unknown options. hashCode caches
 * its result, and equals uses the cached values to reject early before comparing stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SrvlbModuleConfig {
  /**
   * Known value addresses, removed with delValue by restore. Empty here, so nothing is removed
   * through it.
   */
  public static enum Values implements StoreField {
    ;

    private final StoreAddress address;

    /**
     * Null is rejected before StoreAddress.newInstance parses the address.
     */
    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public final StoreAddress getAddress() {
      return address;
    }
  }

  /**
   * Known nested-store addresses, removed with delStore by restore. Also empty.
   */
  public static enum Stores implements StoreField {
    ;

    private final StoreAddress address;

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public final StoreAddress getAddress() {
      return address;
    }
  }

  /** Returns the default instance of this message type. */
  public static SrvlbModuleConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Builder.restore plus build. A null store fails the check inside Builder.restore.
   */
  public static SrvlbModuleConfig restore(final Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Never null, because builders start from Store.getEmptyInstance(), copy a non-null value, or
   * pass through the null check in setUnknownOptions.
   */
  private final Store unknownOptions;

  public static final class Builder {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final SrvlbModuleConfig source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = newInstance();

      // Remove known options that must not be passed with getUnknownOptions
      final Store.Builder remainingStore = store.newBuilder();
      for (final Values field : Values.values()) {
        remainingStore.delValue(field.getAddress());
      }
      for (final Stores field : Stores.values()) {
        remainingStore.delStore(field.getAddress());
      }

      builder.setUnknownOptions(remainingStore.build());

      return builder;
    }

    private Store unknownOptions;

    private Builder() {
      this.unknownOptions = Store.getEmptyInstance();
    }

    /**
     * Shares the source's unknown options, so an unchanged copy builds an instance equal to the
     * source.
     */
    private Builder(final SrvlbModuleConfig source) {
      Arguments.checkNotNull(source, "source");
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

    public SrvlbModuleConfig build() {
      return new SrvlbModuleConfig(this);
    }

    public Store store() {
      return build().store();
    }

    /**
     * Recomputed on every call by building a new instance, so it reflects the builder's current
     * state.
     */
    @Override
    public int hashCode() {
      return build().hashCode();
    }

    /**
     * Equality of builders means equality of the instances they would build.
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

  /**
   * Cached hashCode. 0 stands for not computed.
   */
  private int hash;

  private SrvlbModuleConfig(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.unknownOptions = builder.unknownOptions;
  }

  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    // With no known fields to emit, the output derives only from unknownOptions.
    storeBuilder.merge(this.unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // For example, a store hash of 10 gives 1 * 31 + 10 = 41. A result of 0, from a store hash of
    // -31, is never kept and is recomputed on each call.
    int h = this.hash;
    if (h == 0) {
      h = 1;
      h = h * 31 + this.unknownOptions.hashCode();
      this.hash = h;
    }
    return h;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof SrvlbModuleConfig)) {
      return false;
    }

    final SrvlbModuleConfig other = (SrvlbModuleConfig) obj;

    // Applies only when both hashes are cached and nonzero. Differing hashes prove inequality, and
    // any other case falls through to the store comparison.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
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
   * Default instance from an empty builder, with Store.getEmptyInstance() as its unknown options.
   */
  private static final SrvlbModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();
}
