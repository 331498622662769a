/*
 * Holds an immutable value whose only state is a Store of options that no declared field claims,
 * created and edited through a mutable nested Builder. An instance comes empty from newInstance,
 * from another instance through copyOf or newBuilder, or from a serialized Store through restore.
 * restore drops each declared Values and Stores address and keeps what remains. store() turns the
 * kept options back into a Store, which toString prints. equals and hashCode use unknownOptions
 * alone, and the hash is cached after it first comes out nonzero.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Dbg module config.
 *
 * <p>Does not have any config options.
 */
public final class DbgModuleConfig {
  /**
   * Names the value addresses this type recognizes, and restore deletes each one. Since it has no
   * constants, the entire input is retained.
   */
  public enum Values implements StoreField {
    ;

    private final StoreAddress address;

    private Values(String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  /**
   * Does for nested store addresses what Values does for plain ones, and restore removes them
   * through delStore.
   */
  public enum Stores implements StoreField {
    ;

    private final StoreAddress address;

    private Stores(String address) {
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

    public static Builder copyOf(DbgModuleConfig source) {
      return new Builder(source);
    }

    /**
     * Fails on a null store, then takes a builder from it, removes each declared address and saves
     * the rest as unknownOptions. For example, an input holding entries m and n, both undeclared,
     * gives unknownOptions containing m and n.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");

      var builder = newInstance();
      var unknownOptionsBuilder = store.newBuilder();
      for (var field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (var field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    private Store unknownOptions;

    private Builder() {
      // Uses the shared empty store, so building straight away gives an instance with no options.
      unknownOptions = Store.getEmptyInstance();
    }

    private Builder(DbgModuleConfig source) {
      Arguments.checkNotNull(source, "source");

      unknownOptions = source.unknownOptions;
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    /**
     * Refuses null, so every built instance holds a non-null unknownOptions.
     */
    public Builder setUnknownOptions(Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;
      return this;
    }

    public DbgModuleConfig build() {
      return new DbgModuleConfig(this);
    }

    public Store store() {
      return build().store();
    }

    /**
     * Hashes a freshly built instance, so the value changes after setUnknownOptions. Don't edit a
     * builder while it is stored in a hash-based collection.
     */
    @Override
    public int hashCode() {
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (!(obj instanceof Builder)) {
        return false;
      }

      var other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * Created from an empty builder, and getDefaultInstance returns this shared object.
   */
  private static final DbgModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

  public static DbgModuleConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static DbgModuleConfig restore(Store store) {
    return Builder.restore(store).build();
  }

  private final Store unknownOptions;

  /**
   * Lazily filled hash, where 0 means not computed.
   */
  private int hash;

  private DbgModuleConfig(Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    unknownOptions = builder.unknownOptions;
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * Builds the output in a new Store builder seeded only with unknownOptions.
   */
  public Store store() {
    var storeBuilder = Store.Builder.newInstance();
    storeBuilder.merge(unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    var result = hash;

    // Evaluates 31 + unknownOptions.hashCode(). For example, a store hash of 2 gives 33. A sum of
    // 0 is never stored, so such an object recomputes its hash on each call.
    if (result == 0) {
      final var prime = 31;
      result = 1;
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof DbgModuleConfig)) {
      return false;
    }

    var other = (DbgModuleConfig) obj;
    // If both cached hashes are nonzero and differ, the stores cannot be equal, so the result is
    // false at once. If either hash is 0, the full comparison below decides.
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
    return store().toString();
  }
}
