/*
 * Holds one set of options, three optional limits and twelve timer values, in which each field
 * remembers whether it was set explicitly or left at its default, and converts that set to and
 * from a Store of named integer values. Callers get instances through the nested Builder, which
 * starts empty, from a copy of existing options via newBuilder, or from a Store via restore; build
 * then hands the builder's fields straight to the private constructor. store writes each field
 * under the address its Values constant gives, and it skips defaulted fields unless asked to
 * include them. Builder.restore reads those same addresses back, with -1 standing for an
 * explicitly empty limit. restoreUnknownOptions returns whatever part of a Store these addresses
 * do not cover.
 */
package de.galberex.xzwo.sipta;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * All fields except the cached hash are final, so an instance does not change its settings once
 * the builder has handed its values over.
 */
public final class SiptaOptions {

  /**
   * The three limits default to an empty Optional. store writes an empty limit as -1, so these
   * built-in defaults show up as -1 whenever defaults are included.
   */
  private static final Optional<Count> MAX_RECEIVE_QUEUE_LENGTH_DEFAULT = Optional.empty();

  private static final Optional<Count> MAX_SERVER_TRANSACTIONS_DEFAULT = Optional.empty();

  private static final Optional<Count> MAX_REQUEST_IRI_LENGTH_DEFAULT = Optional.empty();

  /**
   * These are the fallback values for the twelve timers. The static getters return them, and store
   * substitutes them through orDefault when a timer field is still in its default state.
   */
  private static final Count TIMER_A_MIN_DEFAULT = Count.valueOf(500);

  private static final Count TIMER_A_MAX_DEFAULT = Count.valueOf(4000);

  private static final Count TIMER_B_DEFAULT = Count.valueOf(32000);

  private static final Count TIMER_D_DEFAULT = Count.valueOf(60000);

  private static final Count TIMER_E_MIN_DEFAULT = Count.valueOf(500);

  private static final Count TIMER_E_MAX_DEFAULT = Count.valueOf(4000);

  private static final Count TIMER_F_DEFAULT = Count.valueOf(4000);

  private static final Count TIMER_G_MIN_DEFAULT = Count.valueOf(500);

  private static final Count TIMER_G_MAX_DEFAULT = Count.valueOf(4000);

  private static final Count TIMER_H_DEFAULT = Count.valueOf(32000);

  private static final Count TIMER_J_DEFAULT = Count.valueOf(32000);

  private static final Count TIMER_INVITE_PROCEEDING_DEFAULT = Count.valueOf(300000);

  /**
   * Built from a fresh Builder, so every field is in the default state. The constructor only
   * copies builder fields and never reads the constants above, so declaration order does not
   * matter for this initializer.
   */
  private static final SiptaOptions DEFAULT_INSTANCE
      = new SiptaOptions(SiptaOptions.Builder.newInstance());

  /**
   * Each field wraps its value in Defaultable so the instance can tell an explicit setting from
   * one left at the default; the static default is only looked up when a value is needed, as in
   * store. The three Optional fields add a second level: a field can be defaulted, explicitly
   * empty, or explicitly hold a Count.
   */
  private final Defaultable<Optional<Count>> maxReceiveQueueLength;

  private final Defaultable<Optional<Count>> maxServerTransactions;

  private final Defaultable<Optional<Count>> maxRequestIriLength;

  private final Defaultable<Count> timerAMin;

  private final Defaultable<Count> timerAMax;

  private final Defaultable<Count> timerB;

  private final Defaultable<Count> timerD;

  private final Defaultable<Count> timerEMin;

  private final Defaultable<Count> timerEMax;

  private final Defaultable<Count> timerF;

  private final Defaultable<Count> timerGMin;

  private final Defaultable<Count> timerGMax;

  private final Defaultable<Count> timerH;

  private final Defaultable<Count> timerJ;

  private final Defaultable<Count> timerInviteProceeding;

  /**
   * Every call returns the same object, with all fifteen fields defaulted.
   */
  public static SiptaOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * This is a shortcut for Builder.restore followed by build. Entries that are absent or cannot be
   * turned into a Count leave the matching fields at their defaults.
   */
  public static SiptaOptions restore(final Store store) {
    return SiptaOptions.Builder.restore(store).build();
  }

  /**
   * Returns the entries of the given Store that this class does not read. It starts from a builder
   * over the input Store and deletes every known address, so a Store holding
   * maxReceiveQueueLength, timerB and one unrelated entry yields a Store with just the unrelated
   * entry.
   */
  public static Store restoreUnknownOptions(final Store store) {
    Arguments.checkNotNull(store, "store");
    final Store.Builder unknownOptionsBuilder = store.newBuilder();
    // Values.values() covers every address that store writes, so anything store produced is
    // removed here.
    for (final StoreField field : SiptaOptions.Values.values()) {
      unknownOptionsBuilder.delValue(field.getAddress());
    }
    // Stores declares no constants, so this loop runs no iterations while that enum stays empty.
    for (final StoreField field : SiptaOptions.Stores.values()) {
      unknownOptionsBuilder.delStore(field.getAddress());
    }
    return unknownOptionsBuilder
        .build();
  }

  /**
   * The static getters expose the fallback values used to resolve a defaulted field; for example,
   * getTimerBDefault() gives the Count built from 32000.
   */
  public static Optional<Count> getMaxReceiveQueueLengthDefault() {
    return MAX_RECEIVE_QUEUE_LENGTH_DEFAULT;
  }

