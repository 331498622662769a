package de.galberex.xzwo.cdrhook.probe;

import de.galberex.cry.x509.CryX509StackOptions;
import de.galberex.in.InOptions;
import de.galberex.ins.stack.InsStackOptions;
import de.galberex.pb.PbArguments;
import de.galberex.pb.PbDefaultable;
import de.galberex.pb.PbIntUnsigned;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestorationException;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.PbStoreField;
import de.galberex.pb.PbStoreOptions;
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
  private static final PbIntUnsigned MAX_DURATION_SECONDS_DEFAULT = PbIntUnsigned.valueOf(10);
  
  /**
   * Get default for max. duration
   * 
   * @return max. duration default
   */
  public static PbIntUnsigned getMaxDurationSecondsDefault() {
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
  public static CdrhookProbeOptions restore(PbStore store) throws PbRestorationException {
    return Builder.restore(store).build();
  }
  
  private final PbOptional<CdrhookOptions> cdrhookOptions;
  private final PbOptional<HttpClientOptions> httpClientOptions;
  private final PbOptional<InOptions> inOptions;
  private final PbOptional<InsStackOptions> insStackOptions;
  private final PbOptional<CryX509StackOptions> cryX509StackOptions;
  private final PbDefaultable<PbIntUnsigned> maxDurationSeconds;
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
    PbArguments.checkNotNull(builder, "builder");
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
  public PbOptional<CdrhookOptions> getCdrhookOptions() {
    return cdrhookOptions;
  }
  
  /**
   * Get HTTP client options
   * 
   * @return HTTP client options
   */
  public PbOptional<HttpClientOptions> getHttpClientOptions() {
    return httpClientOptions;
  }
  
  /**
   * Get identity services options
   * 
   * @return identity services options
   */
  public PbOptional<InOptions> getInOptions() {
    return inOptions;
  }
  
  /**
   * Get internal services stack options
   * 
   * @return internal services stack options
   */
  public PbOptional<InsStackOptions> getInsStackOptions() {
    return insStackOptions;
  }
  
  /**
   * Get X.509 stack options
   * 
   * @return X.509 stack options
   */
  public PbOptional<CryX509StackOptions> getCryX509StackOptions() {
    return cryX509StackOptions;
  }
  
  /**
   * Get max. duration of request in seconds
   * 
   * @return max. duration in seconds
   */
  public PbDefaultable<PbIntUnsigned> getMaxDurationSeconds() {
    return maxDurationSeconds;
  }
  
  /**
   * Convert instance to store
   * 
   * @param storeOptions store options
   * @return store
   */
  public PbStore store(PbStoreOptions storeOptions) {
    PbStore.Builder storeBuilder = PbStore.Builder.newInstance();
    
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
    return store(PbStoreOptions.TO_STRING_INSTANCE).toString();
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
    public static Builder restore(PbStore store) throws PbRestorationException {
      PbArguments.checkNotNull(store, "store");
      
      Builder builder = newInstance();
      
      // Each stored sub-options entry is optional; a missing entry leaves the builder's empty
      // default in place.
      PbOptional<PbStore> cdrhookOptionsStore = store.getStore(Stores.CDRHOOK_OPTIONS.getAddress());
      if (cdrhookOptionsStore.isPresent()) {
        builder.setCdrhookOptions(
            CdrhookOptions.restore(cdrhookOptionsStore.get()));
      }
      
      PbOptional<PbStore> httpClientOptionsStore =
          store.getStore(Stores.HTTP_CLIENT_OPTIONS.getAddress());
      if (httpClientOptionsStore.isPresent()) {
        builder.setHttpClientOptions(
            HttpClientOptions.restore(httpClientOptionsStore.get()));
      }
      
      PbOptional<PbStore> inOptionsStore = store.getStore(Stores.IN_OPTIONS.getAddress());
      if (inOptionsStore.isPresent()) {
        builder.setInOptions(
            InOptions.restore(inOptionsStore.get()));
      }
      
      PbOptional<PbStore> insStackOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
      if (insStackOptionsStore.isPresent()) {
        builder.setInsStackOptions(
            InsStackOptions.restore(insStackOptionsStore.get()));
      }
      
      PbOptional<PbStore> cryX509StackOptionsStore =
          store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
      if (cryX509StackOptionsStore.isPresent()) {
        builder.setCryX509StackOptions(
            CryX509StackOptions.restore(cryX509StackOptionsStore.get()));
      }
      
      // An absent or unrepresentable value leaves the duration at its default, with no exception.
      PbOptional<PbIntUnsigned> maxDurationSeconds =
          PbIntUnsigned.fromInt(store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress()));
      if (maxDurationSeconds.isPresent()) {
        builder.setMaxDurationSeconds(maxDurationSeconds.get());
      }
      
      return builder;
    }
    
    
    private PbOptional<CdrhookOptions> cdrhookOptions = PbOptional.empty();
    private PbOptional<HttpClientOptions> httpClientOptions = PbOptional.empty();
    private PbOptional<InOptions> inOptions = PbOptional.empty();
    private PbOptional<InsStackOptions> insStackOptions = PbOptional.empty();
    private PbOptional<CryX509StackOptions> cryX509StackOptions = PbOptional.empty();
    private PbDefaultable<PbIntUnsigned> maxDurationSeconds = PbDefaultable.getDefault();
    
    
    private Builder() {
      
    }
    
    /**
     * The source's fields are immutable, so sharing them between the builder and the instance is
     * enough.
     */
    private Builder(CdrhookProbeOptions source) {
      PbArguments.checkNotNull(source, "source");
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
    public PbOptional<CdrhookOptions> getCdrhookOptions() {
      return cdrhookOptions;
    }
    
    /**
     * Set CDR hook connection options
     * 
     * @param cdrhookOptions CDR hook connection options
     * @return this builder, for chaining
     */
    public Builder setCdrhookOptions(PbOptional<CdrhookOptions> cdrhookOptions) {
      PbArguments.checkNotNull(cdrhookOptions, "cdrhookOptions");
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
      return setCdrhookOptions(PbOptional.of(cdrhookOptions));
    }
    
    /**
     * Get HTTP client options
     * 
     * @return HTTP client options
     */
    public PbOptional<HttpClientOptions> getHttpClientOptions() {
      return httpClientOptions;
    }
    
    /**
     * Set HTTP client options
     * 
     * @param httpClientOptions HTTP client options
     * @return this builder, for chaining
     */
    public Builder setHttpClientOptions(PbOptional<HttpClientOptions> httpClientOptions) {
      PbArguments.checkNotNull(httpClientOptions, "httpClientOptions");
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
      return setHttpClientOptions(PbOptional.of(httpClientOptions));
    }
    
    /**
     * Get identity services options
     * 
     * @return identity services options
     */
    public PbOptional<InOptions> getInOptions() {
      return inOptions;
    }
    
    /**
     * Set identity services options
     * 
     * @param inOptions identity services options
     * @return this builder, for chaining
     */
    public Builder setInOptions(PbOptional<InOptions> inOptions) {
      PbArguments.checkNotNull(inOptions, "inOptions");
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
      return setInOptions(PbOptional.of(inOptions));
    }
    
    /**
     * Get internal services stack options
     * 
     * @return internal services stack options
     */
    public PbOptional<InsStackOptions> getInsStackOptions() {
      return insStackOptions;
    }
    
    /**
     * Set internal services stack options
     * 
     * @param insStackOptions internal services stack options
     * @return this builder, for chaining
     */
    public Builder setInsStackOptions(PbOptional<InsStackOptions> insStackOptions) {
      PbArguments.checkNotNull(insStackOptions, "insStackOptions");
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
      return setInsStackOptions(PbOptional.of(insStackOptions));
    }
    
    /**
     * Get X.509 stack options
     * 
     * @return X.509 stack options
     */
    public PbOptional<CryX509StackOptions> getCryX509StackOptions() {
      return cryX509StackOptions;
    }
    
    /**
     * Set X.509 stack options
     * 
     * @param cryX509StackOptions X.509 stack options
     * @return this builder, for chaining
     */
    public Builder setCryX509StackOptions(PbOptional<CryX509StackOptions> cryX509StackOptions) {
      PbArguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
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
      return setCryX509StackOptions(PbOptional.of(cryX509StackOptions));
    }
    
    /**
     * Get max. duration of request in seconds
     * 
     * @return max. duration in seconds
     */
    public PbDefaultable<PbIntUnsigned> getMaxDurationSeconds() {
      return maxDurationSeconds;
    }
    
    /**
     * Set max. duration of request in seconds
     * 
     * @param maxDurationSeconds max. duration in seconds
     * @return this builder, for chaining
     */
    public Builder setMaxDurationSeconds(PbDefaultable<PbIntUnsigned> maxDurationSeconds) {
      PbArguments.checkNotNull(maxDurationSeconds, "maxDurationSeconds");
      this.maxDurationSeconds = maxDurationSeconds;
      return this;
    }
    
    /**
     * Set max. duration of request in seconds
     * 
     * @param maxDurationSeconds max. duration in seconds
     * @return this builder, for chaining
     */
    public Builder setMaxDurationSeconds(PbIntUnsigned maxDurationSeconds) {
      return setMaxDurationSeconds(PbDefaultable.of(maxDurationSeconds));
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
    public PbStore store(PbStoreOptions storeOptions) {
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
  private enum Values implements PbStoreField {
    
    MAX_DURATION_SECONDS("maxDurationSeconds");
    
    
    private final PbStoreAddress address;
    
    
    Values(String address) {
      PbArguments.checkNotNull(address, "address");
      this.address = PbStoreAddress.newInstance(address);
    }
    
    @Override
    public PbStoreAddress getAddress() {
      return address;
    }
    
  }
  
  /**
   * Store addresses of store fields
   */
  private enum Stores implements PbStoreField {
    
    CDRHOOK_OPTIONS("cdrhookOptions"),
    HTTP_CLIENT_OPTIONS("httpClientOptions"),
    IN_OPTIONS("inOptions"),
    INS_STACK_OPTIONS("insStackOptions"),
    CRY_X509_STACK_OPTIONS("cryX509StackOptions");
    
    
    private final PbStoreAddress address;
    
    
    Stores(String address) {
      PbArguments.checkNotNull(address, "address");
      this.address = PbStoreAddress.newInstance(address);
    }
    
    @Override
    public PbStoreAddress getAddress() {
      return address;
    }
    
  }
  
}
