/*
 * Holds an immutable choice of media audio events as a PbFlagSet, whose members are either known
 * MediaAudioEvent constants or unknown flag strings. Three shared presets cover no events, every
 * DTMF tone and every event. Instances come only from the Builder, which starts empty, copies an
 * existing setup or is restored from a Store; build() hands the builder's set to the private
 * constructor. store() writes the set under the nested "events" store and Builder.restore reads it
 * back from there, so both sides depend on the same Stores address. Hashing, equality and text for
 * the Builder all go through a fresh build().
 */
package de.galberex.xzwo.media.audio_event;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;

import java.util.EnumSet;

public final class MediaAudioEventSetup {

    // Defaults

    private static final MediaAudioEventSetup DEFAULT_INSTANCE =
            new MediaAudioEventSetup(Builder.newInstance());

    /**
     * The sixteen DTMF tones, which is every event except SILENCE; ALL_INSTANCE below differs only
     * by also holding SILENCE.
     */
    private static final MediaAudioEventSetup ALL_DTMFS_INSTANCE =
            new MediaAudioEventSetup(Builder.newInstance()
                    .setEvents(
                            MediaAudioEvent.DTMF_0,
                            MediaAudioEvent.DTMF_1,
                            MediaAudioEvent.DTMF_2,
                            MediaAudioEvent.DTMF_3,
                            MediaAudioEvent.DTMF_4,
                            MediaAudioEvent.DTMF_5,
                            MediaAudioEvent.DTMF_6,
                            MediaAudioEvent.DTMF_7,
                            MediaAudioEvent.DTMF_8,
                            MediaAudioEvent.DTMF_9,
                            MediaAudioEvent.DTMF_A,
                            MediaAudioEvent.DTMF_B,
                            MediaAudioEvent.DTMF_C,
                            MediaAudioEvent.DTMF_D,
                            MediaAudioEvent.DTMF_ASTERISK,
                            MediaAudioEvent.DTMF_NUMBER_SIGN));

    private static final MediaAudioEventSetup ALL_INSTANCE =
            new MediaAudioEventSetup(Builder.newInstance()
                    .setEvents(EnumSet.allOf(MediaAudioEvent.class)));

    public static MediaAudioEventSetup getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MediaAudioEventSetup getAllDtmfsInstance() {
        return ALL_DTMFS_INSTANCE;
    }

    public static MediaAudioEventSetup getAllInstance() {
        return ALL_INSTANCE;
    }

    // Restore

    public static MediaAudioEventSetup restore(Store store) {
        return Builder.restore(store).build();
    }

    // Instance

    private final PbFlagSet<MediaAudioEvent> events;

    private MediaAudioEventSetup(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        // Keeps the builder's set object itself; a later setEvents call on the builder replaces
        // the builder's field and does not reach this setup.
        this.events = builder.events;
    }

    public PbFlagSet<MediaAudioEvent> getEvents() {
        return this.events;
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        Store.Builder eventsStoreBuilder = Store.Builder.newInstance();
        // Each flag gets an index from 0 to size-1, known constants first and unknown strings
        // after, and fromIndex is given both the index and the total; with two known flags and one
        // unknown flag the indexes are 0, 1 and 2.
        int size = this.events.getKnownFlags().size()
                + this.events.getUnknownFlags().size();
        int index = 0;
        for (MediaAudioEvent event : this.events.getKnownFlags()) {
            eventsStoreBuilder.setValue(StoreAddress.fromIndex(index++, size),
                    event);
        }
        for (String event : this.events.getUnknownFlags()) {
            eventsStoreBuilder.setValue(StoreAddress.fromIndex(index++, size),
                    event);
        }
        // An empty set still writes the events entry, holding an empty child store.
        storeBuilder.setStore(Stores.EVENTS.getAddress(),
                eventsStoreBuilder.build());
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Lazily cached hash where 0 means not yet computed, so a setup whose hash works out to 0 is
     * recomputed on every call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.events.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioEventSetup)) {
            return false;
        }
        MediaAudioEventSetup other = (MediaAudioEventSetup) obj;
        // Two computed hashes that differ prove inequality without comparing the sets; a hash
        // still at 0 skips this shortcut.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.events.equals(other.events)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    // Builder

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(MediaAudioEventSetup source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            Optional<Store> eventsStore =
                    store.getStore(Stores.EVENTS.getAddress());
            // Without an events entry the builder keeps its empty default set, so restoring an
            // empty Store gives a setup equal to getDefaultInstance().
            if (eventsStore.isPresent()) {
                // Parses the stored values against every MediaAudioEvent constant, reversing what
                // store() wrote.
                PbFlagSet<MediaAudioEvent> events = PbFlagSet.parse(
                        eventsStore.get().values(),
                        MediaAudioEvent.values(),
                        MediaAudioEvent.class);
                builder.setEvents(events);
            }
            return builder;
        }

        private PbFlagSet<MediaAudioEvent> events = PbFlagSet.getEmptyInstance();

        private Builder() {
        }

        private Builder(MediaAudioEventSetup source) {
            Arguments.checkNotNull(source, "source");
            this.events = source.events;
        }

        public PbFlagSet<MediaAudioEvent> getEvents() {
            return this.events;
        }

        public Builder setEvents(PbFlagSet<MediaAudioEvent> events) {
            Arguments.checkNotNull(events, "events");
            this.events = events;
            return this;
        }

        public Builder setEvents(Iterable<MediaAudioEvent> events) {
            Arguments.checkNotNull(events, "events");
            // The Iterable and varargs overloads both end in the PbFlagSet overload, so after
            // construction that method is the only place the field changes.
            return setEvents(PbFlagSet.of(events));
        }

        public Builder setEvents(MediaAudioEvent event0,
                MediaAudioEvent... otherEvent) {
            Arguments.checkNotNull(event0, "event0");
            Arguments.checkNotNull(otherEvent, "otherEvent");
            return setEvents(PbFlagSet.of(event0, otherEvent));
        }

        public MediaAudioEventSetup build() {
            return new MediaAudioEventSetup(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a throwaway setup on each call so a builder hashes and compares exactly like
            // the setup it would produce.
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

    // Stores

    private enum Stores implements StoreField {

        EVENTS("events");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            // The address is created once for each constant when the enum initializes, and store()
            // and restore share it.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
