package de.galberex.xzwo.usrtwebrtc;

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
 * Defines credentials for user authentication.
 */
public final class UsrtwebrtcUserCredentials
{
  private static final UsrtwebrtcUserCredentials DEFAULT_INSTANCE = new UsrtwebrtcUserCredentials(Builder.newInstance());

  /**
   * Gets the default instance.
   *
   * @return The instance.
   */
  public static UsrtwebrtcUserCredentials getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Restores a new instance of the class from the given store.
   *
   * @param store The store.
   * @return The instance.
   */
  public static UsrtwebrtcUserCredentials restore(Store store)
  {
    return Builder.restore(store).build();
  }

  /**
   * Restores a new instance of the class from the given JSON object.
   *
   * @param jsonObject The JSON object.
   * @return The instance.
   */
  public static UsrtwebrtcUserCredentials fromJson(JsonObject jsonObject)
  {
    return Builder.fromJson(jsonObject).build();
  }

  /**
   * Restores all unknown options from the store by removing all know
   * options.
   *
   * @param store The store.
   * @return The new store.
   */
  public static Store restoreUnknownOptions(Store store)
  {
    // Starts from a copy of the whole store and removes every known key, including the legacy
    // plain password key, so that only the unrecognized entries remain.
    Arguments.checkNotNull(store, "store");
    final Store.Builder unknownOptionsBuilder = store.newBuilder();
    for (StoreField e : Values.values())
    {
      unknownOptionsBuilder.delValue(e.getAddress());
    }
    return unknownOptionsBuilder.build();
  }

  private UsrtwebrtcUserCredentials(Builder builder)
  {
    super();
    Arguments.checkNotNull(builder, "builder");
    this.userName = builder.userName;
    this.password = builder.password;
  }

  /**
   * Gets the user name.
   *
   * @return The user name.
   */
  public Optional<String> getUserName()
  {
    return this.userName;
  }
  private final Optional<String> userName;

  /**
   * Gets the password.
   *
   * @return The password.
   */
  public Optional<String> getPassword()
  {
    return this.password;
  }
  private final Optional<String> password;

  /**
   * Creates a new store from the instance.
   *
   * @param storeOptions Specifies the store options.
   * @return The store.
   */
  public Store store(StoreOptions storeOptions)
  {
    // The options must not be null even when there is no password to write.
    Arguments.checkNotNull(storeOptions, "storeOptions");
    final Store.Builder b = Store.Builder.newInstance();
    if (this.userName.isPresent())
    {
      b.setValue(Values.USER_NAME.getAddress(), this.userName.get());
    }
    // The password is written only when the options allow private data, and then only in Base64
    // form under passwordBase64, never under the plain password key. For example, "abc" is stored
    // as "YWJj".
    if (this.password.isPresent() && storeOptions.isIncludePrivateData())
    {
      final String passwordBase64 = RfcBaseEncode.encodeToString(Buffer.copyOf(PbChars.convertToUtf8(this.password.get())), RfcBaseEncoding.BASE64);
      b.setValue(Values.PASSWORD_BASE_64.getAddress(), passwordBase64);
    }
    return b.build();
  }

  /**
   * Creates a new JSON object from the instance.
   *
   * @param storeOptions Specifies the store options.
   * @return The JSON object.
   */
  public JsonObject toJson(StoreOptions storeOptions)
  {
    Arguments.checkNotNull(storeOptions, "storeOptions");
    final JsonObject.Builder b = JsonObject.Builder.newInstance();
    if (this.userName.isPresent())
    {
      b.putString(Values.USER_NAME.getAddress().toString(), this.userName.get());
    }
    if (this.password.isPresent() && storeOptions.isIncludePrivateData())
    {
      final String passwordBase64 = RfcBaseEncode.encodeToString(Buffer.copyOf(PbChars.convertToUtf8(this.password.get())), RfcBaseEncoding.BASE64);
      b.putString(Values.PASSWORD_BASE_64.getAddress().toString(), passwordBase64);
    }
    return b.build();
  }

