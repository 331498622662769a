/*
 * Holds the Opus settings application, PCM frame rate, channel count, complexity and bitrate in
 * final fields. Each setting is wrapped in a Defaultable so that an unset value stays distinct
 * from one set on purpose. A defaults profile decides which frame rate and channel count an unset
 * value stands for. Instances come from the nested Builder: fresh, copied through newBuilder, or
 * rebuilt from a Store by restore. store writes the settings under the Values addresses and
 * Builder.restore reads the same keys, so the two must change together.
 */
package de.galberex.xzwo.media.audio;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;

public final class MediaAudioOpus {

    /**
     * Shared instance with the STANDARD profile and every field unset. Static fields initialise in
     * source order, so both shared instances are built before the default maps below exist. That
     * works only because the constructor copies builder fields and never reads those maps.
     */
    private static final MediaAudioOpus DEFAULT_STANDARD_INSTANCE =
        new MediaAudioOpus(Builder.newInstance());

    /**
     * Shared instance with the WIDEBAND_TELEPHONY profile. When defaults are included in a store,
     * its unset frame rate resolves to HZ_16000 and its unset channels to ONE.
     */
    private static final MediaAudioOpus DEFAULT_WIDEBAND_TELEPHONY_INSTANCE =
        new MediaAudioOpus(Builder.newInstance()
            .setDefaults(MediaAudioOpusDefaults.WIDEBAND_TELEPHONY));

    /**
     * Frame rate that an unset pcmFrameRate stands for under each profile; for example, TELEPHONY
     * gives HZ_8000. Every profile constant needs an entry here, or getPcmFrameRateDefault fails
     * its assertion.
     */
    private static final ImmutableMap<MediaAudioOpusDefaults, MediaAudioOpusPcmFrameRate> PCM_FRAME_RATE_DEFAULTS
        = EnumMaps.immutableMapBuilder(MediaAudioOpusDefaults.class)
            .put(MediaAudioOpusDefaults.STANDARD, MediaAudioOpusPcmFrameRate.HZ_48000)
            .put(MediaAudioOpusDefaults.WIDEBAND_TELEPHONY, MediaAudioOpusPcmFrameRate.HZ_16000)
            .put(MediaAudioOpusDefaults.TELEPHONY, MediaAudioOpusPcmFrameRate.HZ_8000)
            .build();

    /**
     * Channel count that an unset channels field stands for: TWO for STANDARD and ONE for both
     * telephony profiles. The same completeness rule applies as for the frame rate map.
     */
    private static final ImmutableMap<MediaAudioOpusDefaults, MediaAudioOpusChannels> CHANNELS_DEFAULTS
        = EnumMaps.immutableMapBuilder(MediaAudioOpusDefaults.class)
            .put(MediaAudioOpusDefaults.STANDARD, MediaAudioOpusChannels.TWO)
            .put(MediaAudioOpusDefaults.WIDEBAND_TELEPHONY, MediaAudioOpusChannels.ONE)
            .put(MediaAudioOpusDefaults.TELEPHONY, MediaAudioOpusChannels.ONE)
            .build();

    /**
     * Store keys for each persisted field. store writes these address strings and Builder.restore
     * reads them. If one is renamed, previously stored data loses that field on restore, and the
     * field falls back to unset.
     */
    private enum Values implements StoreField {
        DEFAULTS("defaults"),
        APPLICATION("application"),
        PCM_FRAME_RATE("pcmFrameRate"),
        CHANNELS("channels"),
        COMPLEXITY("complexity"),
        BITRATE("bitrate");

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

    public static MediaAudioOpus getDefaultStandardInstance() {
        return DEFAULT_STANDARD_INSTANCE;
    }

    public static MediaAudioOpus getDefaultWidebandTelephonyInstance() {
        return DEFAULT_WIDEBAND_TELEPHONY_INSTANCE;
    }

    /**
     * A missing or unreadable entry in the store leaves the matching field unset instead of
     * failing.
     */
    public static MediaAudioOpus restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Value that an unset application resolves to, whatever the profile.
     */
    public static MediaAudioOpusApplication getApplicationDefault() {
        return MediaAudioOpusApplication.VOIP;
    }

    /**
     * Looks up the profile's frame rate. The assertion catches a profile constant added to
     * MediaAudioOpusDefaults without a matching map entry.
     */
    public static MediaAudioOpusPcmFrameRate getPcmFrameRateDefault(MediaAudioOpusDefaults defaults) {
        Arguments.checkNotNull(defaults, "defaults");
        MediaAudioOpusPcmFrameRate result = PCM_FRAME_RATE_DEFAULTS.get(defaults);
        Asserts.assertNotNull(result, "result");
        return result;
    }

