package de.galberex.xzwo.cdrhook.probe;

import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cdrhook.CdrhookOptions;
import de.galberex.xzwo.http.client.HttpClientOptions;

/**
 * CDR hook service configuration check options
 * 
 */
public class CdrhookProbeOptions {
  
  /**
   * This is built from an empty builder, so every optional is empty and the max duration is left
   * at its default.
   */
  private static final CdrhookProbeOptions DEFAULT_INSTANCE =
      new CdrhookProbeOptions(Builder.newInstance());
  
  /**
   * This default is only applied when storing or reading; the field itself keeps the fact that it
   * was never set.
   */
  private static final Count MAX_DURATION_SECONDS_DEFAULT = Count.valueOf(10);
  
  /**
   * Get default for max. duration
   * 
   * @return max. duration default
   */
  public static Count getMaxDurationSecondsDefault() {
    return MAX_DURATION_SECONDS_DEFAULT;
  }
  
  /**
   * Get default instance
   * 
   * @return default instance
   */
  public static CdrhookProbeOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * Restore instance from store
   * 
   * @param store object store
   * @return restored instance
   */
  public static CdrhookProbeOptions restore(Store store) throws PbRestorationException {
    return Builder.restore(store).build();
  }
  
  private final Optional<CdrhookOptions> cdrhookOptions;
  private final Optional<HttpClientOptions> httpClientOptions;
  private final Optional<InOptions> inOptions;
  private final Optional<InsStackOptions> insStackOptions;
  private final Optional<CryX509StackOptions> cryX509StackOptions;
  private final Defaultable<Count> maxDurationSeconds;
  /**
   * Zero means the hash code has not been computed yet; the fields are final, so caching it is
   * stable.
   */
  private int hash;
  
  /**
   * Create a new instance from builder
   * 
   * @param builder object builder
   */
  public CdrhookProbeOptions(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.cdrhookOptions = builder.cdrhookOptions;
    this.httpClientOptions = builder.httpClientOptions;
    this.inOptions = builder.inOptions;
    this.insStackOptions = builder.insStackOptions;
    this.cryX509StackOptions = builder.cryX509StackOptions;
    this.maxDurationSeconds = builder.maxDurationSeconds;
  }
  
  /**
   * Get CDR hook connection options
   * 
   * @return CDR hook connection options
   */
  public Optional<CdrhookOptions> getCdrhookOptions() {
    return cdrhookOptions;
  }
  
  /**
   * Get HTTP client options
   * 
   * @return HTTP client options
   */
  public Optional<HttpClientOptions> getHttpClientOptions() {
    return httpClientOptions;
  }
  
  /**
   * Get identity services options
   * 
   * @return identity services options
   */
  public Optional<InOptions> getInOptions() {
    return inOptions;
  }
  
  /**
   * Get internal services stack options
   * 
   * @return internal services stack options
   */
  public Optional<InsStackOptions> getInsStackOptions() {
    return insStackOptions;
  }
  
  /**
   * Get X.509 stack options
   * 
   * @return X.509 stack options
   */
  public Optional<CryX509StackOptions> getCryX509StackOptions() {
    return cryX509StackOptions;
  }
  
  /**
   * Get max. duration of request in seconds
   * 
   * @return max. duration in seconds
   */
  public Defaultable<Count> getMaxDurationSeconds() {
    return maxDurationSeconds;
  }
  
