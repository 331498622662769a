/*
 * Holds an immutable set of sound-file settings, each of which may be unset, and converts them to
 * and from a Store keyed by the Values addresses. A Builder collects the settings, and build()
 * copies its fields into a new instance; newBuilder() goes the other way so a caller can derive a
 * changed copy. store() writes only present values, while endian is a Defaultable whose default,
 * FILE, is written only when asked for. restore() reads the same addresses back through the
 * Builder. Equality, hashing and toString are value-based over the six fields.
 */
package de.galberex.xzwo.sndfile;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class SndfileOptions {
    /**
     * Built from an empty Builder, so every Optional is empty and endian sits at its default
     * marker; the same instance is returned to every caller of getDefaultInstance().
     */
    private static final SndfileOptions DEFAULT_INSTANCE = new SndfileOptions(SndfileOptions.Builder.newInstance());
    /**
     * Value that store() substitutes for endian while the field is still at its default.
     */
    public static final SndfileEndian ENDIAN_DEFAULT = SndfileEndian.FILE;

    public static SndfileOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SndfileEndian getEndianDefault() {
        return ENDIAN_DEFAULT;
    }

    /**
     * Shorthand for Builder.restore(store).build(); keys missing from the store leave the matching
     * field unset.
     */
    public static SndfileOptions restore(Store store) {
        return SndfileOptions.Builder.restore(store).build();
    }

    private final Optional<String> filename;
    private final Optional<SndfileFormat> format;
    private final Optional<SndfileSubFormat> subFormat;
    /**
     * Unlike the other fields this is a Defaultable, so store() can tell an explicitly chosen
     * value from the untouched default.
     */
    private final Defaultable<SndfileEndian> endian;
    private final Optional<Integer> samplerate;
    private final Optional<Integer> channels;

    /**
     * Copies the builder's field references into final fields; later setter calls on the builder
     * reassign its own fields and leave this instance unchanged.
     */
    private SndfileOptions(SndfileOptions.Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.filename = builder.filename;
        this.format = builder.format;
        this.subFormat = builder.subFormat;
        this.endian = builder.endian;
        this.samplerate = builder.samplerate;
        this.channels = builder.channels;
    }

    public Optional<String> getFilename() {
        return filename;
    }

    public Optional<SndfileFormat> getFormat() {
        return format;
    }

    public Optional<SndfileSubFormat> getSubFormat() {
        return subFormat;
    }

    public Defaultable<SndfileEndian> getEndian() {
        return endian;
    }

    public Optional<Integer> getSamplerate() {
        return samplerate;
    }

    public Optional<Integer> getChannels() {
        return channels;
    }

    /**
     * Builds a fresh Store on each call, and an empty Optional adds no entry. Example: for the
     * default instance, includeDefaults false writes nothing, while includeDefaults true writes
     * only endian, as FILE.
     */
    public Store store(boolean includeDefaults) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (filename.isPresent()) {
            storeBuilder.setValue(SndfileOptions.Values.FILENAME.getAddress(), filename.get());
        }
        if (format.isPresent()) {
            storeBuilder.setValue(SndfileOptions.Values.FORMAT.getAddress(), format.get());
        }
        if (subFormat.isPresent()) {
            storeBuilder.setValue(SndfileOptions.Values.SUB_FORMAT.getAddress(), subFormat.get());
        }
        // Written when the value was set explicitly or the caller asks for defaults; orDefault
        // then substitutes ENDIAN_DEFAULT for an unset value, so the entry always holds a concrete
        // endian.
        if (!endian.isDefault() || includeDefaults) {
            storeBuilder.setValue(SndfileOptions.Values.ENDIAN.getAddress(), endian.orDefault(SndfileOptions.getEndianDefault()));
        }
        if (samplerate.isPresent()) {
            storeBuilder.setValue(SndfileOptions.Values.SAMPLERATE.getAddress(), samplerate.get());
        }
        if (channels.isPresent()) {
            storeBuilder.setValue(SndfileOptions.Values.CHANNELS.getAddress(), channels.get());
        }
        return storeBuilder.build();
    }

    public SndfileOptions.Builder newBuilder() {
        return SndfileOptions.Builder.copyOf(this);
    }

    /**
     * Lazily cached hash where 0 means not yet computed, so fields that really hash to 0 are
     * recomputed on every call. Racing threads compute and store the same number.
     */
    private int hash;

    @Override
    public int hashCode() {
        // Reads the field once into a local, so the check and the return use the same value.
        int result = hash;
        if (result == 0) {
            // Each field folds in as result = 31 * result + h, so field order matters. With field
            // hashes h1 to h6 the result is 31^6 + 31^5·h1 + … + h6, modulo 2^32.
            int prime = 31;
            result = 1;
            result = prime * result + filename.hashCode();
            result = prime * result + format.hashCode();
            result = prime * result + subFormat.hashCode();
            result = prime * result + endian.hashCode();
            result = prime * result + samplerate.hashCode();
            result = prime * result + channels.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SndfileOptions)) {
            return false;
        }
        SndfileOptions other = (SndfileOptions) obj;
        // Shortcut: when both objects have cached their hash and the numbers differ, they cannot
        // be equal, so the field comparisons are skipped. An uncomputed hash of 0 turns the
        // shortcut off.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!filename.equals(other.filename)) {
            return false;
        }
        if (!format.equals(other.format)) {
            return false;
        }
        if (!subFormat.equals(other.subFormat)) {
            return false;
        }
        // Compares the Defaultable wrappers, not resolved values, so an unset endian versus one
        // explicitly set to FILE is decided by Defaultable.equals.
        if (!endian.equals(other.endian)) {
            return false;
        }
        if (!samplerate.equals(other.samplerate)) {
            return false;
        }
        if (!channels.equals(other.channels)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses store(false), so unset fields and a defaulted endian are left out of the text.
        return store(false).toString();
    }

    /**
     * Mutable collector for the six settings. Setters return the builder for chaining and reject a
     * null wrapper through Arguments.checkNotNull, and passing Optional.empty() clears a field.
     */
    public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SndfileOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from an empty builder and sets only what the store supplies. Enum fields are read
		 * as strings and mapped through each enum's fromString, and integer fields go through
		 * getValueInt. Any lookup that yields an empty Optional leaves the builder's default in
		 * place.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = SndfileOptions.Builder.newInstance();
			Optional<String> filename = store.getValue(SndfileOptions.Values.FILENAME.getAddress());
			if (filename.isPresent()) {
				builder.setFilename(filename);
			}
			Optional<SndfileFormat> format = SndfileFormat.fromString(store.getValue(SndfileOptions.Values.FORMAT.getAddress()));
			if (format.isPresent()) {
				builder.setFormat(format);
			}
			Optional<SndfileSubFormat> subFormat = SndfileSubFormat.fromString(store.getValue(SndfileOptions.Values.SUB_FORMAT.getAddress()));
			if (subFormat.isPresent()) {
				builder.setSubFormat(subFormat);
			}
			Optional<SndfileEndian> endian = SndfileEndian.fromString(store.getValue(SndfileOptions.Values.ENDIAN.getAddress()));
			if (endian.isPresent()) {
				// A found endian is wrapped with Defaultable.of rather than left as
				// Defaultable.getDefault(), so a store written with includeDefaults true comes
				// back with an explicitly set endian.
				builder.setEndian(endian.get());
			}
			Optional<Integer> samplerate = store.getValueInt(SndfileOptions.Values.SAMPLERATE.getAddress());
			if (samplerate.isPresent()) {
				builder.setSamplerate(samplerate);
			}
			Optional<Integer> channels = store.getValueInt(SndfileOptions.Values.CHANNELS.getAddress());
			if (channels.isPresent()) {
				builder.setChannels(channels);
			}
			return builder;
		}

        private Optional<String> filename = Optional.empty();
        private Optional<SndfileFormat> format = Optional.empty();
        private Optional<SndfileSubFormat> subFormat = Optional.empty();
        /**
         * Starts at the default marker, which store() resolves to ENDIAN_DEFAULT.
         */
        private Defaultable<SndfileEndian> endian = Defaultable.getDefault();
        private Optional<Integer> samplerate = Optional.empty();
        private Optional<Integer> channels = Optional.empty();

        private Builder() {

        }

        /**
         * Copies the source's field references, so the builder starts equal to the source and
         * later setters leave the source unchanged.
         */
        private Builder(SndfileOptions source) {
            Arguments.checkNotNull(source, "source");
            this.filename = source.filename;
            this.format = source.format;
            this.subFormat = source.subFormat;
            this.endian = source.endian;
            this.samplerate = source.samplerate;
            this.channels = source.channels;
        }

		public Optional<String> getFilename() {
			return filename;
		}

        public Builder setFilename(final Optional<String> filename) {
            Arguments.checkNotNull(filename, "filename");
            this.filename = filename;
            return this;
        }

        /**
         * Convenience overload that wraps the value with Optional.of before delegating.
         */
        public Builder setFilename(final String filename) {
            return setFilename(Optional.of(filename));
        }

		public Optional<SndfileFormat> getFormat() {
			return format;
		}

        public Builder setFormat(final Optional<SndfileFormat> format) {
            Arguments.checkNotNull(format, "format");
            this.format = format;
            return this;
        }

        public Builder setFormat(final SndfileFormat format) {
            return setFormat(Optional.of(format));
        }

		public Optional<SndfileSubFormat> getSubFormat() {
			return subFormat;
		}

        public Builder setSubFormat(final Optional<SndfileSubFormat> subFormat) {
            Arguments.checkNotNull(subFormat, "subFormat");
            this.subFormat = subFormat;
            return this;
        }

        public Builder setSubFormat(final SndfileSubFormat subFormat) {
            return setSubFormat(Optional.of(subFormat));
        }

		public Defaultable<SndfileEndian> getEndian() {
			return endian;
		}

        public Builder setEndian(final Defaultable<SndfileEndian> endian) {
            Arguments.checkNotNull(endian, "endian");
            this.endian = endian;
            return this;
        }

        /**
         * Wraps the value with Defaultable.of; to return to the default, pass
         * Defaultable.getDefault() to the other overload.
         */
        public Builder setEndian(final SndfileEndian endian) {
            return setEndian(Defaultable.of(endian));
        }

		public Optional<Integer> getSamplerate() {
			return samplerate;
		}

        public Builder setSamplerate(final Optional<Integer> samplerate) {
            Arguments.checkNotNull(samplerate, "samplerate");
            this.samplerate = samplerate;
            return this;
        }

        public Builder setSamplerate(final Integer samplerate) {
            return setSamplerate(Optional.of(samplerate));
        }

		public Optional<Integer> getChannels() {
			return channels;
		}

        public Builder setChannels(final Optional<Integer> channels) {
            Arguments.checkNotNull(channels, "channels");
            this.channels = channels;
            return this;
        }

        public Builder setChannels(final Integer channels) {
            return setChannels(Optional.of(channels));
        }

        /**
         * Each call makes a new instance from the current fields, so one builder can produce
         * several independent snapshots.
         */
        public SndfileOptions build() {
            return new SndfileOptions(this);
        }

		/**
		 * Builds a temporary instance and delegates, so the output matches what build().store
		 * would give.
		 */
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}

        /**
         * Hashing, equality and text all go through a freshly built instance, so two builders are
         * equal exactly when their built options are; nothing is cached between calls.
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
    		if (!(obj instanceof SndfileOptions.Builder)) {
    			return false;
    		}
    		SndfileOptions.Builder other = (SndfileOptions.Builder) obj;
    		return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Store keys for each field. These strings are the addresses that both store() and restore()
     * use, so changing one stops stores written earlier from restoring that field.
     */
    private static enum Values implements StoreField {
        FILENAME("filename"),
        SAMPLERATE("samplerate"),
        CHANNELS("channels"),
        FORMAT("format"),
        SUB_FORMAT("subFormat"),
        ENDIAN("endian");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // The address is created once per constant, when the enum class initializes.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private static enum Stores implements StoreField {

        ;

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
