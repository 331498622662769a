package de.galberex.xzwo.usrdb.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.tag.PbTagMatchType;
import de.galberex.xzwo.pb.tag.PbTagSet;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.tel.match.UsrdbPbTagSetOrColumn;

/**
 * A tag match whose tag set may also be a column token: a match type (applied to its tag set) and
 * the tag set or column. Change it through newBuilder(), which starts from the current values.
 */
public class UsrdbPbTagMatch
{
	//
	// static
	//

	private final static UsrdbPbTagMatch DEFAULT_INSTANCE = new UsrdbPbTagMatch(Builder.newInstance());

	/**
	 * It is built from a fresh Builder, so it holds OR and the empty tag set; it can be shared
	 * because nothing outside the class can change its fields.
	 */
	public final static UsrdbPbTagMatch getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Missing or unknown fields keep the defaults, OR and the empty tag set.
	 */
	public static UsrdbPbTagMatch restore(final Store store, final UsrdbMarker usrdbMarker)
	{
		// Pass the marker the data was written with; under other markers a stored column token
		// text is not recognised as a column.
		return Builder.restore(store, usrdbMarker).build();
	}

	//
	// object
	//

	private final PbTagMatchType type;
	private final UsrdbPbTagSetOrColumn tagSet;

	/**
	 * Cached hash; zero means not yet computed, so a state whose real hash is zero is recomputed
	 * on every call.
	 */
	private int hash;

	private UsrdbPbTagMatch(final Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");

		this.type = builder.type;
		this.tagSet = builder.tagSet;
	}

	public PbTagMatchType getType() {
		return type;
	}

	public UsrdbPbTagSetOrColumn getTagSet() {
		return tagSet;
	}

	/**
	 * The tag set is kept as its text, the column token or the encoded tag set; restore parses it
	 * back with the marker it is given.
	 */
	public Store store()
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValue(Values.TYPE.getAddress(), type);
		// Only the text is written, so whether it was a column is recovered from the marker on
		// restore, not from the store.
		storeBuilder.setValue(Values.TAG_SET.getAddress(), tagSet.toString());

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * The tag set or column has no equality of its own, so it takes part through its text form.
	 */
	@Override
	public int hashCode()
	{
		// The field is read once into a local, so a write from another call between the check and
		// the return does not change what this call returns.
		int result = this.hash;

		if (result == 0)
		{
			final int prime = 31;

			result = 1;
			result = prime * result + type.hashCode();
			// The tag set is hashed by its text so that the hash agrees with equals, which also
			// compares text.
			result = prime * result + tagSet.toString().hashCode();

			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj) { return true; }
		if (!(obj instanceof UsrdbPbTagMatch)) { return false; }

		final UsrdbPbTagMatch other = (UsrdbPbTagMatch) obj;

		// Two computed hashes that differ mean the matches differ, so the field checks are
		// skipped.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) { return false; }

		if (!type.equals(other.type)) { return false; }
		// Equality follows the same text that store() writes, so equal matches also store alike.
		if (!tagSet.toString().equals(other.tagSet.toString())) { return false; }

		return true;
	}

	@Override
	public String toString() {
		// The output is the stored form, so it shows the persisted keys and values.
		return store().toString();
	}

	//
	// builder
	//

	public final static class Builder
	{
		public final static Builder newInstance() {
			return new Builder();
		}

		public final static Builder copyOf(final UsrdbPbTagMatch source) {
			return new Builder(source);
		}

		/**
		 * A missing or unparsable type falls back to OR, a missing tag set to the empty tag set.
		 * The stored tag set text is read as a column token first and as an encoded tag set
		 * otherwise.
		 */
		public final static Builder restore(final Store store, final UsrdbMarker usrdbMarker)
		{
			// Only the store is checked here; usrdbMarker is first used when a tag set text is
			// present.
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			final Optional<PbTagMatchType> type = PbTagMatchType.fromString(store.getValue(Values.TYPE.getAddress()));
			if (type.isPresent()) { builder.setType(type.get()); }

			final Optional<String> tagSet = store.getValue(Values.TAG_SET.getAddress());
			if (tagSet.isPresent()) { builder.setTagSet(UsrdbPbTagSetOrColumn.newInstance(tagSet.get(), usrdbMarker)); }

			return builder;
		}

		private PbTagMatchType type;
		private UsrdbPbTagSetOrColumn tagSet;

		/**
		 * Defaults match the shared default instance: OR over an empty tag set.
		 */
		private Builder()
		{
			this.type = PbTagMatchType.OR;
			this.tagSet = UsrdbPbTagSetOrColumn.newInstance(PbTagSet.getEmptyInstance());
		}

		private Builder(final UsrdbPbTagMatch source)
		{
			Arguments.checkNotNull(source, "source");

			this.type = source.type;
			// The builder shares the source's values, and the source stays unchanged because the
			// setters replace fields rather than alter the shared objects.
			this.tagSet = source.tagSet;
		}

		public PbTagMatchType getType() {
			return type;
		}

		public Builder setType(final PbTagMatchType type)
		{
			Arguments.checkNotNull(type, "type");

			this.type = type;
			return this;
		}

		public UsrdbPbTagSetOrColumn getTagSet() {
			return tagSet;
		}

		public Builder setTagSet(final UsrdbPbTagSetOrColumn tagSet)
		{
			Arguments.checkNotNull(tagSet, "tagSet");

			this.tagSet = tagSet;
			return this;
		}

		public UsrdbPbTagMatch build() {
			return new UsrdbPbTagMatch(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// A match is built on every call, so the hash follows the builder's current fields and
			// changes after a setter; a builder changed while inside a hash-based collection is no
			// longer found there.
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj)
		{
			if (this == obj) { return true; }
			if (!(obj instanceof Builder)) { return false; }

			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	//
	// store fields
	//

	/**
	 * These names are the persisted store keys; renaming one breaks restoring existing data.
	 */
	private enum Values implements StoreField
	{
		TYPE("type"),
		TAG_SET("tagSet");

		private final StoreAddress address;

		private Values(final String address)
		{
			Arguments.checkNotNull(address, "address");

			// Each constant builds its address once, when the enum is initialised.
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
