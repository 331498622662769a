/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.EnumMap;
import java.util.Map;

/**
 * Helpers for maps keyed by enum constants.
 */
public final class EnumMaps {

	/**
	 * Collects the entries of an immutable enum map. The value type is fixed only at build(), so
	 * that a chain such as {@code immutableMapBuilder(K.class).put(k, v).build()} can be assigned
	 * to an {@code ImmutableMap<K, V>}.
	 */
	public static final class ImmutableMapBuilder<K extends Enum<K>, V> {

		private final EnumMap<K, V> map;

		private ImmutableMapBuilder(final Class<K> keyClass) {
			this.map = new EnumMap<K, V>(keyClass);
		}

		/**
		 * Throws IllegalArgumentException if the key is put twice.
		 */
		public ImmutableMapBuilder<K, V> put(final K key, final V value) {
			Arguments.checkNotNull(key, "key");
			Arguments.checkNotNull(value, "value");
			if (this.map.containsKey(key)) {
				throw new IllegalArgumentException("Key put twice: " + key);
			}
			this.map.put(key, value);
			return this;
		}

		/**
		 * The map in the declaration order of the keys.
		 */
		@SuppressWarnings("unchecked")
		public <W extends V> ImmutableMap<K, W> build() {
			return (ImmutableMap<K, W>) Maps.immutableEnumMap(this.map);
		}
	}

	public static <K extends Enum<K>, V> ImmutableMapBuilder<K, V> immutableMapBuilder(final Class<K> keyClass) {
		Arguments.checkNotNull(keyClass, "keyClass");
		return new ImmutableMapBuilder<K, V>(keyClass);
	}

	/**
	 * A mutable copy; unlike the EnumMap constructor it also takes an empty map.
	 */
	public static <K extends Enum<K>, V> EnumMap<K, V> copyOf(final Map<K, V> map, final Class<K> keyClass) {
		Arguments.checkNotNull(map, "map");
		Arguments.checkNotNull(keyClass, "keyClass");
		final EnumMap<K, V> copy = new EnumMap<K, V>(keyClass);
		copy.putAll(map);
		return copy;
	}

	private EnumMaps() {}
}
