/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base.maps;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * An immutable map sorted by key, the base of the project's typed maps. A subclass XMap extends
 * {@code BaseTreeMap<K, V, XMap.Builder, XMap>}; its Builder extends {@link Builder}. The bounds
 * leave the other type of the pair open, so that abstract subclasses can pass a wildcard on.
 *
 * @param <K> the key type
 * @param <V> the value type
 * @param <B> the builder type of the subclass
 * @param <M> the subclass itself
 */
public abstract class BaseTreeMap<K, V, B extends BaseTreeMap.Builder<K, V, ?, B>, M extends BaseTreeMap<K, V, B, M>> {

	protected final ImmutableSortedMap<K, V> map;

	protected BaseTreeMap(final ImmutableSortedMap<K, V> map) {
		this.map = Arguments.checkNotNull(map, "map");
	}

	/**
	 * Wraps the map in the subclass.
	 */
	protected abstract M copyOfImpl(ImmutableSortedMap<K, V> map);

	/**
	 * A builder of the subclass that starts with the entries.
	 */
	protected abstract B copyToBuilderImpl(ImmutableSortedMap<K, V> map);

	public int size() {
		return this.map.size();
	}

	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	/**
	 * The value under the key, or empty.
	 */
	public Optional<V> get(final K key) {
		Arguments.checkNotNull(key, "key");
		final V value = this.map.get(key);
		return value != null ? Optional.of(value) : Optional.<V>empty();
	}

	/**
	 * The entries in key order.
	 */
	public Set<Map.Entry<K, V>> entrySet() {
		return this.map.entrySet();
	}

	/**
	 * A builder that starts with the entries of this map.
	 */
	public B newBuilder() {
		return copyToBuilderImpl(this.map);
	}

	/**
	 * Equal to a map of the same class with equal entries.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return this.map.equals(((BaseTreeMap<?, ?, ?, ?>) obj).map);
	}

	@Override
	public int hashCode() {
		return this.map.hashCode();
	}

	@Override
	public String toString() {
		return this.map.toString();
	}

	/**
	 * The mutable counterpart; build() hands its entries to copyOfImpl.
	 *
	 * @param <K> the key type
	 * @param <V> the value type
	 * @param <M> the map type that is built
	 * @param <B> the subclass itself
	 */
	public abstract static class Builder<K, V, M extends BaseTreeMap<K, V, ?, M>, B extends Builder<K, V, M, B>> {

		protected final TreeMap<K, V> map;

		protected Builder() {
			this.map = new TreeMap<K, V>();
		}

		/**
		 * Keeps the comparator of the sorted source.
		 */
		protected Builder(final SortedMap<K, V> map) {
			Arguments.checkNotNull(map, "map");
			this.map = new TreeMap<K, V>(map);
		}

		protected Builder(final M source) {
			Arguments.checkNotNull(source, "source");
			this.map = new TreeMap<K, V>(source.map);
		}

		/**
		 * Wraps the entries in the map type; build() calls it.
		 */
		protected abstract M copyOfImpl(TreeMap<K, V> map);

		/**
		 * Puts the value under the key and returns the value it replaces, or empty.
		 */
		public Optional<V> put(final K key, final V value) {
			Arguments.checkNotNull(key, "key");
			Arguments.checkNotNull(value, "value");
			final V previous = this.map.put(key, value);
			return previous != null ? Optional.of(previous) : Optional.<V>empty();
		}

		public M build() {
			return copyOfImpl(new TreeMap<K, V>(this.map));
		}

		@Override
		public String toString() {
			return this.map.toString();
		}
	}
}
