package de.galberex.xzwo.xml;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbCharsetFlags;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * XML options.
 * <p>
 * This class is immutable.
 */
public class XmlOptions {

	/**
	 * Built from an empty builder, so flags and charset flags are null here, not Defaultable
	 * values.
	 */
	private static final XmlOptions DEFAULT_INSTANCE =
	  new XmlOptions(Builder.newInstance());

	/**
	 * The default flags.
	 */
	public static final PbFlagSet<XmlFlags> FLAGS_DEFAULT =
	  PbFlagSet.getEmptyInstance();

	/**
	 * The default charset flags.
	 */
	public static final PbFlagSet<PbCharsetFlags> CHARSET_FLAGS_DEFAULT =
	  PbFlagSet.of(PbCharsetFlags.ABORT_ON_INVALID_CHARACTER);

	/**
	 * Gets the default instance of this class.
	 */
	public static XmlOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Gets the default flags.
	 *
	 * @return the default flags
	 */
	public static PbFlagSet<XmlFlags> getFlagsDefault() {
		return FLAGS_DEFAULT;
	}

	/**
	 * Gets the default charset flags.
	 *
	 * @return the charset default flags
	 */
	public static PbFlagSet<PbCharsetFlags> getCharsetFlagsDefault() {
		return CHARSET_FLAGS_DEFAULT;
	}

	/**
	 * Restores an instance of this class from the specified store.
	 */
	public static XmlOptions restore(Store config) {
		return Builder.restore(config).build();
	}

	/**
	 * Each option keeps whether it was set or left at default, so store(false) can leave out unset
	 * options.
	 */
	private final Defaultable<PbFlagSet<XmlFlags>> flags;
	private final Defaultable<PbFlagSet<PbCharsetFlags>> charsetFlags;
	/**
	 * Store entries that are not known options are kept here so that a restore and store round
	 * trip does not lose them.
	 */
	private final Store unknownOptions;

	/**
	 * The precalculated hash code of this object.
	 * Zero means not calculated.
	 */
	private int hash;

