/*
 * Describes a range of extensions under a trunk, given as first and last extension strings plus a
 * zeroExtend flag, and converts it to and from a Store. The Builder starts with empty strings and
 * false. build copies the Builder's fields into an immutable range, and restore fills a fresh
 * Builder with whichever stored fields are present. Building does not check the range. isValid, on
 * either type, tests whether the two extension strings form an ordered digit range.
 */
package de.galberex.xzwo.tel.match;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelMatchExtensionRange {
	private static final TelMatchExtensionRange DEFAULT_INSTANCE = new TelMatchExtensionRange(Builder.newInstance());

	public static TelMatchExtensionRange getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelMatchExtensionRange restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Accepts only digit strings and orders them numerically without parsing them. Strings of
	 * equal length compare character by character, so "100".."199" passes and "200".."199" fails.
	 * A shorter first passes only if last has no leading zero, so "5".."20" passes while "5".."05"
	 * fails. A longer first, as in "12".."3", always fails.
	 */
	public static boolean isValid(final String firstExtension, final String lastExtension) {
		checkNotNull(firstExtension, "firstExtension");
		checkNotNull(lastExtension, "lastExtension");
		if (!hasDigitsOnly(firstExtension) || !hasDigitsOnly(lastExtension)) {
			return false;
		} else if (firstExtension.length() > lastExtension.length()) {
			return false;
		} else if (firstExtension.length() == lastExtension.length()) {
			if (firstExtension.compareTo(lastExtension) > 0) {
				return false;
			}
		} else if (lastExtension.startsWith("0")){
			return false;
		}
		return true;
	}

	/**
	 * Checks each character against ASCII '0' through '9', so signs, spaces or other Unicode
	 * digits make it return false.
	 */
	public static boolean hasDigitsOnly(final String str) {
		checkNotNull(str, "str");
		for (int i = 0; i < str.length(); ++i) {
			final char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	private static enum Values implements StoreField {
		TRUNK("trunk"),
		FIRST_EXTENSION("firstExtension"),
		LAST_EXTENSION("lastExtension"),
		ZERO_EXTEND("zeroExtend");

		private final StoreAddress address;

		private Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private final String trunk;
	private final String firstExtension;
	private final String lastExtension;
	private final boolean zeroExtend;
	/**
	 * Lazily cached hash code. Zero means the hash is not yet computed.
	 */
	private int hash;

	private TelMatchExtensionRange(final Builder builder) {
		checkNotNull(builder, "builder");
		this.trunk = builder.trunk;
		this.firstExtension = builder.firstExtension;
		this.lastExtension = builder.lastExtension;
		this.zeroExtend = builder.zeroExtend;
	}

	public String getTrunk() {
		return trunk;
	}

	public String getFirstExtension() {
		return firstExtension;
	}

	public String getLastExtension() {
		return lastExtension;
	}

	public boolean isZeroExtend() {
		return zeroExtend;
	}

	/**
	 * Runs the static check on this range's first and last extensions. trunk and zeroExtend take
	 * no part in it.
	 */
	public boolean isValid() {
		return isValid(firstExtension, lastExtension);
	}

	/**
	 * Writes the three strings as values and writes zeroExtend through setValueBool, under the
	 * addresses that Builder.restore reads.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.TRUNK.getAddress(), trunk);
		storeBuilder.setValue(Values.FIRST_EXTENSION.getAddress(), firstExtension);
		storeBuilder.setValue(Values.LAST_EXTENSION.getAddress(), lastExtension);
		storeBuilder.setValueBool(Values.ZERO_EXTEND.getAddress(), zeroExtend);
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
			result = prime * result + trunk.hashCode();
			result = prime * result + firstExtension.hashCode();
			result = prime * result + lastExtension.hashCode();
			// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
			result = prime * result + (zeroExtend ? 1231 : 1237);
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelMatchExtensionRange)) {
			return false;
		}
		final TelMatchExtensionRange other = (TelMatchExtensionRange)obj;
		// When both cached hashes are set and differ, the ranges cannot be equal, so the field
		// comparisons are skipped.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!trunk.equals(other.trunk)) {
			return false;
		}
		if (!firstExtension.equals(other.firstExtension)) {
			return false;
		}
		if (!lastExtension.equals(other.lastExtension)) {
			return false;
		}
		if (zeroExtend != other.zeroExtend) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelMatchExtensionRange source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Optional<String> trunk = store.getValue(Values.TRUNK.getAddress());
			if (trunk.isPresent()) {
				builder.setTrunk(trunk.get());
			}
			final Optional<String> firstExtension = store.getValue(Values.FIRST_EXTENSION.getAddress());
			if (firstExtension.isPresent()) {
				builder.setFirstExtension(firstExtension.get());
			}
			final Optional<String> lastExtension = store.getValue(Values.LAST_EXTENSION.getAddress());
			if (lastExtension.isPresent()) {
				builder.setLastExtension(lastExtension.get());
			}
			// Each field is applied only if present, so an absent entry keeps the Builder's
			// default: an empty string, or false for zeroExtend.
			final Optional<Boolean> zeroExtend = store.getValueBool(Values.ZERO_EXTEND.getAddress());
			if (zeroExtend.isPresent()) {
				builder.setZeroExtend(zeroExtend.get());
			}
			return builder;
		}

		private String trunk;
		private String firstExtension;
		private String lastExtension;
		private boolean zeroExtend;

		/**
		 * zeroExtend is left at its field default, false.
		 */
		private Builder() {
			this.trunk = "";
			this.firstExtension = "";
			this.lastExtension = "";
		}

		private Builder(final TelMatchExtensionRange source) {
			checkNotNull(source, "source");
			this.trunk = source.trunk;
			this.firstExtension = source.firstExtension;
			this.lastExtension = source.lastExtension;
			this.zeroExtend = source.zeroExtend;
		}

		public String getTrunk() {
			return trunk;
		}

		public Builder setTrunk(final String trunk) {
			checkNotNull(trunk, "trunk");
			this.trunk = trunk;
			return this;
		}

		public String getFirstExtension() {
			return firstExtension;
		}

		public Builder setFirstExtension(final String firstExtension) {
			checkNotNull(firstExtension, "firstExtension");
			this.firstExtension = firstExtension;
			return this;
		}

		public String getLastExtension() {
			return lastExtension;
		}

		public Builder setLastExtension(final String lastExtension) {
			checkNotNull(lastExtension, "lastExtension");
			this.lastExtension = lastExtension;
			return this;
		}

		public boolean isZeroExtend() {
			return zeroExtend;
		}

		public Builder setZeroExtend(final boolean zeroExtend) {
			this.zeroExtend = zeroExtend;
			return this;
		}

		/**
		 * Lets callers check the range before build, since build accepts any non-null strings.
		 */
		public boolean isValid() {
			return TelMatchExtensionRange.isValid(firstExtension, lastExtension);
		}

		public TelMatchExtensionRange build() {
			return new TelMatchExtensionRange(this);
		}

		public Store store() {
			return build().store();
		}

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
			final Builder other = (Builder)obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
