/*
 * Holds an immutable tag-rewrite setting made of a clear flag and a list of rewrite operations,
 * and converts it to a Store, from a Store, and to JSON. Instances are made through the nested
 * Builder: newInstance starts from clear=false and the empty operation list, copyOf starts from an
 * existing instance, and restore fills a fresh builder from a Store. Restoring the operations is
 * handed to UsrdbPbTagRewriteOperationList.restore. store() writes under the same "clear" and
 * "operations" addresses that restore reads.
 */
package de.galberex.xzwo.usrdb.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.UsrdbMarker;

public class UsrdbPbTagRewrite
{
	//
	// static
	//

	private final static UsrdbPbTagRewrite DEFAULT_INSTANCE = new UsrdbPbTagRewrite(Builder.newInstance());

	public final static UsrdbPbTagRewrite getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Fields absent from the store fall back to the Builder defaults; see Builder.restore.
	 */
	public static UsrdbPbTagRewrite restore(final Store store, final UsrdbMarker usrdbMarker)
	{
		return Builder.restore(store, usrdbMarker).build();
	}

	//
	// object
	//

	private final boolean clear;
	private final UsrdbPbTagRewriteOperationList operations;

	/**
	 * Lazily cached hash code; 0 means not yet computed, so a value that really hashes to 0 is
	 * recomputed on each call.
	 */
	private int hash;

	private UsrdbPbTagRewrite(final Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");

		this.clear = builder.clear;
		this.operations = builder.operations;
	}

	public boolean getClear() {
		return clear;
	}

	public UsrdbPbTagRewriteOperationList getOperations() {
		return operations;
	}

	/**
	 * Writes the flag as a plain value and the operations as a nested sub-store, the layout
	 * Builder.restore reads back.
	 */
	public Store store()
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// clear
		storeBuilder.setValue(Values.CLEAR.getAddress(), clear);

		// operations
		storeBuilder.setStore(Stores.OPERATIONS.getAddress(), operations.store());

		return storeBuilder.build();
	}

	/**
	 * Uses the same key strings as store(), with the operations rendered as a JSON array of
	 * per-operation objects.
	 */
	public JsonObject toJson()
	{
		final JsonObject.Builder builder = JsonObject.Builder.newInstance();

		// clear
		builder.putBool(Values.CLEAR.getAddress().toString(), clear);

		// operations
		builder.putArray(Stores.OPERATIONS.getAddress().toString(), operations.toJson());

		return builder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode()
	{
		int result = this.hash;

		if (result == 0)
		{
			final int prime = 31;

			result = 1;
			// Standard 31-based combination of the flag and the list hash; the list hash ignores
			// order, so reordered operations give the same result.
			result = prime * result + Booleans.hashCode(clear);
			result = prime * result + operations.hashCode();

			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj) { return true; }
		if (!(obj instanceof UsrdbPbTagRewrite)) { return false; }

		final UsrdbPbTagRewrite other = (UsrdbPbTagRewrite) obj;

		// When both hashes are already cached and differ, the objects cannot be equal, so the
		// field comparisons are skipped.
		if (hash != 0 && other.hash != 0 && hash != other.hash) { return false; }
		if (clear != other.clear) { return false; }
		// Delegates to the list equality, which matches operations by tag rather than by position.
		if (!operations.equals(other.operations)) { return false; }

		return true;
	}

	@Override
	public String toString() {
		// Text form is the Store rendering, so it shows the same keys that are persisted.
		return store().toString();
	}

	//
	// builder
	//

	public static final class Builder
	{
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final UsrdbPbTagRewrite source) {
			return new Builder(source);
		}

		/**
		 * Each field is optional in the store: an absent clear keeps false and an absent
		 * operations sub-store keeps the empty list. Operations that fail to restore are dropped
		 * inside the list restore rather than failing here.
		 */
		public static Builder restore(final Store store, final UsrdbMarker usrdbMarker)
		{
			Arguments.checkNotNull(store, "store");

			Builder builder;
			builder = newInstance();
			Optional<Boolean> clear;

			clear = store.getValueBool(Values.CLEAR.getAddress());
			if (clear.isPresent()) { builder.setClear(clear.get()); }

			Optional<Store> operationsStore;
			operationsStore = store.getStore(Stores.OPERATIONS.getAddress());
			if (operationsStore.isPresent())
			{
				builder.setOperations(UsrdbPbTagRewriteOperationList.restore(operationsStore.get(), usrdbMarker));
			}

			return builder;
		}

		private boolean clear;
		private UsrdbPbTagRewriteOperationList operations;

		/**
		 * Defaults match getDefaultInstance: clear false and the shared empty operation list.
		 */
		private Builder()
		{
			this.clear = false;
			this.operations = UsrdbPbTagRewriteOperationList.getEmptyInstance();
		}

		private Builder(final UsrdbPbTagRewrite source)
		{
			Arguments.checkNotNull(source, "source");

			this.clear = source.clear;
			// The operations list is shared with the source rather than copied.
			this.operations = source.operations;
		}

		public boolean getClear() {
			return clear;
		}

		public Builder setClear(final boolean clear)
		{
			Arguments.checkNotNull(clear, "clear");

			this.clear = clear;
			return this;
		}

		public UsrdbPbTagRewriteOperationList getOperations() {
			return operations;
		}

		public Builder setOperations(final UsrdbPbTagRewriteOperationList operations)
		{
			Arguments.checkNotNull(operations, "operations");

			this.operations = operations;
			return this;
		}

		/**
		 * Each call creates a new instance; the builder stays usable and can be changed and built
		 * again.
		 */
		public UsrdbPbTagRewrite build() {
			return new UsrdbPbTagRewrite(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// hashCode, equals and toString build a fresh instance on every call and delegate to
			// it, so they reflect the builder's current state and cost an allocation each time.
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj)
		{
			if (this == obj) { return true; }
			if (!(obj instanceof Builder)) { return false; }
			final Builder other = (Builder) obj;

			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	//
	// fields
	//

	private enum Values implements StoreField
	{
		/**
		 * Address under which the boolean flag is stored; its text is also the JSON key.
		 */
		CLEAR("clear");

		private final StoreAddress address;

		private Values(final String address)
		{
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private enum Stores implements StoreField
	{
		/**
		 * Address of the nested sub-store holding the operation list; its text is also the JSON
		 * key.
		 */
		OPERATIONS("operations");

		private final StoreAddress address;

		private Stores(final String address)
		{
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

}
