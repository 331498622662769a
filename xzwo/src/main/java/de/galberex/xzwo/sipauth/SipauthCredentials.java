package de.galberex.xzwo.sipauth;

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

import java.util.EnumSet;

/**
 * SIP authentication credentials.
 * 
 * Immutable. Use a builder to create instances: {@link #newBuilder()}
 */
public final class SipauthCredentials {

  /**
   * Built from an empty builder, so both the user name and the password are absent.
   */
  private static final SipauthCredentials DEFAULT_INSTANCE = new SipauthCredentials(
      Builder.newInstance());

  /**
   * Special values of the builder correspond to default values.
   * 
   * @return a default instance of the class {@link SipauthCredentials}.
   */
  public static SipauthCredentials getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * @param store
   *          a record
   * @return an instance restored from the given store
   */
  public static SipauthCredentials restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * @param jsonObject
   *          a JSON object representation
   * @return an instance restored from the given JSON object
   */
  public static SipauthCredentials fromJson(final JsonObject jsonObject) {
    return Builder.fromJson(jsonObject).build();
  }

  /**
   * @param store
   *          a record
   * @return a subset of the given record that contains unknown options
   */
  public static Store restoreUnknownOptions(Store store) {
    Arguments.checkNotNull(store, "store");
    final Store.Builder unknownOptionsBuilder = store.newBuilder();
    // Every known field is removed, including the plain PASSWORD field, which this class reads but
    // never writes; whatever is left over is unknown.
    for (final StoreField field : EnumSet.allOf(Values.class)) {
      unknownOptionsBuilder.delValue(field.getAddress());
    }
    return unknownOptionsBuilder.build();
  }

  private enum Values implements StoreField {
    USER_NAME("userName"),

    PASSWORD("password"),

    PASSWORD_BASE_64("passwordBase64"),

    ;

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

  /** User name. */
  private final Optional<String> userName;

  /** Password. */
  private final Optional<String> password;

  /**
   * Caches hashCode; zero means not computed yet. Racing threads compute the same value from
   * immutable fields, so the unsynchronized write is harmless.
   */
  private int hash;

  private SipauthCredentials(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    userName = builder.userName;
    password = builder.password;
  }

  /**
   * Return the user name, if any.
   * 
   * @return the user name, if any
   */
  public Optional<String> getUserName() {
    return userName;
  }

  /**
   * Return the password, if any.
   * 
   * @return the password, if any
   */
  public Optional<String> getPassword() {
    return password;
  }

  /**
   * @param storeOptions
   *          context for storing this instance
   * @return a new store with the content of this instance in the given context
   */
  public Store store(StoreOptions storeOptions) {
    Arguments.checkNotNull(storeOptions, "storeOptions");

    final Store.Builder storeBuilder = Store.Builder.newInstance();
    if (userName.isPresent()) {
      storeBuilder.setValue(Values.USER_NAME.getAddress(), userName.get());
    }
    // The password is written only when the options allow private data, and only as Base64 of its
    // UTF-8 bytes. For example, "abc" is stored as "YWJj" under passwordBase64. The plain password
    // field is never written.
    if (password.isPresent() && storeOptions.isIncludePrivateData()) {
      final String passwordBase64 = RfcBaseEncode.encodeToString(Buffer
          .copyOf(PbChars.convertToUtf8(password.get())), RfcBaseEncoding.BASE64);
      storeBuilder.setValue(Values.PASSWORD_BASE_64.getAddress(), passwordBase64);
    }
    return storeBuilder.build();
  }

  /**
   * @return a new builder initialized with the content of the current instance
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // A state whose real hash is zero gets recomputed on every call, but the result is still
    // correct.
    if (hash == 0) {
      final int prime = 31;
      int hash = 1;
      hash = prime * hash + userName.hashCode();
      hash = prime * hash + password.hashCode();
      this.hash = hash;
      return hash;
    }
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SipauthCredentials)) {
      return false;
    }
    final SipauthCredentials other = (SipauthCredentials) obj;
    // This is a shortcut that only applies when both hashes are already cached; otherwise the
    // fields decide.
    if (hash != 0) {
      if (other.hash != 0) {
        if (hash != other.hash) {
          return false;
        }
      }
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
    // Uses the to-string options, so whether the password shows up depends on those options.
    return store(StoreOptions.TO_STRING_INSTANCE).toString();
  }

  /**
   * Build SIP authentication credentials.
   * 
   * Use {@link #build()} to create an {@link SipauthCredentials} instance.
   * 
   * Not thread-safe.
   */
  public final static class Builder {
    /**
     * @return a builder with default values
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * @param source
     *          initial values
     * @return a builder with values copied from the given instance
     */
    public static Builder copyOf(SipauthCredentials source) {
      return new Builder(source);
    }

