package de.galberex.xzwo.telfw;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.Store;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Immutable set of aspects. Names that match a TelfwAspect go into knownAspects, which holds only
 * aspects that are set. Any other name goes into unknownAspects, which keeps an explicit true or
 * false per name. Instances are built through Builder, and equal contents compare equal.
 */
public final class TelfwAspectSet {

	/**
	 * Shared empty instance. Builder.build() returns it whenever both collections are empty, so
	 * empty sets need no new allocation.
	 */
	private static final TelfwAspectSet DEFAULT_INSTANCE //
			= new TelfwAspectSet( ImmutableSet.<TelfwAspect> of(), ImmutableSortedMap.<TelfwUnknownAspect, Boolean> of() );

	/**
	 * Returns a {@link TelfwAspectSet} instance, that does not contain any set aspect.
	 *
	 * @return a default {@link TelfwAspectSet} instance, that does not contain any set aspect
	 */
	public static TelfwAspectSet getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelfwAspectSet restore( final Store store ) {
		return TelfwAspectSet.Builder.restore( store ).build();
	}

	/**
	 * Return, whether specific {@link TelfwAspect} is set in {@code knownAspects}.
	 *
	 * @param knownAspects
	 *            set of knownAspects
	 * @param aspect
	 *            specific aspect to check
	 *
	 * @return <code>true</code>, if specific {@link TelfwAspect} is set in {@code knownAspects}, else <code>false</code>
	 */
	public static boolean getKnownAspect(
			final Set<TelfwAspect> knownAspects //
			, final TelfwAspect aspect //
	) {
		Arguments.checkNotNull( knownAspects, "knownAspects" );
		Arguments.checkNotNull( aspect, "aspect" );
		return knownAspects.contains( aspect );
	}

	/**
	 * Checks the unknown map first, then falls back to matching the name against TelfwAspect. A
	 * name that was never recorded either way reads as false.
	 */
	private static boolean getUnknownAspect(
			final Set<TelfwAspect> knownAspects //
			, final Map<TelfwUnknownAspect, Boolean> unknownAspects //
			, final TelfwUnknownAspect aspect //
	) {
		Arguments.checkNotNull( knownAspects, "knownAspects" );
		Arguments.checkNotNull( unknownAspects, "unknownAspects" );
		Arguments.checkNotNull( aspect, "aspect" );

		final Boolean value = unknownAspects.get( aspect );
		if ( value != null ) {
			return value.booleanValue();
		}
		final Optional<TelfwAspect> aspectEnum = IdEnums.fromString( aspect.toString(), TelfwAspect.values() );
		if ( aspectEnum.isPresent() ) {
			return knownAspects.contains( aspectEnum.get() );
		}
		return false;
	}

	/**
	 * Caches hashCode lazily. Zero means "not computed yet", so a set whose real hash is 0
	 * recomputes it on every call. This is harmless, because the fields are immutable.
	 */
	private int hash;

	private final ImmutableSet<TelfwAspect> knownAspects;

	private final ImmutableSortedMap<TelfwUnknownAspect, Boolean> unknownAspects;

	private TelfwAspectSet( //
			final ImmutableSet<TelfwAspect> knownAspects //
			, final ImmutableSortedMap<TelfwUnknownAspect, Boolean> unknownAspects ) {
		Arguments.checkNotNull( knownAspects, "knownAspects" );
		Arguments.checkNotNull( unknownAspects, "unknownAspects" );
		this.knownAspects = knownAspects;
		this.unknownAspects = unknownAspects;
	}

	@SuppressWarnings("javadoc")
	public ImmutableSet<TelfwAspect> getKnownAspects() {
		return knownAspects;
	}

	@SuppressWarnings("javadoc")
	public ImmutableSortedMap<TelfwUnknownAspect, Boolean> getUnknownAspects() {
		return unknownAspects;
	}

	/**
	 * Return, whether specific {@link TelfwAspect} is set in {@code this}.
	 *
	 * @param aspect
	 *            to check, whether it is set
	 *
	 * @return Return, whether specific {@link TelfwAspect} is set in {@code this}.
	 */
	public boolean getKnownAspect( final TelfwAspect aspect ) {
		return getKnownAspect( knownAspects, aspect );
	}

	/**
	 * Return, whether specific known or unknown {@link TelfwAspect} is set in {@code this}.
	 *
	 * @param aspect
	 *            to check, whether it is set
	 *
	 * @return Return, whether specific known or unknown {@link TelfwAspect} is set in {@code this}.
	 */
	public boolean getUnknownAspect( final TelfwUnknownAspect aspect ) {
		return getUnknownAspect( knownAspects, unknownAspects, aspect );
	}

