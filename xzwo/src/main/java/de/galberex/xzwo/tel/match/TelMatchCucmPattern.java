/*
 * Wraps a single non-null pattern string as an immutable value that can be written to and read
 * back from a Store under one key. A nested Builder creates and copies instances, and the hash is
 * cached lazily the same way TelMatch does it.
 */
package de.galberex.xzwo.tel.match;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelMatchCucmPattern {

	public static TelMatchCucmPattern restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final String string;

	/**
	 * 0 means not yet computed, which the cached-hash shortcut in equals depends on.
	 */
	private int hash;

	private TelMatchCucmPattern(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		string = builder.string;
	}

	public String getString() {
		return string;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.STRING.getAddress(), string);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Equals 31 + string.hashCode(), wrapping on int overflow.
			result = (prime * result) + string.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelMatchCucmPattern)) {
			return false;
		}
		final TelMatchCucmPattern other = (TelMatchCucmPattern) obj;
		// Shortcut: differing cached hashes imply inequality
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}
		if (!string.equals(other.string)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	private enum Values implements StoreField {

		/**
		 * The key string is part of the stored format; renaming it makes existing stores restore
		 * with the fallback string.
		 */
		STRING("string"),;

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

	public static final class Builder {

		public static Builder newInstance(final String string) {
			return new Builder(string);
		}

		public static Builder copyOf(final TelMatchCucmPattern source) {
			return new Builder(source);
		}

		/**
		 * A Store without the string key yields a pattern built from an empty string rather than
		 * failing.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Optional<String> string = store.getValue(Values.STRING.getAddress());
			return newInstance(string.orElse(""));
		}

		private String string;

		/**
		 * Routes through setString so the non-null check also covers newInstance.
		 */
		private Builder(final String string) {
			setString(string);
		}

		/**
		 * Skips the null check because the source string was already checked when the source was
		 * built.
		 */
		private Builder(final TelMatchCucmPattern source) {
			Arguments.checkNotNull(source, "source");
			string = source.string;
		}

		public String getString() {
			return string;
		}

		public Builder setString(final String string) {
			Arguments.checkNotNull(string, "string");
			this.string = string;
			return this;
		}

		public TelMatchCucmPattern build() {
			return new TelMatchCucmPattern(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a new instance on each call, so the result follows the current string and is not
		 * cached.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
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
		public String toString() {
			return build().toString();
		}
	}
}
