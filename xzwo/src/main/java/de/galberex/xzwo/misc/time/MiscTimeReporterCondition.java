/*
 * Holds one daily time window (a start and a stop time of day) together with a set of day flags.
 * Each field is a Defaultable, so a field that was never set can be told apart from one set
 * explicitly. The Builder collects fields, and build() copies them into an instance whose fields
 * are final. restore() reads a Store through the Builder, and store() writes one back, with both
 * times written as "HH:mm" text under the keys listed in Values. The Builder's equality, hashing
 * and text are all taken from a freshly built instance.
 */
package de.galberex.xzwo.misc.time;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Time;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;

public final class MiscTimeReporterCondition {

  private static final Time START_TIME_DEFAULT = Time.newInstance();
  /**
   * Used only when the stop time is unset. Because timeToString keeps only hours and minutes,
   * store(true) writes this value as 23:59 and drops the seconds.
   */
  private static final Time STOP_TIME_DEFAULT = Time.newInstance(23, 59, 59);
  /**
   * By default every flag of MiscTimeDaysFlag is set.
   */
  private static final PbFlagSet<MiscTimeDaysFlag> FLAGS_DEFAULT = PbFlagSet.allOf(MiscTimeDaysFlag.class);

  /**
   * Built from an empty Builder, so all three fields are in the default state.
   */
  private static final MiscTimeReporterCondition DEFAULT_INSTANCE = new MiscTimeReporterCondition(Builder.newInstance());

  public static MiscTimeReporterCondition getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static MiscTimeReporterCondition restore(final Store store) {
    return Builder.restore(store).build();
  }

  public static Time getStartTimeDefault() {
    return START_TIME_DEFAULT;
  }

  public static Time getStopTimeDefault() {
    return STOP_TIME_DEFAULT;
  }

  public static PbFlagSet<MiscTimeDaysFlag> getWeekdaysDefault() {
    return FLAGS_DEFAULT;
  }

  /**
   * Builder.restore treats an empty result as "not stored" and leaves that field at its default.
   */
  public static Optional<Time> timeFromString(final Optional<String> timeStr) {
    return Time.fromString(timeStr, false);
  }

  /**
   * Formats in UTC with hours and minutes only, so any seconds are lost. This text is what
   * timeFromString reads back during restore.
   */
  public String timeToString(final Time time) {
    Arguments.checkNotNull(time, "time");

    return time.formatUtc("HH:mm");
  }

  private final Defaultable<Time> startTime;
  private final Defaultable<Time> stopTime;
  private final Defaultable<PbFlagSet<MiscTimeDaysFlag>> weekdays;

  /**
   * Caches hashCode. Zero means "not computed yet", so an object whose real hash is 0 recomputes
   * it on every call.
   */
  private int hash;

  private MiscTimeReporterCondition(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    startTime = builder.startTime;
    stopTime = builder.stopTime;
    weekdays = builder.weekdays;
  }

  public Defaultable<Time> getStartTime() {
    return startTime;
  }

  public Defaultable<Time> getStopTime() {
    return stopTime;
  }

  public Defaultable<PbFlagSet<MiscTimeDaysFlag>> getWeekdays() {
    return weekdays;
  }

  /**
   * A field is written when it was set explicitly or when includeDefaults is true; in the second
   * case the default constants fill in unset fields. Example: with startTime unset, store(false)
   * writes no startTime key, while store(true) writes START_TIME_DEFAULT formatted as "HH:mm".
   */
  public Store store(final boolean includeDefaults) {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    if (!startTime.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.START_TIME.getAddress(), timeToString(startTime.orDefault(getStartTimeDefault())));
    }

