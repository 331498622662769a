package de.galberex.xzwo.ipc.function;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Immutable, sorted and duplicate-free set of IPC functions in natural (case sensitive) order,
 * with a mutable Builder for changes.
 */
public final class IpcFunctionTable implements Iterable<IpcFunction> {

	/**
	 * The empty instance.
	 */
	private static final IpcFunctionTable EMPTY_INSTANCE
	= new IpcFunctionTable(ImmutableSortedSet.of());

	/**
	 * Returns an empty instance.
	 * 
	 * @return empty instance
	 */
	public static IpcFunctionTable getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Returns an IPC function table with the results.
	 * 
	 * @param functions Elements must not be {@code null}. No element is allowed. 
	 * The order and duplicates are insignificant.
	 * @return IPC function table
	 */
	public static IpcFunctionTable newInstance(IpcFunction... functions) {
		// Zero arguments return the shared empty table; a null element makes the sorted copy fail.
		if (functions.length == 0) return getEmptyInstance();
		return new IpcFunctionTable(ImmutableSortedSet.copyOf(functions));
	}

	/**
	 * Returns an IPC function table with values from a collection.
	 * 
	 * @param results Elements must not be {@code null}. No element is allowed. 
	 * The order and duplicates are insignificant.
	 * @return IPC function table
	 * @throws NullPointerException is thrown if the parameter is {@code null} or the 
	 * collection has a {@code null} element.
	 */
	public static IpcFunctionTable copyOf(Collection<IpcFunction> results) {
		Arguments.checkNotNull(results, "results");
		// Empty input returns the shared empty table, so every empty table built via copyOf is the
		// same object.
		if (results.isEmpty()) return getEmptyInstance();
		return new IpcFunctionTable(ImmutableSortedSet.copyOf(results));
	}

	/**
	 * Returns an IPC function table restored from a store.
	 * 
	 * @param store This source will be converted by {@link Store#values()}.
	 * Values who could not validate by {@link IpcFunction#isOk(String)} will be 
	 * ignored.
	 * @return IPC function table
	 * @throws NullPointerException is thrown if the parameter is {@code null}.
	 */
	public static IpcFunctionTable restore(Store store) {
		// Entries in the store that fail IpcFunction.isOk are skipped, so restore never fails on
		// bad values, only on a null store.
		return Builder.restore(store).build();
	}

	/**
	 * The results in natural order.
	 */
	private final ImmutableSortedSet<IpcFunction> results;

	/**
	 * Constructor.
	 * 
	 * @param results The results in natural order.
	 * @throws NullPointerException is thrown if the parameter is {@code null}.
	 */
	private IpcFunctionTable(ImmutableSortedSet<IpcFunction> results) {
		Arguments.checkNotNull(results, "results");
		this.results = results;
	}

	public boolean isEmpty() {
		return results.isEmpty();
	}

	public int size() {
		return results.size();
	}

	public boolean contains(IpcFunction result) {
		return results.contains(result);
	}

	public boolean containsAll(IpcFunctionTable table) {
		Arguments.checkNotNull(table, "table");
		return results.containsAll(table.results);
	}

	public IpcFunction first() {
		// Throws NoSuchElementException on an empty table; check isEmpty first.
		return results.first();
	}

	public IpcFunction last() {
		return results.last();
	}

	@Override
	public Iterator<IpcFunction> iterator() {
		return results.iterator();
	}

	/**
	 * Returns an IPC function table of a sub-set.
	 * 
	 * @param fromElement start element inclusive.
	 * @param toElement end element exclusive.
	 * @return IPC function table
	 */
	public IpcFunctionTable subSet(IpcFunction fromElement, IpcFunction toElement) {
		// Bounds follow SortedSet.subSet: from inclusive, to exclusive; an empty range gives the
		// shared empty table.
		return copyOf(results.subSet(fromElement, toElement));
	}

	/**
	 * Returns an array with the IPC function table values. Values
	 * in the array are unique and with a natural order.
	 * 
	 * @return IPC function array.
	 */
	public IpcFunction[] toArray() {
		return results.toArray(new IpcFunction[size()]);
	}

	/**
	 * Returns a new store with the IPC function table values at index-ID 
	 * key's. Values are unique and with a natural order. 
	 * 
	 * @return store.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		// map IPC function list to ID's -> index-ID-key
		int index = 0;
		for (IpcFunction result : results) {
			// Index runs 0 to size-1 in sorted order, and size is passed along; with three
			// functions the keys are built from (0,3), (1,3) and (2,3).
			storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), result);
		}

		return storeBuilder.build();
	}

	/**
	 * Returns a new instance builder with the same values as the current IPC 
	 * function table.
	 * 
	 * @return new instance builder
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		return results.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		if (!(obj instanceof IpcFunctionTable)) return false;

		IpcFunctionTable other = (IpcFunctionTable) obj;

		if (!results.equals(other.results)) return false;

		return true;
	}

	@Override
	public String toString() {
		// The text form is the store form, so it shows the index keys as well as the names.
		return store().toString();
	}

	/**
	 * IPC function table builder.
	 */
	public static final class Builder {

