/*
 * Holds an immutable value made of an aor match, an address list and a match list, created only
 * through the nested Builder. Data comes in from a Store or a JSON object through Builder.restore
 * or Builder.fromJson. Both start from the defaults (a match-always aor match and two empty lists)
 * and override only the keys that are present. Data goes out through store() or toJson() under the
 * same three keys. The hash code is computed lazily and cached, and equals uses the cached values
 * only as a quick reject. Builders compare, hash and print by building a record first.
 */
package de.galberex.xzwo.usrttelsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.tel.TelAddressList;
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.tel.match.TelMatchList;

/**
 * Records containing the match and a list of addresses in case of a successfully
 * matched address of records.
 * 
 */

public final class UsrttelsipregRecord {

  /**
   * Each constant gives one field its key, and the same string serves as the Store address and,
   * through toString, as the JSON field name. Changing a string therefore changes both formats,
   * and data written under the old key is no longer read.
   */
  private static enum Stores implements StoreField {

    AOR_MATCH       ("aorMatch"),
    ADDRESSES       ("addresses"),
    MATCHES         ("matches");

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
   * This instance is built from a fresh builder, so it holds a match-always aor match and two
   * empty lists. Restoring input that has none of the three keys gives a record equal to it.
   */
  private static final UsrttelsipregRecord DEFAULT_INSTANCE =
    UsrttelsipregRecord.Builder.newInstance ().build();

  public static UsrttelsipregRecord getDefaultInstance () {
    return DEFAULT_INSTANCE;
  }

  /**
   * Missing keys keep the builder defaults instead of failing, and a null store is rejected inside
   * Builder.restore.
   */
  public static UsrttelsipregRecord restore (
    final Store store) {

    return Builder.restore (store).build();
  }

  /**
   * Creates an instance from JSON.
   * 
   * @param jsonObject the JSON object, not null
   * @return the instance, not null
   * @throws NullPointerException     if jsonObject is null
   * @throws IllegalArgumentException if an JSON field is invalid
   */
  public static UsrttelsipregRecord fromJson (final JsonObject jsonObject) {
    return Builder.fromJson (jsonObject).build();
  }

  private final TelMatch        aorMatch;
  private final TelAddressList  addresses;
  private final TelMatchList    matches;

  /**
   * Lazily filled by hashCode, where 0 means not yet computed. Any recomputation reads the same
   * final fields and produces the same value.
   */
  private int hash;

  /**
   * The builder's references are copied at build time, so later setter calls on the builder do not
   * affect this record. The builder's defaults and null-checking setters keep all three fields
   * non-null, so the methods below dereference them without checks.
   */
  private UsrttelsipregRecord (
    final Builder builder) {

    Arguments.checkNotNull (builder, "builder");

    this.aorMatch   = builder.aorMatch;
    this.addresses  = builder.addresses;
    this.matches    = builder.matches;
  }

  public TelMatch getAorMatch () {
    return aorMatch;
  }

  public TelAddressList getAddresses () {
    return addresses;
  }

  public TelMatchList getMatches () {
    return matches;
  }

  /**
   * All three keys are written every time, defaults included. Builder.restore therefore finds
   * every key again and never falls back to its defaults for a stored record.
   */
  public Store store () {

    final Store.Builder storeBuilder = Store.Builder.newInstance();

    storeBuilder.setStore (Stores.AOR_MATCH.getAddress(),
      aorMatch.store());

    storeBuilder.setStore (Stores.ADDRESSES.getAddress(),
      addresses.store());

    storeBuilder.setStore (Stores.MATCHES.getAddress(),
      matches.store());

    return storeBuilder.build();
  }

  public JsonObject toJson () {

    final JsonObject.Builder builder = JsonObject.Builder.newInstance();

    // The aor match is written by turning its Store into a JSON object. Builder.fromJson reads it
    // back through TelMatch.fromJson, while the two lists use their own toJson.
    builder.putObject (Stores.AOR_MATCH.getAddress().toString(),
      aorMatch.store().toJsonObject());

    builder.putArray (Stores.ADDRESSES.getAddress().toString(),
      addresses.toJson());

    builder.putArray (Stores.MATCHES.getAddress().toString(),
      matches.toJson());

    return builder.build();
  }

  public Builder newBuilder () {
    return Builder.copyOf (this);
  }

