/*
 * Holds four optional heartbeat settings: a flag set, a repeat interval and minimum and maximum
 * stun intervals. Each is wrapped in Defaultable so that an unset field can be told apart from an
 * explicit value. Values are gathered in the mutable Builder, which starts empty, from a copy, or
 * from a Store, and build() freezes them; newBuilder() goes the other way. store() writes entries
 * under the addresses in the Values enum, and Builder.restore reads the same addresses back, so
 * both directions share one key list. restoreUnknownOptions deletes those addresses to leave
 * whatever else a store carried.
 */
package de.galberex.xzwo.im.heartbeat;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;

@SuppressWarnings("PMD.BooleanGetMethodName")
public final class ImHeartbeatOptions {

  private static final PbFlagSet<ImHeartbeatFlag> FLAGS_DEFAULT = PbFlagSet.getEmptyInstance();
  /**
   * These constants are what store() writes for unset fields when defaults are requested, and the
   * static getters expose them.
   */
  private static final Increment REPEAT_INTERVAL_DEFAULT = Increment.valueOf(500);
  private static final Increment MIN_STUN_INTERVAL_DEFAULT = Increment.valueOf(50);
  private static final Increment MAX_STUN_INTERVAL_DEFAULT = Increment.valueOf(10000);
  /**
   * Built from an empty builder, so every field holds Defaultable.getDefault(). getDefaultInstance
   * hands out this single shared object.
   */
  private static final ImHeartbeatOptions DEFAULT_INSTANCE = new ImHeartbeatOptions(Builder
      .newInstance());

  /**
   * None of these four fields is ever null: builder fields start as Defaultable.getDefault() and
   * every Defaultable setter checks for null before assigning.
   */
  private final Defaultable<PbFlagSet<ImHeartbeatFlag>> flags;
  private final Defaultable<Increment> repeatInterval;
  private final Defaultable<Increment> minStunInterval;
  private final Defaultable<Increment> maxStunInterval;
  // cached hash code, 0 until computed
  private int hash;

  // -------------------------------------------------------------------------
  // Static factories
  // -------------------------------------------------------------------------

  public static ImHeartbeatOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Absent entries leave fields unset; Builder.restore decides per field what counts as present.
   */
  public static ImHeartbeatOptions restore(Store store) {
    return Builder.restore(store).build();
  }
  
  // Returns a copy of the store without the entries known to this class.
  public static Store restoreUnknownOptions(Store store) {
    Arguments.checkNotNull(store, "store");
    // Deletion runs on a builder obtained from the input store, so every entry not named in Values
    // or Stores survives into the result.
    final Store.Builder unknownOptionsBuilder = store.newBuilder();
    for (Values field : Values.values()) {
      unknownOptionsBuilder.delValue(field.getAddress());
    }
    // Stores declares no constants, so this loop removes nothing.
    for (Stores field : Stores.values()) {
      unknownOptionsBuilder.delStore(field.getAddress());
    }    
    return unknownOptionsBuilder.build();
  }

  // -------------------------------------------------------------------------
  // Constants
  // -------------------------------------------------------------------------

  public static PbFlagSet<ImHeartbeatFlag> getFlagsDefault() {
    return FLAGS_DEFAULT;
  }

  public static Increment getRepeatIntervalDefault() {
    return REPEAT_INTERVAL_DEFAULT;
  }

  public static Increment getMinStunIntervalDefault() {
    return MIN_STUN_INTERVAL_DEFAULT;
  }

  public static Increment getMaxStunIntervalDefault() {
    return MAX_STUN_INTERVAL_DEFAULT;
  }

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  private ImHeartbeatOptions(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.flags = builder.flags;
    this.repeatInterval = builder.repeatInterval;
    this.minStunInterval = builder.minStunInterval;
    this.maxStunInterval = builder.maxStunInterval;
  }

  // -------------------------------------------------------------------------
  // Getters
  // -------------------------------------------------------------------------

