package de.galberex.xzwo.capi;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Object representing the configuration of a CAPI-C controller.
 * <p>
 * Use the {@link Builder} to create this object in a builder pattern.
 * </p>
 */
public final class CapiController {

    /**
     * The default CAPI-C configuration.
     * Default values are used for all fields.
     */
    private static final CapiController DEFAULT_INSTANCE = new CapiController(Builder.newInstance());


    /**
     * Returns the default configuration of a CAPI-C controller.
     *
     * @return the CAPI-C configuration
     */
    public static CapiController getDefaultInstance() {
        // This instance is built from a fresh builder, so it has 0 channels.
        return DEFAULT_INSTANCE;
    }

    /**
     * Reconstructs an object of type {@code CapiController} from a {@link Store}.
     * The reconstructed object will be mapped as good as possible,
     * but may be different in missing and default values compared to a previous object.
     * <p>
     * A call of {@code o.equals(CapiController.restore(o.store()))} does not necessarily return {@code true}.
     * </p>
     *
     * @param store a {@code Store} with the CAPI configuration, must not be null
     * @return a new {@code CapiController} object with the reconstructed configuration information from the {@link Store}
     * @throws NullPointerException if {@code store} is null
     * @see #store
     */
    public static CapiController restore(final Store store) {

        // An unreadable channel value leaves the default of 0, so restore(o.store()) may differ
        // from o.
        return Builder.restore(store).build();
    }


    /**
     * The number of channels of this CAPI-C.
     */
    private final Count channels;

    /**
     * The hash code for this {@code CapiController} object.
     */
    private int hash;


    /**
     * Constructs an object of type {@link CapiController} from a {@link Builder}.
     *
     * @param builder a {@link Builder} with the CAPI configuration, must not be null
     */
    private CapiController(final Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.channels = builder.channels;
    }


    /**
     * Gets the number of configured channels of the CAPI-C.
     *
     * @return the number of channels of the CAPI-C
     */
    public Count getChannels() {
        return channels;
    }

    /**
     * Returns a {@link Store} representation of this {@code CapiController} object.
     * <p>
     * Each property of this {@code CapiController} object will be stored in the {@link Store}.
     * </p>
     *
     * @return a {@link Store} representation of this {@code CapiController} object
     */
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The field is written as an int; restore reads it back from the same relative address.
        storeBuilder.setValueInt(Values.CHANNELS.getAddress(), this.channels.intValue());

