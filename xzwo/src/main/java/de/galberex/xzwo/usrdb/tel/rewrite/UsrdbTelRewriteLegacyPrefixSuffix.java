/*
 * Holds an immutable group of six optional rewrite settings: a prefix and a suffix, values for
 * deleting at the start and end, and text to add at either end. It converts that group to and from
 * a Store under fixed key names. The nested Builder starts with every field empty, and build()
 * copies its fields into a new instance, while newBuilder() goes the other way to make a changed
 * copy. Builder.restore reads a Store into a builder, and store() writes only the fields that are
 * present. Equality, hashing and text output all rest on the six field values.
 */
package de.galberex.xzwo.usrdb.tel.rewrite;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.telsipreg.UsrdbValueTokenOrCount;

public class UsrdbTelRewriteLegacyPrefixSuffix {
	/**
	 * Shared instance with all six fields empty, so its store() returns a Store without entries.
	 */
	private static final UsrdbTelRewriteLegacyPrefixSuffix	DEFAULT_INSTANCE	= new UsrdbTelRewriteLegacyPrefixSuffix(
			Builder.newInstance());

	public static UsrdbTelRewriteLegacyPrefixSuffix getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Shortcut for Builder.restore followed by build; any key missing from the store leaves its
	 * field empty.
	 */
	public static UsrdbTelRewriteLegacyPrefixSuffix restore(Store store, UsrdbMarker usrdbMarker) {
		return Builder.restore(store, usrdbMarker).build();
	}

	/**
	 * Copies the builder's current references. Later setter calls on that builder replace its
	 * references, so they leave this instance unchanged.
	 */
	private UsrdbTelRewriteLegacyPrefixSuffix(Builder builder) {
		checkNotNull(builder, "builder");

		this.prefix = builder.prefix;
		this.suffix = builder.suffix;
		this.delLeading = builder.delLeading;
		this.delTrailing = builder.delTrailing;
		this.addPrefix = builder.addPrefix;
		this.addSuffix = builder.addSuffix;
	}

	/**
	 * Key names used by store() to write each field and by Builder.restore to read it back.
	 * Changing a string changes the stored format, so stores written under the old name no longer
	 * restore that field.
	 */
	private enum Values implements StoreField {
		PREFIX("prefix"),
		SUFFIX("suffix"),
		DEL_LEADING("delLeading"),
		DEL_TRAILING("delTrailing"),
		ADD_PREFIX("addPrefix"),
		ADD_SUFFIX("addSuffix");

		private final StoreAddress address;

