/*
 * Represents the follow-up variant of a statistics query request as an immutable value built
 * through its nested Builder. The value holds a non-null identifier and a cancel flag. Instances
 * are written to a Store under the two keys of Values and read back by Builder.restore, which
 * fails if either key is absent. The parent class supplies base steps that storeImpl, hashCodeImpl
 * and equalsImpl call first, before adding this class's two fields. The parent's restore
 * dispatches here whenever the identifier key is present, so the IDENTIFIER address ties the two
 * classes together.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorQueryStatisticsRequestContinue
		extends
			AnmMonitorQueryStatisticsRequestData {
	
	/**
	 * Delegates to Builder.restore, so a Store missing either the identifier or the cancel value
	 * raises PbRestorationException instead of yielding an instance.
	 */
	public static AnmMonitorQueryStatisticsRequestContinue restore(
			final Store store) throws PbRestorationException {
		return AnmMonitorQueryStatisticsRequestContinue.Builder.restore(
				store).build();
	}
	
	private final String identifier;
	private final boolean cancel;
	
	/**
	 * Lazily computed hash cache where 0 means not yet computed, so a hash that happens to be 0 is
	 * recomputed on every call.
	 */
	private int hash;
	
	private AnmMonitorQueryStatisticsRequestContinue(
			final AnmMonitorQueryStatisticsRequestContinue.Builder builder) {
		super(builder);
		identifier = builder.identifier;
		cancel = builder.cancel;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public boolean isCancel() {
		return cancel;
	}
	
	@Override
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeImpl(storeBuilder);
		
		return storeBuilder.build();
	}
	
	@Override
	public AnmMonitorQueryStatisticsRequestContinue.Builder newBuilder() {
		return AnmMonitorQueryStatisticsRequestContinue.Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		// Seeds with 1 and folds in each field through hashCodeImpl. For example, identifier "a"
		// (String hash 97) gives 31*1+97 = 128, then 31*128 = 3968 plus Booleans.hashCode(cancel).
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
		if (!(obj instanceof AnmMonitorQueryStatisticsRequestContinue)) {
			return false;
		}
		
		final AnmMonitorQueryStatisticsRequestContinue other = (AnmMonitorQueryStatisticsRequestContinue) obj;
		// Shortcut that applies only when both instances have already cached a hash and those
		// hashes differ; if either side is uncached (hash 0), the check falls through to the field
		// comparison in equalsImpl.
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
		// Renders through a freshly built Store, so each call serializes both fields again.
		return store().toString();
	}
	
	@Override
	protected void storeImpl(final Store.Builder storeBuilder) {
		super.storeImpl(storeBuilder);
		
		// The keys come from Values, so restoreIdentifierImpl and restoreCancelImpl read back the
		// same addresses written here.
		storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);
		storeBuilder.setValueBool(Values.CANCEL.getAddress(), cancel);
	}
	
	@Override
	protected int hashCodeImpl(final int prime, int result) {
		result = super.hashCodeImpl(prime, result);
		result = (prime * result) + identifier.hashCode();
		result = (prime * result) + Booleans.hashCode(cancel);
		
		return result;
	}
	
	protected boolean equalsImpl(
			final AnmMonitorQueryStatisticsRequestContinue other) {
		if (!super.equalsImpl(other)) {
			return false;
		}
		
		if (!identifier.equals(other.identifier)) {
			return false;
		}
		if (cancel != other.cancel) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Store keys for the two fields. The parent's Builder.restore also tests IDENTIFIER to decide
	 * whether a Store holds this variant or a start request.
	 */
	public enum Values implements StoreField {
		IDENTIFIER("identifier"), CANCEL("cancel");
		
		private final StoreAddress address;
		
		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
	
	public static final class Builder
			extends
				AnmMonitorQueryStatisticsRequestData.Builder {
		
		public static AnmMonitorQueryStatisticsRequestContinue.Builder newInstance(
				final String identifier,
				final boolean cancel) {
			return new AnmMonitorQueryStatisticsRequestContinue.Builder(
					identifier, cancel);
		}
		
		public static AnmMonitorQueryStatisticsRequestContinue.Builder copyOf(
				final AnmMonitorQueryStatisticsRequestContinue source) {
			return new AnmMonitorQueryStatisticsRequestContinue.Builder(
					source);
		}
		
		public static AnmMonitorQueryStatisticsRequestContinue.Builder restore(
				final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			
			// Both required values are read before any builder exists, so a missing key throws
			// early; restoreImpl then runs the parent's argument checks.
			final AnmMonitorQueryStatisticsRequestContinue.Builder builder = newInstance(
					restoreIdentifierImpl(store), restoreCancelImpl(store));
			restoreImpl(builder, store);
			
			return builder;
		}
		
		private static String restoreIdentifierImpl(final Store store)
				throws PbRestorationException {
			final Optional<String> identifier = store
					.getValue(Values.IDENTIFIER.getAddress());
			// An absent value is an error rather than a fallback to a default, unlike the start
			// variant's filter.
			if (!identifier.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(
						Values.IDENTIFIER.getAddress());
			}
			
			return identifier.get();
		}
		
		private static boolean restoreCancelImpl(final Store store)
				throws PbRestorationException {
			final Optional<Boolean> cancel = store
					.getValueBool(Values.CANCEL.getAddress());
			if (!cancel.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(
						Values.CANCEL.getAddress());
			}
			
			return cancel.get();
		}
		
		protected static void restoreImpl(
				final AnmMonitorQueryStatisticsRequestContinue.Builder builder,
				final Store store) throws PbRestorationException {
			AnmMonitorQueryStatisticsRequestData.Builder.restoreImpl(
					builder, store);
		}
		
		private String identifier;
		private boolean cancel;
		
		/**
		 * Goes through the setters so that setIdentifier rejects a null identifier at construction
		 * time.
		 */
		private Builder(final String identifier, final boolean cancel) {
			setIdentifier(identifier);
			setCancel(cancel);
		}
		
		private Builder(
				final AnmMonitorQueryStatisticsRequestContinue source) {
			super(source);
			
			identifier = source.identifier;
			cancel = source.cancel;
		}
		
		public String getIdentifier() {
			return identifier;
		}
		
		public AnmMonitorQueryStatisticsRequestContinue.Builder setIdentifier(
				final String identifier) {
			Arguments.checkNotNull(identifier, "identifier");
			
			this.identifier = identifier;
			return this;
		}
		
		public boolean isCancel() {
			return cancel;
		}
		
		public AnmMonitorQueryStatisticsRequestContinue.Builder setCancel(
				final boolean cancel) {
			this.cancel = cancel;
			return this;
		}
		
		@Override
		public AnmMonitorQueryStatisticsRequestContinue build() {
			// The new instance takes the builder's current values, so later setter calls on this
			// builder do not change instances already built.
			return new AnmMonitorQueryStatisticsRequestContinue(this);
		}
	}
}