        return storeBuilder.build();
    }

    /**
     * Returns a {@link Builder builder} with the values of this object filled in.
     *
     * @return an {@code Builder} with the values of this object filled in
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Returns a hash code for this {@code CapiController} object.
     *
     * @return a hash code for this {@code CapiController} object
     */
    @Override
    public int hashCode() {

        int result = this.hash;

        // Zero means "not yet computed"; the field is immutable, so caching is consistent across
        // threads.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // This equals 31 + the hash of channels.
            result = prime * result + this.channels.hashCode();

            this.hash = result;
        }

        return result;
    }

    /**
     * Compares this {@code CapiController} object to the specified {@link Object}.
     *
     * @param obj the object to compare this {@code CapiController} object against, maybe null
     * @return {@code true} if the given {@link Object} is a {@code CapiController} object
     * and its field values are equal to the ones in this {@code CapiController} object,
     * {@code false} otherwise
     */
    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CapiController)) {
            return false;
        }

        final CapiController other = (CapiController) obj;

        // Unequal cached hashes prove inequality without comparing channels.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }

        if (!this.channels.equals(other.channels)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a printable, final {@link String} for this {@code CapiController} object.
     * <p>
     * The format is not guaranteed and may change in future.
     * </p>
     *
     * @return a printable representation
     */
    @Override
    public String toString() {

        return store().toString();
    }


    /**
     * Class to create a {@code CapiController} object.
     */
    public static final class Builder {

        /**
         * Returns a new {@code Builder} object for a {@code CapiController} object.
         * <p>
         * All the fields of the new {@code Builder} object will have default values.
         * </p>
         *
         * @return a new {@code Builder} object for a {@code CapiController} object
         */
        public static Builder newInstance() {

            return new Builder();
        }

        /**
         * Returns a new {@code Builder} object prefilled with the properties of an object of type {@link CapiController}.
         *
         * @param source a {@code CapiController} object with the properties, must not be null
         * @return a {@code Builder} object prefilled with the properties of the given {@code source} object
         * @throws NullPointerException if {@code source} is null
         */
        public static Builder copyOf(final CapiController source) {

            return new Builder(source);
        }

        /**
         * Returns a new {@link CapiController.Builder} object reconstructed from a {@link Store}.
         * The reconstructed {@link CapiController builder} object will be mapped as good as possible.
         * <p>
         * An empty store will return default values for all fields.
         * The addresses for the values in the store are relative to the given {@code store}.
         * </p>
         *
         * @param store the {@link Store} with values, must not be null
         * @return a new {@link CapiController.Builder builder} object with the reconstructed information from the {@link Store}
         * @throws NullPointerException if {@code store} is null
         * @see #store
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            // Count.fromInt returns empty for a missing or invalid value, such as a negative
            // number; the builder then keeps its default of 0.
            final Optional<Count> channels = Count.fromInt(store.getValueInt(Values.CHANNELS.getAddress()));
            if (channels.isPresent()) {
                builder.setChannels(channels.get());
            }

            return builder;
        }


        /**
         * The number of channels of this CAPI-C.
         */
        private Count channels = Count.valueOf(0);


        /**
         * Constructs an empty {@link CapiController.Builder} object.
         */
        private Builder() {

        }

        /**
         * Constructs a new {@link CapiController.Builder} object for a pre-filled {@link CapiController} object.
         * <p>
         * All fields of the new {@code Builder} object will be prefilled with the properties of the given object of type {@code CapiController}.
         * </p>
         *
         * @param source the {@link CapiController} object to be copied, must not be null
         * @throws NullPointerException if {@code source} is null
         * @see CapiController#newBuilder
         */
        private Builder(final CapiController source) {

            Arguments.checkNotNull(source, "source");

            this.channels = source.channels;
        }


        /**
         * Gets the number of configured channels of the CAPI-C.
         *
         * @return the number of channels of the CAPI-C
         */
        public Count getChannels() {
            return channels;
        }

        /**
         * Sets the number of configured channels of the CAPI-C.
         *
         * @param channels the channels of the CAPI-C, must not be null
         * @return a builder object with the adapted channels count
         */
        public Builder setChannels(final Count channels) {

            Arguments.checkNotNull(channels, "channels");

            this.channels = channels;

            return this;
        }

        /**
         * Sets the number of configured channels of the CAPI-C.
         *
         * @param channels the channels of the CAPI-C
         * @return a builder object with the adapted channels count
         */
        public Builder setChannels(final int channels) {

            // Count.valueOf is expected to reject invalid counts such as negatives, instead of
            // storing them.
            return setChannels(Count.valueOf(channels));
        }

        /**
         * Builds this object to an {@link CapiController} object.
         *
         * @return an {@link CapiController} object with this object as parameter
         */
        public CapiController build() {

            return new CapiController(this);
        }

        /**
         * Returns a {@link Store} representation of this {@code CapiController} builder object.
         * <p>
         * Each property of this {@code CapiController} builder object will be stored in the {@link Store}.
         * </p>
         *
         * @return a {@link Store} representation of this {@code CapiController} builder object
         */
        public Store store() {

            return build().store();
        }

        /**
         * Returns a hash code for this {@code CapiController} builder object.
         *
         * @return a hash code for this {@code CapiController} builder object
         */
        @Override
        public int hashCode() {

            return build().hashCode();
        }

        /**
         * Compares this {@code CapiController} builder object to the specified {@link Object}.
         *
         * @param obj the object to compare this {@code CapiController} builder object against, maybe null
         * @return {@code true} if the given {@link Object} is an {@code CapiController} builder object
         * and its field values are equal to the ones in this {@code CapiController} builder object,
         * {@code false} otherwise
         */
        @Override
        public boolean equals(final Object obj) {

            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Builders compare by the controller they would build, so this is equality by channel
            // count.
            return build().equals(other.build());
        }

        /**
         * Returns a printable, final {@link String} for this {@code CapiController} builder object.
         * <p>
         * The format is not guaranteed and may change in future.
         * </p>
         *
         * @return a printable representation
         */
        @Override
        public String toString() {

            return build().toString();
        }

    }


    /**
     * Enumeration for the relative {@link StoreAddress} variables.
     */
    private enum Values implements StoreField {

        /**
         * The number of channels of this CAPI-C.
         */
        CHANNELS("channels");


        /**
         * The address of the store field.
         */
        private final StoreAddress address;


        /**
         * Constructs an element of store fields for the Capi object.
         *
         * @param address the address of the field
         */
        Values(final String address) {

            Arguments.checkNotNull(address, "address");

            // Addresses are relative to the store passed to store and restore, not absolute paths.
            this.address = StoreAddress.newInstance(address);
        }


        /**
         * The address of the store field.
         *
         * @return the field address
         */
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

}