	/**
	 * Return, whether specific known or unknown {@link TelfwAspect} is set in {@code this}.
	 *
	 * @param aspect
	 *            to check, whether it is set
	 *
	 * @return Return, whether specific known or unknown {@link TelfwAspect} is set in {@code this}.
	 */
	public boolean getUnknownAspect( final String aspect ) {
		return getUnknownAspect( TelfwUnknownAspect.newInstance( aspect ) );
	}

	@SuppressWarnings("javadoc")
	public Store store() {
		// Checks that the sum of the two sizes fits in an int before it is used as the builder's
		// capacity.
		Integers.assertAddOk( knownAspects.size(), "knownAspects.size()", unknownAspects.size(), "unknownAspects.size()" );
		final Store.Builder storeBuilder = Store.Builder.newInstance( knownAspects.size() + unknownAspects.size() );

		// Writes every known aspect, including those not set (stored as false). A store therefore
		// always lists all 50 names, and restoring it sets exactly the same known aspects.
		for ( final TelfwAspect aspect : TelfwAspect.values() ) {
			storeBuilder.setValueBool( aspect.toString(), knownAspects.contains( aspect ) );
		}

		final Iterator<Map.Entry<TelfwUnknownAspect, Boolean>> iterator = unknownAspects.entrySet().iterator();
		while ( iterator.hasNext() ) {
			final Map.Entry<TelfwUnknownAspect, Boolean> entry = iterator.next();
			// Unknown entries are written in the map's sorted key order, so the output is
			// deterministic.
			storeBuilder.setValueBool( entry.getKey().asStoreAddress(), entry.getValue().booleanValue() );
		}

		return storeBuilder.build();
	}

	@SuppressWarnings("javadoc")
	public TelfwAspectSet.Builder newBuilder() {
		return TelfwAspectSet.Builder.copyOf( this );
	}