  @Override
  public int hashCode () {

    int result = hash;

    // Example: if the three field hashes are 1, 2 and 3, then ((31+1)*31+2)*31+3 = 30817 is
    // cached. A combined result of exactly 0 is never cached and is recomputed on each call.
    if (result == 0) {

      final int prime = 31;

      result = 1;

      result = prime * result + aorMatch.hashCode();
      result = prime * result + addresses.hashCode();
      result = prime * result + matches.hashCode();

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

    if (!(obj instanceof UsrttelsipregRecord)) {
      return false;
    }

    final UsrttelsipregRecord other = (UsrttelsipregRecord)obj;

    // The cached hashes are compared only when both have been computed, and a difference proves
    // inequality. If either is still 0, the check falls through to the field comparisons without
    // computing a hash.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }

    if (!aorMatch.equals (other.aorMatch)) {
      return false;
    }

    if (!addresses.equals (other.addresses)) {
      return false;
    }

    if (!matches.equals (other.matches)) {
      return false;
    }

    return true;
  }

  /**
   * A new Store is built on every call, so the text matches the store() form exactly.
   */
  @Override
  public String toString() {
    return store().toString();
  }

  /**
   * Setters return this for chaining. Each call to build() creates a new record from the current
   * values, so one builder can produce several records.
   */
  public static final class Builder {

    public static Builder newInstance () {
      return new Builder();
    }

    public static Builder copyOf (
      final UsrttelsipregRecord source) {

      return new Builder (source);
    }

    /**
     * Each key is read independently and absent keys keep the defaults, so a partial store gives a
     * partially filled record. Keys other than the three are ignored.
     */
    public static Builder restore (
      final Store store)
    {
      Arguments.checkNotNull (store, "store");

      final Builder builder = Builder.newInstance();

      Optional<Store> aorMatch = store.getStore (Stores.AOR_MATCH.getAddress());
      if (aorMatch.isPresent()) {
        builder.setAorMatch (TelMatch.restore (aorMatch.get()));
      }

      Optional<Store> addresses = store.getStore (Stores.ADDRESSES.getAddress());
      if (addresses.isPresent()) {
        builder.setAddresses (TelAddressList.restore (addresses.get()));
      }

      Optional<Store> matches = store.getStore (Stores.MATCHES.getAddress());
      if (matches.isPresent()) {
        builder.setMatches (TelMatchList.restore (matches.get()));
      }

      return builder;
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

      // The JSON is read the same way as the store in restore: each of the three keys is optional
      // and keeps its default when absent.
      Arguments.checkNotNull (jsonObject, "jsonObject");

      final Builder builder = Builder.newInstance();

      Optional<JsonObject> aorMatch =
        jsonObject.getObject (Stores.AOR_MATCH.getAddress().toString());
      if (aorMatch.isPresent()) {
        builder.setAorMatch (TelMatch.fromJson (aorMatch.get()));
      }

      Optional<JsonArray> addresses =
        jsonObject.getArray (Stores.ADDRESSES.getAddress().toString());
      if (addresses.isPresent()) {
        builder.setAddresses (TelAddressList.fromJson (addresses.get()));
      }

      Optional<JsonArray> matches =
        jsonObject.getArray (Stores.MATCHES.getAddress().toString());
      if (matches.isPresent()) {
        builder.setMatches (TelMatchList.fromJson (matches.get()));
      }

      return builder;
    }

    private TelMatch        aorMatch;
    private TelAddressList  addresses;
    private TelMatchList    matches;

    /**
     * These defaults are what DEFAULT_INSTANCE and any input without these keys end up holding.
     */
    private Builder () {
      this.aorMatch   = TelMatch.getMatchAlwaysInstance();
      this.addresses  = TelAddressList.getEmptyInstance();
      this.matches    = TelMatchList.getEmptyInstance();
    }

    private Builder (
      final UsrttelsipregRecord source) {

      Arguments.checkNotNull (source, "source");

      this.aorMatch   = source.aorMatch;
      this.addresses  = source.addresses;
      this.matches    = source.matches;
    }

    public TelMatch getAorMatch () {
      return aorMatch;
    }

    public Builder setAorMatch (
      final TelMatch aorMatch)
    {
      Arguments.checkNotNull (aorMatch, "aorMatch");

      this.aorMatch = aorMatch;

      return this;
    }

    public TelAddressList getAddresses () {
      return addresses;
    }

    public Builder setAddresses (
      final TelAddressList addresses)
    {
      Arguments.checkNotNull (addresses, "addresses");

      this.addresses = addresses;

      return this;
    }

    public TelMatchList getMatches () {
      return matches;
    }

    public Builder setMatches (
      final TelMatchList matches)
    {
      Arguments.checkNotNull (matches, "matches");

      this.matches = matches;

      return this;
    }

    public UsrttelsipregRecord build() {
      return new UsrttelsipregRecord (this);
    }

    public Store store () {
      return build().store();
    }

    /**
     * The hash comes from a newly built record, so it is not cached and changes after any setter
     * call. A builder used as a hash key and then modified can no longer be found.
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
