package de.galberex.xzwo.usrtwebrtc;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.module.UsrtwebrtcModule;
import de.galberex.xzwo.usrt.UsrtUserRecordApplicationName;

/**
 * Define an Usrtwebrtc user consisting of the user's address and
 * the credentials.
 */
public class UsrtwebrtcUser
{
  /**
   * The application name is taken from the module name at class load time.
   */
  public static final UsrtUserRecordApplicationName APPLICATION_NAME =
      UsrtUserRecordApplicationName.newInstance(UsrtwebrtcModule.NAME.toString());

  /**
   * Both the address and the credentials are absent; this is what build() produces from a fresh
   * builder.
   */
  private static final UsrtwebrtcUser DEFAULT_INSTANCE = new UsrtwebrtcUser(Builder.newInstance());

  /**
   * Gets the default instance.
   *
   * @return The instance.
   */
  public static UsrtwebrtcUser getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Restores a new instance of the class from the given store.
   *
   * @param store The store.
   * @return The instance.
   * @throws PbRestorationException
   */
  public static UsrtwebrtcUser restore(Store store)
    throws PbRestorationException
  {
    return Builder.restore(store).build();
  }

  /**
   * Restores a new instance of the class from the given JSON object.
   *
   * @param json The JSON object.
   * @return The instance.
   * @throws PbRestorationException
   */
  public static UsrtwebrtcUser fromJson(JsonObject json)
    throws PbRestorationException
  {
    return Builder.fromJson(json).build();
  }

  private UsrtwebrtcUser(Builder builder)
  {
    super();
    Arguments.checkNotNull(builder, "builder");
    this.address = builder.address;
    this.credentials = builder.credentials;
  }

  /**
   * Gets the address.
   *
   * @return The address.
   */
  public Optional<UsrtwebrtcAddress> getAddress()
  {
    return this.address;
  }

  private final Optional<UsrtwebrtcAddress> address;

  /**
   * Gets the credentials.
   *
   * @return The credentials.
   */
  public Optional<UsrtwebrtcUserCredentials> getCredentials()
  {
    return this.credentials;
  }
  private final Optional<UsrtwebrtcUserCredentials> credentials;

  /**
   * Creates a new store from the instance.
   *
   * @param storeOptions Specifies the options for creating the store.
   * @return The store.
   */
  public Store store(StoreOptions storeOptions)
  {
    // Absent parts are left out entirely rather than written as empty sub-stores, and restore
    // treats a missing sub-store as absent.
    final Store.Builder b = Store.Builder.newInstance();
    if (this.address.isPresent())
    {
      b.setStore(Stores.ADDRESS.getAddress(), this.address.get().store());
    }
    if (this.credentials.isPresent())
    {
      // The options are passed on so that the credentials decide whether private data such as the
      // password is written.
      b.setStore(Stores.CREDENTIALS.getAddress(), this.credentials.get().store(storeOptions));
    }
    return b.build();
  }