		/**
		 * Returns a new instance without elements.
		 * 
		 * @return builder
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Returns a new instance.
		 * 
		 * @param results IPC function values. Elements must not be {@code null}.
		 * The order and duplicates are insignificant.
		 * @return builder
		 * @throws NullPointerException is thrown if the parameter is {@code null} or the 
		 * collection has a {@code null} element.
		 */
		public static Builder copyOf(Collection<? extends IpcFunction> results) {
			return new Builder(results);
		}

		/**
		 * Returns a new instance.
		 * 
		 * @param source Source instance of the new builder.
		 * @return builder
		 * @throws NullPointerException is thrown if the parameter is {@code null}.
		 */
		public static Builder copyOf(IpcFunctionTable source) {
			return new Builder(source);
		}

		/**
		 * Returns a new instance restored from a store.
		 * 
		 * @param store This source will be converted by {@link Store#values()}.
		 * Values who could not validate by {@link IpcFunction#isOk(String)} will be 
		 * ignored.
		 * @return builder
		 * @throws NullPointerException is thrown if the parameter is {@code null}.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			Builder builder = Builder.newInstance();

			for (String value : store.values()) {
				// Invalid values are dropped rather than rejected, matching the table's restore
				// contract.
				if (IpcFunction.isOk(value)) {
					builder.add(IpcFunction.newInstance(value));
				}
			}

			return builder;
		}

		/**
		 * Internal key set.
		 */
		private final SortedSet<IpcFunction> results;

		/**
		 * Constructor.
		 */
		private Builder() {
			// TreeSet keeps the same natural order and duplicate rule as the built table.
			results = new TreeSet<>();
		}

		/**
		 * Constructor.
		 * 
		 * @param results IPC function values. Elements must not be {@code null}.
		 * The order and duplicates are insignificant.
		 * @throws NullPointerException is thrown if the parameter is {@code null} or the 
		 * collection has a {@code null} element.
		 */
		private Builder(Collection<? extends IpcFunction> results) {
			Arguments.checkNotNull(results, "results");
			// Copied into a new TreeSet so later builder changes never reach the caller's
			// collection.
			this.results = new TreeSet<>(results);
		}

		/**
		 * Constructor.
		 * 
		 * @param source Source instance of the new builder.
		 * @throws NullPointerException is thrown if the parameter is {@code null}.
		 */
		private Builder(IpcFunctionTable source) {
			Arguments.checkNotNull(source, "source");
			results = new TreeSet<>(source.results);
		}

		public int size() {
			return results.size();
		}

		public boolean isEmpty() {
			return results.isEmpty();
		}

		public boolean contains(IpcFunction result) {
			Arguments.checkNotNull(result, "result");
			return results.contains(result);
		}

		public boolean containsAll(IpcFunctionTable table) {
			Arguments.checkNotNull(table, "table");
			return results.containsAll(table.results);
		}

		public boolean add(IpcFunction result) {
			Arguments.checkNotNull(result, "result");
			return results.add(result);
		}

		public boolean addAll(IpcFunctionTable table) {
			Arguments.checkNotNull(table, "table");
			return results.addAll(table.results);
		}

		public boolean remove(IpcFunction result) {
			Arguments.checkNotNull(result, "result");
			return results.remove(result);
		}

		public boolean removeAll(IpcFunctionTable table) {
			Arguments.checkNotNull(table, "table");
			return results.removeAll(table.results);
		}

		public boolean retainAll(IpcFunctionTable table) {
			Arguments.checkNotNull(table, "table");
			return results.retainAll(table.results);
		}

		public void clear() {
			results.clear();
		}

		public IpcFunction first() {
			// Throws NoSuchElementException when the builder is empty.
			return results.first();
		}

		public IpcFunction last() {
			return results.last();
		}

		public Iterator<IpcFunction> iterator() {
			return results.iterator();
		}

		public IpcFunction[] toArray() {
			return results.toArray(new IpcFunction[size()]);
		}

		public IpcFunctionTable build() {
			// Each build copies the current contents, so the builder can keep changing without
			// affecting earlier tables.
			return IpcFunctionTable.copyOf(results);
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
