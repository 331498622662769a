/*
 * Holds an optional user name and an optional password as a value built through the nested
 * Builder. Values move to and from a key-value Store and a JSON object under the keys defined in
 * Values. The password is written only when private data is requested, and then always as base64
 * of its UTF-8 bytes, while reading accepts either that base64 key or a plain password key.
 * Equality and the cached hash compare both fields, and the Builder's equals, hashCode and
 * toString build a fresh instance and defer to it.
 */
package de.galberex.xzwo.webrtcauth;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.PbChars;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

/**
 * Credentials for authentication.
 */
public final class WebrtcauthCredentials {

  public static WebrtcauthCredentials getDefaultInstance() {
    return DEFAULT_INSTANCE;  
  }

  public static WebrtcauthCredentials restore(Store store) {
    return Builder.restore(store).build();
  }

  public static WebrtcauthCredentials fromJson(JsonObject jsonObject) {
    return Builder.fromJson(jsonObject).build();
  }

  /**
   * Returns a copy of the store with every known key removed, including both password keys, so
   * only entries this class does not read remain. For example, a store holding userName and foo
   * keeps just foo.
   */
  public static Store restoreUnknownOptions(Store store) {
    Arguments.checkNotNull(store, "store");

    final Store.Builder unknownOptionsBuilder = store.newBuilder();
    for (StoreField field : Values.values()) {
      unknownOptionsBuilder.delValue(field.getAddress());
    }
    return unknownOptionsBuilder.build();
  }
  

  /**
   * Both fields are empty here, and getDefaultInstance hands out this single shared instance.
   */
  private static final WebrtcauthCredentials DEFAULT_INSTANCE = new WebrtcauthCredentials(Builder.newInstance());


  private final Optional<String> userName;
  private final Optional<String> password;

  /**
   * Lazily cached hash in which 0 means not yet computed, so a hash that truly equals 0 is
   * recomputed on each call.
   */
  private int hash;
  

  private WebrtcauthCredentials(Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    userName = builder.userName;
    password = builder.password;
  }

  public Optional<String> getUserName() {
    return userName;
  }

  public Optional<String> getPassword() {
    return password;
  }

  public Store store(StoreOptions storeOptions) {
    Arguments.checkNotNull(storeOptions, "storeOptions");
    
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    if (userName.isPresent()) {
      storeBuilder.setValue(Values.USER_NAME.getAddress(), userName.get());
    }
    // The plain password key is never written; the password goes only under passwordBase64, as
    // base64 of its UTF-8 bytes.
    if (password.isPresent() && storeOptions.isIncludePrivateData()) { // do not store password unless requested
      final String passwordBase64 = RfcBaseEncode.encodeToString(Buffer.copyOf(PbChars.convertToUtf8(password.get())), RfcBaseEncoding.BASE64);
      storeBuilder.setValue(Values.PASSWORD_BASE_64.getAddress(), passwordBase64);
    }
    return storeBuilder.build();
  }