  public Defaultable<PbFlagSet<ImHeartbeatFlag>> getFlags() {
    return flags;
  }

  public Defaultable<Increment> getRepeatInterval() {
    return repeatInterval;
  }

  public Defaultable<Increment> getMinStunInterval() {
    return minStunInterval;
  }

  public Defaultable<Increment> getMaxStunInterval() {
    return maxStunInterval;
  }

  // -------------------------------------------------------------------------
  // IO
  // -------------------------------------------------------------------------

  public Store store(StoreOptions storeOptions) {
    // A field is written if it was set explicitly or if includeDefaults is on, and in that second
    // case orDefault supplies the constant. Example: with only repeatInterval set to 800, normal
    // options produce the single entry repeatInterval=800. With defaults included, four entries
    // are written: the empty flag set, 800, 50 and 10000.
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    if (!flags.isDefault() || storeOptions.isIncludeDefaults()) {
      storeBuilder.setValue(Values.FLAGS.getAddress(),
          flags.orDefault(getFlagsDefault()));
    }
    if (!repeatInterval.isDefault() || storeOptions.isIncludeDefaults()) {
      // Intervals go out as plain ints through intValue(), matching the getValueInt reads in
      // Builder.restore.
      storeBuilder.setValueInt(Values.REPEAT_INTERVAL.getAddress(),
          repeatInterval.orDefault(getRepeatIntervalDefault()).intValue());
    }
    if (!minStunInterval.isDefault() || storeOptions.isIncludeDefaults()) {
      storeBuilder.setValueInt(Values.MIN_STUN_INTERVAL.getAddress(),
          minStunInterval.orDefault(getMinStunIntervalDefault()).intValue());
    }
    if (!maxStunInterval.isDefault() || storeOptions.isIncludeDefaults()) {
      storeBuilder.setValueInt(Values.MAX_STUN_INTERVAL.getAddress(),
          maxStunInterval.orDefault(getMaxStunIntervalDefault()).intValue());
    }
    return storeBuilder.build();
  }

  // -------------------------------------------------------------------------
  // Copy
  // -------------------------------------------------------------------------

