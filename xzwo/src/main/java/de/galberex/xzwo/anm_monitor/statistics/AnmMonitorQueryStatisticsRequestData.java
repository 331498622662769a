/*
 * Abstract base for the two statistics query request variants, start and continue. It gives them a
 * shared Store-based restore entry point and empty base steps for storing, hashing and comparing.
 * Subclasses override storeImpl, hashCodeImpl and equalsImpl and call these versions first, so the
 * base step always runs before the subclass adds its fields.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

public abstract class AnmMonitorQueryStatisticsRequestData {
	
	public static AnmMonitorQueryStatisticsRequestData restore(
			final Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}
	
	protected AnmMonitorQueryStatisticsRequestData(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
	}
	
	public abstract Store store();

	public abstract Builder newBuilder();
	
	@Override
	public abstract int hashCode();
	
	@Override
	public abstract boolean equals(final Object obj);
	
	@Override
	public abstract String toString();
	
	protected void storeImpl(final Store.Builder storeBuilder) {
		Arguments.checkNotNull(storeBuilder, "storeBuilder");
	}
	
	protected int hashCodeImpl(final int prime, final int result) {
		return result;
	}
	
	protected boolean equalsImpl(
			final AnmMonitorQueryStatisticsRequestData other) {
		Arguments.checkNotNull(other, "other");
		
		return true;
	}
	
	public abstract static class Builder {
		
		/**
		 * Chooses the variant by key presence. A Store holding the continue identifier address
		 * restores a continue request; any other Store, including an empty one, restores a start
		 * request.
		 */
		public static Builder restore(
				final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			
			if (store.hasValue(
					AnmMonitorQueryStatisticsRequestContinue.Values.IDENTIFIER
							.getAddress())) {
				return AnmMonitorQueryStatisticsRequestContinue.Builder
						.restore(store);
			}
			
			return AnmMonitorQueryStatisticsRequestStart.Builder
					.restore(store);
		}
		
		protected static void restoreImpl(
				final Builder builder,
				final Store store) {
			Arguments.checkNotNull(builder, "builder");
			Arguments.checkNotNull(store, "store");
		}

		protected Builder() {
		}
		
		protected Builder(
				final AnmMonitorQueryStatisticsRequestData source) {
			Arguments.checkNotNull(source, "source");
		}
		
		public abstract AnmMonitorQueryStatisticsRequestData build();
		
		/**
		 * Like hashCode, equals and toString below, this builds a new instance on every call. It
		 * therefore reflects the builder's current values but costs a full build each time.
		 */
		public final Store store() {
			return build().store();
		}

		@Override
		public final int hashCode() {
			return build().hashCode();
		}
		
		@Override
		public final boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			
			final Builder other = (Builder) obj;
			
			return build().equals(other.build());
		}
		
		@Override
		public final String toString() {
			return build().toString();
		}
	}
}
