package de.galberex.xzwo.mns.payload;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.rtp.RtpPayloadType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Describes the codecs stored as MnsPayloadRtpMapEntry, at most one entry per
 * payload type.
 *
 * The order of the entries is preserved, hence ordering of
 * MnsPayloadRtpMapEntry is relevant!
 */
public final class MnsPayloadRtpMap
		implements Iterable<MnsPayloadRtpMapEntry> {
	//#########################################################
	//#### STATIC MEMBERS
	//#########################################################
	private final static MnsPayloadRtpMap EMPTY_INSTANCE = new MnsPayloadRtpMap(ImmutableList.<MnsPayloadRtpMapEntry>of());
	//#########################################################
	//#### STATIC METHODS
	//#########################################################
	/**
	 * Returns an empty instance.
	 *
	 * @return an empty instance
	 */
	public static MnsPayloadRtpMap getEmptyInstance() {
		// Every empty map built through copyOf is this one object.
		return EMPTY_INSTANCE;
	}
	//#########################################################
	/**
	 * Returns a new instance by performing a defensive copy of a list.
	 * @param entries a list from which to perform a defensive copy
	 * @return a new instance by performing a defensive copy of a list
	 */
	public static MnsPayloadRtpMap copyOf(List<MnsPayloadRtpMapEntry> entries) {
		Arguments.checkNotNull(entries, "entries");
		// An empty input yields the shared empty instance rather than a new object.
		if (entries.isEmpty()) {
			return getEmptyInstance();
		}
		// The immutable copy means later changes to the caller's list do not reach this map.
		return new MnsPayloadRtpMap(ImmutableList.copyOf(entries));
	}
	//#########################################################
	/**
	 * Returns an instance by restoring from a store.
	 * @param store a store from which to restore
	 * @return an instance, as created by restoring from a store
	 */
	public static MnsPayloadRtpMap restore(Store store) {
		// Entries that fail to restore are dropped by the builder, so the result may be shorter
		// than the store.
		return Builder.restore(store).build();
	}
	//#########################################################
	//#########################################################
	//#### INTERNAL MEMBERS
	//#########################################################
	private final ImmutableList<MnsPayloadRtpMapEntry> entries;
	/**
	 * Cached hash of the entries; 0 means not yet computed, so a list whose hash is really 0 is
	 * recomputed on every call.
	 */
	private int hash;
	//#########################################################
	//#########################################################
	//#### CONSTRUCTOR(S)
	//#########################################################
	/**
	 * Creates an instance with given entries.
	 * @param entries the entries for that instance
	 */
	private MnsPayloadRtpMap(ImmutableList<MnsPayloadRtpMapEntry> entries) {
		super();
		Arguments.checkNotNull(entries, "entries");
		this.entries = entries;
	}
	//#########################################################
	//#########################################################
	//#### ACCESSORS
	//#########################################################
	/**
	 * Returns true, if it has no entries.
	 *
	 * @return true, if it has no entries.
	 */
	public boolean isEmpty() {
		return this.entries.isEmpty();
	}
	//#########################################################
	/**
	 * Returns the number of entries.
	 *
	 * @return the number of entries.
	 */
	public int size() {
		return this.entries.size();
	}
	//#########################################################
	/**
	 * Returns the entry at given index.
	 *
	 * @param index index of entry
	 * @return entry at given index
	 */
	public MnsPayloadRtpMapEntry get(int index) {
		return this.entries.get(index);
	}
	//#########################################################
	/**
	 * Returns true, if has given entry.
	 *
	 * @param entry entry to check.
	 * @return true, if has given entry.
	 */
	public boolean contains(MnsPayloadRtpMapEntry entry) {
		return this.entries.contains(entry);
	}
	//#########################################################
	/**
	 * Returns true, if has entry with given payloadType.
	 *
	 * @param payloadType payloadType to check.
	 * @return true, if has entry with given payloadType.
	 */
	public boolean contains(RtpPayloadType payloadType) {
		// Looks only at the payload type, not the capability; an entry of that type with another
		// capability still counts.
		return indexOf(payloadType) != -1;
	}
	//#########################################################
	/**
	 * Returns true, if it has all the entries by given map.
	 *
	 * @param map map to check for inclusion.
	 * @return true, if it has all the entries by given map.
	 */
	public boolean containsAll(MnsPayloadRtpMap map) {
		Arguments.checkNotNull(map, "map");
		// Compares whole entries, so an entry with the same payload type but a different
		// capability is not counted as contained.
		return this.entries.containsAll(map.entries);
	}
	//#########################################################
	/**
	 * Returns index of given entry, or -1, if no such entry.
	 *
	 * @param entry an entry
	 * @return index of given entry, or -1, if no such entry.
	 */
	public int indexOf(MnsPayloadRtpMapEntry entry) {
		Arguments.checkNotNull(entry, "entry");
		return this.entries.indexOf(entry);
	}
	//#########################################################
	/**
	 * Returns index of entry with given payloadType, or -1, if no such entry.
	 *
	 * @param payloadType type of entry to get the index for
	 * @return index of entry with given type.
	 */
	public int indexOf(RtpPayloadType payloadType) {
		Arguments.checkNotNull(payloadType, "payloadType");
		// Linear scan; the first match is the only one as long as entries were added through the
		// builder, which keeps one entry per payload type.
		for (int i = 0; i < this.entries.size(); i++) {
			MnsPayloadRtpMapEntry tmp = this.entries.get(i);
			if (payloadType.equals(tmp.getPayloadType())) {
				return i;
			}
		}
		return -1;
	}
	//#########################################################
	/**
	 * Returns last index of given entry, or -1, if no such entry.
	 *
	 * @param entry an entry
	 * @return last index of given entry, or -1, if no such entry.
	 */
	public int lastIndexOf(MnsPayloadRtpMapEntry entry) {
		Arguments.checkNotNull(entry, "entry");
		return this.entries.lastIndexOf(entry);
	}
	//#########################################################
	@Override
	public Iterator<MnsPayloadRtpMapEntry> iterator() {
		return this.entries.iterator();
	}
	//#########################################################
	/**
	 * Returns a copy of the reverse map.
	 * @return a copy of the reverse map of this instance
	 */
	public MnsPayloadRtpMap reverse() {
		// Goes through copyOf, so reversing an empty map returns the shared empty instance.
		return copyOf(this.entries.reverse());
	}
	//#########################################################
	/**
	 * Returns a copy of a subset of the list.
	 * @param fromIndex low endpoint (inclusive) of the subList.
	 * @param toIndex high endpoint (exclusive) of the subList.
	 * @return a copy of the given range of this instance
	 */
	public MnsPayloadRtpMap subList(int fromIndex, int toIndex) {
		// Indices follow List.subList: fromIndex inclusive, toIndex exclusive, and out-of-range
		// values throw. An empty range yields the shared empty instance.
		return copyOf(this.entries.subList(fromIndex, toIndex));
	}
	//#########################################################
	/**
	 * Returns an array of the entries in this instance.
	 * @return an array of the entries in this instance
	 */
	public MnsPayloadRtpMapEntry[] toArray() {
		return this.entries.toArray(new MnsPayloadRtpMapEntry[this.size()]);
	}
	//#########################################################
	//#########################################################
	//#### STORE
	//#########################################################
	/**
	 * Returns an ASN store of this instance, one sub store per entry.
	 *
	 * @param storeOptions options for store generation
	 * @return an ASN store of this instance
	 */
	public Store store(StoreOptions storeOptions) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		Iterator<MnsPayloadRtpMapEntry> iterator = this.entries.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			MnsPayloadRtpMapEntry entry = iterator.next();
			// Each entry is stored under an address made from its position and the total count, so
			// the stored order matches the list order and restore can read it back in that order.
			storeBuilder.setStore(StoreAddress.fromIndex(index++, this.size()), entry.store(storeOptions));
		}
		return storeBuilder.build();
	}
	//#########################################################
	//#########################################################
	//#### BUILDER
	//#########################################################
	/**
	 * Returns a builder initialized with a copy of this instance.
	 *
	 * @return a builder initialized with a copy of this instance.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	//#########################################################
	//#########################################################
	//#### HASHCODE/EQUALS
	//#########################################################
	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			// A non-zero result is kept for later calls; the list is immutable, so the value
			// cannot go stale.
			result = this.entries.hashCode();
			this.hash = result;
		}
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof MnsPayloadRtpMap)) { return false; }
		MnsPayloadRtpMap other = (MnsPayloadRtpMap) obj;
		// Shortcut: two different cached hashes prove the maps differ. A hash of 0 means not
		// computed, so no conclusion is drawn from it.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) { return false; }
		// Order counts: the same entries in another order make the maps unequal.
		if (!this.entries.equals(other.entries)) { return false; }
		return true;
	}
	//#########################################################
	//#########################################################
	//#### TO STRING
	//#########################################################
	/**
	 * <p>
	 * beautiful to string.</p>
	 *
	 * @return a beautiful to string.
	 */
	@Override
	public String toString() {
		return this.store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
	//#########################################################
	//#########################################################
	//#########################################################
	//#### BUILDER CLASS
	//#########################################################
	/**
	 * Builder class.
	 */
	public static final class Builder
			implements Iterable<MnsPayloadRtpMapEntry> {
		//#########################################################
		//#### INTERNAL MEMBERS
		//#########################################################
		private final List<MnsPayloadRtpMapEntry> entries;
		//#########################################################
		//#########################################################
		//#### STATIC METHODS
		//#########################################################
		/**
		 * Returns a new initialized instance.
		 *
		 * @return a new initialized instance.
		 */
		public static Builder newInstance() {
			return new Builder();
		}
		//#########################################################
		/**
		 * Returns a new initialized instance with given inital capacity.
		 *
		 * @param initialCapacity an initial capacity.
		 * @return a new initialized instance with given initial capacity.
		 */
		public static Builder newInstance(int initialCapacity) {
			return new Builder(initialCapacity);
		}
		//#########################################################
		/**
		 * Returns a new initialized instance with copied entries.
		 *
		 * @param entries entries.
		 * @return a new initialized instance with copied entries.
		 */
		public static Builder copyOf(Collection<? extends MnsPayloadRtpMapEntry> entries) {
			return new Builder(entries);
		}
		//#########################################################
		/**
		 * Returns a new initialized instance with copied content from given
		 * source.
		 *
		 * @param source source MnsPayloadRtpMap to be copied.
		 * @return a new initialized instance with copied content from given
		 * MnsPayloadRtpMap.
		 */
		public static Builder copyOf(MnsPayloadRtpMap source) {
			return new Builder(source);
		}
		//#########################################################
		/**
		 * Returns a new initialized instance restored from a store.
		 * Entries that cannot be restored are skipped.
		 * @param store a store from which to restore an instance
		 * @return a new initialized instance restored from a store.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			// Sized to the number of sub stores; entries that are skipped leave the capacity
			// unused.
			Builder builder = Builder.newInstance(store.stores().size());
			// attention: iterate in reverse order!
			for (int i = store.length() - 1; i >= 0; i--) {
				Optional<Store> oEntryStore = store.getStoreAt(i);
				if (!oEntryStore.isPresent()) {
					// Positions with no sub store are skipped, not treated as errors.
					continue;
				}
				Store entryStore = oEntryStore.get();
				try {
					MnsPayloadRtpMapEntry entry = MnsPayloadRtpMapEntry.restore(entryStore);
					// inserting at the front restores the stored order
					builder.add(0, entry);
				}
				catch (PbRestorationException ex) {
					// ignore
				}
			}
			return builder;
		}
		//#########################################################
		//#########################################################
		//#### CONSTRUCTORS
		//#########################################################
		/**
		 * Creates a new instance.
		 */
		private Builder() {
			this.entries = new ArrayList<>();
		}
		//#########################################################
		/**
		 * Creates a new instance with given initial capacity.
		 *
		 * @param initialCapacity initial capacity
		 */
		private Builder(int initialCapacity) {
			this.entries = new ArrayList<>(initialCapacity);
		}
		//#########################################################
		/**
		 * Creates a new instance.
		 *
		 * @param entries entries.
		 */
		private Builder(Collection<? extends MnsPayloadRtpMapEntry> entries) {
			Arguments.checkNotNull(entries, "entries");
			this.entries = new ArrayList<>(entries);
		}
		//#########################################################
		/**
		 * Creates a new instance with copied content from given source.
		 *
		 * @param source source MnsPayloadRtpMap to be copied.
		 */
		private Builder(MnsPayloadRtpMap source) {
			Arguments.checkNotNull(source, "source");
			this.entries = new ArrayList<>(source.entries);
		}
		//#########################################################
		//#########################################################
		//#### ACCESSORS
		//#########################################################
		/**
		 * Returns the number of entries.
		 *
		 * @return the number of entries.
		 */
		public int size() {
			return this.entries.size();
		}
		//#########################################################
		/**
		 * Returns true, if it has no entries.
		 *
		 * @return true, if it has no entries.
		 */
		public boolean isEmpty() {
			return this.entries.isEmpty();
		}
		//#########################################################
		/**
		 * Returns true, if has given entry.
		 *
		 * @param entry entry to check.
		 * @return true, if has given entry.
		 */
		public boolean contains(MnsPayloadRtpMapEntry entry) {
			Arguments.checkNotNull(entry, "entry");
			return this.entries.contains(entry);
		}
		//#########################################################
		/**
		 * Returns true, if has entry with given data.
		 *
		 * @param payloadType data to check.
		 * @return true, if has entry with given data.
		 */
		public boolean contains(RtpPayloadType payloadType) {
			return indexOf(payloadType) != -1;
		}
		//#########################################################
		/**
		 * Returns true, if it has all the entries by given map.
		 *
		 * @param map map to check for inclusion.
		 * @return true, if it has all the entries by given map.
		 */
		public boolean containsAll(MnsPayloadRtpMap map) {
			Arguments.checkNotNull(map, "map");
			return this.entries.containsAll(map.entries);
		}
		//#########################################################
		//#########################################################
		//#### MUTATORS
		//#########################################################
		/**
		 * Adds given entry at the end, if needed after removal of entries by
		 * data.
		 *
		 * @param entry entry to add
		 * @return index of newly added entry
		 */
		public int add(MnsPayloadRtpMapEntry entry) {
			Arguments.checkNotNull(entry, "entry");
			// Keeps at most one entry per payload type. An existing entry of that type is removed
			// first, so the new entry always ends up last.
			this.remove(entry.getPayloadType());
			this.entries.add(entry);
			return this.entries.size() - 1;
		}
		//#########################################################
		/**
		 * Adds given entry at given index, if needed after removal of entries by
		 * data.
		 *
		 * @param index index of entry
		 * @param entry entry to add
		 * @return index of newly added entry
		 */
		public int add(int index, MnsPayloadRtpMapEntry entry) {
			Arguments.checkNotNull(entry, "entry");
			// Any older entry of the same payload type is removed before inserting.
			int oldIndex = this.indexOf(entry.getPayloadType());
			if (oldIndex != -1) {
				this.entries.remove(oldIndex);
				// Removing an element before the target position shifts everything after it left
				// by one, so the target moves down too. Example: with A,B,C,D and index 3, adding
				// a new B removes old B at 1, and the new B is inserted at 2, just before D.
				if (index > oldIndex) {
					index--;
				}
			}
			this.entries.add(index, entry);
			// The returned index may be one less than requested; callers inserting a run continue
			// from it.
			return index;
		}
		//#########################################################
		/**
		 * Adds all entries of given map, if needed after removal of entries by
		 * data.
		 *
		 * @param map MnsPayloadRtpMap to add
		 * @return always true
		 */
		public boolean addAll(MnsPayloadRtpMap map) {
			Arguments.checkNotNull(map, "map");
			for (MnsPayloadRtpMapEntry entry : map) {
				this.add(entry);
			}
			return true;
		}
		//#########################################################
		/**
		 * Adds all entries of given builder, if needed after removal of entries
		 * by data.
		 *
		 * @param builder Builder to add
		 * @return always true
		 */
		public boolean addAll(Builder builder) {
			// A null builder is accepted and adds nothing, unlike the other addAll overloads.
			if (builder == null) {
				return true;
			}
			// iterate over a copy, so that adding a builder to itself works
			for (MnsPayloadRtpMapEntry entry : builder.toArray()) {
				this.add(entry);
			}
			return true;
		}
		//#########################################################
		/**
		 * Adds all entries of given map, if needed after removal of entries by
		 * data.
		 *
		 * @param entries Collection to add
		 * @return always true
		 */
		public boolean addAll(Collection<MnsPayloadRtpMapEntry> entries) {
			Arguments.checkNotNull(entries, "entries");
			for (MnsPayloadRtpMapEntry entry : entries) {
				this.add(entry);
			}
			return true;
		}
		//#########################################################
		/**
		 * Adds all entries of given map, if needed after removal of entries by
		 * data.
		 *
		 * @param index index of first entry to add
		 * @param map MnsPayloadRtpMap to add
		 * @return false, if given map is empty, true otherwise
		 */
		public boolean addAll(int index, MnsPayloadRtpMap map) {
			Arguments.checkNotNull(map, "map");
			if (map.isEmpty()) {
				// Returns false only for an empty map; the other overloads always return true.
				return false;
			}
			for (MnsPayloadRtpMapEntry entry : map) {
				// Takes the index add returns, because removing a duplicate placed before the
				// position shifts it, then moves one past the entry just inserted so the run keeps
				// its order.
				index = this.add(index, entry);
				index++;
			}
			return true;
		}
		//#########################################################
		/**
		 * Adds all entries of given builder, if needed after removal of entries
		 * by data.
		 *
		 * @param index index of first entry to add
		 * @param builder Builder to add
		 * @return always true
		 */
		public boolean addAll(int index, Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			// Iterates the given builder directly; passing this builder itself changes the list
			// while it is being iterated.
			for (MnsPayloadRtpMapEntry entry : builder) {
				index = this.add(index, entry);
				index++;
			}
			return true;
		}
		//#########################################################
		/**
		 * Adds all entries of given map, if needed after removal of entries by
		 * data.
		 *
		 * @param index index of first entry to add
		 * @param entries Collection to add
		 * @return always true
		 */
		public boolean addAll(int index, Collection<MnsPayloadRtpMapEntry> entries) {
			Arguments.checkNotNull(entries, "entries");
			for (MnsPayloadRtpMapEntry entry : entries) {
				index = this.add(index, entry);
				index++;
			}
			return true;
		}
		//#########################################################
		/**
		 * Removes given entry.
		 * @param entry entry to remove
		 * @return true, if has been removed, false otherwise
		 */
		public boolean remove(MnsPayloadRtpMapEntry entry) {
			Arguments.checkNotNull(entry, "entry");
			// Removes only an entry equal in payload type and capability; use
			// remove(RtpPayloadType) to remove by type alone.
			return this.entries.remove(entry);
		}
		//#########################################################
		/**
		 * Removes entry at given index.
		 * @param index index of entry to remove
		 * @return removed entry
		 */
		public MnsPayloadRtpMapEntry remove(int index) {
			MnsPayloadRtpMapEntry entry = this.entries.remove(index);
			return entry;
		}
		//#########################################################
		/**
		 * Removes entry by given data.
		 * @param payloadType payloadType of entry to remove
		 * @return true, if has been removed, false otherwise
		 */
		public boolean remove(RtpPayloadType payloadType) {
			int index = this.indexOf(payloadType);
			if (index == -1) {
				return false;
			}
			// At most one entry per type is expected, so only the first match is removed.
			this.entries.remove(index);
			return true;
		}
		//#########################################################
		/**
		 * Removes all entries by given map.
		 * @param map MnsPayloadRtpMap whose entries to remove
		 * @return true, if has been changed, false otherwise
		 */
		public boolean removeAll(MnsPayloadRtpMap map) {
			Arguments.checkNotNull(map, "map");
			// Matches whole entries, not payload types.
			return this.entries.removeAll(map.entries);
		}
		//#########################################################
		/**
		 * Removes all entries by given builder.
		 * @param builder Builder whose entries to remove
		 * @return true, if has been changed, false otherwise
		 */
		public boolean removeAll(Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return this.entries.removeAll(builder.entries);
		}
		//#########################################################
		/**
		 * Removes all given entries.
		 * @param entries Collection whose entries to remove
		 * @return true, if has been changed, false otherwise
		 */
		public boolean removeAll(Collection<MnsPayloadRtpMapEntry> entries) {
			Arguments.checkNotNull(entries, "entries");
			return this.entries.removeAll(entries);
		}
		//#########################################################
		/**
		 * Removes all but given entries.
		 * @param map MnsPayloadRtpMap whose entries to retain
		 * @return true, if has been changed, false otherwise
		 */
		public boolean retainAll(MnsPayloadRtpMap map) {
			Arguments.checkNotNull(map, "map");
			return this.entries.retainAll(map.entries);
		}
		//#########################################################
		/**
		 * Removes all but given entries.
		 * @param builder Builder whose entries to retain
		 * @return true, if has been changed, false otherwise
		 */
		public boolean retainAll(Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return this.entries.retainAll(builder.entries);
		}
		//#########################################################
		/**
		 * Removes all but given entries.
		 * @param entries Collection whose entries to retain
		 * @return true, if has been changed, false otherwise
		 */
		public boolean retainAll(Collection<MnsPayloadRtpMapEntry> entries) {
			Arguments.checkNotNull(entries, "entries");
			return this.entries.retainAll(entries);
		}
		//#########################################################
		/**
		 * Removes all entries.
		 */
		public void clear() {
			this.entries.clear();
		}
		//#########################################################
		/**
		 * Returns entry at given index.
		 * @param index index of entry
		 * @return entry at given index
		 */
		public MnsPayloadRtpMapEntry get(int index) {
			return this.entries.get(index);
		}
		//#########################################################
		/**
		 * Replaces entry at given index, if needed after removal of entries by
		 * data.
		 *
		 * @param index index of entry to replace
		 * @param entry entry to add
		 * @return index of newly added entry
		 */
		public int set(int index, MnsPayloadRtpMapEntry entry) {
			Arguments.checkNotNull(entry, "entry");
			// When the payload type is unchanged, the entry is replaced in place. Otherwise any
			// other entry with the new type is removed first, so the type stays unique.
			if (!this.entries.get(index).getPayloadType().equals(entry.getPayloadType())) {
				int oldIndex = this.indexOf(entry.getPayloadType());
				if (oldIndex != -1) {
					this.entries.remove(oldIndex);
					// The same shift as in add: removing an element before index moves the target
					// down by one.
					if (index > oldIndex) {
						index--;
					}
				}
			}
			// Replaces whatever entry is now at index; the entry there is dropped even if its
			// payload type differs from the new one.
			this.entries.set(index, entry);
			return index;
		}
		//#########################################################
		/**
		 * Returns index of given entry, or -1, if no such entry.
		 *
		 * @param entry an entry
		 * @return index of given entry, or -1, if no such entry.
		 */
		public int indexOf(MnsPayloadRtpMapEntry entry) {
			Arguments.checkNotNull(entry, "entry");
			return this.entries.indexOf(entry);
		}
		//#########################################################
		/**
		 * Returns index of entry with given payloadType, or -1, if no such
		 * entry.
		 *
		 * @param payloadType input data
		 * @return index of entry with given payloadType.
		 */
		public int indexOf(RtpPayloadType payloadType) {
			Arguments.checkNotNull(payloadType, "payloadType");
			for (int i = 0; i < this.entries.size(); i++) {
				MnsPayloadRtpMapEntry entry = this.entries.get(i);
				if (payloadType.equals(entry.getPayloadType())) {
					return i;
				}
			}
			return -1;
		}
		//#########################################################
		/**
		 * Returns last index of given entry, or -1, if no such entry.
		 *
		 * @param entry an entry
		 * @return last index of given entry, or -1, if no such entry.
		 */
		public int lastIndexOf(MnsPayloadRtpMapEntry entry) {
			Arguments.checkNotNull(entry, "entry");
			return this.entries.lastIndexOf(entry);
		}
		//#########################################################
		/**
		 * Returns an iterator of entries.
		 *
		 * @return an iterator of entries.
		 */
		@Override
		public Iterator<MnsPayloadRtpMapEntry> iterator() {
			return this.entries.iterator();
		}
		//#########################################################
		/**
		 * Returns a copy of a subset of the list.
		 *
		 * @param fromIndex low endpoint (inclusive) of the subList.
		 * @param toIndex high endpoint (exclusive) of the subList.
		 * @return a new builder with the given range of this instance
		 */
		public Builder subList(int fromIndex, int toIndex) {
			// The new builder gets its own copy of the range, so changes to it do not affect this
			// builder.
			return new Builder(this.entries.subList(fromIndex, toIndex));
		}
		//#########################################################
		/**
		 * Returns an array of the entries in this instance.
		 *
		 * @return an array of the entries in this instance
		 */
		public MnsPayloadRtpMapEntry[] toArray() {
			return this.entries.toArray(new MnsPayloadRtpMapEntry[this.size()]);
		}
		//#########################################################
		//#########################################################
		//#### BUILD
		//#########################################################
		/**
		 * Returns a new instance with the current content of this builder.
		 *
		 * @return a new instance with the current content of this builder.
		 */
		public MnsPayloadRtpMap build() {
			// Builds an immutable snapshot; later changes to the builder do not affect it.
			return MnsPayloadRtpMap.copyOf(this.entries);
		}
		//#########################################################
		//#########################################################
		//#### STORE
		//#########################################################
		/**
		 * Returns a store.
		 *
		 * @param storeOptions options for store genartion
		 * @return a store
		 */
		public Store store(StoreOptions storeOptions) {
			return this.build().store(storeOptions);
		}
		//#########################################################
		//#########################################################
		//#### HASHCODE/EQUALS
		//#########################################################
		@Override
		public int hashCode() {
			// Builds a snapshot on every call, so the result matches MnsPayloadRtpMap for the same
			// entries in the same order.
			return this.build().hashCode();
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) { return true; }
			if (!(obj instanceof Builder)) { return false; }
			MnsPayloadRtpMap.Builder other = (MnsPayloadRtpMap.Builder) obj;
			// Equal when the built maps are equal, that is, the same entries in the same order.
			return this.build().equals(other.build());
		}
		//#########################################################
		//#########################################################
		//#### TO STRING
		//#########################################################
		/**
		 * <p>
		 * beautiful to string.</p>
		 *
		 * @return a beautiful to string.
		 */
		@Override
		public String toString() {
			return this.build().toString();
		}
		//#########################################################
	}
	//#########################################################
}