  public static Optional<Count> getMaxServerTransactionsDefault() {
    return MAX_SERVER_TRANSACTIONS_DEFAULT;
  }

  public static Optional<Count> getMaxRequestIriLengthDefault() {
    return MAX_REQUEST_IRI_LENGTH_DEFAULT;
  }

  public static Count getTimerAMinDefault() {
    return TIMER_A_MIN_DEFAULT;
  }

  public static Count getTimerAMaxDefault() {
    return TIMER_A_MAX_DEFAULT;
  }

  public static Count getTimerBDefault() {
    return TIMER_B_DEFAULT;
  }

  public static Count getTimerDDefault() {
    return TIMER_D_DEFAULT;
  }

  public static Count getTimerEMinDefault() {
    return TIMER_E_MIN_DEFAULT;
  }

  public static Count getTimerEMaxDefault() {
    return TIMER_E_MAX_DEFAULT;
  }

  public static Count getTimerFDefault() {
    return TIMER_F_DEFAULT;
  }

  public static Count getTimerGMinDefault() {
    return TIMER_G_MIN_DEFAULT;
  }

  public static Count getTimerGMaxDefault() {
    return TIMER_G_MAX_DEFAULT;
  }

  public static Count getTimerHDefault() {
    return TIMER_H_DEFAULT;
  }

  public static Count getTimerJDefault() {
    return TIMER_J_DEFAULT;
  }

  public static Count getTimerInviteProceedingDefault() {
    return TIMER_INVITE_PROCEEDING_DEFAULT;
  }

  /**
   * Copies the builder's Defaultable references as they are. No range check or min/max ordering
   * check is made here.
   */
  private SiptaOptions(final SiptaOptions.Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.maxReceiveQueueLength = builder.maxReceiveQueueLength;
    this.maxServerTransactions = builder.maxServerTransactions;
    this.maxRequestIriLength = builder.maxRequestIriLength;
    this.timerAMin = builder.timerAMin;
    this.timerAMax = builder.timerAMax;
    this.timerB = builder.timerB;
    this.timerD = builder.timerD;
    this.timerEMin = builder.timerEMin;
    this.timerEMax = builder.timerEMax;
    this.timerF = builder.timerF;
    this.timerGMin = builder.timerGMin;
    this.timerGMax = builder.timerGMax;
    this.timerH = builder.timerH;
    this.timerJ = builder.timerJ;
    this.timerInviteProceeding = builder.timerInviteProceeding;
  }

  /**
   * The getters return the Defaultable wrapper rather than the value, so callers resolve defaults
   * themselves, typically with orDefault and the matching static default getter.
   */
  public Defaultable<Optional<Count>> getMaxReceiveQueueLength() {
    return this.maxReceiveQueueLength;
  }

  public Defaultable<Optional<Count>> getMaxServerTransactions() {
    return this.maxServerTransactions;
  }

  public Defaultable<Optional<Count>> getMaxRequestIriLength() {
    return this.maxRequestIriLength;
  }

  public Defaultable<Count> getTimerAMin() {
    return this.timerAMin;
  }

  public Defaultable<Count> getTimerAMax() {
    return this.timerAMax;
  }

  public Defaultable<Count> getTimerB() {
    return this.timerB;
  }

  public Defaultable<Count> getTimerD() {
    return this.timerD;
  }

  public Defaultable<Count> getTimerEMin() {
    return this.timerEMin;
  }

  public Defaultable<Count> getTimerEMax() {
    return this.timerEMax;
  }

  public Defaultable<Count> getTimerF() {
    return this.timerF;
  }

  public Defaultable<Count> getTimerGMin() {
    return this.timerGMin;
  }

  public Defaultable<Count> getTimerGMax() {
    return this.timerGMax;
  }

  public Defaultable<Count> getTimerH() {
    return this.timerH;
  }

  public Defaultable<Count> getTimerJ() {
    return this.timerJ;
  }

  public Defaultable<Count> getTimerInviteProceeding() {
    return this.timerInviteProceeding;
  }

