/*
 * Represents the final variant of a statistics query response as an immutable value built through
 * its nested Builder, carrying a non-null statistics result. Storing merges the statistics' own
 * Store into the response's Store. Restoring passes the whole Store to
 * AnmMonitorStatistics.restore, so the response adds no keys of its own. The parent's restore
 * selects this variant whenever the pending identifier key is absent.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.Store;

public final class AnmMonitorQueryStatisticsResponseCompleted
		extends
			AnmMonitorQueryStatisticsResponseData {
	/**
	 * Built from a fresh builder, so it holds AnmMonitorStatistics.getDefaultInstance().
	 */
	private static final AnmMonitorQueryStatisticsResponseCompleted DEFAULT_INSTANCE = new AnmMonitorQueryStatisticsResponseCompleted(
			AnmMonitorQueryStatisticsResponseCompleted.Builder.newInstance());
	
	public static AnmMonitorQueryStatisticsResponseCompleted getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Declares no checked exception; what a Store lacking statistics values produces depends on
	 * AnmMonitorStatistics.restore.
	 */
	public static AnmMonitorQueryStatisticsResponseCompleted restore(
			final Store store) {
		return AnmMonitorQueryStatisticsResponseCompleted.Builder.restore(
				store).build();
	}
	
	private final AnmMonitorStatistics statistics;
	
	private int hash;
	
	private AnmMonitorQueryStatisticsResponseCompleted(
			final AnmMonitorQueryStatisticsResponseCompleted.Builder builder) {
		super(builder);
		statistics = builder.statistics;
	}
	
	public AnmMonitorStatistics getStatistics() {
		return statistics;
	}
	
	@Override
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeImpl(storeBuilder);
		
		return storeBuilder.build();
	}
	
	@Override
	public AnmMonitorQueryStatisticsResponseCompleted.Builder newBuilder() {
		return AnmMonitorQueryStatisticsResponseCompleted.Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		// A cached value of 0 means not yet computed. Seeded at 1, the result is 31 +
		// statistics.hashCode(), for example 31 + 7 = 38 for statistics hashing to 7.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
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
		if (!(obj instanceof AnmMonitorQueryStatisticsResponseCompleted)) {
			return false;
		}
		
		final AnmMonitorQueryStatisticsResponseCompleted other = (AnmMonitorQueryStatisticsResponseCompleted) obj;
		// Rejects early only when both sides have cached non-zero hashes that differ; otherwise it
		// falls through to comparing the statistics.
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
		// The statistics are serialized first and then merged in rather than stored under an
		// address. This is what lets restoreImpl read them from the same Store without looking up
		// a key.
		final Store statisticsStore = statistics.store();
		
		storeBuilder.merge(statisticsStore, true);
	}
	
	@Override
	protected int hashCodeImpl(final int prime, int result) {
		result = super.hashCodeImpl(prime, result);
		result = (prime * result) + statistics.hashCode();
		
		return result;
	}
	
	protected boolean equalsImpl(
			final AnmMonitorQueryStatisticsResponseCompleted other) {
		if (!super.equalsImpl(other)) {
			return false;
		}
		
		if (!statistics.equals(other.statistics)) {
			return false;
		}
		
		return true;
	}
	
	public static final class Builder
			extends
				AnmMonitorQueryStatisticsResponseData.Builder {
		
		public static AnmMonitorQueryStatisticsResponseCompleted.Builder newInstance() {
			return new AnmMonitorQueryStatisticsResponseCompleted.Builder();
		}
		
		public static AnmMonitorQueryStatisticsResponseCompleted.Builder copyOf(
				final AnmMonitorQueryStatisticsResponseCompleted source) {
			return new AnmMonitorQueryStatisticsResponseCompleted.Builder(
					source);
		}
		
		public static AnmMonitorQueryStatisticsResponseCompleted.Builder restore(
				final Store store) {
			Arguments.checkNotNull(store, "store");
			
			final AnmMonitorQueryStatisticsResponseCompleted.Builder builder = newInstance();
			// restoreImpl applies the parent's null checks and then replaces the default
			// statistics with the restored ones.
			restoreImpl(builder, store);
			
			return builder;
		}
		
		protected static void restoreImpl(
				final AnmMonitorQueryStatisticsResponseCompleted.Builder builder,
				final Store store) {
			AnmMonitorQueryStatisticsResponseData.Builder.restoreImpl(
					builder, store);
			builder.setStatistics(AnmMonitorStatistics
					.restore(store));
		}
		
		/**
		 * Defaults to the shared default statistics, so newInstance().build() carries the same
		 * statistics object as getDefaultInstance().
		 */
		private AnmMonitorStatistics statistics = AnmMonitorStatistics.getDefaultInstance();
		
		private Builder() {
		}
		
		/**
		 * Takes the statistics reference from source, so the resulting builder builds a response
		 * whose statistics equal the source's.
		 */
		private Builder(
				final AnmMonitorQueryStatisticsResponseCompleted source) {
			Arguments.checkNotNull(source, "source");
			
			statistics = source.statistics;
		}
		
		public AnmMonitorStatistics getStatistics() {
			return statistics;
		}
		
		public AnmMonitorQueryStatisticsResponseCompleted.Builder setStatistics(
				final AnmMonitorStatistics statistics) {
			Arguments.checkNotNull(statistics, "statistics");
			
			this.statistics = statistics;
			return this;
		}
		
		@Override
		public AnmMonitorQueryStatisticsResponseCompleted build() {
			return new AnmMonitorQueryStatisticsResponseCompleted(this);
		}
	}
}
