/*
 * Immutable media configuration made of a flag set plus optional audio, audio-event and fax
 * sub-configurations, assembled through the nested Builder and converted to and from a Store keyed
 * by the addresses in the Values and Stores enums. Builder.restore reads each known address into a
 * Builder and build copies its fields into a new instance; store writes them back and omits absent
 * sub-configurations. restoreUnknownOptions strips every known address so that only unhandled
 * options remain, and descends into the fax sub-store through MediaFaxSetup. Equality and hashing
 * cover all four fields, and the hash is cached lazily.
 */
package de.galberex.xzwo.media;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.media.audio.MediaAudioSetup;
import de.galberex.xzwo.media.audio_event.MediaAudioEventSetup;
import de.galberex.xzwo.media.fax.MediaFaxSetup;
import de.galberex.xzwo.pb.PbFlagSet;

public final class MediaSetup {
	/**
	 * Built from a fresh Builder, so it has the empty flag set and no audio, audio-event or fax
	 * part.
	 */
	private static final MediaSetup DEFAULT_INSTANCE = new MediaSetup(Builder.newInstance());

	public static MediaSetup getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Restore configuration from store.
	 * 
	 * @param store
	 *            Store equivalent to this configuration, can be empty.
	 */
	public static MediaSetup restore(final Store store) {
		return Builder.restore(store).build();
	}
	
	/**
	 * Filter unknown options from store.
	 * 
	 * @param store
	 *            Whole store with handled and unknown options.
	 * @return Store containing unknown options from supplied store.
	 */
	public static Store restoreUnknownOptions(final Store store) {
		checkNotNull(store, "store");
		
		// Starts from a builder derived from the supplied store; the loops below delete every
		// address this class reads, so whatever survives is what this class does not handle.
		final Store.Builder storeUnknownOptionsBuilder = store.newBuilder();
		
		for (final StoreField valueField : Values.values()) {
			storeUnknownOptionsBuilder.delValue(valueField.getAddress());
		}
		
		// The fax sub-store is deleted here as a whole; the lookup below reads it from the
		// original store, not the builder, so its unknown part can be put back. Audio and
		// audio-event sub-stores get no such treatment and are dropped entirely.
		for (final StoreField storeField : Stores.values()) {
			storeUnknownOptionsBuilder.delStore(storeField.getAddress());
		}
		
		final Optional<Store> faxStore = store.getStore(Stores.FAX.getAddress());
		if (faxStore.isPresent()) {
			final Store faxUnknownOptionsStore = MediaFaxSetup.restoreUnknownOptions(faxStore.get());
			// An empty result is not re-added, so a fax store holding only known options leaves no
			// fax entry behind.
			if (!faxUnknownOptionsStore.isEmpty()) {
				storeUnknownOptionsBuilder.setStore(Stores.FAX.getAddress(), faxUnknownOptionsStore);
			}
		}
		
		return storeUnknownOptionsBuilder.build();
	}
	
	private final PbFlagSet<MediaSetupFlag> flags;
	private final Optional<MediaAudioSetup> audio;
	private final Optional<MediaAudioEventSetup> audioEvent;
	private final Optional<MediaFaxSetup> fax;
	
	/**
	 * Filled lazily by hashCode; zero means not computed yet, so a configuration whose real hash
	 * is zero is recomputed on every call.
	 */
	private int hash;
	
	/**
	 * Fields are taken by reference; the builder's setters reject null, so every field is
	 * non-null.
	 */
	private MediaSetup(final Builder builder) {
		checkNotNull(builder, "builder");
		
		this.flags = builder.flags;
		this.audio = builder.audio;
		this.audioEvent = builder.audioEvent;
		this.fax = builder.fax;
	}
	
	public PbFlagSet<MediaSetupFlag> getFlags() {
		return this.flags;
	}

	public Optional<MediaAudioSetup> getAudio() {
		return this.audio;
	}
	
	public Optional<MediaAudioEventSetup> getAudioEvent() {
		return this.audioEvent;
	}
	
	public Optional<MediaFaxSetup> getFax() {
		return fax;
	}

	/**
	 * Store equivalent to this configuration.
	 * 
	 * @param storeOptions
	 *            Store serialization options.
	 */
	public Store store(final StoreOptions storeOptions) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// Flags are always written, even when empty, while the sub-configurations below are
		// written only when present.
		storeBuilder.setValue(Values.FLAGS.getAddress(), this.flags);
		
		if (this.audio.isPresent()) {
			// Only the audio part receives the serialization options; the audio-event and fax
			// store calls take none.
			storeBuilder.setStore(Stores.AUDIO.getAddress(), this.audio.get().store(storeOptions));
		}

		if (this.audioEvent.isPresent()) {
			storeBuilder.setStore(Stores.AUDIO_EVENT.getAddress(), this.audioEvent.get().store());
		}