		private Values(String address) {
			checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Never null: the builder starts every field as Optional.empty() and its setters reject null,
	 * so callers can test isPresent() directly.
	 */
	private final Optional<String> prefix;

	public Optional<String> getPrefix() {
		return this.prefix;
	}

	private final Optional<String> suffix;

	public Optional<String> getSuffix() {
		return this.suffix;
	}

	private final Optional<UsrdbValueTokenOrCount> delLeading;

	public Optional<UsrdbValueTokenOrCount> getDelLeading() {
		return this.delLeading;
	}

	private final Optional<UsrdbValueTokenOrCount> delTrailing;

	public Optional<UsrdbValueTokenOrCount> getDelTrailing() {
		return this.delTrailing;
	}

	private final Optional<String> addPrefix;

	public Optional<String> getAddPrefix() {
		return this.addPrefix;
	}

	private final Optional<String> addSuffix;

	public Optional<String> getAddSuffix() {
		return this.addSuffix;
	}

	/**
	 * Cached hashCode, where 0 means not computed yet. A field set whose hash works out to exactly
	 * 0 is therefore recomputed on every call.
	 */
	private int hash;

	/**
	 * Writes one entry per present field and skips empty ones. For example, with only prefix set
	 * to "0", the result holds just the "prefix" key, and restoring it leaves the other five
	 * fields empty.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		if (this.prefix.isPresent()) {
			storeBuilder.setValue(Values.PREFIX.getAddress(), this.prefix.get());
		}

		if (this.suffix.isPresent()) {
			storeBuilder.setValue(Values.SUFFIX.getAddress(), this.suffix.get());
		}

		if (this.delLeading.isPresent()) {
			storeBuilder.setValue(Values.DEL_LEADING.getAddress(), this.delLeading.get());
		}

		if (this.delTrailing.isPresent()) {
			storeBuilder.setValue(Values.DEL_TRAILING.getAddress(), this.delTrailing.get());
		}

		if (this.addPrefix.isPresent()) {
			storeBuilder.setValue(Values.ADD_PREFIX.getAddress(), this.addPrefix.get());
		}

		if (this.addSuffix.isPresent()) {
			storeBuilder.setValue(Values.ADD_SUFFIX.getAddress(), this.addSuffix.get());
		}

		return storeBuilder.build();
	}

	/**
	 * The instance has no setters, so a changed copy is made by taking this preloaded builder,
	 * setting fields and calling build().
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = this.hash;

		// Uses the 31-multiplier combine over the six fields in declaration order and stores the
		// result for later calls.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.prefix.hashCode();
			result = prime * result + this.suffix.hashCode();
			result = prime * result + this.delLeading.hashCode();
			result = prime * result + this.delTrailing.hashCode();
			result = prime * result + this.addPrefix.hashCode();
			result = prime * result + this.addSuffix.hashCode();
			this.hash = result;
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof UsrdbTelRewriteLegacyPrefixSuffix)) {
			return false;
		}

		UsrdbTelRewriteLegacyPrefixSuffix other = (UsrdbTelRewriteLegacyPrefixSuffix) obj;
		// Early exit for when both sides have already cached their hash: equal field values give
		// equal hashes, so differing cached hashes prove inequality. Otherwise the field
		// comparisons below decide.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}

		if (!this.prefix.equals(other.prefix)) {
			return false;
		}

		if (!this.suffix.equals(other.suffix)) {
			return false;
		}

		if (!this.delLeading.equals(other.delLeading)) {
			return false;
		}

		if (!this.delTrailing.equals(other.delTrailing)) {
			return false;
		}

		if (!this.addPrefix.equals(other.addPrefix)) {
			return false;
		}

		if (!this.addSuffix.equals(other.addSuffix)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Reuses the Store's text form, so only present fields appear, under their key names.
		return store().toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(UsrdbTelRewriteLegacyPrefixSuffix rewrite) {
			return new Builder(rewrite);
		}

		/**
		 * Starts from an empty builder and sets only the fields whose stored value is present. The
		 * store must not be null. The marker is not checked here; it is passed only to fromString
		 * for the two delete fields.
		 */
		public static Builder restore(Store store, UsrdbMarker usrdbUtil) {
			checkNotNull(store, "store");

			Builder builder = newInstance();

			Optional<String> prefix = store.getValue(Values.PREFIX.getAddress());
			if (prefix.isPresent()) {
				builder.setPrefix(prefix);
			}

			Optional<String> suffix = store.getValue(Values.SUFFIX.getAddress());
			if (suffix.isPresent()) {
				builder.setSuffix(suffix);
			}

			// Unlike the text fields, the raw delete entry goes through fromString even when its
			// key is absent, and the field is set only if that call returns a present value.
			Optional<UsrdbValueTokenOrCount> delLeading = UsrdbValueTokenOrCount.fromString(
					store.getValue(Values.DEL_LEADING.getAddress()),
					usrdbUtil);

			if (delLeading.isPresent()) {
				builder.setDelLeading(delLeading);
			}

			Optional<UsrdbValueTokenOrCount> delTrailing = UsrdbValueTokenOrCount.fromString(
					store.getValue(Values.DEL_TRAILING.getAddress()),
					usrdbUtil);

			if (delTrailing.isPresent()) {
				builder.setDelTrailing(delTrailing);
			}

			Optional<String> addPrefix = store.getValue(Values.ADD_PREFIX.getAddress());
			if (addPrefix.isPresent()) {
				builder.setAddPrefix(addPrefix);
			}

			Optional<String> addSuffix = store.getValue(Values.ADD_SUFFIX.getAddress());
			if (addSuffix.isPresent()) {
				builder.setAddSuffix(addSuffix);
			}

			return builder;
		}

		private Optional<String> prefix;

		public Optional<String> getPrefix() {
			return this.prefix;
		}

		/**
		 * Passing Optional.empty() clears the field; checkNotNull rejects null.
		 */
		public Builder setPrefix(Optional<String> prefix) {
			checkNotNull(prefix, "prefix");

			this.prefix = prefix;
			return this;
		}

		/**
		 * Convenience overload that wraps the value with Optional.of.
		 */
		public Builder setPrefix(String prefix) {
			return setPrefix(Optional.of(prefix));
		}

		private Optional<String> suffix;

		public Optional<String> getSuffix() {
			return this.suffix;
		}

		public Builder setSuffix(Optional<String> suffix) {
			checkNotNull(suffix, "suffix");

			this.suffix = suffix;
			return this;
		}

		public Builder setSuffix(String suffix) {
			return setSuffix(Optional.of(suffix));
		}

		private Optional<UsrdbValueTokenOrCount> delLeading;

		public Optional<UsrdbValueTokenOrCount> getDelLeading() {
			return this.delLeading;
		}

		public Builder setDelLeading(Optional<UsrdbValueTokenOrCount> delLeading) {
			checkNotNull(delLeading, "delLeading");

			this.delLeading = delLeading;
			return this;
		}

		public Builder setDelLeading(UsrdbValueTokenOrCount delLeading) {
			return setDelLeading(Optional.of(delLeading));
		}

		/**
		 * Converts a plain count through UsrdbValueTokenOrCount.valueOf. For example,
		 * setDelLeading(2) stores valueOf(2) wrapped in Optional.of.
		 */
		public Builder setDelLeading(int delLeading) {
			return setDelLeading(UsrdbValueTokenOrCount.valueOf(delLeading));
		}

		private Optional<UsrdbValueTokenOrCount> delTrailing;

		public Optional<UsrdbValueTokenOrCount> getDelTrailing() {
			return this.delTrailing;
		}

		public Builder setDelTrailing(Optional<UsrdbValueTokenOrCount> delTrailing) {
			checkNotNull(delTrailing, "delTrailing");

			this.delTrailing = delTrailing;
			return this;
		}

		public Builder setDelTrailing(UsrdbValueTokenOrCount delTrailing) {
			return setDelTrailing(Optional.of(delTrailing));
		}

		public Builder setDelTrailing(int delTrailing) {
			return setDelTrailing(UsrdbValueTokenOrCount.valueOf(delTrailing));
		}

		private Optional<String> addPrefix;

		public Optional<String> getAddPrefix() {
			return this.addPrefix;
		}

		public Builder setAddPrefix(Optional<String> addPrefix) {
			checkNotNull(addPrefix, "addPrefix");

			this.addPrefix = addPrefix;
			return this;
		}

		public Builder setAddPrefix(String addPrefix) {
			return setAddPrefix(Optional.of(addPrefix));
		}

		private Optional<String> addSuffix;

		public Optional<String> getAddSuffix() {
			return this.addSuffix;
		}

		public Builder setAddSuffix(Optional<String> addSuffix) {
			checkNotNull(addSuffix, "addSuffix");

			this.addSuffix = addSuffix;
			return this;
		}

		public Builder setAddSuffix(String addSuffix) {
			return setAddSuffix(Optional.of(addSuffix));
		}

		/**
		 * Each call makes a new immutable instance from the current values, so the builder can
		 * keep being changed and reused afterwards.
		 */
		public UsrdbTelRewriteLegacyPrefixSuffix build() {
			return new UsrdbTelRewriteLegacyPrefixSuffix(this);
		}

		/**
		 * Builds a temporary instance only to serialize it.
		 */
		public Store store() {
			return build().store();
		}

		/**
		 * Every field starts empty, which matches the default instance.
		 */
		private Builder() {
			this.prefix = Optional.empty();
			this.suffix = Optional.empty();
			this.delLeading = Optional.empty();
			this.delTrailing = Optional.empty();
			this.addPrefix = Optional.empty();
			this.addSuffix = Optional.empty();
		}

		/**
		 * Shares the source's Optional references. Setters replace these references instead of
		 * changing them, so the source instance is unaffected.
		 */
		private Builder(UsrdbTelRewriteLegacyPrefixSuffix source) {
			checkNotNull(source, "source");

			this.prefix = source.prefix;
			this.suffix = source.suffix;
			this.delLeading = source.delLeading;
			this.delTrailing = source.delTrailing;
			this.addPrefix = source.addPrefix;
			this.addSuffix = source.addSuffix;
		}

		@Override
		public int hashCode() {
			// Builds a fresh instance on every call, so the result follows the builder's current
			// values. A builder's hash changes after any setter call.
			return build().hashCode();
		}

		/**
		 * Two builders are equal when they would build equal instances. A builder is never equal
		 * to a built instance, because the type check requires another Builder.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof Builder)) {
				return false;
			}

			Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
