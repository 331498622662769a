package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * <p>
 * Module config.
 * </p>
 * 
 * <p>
 * Multiple threads can read a immutable message simultaneously, but when it is
 * not final it can be very hard to make sure that changes made to one reference
 * are noticed by other threads.
 * </p>
 * 
 * <p>Instances of {@link CryipcModuleConfig} are safe for use by multiple concurrent
 * threads.</p>
 */
public final class CryipcModuleConfig {

  /**
   * <p>Unknown values, which are still parsed.</p>
   */
  private final Store unknownOptions;

  /**
   * <p>Cache for {@link #hashCode()}.</p>
   */
  private int hash;

  /**
   * <p>Empty instance.</p>
   */
  private static final CryipcModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * <p>Returns the default instance. You don't need to build an empty instance.</p>
   * 
   * @return the default instance.
   */
  public static CryipcModuleConfig getDefaultInstance() {
    // Every call returns this same shared instance, built once when the class is loaded.
    return DEFAULT_INSTANCE;
  }

  /**
   * <p>Create an instance from a restored {@link Store}.</p>
   * 
   * <p>Known options are removed, all other options are kept as unknown
   * options.</p>
   * @param store Restored {@link Store}.
   * 
   * @return instance of {@link CryipcModuleConfig}.
   */
  public static CryipcModuleConfig restore(final Store store) {
    // Fields named in Values and Stores are dropped from the store; everything else ends up in the
    // unknown options.
    return Builder.restore(store).build();
  }

  /**
   * <p>Constructor.</p>
   * 
   * @param builder {@link Builder}.
   */
  private CryipcModuleConfig(final Builder builder) {
    // Throws at once on a null builder instead of leaving a null field for hashCode and equals to
    // fail on later.
    Arguments.checkNotNull(builder, "builder");

    // The builder's store reference is taken as is, with no copy, so the object stays immutable
    // only as long as the Store does.
    this.unknownOptions = builder.unknownOptions;
  }

  /**
   * <p>Unknown configuration options.</p>
   * 
   * @return instance of {@link Store}.
   */
  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * <p>Store Values.</p>
   * 
   * @return Store.
   */
  public Store store() {
    // Starts from an empty store, so the result holds only the unknown options merged in below.
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // unknown options
    storeBuilder.merge(this.unknownOptions, true);

    return storeBuilder.build();
  }

  /**
   * <p>Returns a new {@link Builder} initialised with the values of this
   * instance.</p>
   * 
   * @return a new instance of {@link Builder} with the values of this instance.
   */
  public Builder newBuilder() {
    // The builder starts with the same unknown options reference, and changing it leaves this
    // instance untouched.
    return Builder.copyOf(this);
  }


