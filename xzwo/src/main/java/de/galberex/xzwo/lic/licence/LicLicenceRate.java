/*
 * Immutable value with three optional limits, per second, per minute and per hour, each held as a
 * Count. It is made through its Builder and written to a Store as one int value per present limit,
 * so absent limits leave no entry. restore reads each of the three addresses through Count.fromInt
 * and sets only the limits that come back present. The hash is computed lazily and cached. The
 * Builder's equals, hashCode and toString all build a fresh instance and delegate to it.
 */
package de.galberex.xzwo.lic.licence;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class LicLicenceRate {

  /**
   * Built from an untouched builder, so all three limits are empty.
   */
  private static final LicLicenceRate DEFAULT_INSTANCE = new LicLicenceRate(Builder.newInstance());

  public static LicLicenceRate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static LicLicenceRate restore(final Store store) {
    return Builder.restore(store).build();
  }

  private final Optional<Count> maxSecond;
  private final Optional<Count> maxMinute;
  private final Optional<Count> maxHour;

  private LicLicenceRate(final Builder builder) {
    checkNotNull(builder, "builder");
    this.maxSecond = builder.maxSecond;
    this.maxMinute = builder.maxMinute;
    this.maxHour = builder.maxHour;
  }

  public Optional<Count> getMaxSecond() {
    return maxSecond;
  }

  public Optional<Count> getMaxMinute() {
    return maxMinute;
  }

  public Optional<Count> getMaxHour() {
    return maxHour;
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    if (maxSecond.isPresent()) {
      // Each limit is stored as an int under its fixed address from Values.
      storeBuilder.setValueInt(Values.MAX_SECOND.getAddress(), maxSecond.get().intValue());
    }
    if (maxMinute.isPresent()) {
      storeBuilder.setValueInt(Values.MAX_MINUTE.getAddress(), maxMinute.get().intValue());
    }
    if (maxHour.isPresent()) {
      storeBuilder.setValueInt(Values.MAX_HOUR.getAddress(), maxHour.get().intValue());
    }
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * A cached hash of 0 means not computed yet; a real hash of 0 is simply recomputed on each call.
   */
  private int hash;

  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + (maxSecond.hashCode());
      result = prime * result + (maxMinute.hashCode());
      result = prime * result + (maxHour.hashCode());
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LicLicenceRate)) {
      return false;
    }
    final LicLicenceRate other = (LicLicenceRate) obj;
    // When both hashes are already cached and differ, the objects cannot be equal, so the field
    // comparison is skipped.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!maxSecond.equals(other.maxSecond)) {
      return false;
    }
    if (!maxMinute.equals(other.maxMinute)) {
      return false;
    }
    if (!maxHour.equals(other.maxHour)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return store().toString();
  }

  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final LicLicenceRate source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      checkNotNull(store, "store");
      final Builder builder = newInstance();
      // If fromInt yields empty, the builder keeps its empty default for that limit. The same
      // applies to the minute and hour reads below.
      final Optional<Count> maxSecond = Count.fromInt(store.getValueInt(Values.MAX_SECOND.getAddress()));
      if (maxSecond.isPresent()) {
        builder.setMaxSecond(maxSecond);
      }
      final Optional<Count> maxMinute = Count.fromInt(store.getValueInt(Values.MAX_MINUTE.getAddress()));
      if (maxMinute.isPresent()) {
        builder.setMaxMinute(maxMinute);
      }
      final Optional<Count> maxHour = Count.fromInt(store.getValueInt(Values.MAX_HOUR.getAddress()));
      if (maxHour.isPresent()) {
        builder.setMaxHour(maxHour);
      }
      return builder;
    }

    /**
     * All limits start empty, so newInstance().build() equals the default instance.
     */
    private Optional<Count> maxSecond = Optional.empty();
    private Optional<Count> maxMinute = Optional.empty();
    private Optional<Count> maxHour = Optional.empty();

    private Builder() {
    }

    private Builder(final LicLicenceRate source) {
      checkNotNull(source, "source");
      this.maxSecond = source.maxSecond;
      this.maxMinute = source.maxMinute;
      this.maxHour = source.maxHour;
    }

    public Optional<Count> getMaxSecond() {
      return maxSecond;
    }

    public Builder setMaxSecond(final Optional<Count> maxSecond) {
      // The Optional itself must not be null; to clear a limit, pass Optional.empty().
      checkNotNull(maxSecond, "maxSecond");
      this.maxSecond = maxSecond;
      return this;
    }

    public Optional<Count> getMaxMinute() {
      return maxMinute;
    }

    public Builder setMaxMinute(final Optional<Count> maxMinute) {
      checkNotNull(maxMinute, "maxMinute");
      this.maxMinute = maxMinute;
      return this;
    }

    public Optional<Count> getMaxHour() {
      return maxHour;
    }

    public Builder setMaxHour(final Optional<Count> maxHour) {
      checkNotNull(maxHour, "maxHour");
      this.maxHour = maxHour;
      return this;
    }

    public LicLicenceRate build() {
      return new LicLicenceRate(this);
    }

    public Store store() {
      return build().store();
    }

    @Override
    public int hashCode() {
      // This builds a new instance on every call, and the result changes after any setter, so a
      // builder must not stay in a hash-based collection while it is being modified.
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

  /**
   * These strings are the keys in the stored form. Renaming one means that limits saved under the
   * old name are read back as empty.
   */
  private static enum Values implements StoreField {

    MAX_SECOND("maxSecond"), MAX_MINUTE("maxMinute"), MAX_HOUR("maxHour");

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
