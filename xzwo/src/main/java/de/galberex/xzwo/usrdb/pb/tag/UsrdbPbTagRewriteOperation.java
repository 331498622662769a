/*
 * Represents one tag-rewrite step: a rewrite type applied to a tag or column, stored as two values
 * and restorable from a Store. Instances come from the nested Builder, whose tag is given at
 * creation and whose type defaults to SET. restore reads the tag first and throws
 * PbRestorationException when no tag results, while a type that cannot be read leaves the SET
 * default. The list class looks operations up through getTagOrColumn and equals.
 */
package de.galberex.xzwo.usrdb.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.tag.PbTag;
import de.galberex.xzwo.pb.tag.PbTagRewriteOperationType;
import de.galberex.xzwo.usrdb.UsrdbMarker;

public class UsrdbPbTagRewriteOperation
{

	/**
	 * Restores a {@link UsrdbPbTagRewriteOperation} from the given {@code store}.
	 *
	 * @param store
	 *            The store to restore from.
	 * @return The restored {@link UsrdbPbTagRewriteOperation}.
	 * @throws PbRestorationException
	 *             If the store holds no tag.
	 */
	public final static UsrdbPbTagRewriteOperation restore(final Store store, final UsrdbMarker usrdbMarker) throws PbRestorationException {
		return Builder.restore(store, usrdbMarker).build();
	}

	/**
	 * Creates a new {@link UsrdbPbTagRewriteOperation}.
	 *
	 * @param tag
	 *            The {@link PbTag} to create with.
	 */
	public final static UsrdbPbTagRewriteOperation newInstance(final PbTag tag) {
		// Wraps a plain PbTag as a UsrdbPbTagOrColumn; the new operation gets the Builder's
		// default type SET.
		return newInstance(UsrdbPbTagOrColumn.newInstance(tag));
	}

	/**
	 * Creates a new {@link UsrdbPbTagRewriteOperation}.
	 *
	 * @param tag
	 *            The {@link UsrdbPbTagOrColumn} to create with.
	 */
	public final static UsrdbPbTagRewriteOperation newInstance(final UsrdbPbTagOrColumn tag) {
		return Builder.newInstance(tag).build();
	}

	private final PbTagRewriteOperationType type;
	private final UsrdbPbTagOrColumn tag;

	/**
	 * Lazily cached hash; 0 means not yet computed.
	 */
	private int hash;

	private UsrdbPbTagRewriteOperation(final Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");

		this.type = builder.type;
		this.tag = builder.tag;
	}

	public PbTagRewriteOperationType getType() {
		return type;
	}

	public UsrdbPbTagOrColumn getTagOrColumn() {
		return tag;
	}

	public Store store()
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Both values are written as objects; Builder.restore reads them back as strings and
		// parses them with fromString.
		storeBuilder.setValue(Values.TYPE.getAddress(), type);
		storeBuilder.setValue(Values.TAG.getAddress(), tag);

		return storeBuilder.build();
	}

	public JsonObject toJson()
	{
		final JsonObject.Builder jsonBuilder = JsonObject.Builder.newInstance();

		// Keys come from Values.toString, which returns the address text, so the JSON keys equal
		// the store keys "type" and "tag".
		jsonBuilder.putString(Values.TYPE.toString(), type.toString());
		jsonBuilder.putString(Values.TAG.toString(), tag.toString());

		return jsonBuilder.build();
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
			// Combines type then tag with multiplier 31; for example, with a type hash of 2 and a
			// tag hash of 5 the result is (31*1+2)*31+5 = 1028.
			result = prime * result + type.hashCode();
			result = prime * result + tag.hashCode();

			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj) { return true; }
		if (!(obj instanceof UsrdbPbTagRewriteOperation)) { return false; }

		final UsrdbPbTagRewriteOperation other = (UsrdbPbTagRewriteOperation) obj;

		// Differing cached hashes prove inequality without comparing fields; a 0 hash means not
		// yet cached and is ignored.
		if (hash != 0 && other.hash != 0 && hash != other.hash) { return false; }
		if (!type.equals(other.type)) { return false; }
		if (!tag.equals(other.tag)) { return false; }

		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	//
	// builder
	//

	public final static class Builder
	{
		public final static Builder newInstance(final UsrdbPbTagOrColumn tag) {
			return new Builder(tag);
		}

		public final static Builder copyOf(final UsrdbPbTagRewriteOperation source) {
			return new Builder(source);
		}

		public final static Builder restore(final Store store, final UsrdbMarker usrdbMarker) throws PbRestorationException
		{
			Arguments.checkNotNull(store, "store");

			Optional<UsrdbPbTagOrColumn> telTag = Optional.empty();

			final Optional<String> tagStr = store.getValue(Values.TAG.getAddress());

			// The raw Optional, present or not, goes to fromString together with usrdbMarker;
			// whenever that yields no tag, the operation cannot be built and restoration fails
			// below.
			telTag = UsrdbPbTagOrColumn.fromString(tagStr, usrdbMarker);
			if (!telTag.isPresent()) { throw PbRestorationException.newInstance("TelTag is missing."); }

			final Builder builder = newInstance(telTag.get());

			Optional<PbTagRewriteOperationType> type;
			// Type is optional: when fromString yields nothing, the builder keeps SET.
			type = PbTagRewriteOperationType.fromString(store.getValue(Values.TYPE.getAddress()));

			if (type.isPresent()) { builder.setType(type.get()); }

			return builder;
		}

		private PbTagRewriteOperationType type;
		private UsrdbPbTagOrColumn tag;

		private Builder(final UsrdbPbTagOrColumn tag)
		{
			// SET is the type for new operations and for restored ones whose type could not be
			// read.
			this.type = PbTagRewriteOperationType.SET;
			this.tag = tag;
		}

		private Builder(final UsrdbPbTagRewriteOperation source)
		{
			Arguments.checkNotNull(source, "source");

			this.type = source.type;
			// The fields are taken over by reference; changing this builder afterwards does not
			// affect the source, whose fields are final.
			this.tag = source.tag;
		}

		public PbTagRewriteOperationType getType() {
			return type;
		}

		public Builder setType(final PbTagRewriteOperationType type)
		{
			Arguments.checkNotNull(type, "type");

			this.type = type;
			return this;
		}

		public UsrdbPbTagOrColumn getTag() {
			return tag;
		}

		public Builder setTag(final UsrdbPbTagOrColumn tag)
		{
			Arguments.checkNotNull(tag, "tag");

			this.tag = tag;
			return this;
		}

		/**
		 * Builds a new instance per call, so later setter calls do not change operations already
		 * built.
		 */
		public UsrdbPbTagRewriteOperation build() {
			return new UsrdbPbTagRewriteOperation(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Delegates to a freshly built instance, so a builder hashes and compares like the
			// operation it would build.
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

	private static enum Values implements StoreField
	{
		/**
		 * Keys of the two stored values; the same strings serve as JSON keys.
		 */
		TYPE("type"), TAG("tag");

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

		@Override
		public String toString() {
			return address.toString();
		}
	}

	private static enum Stores implements StoreField
	{
		/**
		 * Declares no constants; the operation has no nested sub-stores.
		 */
		;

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