  /**
   * Serialises the options into a new Store of integers. With includeDefaults false, only fields
   * whose isDefault is false are written, so the default instance yields an empty Store. With
   * true, all fifteen addresses are written, and defaulted fields take the static default values.
   */
  public Store store(final boolean includeDefaults) {
    final Store.Builder storeBuilder
        = Store.Builder.newInstance();
    if (!this.maxReceiveQueueLength.isDefault() || includeDefaults) {
      // orDefault returns the explicit value when one was set and the static default otherwise;
      // for this field that default is an empty Optional.
      final Optional<Count> value
          = this.maxReceiveQueueLength.orDefault(SiptaOptions.getMaxReceiveQueueLengthDefault());
      // A present limit is stored as its int value; for example, a limit of 200 is written as 200
      // under maxReceiveQueueLength.
      if (value.isPresent()) {
        storeBuilder
            .setValueInt(
                SiptaOptions.Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(),
                value.get().intValue());
      } else {
        // An empty limit is written as -1, whether it was set explicitly or taken from the
        // default. restore turns -1 back into an explicit empty Optional, so a defaulted field
        // written with includeDefaults true comes back as explicitly empty rather than defaulted.
        storeBuilder
            .setValueInt(
                SiptaOptions.Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(),
                -1);
      }
    }
    // maxServerTransactions uses the same -1 encoding for an empty value as maxReceiveQueueLength
    // above.
    if (!this.maxServerTransactions.isDefault() || includeDefaults) {
      final Optional<Count> value
          = this.maxServerTransactions.orDefault(SiptaOptions.getMaxServerTransactionsDefault());
      if (value.isPresent()) {
        storeBuilder
            .setValueInt(
                SiptaOptions.Values.MAX_SERVER_TRANSACTIONS.getAddress(),
                value.get().intValue());
      } else {
        storeBuilder
            .setValueInt(
                SiptaOptions.Values.MAX_SERVER_TRANSACTIONS.getAddress(),
                -1);
      }
    }
    // maxRequestIriLength follows the same pattern, and Builder.restore checks for -1 at this
    // address as well.
    if (!this.maxRequestIriLength.isDefault() || includeDefaults) {
      final Optional<Count> value
          = this.maxRequestIriLength.orDefault(SiptaOptions.getMaxRequestIriLengthDefault());
      if (value.isPresent()) {
        storeBuilder
            .setValueInt(
                SiptaOptions.Values.MAX_REQUEST_IRI_LENGTH.getAddress(),
                value.get().intValue());
      } else {
        storeBuilder
            .setValueInt(
                SiptaOptions.Values.MAX_REQUEST_IRI_LENGTH.getAddress(),
                -1);
      }
    }
    // Timer fields hold a Count rather than an Optional, so they are written directly as int
    // values. For instance, a defaulted timerAMin stored with includeDefaults true becomes 500,
    // and restore reads it back as an explicitly set 500.
    if (!this.timerAMin.isDefault() || includeDefaults) {
      final Count value
          = this.timerAMin.orDefault(SiptaOptions.getTimerAMinDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_A_MIN.getAddress(),
              value.intValue());
    }
    if (!this.timerAMax.isDefault() || includeDefaults) {
      final Count value
          = this.timerAMax.orDefault(SiptaOptions.getTimerAMaxDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_A_MAX.getAddress(),
              value.intValue());
    }
    if (!this.timerB.isDefault() || includeDefaults) {
      final Count value
          = this.timerB.orDefault(SiptaOptions.getTimerBDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_B.getAddress(),
              value.intValue());
    }
    if (!this.timerD.isDefault() || includeDefaults) {
      final Count value
          = this.timerD.orDefault(SiptaOptions.getTimerDDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_D.getAddress(),
              value.intValue());
    }
    if (!this.timerEMin.isDefault() || includeDefaults) {
      final Count value
          = this.timerEMin.orDefault(SiptaOptions.getTimerEMinDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_E_MIN.getAddress(),
              value.intValue());
    }
    if (!this.timerEMax.isDefault() || includeDefaults) {
      final Count value
          = this.timerEMax.orDefault(SiptaOptions.getTimerEMaxDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_E_MAX.getAddress(),
              value.intValue());
    }
    if (!this.timerF.isDefault() || includeDefaults) {
      final Count value
          = this.timerF.orDefault(SiptaOptions.getTimerFDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_F.getAddress(),
              value.intValue());
    }
    if (!this.timerGMin.isDefault() || includeDefaults) {
      final Count value
          = this.timerGMin.orDefault(SiptaOptions.getTimerGMinDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_G_MIN.getAddress(),
              value.intValue());
    }
    if (!this.timerGMax.isDefault() || includeDefaults) {
      final Count value
          = this.timerGMax.orDefault(SiptaOptions.getTimerGMaxDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_G_MAX.getAddress(),
              value.intValue());
    }
    if (!this.timerH.isDefault() || includeDefaults) {
      final Count value
          = this.timerH.orDefault(SiptaOptions.getTimerHDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_H.getAddress(),
              value.intValue());
    }
    if (!this.timerJ.isDefault() || includeDefaults) {
      final Count value
          = this.timerJ.orDefault(SiptaOptions.getTimerJDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_J.getAddress(),
              value.intValue());
    }
    // timerInviteProceeding is the last block; with includeDefaults true and no explicit value it
    // writes 300000.
    if (!this.timerInviteProceeding.isDefault() || includeDefaults) {
      final Count value
          = this.timerInviteProceeding.orDefault(SiptaOptions.getTimerInviteProceedingDefault());
      storeBuilder
          .setValueInt(
              SiptaOptions.Values.TIMER_INVITE_PROCEEDING.getAddress(),
              value.intValue());
    }
    // Adding a field takes a block here, a Values constant, a read in Builder.restore, a Builder
    // field with setters, and entries in both constructors, hashCode and equals.
    return storeBuilder
        .build();
  }

  /**
   * Returns a builder preloaded with this instance's Defaultable references. Changing one setting
   * and building again keeps the rest, including which fields are still defaulted.
   */
  public SiptaOptions.Builder newBuilder() {
    return SiptaOptions.Builder.copyOf(this);
  }

  /**
   * Caches the result of hashCode, where 0 means not yet computed. hashCode writes this field
   * after construction, which makes it the only field that is not final.
   */
  private int hash;

