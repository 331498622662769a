/*
 * Holds an immutable sorted map from LicLicenceRateName to LicLicenceRate and converts it to and
 * from a Store. Each entry is saved as a sub-store addressed by the name's string. restore walks
 * the store's entries and drops any entry that is not a sub-store or whose address is not a valid
 * name. The Builder's copyOfImpl goes through copyOf, so an empty builder yields the shared empty
 * instance.
 */
package de.galberex.xzwo.lic.licence;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.maps.BaseTreeMap;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class LicLicenceRateMap extends
    BaseTreeMap<LicLicenceRateName, LicLicenceRate, LicLicenceRateMap.Builder, LicLicenceRateMap> {

  private static final LicLicenceRateMap EMPTY_INSTANCE = new LicLicenceRateMap(ImmutableSortedMap.of());

  public static LicLicenceRateMap getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  /**
   * An empty map gives the singleton; any other map is copied with its own comparator kept by
   * copyOfSorted.
   */
  public static LicLicenceRateMap copyOf(final SortedMap<LicLicenceRateName, LicLicenceRate> map) {
    checkNotNull(map, "map");
    if (map.isEmpty()) {
      return getEmptyInstance();
    }
    return new LicLicenceRateMap(ImmutableSortedMap.copyOfSorted(map));
  }

  public static LicLicenceRateMap restore(final Store store) {
    return Builder.restore(store).build();
  }

  private LicLicenceRateMap(final ImmutableSortedMap<LicLicenceRateName, LicLicenceRate> map) {
    super(map);
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    for (final Map.Entry<LicLicenceRateName, LicLicenceRate> entry : this.entrySet()) {
      // The address is the name's string, which restore parses back through
      // LicLicenceRateName.fromString.
      storeBuilder.setStore(StoreAddress.newInstance(entry.getKey().toString()), entry.getValue().store());
    }
    return storeBuilder.build();
  }

  @Override
  public String toString() {
    return store().toString();
  }

  @Override
  protected LicLicenceRateMap copyOfImpl(final ImmutableSortedMap<LicLicenceRateName, LicLicenceRate> map) {
    return new LicLicenceRateMap(map);
  }

  @Override
  protected Builder copyToBuilderImpl(final ImmutableSortedMap<LicLicenceRateName, LicLicenceRate> map) {
    return new Builder(map);
  }

  public static final class Builder extends
      BaseTreeMap.Builder<LicLicenceRateName, LicLicenceRate, LicLicenceRateMap, Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final SortedMap<LicLicenceRateName, LicLicenceRate> map) {
      return new Builder(map);
    }

    public static Builder copyOf(final LicLicenceRateMap source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      checkNotNull(store, "store");
      final Builder builder = newInstance();
      for (final Store.Entry entry : store.entries()) {
        final Optional<Store> rateStore = entry.getOptionalStore();
        // Plain values at this level are not rates and are skipped.
        if (!rateStore.isPresent()) {
          continue;
        }
        final Optional<LicLicenceRateName> name = LicLicenceRateName.fromString(entry.getAddress().toString());
        // An address that fails the name check is skipped instead of raising an error.
        if (!name.isPresent()) {
          continue;
        }
        // LicLicenceRate.restore throws no checked exception; missing limit values in the
        // sub-store just become empty limits.
        builder.put(name.get(), LicLicenceRate.restore(rateStore.get()));
      }
      return builder;
    }

    private Builder() {
    }

    private Builder(final SortedMap<LicLicenceRateName, LicLicenceRate> map) {
      super(map);
    }

    private Builder(final LicLicenceRateMap source) {
      super(source);
    }

    public Store store() {
      return build().store();
    }

    @Override
    protected LicLicenceRateMap copyOfImpl(final TreeMap<LicLicenceRateName, LicLicenceRate> map) {
      // Delegating to copyOf gives the builder the same empty-singleton handling as the static
      // factory.
      return LicLicenceRateMap.copyOf(map);
    }

  }

}