  /**
   * Creates a new JSON object from the instance.
   *
   * @param storeOptions Specifies the options for creating the JSON object.
   * @return The JSON object.
   */
  public JsonObject toJson(StoreOptions storeOptions)
  {
    final JsonObject.Builder b = JsonObject.Builder.newInstance();
    if (this.address.isPresent())
    {
      b.putObject(Stores.ADDRESS.getAddress().toString(), this.address.get().toJson());
    }
    if (this.credentials.isPresent())
    {
      b.putObject(Stores.CREDENTIALS.getAddress().toString(), this.credentials.get().toJson(storeOptions));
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
    // Same lazy hash scheme as the address: zero means not yet computed, and there is no
    // synchronization.
    int result = this.hash;
    if (result == 0)
    {
      final int prime = 31;
      result = 1;
      result = prime * result + this.address.hashCode();
      result = prime * result + this.credentials.hashCode();
      this.hash = result;
    }
    return result;
  }
  private int hash;

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof UsrtwebrtcUser)) {
      return false;
    }
    final UsrtwebrtcUser other = (UsrtwebrtcUser) obj;
    // Different cached non-zero hashes prove inequality; otherwise the fields are compared.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) return false;
    if (!this.address.equals(other.address)) return false;
    if (!this.credentials.equals(other.credentials)) return false;
    return true;
  }

  @Override
  public String toString()
  {
    // Uses the string-rendering store options, so whether the password appears in the output
    // depends on what those options allow for private data.
    return store(StoreOptions.TO_STRING_INSTANCE).toString();
  }

  private enum Stores implements StoreField
  {
    ADDRESS("address"),
    CREDENTIALS("credentials");

    @Override
    public StoreAddress getAddress()
    {
      return this.address;
    }

    private Stores(String address)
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
     *
     * @return The instance.
     */
    public static Builder newInstance()
    {
      return new Builder();
    }

    /**
     * Creates a new instance from an exisiting instance.
     *
     * @param source The source instance.
     * @return The instance.
     */
    public static Builder copyOf(UsrtwebrtcUser source)
    {
      final Builder result = new Builder(source);
      return result;
    }

    /**
     * Restores a new instance of the class from the given store.
     *
     * @param store The store.
     * @return The instance.
     * @throws PbRestorationException
     */
    public static Builder restore(Store store)
      throws PbRestorationException
    {
      Arguments.checkNotNull(store, "store");
      final Builder result = Builder.newInstance();
      final Optional<Store> address = store.getStore(Stores.ADDRESS.getAddress());
      if (address.isPresent())
      {
        // Throws if the nested address store has no dial string; credentials need no such key.
        result.setAddress(UsrtwebrtcAddress.restore(address.get()));
      }
      final Optional<Store> credentials = store.getStore(Stores.CREDENTIALS.getAddress());
      if (credentials.isPresent())
      {
        result.setCredentials(UsrtwebrtcUserCredentials.restore(credentials.get()));
      }
      return result;
    }

    /**
     * Restores a new instance of the class from the given JSON object.
     *
     * @param json The JSON object.
     * @return The instance.
     * @throws PbRestorationException
     */
    public static Builder fromJson(JsonObject json)
      throws PbRestorationException
    {
      Arguments.checkNotNull(json, "json");
      final Builder result = Builder.newInstance();
      final Optional<JsonObject> address = json.getObject(Stores.ADDRESS.getAddress().toString());
      if (address.isPresent())
      {
        result.setAddress(UsrtwebrtcAddress.fromJson(address.get()));
      }
      final Optional<JsonObject> credentials = json.getObject(Stores.CREDENTIALS.getAddress().toString());
      if (credentials.isPresent())
      {
        result.setCredentials(UsrtwebrtcUserCredentials.fromJson(credentials.get()));
      }
      return result;
    }

    /**
     * Starts with both parts empty, matching the default instance.
     */
    private Builder()
    {
      super();
      this.address = Optional.empty();
      this.credentials = Optional.empty();
    }

    private Builder(UsrtwebrtcUser source)
    {
      super();
      Arguments.checkNotNull(source, "source");
      this.address = source.address;
      this.credentials = source.credentials;
    }

    /**
     * Gets the address.
     *
     * @return The address.
     */
    public Optional<UsrtwebrtcAddress> getAddress()
    {
      return this.address;
    }

    /**
     * Sets the address.
     *
     * @param address The address.
     * @return The builder.
     */
    public Builder setAddress(Optional<UsrtwebrtcAddress> address)
    {
      Arguments.checkNotNull(address, "address");
      this.address = address;
      return this;
    }

    /**
     * Sets the address.
     *
     * @param address The address.
     * @return The builder.
     */
    public Builder setAddress(UsrtwebrtcAddress address)
    {
      // A null argument is caught by the Optional-taking overload only if Optional.of accepts
      // null; if it does not, the failure happens before that check.
      return setAddress(Optional.of(address));
    }

    private Optional<UsrtwebrtcAddress> address;

    /**
     * Gets the credentials.
     *
     * @return The credentials.
     */
    public Optional<UsrtwebrtcUserCredentials> getCredentials()
    {
      return this.credentials;
    }

    /**
     * Sets the credentials.
     *
     * @param credentials The credentials.
     * @return The builder.
     */
    public Builder setCredentials(Optional<UsrtwebrtcUserCredentials> credentials)
    {
      Arguments.checkNotNull(credentials, "credentials");
      this.credentials = credentials;
      return this;
    }

    /**
     * Sets the credentials.
     *
     * @param credentials The credentials.
     * @return The builder.
     */
    public Builder setCredentials(UsrtwebrtcUserCredentials credentials)
    {
      return setCredentials(Optional.of(credentials));
    }

    private Optional<UsrtwebrtcUserCredentials> credentials;

    /**
     * Builds a new instance of the class from the builder.
     *
     * @return The instance.
     */
    public UsrtwebrtcUser build()
    {
      return new UsrtwebrtcUser(this);
    }

    /**
     * Creates a new store from the instance.
     *
     * @param storeOptions Specifies the options for creating the store.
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