  /**
   * Convert instance to store
   * 
   * @param storeOptions store options
   * @return store
   */
  public Store store(StoreOptions storeOptions) {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    
    // Absent sub-options are left out of the store entirely, and restore then leaves them empty,
    // so presence survives a round trip.
    if (cdrhookOptions.isPresent()) {
      storeBuilder.setStore(
          Stores.CDRHOOK_OPTIONS.getAddress(),
          cdrhookOptions.get().store(storeOptions));
    }
    
    if (httpClientOptions.isPresent()) {
      // These nested stores only receive the include-defaults flag, so the private-data setting
      // does not reach them.
      storeBuilder.setStore(
          Stores.HTTP_CLIENT_OPTIONS.getAddress(),
          httpClientOptions.get().store(storeOptions.isIncludeDefaults()));
    }
    
    if (inOptions.isPresent()) {
      storeBuilder.setStore(
          Stores.IN_OPTIONS.getAddress(),
          inOptions.get().store(storeOptions.isIncludeDefaults()));
    }
    
    if (insStackOptions.isPresent()) {
      storeBuilder.setStore(
          Stores.INS_STACK_OPTIONS.getAddress(),
          insStackOptions.get().store(storeOptions.isIncludeDefaults()));
    }
    
    if (cryX509StackOptions.isPresent()) {
      // Only the X.509 options receive the private-data flag, which controls whether private data
      // is written.
      storeBuilder.setStore(
          Stores.CRY_X509_STACK_OPTIONS.getAddress(),
          cryX509StackOptions.get().store(
              storeOptions.isIncludeDefaults(),
              storeOptions.isIncludePrivateData()));
    }
    
    // An unset duration is written only when defaults are requested, and then as the default value
    // of 10. Restoring that store yields an explicit value of 10 instead of "default", so the two
    // instances are no longer equal.
    if (!maxDurationSeconds.isDefault() || storeOptions.isIncludeDefaults()) {
      storeBuilder.setValueInt(
          Values.MAX_DURATION_SECONDS.getAddress(),
          maxDurationSeconds.orDefault(getMaxDurationSecondsDefault()).intValue());
    }
    
    return storeBuilder.build();
  }
  
  /**
   * Create builder for changes at a copy
   * 
   * @return copied builder
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }
  
  @Override
  public int hashCode() {
    int result = hash;
    // A hash that really computes to 0 is recomputed on every call, but it is still correct.
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + cdrhookOptions.hashCode();
      result = prime * result + httpClientOptions.hashCode();
      result = prime * result + inOptions.hashCode();
      result = prime * result + insStackOptions.hashCode();
      result = prime * result + cryX509StackOptions.hashCode();
      result = prime * result + maxDurationSeconds.hashCode();
      hash = result;
    }
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CdrhookProbeOptions)) {
      return false;
    }
    CdrhookProbeOptions other = (CdrhookProbeOptions) obj;
    // A cheap early rejection is possible only when both hashes are cached; equal objects always
    // have equal hashes, so differing cached values prove inequality.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!cdrhookOptions.equals(other.cdrhookOptions)) {
      return false;
    }
    if (!httpClientOptions.equals(other.httpClientOptions)) {
      return false;
    }
    if (!inOptions.equals(other.inOptions)) {
      return false;
    }
    if (!insStackOptions.equals(other.insStackOptions)) {
      return false;
    }
    if (!cryX509StackOptions.equals(other.cryX509StackOptions)) {
      return false;
    }
    if (!maxDurationSeconds.equals(other.maxDurationSeconds)) {
      return false;
    }
    return true;
  }
  
  @Override
  public String toString() {
    // The text form is the store form, so it follows whatever the to-string store options include
    // or hide.
    return store(StoreOptions.TO_STRING_INSTANCE).toString();
  }
  
  /**
   * CdrhookProbeOptions builder
   * 
   */
  public static final class Builder {
    
    /**
     * Create a new builder instance
     * 
     * @return new builder instance
     */
    public static Builder newInstance() {
      return new Builder();
    }
    
    /**
     * Create a builder instance initialized from copy
     * 
     * @param source source from which to copy settings
     * @return new builder instance
     */
    public static Builder copyOf(CdrhookProbeOptions source) {
      return new Builder(source);
    }
    
    /**
     * Restore builder from store
     * 
     * @param store object store
     * @return restored builder
     */
    public static Builder restore(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      
      Builder builder = newInstance();
      
      // Each stored sub-options entry is optional; a missing entry leaves the builder's empty
      // default in place.
      Optional<Store> cdrhookOptionsStore = store.getStore(Stores.CDRHOOK_OPTIONS.getAddress());
      if (cdrhookOptionsStore.isPresent()) {
        builder.setCdrhookOptions(
            CdrhookOptions.restore(cdrhookOptionsStore.get()));
      }
      
      Optional<Store> httpClientOptionsStore =
          store.getStore(Stores.HTTP_CLIENT_OPTIONS.getAddress());
      if (httpClientOptionsStore.isPresent()) {
        builder.setHttpClientOptions(
            HttpClientOptions.restore(httpClientOptionsStore.get()));
      }
      
      Optional<Store> inOptionsStore = store.getStore(Stores.IN_OPTIONS.getAddress());
      if (inOptionsStore.isPresent()) {
        builder.setInOptions(
            InOptions.restore(inOptionsStore.get()));
      }
      
      Optional<Store> insStackOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
      if (insStackOptionsStore.isPresent()) {
        builder.setInsStackOptions(
            InsStackOptions.restore(insStackOptionsStore.get()));
      }
      
      Optional<Store> cryX509StackOptionsStore =
          store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
      if (cryX509StackOptionsStore.isPresent()) {
        builder.setCryX509StackOptions(
            CryX509StackOptions.restore(cryX509StackOptionsStore.get()));
      }
      
      // An absent or unrepresentable value leaves the duration at its default, with no exception.
      Optional<Count> maxDurationSeconds =
          Count.fromInt(store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress()));
      if (maxDurationSeconds.isPresent()) {
        builder.setMaxDurationSeconds(maxDurationSeconds.get());
      }
      
