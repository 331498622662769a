/*
 * Holds the options of a stack: an optional name of the base stack it derives from, plus a Store
 * of every entry that restore found but does not model. restore splits an input Store into the
 * known base name and the leftover unknown options. store writes the name back and merges the
 * leftovers in, so foreign keys survive a restore-then-store round trip. Values are immutable and
 * made through Builder. Equality and the cached hash include the unknown options, so two values
 * with the same base name but different extra entries are unequal.
 */
package de.galberex.xzwo.telcapis;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class TelcapisOptions {
  /**
   * Has an empty base name and an empty unknown-options Store; TelcapisStack falls back to this
   * when a record has no config store.
   */
  private static final TelcapisOptions DEFAULT_INSTANCE = new TelcapisOptions(Builder
      .newInstance());

  public static TelcapisOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static TelcapisOptions restore(Store store) {
    return Builder.restore(store).build();
  }

  private int hash;
  private final Optional<CsObjectRecordName> baseCapisStackName;
  /**
   * Entries of the restored Store with no matching address in Values; Builder.restore fills it and
   * store merges it back.
   */
  private final Store unknownOptions;

  private TelcapisOptions(Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.baseCapisStackName = builder.baseCapisStackName;
    this.unknownOptions = builder.unknownOptions;
  }

  /**
   * The base stack from which the current stack is derived
   */
  public Optional<CsObjectRecordName> getBaseCapisStackName() {
    return this.baseCapisStackName;
  }

  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  public Store store(boolean includeDefaults) {
    Store.Builder storeBuilder = Store.Builder.newInstance();

    if (this.baseCapisStackName.isPresent()) {
      storeBuilder.setValue(Values.BASE_CAPIS_STACK_NAME.getAddress(), this.baseCapisStackName.get());
    }

    // The unknown options are merged after the known name is set. Given a store holding
    // baseCapisStackName and an extra key foo, restore keeps foo here and this call writes it back
    // beside the name.
    storeBuilder.merge(this.unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // Zero stands for not yet computed; the fields are final, so the cached value stays correct.
    int result = this.hash;

    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + this.baseCapisStackName.hashCode();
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

    if (!(obj instanceof de.galberex.xzwo.telcapis.TelcapisOptions)) {
      return false;
    }

    TelcapisOptions other = (TelcapisOptions)obj;

    // Two cached hashes that differ prove the fields differ, so the more costly Store comparison
    // is skipped.
    if ((this.hash != 0)
      && (other.hash != 0)
      && (this.hash != other.hash)) {
      return false;
    }

    if (!this.baseCapisStackName.equals(other.baseCapisStackName)) {
      return false;
    }

    if (!this.unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return store(false).toString();
  }

  public static final class Builder {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(TelcapisOptions source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      Builder builder = newInstance();
      // The unknown options start as a builder over the whole input; the loops below delete every
      // known address, so only unmodelled entries are left.
      Store.Builder unknownOptionsBuilder = store.newBuilder();

      for (Values field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      for (Stores field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // The base name is set only when fromString yields a value; otherwise it stays empty.
      Optional<CsObjectRecordName> baseCapisStackName = CsObjectRecordName.fromString(store.getValue(Values.BASE_CAPIS_STACK_NAME.getAddress()));

      if (baseCapisStackName.isPresent()) {
        builder.setBaseCapisStackName(baseCapisStackName);
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    private Optional<CsObjectRecordName> baseCapisStackName = Optional.empty();
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
      super();
    }

    private Builder(TelcapisOptions source) {
      super();
      Arguments.checkNotNull(source, "source");

      this.baseCapisStackName = source.baseCapisStackName;
      this.unknownOptions = source.unknownOptions;
    }

    public Optional<CsObjectRecordName> getBaseCapisStackName() {
      return this.baseCapisStackName;
    }

    public Builder setBaseCapisStackName(Optional<CsObjectRecordName> baseCapisStackName) {
      Arguments.checkNotNull(baseCapisStackName, "baseCapisStackName");

      this.baseCapisStackName = baseCapisStackName;
      return this;
    }

    public Builder setBaseCapisStackName(CsObjectRecordName baseCapisStackName) {
      return setBaseCapisStackName(Optional.of(baseCapisStackName));
    }

    /**
     * Converts the text through CsObjectRecordName.newInstance before wrapping it, so any checks
     * that factory applies to names also apply here.
     */
    public Builder setBaseCapisStackName(String baseCapisStackName) {
      return setBaseCapisStackName(CsObjectRecordName.newInstance(baseCapisStackName));
    }

    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    public Builder setUnknownOptions(Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;
      return this;
    }

    public TelcapisOptions build() {
      return new TelcapisOptions(this);
    }

    public Store store(boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    @Override
    public int hashCode() {
      // Builds a fresh value on every call, so the hash tracks the builder's current state and
      // changes after any setter.
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (!(obj instanceof de.galberex.xzwo.telcapis.TelcapisOptions.Builder)) {
        return false;
      }

      Builder other = (Builder)obj;
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * Known value addresses: store uses them to write the name, and restore uses them both to read
   * it and to strip it from the unknown options.
   */
  private enum Values implements StoreField {
    BASE_CAPIS_STACK_NAME("baseCapisStackName");

    private final StoreAddress address;

    Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  private enum Stores implements StoreField {
;

    private final StoreAddress address;

    Stores(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }
}