  @Override
  public int hashCode() {
    int result = this.hash;
    // If the combined hash happens to be 0, it is recomputed on every call, because 0 cannot be
    // told apart from an empty cache.
    if (result == 0) {
      final int prime = 31;
      result = 1;
      // Starting from 1, each step multiplies the running result by 31 and adds the next field's
      // hash, folding all fifteen fields in declaration order.
      result = prime * result + this.maxReceiveQueueLength.hashCode();
      result = prime * result + this.maxServerTransactions.hashCode();
      result = prime * result + this.maxRequestIriLength.hashCode();
      result = prime * result + this.timerAMin.hashCode();
      result = prime * result + this.timerAMax.hashCode();
      result = prime * result + this.timerB.hashCode();
      result = prime * result + this.timerD.hashCode();
      result = prime * result + this.timerEMin.hashCode();
      result = prime * result + this.timerEMax.hashCode();
      result = prime * result + this.timerF.hashCode();
      result = prime * result + this.timerGMin.hashCode();
      result = prime * result + this.timerGMax.hashCode();
      result = prime * result + this.timerH.hashCode();
      result = prime * result + this.timerJ.hashCode();
      result = prime * result + this.timerInviteProceeding.hashCode();
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SiptaOptions)) {
      return false;
    }
    final SiptaOptions other = (SiptaOptions) obj;
    // A hash is cached only after hashCode has run on that object. When both sides have one and
    // they differ, the objects cannot be equal, so the field-by-field comparison is skipped; a
    // zero on either side falls through to the full comparison.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
      return false;
    }
    // Equality compares the Defaultable wrappers. Whether a defaulted field equals an explicitly
    // set one with the same value therefore depends on Defaultable.equals.
    if (!this.maxReceiveQueueLength.equals(other.maxReceiveQueueLength)) {
      return false;
    }
    if (!this.maxServerTransactions.equals(other.maxServerTransactions)) {
      return false;
    }
    if (!this.maxRequestIriLength.equals(other.maxRequestIriLength)) {
      return false;
    }
    if (!this.timerAMin.equals(other.timerAMin)) {
      return false;
    }
    if (!this.timerAMax.equals(other.timerAMax)) {
      return false;
    }
    if (!this.timerB.equals(other.timerB)) {
      return false;
    }
    if (!this.timerD.equals(other.timerD)) {
      return false;
    }
    if (!this.timerEMin.equals(other.timerEMin)) {
      return false;
    }
    if (!this.timerEMax.equals(other.timerEMax)) {
      return false;
    }
    if (!this.timerF.equals(other.timerF)) {
      return false;
    }
    if (!this.timerGMin.equals(other.timerGMin)) {
      return false;
    }
    if (!this.timerGMax.equals(other.timerGMax)) {
      return false;
    }
    if (!this.timerH.equals(other.timerH)) {
      return false;
    }
    if (!this.timerJ.equals(other.timerJ)) {
      return false;
    }
    if (!this.timerInviteProceeding.equals(other.timerInviteProceeding)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Renders only the fields written by store(false), so the default instance prints as an empty
    // Store.
    return this
        .store(false)
        .toString();
  }

  /**
   * Mutable collector for the fifteen settings, in which each setter overwrites one field and
   * returns this for chaining. build copies the current references into a new SiptaOptions, so
   * later setter calls do not affect options already built.
   */
  public static final class Builder {

    public static SiptaOptions.Builder newInstance() {
      return new SiptaOptions.Builder();
    }

    /**
     * Takes over the references from source, with the same result as source.newBuilder(). A null
     * source is rejected by the private constructor.
     */
    public static SiptaOptions.Builder copyOf(final SiptaOptions source) {
      return new SiptaOptions.Builder(source);
    }

    /**
     * Starts from an all-default builder and applies each address found in the Store. A missing
     * address, or a value that Count.fromInt does not turn into a Count, leaves that field
     * defaulted instead of failing, so partial Stores such as those from store(false) restore
     * cleanly.
     */
    public static SiptaOptions.Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");
      final SiptaOptions.Builder builder = SiptaOptions.Builder.newInstance();
      // For the three limits, the raw Optional<Integer> is inspected first because -1 has to be
      // recognised before any Count conversion. -1 sets an explicit empty limit; any other value
      // goes through Count.fromInt.
      Optional<Integer> maxReceiveQueueLengthInt = store
          .getValueInt(SiptaOptions.Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress());
      if (maxReceiveQueueLengthInt.isPresent()) {
        if (maxReceiveQueueLengthInt.get().intValue() == -1) {
          builder
              .setMaxReceiveQueueLength(
                  Optional.empty());
        } else {
          // Count.fromInt receives the Optional<Integer> itself. The outer isPresent check already
          // ensures a value is there, so only the conversion can come back empty here.
          final Optional<Count> maxReceiveQueueLength = Count.fromInt(maxReceiveQueueLengthInt);
          // The present Optional<Count> is passed on as it is, which selects the Optional overload
          // that wraps it with Defaultable.of.
          if (maxReceiveQueueLength.isPresent()) {
            builder.setMaxReceiveQueueLength(maxReceiveQueueLength);
          }
        }
      }
      Optional<Integer> maxServerTransactionsInt = store
          .getValueInt(SiptaOptions.Values.MAX_SERVER_TRANSACTIONS.getAddress());
      if (maxServerTransactionsInt.isPresent()) {
        if (maxServerTransactionsInt.get().intValue() == -1) {
          builder
              .setMaxServerTransactions(
                  Optional.empty());
        } else {
          final Optional<Count> maxServerTransactions = Count.fromInt(maxServerTransactionsInt);
          if (maxServerTransactions.isPresent()) {
            builder.setMaxServerTransactions(maxServerTransactions);
          }
        }
      }
      // maxRequestIriLength is decoded with the same -1 check as the two limits above.
      Optional<Integer> maxRequestIriLengthInt = store
          .getValueInt(SiptaOptions.Values.MAX_REQUEST_IRI_LENGTH.getAddress());
      if (maxRequestIriLengthInt.isPresent()) {
        if (maxRequestIriLengthInt.get().intValue() == -1) {
          builder
              .setMaxRequestIriLength(
                  Optional.empty());
        } else {
          final Optional<Count> maxRequestIriLength = Count.fromInt(maxRequestIriLengthInt);
          if (maxRequestIriLength.isPresent()) {
            builder.setMaxRequestIriLength(maxRequestIriLength);
          }
        }
      }
      // Timers have no sentinel, so the Optional<Integer> from the Store goes straight into
      // Count.fromInt. Whatever fromInt returns, only a present Count reaches the setter.
      final Optional<Count> timerAMin = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_A_MIN.getAddress()));
      if (timerAMin.isPresent()) {
        builder.setTimerAMin(timerAMin.get());
      }
      final Optional<Count> timerAMax = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_A_MAX.getAddress()));
      if (timerAMax.isPresent()) {
        builder.setTimerAMax(timerAMax.get());
      }
      final Optional<Count> timerB = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_B.getAddress()));
      if (timerB.isPresent()) {
        builder.setTimerB(timerB.get());
      }
      final Optional<Count> timerD = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_D.getAddress()));
      if (timerD.isPresent()) {
        builder.setTimerD(timerD.get());
      }
      final Optional<Count> timerEMin = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_E_MIN.getAddress()));
      if (timerEMin.isPresent()) {
        builder.setTimerEMin(timerEMin.get());
      }
      final Optional<Count> timerEMax = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_E_MAX.getAddress()));
      if (timerEMax.isPresent()) {
        builder.setTimerEMax(timerEMax.get());
      }
      final Optional<Count> timerF = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_F.getAddress()));
      if (timerF.isPresent()) {
        builder.setTimerF(timerF.get());
      }
      final Optional<Count> timerGMin = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_G_MIN.getAddress()));
      if (timerGMin.isPresent()) {
        builder.setTimerGMin(timerGMin.get());
      }
      final Optional<Count> timerGMax = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_G_MAX.getAddress()));
      if (timerGMax.isPresent()) {
        builder.setTimerGMax(timerGMax.get());
      }
      final Optional<Count> timerH = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_H.getAddress()));
      if (timerH.isPresent()) {
        builder.setTimerH(timerH.get());
      }
      final Optional<Count> timerJ = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_J.getAddress()));
      if (timerJ.isPresent()) {
        builder.setTimerJ(timerJ.get());
      }
      final Optional<Count> timerInviteProceeding = Count
          .fromInt(store.getValueInt(SiptaOptions.Values.TIMER_INVITE_PROCEEDING.getAddress()));
      // As with every timer, a restored value is set explicitly even when it equals the static
      // default, as happens after store(true).
      if (timerInviteProceeding.isPresent()) {
        builder.setTimerInviteProceeding(timerInviteProceeding.get());
      }
      // The builder is returned unbuilt so callers can adjust settings before building;
      // SiptaOptions.restore builds it at once.
      return builder;
    }

    /**
     * Defaultable.getDefault() marks each field as not explicitly set. store skips such a field
     * unless defaults are included, and orDefault resolves it to the matching static default.
     */
    private Defaultable<Optional<Count>> maxReceiveQueueLength = Defaultable.getDefault();

    private Defaultable<Optional<Count>> maxServerTransactions = Defaultable.getDefault();

    private Defaultable<Optional<Count>> maxRequestIriLength = Defaultable.getDefault();

    private Defaultable<Count> timerAMin = Defaultable.getDefault();

    private Defaultable<Count> timerAMax = Defaultable.getDefault();

    private Defaultable<Count> timerB = Defaultable.getDefault();

    private Defaultable<Count> timerD = Defaultable.getDefault();

    private Defaultable<Count> timerEMin = Defaultable.getDefault();

    private Defaultable<Count> timerEMax = Defaultable.getDefault();

    private Defaultable<Count> timerF = Defaultable.getDefault();

    private Defaultable<Count> timerGMin = Defaultable.getDefault();

    private Defaultable<Count> timerGMax = Defaultable.getDefault();

    private Defaultable<Count> timerH = Defaultable.getDefault();

    private Defaultable<Count> timerJ = Defaultable.getDefault();

    private Defaultable<Count> timerInviteProceeding = Defaultable.getDefault();

    /**
     * Used by newInstance; the field initializers already put every setting in the default state.
     */
    private Builder() {
      // Do nothing...
    }

    /**
     * Takes over the source's wrappers directly, including their default state, so a copy of the
     * default instance stays fully defaulted.
     */
    private Builder(final SiptaOptions source) {
      Arguments.checkNotNull(source, "source");
      this.maxReceiveQueueLength = source.maxReceiveQueueLength;
      this.maxServerTransactions = source.maxServerTransactions;
      this.maxRequestIriLength = source.maxRequestIriLength;
      this.timerAMin = source.timerAMin;
      this.timerAMax = source.timerAMax;
      this.timerB = source.timerB;
      this.timerD = source.timerD;
      this.timerEMin = source.timerEMin;
      this.timerEMax = source.timerEMax;
      this.timerF = source.timerF;
      this.timerGMin = source.timerGMin;
      this.timerGMax = source.timerGMax;
      this.timerH = source.timerH;
      this.timerJ = source.timerJ;
      this.timerInviteProceeding = source.timerInviteProceeding;
    }

    public Defaultable<Optional<Count>> getMaxReceiveQueueLength() {
      return this.maxReceiveQueueLength;
    }

    /**
     * Lowest-level setter for this field, where all the overloads below end. It accepts any
     * Defaultable, including Defaultable.getDefault() to reset the field to its default, and
     * rejects null.
     */
    public SiptaOptions.Builder setMaxReceiveQueueLength(
        final Defaultable<Optional<Count>> maxReceiveQueueLength) {
      Arguments.checkNotNull(maxReceiveQueueLength, "maxReceiveQueueLength");
      this.maxReceiveQueueLength = maxReceiveQueueLength;
      return this;
    }

    /**
     * Wraps the Optional with Defaultable.of, making the field explicitly set. Passing
     * Optional.empty() records an explicit absence, which store writes as -1.
     */
    public SiptaOptions.Builder setMaxReceiveQueueLength(
        final Optional<Count> maxReceiveQueueLength) {
      return this
          .setMaxReceiveQueueLength(Defaultable.of(maxReceiveQueueLength));
    }

    /**
     * Wraps the Count in Optional.of before delegating, so the limit becomes explicitly present.
     */
    public SiptaOptions.Builder setMaxReceiveQueueLength(
        final Count maxReceiveQueueLength) {
      return this
          .setMaxReceiveQueueLength(Optional.of(maxReceiveQueueLength));
    }


    /**
     * Converts the int through Count.valueOf. setMaxReceiveQueueLength(100), for example, goes
     * from int to Count to Optional to Defaultable; what happens to ints that Count does not
     * accept is up to Count.valueOf.
     */
    public SiptaOptions.Builder setMaxReceiveQueueLength(
        final int maxReceiveQueueLength) {
      return this
          .setMaxReceiveQueueLength(Count.valueOf(maxReceiveQueueLength));
    }


    public Defaultable<Optional<Count>> getMaxServerTransactions() {
      return this.maxServerTransactions;
    }

    /**
     * maxServerTransactions has the same overload chain as maxReceiveQueueLength: Defaultable,
     * Optional, Count and int, each delegating to the one before.
     */
    public SiptaOptions.Builder setMaxServerTransactions(
        final Defaultable<Optional<Count>> maxServerTransactions) {
      Arguments.checkNotNull(maxServerTransactions, "maxServerTransactions");
      this.maxServerTransactions = maxServerTransactions;
      return this;
    }

    public SiptaOptions.Builder setMaxServerTransactions(
        final Optional<Count> maxServerTransactions) {
      return this
          .setMaxServerTransactions(Defaultable.of(maxServerTransactions));
    }

    public SiptaOptions.Builder setMaxServerTransactions(
        final Count maxServerTransactions) {
      return this
          .setMaxServerTransactions(Optional.of(maxServerTransactions));
    }


    public SiptaOptions.Builder setMaxServerTransactions(
        final int maxServerTransactions) {
      return this
          .setMaxServerTransactions(Count.valueOf(maxServerTransactions));
    }


    public Defaultable<Optional<Count>> getMaxRequestIriLength() {
      return this.maxRequestIriLength;
    }

    /**
     * maxRequestIriLength repeats that chain; only the Defaultable form can return it to the
     * default state.
     */
    public SiptaOptions.Builder setMaxRequestIriLength(
        final Defaultable<Optional<Count>> maxRequestIriLength) {
      Arguments.checkNotNull(maxRequestIriLength, "maxRequestIriLength");
      this.maxRequestIriLength = maxRequestIriLength;
      return this;
    }

    public SiptaOptions.Builder setMaxRequestIriLength(
        final Optional<Count> maxRequestIriLength) {
      return this
          .setMaxRequestIriLength(Defaultable.of(maxRequestIriLength));
    }

    public SiptaOptions.Builder setMaxRequestIriLength(
        final Count maxRequestIriLength) {
      return this
          .setMaxRequestIriLength(Optional.of(maxRequestIriLength));
    }


    public SiptaOptions.Builder setMaxRequestIriLength(
        final int maxRequestIriLength) {
      return this
          .setMaxRequestIriLength(Count.valueOf(maxRequestIriLength));
    }


    public Defaultable<Count> getTimerAMin() {
      return this.timerAMin;
    }

    /**
     * Timer setters have one level fewer than the limits and no Optional overload, because a timer
     * always resolves to a value, explicit or default. This Defaultable form is the only way to
     * put the timer back into its default state.
     */
    public SiptaOptions.Builder setTimerAMin(
        final Defaultable<Count> timerAMin) {
      Arguments.checkNotNull(timerAMin, "timerAMin");
      this.timerAMin = timerAMin;
      return this;
    }

    /**
     * Wraps the Count with Defaultable.of without comparing it to the static default, so
     * setTimerAMin(500) does not by itself return the field to its default state.
     */
    public SiptaOptions.Builder setTimerAMin(
        final Count timerAMin) {
      return this
          .setTimerAMin(Defaultable.of(timerAMin));
    }


    /**
     * Converts through Count.valueOf first, so setTimerAMin(750) becomes
     * Defaultable.of(Count.valueOf(750)).
     */
    public SiptaOptions.Builder setTimerAMin(
        final int timerAMin) {
      return this
          .setTimerAMin(Count.valueOf(timerAMin));
    }


    public Defaultable<Count> getTimerAMax() {
      return this.timerAMax;
    }

    /**
     * The remaining timers follow the same three-overload pattern as timerAMin, each with its own
     * static default that store uses when the field is defaulted.
     */
    public SiptaOptions.Builder setTimerAMax(
        final Defaultable<Count> timerAMax) {
      Arguments.checkNotNull(timerAMax, "timerAMax");
      this.timerAMax = timerAMax;
      return this;
    }

    public SiptaOptions.Builder setTimerAMax(
        final Count timerAMax) {
      return this
          .setTimerAMax(Defaultable.of(timerAMax));
    }


    public SiptaOptions.Builder setTimerAMax(
        final int timerAMax) {
      return this
          .setTimerAMax(Count.valueOf(timerAMax));
    }


    public Defaultable<Count> getTimerB() {
      return this.timerB;
    }

    public SiptaOptions.Builder setTimerB(
        final Defaultable<Count> timerB) {
      Arguments.checkNotNull(timerB, "timerB");
      this.timerB = timerB;
      return this;
    }

    public SiptaOptions.Builder setTimerB(
        final Count timerB) {
      return this
          .setTimerB(Defaultable.of(timerB));
    }


    public SiptaOptions.Builder setTimerB(
        final int timerB) {
      return this
          .setTimerB(Count.valueOf(timerB));
    }


    public Defaultable<Count> getTimerD() {
      return this.timerD;
    }

    public SiptaOptions.Builder setTimerD(
        final Defaultable<Count> timerD) {
      Arguments.checkNotNull(timerD, "timerD");
      this.timerD = timerD;
      return this;
    }

    public SiptaOptions.Builder setTimerD(
        final Count timerD) {
      return this
          .setTimerD(Defaultable.of(timerD));
    }


    public SiptaOptions.Builder setTimerD(
        final int timerD) {
      return this
          .setTimerD(Count.valueOf(timerD));
    }


    public Defaultable<Count> getTimerEMin() {
      return this.timerEMin;
    }

    public SiptaOptions.Builder setTimerEMin(
        final Defaultable<Count> timerEMin) {
      Arguments.checkNotNull(timerEMin, "timerEMin");
      this.timerEMin = timerEMin;
      return this;
    }

    public SiptaOptions.Builder setTimerEMin(
        final Count timerEMin) {
      return this
          .setTimerEMin(Defaultable.of(timerEMin));
    }


    public SiptaOptions.Builder setTimerEMin(
        final int timerEMin) {
      return this
          .setTimerEMin(Count.valueOf(timerEMin));
    }


    public Defaultable<Count> getTimerEMax() {
      return this.timerEMax;
    }

    public SiptaOptions.Builder setTimerEMax(
        final Defaultable<Count> timerEMax) {
      Arguments.checkNotNull(timerEMax, "timerEMax");
      this.timerEMax = timerEMax;
      return this;
    }

    public SiptaOptions.Builder setTimerEMax(
        final Count timerEMax) {
      return this
          .setTimerEMax(Defaultable.of(timerEMax));
    }


    public SiptaOptions.Builder setTimerEMax(
        final int timerEMax) {
      return this
          .setTimerEMax(Count.valueOf(timerEMax));
    }


    public Defaultable<Count> getTimerF() {
      return this.timerF;
    }

    public SiptaOptions.Builder setTimerF(
        final Defaultable<Count> timerF) {
      Arguments.checkNotNull(timerF, "timerF");
      this.timerF = timerF;
      return this;
    }

    public SiptaOptions.Builder setTimerF(
        final Count timerF) {
      return this
          .setTimerF(Defaultable.of(timerF));
    }


    public SiptaOptions.Builder setTimerF(
        final int timerF) {
      return this
          .setTimerF(Count.valueOf(timerF));
    }


    public Defaultable<Count> getTimerGMin() {
      return this.timerGMin;
    }

    public SiptaOptions.Builder setTimerGMin(
        final Defaultable<Count> timerGMin) {
      Arguments.checkNotNull(timerGMin, "timerGMin");
      this.timerGMin = timerGMin;
      return this;
    }

    public SiptaOptions.Builder setTimerGMin(
        final Count timerGMin) {
      return this
          .setTimerGMin(Defaultable.of(timerGMin));
    }


    public SiptaOptions.Builder setTimerGMin(
        final int timerGMin) {
      return this
          .setTimerGMin(Count.valueOf(timerGMin));
    }


    public Defaultable<Count> getTimerGMax() {
      return this.timerGMax;
    }

    public SiptaOptions.Builder setTimerGMax(
        final Defaultable<Count> timerGMax) {
      Arguments.checkNotNull(timerGMax, "timerGMax");
      this.timerGMax = timerGMax;
      return this;
    }

    public SiptaOptions.Builder setTimerGMax(
        final Count timerGMax) {
      return this
          .setTimerGMax(Defaultable.of(timerGMax));
    }


    public SiptaOptions.Builder setTimerGMax(
        final int timerGMax) {
      return this
          .setTimerGMax(Count.valueOf(timerGMax));
    }


    public Defaultable<Count> getTimerH() {
      return this.timerH;
    }

    public SiptaOptions.Builder setTimerH(
        final Defaultable<Count> timerH) {
      Arguments.checkNotNull(timerH, "timerH");
      this.timerH = timerH;
      return this;
    }

    public SiptaOptions.Builder setTimerH(
        final Count timerH) {
      return this
          .setTimerH(Defaultable.of(timerH));
    }


    public SiptaOptions.Builder setTimerH(
        final int timerH) {
      return this
          .setTimerH(Count.valueOf(timerH));
    }


    public Defaultable<Count> getTimerJ() {
      return this.timerJ;
    }

    public SiptaOptions.Builder setTimerJ(
        final Defaultable<Count> timerJ) {
      Arguments.checkNotNull(timerJ, "timerJ");
      this.timerJ = timerJ;
      return this;
    }

    public SiptaOptions.Builder setTimerJ(
        final Count timerJ) {
      return this
          .setTimerJ(Defaultable.of(timerJ));
    }


    public SiptaOptions.Builder setTimerJ(
        final int timerJ) {
      return this
          .setTimerJ(Count.valueOf(timerJ));
    }


    public Defaultable<Count> getTimerInviteProceeding() {
      return this.timerInviteProceeding;
    }

    /**
     * The static default for this timer, 300000, is the largest of the timer defaults. No setter
     * here checks it against any other timer.
     */
    public SiptaOptions.Builder setTimerInviteProceeding(
        final Defaultable<Count> timerInviteProceeding) {
      Arguments.checkNotNull(timerInviteProceeding, "timerInviteProceeding");
      this.timerInviteProceeding = timerInviteProceeding;
      return this;
    }

    public SiptaOptions.Builder setTimerInviteProceeding(
        final Count timerInviteProceeding) {
      return this
          .setTimerInviteProceeding(Defaultable.of(timerInviteProceeding));
    }


    public SiptaOptions.Builder setTimerInviteProceeding(
        final int timerInviteProceeding) {
      return this
          .setTimerInviteProceeding(Count.valueOf(timerInviteProceeding));
    }


    /**
     * Creates a new SiptaOptions on each call and leaves the builder usable. Later changes to the
     * builder do not reach options already built, because the constructor copied the references.
     */
    public SiptaOptions build() {
      return new SiptaOptions(this);
    }

    /**
     * Builds a throwaway instance and stores it, so the output always matches
     * build().store(includeDefaults).
     */
    public Store store(final boolean includeDefaults) {
      return this
          .build()
          .store(includeDefaults);
    }

    @Override
    public int hashCode() {
      // Builds a new instance on every call, so nothing is cached here. The value follows the
      // builder's current settings and changes after any setter call that alters them.
      return this
          .build()
          .hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      // A builder is only compared with other builders and never with a SiptaOptions, even one
      // holding the same settings.
      if (!(obj instanceof Builder)) {
        return false;
      }
      final SiptaOptions.Builder other = (SiptaOptions.Builder) obj;
      // Compares by building both sides, so two distinct builders with the same settings are
      // equal.
      return this.build().equals(other.build());
    }

    @Override
    public String toString() {
      // Prints the same text as the built options, listing only the fields written by
      // store(false).
      return this
          .build()
          .toString();
    }

  }

  /**
   * Maps each setting to its Store address. The string passed in is the key used by store,
   * Builder.restore and restoreUnknownOptions alike, so renaming it would stop Stores written
   * before the change from restoring that field.
   */
  private enum Values implements StoreField {

    MAX_RECEIVE_QUEUE_LENGTH("maxReceiveQueueLength"),
    MAX_SERVER_TRANSACTIONS("maxServerTransactions"),
    MAX_REQUEST_IRI_LENGTH("maxRequestIriLength"),
    TIMER_A_MIN("timerAMin"),
    TIMER_A_MAX("timerAMax"),
    TIMER_B("timerB"),
    TIMER_D("timerD"),
    TIMER_E_MIN("timerEMin"),
    TIMER_E_MAX("timerEMax"),
    TIMER_F("timerF"),
    TIMER_G_MIN("timerGMin"),
    TIMER_G_MAX("timerGMax"),
    TIMER_H("timerH"),
    TIMER_J("timerJ"),
    TIMER_INVITE_PROCEEDING("timerInviteProceeding");

    private final StoreAddress address;

    /**
     * Turns the key into a StoreAddress once, when the enum is initialised, and getAddress returns
     * that same object each time.
     */
    Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }

  }

  /**
   * Counterpart of Values for nested Stores. Its constant list is empty, so restoreUnknownOptions
   * deletes no nested Store.
   */
  private enum Stores implements StoreField {
    /**
     * The lone semicolon ends an empty constant list, which the language requires before an enum
     * can declare its field and constructor.
     */
    ;

    private final StoreAddress address;

    Stores(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }

  }

}
