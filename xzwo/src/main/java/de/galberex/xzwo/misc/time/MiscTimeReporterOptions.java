/*
 * Top-level options that combine a list of time conditions, a timezone that falls back to UTC,
 * optional holiday dates, and a Store of entries this class does not recognise. restore splits the
 * input Store: known keys are parsed into fields and everything else is kept in unknownOptions.
 * store writes the known fields and then merges the leftovers back in. In this way entries without
 * a field here survive a restore-then-store round trip. Builder handling, equality and the cached
 * hash work as they do in MiscTimeReporterCondition.
 */
package de.galberex.xzwo.misc.time;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbTimezone;

public final class MiscTimeReporterOptions {

  private static final PbTimezone.Iana TIMEZONE_DEFAULT = PbTimezone.Iana.getUtcInstance();

  private static final MiscTimeReporterOptions DEFAULT_INSTANCE = new MiscTimeReporterOptions(Builder.newInstance());

  public static MiscTimeReporterOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PbTimezone.Iana getTimezoneDefault() {
    return TIMEZONE_DEFAULT;
  }

  public static MiscTimeReporterOptions restore(final Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Returns only the leftover entries, found by copying the Store and deleting every known
   * address. This repeats the stripping in Builder.restore, so both must change together when a
   * key is added to Values or Stores.
   */
  public static Store restoreUnknownOptions(final Store store) {
    Arguments.checkNotNull(store, "store");

    final Store.Builder unknownOptionsBuilder = store.newBuilder();

    // Scalar keys are removed with delValue and nested-store keys with delStore, which is why the
    // known keys are split into two enums.
    for (final StoreField field : Values.values()) {
      unknownOptionsBuilder.delValue(field.getAddress());
    }

    for (final StoreField field : Stores.values()) {
      unknownOptionsBuilder.delStore(field.getAddress());
    }

    return unknownOptionsBuilder.build();
  }

  private final MiscTimeReporterConditionList conditions;
  private final Defaultable<PbTimezone.Iana> timezone;
  private final Optional<MiscTimeDates> holidays;
  /**
   * Entries from the restored Store that matched no known key; Store.getEmptyInstance() when there
   * were none.
   */
  private final Store unknownOptions;

  private int hash;

  private MiscTimeReporterOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    conditions = builder.conditions;
    timezone = builder.timezone;
    holidays = builder.holidays;
    unknownOptions = builder.unknownOptions;
  }

  public MiscTimeReporterConditionList getConditions() {
    return conditions;
  }

  public Defaultable<PbTimezone.Iana> getTimezone() {
    return timezone;
  }