    if (!stopTime.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.STOP_TIME.getAddress(), timeToString(stopTime.orDefault(getStopTimeDefault())));
    }

    if (!weekdays.isDefault() || includeDefaults) {
      // Weekdays are stored as the flag set itself, not as formatted text.
      storeBuilder.setValue(Values.WEEKDAYS.getAddress(), weekdays.orDefault(getWeekdaysDefault()));
    }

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
      result = prime * result + startTime.hashCode();
      result = prime * result + stopTime.hashCode();
      result = prime * result + weekdays.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MiscTimeReporterCondition)) {
      return false;
    }
    final MiscTimeReporterCondition other = (MiscTimeReporterCondition) obj;
    // Fast rejection, only when both hashes are already cached and differ. Equal or uncached
    // hashes fall through to the full field comparison.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!startTime.equals(other.startTime)) {
      return false;
    }
    if (!stopTime.equals(other.stopTime)) {
      return false;
    }
    if (!weekdays.equals(other.weekdays)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Uses store(false), so fields still at their default do not show up in the text.
    return store(false).toString();
  }

  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final MiscTimeReporterCondition source) {
      return new Builder(source);
    }

    /**
     * Each key is read on its own. A missing or unparsed time leaves the builder's default in
     * place, so the result keeps "unset" rather than holding the default value explicitly.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = newInstance();

      final Optional<Time> startTime = timeFromString(store.getValue(Values.START_TIME.getAddress()));
      if (startTime.isPresent()) {
        builder.setStartTime(startTime.get());
      }

      final Optional<Time> stopTime = timeFromString(store.getValue(Values.STOP_TIME.getAddress()));
      if (stopTime.isPresent()) {
        builder.setStopTime(stopTime.get());
      }

      final Defaultable<PbFlagSet<MiscTimeDaysFlag>> weekdays =
          PbFlagSet.parseDefaultable(
              store.getValue(Values.WEEKDAYS.getAddress()), MiscTimeDaysFlag.values(), MiscTimeDaysFlag.class);
      // Only a non-default parse result is copied over, so the builder's own default state is kept
      // otherwise.
      if (!weekdays.isDefault()) {
        builder.setWeekdays(weekdays);
      }

      return builder;
    }

    /**
     * A new builder starts with all three fields in the default state.
     */
    private Defaultable<Time> startTime = Defaultable.getDefault();
    private Defaultable<Time> stopTime = Defaultable.getDefault();
    private Defaultable<PbFlagSet<MiscTimeDaysFlag>> weekdays = Defaultable.getDefault();

    private Builder() {
      // nothing here
    }

    private Builder(final MiscTimeReporterCondition source) {
      Arguments.checkNotNull(source, "source");

      startTime = source.startTime;
      stopTime = source.stopTime;
      weekdays = source.weekdays;
    }

    public Defaultable<Time> getStartTime() {
      return startTime;
    }

    public Builder setStartTime(final Defaultable<Time> startTime) {
      Arguments.checkNotNull(startTime, "startTime");

      this.startTime = startTime;
      return this;
    }

    /**
     * Wraps the plain value with Defaultable.of before passing it to the Defaultable overload,
     * which checks it for null.
     */
    public Builder setStartTime(final Time startTime) {
      return setStartTime(Defaultable.of(startTime));
    }

    public Defaultable<Time> getStopTime() {
      return stopTime;
    }

    public Builder setStopTime(final Defaultable<Time> stopTime) {
      Arguments.checkNotNull(stopTime, "stopTime");

      this.stopTime = stopTime;
      return this;
    }

    public Builder setStopTime(final Time stopTime) {
      return setStopTime(Defaultable.of(stopTime));
    }

    public Defaultable<PbFlagSet<MiscTimeDaysFlag>> getWeekdays() {
      return weekdays;
    }

    public Builder setWeekdays(final Defaultable<PbFlagSet<MiscTimeDaysFlag>> weekdays) {
      Arguments.checkNotNull(weekdays, "weekdays");

      this.weekdays = weekdays;
      return this;
    }

    public Builder setWeekdays(final PbFlagSet<MiscTimeDaysFlag> weekdays) {
      return setWeekdays(Defaultable.of(weekdays));
    }

    public Builder setWeekdays(final Iterable<MiscTimeDaysFlag> weekdays) {
      return setWeekdays(PbFlagSet.of(weekdays));
    }

    /**
     * The signature demands at least one flag; the rest are optional.
     */
    public Builder setWeekdays(final MiscTimeDaysFlag weekday0, final MiscTimeDaysFlag... otherWeekdays) {
      return setWeekdays(PbFlagSet.of(weekday0, otherWeekdays));
    }

    public MiscTimeReporterCondition build() {
      return new MiscTimeReporterCondition(this);
    }

    public Store store(final boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    /**
     * Builds a new instance on every call, so the result follows the builder's current fields and
     * is not cached.
     */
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
      // Two builders are equal exactly when the conditions they would build are equal.
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * Keys for the three scalar entries; restore and store read and write the same addresses.
   */
  private static enum Values implements StoreField {
    START_TIME("startTime"),
    STOP_TIME("stopTime"),
    WEEKDAYS("weekdays");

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
}
