/*
 * Immutable sorted lookup from long option names to OPT values. match tries the exact key first
 * and, when abbreviations are allowed, falls back to a prefix scan that reports ambiguity by
 * throwing. MatchResult tells the caller whether the hit came from an abbreviation. The builder
 * accepts plain strings by wrapping them in NotEmptyString, and store writes one sub-store per
 * name.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.NotEmptyString;
import de.galberex.base.Optional;
import de.galberex.base.Storable;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.maps.BaseTreeMap;

import java.util.Map;
import java.util.SortedMap;

public abstract class PbOptLongMap<
		OPT extends Enum<OPT>,
		B extends PbOptLongMap.Builder<OPT, ?, B>,
		M extends PbOptLongMap<OPT, B, M>>
		extends BaseTreeMap<NotEmptyString, OPT, B, M>
		implements Storable {

	/**
	 * Result of a successful match: the option found, and whether it was reached through a prefix
	 * rather than the exact name; opt is never null.
	 */
	public static final class MatchResult<OPT extends Enum<OPT>> {

		private final OPT opt;
		private final boolean abbreviated;

		public MatchResult(
				final OPT opt,
				final boolean abbreviated) {

			Arguments.checkNotNull(opt, "opt");

			this.opt = opt;
			this.abbreviated = abbreviated;
		}

		public OPT getOpt() {
			return opt;
		}

		public boolean isAbbreviated() {
			return abbreviated;
		}
	}

	public static abstract class Builder<
			OPT extends Enum<OPT>,
			M extends PbOptLongMap<OPT, ?, M>,
			B extends PbOptLongMap.Builder<OPT, M, B>>
			extends BaseTreeMap.Builder<NotEmptyString, OPT, M, B>
			implements Storable {

		protected Builder() {

			super();
		}

		protected Builder(
				final M source) {

			super(source);
		}

		protected Builder(
				final SortedMap<NotEmptyString, OPT> map) {

			super(map);
		}

		public final Optional<OPT> put(
				final String key,
				final OPT value) {

			return put(NotEmptyString.newInstance(key), value);
		}

		@Override
		public final Store store(
				final StoreOptions options) {

			return build().store(options);
		}

		@Override
		public final String toString() {
			return build().toString();
		}
	}

	protected PbOptLongMap(
			final ImmutableSortedMap<NotEmptyString, OPT> map) {

		super(map);
	}

	public final Optional<MatchResult<OPT>> match(
			final String optStr,
			final boolean allowAbbreviations)
			throws PbOptAmbiguousException {

		Arguments.checkNotNull(optStr, "optStr");

		// Empty input yields no match and never reaches NotEmptyString.newInstance.
		if (optStr.isEmpty()) {
			return Optional.empty();
		}

		return match(NotEmptyString.newInstance(optStr), allowAbbreviations);
	}

	@Override
	public final Store store(
			final StoreOptions options) {

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		for (final Map.Entry<NotEmptyString, OPT> entry : entrySet()) {

			final Store.Builder entryStore = Store.Builder.newInstance(2);
			entryStore.setValue("optStr", entry.getKey());
			entryStore.setValue("opt", entry.getValue());

			storeBuilder.setStore(StoreAddress.newInstance(entry.getKey().toString()), entryStore.build());
		}

		return storeBuilder.build();
	}

	@Override
	public final String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	public Optional<MatchResult<OPT>> match(
			final NotEmptyString optStr,
			final boolean allowAbbreviations)
			throws PbOptAmbiguousException {

		Arguments.checkNotNull(optStr, "optStr");

		Optional<MatchResult<OPT>> result = Optional.empty();

		// An exact name wins even when it is also a prefix of other names, and it is reported as
		// not abbreviated.
		final OPT opt = map.get(optStr);

		if (opt != null) {

			result = Optional.of(new MatchResult<>(opt, false));
		} else if (allowAbbreviations) {

			// The scan does not stop at the first hit, because it must detect a second key with
			// the same prefix. Example with keys verbose and version: ver matches both and throws
			// PbOptAmbiguousException for --ver, while verb matches only verbose and returns it
			// with abbreviated true.
			for (final Map.Entry<NotEmptyString, OPT> entry : map.entrySet()) {
				if (entry.getKey().startsWith(optStr)) {
					if (result.isPresent()) {
						throw PbOptAmbiguousException.newInstance("--" + optStr);
					}

					result = Optional.of(new MatchResult<>(entry.getValue(), true));
				}
			}
		}

		return result;
	}
}