  /**
   * Mirrors store but writes into JSON and takes the private-data choice as a plain boolean, with
   * key strings taken from the same Values addresses.
   */
  public JsonObject toJson(boolean includePrivateData) {
    final JsonObject.Builder jsonBuilder = JsonObject.Builder.newInstance();
    if (userName.isPresent()) {
      jsonBuilder.putString(Values.USER_NAME.getAddress().toString(), userName.get());
    }
    if (password.isPresent() && includePrivateData) { // do not expose password unless requested
      final String passwordBase64 = RfcBaseEncode.encodeToString(Buffer.copyOf(PbChars.convertToUtf8(password.get())), RfcBaseEncoding.BASE64);
      jsonBuilder.putString(Values.PASSWORD_BASE_64.getAddress().toString(), passwordBase64);
    }
    return jsonBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = hash;
    // On first call computes 31 * (31 + userName hash) + password hash and caches it.
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + userName.hashCode();
      result = prime * result + password.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof WebrtcauthCredentials)) {
      return false;
    }
    final WebrtcauthCredentials other = (WebrtcauthCredentials) obj;
    // Cached hashes are compared only when both are set. Differing hashes prove inequality early,
    // while equal or uncomputed hashes still fall through to the field comparison.
    if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
      return false;
    }
    if (!userName.equals(other.userName)) {
      return false;
    }
    if (!password.equals(other.password)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Whether the password appears depends on the private-data setting of TO_STRING_INSTANCE.
    return store(StoreOptions.TO_STRING_INSTANCE).toString();
  }
  
  
  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(WebrtcauthCredentials source) {
      return new Builder(source);
    }

    /**
     * For the password, passwordBase64 takes precedence. If that key exists, the plain password
     * key is never read, and a value that fails to decode as base64 leaves the password empty
     * rather than failing the restore. Only when passwordBase64 is absent is the plain value used.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      
      final Builder builder = newInstance();
      
      final Optional<String> userName = store.getValue(Values.USER_NAME.getAddress());
      if (userName.isPresent()) {
        builder.setUserName(userName);
      }
      final Optional<String> passwordBase64 = store.getValue(Values.PASSWORD_BASE_64.getAddress());
      if (passwordBase64.isPresent()) {
        try {
          final Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(), RfcBaseEncoding.BASE64);
          builder.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
        }
        catch (ParsingException e) {
          // do nothing, SKIP
        }
      }
      else { 
        // fall back to the plain 'password' value
        final Optional<String> password =  store.getValue(Values.PASSWORD.getAddress());
        if (password.isPresent()) {
          builder.setPassword(password.get());
        }
      }
      return builder;
    }

    /**
     * Applies the same password precedence and decode-failure handling as restore, reading string
     * members under the Values key names.
     */
    public static Builder fromJson(JsonObject jsonObject) {
      final Builder builder = newInstance();
      
      final Optional<String> userName = jsonObject.getString(Values.USER_NAME.getAddress().toString());
      if (userName.isPresent()) {
        builder.setUserName(userName);
      }
      final Optional<String> passwordBase64 = jsonObject.getString(Values.PASSWORD_BASE_64.getAddress().toString());
      if (passwordBase64.isPresent()) {
        try {
          final Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(), RfcBaseEncoding.BASE64);
          builder.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
        }
        catch (ParsingException e) {
          // do nothing, SKIP
        }
      }
      else {
        // fall back to the plain 'password' value
        final Optional<String> password =  jsonObject.getString(Values.PASSWORD.getAddress().toString());
        if (password.isPresent()) {
          builder.setPassword(password.get());
        }
      }
      return builder;
    }

    
    /**
     * Both fields start empty, so a fresh builder builds an instance equal to the default one.
     */
    private Optional<String> userName = Optional.empty();
    private Optional<String> password = Optional.empty();

    private Builder() {
    }

    private Builder(WebrtcauthCredentials source) {
      Arguments.checkNotNull(source, "source");
      
      userName = source.userName;
      password = source.password;
    }

    public Optional<String> getUserName() {
      return userName;
    }

    /**
     * Passing an empty Optional clears the user name, and a null Optional is rejected by the
     * argument check.
     */
    public Builder setUserName(Optional<String> userName) {
      Arguments.checkNotNull(userName, "userName");
      
      this.userName = userName;
      return this;
    }

    public Builder setUserName(String userName) {
      return setUserName(Optional.of(userName));
    }

    public Optional<String> getPassword() {
      return password;
    }

    public Builder setPassword(Optional<String> password) {
      Arguments.checkNotNull(password, "password");
      
      this.password = password;
      return this;
    }

    public Builder setPassword(String password) {
      return setPassword(Optional.of(password));
    }

    public WebrtcauthCredentials build() {
      return new WebrtcauthCredentials(this);
    }

    /**
     * Builds a temporary instance and stores that, so the same password rules apply.
     */
    public Store store(StoreOptions storeOptions) {
      return build().store(storeOptions);
    }

    /**
     * Builds a throwaway instance on each call, so the hash follows the builder's current fields
     * and changes after any setter runs. A builder used as a hash key must therefore not be
     * modified.
     */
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
      final Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * These are the store and JSON keys. Each string becomes a StoreAddress once, in the
   * constructor.
   */
  private enum Values implements StoreField {
    USER_NAME("userName"),

    PASSWORD("password"),
    
    PASSWORD_BASE_64("passwordBase64");


    private final StoreAddress address;
    
    
    private Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }
    
    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }
}