  /**
   * <p>Caching for {@link #hashCode()}.</p>
   * 
   * @return Hash code.
   */
  @Override
  public int hashCode() {
    // Zero means the hash has not been computed yet. If the real hash happens to be 0, it is
    // recomputed on every call, and the result is the same each time.
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      // With one field the result is 31 * 1 + h; for example, h = 5 gives 36.
      result = 1;

      result = prime * result + this.unknownOptions.hashCode();

      // This write is not synchronized. Two threads racing here can only store the same value, so
      // the cache stays correct.
      this.hash = result;
    }
    return result;
  }

  /**
   * <p>Compare with another object.</p>
   * 
   * <p>Cached hash codes are compared first when both are set.</p>
   * 
   * @param obj the reference object with which to compare.
   * @return true, when both objects are equal, otherwise false.
   */
  @Override
  public boolean equals(final Object obj) {
    final CryipcModuleConfig other;

    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CryipcModuleConfig)) {
      return false;
    }
    other = (CryipcModuleConfig)obj;

    // only check hash when both hash values are set
    if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
      return false;
    }

    // unknown options
    if (!this.unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }
  
  /**
   * <p>Return toString() of the stored.</p>
   * 
   * @return toString() of the stored values.
   */
  @Override
  public String toString() {
    // Goes through store(), so the output reflects the stored form rather than the fields
    // directly.
    return store().toString();
  }
  
  /**
   * <p>
   * Builder.
   * </p>
   * 
   * <p>
   * A {@link Builder} may be used for constructing multiple immutable
   * instances with an overlapping state.
   * </p>
   * 
   * <p>{@link Builder} should never be shared between threads, it may change
   * its state.</p>
   * 
   * <p>Only call {@link #build()} or {@link #store()} after you have set all
   * needed values.</p>
   */
  public static final class Builder {
    /**
     * <p>Constructor.</p>
     * 
     * @return instance of {@link Builder}.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from an existing message.</p>
     * 
     * @param source Existing message.
     * @return instance of {@link Builder}.
     */
    public static Builder copyOf(final CryipcModuleConfig source) {
      return new Builder(source);
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from a restored {@link Store}.</p>
     * 
     * <p>Known options are removed, all other options are kept as unknown
     * options.</p>
     * 
     * @param store Store.
     * @return instance of {@link Builder}.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");
      final Builder builder;
      final Store.Builder unknownOptionsBuilder;
      builder = newInstance();
      // Works on a builder of the given store, so the deletions below never change the caller's
      // store.
      unknownOptionsBuilder = store.newBuilder();

      /* remove known values from unknown options */
      for (final Values field : Values.values()) {
        // Values has no constants, so this loop does nothing yet; each constant added later is
        // removed from the unknown options here.
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      /* remove known stores from unknown options */
      for (final Stores field : Stores.values()) {
        // Stores has no constants, so this loop also does nothing yet.
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // unknown options
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }


      /**
       * <p>Unknown configuration options.</p>
       */
      private Store unknownOptions = Store.getEmptyInstance();

    /**
     * <p>Constructor.</p>
     */
    private Builder() {
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from an existing message.</p>
     * 
     * @param source Existing message.
     */
    private Builder(final CryipcModuleConfig source) {
      // Shares the source's store reference; the two can diverge only when setUnknownOptions
      // replaces it.
      Arguments.checkNotNull(source, "source");
      // unknown options
      this.unknownOptions = source.unknownOptions;
    }

    /**
     * @return unknown configuration parameters.
     */
    public Store getUnknownOptions() {
      return unknownOptions;
    }

    /**
     * <p>Unknown configuration parameters.</p>
     * 
     * <p>Only needed if the store contains unknown values. You can set an empty
     * {@link Store} to remove unknown values.</p>
     * 
     * @param unknownOptions Unknown configuration parameters.
     * @return {@link Builder}.
     */
    public Builder setUnknownOptions(final Store unknownOptions) {
      // Null is rejected; to clear the unknown options, pass an empty Store instead.
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    /**
     * <p>Build a new instance of {@link CryipcModuleConfig}.</p>
     * 
     * @return A new instance of {@link CryipcModuleConfig}.
     */
    public CryipcModuleConfig build() {
      return new CryipcModuleConfig(this);
    }

    /**
     * @return Store of this instance.
     */
    public Store store() {
      // Builds a throwaway instance on every call, so the output matches what build() would
      // produce at that moment.
      return build().store();
    }

    /**
     * <p>Build hash and return it.</p>
     * 
     * @return Hash code.
     */
    @Override
    public int hashCode() {
      // Hashes a freshly built instance. The value changes whenever the builder's state changes,
      // so a builder used as a hash key can be lost.
      return build().hashCode();
    }

    /**
     * <p>Compare with another object.</p>
     * 
     * <p>Compares the built instances.</p>
     * 
     * @param obj the reference object with which to compare.
     * @return true, when both objects are equal, otherwise false.
     */
    @Override
    public boolean equals(final Object obj) {
      final Builder other;

      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Builder)) {
        return false;
      }
      other = (Builder)obj;

      // Two builders are equal when the instances they would build are equal, so the result
      // follows any later changes to either builder.
      return build().equals(other.build());
    }
    
    /**
     * <p>Return toString() of the stored.</p>
     * 
     * @return toString() of the stored values.
     */
    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * <p>Field addresses for values.</p>
   */
  public static enum Values implements StoreField {
/**
 * With no constants, values() returns an empty array, and restore keeps every entry as unknown.
 */
;
    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  /**
   * <p>Field addresses for stores.</p>
   */
  public static enum Stores implements StoreField {
/**
 * With no constants, no sub-store is treated as known during restore.
 */
;
    private final StoreAddress address;

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }



}
