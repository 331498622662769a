package de.galberex.xzwo.cdrhook.probe;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.PbStoreField;

/**
 * CDR hook service configuration check result
 * 
 */
public class CdrhookProbeResult {
  
  private static final CdrhookProbeResult DEFAULT_INSTANCE =
      new CdrhookProbeResult(Builder.newInstance());
  
  /**
   * Get default instance
   * 
   * @return default instance
   */
  public static CdrhookProbeResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * Restore instance from store
   * 
   * @param store object store
   * @return restored instance
   */
  public static CdrhookProbeResult restore(PbStore store) {
    return Builder.restore(store).build();
  }
  
  private final CdrhookProbeResultCode resultCode;
  private final PbOptional<String> resultText;
  private final PbOptional<Integer> httpResponseCode;
  private int hash;
  
  /**
   * Create a new instance from builder
   * 
   * @param builder object builder
   */
  public CdrhookProbeResult(Builder builder) {
    PbArguments.checkNotNull(builder, "builder");
    this.resultCode = builder.resultCode;
    this.resultText = builder.resultText;
    this.httpResponseCode = builder.httpResponseCode;
  }
  
  /**
   * Get result code
   * 
   * @return result code
   */
  public CdrhookProbeResultCode getResultCode() {
    return resultCode;
  }
  
  /**
   * Get result text
   * 
   * @return result text
   */
  public PbOptional<String> getResultText() {
    return resultText;
  }
  
  /**
   * Get HTTP response code
   * 
   * @return HTTP response code
   */
  public PbOptional<Integer> getHttpResponseCode() {
    return httpResponseCode;
  }
  
  /**
   * Convert instance to store
   * 
   * @return store
   */
  public PbStore store() {
    PbStore.Builder storeBuilder = PbStore.Builder.newInstance();
    
    // The result code is always written, because the builder never lets it be null.
    storeBuilder.setValue(
        Values.RESULT_CODE.getAddress(),
        resultCode.toString());
    
    if (resultText.isPresent()) {
      storeBuilder.setValue(
          Values.RESULT_TEXT.getAddress(),
          resultText.get());
    }
    
    if (httpResponseCode.isPresent()) {
      storeBuilder.setValueInt(
          Values.HTTP_RESPONSE_CODE.getAddress(),
          httpResponseCode.get().intValue());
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
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + resultCode.hashCode();
      result = prime * result + resultText.hashCode();
      result = prime * result + httpResponseCode.hashCode();
      hash = result;
    }
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CdrhookProbeResult)) {
      return false;
    }
    CdrhookProbeResult other = (CdrhookProbeResult) obj;
    // Cached hashes that differ prove inequality; when either hash is still uncached (zero), the
    // fields are compared.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!resultCode.equals(other.resultCode)) {
      return false;
    }
    if (!resultText.equals(other.resultText)) {
      return false;
    }
    if (!httpResponseCode.equals(other.httpResponseCode)) {
      return false;
    }
    return true;
  }
  
  @Override
  public String toString() {
    // The text form is the store form: the code name, then the text and HTTP status only if they
    // are present.
    return store().toString();
  }
  
  /**
   * CdrhookProbeResult builder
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
    public static Builder copyOf(CdrhookProbeResult source) {
      return new Builder(source);
    }
    
    /**
     * Restore builder from store
     * 
     * @param store object store
     * @return restored builder
     */
    public static Builder restore(PbStore store) {
      PbArguments.checkNotNull(store, "store");
      
      Builder builder = newInstance();
      
      // An unknown or missing code string leaves the builder default, TIMEOUT, so a store without
      // a code restores as a timeout.
      PbOptional<CdrhookProbeResultCode> resultCode =
          CdrhookProbeResultCode.fromString(store.getValue(Values.RESULT_CODE.getAddress()));
      if (resultCode.isPresent()) {
        builder.setResultCode(resultCode.get());
      }
      
      PbOptional<String> resultText = store.getValue(Values.RESULT_TEXT.getAddress());
      if (resultText.isPresent()) {
        builder.setResultText(resultText.get());
      }
      
      PbOptional<Integer> httpResponseCode = store.getValueInt(Values.HTTP_RESPONSE_CODE.getAddress());
      if (httpResponseCode.isPresent()) {
        builder.setHttpResponseCode(httpResponseCode);
      }
      
      return builder;
    }
    
    
    /**
     * TIMEOUT is the default, so the default instance and any result whose code was never set
     * report a timeout.
     */
    private CdrhookProbeResultCode resultCode = CdrhookProbeResultCode.TIMEOUT;
    private PbOptional<String> resultText = PbOptional.empty();
    private PbOptional<Integer> httpResponseCode = PbOptional.empty();
    
    
    private Builder() {
      
    }
    
    private Builder(CdrhookProbeResult source) {
      PbArguments.checkNotNull(source, "source");
      resultCode = source.resultCode;
      resultText = source.resultText;
      httpResponseCode = source.httpResponseCode;
    }
    
    /**
     * Get result code
     * 
     * @return result code
     */
    public CdrhookProbeResultCode getResultCode() {
      return resultCode;
    }
    
    /**
     * Set result code
     * 
     * @param resultCode result code
     * @return this builder, for chaining
     */
    public Builder setResultCode(CdrhookProbeResultCode resultCode) {
      PbArguments.checkNotNull(resultCode, "resultCode");
      this.resultCode = resultCode;
      return this;
    }
    
    /**
     * Get result text
     * 
     * @return result text
     */
    public PbOptional<String> getResultText() {
      return resultText;
    }
    
    /**
     * Set result text
     * 
     * @param resultText result text
     * @return this builder, for chaining
     */
    public Builder setResultText(PbOptional<String> resultText) {
      PbArguments.checkNotNull(resultText, "resultText");
      this.resultText = resultText;
      return this;
    }
    
    /**
     * Set result text
     * 
     * @param resultText result text
     * @return this builder, for chaining
     */
    public Builder setResultText(String resultText) {
      return setResultText(PbOptional.of(resultText));
    }
    
    /**
     * Get HTTP response code
     * 
     * @return HTTP response code
     */
    public PbOptional<Integer> getHttpResponseCode() {
      return httpResponseCode;
    }
    
    /**
     * Set HTTP response code
     * 
     * @param httpResponseCode HTTP response code
     * @return this builder, for chaining
     */
    public Builder setHttpResponseCode(PbOptional<Integer> httpResponseCode) {
      PbArguments.checkNotNull(httpResponseCode, "httpResponseCode");
      this.httpResponseCode = httpResponseCode;
      return this;
    }
    
    /**
     * Set HTTP response code
     * 
     * @param httpResponseCode HTTP response code
     * @return this builder, for chaining
     */
    public Builder setHttpResponseCode(Integer httpResponseCode) {
      return setHttpResponseCode(PbOptional.of(httpResponseCode));
    }
    
    /**
     * Build new instance
     * 
     * @return new instance
     */
    public CdrhookProbeResult build() {
      return new CdrhookProbeResult(this);
    }
    
    /**
     * Convert instance to store
     * 
     * @return store
     */
    public PbStore store() {
      return build().store();
    }
    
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
  
  /**
   * Store addresses of value fields
   */
  private enum Values implements PbStoreField {
    
    RESULT_CODE("resultCode"),
    RESULT_TEXT("resultText"),
    HTTP_RESPONSE_CODE("httpResponseCode");
    
    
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
  
}
