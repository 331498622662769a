/*
 * Abstract base for the two statistics query response variants, pending and completed. It provides
 * a shared Store-based restore entry point and empty base steps for storing, hashing and
 * comparing. Subclasses call storeImpl, hashCodeImpl and equalsImpl here first and then add their
 * own fields. The nested Builder mirrors this with a restore dispatcher and build-backed equality.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

public abstract class AnmMonitorQueryStatisticsResponseData {
	
	public static AnmMonitorQueryStatisticsResponseData restore(
			final Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}
	
	protected AnmMonitorQueryStatisticsResponseData(final Builder builder) {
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
			final AnmMonitorQueryStatisticsResponseData other) {
		Arguments.checkNotNull(other, "other");
		
		return true;
	}
	
	public abstract static class Builder {
		
		/**
		 * Chooses the variant by key presence. A Store holding the pending identifier address
		 * restores a pending response; any other Store, including an empty one, restores a
		 * completed response.
		 */
		public static Builder restore(
				final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			
			if (store.hasValue(
					AnmMonitorQueryStatisticsResponsePending.Values.IDENTIFIER
							.getAddress())) {
				return AnmMonitorQueryStatisticsResponsePending.Builder
						.restore(store);
			}
			
			return AnmMonitorQueryStatisticsResponseCompleted.Builder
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
				final AnmMonitorQueryStatisticsResponseData source) {
			Arguments.checkNotNull(source, "source");
		}
		
		public abstract AnmMonitorQueryStatisticsResponseData build();
		
		/**
		 * Each of these builder methods builds a fresh instance per call, so two distinct builders
		 * compare equal when the instances they currently build are equal.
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