		if (this.fax.isPresent()) {
			storeBuilder.setStore(Stores.FAX.getAddress(), this.fax.get().store());
		}

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// A zero cache means the hash is computed now and kept; later calls return the stored
		// value.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.flags.hashCode();
			result = prime * result + this.audio.hashCode();
			result = prime * result + this.audioEvent.hashCode();
			result = prime * result + this.fax.hashCode();

			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MediaSetup)) {
			return false;
		}
		final MediaSetup other = (MediaSetup) obj;
		// When both hashes are already cached and differ, the objects cannot be equal; an uncached
		// (zero) hash skips this shortcut instead of forcing computation.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		if (!this.flags.equals(other.flags)) {
			return false;
		}
		if (!this.audio.equals(other.audio)) {
			return false;
		}
		if (!this.audioEvent.equals(other.audioEvent)) {
			return false;
		}
		if (!this.fax.equals(other.fax)) {
			return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
	
	/**
	 * Addresses of plain values; restoreUnknownOptions deletes each one, so a new value must be
	 * listed here or it will be reported as unknown.
	 */
	private enum Values implements StoreField {
		FLAGS("flags");
		
		private final StoreAddress address;
		
		private Values(final String address) {
			checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
	
	/**
	 * Addresses of nested stores, one per sub-configuration; each is deleted in
	 * restoreUnknownOptions.
	 */
	private enum Stores implements StoreField {
		AUDIO("audio"), AUDIO_EVENT("audioEvent"), FAX("fax");

		private final StoreAddress address;
		
		private Stores(final String address) {
			checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
	
	/**
	 * Mutable counterpart of MediaSetup; a new builder has empty flags and no sub-configurations,
	 * and every setter returns this for chaining.
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}
		
		public static Builder copyOf(final MediaSetup source) {
			return new Builder(source);
		}
		
		/**
		 * Restore configuration from store.
		 * 
		 * @param store
		 *            Store equivalent to the configuration, can be empty.
		 */
		public static Builder restore(final Store store) {
			// Each block below reads one address and calls its setter only when a value is
			// present, so missing entries keep the defaults and an empty store yields the same
			// content as the default instance.
			checkNotNull(store, "store");
			
			final Builder builder = newInstance();
			
			// flags
			{
				// Parses the stored flag value against the MediaSetupFlag constants; when nothing
				// comes back the builder keeps its empty flag set.
				final Optional<PbFlagSet<MediaSetupFlag>> flags = PbFlagSet.<MediaSetupFlag> parseOptional
					(store.getValue(Values.FLAGS.getAddress()), MediaSetupFlag.values(), MediaSetupFlag.class);
				if (flags.isPresent()) {
					builder.setFlags(flags.get());
				}
			}
			
			// audio
			{
				final Optional<Store> audio = store.getStore(Stores.AUDIO.getAddress());
				if (audio.isPresent()) {
					builder.setAudio(MediaAudioSetup.restore(audio.get()));
				}
			}
			
			// audioEvent
			{
				final Optional<Store> audioEvent = store.getStore(Stores.AUDIO_EVENT.getAddress());
				if (audioEvent.isPresent()) {
					builder.setAudioEvent(MediaAudioEventSetup.restore(audioEvent.get()));
				}
			}
			
			// fax
			{
				final Optional<Store> fax = store.getStore(Stores.FAX.getAddress());
				if (fax.isPresent()) {
					builder.setFax(MediaFaxSetup.restore(fax.get()));
				}
			}
			
			return builder;
		}
		
		private PbFlagSet<MediaSetupFlag> flags;
		private Optional<MediaAudioSetup> audio;
		private Optional<MediaAudioEventSetup> audioEvent;
		private Optional<MediaFaxSetup> fax;
		
		private Builder() {
			this.flags = PbFlagSet.getEmptyInstance();
			this.audio = Optional.empty();
			this.audioEvent = Optional.empty();
			this.fax = Optional.empty();
		}
		
		private Builder(final MediaSetup source) {
			checkNotNull(source, "source");
			
			this.flags = source.flags;
			this.audio = source.audio;
			this.audioEvent = source.audioEvent;
			this.fax = source.fax;
		}
		
		public PbFlagSet<MediaSetupFlag> getFlags() {
			return this.flags;
		}

		public Builder setFlags(final PbFlagSet<MediaSetupFlag> flags) {
			checkNotNull(flags, "flags");
			
			this.flags = flags;
			return this;
		}

		/**
		 * Needs at least one flag through flags1; clearing the flags goes through the PbFlagSet
		 * overload with an empty set.
		 */
		public Builder setFlags(final MediaSetupFlag flags1, final MediaSetupFlag... flagsN) {
			return setFlags(PbFlagSet.of(flags1, flagsN));
		}

		public Optional<MediaAudioSetup> getAudio() {
			return this.audio;
		}
		
		public Builder setAudio(final Optional<MediaAudioSetup> audio) {
			checkNotNull(audio, "audio");
			
			this.audio = audio;
			return this;
		}
		
		public Builder setAudio(final MediaAudioSetup audio) {
			return setAudio(Optional.of(audio));
		}

		public Optional<MediaAudioEventSetup> getAudioEvent() {
			return this.audioEvent;
		}
		
		public Builder setAudioEvent(final Optional<MediaAudioEventSetup> audioEvent) {
			checkNotNull(audioEvent, "audioEvent");
			
			this.audioEvent = audioEvent;
			return this;
		}
		
		public Builder setAudioEvent(final MediaAudioEventSetup audioEvent) {
			return setAudioEvent(Optional.of(audioEvent));
		}
		
		public Optional<MediaFaxSetup> getFax() {
			return this.fax;
		}

		public Builder setFax(final Optional<MediaFaxSetup> fax) {
			checkNotNull(fax, "fax");
			
			this.fax = fax;
			return this;
		}
		
		public Builder setFax(final MediaFaxSetup fax) {
			return setFax(Optional.of(fax));
		}
		
		/**
		 * Creates a new configuration.
		 */
		public MediaSetup build() {
			return new MediaSetup(this);
		}

		/**
		 * Store equivalent to this configuration.
		 * 
		 * @param storeOptions
		 *            Store serialization options.
		 */
		public Store store(final StoreOptions storeOptions) {
			// This and the following overrides build a fresh MediaSetup on each call, so they
			// reflect the builder's current state but never reuse a cached hash.
			return build().store(storeOptions);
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
			final Builder other = (Builder) obj;
			// Two builders are equal exactly when the configurations they would build are equal.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
