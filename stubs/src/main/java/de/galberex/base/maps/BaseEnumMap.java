/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base.maps;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * An immutable map keyed by enum constants, in declaration order. A subclass XMap extends
 * {@code BaseEnumMap<K, V, XMap.Builder, XMap>}; its Builder extends {@link Builder}. The bounds
 * leave the other type of the pair open, so that abstract subclasses can pass a wildcard on.
 *
 * @param <K> the enum key type
 * @param <V> the value type
 * @param <B> the builder type of the subclass
 * @param <M> the subclass itself
 */
public abstract class BaseEnumMap<K extends Enum<K>, V, B extends BaseEnumMap.Builder<K, V, ?, B>, M extends BaseEnumMap<K, V, B, M>> {

	protected final ImmutableMap<K, V> map;

	protected BaseEnumMap(final ImmutableMap<K, V> map) {
		this.map = Arguments.checkNotNull(map, "map");
	}

	/**
	 * Wraps the map in the subclass.
	 */
	protected abstract M copyOfImpl(ImmutableMap<K, V> map);

	/**
	 * A builder of the subclass that starts with the entries.
	 */
	protected abstract B copyToBuilderImpl(ImmutableMap<K, V> map);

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
	 * The entries in the declaration order of the keys.
	 */
	public Set<Map.Entry<K, V>> entrySet() {
		return this.map.entrySet();
	}

	public Collection<V> values() {
		return this.map.values();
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
		return this.map.equals(((BaseEnumMap<?, ?, ?, ?>) obj).map);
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
	 * @param <K> the enum key type
	 * @param <V> the value type
	 * @param <M> the map type that is built
	 * @param <B> the subclass itself
	 */
	public abstract static class Builder<K extends Enum<K>, V, M extends BaseEnumMap<K, V, ?, M>, B extends Builder<K, V, M, B>> {

		protected final EnumMap<K, V> map;

		protected Builder(final Class<K> keyClass) {
			Arguments.checkNotNull(keyClass, "keyClass");
			this.map = new EnumMap<K, V>(keyClass);
		}

		protected Builder(final Map<K, V> map, final Class<K> keyClass) {
			this(keyClass);
			Arguments.checkNotNull(map, "map");
			for (final Map.Entry<K, V> entry : map.entrySet()) {
				this.map.put(Arguments.checkNotNull(entry.getKey(), "key"), Arguments.checkNotNull(entry.getValue(), "value"));
			}
		}

		protected Builder(final M source, final Class<K> keyClass) {
			this(keyClass);
			Arguments.checkNotNull(source, "source");
			this.map.putAll(source.map);
		}

		/**
		 * Wraps the entries in the map type; build() calls it.
		 */
		protected abstract M copyOfImpl(EnumMap<K, V> map);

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
			return copyOfImpl(new EnumMap<K, V>(this.map));
		}

		@Override
		public String toString() {
			return this.map.toString();
		}
	}
}
