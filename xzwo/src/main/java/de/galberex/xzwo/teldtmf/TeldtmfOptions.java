/*
 * Holds the options of a TELDTMF stack and turns them into a Store and back. There are three
 * fields: an optional stack name, media queue options that can be left at their default, and a
 * Store of unknown options. restore() copies the incoming Store and removes every known key from
 * the copy, so whatever is left is carried as unknown options. store() writes the known fields and
 * then merges the unknown ones back in, so keys this class does not read survive a
 * restore-then-store round trip. The mutable Builder is the only way to create instances, and the
 * outer object caches its hash lazily.
 */
package de.galberex.xzwo.teldtmf;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.media.MediaQueueOptions;

/**
 * <code>TELDTMF</code> stack options.
 */
public final class TeldtmfOptions {

  /**
   * The returned object has no stack name, media queue options left at their default, and an empty
   * unknown-options Store, because it is built from an untouched Builder.
   */
  public static TeldtmfOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static TeldtmfOptions restore(Store store) {
    return Builder.restore(store).build();
  }

  private static final TeldtmfOptions DEFAULT_INSTANCE = new TeldtmfOptions(Builder.newInstance());

  //===[ Access ]=============================================================

  public Optional<CsObjectRecordName> getTelStackName() {
    return telStackName;
  }

  public Defaultable<MediaQueueOptions> getMediaQueueOptions() {
    return mediaQueueOptions;
  }

  public static MediaQueueOptions getMediaQueueOptionsDefault() {
    return MediaQueueOptions.getDefaultInstance();
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * The stack name is written only when present. Unknown options are merged last, after the known
   * keys have been set.
   */
  public Store store(boolean includeDefaults) {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    if (telStackName.isPresent()) {
      storeBuilder.setValue(Values.TEL_STACK_NAME.getAddress(),
          telStackName.get());
    }
    // With default media queue options and includeDefaults false, the key is omitted; toString()
    // uses exactly this case. With includeDefaults true, the nested Store of
    // MediaQueueOptions.getDefaultInstance() is written instead.
    if (!mediaQueueOptions.isDefault() || includeDefaults) {
      storeBuilder.setStore(Stores.MEDIA_QUEUE_OPTIONS.getAddress(),
          mediaQueueOptions.orDefault(getMediaQueueOptionsDefault()).store());
    }
    storeBuilder.merge(unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  //===[ Underlying class implementation ]====================================

  private TeldtmfOptions(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.telStackName = builder.telStackName;
    this.mediaQueueOptions = builder.mediaQueueOptions;
    this.unknownOptions = builder.unknownOptions;
  }

  private final Optional<CsObjectRecordName> telStackName;
  private final Defaultable<MediaQueueOptions> mediaQueueOptions;
  private final Store unknownOptions;

  private int hash;

  /**
   * A hash of 0 means "not computed yet", so an object whose real hash is 0 recomputes it on every
   * call; the result is still correct.
   */
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + telStackName.hashCode();
      result = prime * result + mediaQueueOptions.hashCode();
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }
    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TeldtmfOptions)) {
      return false;
    }
    TeldtmfOptions other = (TeldtmfOptions) obj;

    // This shortcut applies only when both hashes have already been computed; when either is still
    // 0 the full field comparison decides.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
      return false;
    }

    if (!telStackName.equals(other.telStackName)) {
      return false;
    }

    if (!mediaQueueOptions.equals(other.mediaQueueOptions)) {
      return false;
    }

    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }

  public String toString() {
    return store(false).toString();
  }

  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(TeldtmfOptions source) {
      return new Builder(source);
    }

    /**
     * Known keys are deleted from a copy of the input, not from the input itself, so the known
     * fields below are still read from the full store.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");

      Builder builder = newInstance();
      Store.Builder unknownOptionsBuilder = store.newBuilder();

      // A new field must be added to Values or Stores, or restore() will also keep it in
      // unknownOptions.
      for (StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      for (StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // When fromString yields empty, the builder keeps its initial empty stack name.
      Optional<CsObjectRecordName> telStackName =
          CsObjectRecordName.fromString(store.getValue(Values.TEL_STACK_NAME.getAddress()));
      if (telStackName.isPresent()) {
        builder.setTelStackName(telStackName);
      }

      Optional<Store> mediaQueueOptionsStore = store.getStore(Stores.MEDIA_QUEUE_OPTIONS.getAddress());
      // A media queue entry that is present is wrapped with Defaultable.of even if it equals the
      // default, so a later store(false) still writes it.
      if (mediaQueueOptionsStore.isPresent()) {
        builder.setMediaQueueOptions(MediaQueueOptions.restore(mediaQueueOptionsStore.get()));
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    private Builder() {
    }

    /**
     * The new builder shares the source's field objects rather than copies of them.
     */
    private Builder(TeldtmfOptions source) {
      Arguments.checkNotNull(source, "source");
      this.telStackName = source.telStackName;
      this.mediaQueueOptions = source.mediaQueueOptions;
      this.unknownOptions = source.unknownOptions;
    }

    public Optional<CsObjectRecordName> getTelStackName() {
      return telStackName;
    }

    /**
     * Null is rejected; pass Optional.empty() to clear the name.
     */
    public Builder setTelStackName(Optional<CsObjectRecordName> telStackName) {
      Arguments.checkNotNull(telStackName, "telStackName");
      this.telStackName = telStackName;
      return this;
    }

    public Builder setTelStackName(CsObjectRecordName telStackName) {
      return setTelStackName(Optional.of(telStackName));
    }

    public Builder setTelStackName(String telStackName) {
      return setTelStackName(CsObjectRecordName.newInstance(telStackName));
    }

    public Defaultable<MediaQueueOptions> getMediaQueueOptions() {
      return mediaQueueOptions;
    }

    public Builder setMediaQueueOptions(Defaultable<MediaQueueOptions> mediaQueueOptions) {
      Arguments.checkNotNull(mediaQueueOptions, "mediaQueueOptions");
      this.mediaQueueOptions = mediaQueueOptions;
      return this;
    }

    public Builder setMediaQueueOptions(MediaQueueOptions mediaQueueOptions) {
      return setMediaQueueOptions(Defaultable.of(mediaQueueOptions));
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    public Builder setUnknownOptions(Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    public TeldtmfOptions build() {
      return new TeldtmfOptions(this);
    }

    public Store store(boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    /**
     * Hash and equality are computed from a freshly built TeldtmfOptions each time, so they follow
     * the builder's current values and change after any setter call.
     */
    public int hashCode() {
      return build().hashCode();
    }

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

    public String toString() {
      return build().toString();
    }

    /**
     * These starting values are what DEFAULT_INSTANCE holds and what restore() keeps for any field
     * missing from the store.
     */
    private Optional<CsObjectRecordName> telStackName = Optional.empty();
    private Defaultable<MediaQueueOptions> mediaQueueOptions = Defaultable.getDefault();
    private Store unknownOptions = Store.getEmptyInstance();

  }

  /**
   * Keys for plain values in the Store; restore() deletes them with delValue.
   */
  private enum Values implements StoreField {

    TEL_STACK_NAME("telStackName");

    private Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

    private final StoreAddress address;

  }

  /**
   * Keys for nested sub-stores; restore() deletes them with delStore, and store() writes them with
   * setStore.
   */
  private enum Stores implements StoreField {

    MEDIA_QUEUE_OPTIONS("mediaQueueOptions");

    private Stores(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }

    private final StoreAddress address;

  }

}
