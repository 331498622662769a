package de.galberex.xzwo.an_standby.slave;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.pb.PbIdentifier;

/** Payload data of the {@link AnStandbySlave} object table for a specific {@linkplain PbIdentifier
 * system identifier}. */
public final class AnStandbySlaveObjectTableSystemData {

  // Creation
  /** {@linkplain AnStandbySlaveObjectTableSystemData AN standby slave object table system data} for
   * the specified {@code systemIdentifier} and {@code data}.
   *
   * @param systemIdentifier the {@linkplain PbIdentifier system identifier}.
   * @param data the {@linkplain AnStandbySlaveObjectTable AN standby slave object table}.
   *
   * @throws IllegalArgumentException if any argument is handed in as {@code null}.
   */
  public static AnStandbySlaveObjectTableSystemData newInstance(final PbIdentifier systemIdentifier,
      final AnStandbySlaveObjectTable data) {
    return new AnStandbySlaveObjectTableSystemData(systemIdentifier, data);
  }

  /** {@linkplain AnStandbySlaveObjectTableSystemData AN standby slave object table system data}
   * restored from the specified {@code store}.
   *
   * @param store the store (must not be {@code null}).
   *
   * @throws PbRestorationException if the {@code store} is invalid (missing or invalid values).
   * @throws IllegalArgumentException if {@code store} is handed in as {@code null}.
   */
  public static AnStandbySlaveObjectTableSystemData restore(final Store store)
      throws PbRestorationException {
    Arguments.checkNotNull(store, "store");

    // Parsing failure and absence are treated alike: either way the restore fails with a
    // missing-address error for the system identifier, never with a parse-specific error.
    final Optional<PbIdentifier> systemIdentifier =
        PbIdentifier.fromString(store.getValue(Values.SYSTEM_IDENTIFIER.getAddress()));
    if (!systemIdentifier.isPresent()) {
      throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_IDENTIFIER.getAddress());
    }

    // The table payload lives in a nested store under its own address, so a flat store holding
    // only the identifier is rejected here.
    final Optional<Store> dataStore = store.getStore(Stores.DATA.getAddress());
    if (!dataStore.isPresent()) {
      throw PbRestorationException.newMissingAddressInstance(Stores.DATA.getAddress());
    }
    // Any restoration failure inside the nested table propagates unchanged, so the caller sees the
    // nested table's error rather than one tied to this object.
    final var dataRestoredStore = AnStandbySlaveObjectTable.restore(dataStore.get());

    // Goes through newInstance, so a restored object passes the same non-null checks as one built
    // directly.
    return newInstance(systemIdentifier.get(), dataRestoredStore);
  }

  private AnStandbySlaveObjectTableSystemData(final PbIdentifier systemIdentifier,
      final AnStandbySlaveObjectTable data) {
    super();

    // Both fields are checked here rather than in newInstance, so every path that creates an
    // instance, including restore, enforces non-null values.
    Arguments.checkNotNull(systemIdentifier, "systemIdentifier");
    Arguments.checkNotNull(data, "data");

    this.systemIdentifier = systemIdentifier;
    this.data = data;
  }

  // System identifier
  private final PbIdentifier systemIdentifier;

  /** Gets the {@linkplain PbIdentifier system identifier} (never {@code null}).
   *
   * @return the {@linkplain PbIdentifier system identifier}. */
  public PbIdentifier getSystemIdentifier() {
    return systemIdentifier;
  }

  // Data
  private final AnStandbySlaveObjectTable data;

  /** Gets the {@linkplain AnStandbySlaveObjectTable AN standby slave object table} (never
   * {@code null}).
   *
   * @return the {@linkplain AnStandbySlaveObjectTable AN standby slave object table}. */
  public AnStandbySlaveObjectTable getData() {
    return data;
  }

  /** Stored {@linkplain AnStandbySlaveObjectTableSystemData AN standby slave object table system
   * data}.
   *
   * @param includeDefaults {@code true} if all configuration elements should be stored explicitly,
   *        even if default values are used; {@code false} if default values should not be stored.
   * @param includePrivateData {@code true} if private configuration elements should be stored;
   *        {@code false} if they should not be stored.
   * @param variant the {@linkplain CsConfigurationVariant configuration variant}.
   *
   * @return the store. */
  public Store store(final boolean includeDefaults, final boolean includePrivateData,
      final CsConfigurationVariant variant) {
    final var storeBuilder = Store.Builder.newInstance();

    // The identifier is written before the nested data store; restore reads each one by address,
    // so this order does not matter for round-tripping.
    storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier);

    // All three flags are handed through unchanged, so what the nested table writes depends
    // entirely on its own handling of defaults, private data and variant.
    storeBuilder.setStore(Stores.DATA.getAddress(),
        data.store(includeDefaults, includePrivateData, variant));

    return storeBuilder.build();
  }

  /** Cached {@linkplain #hashCode() hash code} ({@code 0} if not yet computed). */
  private int hash;

  @Override
  public int hashCode() {
    // The cache is read into a local once, so a concurrent writer can at worst cause a
    // recomputation of the same value, never a torn result.
    int h = hash;
    // Zero means "not yet computed", so an object whose real hash is zero recomputes it on every
    // call; the result is still correct.
    if (h == 0) {
      final int prime = 31;
      h = 1;
      // Standard 31-multiplier combination; for example, field hashes 5 and 7 give 31 * (31 * 1 +
      // 5) + 7 = 1123.
      h = prime * h + systemIdentifier.hashCode();
      h = prime * h + data.hashCode();
      hash = h;
    }
    return h;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof AnStandbySlaveObjectTableSystemData)) {
      return false;
    }
    final AnStandbySlaveObjectTableSystemData other = (AnStandbySlaveObjectTableSystemData) obj;
    // Cached hashes are compared only when both are already computed; a zero on either side means
    // unknown, so the fields must decide.
    if (hash != 0 && other.hash != 0) {
      // Differing hashes prove inequality and skip the field comparison, which for the table may
      // be costly.
      if (hash != other.hash) {
        return false;
      }
    }
    if (!systemIdentifier.equals(other.systemIdentifier)) {
      return false;
    }
    if (!data.equals(other.data)) {
      return false;
    }
    return true;
  }

  /** Gets a human-readable representation.
   *
   * @return the human-readable representation. */
  @Override
  public String toString() {
    // Renders the stored form without defaults or private data, using the XZWO variant, so the
    // text follows the store layout and not the field values directly.
    return store(false, false, CsConfigurationVariant.XZWO).toString();
  }

  /** {@linkplain StoreField} values of {@linkplain AnStandbySlaveObjectTableSystemData AN slave
   * standby object table system data}. */
  private enum Values implements StoreField {
    /**
     * The address string is the key written by store and read by restore; renaming it breaks
     * reading of previously stored data.
     */
    SYSTEM_IDENTIFIER("systemIdentifier");

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    private final StoreAddress address;

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  /** {@linkplain StoreField} stores of {@linkplain AnStandbySlaveObjectTableSystemData AN slave
   * standby object table system data}. */
  private enum Stores implements StoreField {
    /**
     * Kept apart from Values because this address holds a nested store rather than a single value.
     */
    DATA("data");

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");

      // The address is built once per constant when the enum is initialised and shared by every
      // store and restore call.
      this.address = StoreAddress.newInstance(address);
    }

    private final StoreAddress address;

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }
}
