/*
 * Holds an immutable per-user value, stored under the application name derived from the module
 * name, made of a list of UsrttelsipregRecord and an optional failover. Instances are created only
 * through the nested Builder. Builder.restore and Builder.fromJson start from an empty list and no
 * failover and override only the keys that are present. store() and toJson() always write the
 * records but write the failover only when it is present, so an absent failover stays absent after
 * a round trip. The hash is lazily cached, and builders compare and hash by building a user first.
 */
package de.galberex.xzwo.usrttelsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.module.UsrttelsipregModule;
import de.galberex.xzwo.telsipreg.failover.TelsipregFailover;
import de.galberex.xzwo.usrt.UsrtUserRecordApplicationName;

/**
 * The user record of an user with user-realm module application namespace.
 * 
 */

public final class UsrttelsipregUser {

  /**
   * Derived from the string form of the module's NAME, so it changes whenever that name changes.
   */
  public static final UsrtUserRecordApplicationName APPLICATION_NAME =
    UsrtUserRecordApplicationName.newInstance (UsrttelsipregModule.NAME.toString());

  /**
   * Each constant's string is the key both in a Store and in JSON.
   */
  private static enum Stores implements StoreField {

    RECORDS         ("records"),
    FAILOVER        ("failover");

    private final StoreAddress address;

    private Stores (
      final String address) {

      Arguments.checkNotNull (address, "address");

      this.address = StoreAddress.newInstance (address);
    }

    @Override
    public StoreAddress getAddress () {
      return address;
    }
  }

  /**
   * Holds the empty record list and no failover, which is also what input without either key
   * restores to.
   */
  private static final UsrttelsipregUser DEFAULT_INSTANCE =
    UsrttelsipregUser.Builder.newInstance ().build();

  public static UsrttelsipregUser getDefaultInstance () {
    return DEFAULT_INSTANCE;
  }

  public static UsrttelsipregUser fromJson (
    final JsonObject jsonObject) {

    return Builder.fromJson (jsonObject).build();
  }

  public static UsrttelsipregUser restore (
    final Store store) {

    return Builder.restore (store).build();
  }

  private final UsrttelsipregRecordList records;
  /**
   * Never null: absence is an empty Optional, and in that case no failover key is written.
   */
  private final Optional<TelsipregFailover> failover;

  /**
   * Lazily filled by hashCode, where 0 means not yet computed.
   */
  private int hash;

  private UsrttelsipregUser (
    final Builder builder) {

    Arguments.checkNotNull (builder, "builder");

    this.records  = builder.records;
    this.failover = builder.failover;
  }

  public UsrttelsipregRecordList getRecords () {
    return records;
  }

  public Optional<TelsipregFailover> getFailover () {
    return failover;
  }

  /**
   * The records key is written even for an empty list, while the failover key is left out when
   * there is no failover.
   */
  public Store store () {

    final Store.Builder storeBuilder = Store.Builder.newInstance();

    storeBuilder.setStore (Stores.RECORDS.getAddress(),
      records.store());

    if (failover.isPresent()) {
      storeBuilder.setStore (Stores.FAILOVER.getAddress(),
        failover.get().store());
    }

    return storeBuilder.build();
  }

  public JsonObject toJson () {

    final JsonObject.Builder builder = JsonObject.Builder.newInstance();

    builder.putArray (Stores.RECORDS.getAddress().toString(),
      records.toJson());

    if (failover.isPresent()) {
      builder.putObject (Stores.FAILOVER.getAddress().toString(),
        failover.get().toJson());
    }

    return builder.build();
  }

  public Builder newBuilder () {
    return Builder.copyOf (this);
  }

  @Override
  public int hashCode () {

    int result = hash;

    // Example: with a records hash of 2 and a failover hash of 5, (31+2)*31+5 = 1028 is cached. A
    // result of 0 is recomputed on every call.
    if (result == 0) {

      final int prime = 31;

      result = 1;

      result = prime * result + records.hashCode();
      result = prime * result + failover.hashCode();

      hash = result;
    }

    return result;
  }

