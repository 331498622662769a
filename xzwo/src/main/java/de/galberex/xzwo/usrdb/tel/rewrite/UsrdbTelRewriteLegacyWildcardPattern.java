/*
 * Holds an immutable group of five optional rewrite settings: a pattern string, values for
 * deleting at the start and end, and text to add in front and behind. It maps that group to and
 * from a Store with named keys. The layout matches the prefix/suffix variant, with a single
 * pattern field in place of those two. Builder collects the values and build() freezes them,
 * newBuilder() reopens an instance for change, and Builder.restore and store() convert between the
 * builder, the instance and the Store. Only present fields are written, and a missing key restores
 * as an empty field.
 */
package de.galberex.xzwo.usrdb.tel.rewrite;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.telsipreg.UsrdbValueTokenOrCount;

public class UsrdbTelRewriteLegacyWildcardPattern {
	/**
	 * Shared instance with all five fields empty.
	 */
	private static final UsrdbTelRewriteLegacyWildcardPattern	DEFAULT_INSTANCE	= new UsrdbTelRewriteLegacyWildcardPattern(
			Builder.newInstance());

	public static UsrdbTelRewriteLegacyWildcardPattern getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores through a builder and freezes it at once; fields the store lacks stay empty.
	 */
	public static UsrdbTelRewriteLegacyWildcardPattern restore(Store store, UsrdbMarker usrdbMarker) {
		return Builder.restore(store, usrdbMarker).build();
	}

	/**
	 * Copies the builder's references, so later builder changes do not reach this instance.
	 */
	private UsrdbTelRewriteLegacyWildcardPattern(Builder builder) {
		checkNotNull(builder, "builder");

		this.pattern = builder.pattern;
		this.delLeading = builder.delLeading;
		this.delTrailing = builder.delTrailing;
		this.addPrefix = builder.addPrefix;
		this.addSuffix = builder.addSuffix;
	}

	/**
	 * Keys under which store() writes each field and restore reads it. The strings form the
	 * persisted format.
	 */
	private enum Values implements StoreField {
		PATTERN("pattern"),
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

	private enum Stores implements StoreField {
		;

		private final StoreAddress address;

		private Stores(String address) {
			checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Never null; an absent pattern is Optional.empty(), as set by the builder's constructor.
	 */
	private final Optional<String> pattern;

	public Optional<String> getPattern() {
		return this.pattern;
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
	 * Lazily cached hash, where 0 means not computed, so a combination that hashes to 0 is
	 * recomputed on each call.
	 */
	private int hash;

	/**
	 * Only present fields become entries. For example, an instance with just addSuffix set
	 * produces a single "addSuffix" entry.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		if (this.pattern.isPresent()) {
			storeBuilder.setValue(Values.PATTERN.getAddress(), this.pattern.get());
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
	 * Gives a builder holding this instance's values, since the instance itself cannot be changed.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = this.hash;

		// Combines the five field hashes with multiplier 31 in a fixed order and caches the
		// result.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.pattern.hashCode();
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

		if (!(obj instanceof UsrdbTelRewriteLegacyWildcardPattern)) {
			return false;
		}

		UsrdbTelRewriteLegacyWildcardPattern other = (UsrdbTelRewriteLegacyWildcardPattern) obj;
		// Rejects early only when both hashes are already cached and differ; otherwise each field
		// is compared with equals.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}

		if (!this.pattern.equals(other.pattern)) {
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
		// Shows the Store form, so empty fields do not appear in the text.
		return store().toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(UsrdbTelRewriteLegacyWildcardPattern rewrite) {
			return new Builder(rewrite);
		}

		/**
		 * Fills a new empty builder from the store, which must not be null. The marker is used
		 * only when parsing the two delete entries.
		 */
		public static Builder restore(Store store, UsrdbMarker usrdbUtil) {
			checkNotNull(store, "store");

			Builder builder = newInstance();

			Optional<String> pattern = store.getValue(Values.PATTERN.getAddress());
			if (pattern.isPresent()) {
				builder.setPattern(pattern);
			}

			// The stored delete value goes to fromString even if absent, and the field is set only
			// when the parse yields a present value.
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

		private Optional<String> pattern;

		public Optional<String> getPattern() {
			return this.pattern;
		}

		/**
		 * Empty clears the pattern; null is rejected.
		 */
		public Builder setPattern(Optional<String> pattern) {
			checkNotNull(pattern, "pattern");

			this.pattern = pattern;
			return this;
		}

		/**
		 * Wraps a plain string with Optional.of.
		 */
		public Builder setPattern(String pattern) {
			return setPattern(Optional.of(pattern));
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
		 * Turns a count into a UsrdbValueTokenOrCount via valueOf before storing it.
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
		 * Creates a new instance from the current values each time; the builder stays usable
		 * afterwards.
		 */
		public UsrdbTelRewriteLegacyWildcardPattern build() {
			return new UsrdbTelRewriteLegacyWildcardPattern(this);
		}

		/**
		 * Builds a temporary instance purely to produce its Store.
		 */
		public Store store() {
			return build().store();
		}

		/**
		 * All five fields begin empty, giving the same values as the default instance.
		 */
		private Builder() {
			this.pattern = Optional.empty();
			this.delLeading = Optional.empty();
			this.delTrailing = Optional.empty();
			this.addPrefix = Optional.empty();
			this.addSuffix = Optional.empty();
		}

		/**
		 * Shares the source's references; setters only replace them, leaving the source unchanged.
		 */
		private Builder(UsrdbTelRewriteLegacyWildcardPattern source) {
			checkNotNull(source, "source");

			this.pattern = source.pattern;
			this.delLeading = source.delLeading;
			this.delTrailing = source.delTrailing;
			this.addPrefix = source.addPrefix;
			this.addSuffix = source.addSuffix;
		}

		@Override
		public int hashCode() {
			// Builds on every call, so the hash tracks the builder's current state and changes
			// after any setter call.
			return build().hashCode();
		}

		/**
		 * Builders compare equal when they would build equal instances; a Builder is never equal
		 * to a built instance.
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