  @SuppressWarnings("PMD.MethodReturnsInternalArray")
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // The hash is computed lazily and cached in hash. If the computed value happens to be 0, it
    // looks uncached and is recomputed on every call, which gives the same result each time.
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + flags.hashCode();
      result = prime * result + repeatInterval.hashCode();
      result = prime * result + minStunInterval.hashCode();
      result = prime * result + maxStunInterval.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ImHeartbeatOptions)) {
      return false;
    }
    final ImHeartbeatOptions other = (ImHeartbeatOptions) obj;
    // This shortcut applies only when both hashes are already cached. Different cached hashes
    // prove the objects differ, while a 0 on either side means not yet computed, so the check
    // falls through to the field comparisons.
    if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
      return false;
    }
    if (!flags.equals(other.flags)) {
      return false;
    }
    if (!repeatInterval.equals(other.repeatInterval)) {
      return false;
    }
    if (!minStunInterval.equals(other.minStunInterval)) {
      return false;
    }
    if (!maxStunInterval.equals(other.maxStunInterval)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // The text is the Store rendering under TO_STRING_INSTANCE options, so it uses the store key
    // names, and those options decide which unset fields appear.
    return store(StoreOptions.TO_STRING_INSTANCE).toString();
  }

  // =========================================================================
  // Inner classes
  // =========================================================================

  @SuppressWarnings("PMD.BeanMembersShouldSerialize")
  public static final class Builder {

    // -----------------------------------------------------------------------
    // Static factories
    // -----------------------------------------------------------------------

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(ImHeartbeatOptions source) {
      return new Builder(source);
    }

    /**
     * Each field is set only when the store yields a usable value, so anything missing stays at
     * Defaultable.getDefault().
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      final Builder builder = newInstance();
      final Defaultable<PbFlagSet<ImHeartbeatFlag>> flags = PbFlagSet.parseDefaultable(
          store.getValue(Values.FLAGS.getAddress()), ImHeartbeatFlag.values(),
          ImHeartbeatFlag.class);
      // The builder already starts with a default flags wrapper, so skipping a default parse
      // result keeps the field unset rather than replacing it with an equivalent wrapper.
      if (!flags.isDefault()) {
        builder.setFlags(flags);
      }
      // When fromInt returns an empty Optional, the interval is left unset instead of an exception
      // being raised.
      final Optional<Increment> repeatInterval = Increment.fromInt(store.getValueInt(Values.REPEAT_INTERVAL
          .getAddress()));
      if (repeatInterval.isPresent()) {
        builder.setRepeatInterval(repeatInterval.get());
      }
      final Optional<Increment> minStunInterval = Increment.fromInt(store.getValueInt(Values.MIN_STUN_INTERVAL
          .getAddress()));
      if (minStunInterval.isPresent()) {
        builder.setMinStunInterval(minStunInterval.get());
      }
      final Optional<Increment> maxStunInterval = Increment.fromInt(store.getValueInt(Values.MAX_STUN_INTERVAL
          .getAddress()));
      if (maxStunInterval.isPresent()) {
        builder.setMaxStunInterval(maxStunInterval.get());
      }
      return builder;
    }

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    private Defaultable<PbFlagSet<ImHeartbeatFlag>> flags = Defaultable.getDefault();
    /**
     * All fields start unset. build() only reads them, so one builder can produce many instances,
     * each reflecting the setters called so far.
     */
    private Defaultable<Increment> repeatInterval = Defaultable.getDefault();
    private Defaultable<Increment> minStunInterval = Defaultable.getDefault();
    private Defaultable<Increment> maxStunInterval = Defaultable.getDefault();

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    private Builder() {
      super();
    }

    /**
     * The builder shares the source's Defaultable references. Setters replace these fields rather
     * than mutate them, so editing the copy never changes the source.
     */
    private Builder(ImHeartbeatOptions source) {
      super();
      Arguments.checkNotNull(source, "source");
      this.flags = source.flags;
      this.repeatInterval = source.repeatInterval;
      this.minStunInterval = source.minStunInterval;
      this.maxStunInterval = source.maxStunInterval;
    }

    // -----------------------------------------------------------------------
    // Getters / Setters
    // -----------------------------------------------------------------------

    public Defaultable<PbFlagSet<ImHeartbeatFlag>> getFlags() {
      return flags;
    }

    /**
     * The core flags setter: the other overloads wrap their argument and funnel into this method.
     */
    public Builder setFlags(Defaultable<PbFlagSet<ImHeartbeatFlag>> flags) {
      Arguments.checkNotNull(flags, "flags");
      this.flags = flags;
      return this;
    }

    public Builder setFlags(PbFlagSet<ImHeartbeatFlag> flags) {
      return setFlags(Defaultable.of(flags));
    }

    public Builder setFlags(Iterable<ImHeartbeatFlag> flags) {
      return setFlags(PbFlagSet.of(flags));
    }

    /**
     * The varargs form needs at least one flag; an empty set can be passed through the Iterable or
     * PbFlagSet overloads.
     */
    public Builder setFlags(ImHeartbeatFlag flag0, ImHeartbeatFlag... otherFlags) {
      return setFlags(PbFlagSet.of(flag0, otherFlags));
    }

    public Defaultable<Increment> getRepeatInterval() {
      return repeatInterval;
    }

    /**
     * Like setFlags, this is the single assignment point that the Increment and int overloads
     * reach.
     */
    public Builder setRepeatInterval(Defaultable<Increment> repeatInterval) {
      Arguments.checkNotNull(repeatInterval, "repeatInterval");
      this.repeatInterval = repeatInterval;
      return this;
    }

    public Builder setRepeatInterval(Increment repeatInterval) {
      return setRepeatInterval(Defaultable.of(repeatInterval));
    }

    /**
     * The int is converted through Increment.valueOf, the same conversion that builds the default
     * constants. For example, setRepeatInterval(500) wraps Increment.valueOf(500).
     */
    public Builder setRepeatInterval(int repeatInterval) {
      return setRepeatInterval(Increment.valueOf(repeatInterval));
    }

    public Defaultable<Increment> getMinStunInterval() {
      return minStunInterval;
    }

    /**
     * The assignment point that the Increment and int overloads reach.
     */
    public Builder setMinStunInterval(Defaultable<Increment> minStunInterval) {
      Arguments.checkNotNull(minStunInterval, "minStunInterval");
      this.minStunInterval = minStunInterval;
      return this;
    }

    public Builder setMinStunInterval(Increment minStunInterval) {
      return setMinStunInterval(Defaultable.of(minStunInterval));
    }

    public Builder setMinStunInterval(int minStunInterval) {
      return setMinStunInterval(Increment.valueOf(minStunInterval));
    }

    public Defaultable<Increment> getMaxStunInterval() {
      return maxStunInterval;
    }

    /**
     * The assignment point that the Increment and int overloads reach.
     */
    public Builder setMaxStunInterval(Defaultable<Increment> maxStunInterval) {
      Arguments.checkNotNull(maxStunInterval, "maxStunInterval");
      this.maxStunInterval = maxStunInterval;
      return this;
    }

    public Builder setMaxStunInterval(Increment maxStunInterval) {
      return setMaxStunInterval(Defaultable.of(maxStunInterval));
    }

    public Builder setMaxStunInterval(int maxStunInterval) {
      return setMaxStunInterval(Increment.valueOf(maxStunInterval));
    }

    // -----------------------------------------------------------------------
    // build
    // -----------------------------------------------------------------------

    public ImHeartbeatOptions build() {
      // A fresh instance is created from the current fields on each call, and the builder stays
      // usable afterwards.
      return new ImHeartbeatOptions(this);
    }

    // -----------------------------------------------------------------------
    // Other operations
    // -----------------------------------------------------------------------

    public Store store(StoreOptions storeOptions) {
      // The output is identical to building first and storing the result, defaults handling
      // included.
      return build().store(storeOptions);
    }

    @Override
    public int hashCode() {
      // A temporary instance is built on every call, so the hash follows the builder's current
      // fields and changes when a setter is called. A builder kept in a hash-based collection must
      // not be edited.
      return build().hashCode();
    }

    @Override
    @SuppressWarnings("PMD.SimplifyConditional")
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Builder)) {
        return false;
      }
      final Builder other = (Builder) obj;
      // Two builders are equal exactly when the options they would build are equal, compared field
      // by field through ImHeartbeatOptions.equals.
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      // Shows the same store-based text as the built options would.
      return build().toString();
    }
  }

  /**
   * Maps each field to its store key. store(), Builder.restore and restoreUnknownOptions all take
   * addresses from here, so renaming a key here changes the key used on both write and read.
   */
  private static enum Values implements StoreField {

    FLAGS("flags"),
    REPEAT_INTERVAL("repeatInterval"),
    MIN_STUN_INTERVAL("minStunInterval"),
    MAX_STUN_INTERVAL("maxStunInterval"),
    ;

    private final StoreAddress address;

    private Values(String address) {
      Arguments.checkNotNull(address, "address");
      // Each address is created once, when the enum constant is initialized, and getAddress
      // returns that same object afterwards.
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  /**
   * This enum has no constants, so its constructor and getter are never reached, and
   * restoreUnknownOptions iterates over an empty array.
   */
  private static enum Stores implements StoreField {

    ;

    private final StoreAddress address;

    private Stores(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }
}