	private XmlOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		flags = builder.flags;
		charsetFlags = builder.charsetFlags;
		unknownOptions = builder.unknownOptions;
	}

	/**
	 * Gets the flags.
	 *
	 * @return the flags
	 */
	public Defaultable<PbFlagSet<XmlFlags>> getFlags() {
		return flags;
	}

	/**
	 * Gets the charset flags.
	 *
	 * @return the charset flags
	 */
	public Defaultable<PbFlagSet<PbCharsetFlags>> getCharsetFlags() {
		return charsetFlags;
	}

	/**
	 * Gets the unknown options.
	 *
	 * @return the unknown options
	 */
	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Converts this object to a store.
	 *
	 * @param includeDefaults whether or not to include default options
	 * @return the store
	 */
	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// An option is written only when it was set explicitly, or when defaults are requested,
		// and then with its default filled in.
		if (!flags.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault()));
		}
		if (!charsetFlags.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.CHARSET_FLAGS.getAddress(), charsetFlags.orDefault(getCharsetFlagsDefault()));
		}
		// Unknown options are merged last; restore removed the known addresses from them, so
		// normally nothing overlaps the values set above.
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	/**
	 * Creates a new builder with this value.
	 *
	 * @return a new builder with this value
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Returns the hash code value for this object.
	 * <p>
	 * <b>Note:</b> If the computed hash code value is <tt>0</tt>, it is recomputed every time
	 * the method is called.
	 *
	 * @return the hash code value
	 */
	@Override
	public int hashCode() {
		int result = hash;
		// A computed hash of 0 is not told apart from "not computed yet", so such an object
		// recomputes the hash on every call.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + flags.hashCode();
			result = prime * result + charsetFlags.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	/**
	 * Indicates whether some other object is equal to this one.
	 *
	 * @param other some object
	 * @return <tt>true</tt> if this object is equal to the specifed object, <tt>false</tt> otherwise
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof XmlOptions)) {
			return false;
		}
		XmlOptions that = (XmlOptions) other;
		// Cached hashes are compared only when both are computed; different hashes prove the
		// objects differ, and the field check is skipped.
		if ((hash != 0) && (that.hash != 0) && (hash != that.hash)) {
			// The values of the hash code are not equal, so the two objects can't be equal
			return false;
		}
		if (!flags.equals(that.flags)) {
			return false;
		}
		if (!charsetFlags.equals(that.charsetFlags)) {
			return false;
		}
		if (!unknownOptions.equals(that.unknownOptions)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return a string representation of this object
	 */
	@Override
	public String toString() {
		return store(false).toString();
	}

	/**
	 * A builder for immutable instances of the class {@code XmlOptions}.
	 * <p>
	 * <b>Note:</b> This class is <b>not</b> thread-safe.
	 */
	public static final class Builder {

		/**
		 * Creates a new builder.
		 *
		 * @return the new builder
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Creates a new builder using the state of the specified instance.
		 *
		 * @param source the source instance
		 * @return the new builder
		 */
		public static Builder copyOf(XmlOptions source) {
			return new Builder(source);
		}

		/**
		 * Restores a builder from the specified store.
		 *
		 * @param store the store
		 * @return the created builder
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			/* build unknown options, cut all known options */
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Known addresses are removed from the copy so that unknownOptions holds only
			// unrecognised entries and store() does not write them twice.
			for (StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			// Stores has no constants at present, so this loop does nothing; it covers nested
			// stores if constants are added.
			for (StoreField field : Stores.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			/* restore defaultable values */
			{
				Defaultable<PbFlagSet<XmlFlags>> flags = PbFlagSet.parseDefaultable(
				  store.getValue(XmlOptions.Values.FLAGS.getAddress()),
				  XmlFlags.values(),
				  XmlFlags.class);
				// An option is set only when actually stored, so it stays at default and is left
				// out again by store(false).
				if (!flags.isDefault()) {
					builder.setFlags(flags);
				}
			}
			{
				Defaultable<PbFlagSet<PbCharsetFlags>> charsetFlags = PbFlagSet.parseDefaultable(
				  store.getValue(XmlOptions.Values.CHARSET_FLAGS.getAddress()),
				  PbCharsetFlags.values(),
				  PbCharsetFlags.class);
				if (!charsetFlags.isDefault()) {
					builder.setCharsetFlags(charsetFlags);
				}
			}
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private Defaultable<PbFlagSet<XmlFlags>> flags = Defaultable.getDefault();
		private Defaultable<PbFlagSet<PbCharsetFlags>> charsetFlags = Defaultable.getDefault();
		/**
		 * Starts empty so that build() always has a non-null unknown options store, even when
		 * nothing was restored.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		private Builder(XmlOptions source) {
			Arguments.checkNotNull(source, "source");

			flags = source.flags;
			charsetFlags = source.charsetFlags;
			unknownOptions = source.unknownOptions;
		}

		/**
		 * Gets the flags.
		 *
		 * @return the flags
		 */
		public Defaultable<PbFlagSet<XmlFlags>> getFlags() {
			return flags;
		}

		/**
		 * Sets the flags to the specified value.
		 *
		 * @param flags the new value
		 * @return {@code this} instance of this builder
		 */
		public Builder setFlags(Defaultable<PbFlagSet<XmlFlags>> flags) {
			Arguments.checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}

		/**
		 * Sets the flags to the specified value.
		 *
		 * @param flags the new value
		 * @return {@code this} instance of this builder
		 */
		public Builder setFlags(PbFlagSet<XmlFlags> flags) {
			// Wraps the set as an explicit value, so it is stored even when it equals the default.
			return setFlags(Defaultable.of(flags));
		}

		/**
		 * Gets the charset flags.
		 *
		 * @return the charset flags
		 */
		public Defaultable<PbFlagSet<PbCharsetFlags>> getCharsetFlags() {
			return charsetFlags;
		}

		/**
		 * Sets the charset flags to the specified value.
		 *
		 * @param charsetFlags the new value
		 * @return {@code this} instance of this builder
		 */
		public Builder setCharsetFlags(Defaultable<PbFlagSet<PbCharsetFlags>> charsetFlags) {
			Arguments.checkNotNull(charsetFlags, "charsetFlags");
			this.charsetFlags = charsetFlags;
			return this;
		}

		/**
		 * Sets the charset flags to the specified value.
		 *
		 * @param charsetFlags the new value
		 * @return {@code this} instance of this builder
		 */
		public Builder setCharsetFlags(PbFlagSet<PbCharsetFlags> charsetFlags) {
			return setCharsetFlags(Defaultable.of(charsetFlags));
		}

		/**
		 * Gets the unknown options.
		 *
		 * @return the unknown options
		 */
		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Sets the unknown options to the specified value.
		 *
		 * @param unknownOptions the new value
		 * @return {@code this} instance of this builder
		 */
		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Builds a new {@code XmlOptions} instance.
		 *
		 * @return the new built {@code XmlOptions} instance
		 */
		public XmlOptions build() {
			return new XmlOptions(this);
		}

		/**
		 * Converts this builder to a store by building an {@code XmlOptions} instance and
		 * storing it.
		 *
		 * @param includeDefaults whether or not to include default options
		 * @return the store
		 */
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Returns the hash code value for this builder.
		 *
		 * @return the hash code value
		 */
		@Override
		public int hashCode() {
			// A new immutable instance is built on every call, so hash, equality and toString
			// reflect the builder's current state.
			return build().hashCode();
		}

		/**
		 * Indicates whether some other builder is equal to this one. Note that internally, the builder
		 * creates its immutable counterpart and checks the result for equality.
		 *
		 * @param other some other object
		 * @return <tt>true</tt> if this builder is equal to the specifed builder, <tt>false</tt> otherwise
		 */
		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof Builder)) {
				return false;
			}
			Builder that = (Builder) other;
			return build().equals(that.build());
		}

		/**
		 * Returns a string representation of this builder.
		 *
		 * @return a string representation of this builder
		 */
		@Override
		public String toString() {
			return build().toString();
		}
	}

	private enum Values implements StoreField {
		/**
		 * The flags.
		 */
		FLAGS("flags"),
		/**
		 * The charset flags.
		 */
		CHARSET_FLAGS("charsetFlags");

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Has no constants; it exists so restore can remove nested store addresses the same way it
	 * removes value addresses.
	 */
	private enum Stores implements StoreField {
		;

		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
