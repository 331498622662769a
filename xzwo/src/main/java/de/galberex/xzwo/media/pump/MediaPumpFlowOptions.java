/*
 * Holds the settings of one pump flow: its audio options, plus a Store of entries this class does
 * not recognise, kept so that a restore followed by store loses nothing. Builder.restore reads the
 * known audioOptions sub-store into MediaPumpFlowAudioOptions. It gathers everything else,
 * including the audio options' own unrecognised entries, into unknownOptions. store writes the
 * audio options and then merges those leftovers back in. The Values and Stores enums list the
 * known keys and decide which entries are stripped; equality and hashing cover both fields.
 */
package de.galberex.xzwo.media.pump;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * The media pump flow options.
 */
public final class MediaPumpFlowOptions
{

  /** Value fields. */
  public static enum Values
      implements StoreField
  {
    /**
     * There are no plain value keys, so the loops over Values strip nothing.
     */
    ;

    private final StoreAddress address;

    private Values(String address) {
      checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  /** Store fields. */
  public static enum Stores
      implements StoreField
  {

    /**
     * The single nested-store key. Restoring removes it from the leftovers before adding back only
     * its unrecognised part.
     */
    AUDIO_OPTIONS("audioOptions");

    private final StoreAddress address;

    private Stores(String address) {
      checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

  }

  /**
   * Built from an empty Builder: default audio options and an empty unknown store.
   */
  private static final MediaPumpFlowOptions DEFAULT_INSTANCE =
      new MediaPumpFlowOptions(Builder.newInstance());

  public static MediaPumpFlowOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static MediaPumpFlowOptions restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Computes the same leftovers that Builder.restore puts into unknownOptions, without building an
   * instance; MediaPumpOptions uses it to nest a flow's unknown entries under that flow's key. For
   * example, an input holding a key x and an audioOptions sub-store yields x. It also yields
   * audioOptions, but only if that sub-store has entries MediaPumpFlowAudioOptions does not know.
   */
  public static Store restoreUnknownOptions(Store store) {
    checkNotNull(store, "store");

    Store.Builder unknownOptionsBuilder = store.newBuilder();
    for (StoreField field : Values.values())
      unknownOptionsBuilder.delValue(field.getAddress());
    for (StoreField field : Stores.values())
      unknownOptionsBuilder.delStore(field.getAddress());

    Optional<Store> audioOptionsStore =
        store.getStore(Stores.AUDIO_OPTIONS.getAddress());
    if (audioOptionsStore.isPresent()) {
      Store audioOptionsUnknownOptionsStore =
          MediaPumpFlowAudioOptions.
          restoreUnknownOptions(audioOptionsStore.get());
      // An empty nested result is dropped, so a fully recognised audio sub-store leaves no
      // audioOptions key in the leftovers.
      if (!audioOptionsUnknownOptionsStore.isEmpty())
        unknownOptionsBuilder.setStore(Stores.AUDIO_OPTIONS.getAddress(),
          audioOptionsUnknownOptionsStore);
    }

    return unknownOptionsBuilder.build();
  }

  private final MediaPumpFlowAudioOptions audioOptions;

  private final Store unknownOptions;

  /** Initialized on demand. */
  private int hash;

  private MediaPumpFlowOptions(Builder builder) {
    checkNotNull(builder, "builder");

    this.audioOptions = builder.audioOptions;
    this.unknownOptions = builder.unknownOptions;
  }

  public MediaPumpFlowAudioOptions getAudioOptions() {
    return this.audioOptions;
  }

  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  /**
   * The known field is written first and unknownOptions is merged in afterwards, putting back the
   * entries kept at restore time.
   */
  public Store store(boolean includeDefaults) {
    Store.Builder builder = Store.Builder.newInstance();
    builder.setStore(Stores.AUDIO_OPTIONS.getAddress(),
      this.audioOptions.store(includeDefaults));
    builder.merge(this.unknownOptions, true);
    return builder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // A cached 0 means not yet computed, so a hash that really is 0 is recomputed on each call.
    // With audio hash a and unknown hash u, the result is 31 * (31 + a) + u.
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + this.audioOptions.hashCode();
      result = prime * result + this.unknownOptions.hashCode();
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof MediaPumpFlowOptions))
      return false;
    MediaPumpFlowOptions other = (MediaPumpFlowOptions) obj;
    // Two cached hashes that differ prove inequality without comparing fields. A 0 on either side
    // counts as not computed and falls through to the field checks.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash)
      return false;
    if (!this.audioOptions.equals(other.audioOptions))
      return false;
    if (!this.unknownOptions.equals(other.unknownOptions))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return store(false).toString();
  }

  public static final class Builder
  {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(MediaPumpFlowOptions source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      checkNotNull(store, "store");

      Builder builder = newInstance();

      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (StoreField field : Values.values())
        unknownOptionsBuilder.delValue(field.getAddress());
      for (StoreField field : Stores.values())
        unknownOptionsBuilder.delStore(field.getAddress());

      Optional<Store> audioOptionsStore =
          store.getStore(Stores.AUDIO_OPTIONS.getAddress());
      if (audioOptionsStore.isPresent()) {
        // The audio options are restored from the sub-store. Their unrecognised part is restored
        // separately, because the whole audioOptions store was already deleted from the leftovers
        // above.
        builder.setAudioOptions(MediaPumpFlowAudioOptions.
            restore(audioOptionsStore.get()));
        Store audioOptionsUnknownOptionsStore =
            MediaPumpFlowAudioOptions.
            restoreUnknownOptions(audioOptionsStore.get());
        if (!audioOptionsUnknownOptionsStore.isEmpty())
          unknownOptionsBuilder.setStore(Stores.AUDIO_OPTIONS.getAddress(),
            audioOptionsUnknownOptionsStore);
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    /**
     * Defaults kept when no audioOptions sub-store is found.
     */
    private MediaPumpFlowAudioOptions audioOptions =
        MediaPumpFlowAudioOptions.getDefaultInstance();

    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    private Builder(MediaPumpFlowOptions source) {
      checkNotNull(source, "source");

      this.audioOptions = source.audioOptions;
      this.unknownOptions = source.unknownOptions;
    }

    public MediaPumpFlowAudioOptions getAudioOptions() {
      return this.audioOptions;
    }

    public Builder setAudioOptions(MediaPumpFlowAudioOptions audioOptions) {
      checkNotNull(audioOptions, "audioOptions");
      this.audioOptions = audioOptions;
      return this;
    }

    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    public Builder setUnknownOptions(Store unknownOptions) {
      checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public MediaPumpFlowOptions build() {
      return new MediaPumpFlowOptions(this);
    }

    public Store store(boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    /**
     * hashCode, equals and toString build a fresh instance on each call, so they reflect the
     * current settings. Two builders are equal when their built values are.
     */
    @Override
    public int hashCode() {
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (!(obj instanceof Builder))
        return false;
      Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }

  }

}
