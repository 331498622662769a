/*
 * Holds an immutable pair of optional record names, one for incoming and one for outgoing
 * rewriting, and converts it to and from a Store keyed by the addresses in the Values enum.
 * Instances are made only through Builder. newInstance or copyOf fills a builder, the setters
 * change it, and build produces the value. restore reads a Store into a builder, and store writes
 * the present names back out. Both fields default to empty, so a Store lacking both keys restores
 * to a value equal to getDefaultInstance(). Equality and the cached hash cover both fields.
 */
package de.galberex.xzwo.telcapic.map;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class TelcapicMapAddress {
  /**
   * Built from a fresh builder, so both names are empty and it equals what restore gives for a
   * Store without either key.
   */
  private static final TelcapicMapAddress DEFAULT_INSTANCE = new TelcapicMapAddress(Builder
      .newInstance());

  public static TelcapicMapAddress getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static TelcapicMapAddress restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Copies the input into a builder and deletes every address declared in Values, so only entries
   * this class does not model are left. For a store holding incomingRewriteDomainName and one
   * other key, only that other key remains.
   */
  public static Store restoreUnknownOptions(Store store) {
    Arguments.checkNotNull(store, "store");
    Store.Builder unknownOptionsBuilder = store.newBuilder();

    for (Values field : Values.values()) {
      unknownOptionsBuilder.delValue(field.getAddress());
    }

    return unknownOptionsBuilder.build();
  }

  /**
   * Cached result of hashCode, where zero means not yet computed, so a value whose hash really is
   * zero is recomputed on every call.
   */
  private int hash;
  private final Optional<CsObjectRecordName> incomingRewriteDomainName;
  private final Optional<CsObjectRecordName> outgoingRewriteDomainName;

  private TelcapicMapAddress(Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.incomingRewriteDomainName = builder.incomingRewriteDomainName;
    this.outgoingRewriteDomainName = builder.outgoingRewriteDomainName;
  }

  public Optional<CsObjectRecordName> getIncomingRewriteDomainName() {
    return this.incomingRewriteDomainName;
  }

  public Optional<CsObjectRecordName> getOutgoingRewriteDomainName() {
    return this.outgoingRewriteDomainName;
  }

  /**
   * Writes a key only for a name that is present, so the default instance produces an empty Store;
   * includeDefaults does not change the output here.
   */
  public Store store(boolean includeDefaults) {
    Store.Builder storeBuilder = Store.Builder.newInstance();

    if (this.incomingRewriteDomainName.isPresent()) {
      storeBuilder.setValue(Values.INCOMING_REWRITE_DOMAIN_NAME.getAddress(), this.incomingRewriteDomainName.get());
    }

    if (this.outgoingRewriteDomainName.isPresent()) {
      storeBuilder.setValue(Values.OUTGOING_REWRITE_DOMAIN_NAME.getAddress(), this.outgoingRewriteDomainName.get());
    }

    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // The fields are final, so a hash computed once stays valid and is kept for later calls and
    // for the shortcut in equals.
    int result = this.hash;

    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + this.incomingRewriteDomainName.hashCode();
      result = prime * result + this.outgoingRewriteDomainName.hashCode();
      this.hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof de.galberex.xzwo.telcapic.map.TelcapicMapAddress)) {
      return false;
    }

    TelcapicMapAddress other = (TelcapicMapAddress)obj;

    // When both sides have already cached their hashes and these differ, the fields must differ,
    // so the field comparison is skipped.
    if ((this.hash != 0)
      && (other.hash != 0)
      && (this.hash != other.hash)) {
      return false;
    }

    if (!this.incomingRewriteDomainName.equals(other.incomingRewriteDomainName)) {
      return false;
    }

    if (!this.outgoingRewriteDomainName.equals(other.outgoingRewriteDomainName)) {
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

    public static Builder copyOf(TelcapicMapAddress source) {
      return new Builder(source);
    }

    /**
     * Each field is set only when CsObjectRecordName.fromString yields a value for the stored
     * entry; otherwise it keeps its empty default. Keys other than the two in Values are not kept
     * here, whereas restoreUnknownOptions returns exactly those.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      Builder builder = newInstance();

      Optional<CsObjectRecordName> incomingRewriteDomainName = CsObjectRecordName.fromString(store.getValue(Values.INCOMING_REWRITE_DOMAIN_NAME.getAddress()));

      if (incomingRewriteDomainName.isPresent()) {
        builder.setIncomingRewriteDomainName(incomingRewriteDomainName);
      }

      Optional<CsObjectRecordName> outgoingRewriteDomainName = CsObjectRecordName.fromString(store.getValue(Values.OUTGOING_REWRITE_DOMAIN_NAME.getAddress()));

      if (outgoingRewriteDomainName.isPresent()) {
        builder.setOutgoingRewriteDomainName(outgoingRewriteDomainName);
      }

      return builder;
    }

    private Optional<CsObjectRecordName> incomingRewriteDomainName = Optional.empty();
    private Optional<CsObjectRecordName> outgoingRewriteDomainName = Optional.empty();

    private Builder() {
      super();
    }

    private Builder(TelcapicMapAddress source) {
      super();
      Arguments.checkNotNull(source, "source");

      this.incomingRewriteDomainName = source.incomingRewriteDomainName;
      this.outgoingRewriteDomainName = source.outgoingRewriteDomainName;
    }

    public Optional<CsObjectRecordName> getIncomingRewriteDomainName() {
      return this.incomingRewriteDomainName;
    }

    public Builder setIncomingRewriteDomainName(
      Optional<CsObjectRecordName> incomingRewriteDomainName) {
      Arguments.checkNotNull(incomingRewriteDomainName, "incomingRewriteDomainName");

      this.incomingRewriteDomainName = incomingRewriteDomainName;
      return this;
    }

    public Builder setIncomingRewriteDomainName(CsObjectRecordName incomingRewriteDomainName) {
      return setIncomingRewriteDomainName(Optional.of(incomingRewriteDomainName));
    }

    public Optional<CsObjectRecordName> getOutgoingRewriteDomainName() {
      return this.outgoingRewriteDomainName;
    }

    public Builder setOutgoingRewriteDomainName(
      Optional<CsObjectRecordName> outgoingRewriteDomainName) {
      Arguments.checkNotNull(outgoingRewriteDomainName, "outgoingRewriteDomainName");

      this.outgoingRewriteDomainName = outgoingRewriteDomainName;
      return this;
    }

    public Builder setOutgoingRewriteDomainName(CsObjectRecordName outgoingRewriteDomainName) {
      return setOutgoingRewriteDomainName(Optional.of(outgoingRewriteDomainName));
    }

    public TelcapicMapAddress build() {
      return new TelcapicMapAddress(this);
    }

    public Store store(boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    /**
     * Builds a fresh value on each call, so the result follows the current setter state; a builder
     * changed after being put in a hashed collection will no longer be found there.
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

      if (!(obj instanceof de.galberex.xzwo.telcapic.map.TelcapicMapAddress.Builder)) {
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
   * Maps each field to the Store address used both by store and by restore; renaming a string
   * changes the persisted key, and stores written with the previous key would no longer restore
   * that field.
   */
  private enum Values implements StoreField {
    INCOMING_REWRITE_DOMAIN_NAME("incomingRewriteDomainName"),
    OUTGOING_REWRITE_DOMAIN_NAME("outgoingRewriteDomainName");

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
}
