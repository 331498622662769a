package de.galberex.xzwo.usrtwebrtc;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.tag.PbTagSet;

/**
 * Specifies the address of an Usrtwebrtc user.
 */
public final class UsrtwebrtcAddress implements Comparable<UsrtwebrtcAddress>
{
  /**
   * Built from an empty dial string with no display name, so it is also what build() returns for
   * any builder in that state.
   */
  private static final UsrtwebrtcAddress EMPTY_INSTANCE = new UsrtwebrtcAddress(Builder.newInstance(""));

  /**
   * Gets an empty instance.
   *
   * @return The instance.
   */
  public static UsrtwebrtcAddress getEmptyInstance()
  {
    return EMPTY_INSTANCE;
  }

  /**
   * Creates a new instance.
   *
   * @param dialString The dial string.
   */
  public static UsrtwebrtcAddress newInstance(String dialString)
  {
    return Builder.newInstance(dialString).build();
  }

  /**
   * Creates a new instance.
   *
   * @param dialString The dial string.
   * @param displayName The display name.
   */
  public static UsrtwebrtcAddress newInstance(String dialString, String displayName)
  {
    return Builder.newInstance(dialString).setDisplayName(displayName).build();
  }

  /**
   * Restores a new instance of the class from the given store.
   *
   * @param store The store.
   * @return The instance.
   * @throws PbRestorationException
   */
  public static UsrtwebrtcAddress restore(Store store)
    throws PbRestorationException
  {
    return Builder.restore(store).build();
  }

  /**
   * Restores a new instance of the class from the given JSON object.
   *
   * @param jsonObject The JSON object.
   * @return The instance.
   * @throws PbRestorationException
   */
  public static UsrtwebrtcAddress fromJson(JsonObject jsonObject)
    throws PbRestorationException
  {
    return Builder.fromJson(jsonObject).build();
  }

  /**
   * Copies the builder's fields as they stand; the builder setters already reject null, so these
   * fields are never null.
   */
  private UsrtwebrtcAddress(Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");
    this.dialString = builder.dialString;
    this.displayName = builder.displayName;
    this.tagSet = builder.tagSet;
  }

  /**
   * Gets the dial string.
   *
   * @return The dial string.
   */
  public String getDialString()
  {
    return this.dialString;
  }

  private final String dialString;

  /**
   * Gets the optional display name.
   *
   * @return The display name.
   */
  public Optional<String> getDisplayName()
  {
    return this.displayName;
  }

  private final Optional<String> displayName;

  /**
   * Gets the local tags.
   *
   * @return The local tags.
   */
  public PbTagSet getTagSet()
  {
    return this.tagSet;
  }

  private final PbTagSet tagSet;

  /**
   * Creates a new store from the instance.
   *
   * @return The store.
   */
  public Store store()
  {
    // The dial string is always written; the display name is written only when present, and the
    // tag set is always written in encoded form.
    final Store.Builder b =
        Store.Builder.newInstance();
    b.setValue(Values.DIAL_STRING.getAddress(), this.dialString);
    if (this.displayName.isPresent())
    {
      b.setValue(Values.DISPLAY_NAME.getAddress(), this.displayName.get());
    }
    b.setValue(Values.TAG_SET.getAddress(), this.tagSet.encode());
    return b.build();
  }

