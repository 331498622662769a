/*
 * Immutable pair of a required identifier string and a required DateTime, written to a Store as
 * two string values. The Builder takes both values on creation and its setters reject null, so
 * every built instance has non-null fields. restore throws PbRestorationException, naming the
 * address, when the identifier is absent or when DateTime.fromString yields empty for the time.
 * The hash is cached lazily, and the Builder's equals, hashCode and toString delegate to a freshly
 * built instance.
 */
package de.galberex.xzwo.lic.licence;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class LicSequence {

  public static LicSequence restore(final Store store) throws PbRestorationException {
    return Builder.restore(store).build();
  }

  private final String identifier;
  private final DateTime time;

  private LicSequence(final Builder builder) {
    checkNotNull(builder, "builder");
    this.identifier = builder.identifier;
    this.time = builder.time;
  }

  public String getIdentifier() {
    return identifier;
  }

  public DateTime getTime() {
    return time;
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);
    // The time is stored as its toString text, and restore reads it back with DateTime.fromString,
    // so these two must stay compatible for a stored sequence to restore.
    storeBuilder.setValue(Values.TIME.getAddress(), time.toString());
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * 0 means not yet computed; a real hash of 0 is recomputed on each call.
   */
  private int hash;

  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + (identifier.hashCode());
      result = prime * result + (time.hashCode());
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LicSequence)) {
      return false;
    }
    final LicSequence other = (LicSequence) obj;
    // When both hashes are cached and differ, the objects are unequal without comparing fields.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!identifier.equals(other.identifier)) {
      return false;
    }
    if (!time.equals(other.time)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return store().toString();
  }

  public static final class Builder {

    public static Builder newInstance(final String identifier, final DateTime time) {
      return new Builder(identifier, time);
    }

    public static Builder copyOf(final LicSequence source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) throws PbRestorationException {
      checkNotNull(store, "store");
      final Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());
      if (!identifier.isPresent()) {
        throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
      }
      // Any case where DateTime.fromString yields empty, including a missing value, is reported as
      // a missing time address.
      final Optional<DateTime> time = DateTime.fromString(store.getValue(Values.TIME.getAddress()));
      if (!time.isPresent()) {
        throw PbRestorationException.newMissingAddressInstance(Values.TIME.getAddress());
      }
      final Builder builder = newInstance(identifier.get(), time.get());
      return builder;
    }

    private String identifier;
    private DateTime time;

    private Builder(final String identifier, final DateTime time) {
      // Going through the setters applies their null checks at creation time.
      setIdentifier(identifier);
      setTime(time);
    }

    private Builder(final LicSequence source) {
      checkNotNull(source, "source");
      // The fields are copied directly, with no checks, because a built LicSequence already holds
      // non-null values.
      this.identifier = source.identifier;
      this.time = source.time;
    }

    public String getIdentifier() {
      return identifier;
    }

    public Builder setIdentifier(final String identifier) {
      checkNotNull(identifier, "identifier");
      this.identifier = identifier;
      return this;
    }

    public DateTime getTime() {
      return time;
    }

    public Builder setTime(final DateTime time) {
      checkNotNull(time, "time");
      this.time = time;
      return this;
    }

    public LicSequence build() {
      return new LicSequence(this);
    }

    public Store store() {
      return build().store();
    }

    @Override
    public int hashCode() {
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
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }

  }

  private static enum Values implements StoreField {

    /**
     * These strings are the keys in the stored form, and restore looks up the same addresses.
     */
    IDENTIFIER("identifier"), TIME("time");

    private final StoreAddress address;

    private Values(final String address) {
      checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

}