	@Override
	public int hashCode() {
		int result = hash;
		if ( result == 0 ) {
			final int prime = 31;
			result = 1;
			result = prime * result + knownAspects.hashCode();
			result = prime * result + unknownAspects.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals( final Object obj ) {
		if ( this == obj ) {
			return true;
		}
		if ( !( obj instanceof TelfwAspectSet ) ) {
			return false;
		}
		final TelfwAspectSet other = (TelfwAspectSet) obj;
		// Two cached hashes that are both non-zero and differ prove the sets are unequal, which
		// skips the collection comparison.
		if ( hash != 0 && other.hash != 0 && hash != other.hash ) {
			return false;
		}
		if ( !knownAspects.equals( other.knownAspects ) ) {
			return false;
		}
		if ( !unknownAspects.equals( other.unknownAspects ) ) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text form is the full store contents, so it always lists every known aspect name.
		return store().toString();
	}

	@SuppressWarnings("javadoc")
	public static final class Builder {

		public static TelfwAspectSet.Builder newInstance() {
			return new Builder();
		}

		public static TelfwAspectSet.Builder copyOf( final TelfwAspectSet source ) {
			return new Builder( source );
		}

		/**
		 * Entries without a boolean value are skipped. A name matching a TelfwAspect becomes a
		 * known aspect. Any other name is kept as an unknown aspect with its stored value.
		 */
		public static TelfwAspectSet.Builder restore( final Store store ) {
			Arguments.checkNotNull( store, "store" );
			final TelfwAspectSet.Builder builder = newInstance();

			for ( final Store.Entry entry : store.entries() ) {
				final Optional<Boolean> value = entry.getValueAsBool();
				if ( !value.isPresent() ) {
					continue;
				}
				final Optional<TelfwAspect> aspect = TelfwAspect.fromString( entry.getAddress().toString() );
				if ( aspect.isPresent() ) {
					builder.setKnownAspect( aspect.get(), value.get().booleanValue() );
					continue;
				}
				builder.setUnknownAspect( TelfwUnknownAspect.newInstance( entry.getAddress() ), value.get().booleanValue() );
			}

			return builder;
		}

		/**
		 * Mutable working state. build() copies it, so later builder changes never reach sets that
		 * were already built.
		 */
		private final EnumSet<TelfwAspect> knownAspects;

		private final TreeMap<TelfwUnknownAspect, Boolean> unknownAspects;

		private Builder() {
			this.knownAspects = EnumSet.noneOf( TelfwAspect.class );
			this.unknownAspects = new TreeMap<TelfwUnknownAspect, Boolean>();
		}

		private Builder( final TelfwAspectSet source ) {
			Arguments.checkNotNull( source, "source" );
			this.knownAspects = EnumSets.copyOf( source.knownAspects, TelfwAspect.class );
			this.unknownAspects = new TreeMap<TelfwUnknownAspect, Boolean>( source.unknownAspects );
		}

		/**
		 * Return, whether specific {@link TelfwAspect} is set in {@code this}.
		 *
		 * @param aspect
		 *            to check, whether it is set
		 *
		 * @return Return, whether specific {@link TelfwAspect} is set in {@code this}.
		 */
		public boolean getKnownAspect( final TelfwAspect aspect ) {
			return TelfwAspectSet.getKnownAspect( knownAspects, aspect );
		}

		@SuppressWarnings("javadoc")
		public TelfwAspectSet.Builder setKnownAspect( final TelfwAspect aspect, final boolean value ) {
			Arguments.checkNotNull( aspect, "aspect" );
			if ( value ) {
				knownAspects.add( aspect );
			} else {
				knownAspects.remove( aspect );
			}
			return this;
		}

		@SuppressWarnings("javadoc")
		public TelfwAspectSet.Builder setAllKnownAspects( final boolean value ) {
			if ( value ) {
				for ( final TelfwAspect aspect : TelfwAspect.values() ) {
					knownAspects.add( aspect );
				}
			} else {
				knownAspects.clear();
			}
			return this;
		}

		/**
		 * Return, whether specific known or unknown {@link TelfwAspect} is set in {@code this}.
		 *
		 * @param aspect
		 *            to check, whether it is set
		 *
		 * @return Return, whether specific known or unknown {@link TelfwAspect} is set in {@code this}.
		 */
		public boolean getUnknownAspect( final TelfwUnknownAspect aspect ) {
			return TelfwAspectSet.getUnknownAspect( knownAspects, unknownAspects, aspect );
		}

		/**
		 * Return, whether specific known or unknown {@link TelfwAspect} is set in {@code this}.
		 *
		 * @param aspect
		 *            to check, whether it is set
		 *
		 * @return Return, whether specific known or unknown {@link TelfwAspect} is set in {@code this}.
		 */
		public boolean getUnknownAspect( final String aspect ) {
			return getUnknownAspect( TelfwUnknownAspect.newInstance( aspect ) );
		}

		@SuppressWarnings("javadoc")
		public TelfwAspectSet.Builder setUnknownAspect( //
				final TelfwUnknownAspect aspect //
				, final boolean value //
		) {
			Arguments.checkNotNull( aspect, "aspect" );
			// A name that matches a TelfwAspect is routed to the known set, so the same aspect can
			// never appear in both collections. In this path, false removes the aspect instead of
			// storing false.
			final Optional<TelfwAspect> aspectEnum = IdEnums.fromString( aspect.toString(), TelfwAspect.values() );
			if ( aspectEnum.isPresent() ) {
				setKnownAspect( aspectEnum.get(), value );
			} else {
				// Unknown names store false explicitly instead of removing the entry.
				// removeUnknownAspect is the only way to drop an entry.
				if ( value ) {
					unknownAspects.put( aspect, true );
				} else {
					unknownAspects.put( aspect, false );
				}
			}
			return this;
		}

		@SuppressWarnings("javadoc")
		public TelfwAspectSet.Builder setUnknownAspect( final String aspect, final boolean value ) {
			return setUnknownAspect( TelfwUnknownAspect.newInstance( aspect ), value );
		}

		@SuppressWarnings("javadoc")
		public TelfwAspectSet.Builder removeUnknownAspect( final TelfwUnknownAspect aspect ) {
			Arguments.checkNotNull( aspect, "aspect" );
			unknownAspects.remove( aspect );
			return this;
		}

		@SuppressWarnings("javadoc")
		public TelfwAspectSet.Builder removeUnknownAspect( final String aspect ) {
			return removeUnknownAspect( TelfwUnknownAspect.newInstance( aspect ) );
		}

		@SuppressWarnings("javadoc")
		public TelfwAspectSet build() {
			// An empty builder always yields the shared default instance.
			if ( knownAspects.isEmpty() && unknownAspects.isEmpty() ) {
				return TelfwAspectSet.getDefaultInstance();
			}

			return new TelfwAspectSet( Sets.immutableEnumSet( knownAspects ), ImmutableSortedMap.copyOfSorted( unknownAspects ) );
		}

		@SuppressWarnings("javadoc")
		public Store store() {
			return this.build().store();
		}

		/**
		 * Builds a fresh set on every call, so hashing or comparing a builder costs a full copy.
		 * Builders are equal when their current contents are equal. Because the hash changes
		 * whenever the builder is mutated, a builder should not be used as a key while it is still
		 * being modified.
		 */
		@Override
		public int hashCode() {
			return this.build().hashCode();
		}

		@Override
		public boolean equals( final Object obj ) {
			if ( this == obj ) {
				return true;
			}
			if ( !( obj instanceof TelfwAspectSet.Builder ) ) {
				return false;
			}
			final TelfwAspectSet.Builder other = (TelfwAspectSet.Builder) obj;
			return build().equals( other.build() );
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