      return builder;
    }
    
    
    private Optional<CdrhookOptions> cdrhookOptions = Optional.empty();
    private Optional<HttpClientOptions> httpClientOptions = Optional.empty();
    private Optional<InOptions> inOptions = Optional.empty();
    private Optional<InsStackOptions> insStackOptions = Optional.empty();
    private Optional<CryX509StackOptions> cryX509StackOptions = Optional.empty();
    private Defaultable<Count> maxDurationSeconds = Defaultable.getDefault();
    
    
    private Builder() {
      
    }
    
    /**
     * The source's fields are immutable, so sharing them between the builder and the instance is
     * enough.
     */
    private Builder(CdrhookProbeOptions source) {
      Arguments.checkNotNull(source, "source");
      this.cdrhookOptions = source.cdrhookOptions;
      this.httpClientOptions = source.httpClientOptions;
      this.inOptions = source.inOptions;
      this.insStackOptions = source.insStackOptions;
      this.cryX509StackOptions = source.cryX509StackOptions;
      this.maxDurationSeconds = source.maxDurationSeconds;
    }
    
    /**
     * Get CDR hook connection options
     * 
     * @return CDR hook connection options
     */
    public Optional<CdrhookOptions> getCdrhookOptions() {
      return cdrhookOptions;
    }
    
    /**
     * Set CDR hook connection options
     * 
     * @param cdrhookOptions CDR hook connection options
     * @return this builder, for chaining
     */
    public Builder setCdrhookOptions(Optional<CdrhookOptions> cdrhookOptions) {
      Arguments.checkNotNull(cdrhookOptions, "cdrhookOptions");
      this.cdrhookOptions = cdrhookOptions;
      return this;
    }
    
    /**
     * Set CDR hook connection options
     * 
     * @param cdrhookOptions CDR hook connection options
     * @return this builder, for chaining
     */
    public Builder setCdrhookOptions(CdrhookOptions cdrhookOptions) {
      return setCdrhookOptions(Optional.of(cdrhookOptions));
    }
    
    /**
     * Get HTTP client options
     * 
     * @return HTTP client options
     */
    public Optional<HttpClientOptions> getHttpClientOptions() {
      return httpClientOptions;
    }
    
    /**
     * Set HTTP client options
     * 
     * @param httpClientOptions HTTP client options
     * @return this builder, for chaining
     */
    public Builder setHttpClientOptions(Optional<HttpClientOptions> httpClientOptions) {
      Arguments.checkNotNull(httpClientOptions, "httpClientOptions");
      this.httpClientOptions = httpClientOptions;
      return this;
    }
    
    /**
     * Set HTTP client options
     * 
     * @param httpClientOptions HTTP client options
     * @return this builder, for chaining
     */
    public Builder setHttpClientOptions(HttpClientOptions httpClientOptions) {
      return setHttpClientOptions(Optional.of(httpClientOptions));
    }
    
    /**
     * Get identity services options
     * 
     * @return identity services options
     */
    public Optional<InOptions> getInOptions() {
      return inOptions;
    }
    
    /**
     * Set identity services options
     * 
     * @param inOptions identity services options
     * @return this builder, for chaining
     */
    public Builder setInOptions(Optional<InOptions> inOptions) {
      Arguments.checkNotNull(inOptions, "inOptions");
      this.inOptions = inOptions;
      return this;
    }
    
