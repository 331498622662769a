/*
 * Keeps record identities in an immutable map sorted by name, with a mutable Builder over a
 * TreeMap for assembling them. Each identity is keyed by its own name, so adding a second identity
 * with the same name replaces the first. build returns the shared empty instance when nothing was
 * added; otherwise it returns an immutable sorted copy, so the Builder can keep changing
 * afterwards. store writes each identity as an indexed sub-store in name order, and restore reads
 * those sub-stores back, dropping any that fail to restore.
 */
package de.galberex.xzwo.cs.object;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

public final class CsObjectRecordIdentityTable implements
    Iterable<CsObjectRecordIdentity> {

  /**
   * Single empty table handed out by getEmptyInstance, copyOf and build whenever there are no
   * identities.
   */
  private static final CsObjectRecordIdentityTable EMPTY_INSTANCE = new CsObjectRecordIdentityTable(
      ImmutableSortedMap
          .<CsObjectRecordName, CsObjectRecordIdentity>of());

  public static CsObjectRecordIdentityTable getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  /**
   * Empty input short-circuits to the shared empty table; otherwise entries are keyed by name, and
   * among duplicates the one met last in iteration order wins.
   */
  public CsObjectRecordIdentityTable copyOf(
      final Collection<CsObjectRecordIdentity> identities) {
    if (identities.isEmpty()) {
      return getEmptyInstance();
    }

    return Builder.copyOf(identities).build();
  }

  /**
   * Because Builder.restore skips sub-stores that fail, the table may hold fewer identities than
   * the store has sub-stores.
   */
  public static CsObjectRecordIdentityTable restore(final Store store) {
    return Builder.restore(store).build();
  }

  private final ImmutableSortedMap<CsObjectRecordName, CsObjectRecordIdentity> identities;

  private CsObjectRecordIdentityTable(
      final ImmutableSortedMap<CsObjectRecordName, CsObjectRecordIdentity> identities) {
    Arguments.checkNotNull(identities, "identities");

    this.identities = identities;
  }

  public boolean isEmpty() {
    return identities.isEmpty();
  }

  public int size() {
    return identities.size();
  }

  public Collection<CsObjectRecordIdentity> asCollection() {
    return identities.values();
  }

  public boolean contains(final CsObjectRecordName name) {
    Arguments.checkNotNull(name, "name");

    return identities.containsKey(name);
  }

  /**
   * containsValue scans every value using CsObjectRecordIdentity.equals, so this is true only when
   * both the name and the comment match, unlike contains(name).
   */
  public boolean contains(final CsObjectRecordIdentity identity) {
    Arguments.checkNotNull(identity, "identity");

    return identities.containsValue(identity);
  }

  /**
   * Returns the identity whose name sorts lowest under CsObjectRecordName.compareTo, or empty for
   * an empty table.
   */
  public Optional<CsObjectRecordIdentity> first() {
    if (identities.isEmpty()) {
      return Optional.empty();
    }
    final CsObjectRecordName key = identities.firstKey();
    if (key != null) {
      return Optional.of(identities.get(key));
    }
    return Optional.empty();
  }

  public Optional<CsObjectRecordIdentity> last() {
    if (identities.isEmpty()) {
      return Optional.empty();
    }
    final CsObjectRecordName key = identities.lastKey();
    if (key != null) {
      return Optional.of(identities.get(key));
    }
    return Optional.empty();
  }

  public Optional<CsObjectRecordIdentity> get(final CsObjectRecordName name) {
    Arguments.checkNotNull(name, "name");

    return Optional.ofNullable(identities.get(name));
  }

  public Iterable<CsObjectRecordName> names() {
    return identities.keySet();
  }

  @Override
  public Iterator<CsObjectRecordIdentity> iterator() {
    return identities.values().iterator();
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // index rises from 0 in ascending name order, so the first sub-store holds the smallest name;
    // fromIndex also receives the total size.
    int index = 0;
    for (final CsObjectRecordIdentity identity : identities.values()) {
      storeBuilder.setStore(
          StoreAddress.fromIndex(index++, identities.size()),
          identity.store());
    }

    return storeBuilder.build();
  }

  /**
   * The Builder starts from a copy of this table's map, so editing it never alters this table.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * Lazily cached hash, where 0 means not computed yet; the table is immutable, so the cached
   * value stays valid.
   */
  private int hash;

  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      result = identities.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CsObjectRecordIdentityTable)) {
      return false;
    }
    final CsObjectRecordIdentityTable other = (CsObjectRecordIdentityTable) obj;
    // Two computed hashes that differ prove the tables unequal without comparing the maps.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!identities.equals(other.identities)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return store().toString();
  }

  public static final class Builder implements
      Iterable<CsObjectRecordIdentity> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(
        final Collection<CsObjectRecordIdentity> source) {
      return new Builder(source);
    }

    public static Builder copyOf(final CsObjectRecordIdentityTable source) {
      return new Builder(source);
    }

    /**
     * Each sub-store is restored independently; one that throws PbRestorationException, for
     * example because its name is missing or invalid, is skipped and the rest still load.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = Builder.newInstance();
      for (final Store subStore : store.stores()) {
        CsObjectRecordIdentity identity;
        try {
          identity = CsObjectRecordIdentity.restore(subStore);
        } catch (final PbRestorationException e) {
          continue;
        }
        builder.add(identity);
      }

      return builder;
    }

    /**
     * Keyed by each identity's name; the TreeMap's ordering is what build copies into the
     * ImmutableSortedMap.
     */
    private final TreeMap<CsObjectRecordName, CsObjectRecordIdentity> identities;

    private Builder() {
      identities = new TreeMap<CsObjectRecordName, CsObjectRecordIdentity>();
    }

    private Builder(final Collection<CsObjectRecordIdentity> source) {
      Arguments.checkNotNull(source, "source");

      identities = new TreeMap<CsObjectRecordName, CsObjectRecordIdentity>();
      addAll(source);
    }

    private Builder(final CsObjectRecordIdentityTable source) {
      Arguments.checkNotNull(source, "source");

      // TreeMap(SortedMap) copies the entries and keeps the source's ordering, so later Builder
      // edits leave the source table untouched.
      identities = new TreeMap<CsObjectRecordName, CsObjectRecordIdentity>(
          source.identities);
    }

    public int size() {
      return identities.size();
    }

    public boolean isEmpty() {
      return identities.isEmpty();
    }

    public boolean contains(final CsObjectRecordName name) {
      Arguments.checkNotNull(name, "name");

      return identities.containsKey(name);
    }

    public boolean contains(final CsObjectRecordIdentity identity) {
      Arguments.checkNotNull(identity, "identity");

      return identities.containsValue(identity);
    }

    public Optional<CsObjectRecordIdentity> first() {
      if (identities.isEmpty()) {
        return Optional.empty();
      }
      final CsObjectRecordName key = identities.firstKey();
    if (key != null) {
      return Optional.of(identities.get(key));
    }
    return Optional.empty();
    }

    public Optional<CsObjectRecordIdentity> last() {
      if (identities.isEmpty()) {
        return Optional.empty();
      }
      final CsObjectRecordName key = identities.lastKey();
      if (key != null) {
        return Optional.of(identities.get(key));
      }
      return Optional.empty();
    }

    public Optional<CsObjectRecordIdentity> get(final CsObjectRecordName name) {
      Arguments.checkNotNull(name, "name");

      return Optional.ofNullable(identities.get(name));
    }

    /**
     * put replaces any identity already stored under the same name; that replaced identity is
     * returned, or empty if the name was new.
     */
    public Optional<CsObjectRecordIdentity> add(
        final CsObjectRecordIdentity identity) {
      Arguments.checkNotNull(identity, "identity");

      return Optional.ofNullable(identities.put(identity.getName(), identity));
    }

    /**
     * putAll overwrites entries whose names already exist with the other table's identities.
     */
    public void addAll(final CsObjectRecordIdentityTable identities) {
      Arguments.checkNotNull(identities, "identities");

      this.identities.putAll(identities.identities);
    }

    public void addAll(final Builder builder) {
      Arguments.checkNotNull(builder, "builder");

      identities.putAll(builder.identities);
    }

    public void addAll(final Collection<CsObjectRecordIdentity> identities) {
      Arguments.checkNotNull(identities, "identities");

      // i only numbers the elements so that the null-check message can name the offending
      // position.
      int i = 0;
      for (final CsObjectRecordIdentity identity : identities) {
        Arguments.checkNotNull(identity, "identity[" + i + "]");

        this.identities.put(identity.getName(), identity);
        i++;
      }
    }

    public Optional<CsObjectRecordIdentity> remove(
        final CsObjectRecordName name) {
      Arguments.checkNotNull(name, "name");

      return Optional.ofNullable(identities.remove(name));
    }

    public void clear() {
      identities.clear();
    }

    public Iterable<CsObjectRecordName> names() {
      return identities.keySet();
    }

    @Override
    public Iterator<CsObjectRecordIdentity> iterator() {
      return identities.values().iterator();
    }

    /**
     * copyOfSorted takes a snapshot in TreeMap order; later edits to this Builder do not reach the
     * built table.
     */
    public CsObjectRecordIdentityTable build() {
    if (identities.isEmpty()) {
      return getEmptyInstance();
    }

      return new CsObjectRecordIdentityTable(
          ImmutableSortedMap.copyOfSorted(identities));
    }

    public Store store() {
      return build().store();
    }

    /**
     * hashCode, equals and toString all go through build, so two builders holding the same entries
     * are equal; each call makes a fresh copy, and the result changes as the builder is edited.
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
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }

  }

}
