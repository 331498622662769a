/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base.tables;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * An immutable table of values, each under a key taken from the value itself, sorted by key. A
 * subclass XTable extends {@code BaseTreeTable<K, X, XTable.Builder, XTable>}; its Builder extends
 * {@link Builder} and says how the key is taken from a value.
 *
 * @param <K> the key type
 * @param <V> the value type
 * @param <B> the builder type of the subclass
 * @param <S> the subclass itself
 */
public abstract class BaseTreeTable<K, V, B extends BaseTreeTable.Builder<K, V, S, B>, S extends BaseTreeTable<K, V, B, S>>
		implements Iterable<V> {

	protected final ImmutableSortedMap<K, V> table;

	protected BaseTreeTable(final ImmutableSortedMap<K, V> table) {
		this.table = Arguments.checkNotNull(table, "table");
	}

	/**
	 * Wraps the table in the subclass.
	 */
	protected abstract S copyOfImpl(ImmutableSortedMap<K, V> table);

	/**
	 * A builder of the subclass that starts with the entries.
	 */
	protected abstract B copyToBuilderImpl(ImmutableSortedMap<K, V> table);

	public boolean isEmpty() {
		return this.table.isEmpty();
	}

	/**
	 * The value under the key, or empty.
	 */
	public Optional<V> get(final K key) {
		Arguments.checkNotNull(key, "key");
		final V value = this.table.get(key);
		return value != null ? Optional.of(value) : Optional.<V>empty();
	}

	/**
	 * The values in key order.
	 */
	public Collection<V> values() {
		return this.table.values();
	}

	/**
	 * Iterates over the values in key order.
	 */
	@Override
	public Iterator<V> iterator() {
		return this.table.values().iterator();
	}

	/**
	 * A builder that starts with the entries of this table.
	 */
	public B newBuilder() {
		return copyToBuilderImpl(this.table);
	}

	/**
	 * Equal to a table of the same class with equal entries.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return this.table.equals(((BaseTreeTable<?, ?, ?, ?>) obj).table);
	}

	@Override
	public int hashCode() {
		return this.table.hashCode();
	}

	@Override
	public String toString() {
		return this.table.values().toString();
	}

	/**
	 * The mutable counterpart; build() hands its entries to copyToTableImpl.
	 *
	 * @param <K> the key type
	 * @param <V> the value type
	 * @param <S> the table type that is built
	 * @param <B> the subclass itself
	 */
	public abstract static class Builder<K, V, S extends BaseTreeTable<K, V, ?, S>, B extends Builder<K, V, S, B>>
			implements Iterable<V> {

		protected final TreeMap<K, V> table;

		protected Builder() {
			this.table = new TreeMap<K, V>();
		}

		/**
		 * Each value goes under its key; of values with the same key the last one stays.
		 */
		protected Builder(final Collection<V> values) {
			Arguments.checkNotNull(values, "values");
			this.table = new TreeMap<K, V>();
			for (final V value : values) {
				put(value);
			}
		}

		protected Builder(final S source) {
			Arguments.checkNotNull(source, "source");
			this.table = new TreeMap<K, V>(source.table);
		}

		/**
		 * Keeps the comparator of the sorted source.
		 */
		protected Builder(final SortedMap<K, V> table) {
			Arguments.checkNotNull(table, "table");
			this.table = new TreeMap<K, V>(table);
		}

		/**
		 * The key under which the value is kept.
		 */
		protected abstract K extractKey(V value);

		/**
		 * A builder of the subclass that starts with the entries.
		 */
		protected abstract B copyOfImpl(SortedMap<K, V> table);

		/**
		 * Wraps the entries in the table type; build() calls it.
		 */
		protected abstract S copyToTableImpl(TreeMap<K, V> table);

		/**
		 * Puts the value under its key and returns the value it replaces, or empty.
		 */
		public Optional<V> add(final V value) {
			return put(value);
		}

		public boolean containsKey(final K key) {
			Arguments.checkNotNull(key, "key");
			return this.table.containsKey(key);
		}

		/**
		 * The value with the lowest key, or empty.
		 */
		public Optional<V> firstValue() {
			return this.table.isEmpty() ? Optional.<V>empty() : Optional.of(this.table.firstEntry().getValue());
		}

		public boolean isEmpty() {
			return this.table.isEmpty();
		}

		/**
		 * Iterates over the values in key order; remove() takes a value out of the builder.
		 */
		@Override
		public Iterator<V> iterator() {
			return this.table.values().iterator();
		}

		public S build() {
			return copyToTableImpl(new TreeMap<K, V>(this.table));
		}

		@Override
		public String toString() {
			return this.table.values().toString();
		}

		private Optional<V> put(final V value) {
			Arguments.checkNotNull(value, "value");
			final V previous = this.table.put(Arguments.checkNotNull(extractKey(value), "key"), value);
			return previous != null ? Optional.of(previous) : Optional.<V>empty();
		}
	}
}