  /**
   * Creates a new JSON object from the instance.
   *
   * @return The JSON object.
   */
  public JsonObject toJson()
  {
    // Uses the same keys as store(), as text, so a JSON object and a store restore to the same
    // field values.
    final JsonObject.Builder b =
        JsonObject.Builder.newInstance();
    b.putString(Values.DIAL_STRING.getAddress().toString(), this.dialString);
    if (this.displayName.isPresent())
    {
      b.putString(Values.DISPLAY_NAME.getAddress().toString(), this.displayName.get());
    }
    b.putString(Values.TAG_SET.getAddress().toString(), this.tagSet.encode());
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
    // Zero marks "not yet computed", so a hash that really is zero is recomputed on every call.
    // The cache is unsynchronized, but racing threads only compute the same value twice.
    int result = this.hash;
    if (result == 0)
    {
      final int prime = 31;
      result = 1;
      result = prime * result + this.dialString.hashCode();
      result = prime * result + this.displayName.hashCode();
      result = prime * result + this.tagSet.hashCode();
      this.hash = result;
    }
    return result;
  }
  private int hash;

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof UsrtwebrtcAddress)) {
      return false;
    }
    final UsrtwebrtcAddress other = (UsrtwebrtcAddress) obj;
    // Shortcut that applies only when both cached hashes are set: different hashes prove the
    // objects differ. A zero hash means unknown, so the full comparison still runs.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) return false;
    if (!this.dialString.equals(other.dialString)) return false;
    if (!this.displayName.equals(other.displayName)) return false;
    if (!this.tagSet.equals(other.tagSet)) return false;
    return true;
  }

  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append(getDialString());
    if (this.displayName.isPresent())
    {
      sb.append(" (");
      sb.append(this.displayName.get());
      sb.append(')');
    }
    return sb.toString();
  }

  @Override
  public int compareTo(UsrtwebrtcAddress other)
  {
    // Orders by dial string and then by display name only. The tag set is ignored, so two
    // addresses can compare as 0 while equals() returns false.
    int result = this.dialString.compareTo(other.dialString);
    if (result != 0) return result;
    result = Optional.compare(this.displayName, other.displayName);
    return result;
  }

  /**
   * Mutable and not thread-safe; every setter rejects null, and an absent display name is held as
   * an empty Optional rather than null.
   */
  public static final class Builder
  {
    /**
     * Creates a new instance.
     *
     * @param dialString The dial string.
     */
    public static Builder newInstance(String dialString)
    {
      return new Builder(dialString);
    }

    /**
     * Creates a new instance from an exisiting instance.
     *
     * @param source The source instance.
     */
    public static Builder copyOf(UsrtwebrtcAddress source)
    {
      return new Builder(source);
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
      // The dial string is the only required key; a store without it fails restoration instead of
      // producing an empty address.
      final Optional<String> dialString = store.getValue(Values.DIAL_STRING.getAddress());
      if (!dialString.isPresent())
      {
        throw PbRestorationException.newMissingAddressInstance(Values.DIAL_STRING.getAddress());
      }
      final Builder result = Builder.newInstance(dialString.get());
      final Optional<String> displayName = store.getValue(Values.DISPLAY_NAME.getAddress());
      if (displayName.isPresent())
      {
        // Passes the whole Optional, so the builder's display name stays empty when the key is
        // absent.
        result.setDisplayName(displayName);
      }
      final Optional<String> tagSetEncoded = store.getValue(Values.TAG_SET.getAddress());
      if (tagSetEncoded.isPresent())
      {
        // The tag set is decoded only when the key is present; otherwise the builder keeps the
        // empty tag set from its constructor.
        result.setTagSet(PbTagSet.decode(tagSetEncoded.get()));
      }
      return result;
    }

    /**
     * Restores a new instance of the class from the given JSON object.
     *
     * @param jsonObject The JSON object.
     * @return The instance.
     * @throws PbRestorationException
     */
    public static Builder fromJson(JsonObject jsonObject)
      throws PbRestorationException
    {
      Arguments.checkNotNull(jsonObject, "jsonObject");
      // Reads the same keys as restore(Store), but as JSON strings; a dial string that is missing
      // or not a string raises the same missing-address error.
      final Optional<String> dialString = jsonObject.getString(Values.DIAL_STRING.getAddress().toString());
      if (!dialString.isPresent())
      {
        throw PbRestorationException.newMissingAddressInstance(Values.DIAL_STRING.getAddress());
      }
      final Builder result = Builder.newInstance(dialString.get());
      final Optional<String> displayName = jsonObject.getString(Values.DISPLAY_NAME.getAddress().toString());
      if (displayName.isPresent())
      {
        result.setDisplayName(displayName);
      }
      final Optional<String> tagSetEncoded = jsonObject.getString(Values.TAG_SET.getAddress().toString());
      if (tagSetEncoded.isPresent())
      {
        result.setTagSet(PbTagSet.decode(tagSetEncoded.get()));
      }
      return result;
    }

    private Builder(String dialString)
    {
      super();
      // The defaults must be set before setDialString, which may throw, so that no field is ever
      // left null.
      this.displayName = Optional.empty();
      this.tagSet = PbTagSet.getEmptyInstance();
      setDialString(dialString);
    }

    private Builder(UsrtwebrtcAddress source)
    {
      super();
      Arguments.checkNotNull(source, "source");
      this.dialString = source.dialString;
      this.displayName = source.displayName;
      this.tagSet = source.tagSet;
    }

    /**
     * Gets the dial string.
     *
     * @return The dial string.
     */
    public String getDialString()
    {
      return this.dialString;
    }

    /**
     * Sets the dial string.
     *
     * @param dialString The dial string.
     * @return The builder.
     */
    public Builder setDialString(String dialString)
    {
      Arguments.checkNotNull(dialString, "dialString");
      this.dialString = dialString;
      return this;
    }

    private String dialString;

    /**
     * Gets the display name.
     *
     * @return The display name.
     */
    public Optional<String> getDisplayName()
    {
      return this.displayName;
    }

    /**
     * Sets the display name.
     *
     * @param displayName The display name.
     * @return The builder.
     */
    public Builder setDisplayName(Optional<String> displayName)
    {
      Arguments.checkNotNull(displayName, "displayName");
      this.displayName = displayName;
      return this;
    }

    /**
     * Sets the display name.
     *
     * @param displayName The display name.
     * @return The builder.
     */
    public Builder setDisplayName(String displayName)
    {
      return setDisplayName(Optional.of(displayName));
    }

    private Optional<String> displayName;

    /**
     * Builds a new instance of the class from the builder.
     *
     * @return The instance.
     */
    public UsrtwebrtcAddress build()
    {
      // An empty dial string with no display name yields the shared empty instance, and any tags
      // set on the builder are dropped. With a dial string "" and display name "x" a new instance
      // is still created.
      if (this.dialString.isEmpty() && !this.displayName.isPresent())
      {
        return UsrtwebrtcAddress.getEmptyInstance();
      }
      return new UsrtwebrtcAddress(this);
    }

    /**
     * Gets the local tags.
     *
     * @return The local tags.
     */
    public PbTagSet getTagSet()
    {
      return this.tagSet;
    }

    /**
     * Sets the local tags.
     *
     * @param tagSet The local tags.
     * @return The builder.
     */
    public Builder setTagSet(PbTagSet tagSet)
    {
      Arguments.checkNotNull(tagSet, "tagSet");
      this.tagSet = tagSet;
      return this;
    }

    private PbTagSet tagSet;

    /**
     * Creates a new store from the instance.
     *
     * @return The store.
     */
    public Store store()
    {
      return build().store();
    }

    @Override
    public int hashCode()
    {
      // Builds a throwaway instance on every call, so this builder's hash and equality follow its
      // current field values and change with each setter.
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

  /**
   * These key names are the persisted field names in both stores and JSON; renaming one breaks
   * restoring data that was saved earlier.
   */
  private enum Values implements StoreField
  {
    DIAL_STRING("dialString"),
    DISPLAY_NAME("displayName"),
    TAG_SET("tagSet");

    @Override
    public StoreAddress getAddress()
    {
      return this.address;
    }

    private final StoreAddress address;

    private Values(String address)
    {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }
  }
}
