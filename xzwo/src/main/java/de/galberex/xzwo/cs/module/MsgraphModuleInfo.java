/*
 * Represents the info part of the msgraph module as an immutable value whose only field is the
 * unknownOptions Store. With no constants in the Values and Stores enums, Builder.restore strips
 * nothing, so every incoming entry ends up in unknownOptions, and store() merges those entries
 * into a new Store. All instances come from the nested Builder, started empty, from an instance,
 * or from a Store. The builder's Object methods build an instance on each call and forward to it.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MsgraphModuleInfo {

  // Directly-nested types.

  public static enum Values implements StoreField {
    /**
     * No constants, so the restore loop over Values has nothing to visit.
     */
    ;

    private final StoreAddress address;

    Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  public static enum Stores implements StoreField {
    /**
     * Also without constants; no nested store is removed during restore.
     */
    ;

    private final StoreAddress address;

    Stores(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  // Private, static, volatile, final fields.

  private static final MsgraphModuleInfo DEFAULT_INSTANCE =
      Builder.newInstance().build();

  // Private instance fields.

  private final Store unknownOptions;

  // "Meta" private instance fields.

  private int hash;

  // Public static methods.

  public static MsgraphModuleInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Delegates to Builder.restore(store).build(), which rejects a null store.
   */
  public static MsgraphModuleInfo restore(Store store) {
    return Builder.restore(store).build();
  }

  // Constructors.

  private MsgraphModuleInfo(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    // The builder's Store object is kept as is, with no copy made.
    this.unknownOptions = builder.unknownOptions;
  }

  // Getters.

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  // Other public methods.

  public Store store() {
    // Each call yields a fresh Store that holds only the unknownOptions entries.
    Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.merge(unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  // Overridden `Object` methods.

  @Override
  public int hashCode() {
    // 0 marks an uncomputed hash; if the real value is 0 it is recomputed every time.
    int result = this.hash;

    if (result == 0) {
      final int prime = 31;
      result = 1;
      // An unknownOptions hash of 2 gives 31 * 1 + 2 = 33; large values wrap in int arithmetic.
      result = prime * result + this.unknownOptions.hashCode();
      this.hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj instanceof MsgraphModuleInfo == false) {
      return false;
    }

    MsgraphModuleInfo other = (MsgraphModuleInfo) obj;

    // Exits early only when both hashes are cached and different; otherwise the field comparison
    // decides.
    if ((hash != 0 && other.hash != 0) && hash != other.hash) {
      return false;
    }

    // The only data field, so it alone determines equality.
    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return store().toString();
  }

  // Builder.

  public static final class Builder {

    // Factory `Builder` methods.

    public static MsgraphModuleInfo.Builder newInstance() {
      return new MsgraphModuleInfo.Builder();
    }

    public static MsgraphModuleInfo.Builder copyOf(
        MsgraphModuleInfo source) {
      return new MsgraphModuleInfo.Builder(source);
    }

    public static MsgraphModuleInfo.Builder restore(Store store) {
      // A null store fails here, before any builder work.
      Arguments.checkNotNull(store, "store");
      MsgraphModuleInfo.Builder builder =
          MsgraphModuleInfo.Builder.newInstance();

      // A builder copy of the input receives the deletions, so the input store is left as it was.
      Store.Builder unknownOptionsBuilder = store.newBuilder();

      // Would drop known leaf values and leave only unknown ones; with the enum empty, nothing is
      // dropped.
      for (MsgraphModuleInfo.Values field :
          MsgraphModuleInfo.Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      for (MsgraphModuleInfo.Stores field :
          MsgraphModuleInfo.Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    // Private instance fields.

    private Store unknownOptions;

    // Constructors.

    private Builder() {
      // An unmodified builder holds the shared empty Store and builds a value equal to the default
      // instance.
      unknownOptions = Store.getEmptyInstance();
    }

    private Builder(MsgraphModuleInfo source) {
      Arguments.checkNotNull(source, "source");
      // Copies the reference, not the Store, from the source instance.
      unknownOptions = source.unknownOptions;
    }

    // Getters.

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    // Setters.

    public MsgraphModuleInfo.Builder setUnknownOptions(
        Store unknownOptions) {
      // Null is refused so that built instances can rely on a non-null unknownOptions.
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    // Other methods.

    public MsgraphModuleInfo build() {
      return new MsgraphModuleInfo(this);
    }

    public Store store() {
      return build().store();
    }

    // Overridden `Object` methods.

    @Override
    public int hashCode() {
      // A new instance is built per call, so no hash is cached on the builder.
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (obj instanceof Builder == false) {
        return false;
      }

      Builder other = (Builder) obj;

      // Equal when the instances the two builders would produce are equal.
      return build().equals(other.build());
    }

    @Override
  	public String toString() {
  		return build().toString();
  	}

  }

}
