package de.galberex.xzwo.usrrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * This class represents an immutable Pb attribute for an AdditionalSipHeader Entry.
 */
public class UsrrtAttributeAdditionalSipHeader {

  /**
   * Restores a new instance of this class from a {@link Store} value.
   *
   * @param store the input {@link Store}
   * @return a restored instance of this class
   * @throws PbRestorationException if the input store does not qualify to restore an instance of this
   *         class
   */
  public static UsrrtAttributeAdditionalSipHeader restore (
      final Store store)
      throws PbRestorationException {
    // Restoration fails unless the store holds a name; a missing line is allowed and yields an
    // empty Optional.
    return Builder.restore (store)
        .build ();
  }

  private final Optional<String> line;

  private final String name;

  /**
   * Lazily cached hash code; zero means not yet computed, so an object whose real hash is zero
   * recomputes it on every call.
   */
  private int hash;

  /**
   * This enum represents the valid {@link StoreField}s for the class.
   */
  private enum Values
      implements
      StoreField {
    LINE ("line"),
    NAME ("name");

    private final StoreAddress address;

    private Values (final String address) {
      Arguments.checkNotNull (address, "address");
      this.address = StoreAddress.newInstance (address);
    }

    @Override
    public StoreAddress getAddress () {
      return this.address;
    }
  }

  /**
   * Constructs a new instance of this class.
   *
   * @param builder the {@link Builder} to use
   */
  private UsrrtAttributeAdditionalSipHeader (
      final Builder builder) {
    // The builder's fields are copied as they stand, so a builder created with a null name yields
    // an instance whose hashCode, equals and store fail on that name.
    super ();
    Arguments.checkNotNull (builder, "builder");
    this.line = builder.line;
    this.name = builder.name;
  }

  /**
   * Returns the line.
   *
   * @return the line
   */
  public Optional<String> getLine () {
    return this.line;
  }

  /**
   * Returns the name.
   *
   * @return the name
   */
  public String getName () {
    return this.name;
  }

  /**
   * Returns this instance as a {@link Store}.
   *
   * @return a {@link Store} for this instance
   */
  public Store store () {
    Store.Builder storeBuilder = Store.Builder.newInstance ();
    // An absent line writes no key at all, which restore() reads back as an empty Optional, so the
    // round trip keeps absence.
    if (this.line.isPresent ()) {
      storeBuilder.setValue (Values.LINE.getAddress (), this.line.get ());
    }
    storeBuilder.setValue (Values.NAME.getAddress (), this.name);
    return storeBuilder.build ();
  }

  /**
   * Returns a builder based on this instance.
   *
   * @return the {@link Builder} for this instance
   */
  public Builder newBuilder () {
    return Builder.copyOf (this);
  }

  @Override
  public int hashCode () {
    // The race between threads is harmless because every thread computes the same value from
    // immutable fields.
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + this.line.hashCode ();
      result = prime * result + this.name.hashCode ();
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals (
      final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof UsrrtAttributeAdditionalSipHeader)) {
      return false;
    }
    UsrrtAttributeAdditionalSipHeader other = (UsrrtAttributeAdditionalSipHeader) obj;
    // Two computed, differing hashes prove inequality without comparing fields; a zero hash is
    // skipped because it may simply not be computed yet.
    if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
      return false;
    }
    if (!this.line.equals (other.line)) {
      return false;
    }
    if (!this.name.equals (other.name)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString () {
    // The text form is the store form, so two equal instances always print the same.
    return store ().toString ();
  }

  /**
   * This class implements the builder pattern for this immutable class.
   */
  public final static class Builder {

    /**
     * Restores a new instance of this builder from a {@link Store} value.
     *
     * @param store the input {@link Store}
     * @return a restored instance of this builder
     * @throws PbRestorationException if the input store does not qualify to restore an instance of this
     *         builder
     */
    public static Builder restore (
        final Store store)
        throws PbRestorationException {
      Arguments.checkNotNull (store, "store");
      Builder builder;
      {
        // The name is read first because it is the only required field and the builder is created
        // from it.
        Optional<String> name = store.getValue (Values.NAME.getAddress ());
        if (!name.isPresent ()) {
          throw PbRestorationException.newMissingAddressInstance (Values.NAME.getAddress ());
        }
        builder = newInstance (name.get ());
      }
      {
        Optional<String> line = store.getValue (Values.LINE.getAddress ());
        if (line.isPresent ()) {
          // The Optional is passed on as it is, so an empty store value leaves the builder's
          // default of empty unchanged.
          builder.setLine (line);
        }
      }
      return builder;
    }

    /**
     * Creates a new instance of this class.
     *
     * @param name the name
     * @return the new instance of this class
     */
    public static Builder newInstance (
        final String name) {
      return new Builder (name);
    }

    /**
     * Creates a new instance of this class, populated with data from another instance of this class.
     *
     * @param source the instance of this class to take the data from
     * @return the new instance of this class
     */
    public static Builder copyOf (
        final UsrrtAttributeAdditionalSipHeader source) {
      return new Builder (source);
    }

    private Optional<String> line;

    private String name;

    /**
     * Constructs a new instance of this class.
     *
     * @param name the name
     */
    private Builder (
        final String name) {
      super ();
      // A new builder starts with no line; only the name is required.
      this.line = Optional.empty ();
      this.name = name;
    }

    /**
     * Constructs a new instance of this class, populated with data from another instance of this class.
     *
     * @param source the instance of this class to take the data from
     */
    private Builder (
        final UsrrtAttributeAdditionalSipHeader source) {
      super ();
      Arguments.checkNotNull (source, "source");
      // Both fields are immutable, so sharing them with the source instance is enough.
      this.line = source.line;
      this.name = source.name;
    }

    /**
     * Returns the line.
     *
     * @return the line
     */
    public Optional<String> getLine () {
      return this.line;
    }

    /**
     * Sets the line.
     *
     * @param line the line to set
     * @return this instance
     */
    public Builder setLine (
        final Optional<String> line) {
      Arguments.checkNotNull (line, "line");
      this.line = line;
      return this;
    }

    /**
     * Sets the line.
     *
     * @param line the line to set
     * @return this instance
     */
    public Builder setLine (
        final String line) {
      // Optional.of is expected to reject null, so a null line must be passed as Optional.empty()
      // through the other overload.
      return setLine (Optional.of (line));
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    public String getName () {
      return this.name;
    }

    /**
     * Sets the name.
     *
     * @param name the name to set
     * @return this instance
     */
    public Builder setName (
        final String name) {
      Arguments.checkNotNull (name, "name");
      this.name = name;
      return this;
    }

    /**
     * Creates a new instance of the outer class based on the current state of this builder.
     *
     * @return the fresh instance of the outer class
     */
    public UsrrtAttributeAdditionalSipHeader build () {
      return new UsrrtAttributeAdditionalSipHeader (this);
    }

    /**
     * Returns the current state of this builder as a {@link Store}.
     *
     * @return a {@link Store} for this instance
     */
    public Store store () {
      return build ().store ();
    }

    @Override
    public int hashCode () {
      // Builder hashing and equality go through a freshly built instance, so two builders are
      // equal exactly when the instances they would build are equal.
      return build ().hashCode ();
    }

    @Override
    public boolean equals (
        final Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Builder)) {
        return false;
      }
      Builder other = (Builder) obj;
      return build ().equals (other.build ());
    }

    @Override
    public String toString () {
      return build ().toString ();
    }
  }
}