    public static MediaAudioOpusChannels getChannelsDefault(MediaAudioOpusDefaults defaults) {
        Arguments.checkNotNull(defaults, "defaults");
        MediaAudioOpusChannels result = CHANNELS_DEFAULTS.get(defaults);
        Asserts.assertNotNull(result, "result");
        return result;
    }

    /**
     * An unset complexity resolves to an empty Optional, which store writes as -1.
     */
    public static Optional<MediaAudioOpusComplexity> getComplexityDefault() {
        return Optional.empty();
    }

    /**
     * An unset bitrate resolves to an empty Optional, which store writes as -1.
     */
    public static Optional<MediaAudioOpusBitrate> getBitrateDefault() {
        return Optional.empty();
    }


    /**
     * Profile for this instance. It is not Defaultable and is STANDARD when never set. It only
     * affects how unset frame rate and channels are resolved.
     */
    private final MediaAudioOpusDefaults defaults;

    private final Defaultable<MediaAudioOpusApplication> application;
    private final Defaultable<MediaAudioOpusPcmFrameRate> pcmFrameRate;

    private final Defaultable<MediaAudioOpusChannels> channels;
    /**
     * Two layers: the Defaultable says whether the field was set, and the inner Optional says
     * whether a value was given. This keeps "set to none" and "unset" apart through store and
     * restore.
     */
    private final Defaultable<Optional<MediaAudioOpusComplexity>> complexity;

    private final Defaultable<Optional<MediaAudioOpusBitrate>> bitrate;

    /**
     * Cached hashCode, where 0 means not yet computed. An instance whose real hash is 0 therefore
     * recomputes it on every call.
     */
    private int hash;

    /**
     * Takes the builder's current field references, so later setter calls on the builder do not
     * reach the built instance.
     */
    private MediaAudioOpus(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        defaults = builder.defaults;
        application = builder.application;
        pcmFrameRate = builder.pcmFrameRate;
        channels = builder.channels;
        complexity = builder.complexity;
        bitrate = builder.bitrate;
    }

    public MediaAudioOpusDefaults getDefaults() {
        return defaults;
    }

    public Defaultable<MediaAudioOpusApplication> getApplication() {
        return application;
    }

    public Defaultable<MediaAudioOpusPcmFrameRate> getPcmFrameRate() {
        return pcmFrameRate;
    }

    public Defaultable<MediaAudioOpusChannels> getChannels() {
        return channels;
    }

    public Defaultable<Optional<MediaAudioOpusComplexity>> getComplexity() {
        return complexity;
    }

    public Defaultable<Optional<MediaAudioOpusBitrate>> getBitrate() {
        return bitrate;
    }

    /**
     * Writes only fields that were set, unless storeOptions asks for defaults as well. In that
     * case an unset field is written as its resolved default; for example, an unset pcmFrameRate
     * under TELEPHONY is written as the int of HZ_8000.
     */
    public Store store(StoreOptions storeOptions) {
        Arguments.checkNotNull(storeOptions, "storeOptions");
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // The profile is written only when it is not STANDARD, even when defaults are included,
        // because restore keeps STANDARD when the key is absent.
        if (!defaults.equals(MediaAudioOpusDefaults.STANDARD)) {
            storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
        }

        if (!application.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.APPLICATION.getAddress(),
                application.orDefault(getApplicationDefault()));
        }

        // Frame rate and channels are stored as ints via intValue and read back with fromInt, so
        // their numeric values are part of the stored format.
        if (!pcmFrameRate.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.PCM_FRAME_RATE.getAddress(),
                pcmFrameRate.orDefault(getPcmFrameRateDefault(defaults)).intValue());
        }

