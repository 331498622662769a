package de.galberex.xzwo.cdrhook.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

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
  public static CdrhookProbeResult restore(Store store) {
    return Builder.restore(store).build();
  }
  
  private final CdrhookProbeResultCode resultCode;
  private final Optional<String> resultText;
  private final Optional<Integer> httpResponseCode;
  private int hash;
  
  /**
   * Create a new instance from builder
   * 
   * @param builder object builder
   */
  public CdrhookProbeResult(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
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
  public Optional<String> getResultText() {
    return resultText;
  }
  
  /**
   * Get HTTP response code
   * 
   * @return HTTP response code
   */
  public Optional<Integer> getHttpResponseCode() {
    return httpResponseCode;
  }
  
  /**
   * Convert instance to store
   * 
   * @return store
   */
  public Store store() {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    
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
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      
      Builder builder = newInstance();
      
      // An unknown or missing code string leaves the builder default, TIMEOUT, so a store without
      // a code restores as a timeout.
      Optional<CdrhookProbeResultCode> resultCode =
          CdrhookProbeResultCode.fromString(store.getValue(Values.RESULT_CODE.getAddress()));
      if (resultCode.isPresent()) {
        builder.setResultCode(resultCode.get());
      }
      
      Optional<String> resultText = store.getValue(Values.RESULT_TEXT.getAddress());
      if (resultText.isPresent()) {
        builder.setResultText(resultText.get());
      }
      
      Optional<Integer> httpResponseCode = store.getValueInt(Values.HTTP_RESPONSE_CODE.getAddress());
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
    private Optional<String> resultText = Optional.empty();
    private Optional<Integer> httpResponseCode = Optional.empty();
    
    
    private Builder() {
      
    }
    
    private Builder(CdrhookProbeResult source) {
      Arguments.checkNotNull(source, "source");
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
      Arguments.checkNotNull(resultCode, "resultCode");
      this.resultCode = resultCode;
      return this;
    }
    
    /**
     * Get result text
     * 
     * @return result text
     */
    public Optional<String> getResultText() {
      return resultText;
    }
    
    /**
     * Set result text
     * 
     * @param resultText result text
     * @return this builder, for chaining
     */
    public Builder setResultText(Optional<String> resultText) {
      Arguments.checkNotNull(resultText, "resultText");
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
      return setResultText(Optional.of(resultText));
    }
    
    /**
     * Get HTTP response code
     * 
     * @return HTTP response code
     */
    public Optional<Integer> getHttpResponseCode() {
      return httpResponseCode;
    }
    
    /**
     * Set HTTP response code
     * 
     * @param httpResponseCode HTTP response code
     * @return this builder, for chaining
     */
    public Builder setHttpResponseCode(Optional<Integer> httpResponseCode) {
      Arguments.checkNotNull(httpResponseCode, "httpResponseCode");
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
      return setHttpResponseCode(Optional.of(httpResponseCode));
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
    public Store store() {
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
  private enum Values implements StoreField {
    
    RESULT_CODE("resultCode"),
    RESULT_TEXT("resultText"),
    HTTP_RESPONSE_CODE("httpResponseCode");
    
    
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
  
}