  /**
   * Creates a new builder from the instance.
   *
   * @return The builder.
   */
  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode()
  {
    // Lazy hash as in the other classes, where zero means not yet computed.
    int result = this.hash;
    if (result == 0)
    {
      final int prime = 31;
      result = 1;
      result = prime * result + this.userName.hashCode();
      result = prime * result + this.password.hashCode();
      this.hash = result;
    }
    return result;
  }
  private int hash;

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof UsrtwebrtcUserCredentials)) {
      return false;
    }
    final UsrtwebrtcUserCredentials other = (UsrtwebrtcUserCredentials) obj;
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) return false;
    if (!this.userName.equals(other.userName)) return false;
    if (!this.password.equals(other.password)) return false;
    return true;
  }

  @Override
  public String toString()
  {
    return store(StoreOptions.TO_STRING_INSTANCE).toString();
  }

  private enum Values implements StoreField
  {
    USER_NAME("userName"),
    /**
     * A legacy key that is only read when passwordBase64 is missing, and is never written.
     */
    PASSWORD("password"),
    PASSWORD_BASE_64("passwordBase64");

    @Override
    public StoreAddress getAddress()
    {
      return this.address;
    }

    private Values(String address)
    {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }
    private final StoreAddress address;
  }

  public static final class Builder
  {
    /**
     * Creates a new instance.
     */
    public static Builder newInstance()
    {
      return new Builder();
    }

    /**
     * Creates a new instance.
     *
     * @param source The source instance.
     * @return The instance.
     */
    public static Builder copyOf(UsrtwebrtcUserCredentials source)
    {
      final Builder result = new Builder(source);
      return result;
    }

    /**
     * Restores a new instance of the class.
     *
     * @param store The store.
     * @return The instance.
     */
    public static Builder restore(Store store)
    {
      Arguments.checkNotNull(store, "store");
      final Builder result = newInstance();
      final Optional<String> userName = store.getValue(Values.USER_NAME.getAddress());
      if (userName.isPresent())
      {
        result.setUserName(userName);
      }
      // The Base64 key takes precedence. If it is present but cannot be decoded, the password
      // stays empty and the plain key is not consulted as a fallback.
      final Optional<String> passwordBase64 = store.getValue(Values.PASSWORD_BASE_64.getAddress());
      if (passwordBase64.isPresent())
      {
        try
        {
          final Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(), RfcBaseEncoding.BASE64);
          result.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
        }
        catch (ParsingException e)
        {
          // ignore.
        }
      }
      else
      {
        final Optional<String> password = store.getValue(Values.PASSWORD.getAddress());
        if (password.isPresent())
        {
          result.setPassword(password.get());
        }
      }
      return result;
    }

    /**
     * Restores a new instance of the class.
     *
     * @param jsonObject The JSON object.
     * @return The instance.
     */
    public static Builder fromJson(JsonObject jsonObject)
    {
      // Unlike restore(Store), this does not check its argument first, so a null argument fails on
      // the first getString call.
      final Builder result = newInstance();
      final Optional<String> userName = jsonObject.getString(Values.USER_NAME.getAddress().toString());
      if (userName.isPresent())
      {
        result.setUserName(userName);
      }
      final Optional<String> passwordBase64 = jsonObject.getString(Values.PASSWORD_BASE_64.getAddress().toString());
      if (passwordBase64.isPresent())
      {
        try
        {
          final Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(), RfcBaseEncoding.BASE64);
          result.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
        }
        catch (ParsingException e)
        {
          // ignore.
        }
      }
      else
      {
        final Optional<String> password = jsonObject.getString(Values.PASSWORD.getAddress().toString());
        if (password.isPresent())
        {
          result.setPassword(password.get());
        }
      }
      return result;
    }

    private Builder()
    {
      super();
      this.userName = Optional.empty();
      // An empty Optional stands for "not set"; these fields are never null.
      this.password = Optional.empty();
    }

    private Builder(UsrtwebrtcUserCredentials source)
    {
      super();
      Arguments.checkNotNull(source, "source");
      this.userName = source.userName;
      this.password = source.password;
    }

    /**
     * Gets the user name.
     *
     * @return The user name.
     */
    public Optional<String> getUserName()
    {
      return this.userName;
    }

    /**
     * Sets the user name.
     *
     * @param userName The user name.
     * @return The builder.
     */
    public Builder setUserName(Optional<String> userName)
    {
      Arguments.checkNotNull(userName, "userName");
      this.userName = userName;
      return this;
    }

    /**
     * Sets the user name.
     *
     * @param userName The user name.
     * @return The builder.
     */
    public Builder setUserName(String userName)
    {
      return setUserName(Optional.of(userName));
    }

    private Optional<String> userName;

    /**
     * Gets the password.
     *
     * @return The password.
     */
    public Optional<String> getPassword()
    {
      return this.password;
    }

    /**
     * Sets the password.
     *
     * @param password The password.
     * @return The builder.
     */
    public Builder setPassword(Optional<String> password)
    {
      Arguments.checkNotNull(password, "password");
      this.password = password;
      return this;
    }

    /**
     * Sets the password.
     *
     * @param password The password.
     * @return The builder.
     */
    public Builder setPassword(String password)
    {
      return setPassword(Optional.of(password));
    }

    private Optional<String> password;

    /**
     * Builds a new instance of the class from the builder.
     *
     * @return The instance.
     */
    public UsrtwebrtcUserCredentials build()
    {
      return new UsrtwebrtcUserCredentials(this);
    }

    /**
     * Creates a new store from the builder.
     *
     * @param storeOptions Specifies the store options.
     * @return The store.
     */
    public Store store(StoreOptions storeOptions)
    {
      return build().store(storeOptions);
    }

    @Override
    public int hashCode()
    {
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj) return true;
      if (!(obj instanceof Builder)) {
        return false;
      }
      final Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      return build().toString();
    }
  }
}
