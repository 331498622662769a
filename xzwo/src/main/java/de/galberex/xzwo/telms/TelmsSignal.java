/*
 * Holds one immutable signal setting, made of an optional provider name and optional audio
 * defaults, and converts it to and from a Store. Instances come from the nested Builder, which
 * starts fresh, copies an instance or restores from a Store. store writes only the fields that are
 * present, and restore reads back those that parse, so absent and unparsable entries both end up
 * empty. Equality and hashing cover both fields, and the hash is cached after its first
 * computation.
 */
package de.galberex.xzwo.telms;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.ms.audio.MsAudioDefaults;

public final class TelmsSignal {

  /**
   * Both fields are empty, so its store is an empty Store.
   */
  private static final TelmsSignal DEFAULT_INSTANCE = new Builder().build();

  public static TelmsSignal getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static TelmsSignal restore(final Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Takes the builder's two references; later setter calls on the builder assign new references
   * and leave this instance unchanged.
   */
  private TelmsSignal(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.providerName = builder.providerName;
    this.msAudioDefaults = builder.msAudioDefaults;
  }

  private final Optional<CsObjectRecordName> providerName;

  private final Optional<MsAudioDefaults> msAudioDefaults;

  // Store

  private static enum Values implements StoreField {

    PROVIDER_NAME("providerName"),
    MS_AUDIO_DEFAULTS("msAudioDefaults");

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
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

  public Optional<CsObjectRecordName> getProviderName() {
    return providerName;
  }

  public Optional<MsAudioDefaults> getMsAudioDefaults() {
    return msAudioDefaults;
  }

  /**
   * Builds a fresh Store on each call holding only the present fields; the default instance yields
   * an empty store, and restoring that store gives back an equal instance.
   */
  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    if (providerName.isPresent()) {
      storeBuilder.setValue(Values.PROVIDER_NAME.getAddress(), providerName.get());
    }
    if (msAudioDefaults.isPresent()) {
      storeBuilder.setValue(Values.MS_AUDIO_DEFAULTS.getAddress(), msAudioDefaults.get());
    }

    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // Zero in hash means not computed yet, so a real hash of zero is recomputed on every call;
    // concurrent callers write the same value.
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + providerName.hashCode();
      result = prime * result + msAudioDefaults.hashCode();
      hash = result;
    }
    return result;
  }

  private int hash;

  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof TelmsSignal))
      return false;
    final TelmsSignal other = (TelmsSignal) obj;
    // This early exit applies only when both cached hashes are set and differ, which proves
    // inequality.
    if (hash != 0 && other.hash != 0 && hash != other.hash)
      return false;
    if (!providerName.equals(other.providerName))
      return false;
    if (!msAudioDefaults.equals(other.msAudioDefaults))
      return false;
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

    public static Builder copyOf(final TelmsSignal source) {
      return new Builder(source);
    }

    /**
     * Reads the two known values; an entry that is missing or rejected by its fromString leaves
     * that field empty, and the returned builder takes nothing from any other entry in the store.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = Builder.newInstance();

      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // Example: a store holding only msAudioDefaults yields a builder whose providerName is empty
      // and whose msAudioDefaults holds the parsed value.
      final Optional<CsObjectRecordName> providerName = CsObjectRecordName.fromString(store.getValue(Values.PROVIDER_NAME.getAddress()));
      if (providerName.isPresent()) {
        builder.setProviderName(providerName);
      }

      final Optional<MsAudioDefaults> msAudioDefaults = MsAudioDefaults.fromString(store.getValue(Values.MS_AUDIO_DEFAULTS.getAddress()));
      if (msAudioDefaults.isPresent()) {
        builder.setMsAudioDefaults(msAudioDefaults);
      }

      return builder;
    }

    private Builder() {
      // default builder
    }

    /**
     * Shares the source's references, so a copied builder starts equal to the instance it came
     * from.
     */
    private Builder(final TelmsSignal source) {
      Arguments.checkNotNull(source, "source");
      this.providerName = source.providerName;
      this.msAudioDefaults = source.msAudioDefaults;
    }

    private Optional<CsObjectRecordName> providerName = Optional.empty();

    private Optional<MsAudioDefaults> msAudioDefaults = Optional.empty();

    public Optional<CsObjectRecordName> getProviderName() {
      return providerName;
    }

    public Builder setProviderName(final Optional<CsObjectRecordName> providerName) {
      Arguments.checkNotNull(providerName, "providerName");
      this.providerName = providerName;
      return this;
    }

    public Builder setProviderName(final CsObjectRecordName providerName) {
      return setProviderName(Optional.of(providerName));
    }

    /**
     * Passes the text to CsObjectRecordName.newInstance and wraps the result in Optional.of, so
     * the provider name becomes present.
     */
    public Builder setProviderName(final String providerName) {
      return setProviderName(CsObjectRecordName.newInstance(providerName));
    }

    public Optional<MsAudioDefaults> getMsAudioDefaults() {
      return msAudioDefaults;
    }

    public Builder setMsAudioDefaults(final Optional<MsAudioDefaults> msAudioDefaults) {
      Arguments.checkNotNull(msAudioDefaults, "msAudioDefaults");
      this.msAudioDefaults = msAudioDefaults;
      return this;
    }

    public Builder setMsAudioDefaults(final MsAudioDefaults msAudioDefaults) {
      return setMsAudioDefaults(Optional.of(msAudioDefaults));
    }

    public TelmsSignal build() {
      return new TelmsSignal(this);
    }

    public Store store() {
      return build().store();
    }

    @Override
    public int hashCode() {
      // Builds a new instance on each call, so builders hash and compare by the signal they would
      // produce.
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj)
        return true;
      if (!(obj instanceof Builder))
        return false;
      final Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }
}