  @Override
  public boolean equals (
    final Object obj) {

    if (this == obj) {
      return true;
    }

    if (!(obj instanceof UsrttelsipregUser)) {
      return false;
    }

    final UsrttelsipregUser other = (UsrttelsipregUser)obj;

    // Differing cached hashes prove inequality only when both are non-zero. Otherwise both fields
    // are compared.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }

    if (!records.equals (other.records)) {
      return false;
    }

    if (!failover.equals (other.failover)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString () {
    return store().toString();
  }

  public static final class Builder {

    public static Builder newInstance () {
      return new Builder();
    }

    public static Builder copyOf (
      final UsrttelsipregUser source) {

      return new Builder (source);
    }

    /**
     * Creates a builder from JSON.
     * 
     * @param jsonObject the JSON object, not null
     * @return the builder, not null
     * @throws NullPointerException     if jsonObject is null
     * @throws IllegalArgumentException if an JSON field is invalid
     */
    public static Builder fromJson (
      final JsonObject jsonObject) {

      Arguments.checkNotNull (jsonObject, "jsonObject");

      final Builder builder = Builder.newInstance();

      // Records are read with tryGetArray. When it yields nothing, the records stay the empty
      // list.
      final Optional<JsonArray> records =
        jsonObject.tryGetArray (Stores.RECORDS.getAddress().toString());

      if (records.isPresent()) {
        builder.setRecords (UsrttelsipregRecordList.fromJson (records.get()));
      }

      // When the failover object is absent, the failover stays empty.
      final Optional<JsonObject> failOvers =
        jsonObject.getObject (Stores.FAILOVER.getAddress().toString());

      if (failOvers.isPresent()) {
        builder.setFailover (TelsipregFailover.fromJson (failOvers.get()));
      }

      return builder;
    }

    public static Builder restore (
      final Store store) {

      Arguments.checkNotNull (store, "store");

      final Builder builder = Builder.newInstance();

      // Reads mirror store(): each key is optional and keeps its default when absent.
      final Optional<Store> records =
        store.getStore (Stores.RECORDS.getAddress());

      if (records.isPresent()) {
        builder.setRecords (UsrttelsipregRecordList.restore (records.get()));
      }

      final Optional<Store> failover =
        store.getStore (Stores.FAILOVER.getAddress());

      if (failover.isPresent()) {
        builder.setFailover (TelsipregFailover.restore (failover.get()));
      }

      return builder;
    }

    private UsrttelsipregRecordList records;
    private Optional<TelsipregFailover> failover;

    /**
     * These defaults match DEFAULT_INSTANCE.
     */
    private Builder () {

      this.records  = UsrttelsipregRecordList.getEmptyInstance();
      this.failover = Optional.<TelsipregFailover>empty();
    }

    private Builder (
      final UsrttelsipregUser source) {

      Arguments.checkNotNull (source, "source");

      this.records  = source.records;
      this.failover = source.failover;
    }

    public UsrttelsipregRecordList getRecords () {
      return records;
    }

    public Builder setRecords (
      final UsrttelsipregRecordList records)
    {
      Arguments.checkNotNull (records, "records");

      this.records = records;

      return this;
    }

    public Optional<TelsipregFailover> getFailover () {
      return failover;
    }

    /**
     * Passing Optional.empty() clears the failover. A null Optional is rejected.
     */
    public Builder setFailover (
      final Optional<TelsipregFailover> failover) {

      Arguments.checkNotNull (failover, "failover");

      this.failover = failover;

      return this;
    }

    /**
     * Wraps the value with Optional.of. To clear the failover, use the Optional overload with an
     * empty value.
     */
    public Builder setFailover (
      final TelsipregFailover failover) {

      return setFailover (Optional.of (failover));
    }

    public UsrttelsipregUser build() {
      return new UsrttelsipregUser (this);
    }

    public Store store () {
      return build().store();
    }

    /**
     * The hash is computed from a newly built user on every call, so it changes after any setter
     * call.
     */
    @Override
    public int hashCode () {
      return build().hashCode();
    }

    @Override
    public boolean equals (
      final Object obj) {

      if (this == obj) {
        return true;
      }

      if (!(obj instanceof Builder)) {
        return false;
      }

      final Builder other = (Builder)obj;
      return build().equals (other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }
}