    /**
     * Set identity services options
     * 
     * @param inOptions identity services options
     * @return this builder, for chaining
     */
    public Builder setInOptions(InOptions inOptions) {
      return setInOptions(Optional.of(inOptions));
    }
    
    /**
     * Get internal services stack options
     * 
     * @return internal services stack options
     */
    public Optional<InsStackOptions> getInsStackOptions() {
      return insStackOptions;
    }
    
    /**
     * Set internal services stack options
     * 
     * @param insStackOptions internal services stack options
     * @return this builder, for chaining
     */
    public Builder setInsStackOptions(Optional<InsStackOptions> insStackOptions) {
      Arguments.checkNotNull(insStackOptions, "insStackOptions");
      this.insStackOptions = insStackOptions;
      return this;
    }
    
    /**
     * Set internal services stack options
     * 
     * @param insStackOptions internal services stack options
     * @return this builder, for chaining
     */
    public Builder setInsStackOptions(InsStackOptions insStackOptions) {
      return setInsStackOptions(Optional.of(insStackOptions));
    }
    
    /**
     * Get X.509 stack options
     * 
     * @return X.509 stack options
     */
    public Optional<CryX509StackOptions> getCryX509StackOptions() {
      return cryX509StackOptions;
    }
    
    /**
     * Set X.509 stack options
     * 
     * @param cryX509StackOptions X.509 stack options
     * @return this builder, for chaining
     */
    public Builder setCryX509StackOptions(Optional<CryX509StackOptions> cryX509StackOptions) {
      Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
      this.cryX509StackOptions = cryX509StackOptions;
      return this;
    }
    
    /**
     * Set X.509 stack options
     * 
     * @param cryX509StackOptions X.509 stack options
     * @return this builder, for chaining
     */
    public Builder setCryX509StackOptions(CryX509StackOptions cryX509StackOptions) {
      return setCryX509StackOptions(Optional.of(cryX509StackOptions));
    }
    
    /**
     * Get max. duration of request in seconds
     * 
     * @return max. duration in seconds
     */
    public Defaultable<Count> getMaxDurationSeconds() {
      return maxDurationSeconds;
    }
    
    /**
     * Set max. duration of request in seconds
     * 
     * @param maxDurationSeconds max. duration in seconds
     * @return this builder, for chaining
     */
    public Builder setMaxDurationSeconds(Defaultable<Count> maxDurationSeconds) {
      Arguments.checkNotNull(maxDurationSeconds, "maxDurationSeconds");
      this.maxDurationSeconds = maxDurationSeconds;
      return this;
    }
    
    /**
     * Set max. duration of request in seconds
     * 
     * @param maxDurationSeconds max. duration in seconds
     * @return this builder, for chaining
     */
    public Builder setMaxDurationSeconds(Count maxDurationSeconds) {
      return setMaxDurationSeconds(Defaultable.of(maxDurationSeconds));
    }
    
    /**
     * Build new instance
     * 
     * @return new instance
     */
    public CdrhookProbeOptions build() {
      return new CdrhookProbeOptions(this);
    }
    
    /**
     * Convert instance to store
     * 
     * @param storeOptions store options
     * @return store
     */
    public Store store(StoreOptions storeOptions) {
      return build().store(storeOptions);
    }
    
    @Override
    public int hashCode() {
      // The hash, equality and text of a builder are those of the instance it would build at that
      // moment, so they change whenever the builder changes.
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
  
  
  /**
   * Store addresses of value fields
   */
  private enum Values implements StoreField {
    
    MAX_DURATION_SECONDS("maxDurationSeconds");
    
    
    private final StoreAddress address;
    
    
    Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }
    
    @Override
    public StoreAddress getAddress() {
      return address;
    }
    
  }
  
  /**
   * Store addresses of store fields
   */
  private enum Stores implements StoreField {
    
    CDRHOOK_OPTIONS("cdrhookOptions"),
    HTTP_CLIENT_OPTIONS("httpClientOptions"),
    IN_OPTIONS("inOptions"),
    INS_STACK_OPTIONS("insStackOptions"),
    CRY_X509_STACK_OPTIONS("cryX509StackOptions");
    
    
    private final StoreAddress address;
    
    
    Stores(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }
    
    @Override
    public StoreAddress getAddress() {
      return address;
    }
    
  }
  
}