        if (!channels.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.CHANNELS.getAddress(), channels.orDefault(getChannelsDefault(defaults)).intValue());
        }

        // an empty optional value is stored as -1
        if (!complexity.isDefault() || storeOptions.isIncludeDefaults()) {
            // This local shadows the field: this.complexity is the Defaultable, and the local is
            // the resolved Optional.
            Optional<MediaAudioOpusComplexity> complexity = this.complexity.orDefault(getComplexityDefault());
            if (complexity.isPresent()) {
                storeBuilder.setValueInt(Values.COMPLEXITY.getAddress(), complexity.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.COMPLEXITY.getAddress(), -1);
            }
        }

        // As with complexity, an explicitly empty bitrate is written as -1, and so is an unset one
        // when defaults are included. MediaAudioOpusBitrate.isOk rejects -1, so it cannot clash
        // with a real bitrate.
        if (!bitrate.isDefault() || storeOptions.isIncludeDefaults()) {
            Optional<MediaAudioOpusBitrate> bitrate = this.bitrate.orDefault(getBitrateDefault());
            if (bitrate.isPresent()) {
                storeBuilder.setValueInt(Values.BITRATE.getAddress(), bitrate.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.BITRATE.getAddress(), -1);
            }
        }

        return storeBuilder.build();
    }

    /**
     * Returns a builder preloaded with this instance's fields, so a caller can change one setting
     * and build a new instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Combines all six fields with the multiplier 31 and caches the result in hash.
     */
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + defaults.hashCode();
            result = prime * result + application.hashCode();
            result = prime * result + pcmFrameRate.hashCode();
            result = prime * result + channels.hashCode();
            result = prime * result + complexity.hashCode();
            result = prime * result + bitrate.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioOpus)) {
            return false;
        }

        MediaAudioOpus other = (MediaAudioOpus) obj;

        // Cached hashes are compared only when both sides have already computed theirs. A
        // difference then proves inequality; equal or missing hashes fall through to the field
        // checks.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }

        if (!defaults.equals(other.defaults)) {
            return false;
        }

        if (!application.equals(other.application)) {
            return false;
        }

        if (!pcmFrameRate.equals(other.pcmFrameRate)) {
            return false;
        }

        if (!channels.equals(other.channels)) {
            return false;
        }

        if (!complexity.equals(other.complexity)) {
            return false;
        }

        if (!bitrate.equals(other.bitrate)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Renders the Store built with StoreOptions.TO_STRING_INSTANCE, so which fields appear
        // depends on that option.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * Mutable counterpart used to create, copy and restore instances. Setters return this for
     * chaining and reject a null Defaultable.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(MediaAudioOpus source) {
            return new Builder(source);
        }

        /**
         * Reads each key on its own and applies only values that parse, so a missing key, unknown
         * name or out-of-range number leaves that field unset. Values written by store round-trip:
         * complexity 5 becomes FIVE, and -1 becomes an explicit empty Optional.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            // Read first, but the profile does not affect how the other keys are parsed. It only
            // matters later, when unset values are resolved.
            Optional<MediaAudioOpusDefaults> defaults =
                MediaAudioOpusDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
            if (defaults.isPresent()) {
                builder.setDefaults(defaults.get());
            }

            Optional<MediaAudioOpusApplication> application =
                MediaAudioOpusApplication.fromString(store.getValue(Values.APPLICATION.getAddress()));
            if (application.isPresent()) {
                builder.setApplication(application.get());
            }

            Optional<MediaAudioOpusPcmFrameRate> pcmFrameRate =
                MediaAudioOpusPcmFrameRate.fromInt(store.getValueInt(Values.PCM_FRAME_RATE.getAddress()));
            if (pcmFrameRate.isPresent()) {
                builder.setPcmFrameRate(pcmFrameRate.get());
            }

            Optional<MediaAudioOpusChannels> channels =
                MediaAudioOpusChannels.fromInt(store.getValueInt(Values.CHANNELS.getAddress()));
            if (channels.isPresent()) {
                builder.setChannels(channels.get());
            }

            Optional<Integer> complexityInt =
                store.getValueInt(Values.COMPLEXITY.getAddress());
            // fromInt returns empty both for -1 and for invalid numbers such as 11. The raw int is
            // therefore checked again to tell the stored "none" marker apart from a bad value,
            // which is ignored.
            if (complexityInt.isPresent()) {
                Optional<MediaAudioOpusComplexity> complexity =
                    MediaAudioOpusComplexity.fromInt(complexityInt.get().intValue());
                if (complexity.isPresent()) {
                    builder.setComplexity(complexity);
                } else {
                    if (complexityInt.get().equals(-1)) {
                        builder.setComplexity(Optional.empty());
                    }
                }
            }

            Optional<Integer> bitrateInt =
                store.getValueInt(Values.BITRATE.getAddress());
            // Same marker handling as complexity. MediaAudioOpusBitrate.fromInt rejects -1 because
            // it is below 500, so 64000 becomes a bitrate, -1 an explicit empty, and 100 is
            // dropped.
            if (bitrateInt.isPresent()) {
                Optional<MediaAudioOpusBitrate> bitrate =
                    MediaAudioOpusBitrate.fromInt(bitrateInt.get());
                if (bitrate.isPresent()) {
                    builder.setBitrate(bitrate);
                } else {
                    if (bitrateInt.get().equals(-1)) {
                        builder.setBitrate(Optional.empty());
                    }
                }
            }

            return builder;
        }

        private MediaAudioOpusDefaults defaults;
        private Defaultable<MediaAudioOpusApplication> application;
        private Defaultable<MediaAudioOpusPcmFrameRate> pcmFrameRate;
        private Defaultable<MediaAudioOpusChannels> channels;
        private Defaultable<Optional<MediaAudioOpusComplexity>> complexity;
        private Defaultable<Optional<MediaAudioOpusBitrate>> bitrate;

        /**
         * Starts from the STANDARD profile with every field unset, the same state as
         * DEFAULT_STANDARD_INSTANCE.
         */
        private Builder() {
            defaults = MediaAudioOpusDefaults.STANDARD;
            application = Defaultable.getDefault();
            pcmFrameRate = Defaultable.getDefault();
            channels = Defaultable.getDefault();
            complexity = Defaultable.getDefault();
            bitrate = Defaultable.getDefault();
        }

        /**
         * Shares the source's field references. Setters replace whole Defaultable values, so
         * changes to the builder never reach the source.
         */
        private Builder(MediaAudioOpus source) {
            Arguments.checkNotNull(source, "source");
            defaults = source.defaults;
            application = source.application;
            pcmFrameRate = source.pcmFrameRate;
            channels = source.channels;
            complexity = source.complexity;
            bitrate = source.bitrate;
        }

        public MediaAudioOpusDefaults getDefaults() {
            return defaults;
        }

        public Builder setDefaults(MediaAudioOpusDefaults defaults) {
            Arguments.checkNotNull(defaults, "defaults");
            this.defaults = defaults;
            return this;
        }

        public Defaultable<MediaAudioOpusApplication> getApplication() {
            return application;
        }

        public Builder setApplication(Defaultable<MediaAudioOpusApplication> application) {
            Arguments.checkNotNull(application, "application");
            this.application = application;
            return this;
        }

        /**
         * Convenience overload that marks the value as explicitly set by wrapping it with
         * Defaultable.of.
         */
        public Builder setApplication(MediaAudioOpusApplication application) {
            return setApplication(Defaultable.of(application));
        }

        public Defaultable<MediaAudioOpusPcmFrameRate> getPcmFrameRate() {
            return pcmFrameRate;
        }

        public Builder setPcmFrameRate(Defaultable<MediaAudioOpusPcmFrameRate> pcmFrameRate) {
            Arguments.checkNotNull(pcmFrameRate, "pcmFrameRate");
            this.pcmFrameRate = pcmFrameRate;
            return this;
        }

        public Builder setPcmFrameRate(MediaAudioOpusPcmFrameRate pcmFrameRate) {
            return setPcmFrameRate(Defaultable.of(pcmFrameRate));
        }

        public Defaultable<MediaAudioOpusChannels> getChannels() {
            return channels;
        }

        public Builder setChannels(Defaultable<MediaAudioOpusChannels> channels) {
            Arguments.checkNotNull(channels, "channels");
            this.channels = channels;
            return this;
        }

        public Builder setChannels(MediaAudioOpusChannels channels) {
            return setChannels(Defaultable.of(channels));
        }

        public Defaultable<Optional<MediaAudioOpusComplexity>> getComplexity() {
            return complexity;
        }

        public Builder setComplexity(Defaultable<Optional<MediaAudioOpusComplexity>> complexity) {
            Arguments.checkNotNull(complexity, "complexity");
            this.complexity = complexity;
            return this;
        }

        /**
         * Passing Optional.empty() marks complexity as explicitly none, which store writes as -1,
         * unlike leaving it unset.
         */
        public Builder setComplexity(Optional<MediaAudioOpusComplexity> complexity) {
            return setComplexity(Defaultable.of(complexity));
        }

        /**
         * Marks complexity as set and present.
         */
        public Builder setComplexity(MediaAudioOpusComplexity complexity) {
            return setComplexity(Optional.of(complexity));
        }

        public Defaultable<Optional<MediaAudioOpusBitrate>> getBitrate() {
            return bitrate;
        }

        public Builder setBitrate(Defaultable<Optional<MediaAudioOpusBitrate>> bitrate) {
            Arguments.checkNotNull(bitrate, "bitrate");
            this.bitrate = bitrate;
            return this;
        }

        /**
         * Passing Optional.empty() marks bitrate as explicitly none, stored as -1.
         */
        public Builder setBitrate(Optional<MediaAudioOpusBitrate> bitrate) {
            return setBitrate(Defaultable.of(bitrate));
        }

        public Builder setBitrate(MediaAudioOpusBitrate bitrate) {
            return setBitrate(Optional.of(bitrate));
        }

        /**
         * Each call creates a new instance from the current fields.
         */
        public MediaAudioOpus build() {
            return new MediaAudioOpus(this);
        }

        public Store store(StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        /**
         * Builders hash and compare by the instance they would build, so each call allocates new
         * instances. Two builders holding equal fields are equal.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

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
