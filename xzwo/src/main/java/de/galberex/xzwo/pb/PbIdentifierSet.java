/*
 * Immutable sorted set of PbIdentifier values on top of BaseTreeSet, backed by a Guava
 * ImmutableSortedSet. The static factories return one shared empty instance for empty input.
 * store() writes each identifier as a value under an indexed address in sorted order.
 * Builder.restore reads the store's values back and silently skips any string that
 * PbIdentifier.isOk rejects.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

public final class PbIdentifierSet extends BaseTreeSet<PbIdentifier, PbIdentifierSet.Builder, PbIdentifierSet> {
  private final static PbIdentifierSet EMPTY_INSTANCE = new PbIdentifierSet(ImmutableSortedSet.of());
  
  public static PbIdentifierSet getEmptyInstance() {
    return EMPTY_INSTANCE;
  }
  
  /**
   * Guava's copyOf sorts the array by natural order, collapses duplicates and throws on null
   * elements, so three names with one repeated give a set of size two.
   */
  public static PbIdentifierSet newInstance(PbIdentifier... names) {
    Arguments.checkNotNull(names, "names");
    
    if (names.length == 0) {
      return getEmptyInstance();
    }
    
    return new PbIdentifierSet(ImmutableSortedSet.copyOf(names));
  }
  
  public static PbIdentifierSet copyOf(Collection<PbIdentifier> collection) {
    Arguments.checkNotNull(collection, "collection");
    
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }
    
    return new PbIdentifierSet(ImmutableSortedSet.copyOf(collection));
  }
  
  /**
   * Unlike the Collection overload, which uses natural ordering, copyOfSorted keeps the comparator
   * of the given sorted set.
   */
  public static PbIdentifierSet copyOf(SortedSet<PbIdentifier> collection) {
    Arguments.checkNotNull(collection, "collection");
    
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }
    
    return new PbIdentifierSet(ImmutableSortedSet.copyOfSorted(collection));
  }
  
  public static PbIdentifierSet restore(Store store) {
    return Builder.restore(store).build();
  }
  
  private PbIdentifierSet(ImmutableSortedSet<PbIdentifier> set) {
    super(set);
  }
  
  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    
    for (PbIdentifier identifier : set) {
      // Identifiers are numbered from 0 in the set's sort order, with the set size passed along
      // for each address.
      storeBuilder.setValue(StoreAddress.fromIndex(index++, this.size()), identifier);
    }
    
    return storeBuilder.build();
  }
  
  @Override
  public PbIdentifier[] toArray() {
    // The array is sized to the set, so toArray fills and returns that array rather than
    // allocating another.
    return (PbIdentifier[]) set.toArray(new PbIdentifier[size()]);
  }
  
  @Override
  public String toString() {
    return store().toString();
  }
  
  @Override
  protected PbIdentifierSet copyOfImpl(ImmutableSortedSet<PbIdentifier> set) {
    return new PbIdentifierSet(set);
  }
  
  @Override
  protected PbIdentifierSet.Builder copyToBuilderImpl(ImmutableSortedSet<PbIdentifier> set) {
    return new PbIdentifierSet.Builder(set);
  }
  
  
  public static final class Builder extends BaseTreeSet.Builder<PbIdentifier, PbIdentifierSet, PbIdentifierSet.Builder> {
    public static Builder newInstance() {
      return new Builder();
    }
    
    public static Builder copyOf(Collection<PbIdentifier> collection) {
      return new Builder(collection);
    }
    
    public static Builder copyOf(SortedSet<PbIdentifier> source) {
      return new Builder(source);
    }
    
    public static Builder copyOf(PbIdentifierSet source) {
      return new Builder(source);
    }
    
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      
      final Builder builder = newInstance();
      
      // Invalid strings are skipped rather than reported, so a partly malformed store restores to
      // a smaller set.
      for (String value : store.values()) {
        if (PbIdentifier.isOk(value) == false) {
          continue;
        }
        
        builder.add(PbIdentifier.newInstance(value));
      }
      
      return builder;
    }
    
    private Builder() {
    }
    
    private Builder(Collection<PbIdentifier> collection) {
      super(collection);
    }
    
    private Builder(SortedSet<PbIdentifier> source) {
      super(source);
    }
    
    private Builder(PbIdentifierSet source) {
      super(source);
    }
    
    public Store store() {
      return build().store();
    }
    
    @Override
    public PbIdentifier[] toArray() {
      return (PbIdentifier[]) set.toArray(new PbIdentifier[size()]);
    }
    
    @Override
    protected PbIdentifierSet copyOfImpl(TreeSet<PbIdentifier> set) {
      // A TreeSet is a SortedSet, so this calls the SortedSet overload of copyOf: an empty builder
      // gives the shared empty instance, and the builder's comparator is kept.
      return PbIdentifierSet.copyOf(set);
    }
  }
}
