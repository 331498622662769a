/*
 * Immutable enum-keyed map from each option to its flag set, with a builder that subclasses
 * complete with concrete types. The builder's put overloads turn varargs flags, or no flags, into
 * a PbFlagSet. Both the builder and the map serialise through store, writing one nested entry per
 * option.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Optional;
import de.galberex.base.Storable;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.maps.BaseEnumMap;

import java.util.Map;

public abstract class PbOptFlagsMap<
		OPT extends Enum<OPT>,
		B extends PbOptFlagsMap.Builder<OPT, ?, B>,
		M extends PbOptFlagsMap<OPT, B, M>>
		extends BaseEnumMap<OPT, PbFlagSet<PbOptFlag>, B, M>
		implements Storable {

	public static abstract class Builder<
			OPT extends Enum<OPT>,
			M extends PbOptFlagsMap<OPT, ?, M>,
			B extends PbOptFlagsMap.Builder<OPT, M, B>>
			extends BaseEnumMap.Builder<OPT, PbFlagSet<PbOptFlag>, M, B>
			implements Storable {

		protected Builder(
				final Class<OPT> clazz) {

			super(clazz);
		}

		protected Builder(
				final M source,
				final Class<OPT> clazz) {

			super(source, clazz);
		}

		protected Builder(
				final Map<OPT, PbFlagSet<PbOptFlag>> map,
				final Class<OPT> clazz) {

			super(map, clazz);
		}

		/**
		 * Because the first flag is a separate parameter, this overload needs at least one flag;
		 * PbFlagSet.of merges it with the rest, and the base put's result is passed back
		 * unchanged.
		 */
		public final Optional<PbFlagSet<PbOptFlag>> put(
				final OPT opt,
				final PbOptFlag flag0,
				final PbOptFlag... flags) {

			return put(opt, PbFlagSet.of(flag0, flags));
		}

		/**
		 * Registers the option with an empty flag set, so it is present in the map but carries no
		 * flags.
		 */
		public final Optional<PbFlagSet<PbOptFlag>> put(
				final OPT opt) {

			return put(opt, PbFlagSet.getEmptyInstance());
		}

		@Override
		public final Store store(
				final StoreOptions options) {

			// Builds a fresh map on every call, so storing or printing a builder reflects its
			// contents at that moment.
			return build().store(options);
		}

		@Override
		public final String toString() {
			return build().toString();
		}
	}

	protected PbOptFlagsMap(
			final ImmutableMap<OPT, PbFlagSet<PbOptFlag>> map) {

		super(map);
	}

	@Override
	public final Store store(
			final StoreOptions options) {

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		for (final Map.Entry<OPT, PbFlagSet<PbOptFlag>> entry : entrySet()) {

			// Each entry becomes its own sub-store holding the option and its flags, addressed by
			// the option's toString.
			final Store.Builder entryStore = Store.Builder.newInstance(2);
			entryStore.setValue("opt", entry.getKey());
			entryStore.setValue("flags", entry.getValue());

			storeBuilder.setStore(StoreAddress.newInstance(entry.getKey().toString()), entryStore.build());
		}

		return storeBuilder.build();
	}

	@Override
	public final String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
}