  public Optional<MiscTimeDates> getHolidays() {
    return holidays;
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * Each field has its own rule. Conditions are written only when the list is non-empty, whatever
   * includeDefaults says. The timezone follows the default rule. Holidays are written only when
   * present.
   */
  public Store store(final boolean includeDefaults) {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    if (!conditions.isEmpty()) {
      storeBuilder.setStore(Stores.CONDITIONS.getAddress(), conditions.store(includeDefaults));
    }

    if (!timezone.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.TIMEZONE.getAddress(), timezone.orDefault(getTimezoneDefault()));
    }

    if (holidays.isPresent()) {
      // Holidays are stored without an includeDefaults flag.
      storeBuilder.setStore(Stores.HOLIDAYS.getAddress(), holidays.get().store());
    }

    // The unknown entries are merged after the known fields have been set.
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + conditions.hashCode();
      result = prime * result + timezone.hashCode();
      result = prime * result + holidays.hashCode();
      // unknownOptions is part of the hash and of equals, so two options that differ only in
      // unrecognised entries are not equal.
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MiscTimeReporterOptions)) {
      return false;
    }
    final MiscTimeReporterOptions other = (MiscTimeReporterOptions) obj;
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!conditions.equals(other.conditions)) {
      return false;
    }
    if (!timezone.equals(other.timezone)) {
      return false;
    }
    if (!holidays.equals(other.holidays)) {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions)) {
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

    public static Builder copyOf(final MiscTimeReporterOptions source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = newInstance();

      // Starts from a full copy of the input and removes the known addresses. Example: a Store
      // with timezone, conditions and an extra key "foo" leaves only "foo" in unknownOptions.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();

      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      final Optional<Store> conditionsStore = store.getStore(Stores.CONDITIONS.getAddress());
      if (conditionsStore.isPresent()) {
        // The nested conditions Store is parsed element by element through the list's restore.
        builder.setConditions(
            MiscTimeReporterConditionList.restore(conditionsStore.get()));
      }

      // An absent or unparsed timezone leaves the field in its default state, which store(true)
      // writes as UTC.
      final Optional<PbTimezone.Iana> timezone = PbTimezone.Iana.fromString(store.getValue(Values.TIMEZONE.getAddress()));
      if (timezone.isPresent()) {
        builder.setTimezone(timezone.get());
      }

      final Optional<Store> holidaysStore = store.getStore(Stores.HOLIDAYS.getAddress());
      if (holidaysStore.isPresent()) {
        builder.setHolidays(MiscTimeDates.restore(holidaysStore.get()));
      }

      // Always set, even when the leftover Store is empty.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    /**
     * A new builder starts with an empty condition list, a default timezone, no holidays and no
     * unknown entries.
     */
    private MiscTimeReporterConditionList conditions = MiscTimeReporterConditionList.getEmptyInstance();
    private Defaultable<PbTimezone.Iana> timezone = Defaultable.getDefault();
    private Optional<MiscTimeDates> holidays = Optional.empty();
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
      // nothing here
    }

    private Builder(final MiscTimeReporterOptions source) {
      Arguments.checkNotNull(source, "source");

      conditions = source.conditions;
      timezone = source.timezone;
      holidays = source.holidays;
      unknownOptions = source.unknownOptions;
    }

    public MiscTimeReporterConditionList getConditions() {
      return conditions;
    }

    public Builder setConditions(final MiscTimeReporterConditionList conditions) {
      Arguments.checkNotNull(conditions, "conditions");

      this.conditions = conditions;
      return this;
    }

    public Defaultable<PbTimezone.Iana> getTimezone() {
      return timezone;
    }

    public Builder setTimezone(final Defaultable<PbTimezone.Iana> timezone) {
      Arguments.checkNotNull(timezone, "timezone");

      this.timezone = timezone;
      return this;
    }

    public Builder setTimezone(final PbTimezone.Iana timezone) {
      return setTimezone(Defaultable.of(timezone));
    }

    /**
     * The text is turned into a timezone through PbTimezone.Iana.newInstance before the
     * Defaultable overload stores it.
     */
    public Builder setTimezone(final String timezone) {
      return setTimezone(PbTimezone.Iana.newInstance(timezone));
    }

    public Optional<MiscTimeDates> getHolidays() {
      return holidays;
    }

    public Builder setHolidays(final Optional<MiscTimeDates> holidays) {
      Arguments.checkNotNull(holidays, "holidays");

      this.holidays = holidays;
      return this;
    }

    public Builder setHolidays(final MiscTimeDates holidays) {
      // Wraps the plain value with Optional.of before storing it.
      return setHolidays(Optional.of(holidays));
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;
      return this;
    }

    public MiscTimeReporterOptions build() {
      return new MiscTimeReporterOptions(this);
    }

    public Store store(final boolean includeDefaults) {
      return build().store(includeDefaults);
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

  /**
   * Addresses of scalar values, removed with delValue when unknown entries are collected.
   */
  private static enum Values implements StoreField {
    TIMEZONE("timezone");

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  /**
   * Addresses of nested stores, removed with delStore when unknown entries are collected.
   */
  private static enum Stores implements StoreField {
    CONDITIONS("conditions"),
    HOLIDAYS("holidays");

    private final StoreAddress address;

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }
}
