/*
 * Holds the immutable option set for a recording-file stack and converts it to and from a Store.
 * Restore goes through Builder.restore, which parses each known address and keeps every other
 * entry as unknown options. Store writes those unknown entries back, so a restore followed by
 * store keeps settings this class does not model. The three mode fields can be unset (default),
 * while the two name fields are optional. The hash code is computed once and cached.
 */
package de.galberex.xzwo.recfile;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.res.ResName;

public class RecFileOptions
{
    /**
     * Stands in for an unset flags value when store is called with includeDefaults; the stored
     * object never holds it.
     */
    private static final PbFlagSet<RecFileFlag> FLAGS_DEFAULT = PbFlagSet.of(ImmutableSet.of(RecFileFlag.WAV, RecFileFlag.AUDIO));
    private static final RecFileSessionMode SESSION_MODE_DEFAULT = RecFileSessionMode.ALL;
    private static final RecFileForwardMode FORWARD_MODE_DEFAULT = RecFileForwardMode.SEND;

    /**
     * Built from a fresh Builder, so every mode is unset, both names are empty and the unknown
     * options store is empty.
     */
    private static final RecFileOptions DEFAULT_INSTANCE = new RecFileOptions(RecFileOptions.Builder.newInstance());


    public static RecFileOptions getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }


    public static PbFlagSet<RecFileFlag> getFlagsDefault()
    {
        return FLAGS_DEFAULT;
    }


    public static RecFileSessionMode getSessionModeDefault()
    {
        return SESSION_MODE_DEFAULT;
    }


    public static RecFileForwardMode getForwardModeDefault()
    {
        return FORWARD_MODE_DEFAULT;
    }


    /**
     * Parses the store through Builder.restore. Missing or unparsable session and forward modes
     * stay at their defaults.
     */
    public static RecFileOptions restore(final Store store)
    {
        return RecFileOptions.Builder.restore(store).build();
    }


    /**
     * A mode is written only if it was set or includeDefaults is true. An unset mode is then
     * replaced by its class default, so a stored default is written as a concrete value. The two
     * names are written only when present; includeDefaults has no effect on them.
     */
    public Store store(final boolean includeDefaults)
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (!flags.isDefault() || includeDefaults)
        {
            storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault()));
        }
        if (!sessionMode.isDefault() || includeDefaults)
        {
            storeBuilder.setValue(Values.SESSION_MODE.getAddress(), sessionMode.orDefault(getSessionModeDefault()));
        }
        if (!forwardMode.isDefault() || includeDefaults)
        {
            storeBuilder.setValue(Values.FORWARD_MODE.getAddress(), forwardMode.orDefault(getForwardModeDefault()));
        }
        if (directoryName.isPresent())
        {
            storeBuilder.setValue(Values.DIRECTORY_RES_NAME.getAddress(), directoryName.get().encode());
        }
        if (mediaPumpDomain.isPresent())
        {
            storeBuilder.setValue(Values.MEDIA_PUMP_DOMAIN.getAddress(), mediaPumpDomain.get());
        }

        // Puts the entries collected by restore back, so options this class does not parse survive
        // a round trip.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }


    public RecFileOptions.Builder newBuilder()
    {
        return RecFileOptions.Builder.copyOf(this);
    }


    private final Defaultable<PbFlagSet<RecFileFlag>> flags;
    private final Defaultable<RecFileSessionMode> sessionMode;
    private final Defaultable<RecFileForwardMode> forwardMode;
    private final Optional<ResName> directoryName;
    private final Optional<CsObjectRecordName> mediaPumpDomain;
    private final Store unknownOptions;


    /**
     * Copies references only; the builder can be changed afterwards without affecting this
     * instance.
     */
    private RecFileOptions(final RecFileOptions.Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        flags = builder.flags;
        sessionMode = builder.sessionMode;
        forwardMode = builder.forwardMode;
        directoryName = builder.directoryName;
        mediaPumpDomain = builder.mediaPumpDomain;
        unknownOptions = builder.unknownOptions;
    }


    public Defaultable<PbFlagSet<RecFileFlag>> getFlags()
    {
        return flags;
    }


    public Defaultable<RecFileSessionMode> getSessionMode()
    {
        return sessionMode;
    }


    public Defaultable<RecFileForwardMode> getForwardMode()
    {
        return forwardMode;
    }


    public Optional<ResName> getDirectoryName()
    {
        return directoryName;
    }


    public Optional<CsObjectRecordName> getMediaPumpDomain()
    {
        return mediaPumpDomain;
    }


    public Store getUnknownOptions()
    {
        return unknownOptions;
    }


    /**
     * Zero means the hash has not been computed yet. A real hash of zero is recomputed on every
     * call.
     */
    private int hash;


    @Override
    public int hashCode()
    {
        int result = hash;

        if (result == 0)
        {
            final int prime = 31;
            result = 1;
            result = prime * result + flags.hashCode();
            result = prime * result + sessionMode.hashCode();
            result = prime * result + forwardMode.hashCode();
            result = prime * result + directoryName.hashCode();
            result = prime * result + mediaPumpDomain.hashCode();
            result = prime * result + unknownOptions.hashCode();

            hash = result;
        }

        return result;
    }


    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof RecFileOptions))
        {
            return false;
        }
        final RecFileOptions other = (RecFileOptions)obj;
        // Both hashes cached and different means the objects cannot be equal, so the field
        // comparisons are skipped. A zero on either side forces the full comparison.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
        {
            return false;
        }
        if (!flags.equals(other.flags))
        {
            return false;
        }
        if (!sessionMode.equals(other.sessionMode))
        {
            return false;
        }
        if (!forwardMode.equals(other.forwardMode))
        {
            return false;
        }
        if (!directoryName.equals(other.directoryName))
        {
            return false;
        }
        if (!mediaPumpDomain.equals(other.mediaPumpDomain))
        {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions))
        {
            return false;
        }

        return true;
    }


    @Override
    public String toString()
    {
        // Shows only set values and unknown options, because store(false) leaves out defaults.
        return store(false).toString();
    }


    public static final class Builder
    {
        public static RecFileOptions.Builder newInstance()
        {
            return new RecFileOptions.Builder();
        }


        public static RecFileOptions.Builder copyOf(final RecFileOptions source)
        {
            return new RecFileOptions.Builder(source);
        }


        /**
         * Starts from a copy of the whole store and removes every known address from it. The known
         * values are parsed from the original store, and whatever is left becomes the unknown
         * options.
         */
        public static RecFileOptions.Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");

            final RecFileOptions.Builder builder = RecFileOptions.Builder.newInstance();


            // everything not covered by a known field is kept as unknown options
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (final StoreField field: Values.values())
            {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            // Stores declares no constants, so this loop removes no sub-stores.
            for (final StoreField field: Stores.values())
            {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // Flags are parsed directly into a Defaultable, so they need no presence check like
            // the fields below.
            final Defaultable<PbFlagSet<RecFileFlag>> flags = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), RecFileFlag.values(), RecFileFlag.class);
            builder.setFlags(flags);


            // An absent or unrecognised value leaves the mode at the default set by newInstance.
            final Optional<RecFileSessionMode> sessionMode = RecFileSessionMode.fromString(store.getValue(Values.SESSION_MODE.getAddress()));
            if (sessionMode.isPresent())
            {
                builder.setSessionMode(Defaultable.of(sessionMode.get()));
            }


            final Optional<RecFileForwardMode> forwardMode = RecFileForwardMode.fromString(store.getValue(Values.FORWARD_MODE.getAddress()));
            if (forwardMode.isPresent())
            {
                builder.setForwardMode(Defaultable.of(forwardMode.get()));
            }

            final Optional<ResName> directoryName = ResName.fromString(store.getValue(Values.DIRECTORY_RES_NAME.getAddress()));
            if (directoryName.isPresent())
            {
                builder.setDirectoryName(directoryName);
            }

            final Optional<CsObjectRecordName> mediaPumpDomain = CsObjectRecordName.fromString(store.getValue(Values.MEDIA_PUMP_DOMAIN.getAddress()));
            if (mediaPumpDomain.isPresent())
            {
                builder.setMediaPumpDomain(mediaPumpDomain);
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }


        private Defaultable<PbFlagSet<RecFileFlag>> flags;
        private Defaultable<RecFileSessionMode> sessionMode;
        private Defaultable<RecFileForwardMode> forwardMode;
        private Optional<ResName> directoryName;
        private Optional<CsObjectRecordName> mediaPumpDomain;
        private Store unknownOptions;


        /**
         * Starts with every mode unset and both names empty, which matches DEFAULT_INSTANCE.
         */
        private Builder()
        {
            flags = Defaultable.getDefault();
            sessionMode = Defaultable.getDefault();
            forwardMode = Defaultable.getDefault();
            directoryName = Optional.empty();
            mediaPumpDomain = Optional.empty();
            unknownOptions = Store.getEmptyInstance();
        }


        private Builder(final RecFileOptions source)
        {
            Arguments.checkNotNull(source, "source");

            flags = source.flags;
            sessionMode = source.sessionMode;
            forwardMode = source.forwardMode;
            directoryName = source.directoryName;
            mediaPumpDomain = source.mediaPumpDomain;
            unknownOptions = source.unknownOptions;
        }


        public RecFileOptions build()
        {
            return new RecFileOptions(this);
        }


        public Store store()
        {
            // Builds a snapshot and stores it without defaults.
            return build().store(false);
        }


        public Defaultable<PbFlagSet<RecFileFlag>> getFlags()
        {
            return flags;
        }


        /**
         * The Defaultable overload is the only way to reset a mode to unset; the plain-value
         * overload always marks it as set.
         */
        public RecFileOptions.Builder setFlags(final Defaultable<PbFlagSet<RecFileFlag>> flags)
        {
            Arguments.checkNotNull(flags, "flags");
            this.flags = flags;
            return this;
        }


        public RecFileOptions.Builder setFlags(final PbFlagSet<RecFileFlag> flags)
        {
            return setFlags(Defaultable.of(flags));
        }


        public Defaultable<RecFileSessionMode> getSessionMode()
        {
            return sessionMode;
        }


        public RecFileOptions.Builder setSessionMode(final Defaultable<RecFileSessionMode> sessionMode)
        {
            Arguments.checkNotNull(sessionMode, "sessionMode");
            this.sessionMode = sessionMode;
            return this;
        }


        public RecFileOptions.Builder setSessionMode(final RecFileSessionMode sessionMode)
        {
            return setSessionMode(Defaultable.of(sessionMode));
        }


        public Defaultable<RecFileForwardMode> getForwardMode()
        {
            return forwardMode;
        }


        public RecFileOptions.Builder setForwardMode(final Defaultable<RecFileForwardMode> forwardMode)
        {
            Arguments.checkNotNull(forwardMode, "forwardMode");
            this.forwardMode = forwardMode;
            return this;
        }


        public RecFileOptions.Builder setForwardMode(final RecFileForwardMode forwardMode)
        {
            return setForwardMode(Defaultable.of(forwardMode));
        }


        public Optional<ResName> getDirectoryName()
        {
            return directoryName;
        }


        public RecFileOptions.Builder setDirectoryName(final Optional<ResName> directoryName)
        {
            Arguments.checkNotNull(directoryName, "directoryName");
            this.directoryName = directoryName;
            return this;
        }


        /**
         * Wraps the name as present; pass Optional.empty() to the other overload to clear it.
         */
        public RecFileOptions.Builder setDirectoryName(final ResName directoryName)
        {
            return setDirectoryName(Optional.of(directoryName));
        }


        public Optional<CsObjectRecordName> getMediaPumpDomain()
        {
            return mediaPumpDomain;
        }


        public RecFileOptions.Builder setMediaPumpDomain(final Optional<CsObjectRecordName> mediaPumpDomain)
        {
            Arguments.checkNotNull(mediaPumpDomain, "mediaPumpDomain");
            this.mediaPumpDomain = mediaPumpDomain;
            return this;
        }


        public RecFileOptions.Builder setMediaPumpDomain(final CsObjectRecordName mediaPumpDomain)
        {
            return setMediaPumpDomain(Optional.of(mediaPumpDomain));
        }


        public Store getUnknownOptions()
        {
            return unknownOptions;
        }


        /**
         * Replaces the whole unknown-options store. restore fills it only with entries at
         * addresses not listed in Values or Stores.
         */
        public RecFileOptions.Builder setUnknownOptions(final Store unknownOptions)
        {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }


        /**
         * Builds a new instance on each call and does not cache the result, so the value follows
         * the builder's current contents.
         */
        @Override
        public int hashCode()
        {
            return build().hashCode();
        }


        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (!(obj instanceof RecFileOptions.Builder))
            {
                return false;
            }
            final RecFileOptions.Builder other = (RecFileOptions.Builder)obj;
            // Builders are equal when they would build equal options, not when they are the same
            // object.
            return build().equals(other.build());
        }


        @Override
        public String toString()
        {
            return build().toString();
        }
    }


    /**
     * Store keys for the scalar options. restore looks values up by these strings, so renaming one
     * sends previously stored values into the unknown options.
     */
    private static enum Values implements StoreField
    {
        FLAGS("flags"),
        SESSION_MODE("sessionMode"),
        FORWARD_MODE("forwardMode"),
        DIRECTORY_RES_NAME("directoryResName"),
        MEDIA_PUMP_DOMAIN("mediaPumpDomainName");

        private final StoreAddress address;

        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }


    private static enum Stores implements StoreField
    {
        ;

        private final StoreAddress address;

        private Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }
}