    /**
     * @param store
     *          a record
     * @return a builder with values restored from the given store
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      final Builder builder = newInstance();

      final Optional<String> userName = store.getValue(Values.USER_NAME.getAddress());
      if (userName.isPresent()) {
        builder.setUserName(userName);
      }

      // The Base64 field takes precedence. If it is present, the plain password field is never
      // consulted, even when decoding fails.
      final Optional<String> passwordBase64 = store
          .getValue(Values.PASSWORD_BASE_64.getAddress());
      if (passwordBase64.isPresent()) {
        try {
          final Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(),
              RfcBaseEncoding.BASE64);
          builder.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
        }
        catch (ParsingException e) {
          // ignore
        }
      }
      else {
        final Optional<String> password = store.getValue(Values.PASSWORD.getAddress());
        if (password.isPresent()) {
          builder.setPassword(password.get());
        }
      }

      return builder;
    }

    /**
     * @param jsonObject
     *          a JSON object representation
     * @return a builder with values retrieved from the given JSON object
     */
    public static Builder fromJson(final JsonObject jsonObject) {
      // jsonObject is not checked for null here, unlike store in restore.
      final Builder builder = newInstance();

      final Optional<String> userName = jsonObject
          .getString(Values.USER_NAME.getAddress().toString());
      if (userName.isPresent()) {
        builder.setUserName(userName);
      }

      // Same precedence and failure handling as restore: Base64 is used first, a bad encoding
      // leaves the password empty, and plain text is only a fallback.
      final Optional<String> passwordBase64 = jsonObject.getString(Values.PASSWORD_BASE_64
          .getAddress().toString());
      if (passwordBase64.isPresent()) {
        try {
          final Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(),
              RfcBaseEncoding.BASE64);
          builder.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
        }
        catch (ParsingException e) {
          // ignore
        }
      }
      else {
        final Optional<String> password = jsonObject.getString(Values.PASSWORD.getAddress()
            .toString());
        if (password.isPresent()) {
          builder.setPassword(password.get());
        }
      }

      return builder;
    }

    /** User name. */
    private Optional<String> userName;

    /** Password. */
    private Optional<String> password;

    private Builder() {
      userName = Optional.empty();
      password = Optional.empty();
    }

    /**
     * Fields are shared with the source; this is fine because Optional values are not changed
     * here.
     */
    private Builder(SipauthCredentials source) {
      Arguments.checkNotNull(source, "source");
      userName = source.userName;
      password = source.password;
    }

    /**
     * @return the user name, if any
     */
    public Optional<String> getUserName() {
      return userName;
    }

    /**
     * @param userName
     *          the user name, if any
     * @return this builder
     */
    public Builder setUserName(Optional<String> userName) {
      Arguments.checkNotNull(userName, "userName");
      this.userName = userName;
      return this;
    }

    /**
     * @param userName
     *          the user name
     * @return this builder
     */
    public Builder setUserName(String userName) {
      // Wraps the value with Optional.of, so any null rule is the one Optional.of enforces.
      return setUserName(Optional.of(userName));
    }

    /**
     * @return the password, if any
     */
    public Optional<String> getPassword() {
      return password;
    }

    /**
     * @param password
     *          the password, if any
     * @return this builder
     */
    public Builder setPassword(Optional<String> password) {
      Arguments.checkNotNull(password, "password");
      this.password = password;
      return this;
    }

    /**
     * @param password
     *          the password
     * @return this builder
     */
    public Builder setPassword(String password) {
      return setPassword(Optional.of(password));
    }

    /**
     * Build a new {@link SipauthCredentials} instance.
     * 
     * @return a new instance using the current builder state
     */
    public SipauthCredentials build() {
      return new SipauthCredentials(this);
    }

    /**
     * @return see {@link SipauthCredentials#store(StoreOptions)}
     * 
     * @see SipauthCredentials#store(StoreOptions)
     */
    public Store store(StoreOptions storeOptions) {
      return build().store(storeOptions);
    }

    @Override
    public int hashCode() {
      // Equality and hashing go through a freshly built instance, so two builders compare equal
      // exactly when their built credentials do.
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

}
