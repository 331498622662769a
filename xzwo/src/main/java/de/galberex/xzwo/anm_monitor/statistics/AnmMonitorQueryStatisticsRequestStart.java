/*
 * Represents the initial variant of a statistics query request as an immutable value built through
 * its nested Builder, holding only a non-null statistics filter. Storing merges the filter's own
 * Store into the request's Store. Restoring reads the filter back from that same Store, so the
 * request adds no keys of its own. A shared default instance holds the default filter.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.Store;

public final class AnmMonitorQueryStatisticsRequestStart
		extends
			AnmMonitorQueryStatisticsRequestData {
	
	/**
	 * Built from a fresh builder, so it carries AnmMonitorStatisticsFilter.getDefaultInstance().
	 */
	private static final AnmMonitorQueryStatisticsRequestStart DEFAULT_INSTANCE = new AnmMonitorQueryStatisticsRequestStart(
			AnmMonitorQueryStatisticsRequestStart.Builder.newInstance());
	
	public static AnmMonitorQueryStatisticsRequestStart getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Unlike the continue variant, this declares no PbRestorationException; the result depends
	 * entirely on what AnmMonitorStatisticsFilter.restore reads from the Store.
	 */
	public static AnmMonitorQueryStatisticsRequestStart restore(
			final Store store) {
		return AnmMonitorQueryStatisticsRequestStart.Builder
				.restore(store).build();
	}
	
	private final AnmMonitorStatisticsFilter filter;
	
	/**
	 * Same lazy hash cache as the continue request, where 0 means not yet computed.
	 */
	private int hash;
	
	private AnmMonitorQueryStatisticsRequestStart(
			final AnmMonitorQueryStatisticsRequestStart.Builder builder) {
		super(builder);
		filter = builder.filter;
	}
	
	public AnmMonitorStatisticsFilter getFilter() {
		return filter;
	}
	
	@Override
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeImpl(storeBuilder);
		
		return storeBuilder.build();
	}
	
	@Override
	public AnmMonitorQueryStatisticsRequestStart.Builder newBuilder() {
		return AnmMonitorQueryStatisticsRequestStart.Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			// With result seeded at 1, the hash is 31 + filter.hashCode(); for example, a filter
			// hashing to 5 gives 36.
			result = 1;
			result = hashCodeImpl(prime, result);
			hash = result;
		}
		
		return result;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AnmMonitorQueryStatisticsRequestStart)) {
			return false;
		}
		
		final AnmMonitorQueryStatisticsRequestStart other = (AnmMonitorQueryStatisticsRequestStart) obj;
		// Rejects early only when both cached hashes are non-zero and differ; otherwise the
		// filters are compared.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}
		
		if (!equalsImpl(other)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		return store().toString();
	}
	
	@Override
	protected void storeImpl(final Store.Builder storeBuilder) {
		super.storeImpl(storeBuilder);
		
		// The filter's Store is merged in directly rather than placed under an address of its own,
		// which is why restore can hand the whole Store to AnmMonitorStatisticsFilter.restore.
		storeBuilder.merge(filter.store(), true);
	}
	
	@Override
	protected int hashCodeImpl(final int prime, int result) {
		result = super.hashCodeImpl(prime, result);
		result = (prime * result) + filter.hashCode();
		
		return result;
	}
	
	protected boolean equalsImpl(
			final AnmMonitorQueryStatisticsRequestStart other) {
		if (!super.equalsImpl(other)) {
			return false;
		}
		
		if (!filter.equals(other.filter)) {
			return false;
		}
		
		return true;
	}
	
	public static final class Builder
			extends
				AnmMonitorQueryStatisticsRequestData.Builder {
		
		public static AnmMonitorQueryStatisticsRequestStart.Builder newInstance() {
			return new AnmMonitorQueryStatisticsRequestStart.Builder();
		}
		
		public static AnmMonitorQueryStatisticsRequestStart.Builder copyOf(
				final AnmMonitorQueryStatisticsRequestStart source) {
			return new AnmMonitorQueryStatisticsRequestStart.Builder(
					source);
		}
		
		public static AnmMonitorQueryStatisticsRequestStart.Builder restore(
				final Store store) {
			Arguments.checkNotNull(store, "store");
			
			final AnmMonitorQueryStatisticsRequestStart.Builder builder = newInstance();
			// restoreImpl runs the parent's null checks and then replaces the default filter with
			// the restored one.
			restoreImpl(builder, store);
			
			return builder;
		}
		
		protected static void restoreImpl(
				final AnmMonitorQueryStatisticsRequestStart.Builder builder,
				final Store store) {
			AnmMonitorQueryStatisticsRequestData.Builder.restoreImpl(
					builder, store);
			builder.setFilter(AnmMonitorStatisticsFilter
					.restore(store));
		}
		
		/**
		 * Starts at the default filter, so a builder from newInstance() builds a request with the
		 * same filter as getDefaultInstance().
		 */
		private AnmMonitorStatisticsFilter filter = AnmMonitorStatisticsFilter.getDefaultInstance();
		
		private Builder() {
		}
		
		private Builder(
				final AnmMonitorQueryStatisticsRequestStart source) {
			super(source);
			
			filter = source.filter;
		}
		
		public AnmMonitorStatisticsFilter getFilter() {
			return filter;
		}
		
		public AnmMonitorQueryStatisticsRequestStart.Builder setFilter(
				final AnmMonitorStatisticsFilter filter) {
			Arguments.checkNotNull(filter, "filter");
			
			this.filter = filter;
			return this;
		}
		
		@Override
		public AnmMonitorQueryStatisticsRequestStart build() {
			return new AnmMonitorQueryStatisticsRequestStart(this);
		}
	}
}
