/*
 * Immutable record of a device (identifier, display name, manufacturer and a controller list) that
 * is created only through its nested Builder and converts to and from a protobuffer Store.
 * Builder.restore reads the required identifier and the optional fields from a Store. Where a
 * field is absent it keeps the builder defaults of empty strings and an empty controller list, and
 * build() hands the builder to the private constructor. store() writes the same addresses back,
 * leaving out empty strings, so an instance comes back equal after a store/restore round trip.
 * Equality and the lazily cached hash cover all four fields.
 */
package de.galberex.xzwo.capi;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * A device.
 */
public final class CapiDevice {
  /**
   * Restores an instance of {@link CapiDevice} from a protobuffer
   * {@link Store}.
   *
   * @param store the protobuffer {@link Store}
   * @return the restored instance
   * @throws PbRestorationException if the protobuffer cannot be restored
   */
  public static CapiDevice restore(final Store store) throws PbRestorationException {
    return Builder.restore(store).build();
  }

  /**
   * These fields are non-null because the builder's setters reject null and its defaults are
   * non-null, so hashCode and equals dereference them without checks.
   */
  private final String identifier;
  private final String displayName;
  private final String manufacturer;
  private final CapiControllerList controllers;
  /**
   * Cached result of hashCode, where 0 means not yet computed; a thread that reads 0 simply
   * computes the same value again.
   */
  private int hash;

  private CapiDevice(final Builder builder) {
    // Field values are copied out of the builder, so later setter calls on that builder replace
    // the builder's fields and do not change this instance.
    Arguments.checkNotNull(builder, "builder");
    this.identifier = builder.identifier;
    this.displayName = builder.displayName;
    this.manufacturer = builder.manufacturer;
    this.controllers = builder.controllers;
  }

  /**
   * Returns the identifier of the device.
   *
   * @return the identifier
   */
  public String getIdentifier() {
    return this.identifier;
  }

  /**
   * Returns the display name of the device.
   *
   * @return the display name
   */
  public String getDisplayName() {
    return this.displayName;
  }

  /**
   * @return manufacturer
   */
  public String getManufacturer() {
    return this.manufacturer;
  }

  /**
   * Returns the controllers.
   *
   * @return the controllers
   */
  public CapiControllerList getControllers() {
    return this.controllers;
  }

  /**
   * @return the protobuffer {@link Store} for this instance.
   */
  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // The identifier is always written, because Builder.restore throws when it is missing.
    storeBuilder.setValue(Values.IDENTIFIER.getAddress(), this.identifier);
    // Empty strings are omitted and restore falls back to the default "" for them. For example, a
    // device with displayName "" yields a Store without that address and restores equal to the
    // original.
    if (!this.displayName.isEmpty()) {
      storeBuilder.setValue(Values.DISPLAY_NAME.getAddress(), this.displayName);
    }
    if (!this.manufacturer.isEmpty()) {
      storeBuilder.setValue(Values.MANUFACTURER.getAddress(), this.manufacturer);
    }
    // The controller list is always written as a nested store, even when empty, and restore reads
    // it back through CapiControllerList.restore.
    storeBuilder.setStore(Stores.CONTROLLERS.getAddress(), this.controllers.store());
    
    return storeBuilder.build();
  }

  /**
   * The builder starts with this instance's values and shares the same controller list object;
   * building it produces a new instance and leaves this one as it is.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = this.hash;
    // A hash that computes to exactly 0 cannot be told apart from "not yet computed", so such an
    // instance repeats this calculation on every call and returns the same value.
    if (result == 0) {
      final int prime = 31;
      result = 1;

      result = prime * result + this.identifier.hashCode();
      result = prime * result + this.displayName.hashCode();
      result = prime * result + this.manufacturer.hashCode();
      result = prime * result + this.controllers.hashCode();

      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CapiDevice)) {
      return false;
    }
    final CapiDevice other = (CapiDevice) obj;

    // Different cached hashes prove inequality, but this shortcut applies only when both sides
    // have already computed theirs; otherwise the field comparisons decide.
    if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
      return false;
    }
    if (!this.identifier.equals(other.identifier)) {
      return false;
    }
    if (!this.displayName.equals(other.displayName)) {
      return false;
    }
    if (!this.manufacturer.equals(other.manufacturer)) {
      return false;
    }
    if (!this.controllers.equals(other.controllers)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    // The text form is the Store form, so empty display names and manufacturers do not appear in
    // it.
    return store().toString();
  }

  /**
   * Addresses of the plain string values in the Store; the nested controller store has its own
   * address in Stores below.
   */
  private enum Values implements StoreField {
    IDENTIFIER("identifier"), //
    DISPLAY_NAME("displayName"), //
    MANUFACTURER("manufacturer");

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  private enum Stores implements StoreField {
    CONTROLLERS("controllers");

    private final StoreAddress address;

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  /**
   * Builder for {@link CapiDevice}.
   */
  public static final class Builder {
    /**
     * Returns a new instance of {@link Builder}.
     *
     * @return the new instance
     */
    public static Builder newInstance(final String identifier) {
      return new Builder(identifier);
    }

    /**
     * Returns a new instance of {@link Builder} initialized with those fields of
     * another instance of {@link CapiDevice} they have in common.
     *
     * @param source the initializer
     * @return the new instance
     */
    public static Builder copyOf(final CapiDevice source) {
      return new Builder(source);
    }

    /**
     * Restores an instance of {@link Builder} from a protobuffer {@link Store}.
     *
     * @param store the protobuffer {@link Store}
     * @return the restored instance
     * @throws PbRestorationException if the protobuffer cannot be restored
     */
    public static Builder restore(final Store store) throws PbRestorationException {
      // Only the identifier is required. A missing one throws PbRestorationException, which
      // CapiDeviceTable.Builder.restore catches in order to skip that device.
      Arguments.checkNotNull(store, "store");
      
      /* identifier of device */
      final Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());
      if(!identifier.isPresent()) {
        throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
      }

      final Builder builder = newInstance(identifier.get());

      /* display name of device */
      final Optional<String> displayName = store.getValue(Values.DISPLAY_NAME.getAddress());
      // An absent optional entry leaves the builder default in place.
      if (displayName.isPresent()) {
        builder.setDisplayName(displayName.get());
      }
      /* manufacturer of device */
      final Optional<String> manufacturer = store.getValue(Values.MANUFACTURER.getAddress());
      if (manufacturer.isPresent()) {
        builder.setManufacturer(manufacturer.get());
      }
      /* controller list of device */
      final Optional<Store> controllersStore = store.getStore(Stores.CONTROLLERS.getAddress());
      if (controllersStore.isPresent()) {
        builder.setControllers(CapiControllerList.restore(controllersStore.get()));
      }

      return builder;
    }

    /**
     * These defaults match what store() omits, so a device built only from an identifier has ""
     * for both strings and the empty controller list.
     */
    private String identifier;
    private String displayName = "";
    private String manufacturer = "";
    private CapiControllerList controllers = CapiControllerList.getEmptyInstance();

    private Builder(final String identifier) {
      // The constructor goes through the setter so that a null identifier is rejected.
      setIdentifier(identifier);
    }

    private Builder(final CapiDevice source) {
      Arguments.checkNotNull(source, "source");
      // Fields are assigned directly; they are already non-null because the source was built from
      // a checked builder.
      this.identifier = source.identifier;
      this.displayName = source.displayName;
      this.manufacturer = source.manufacturer;
      this.controllers = source.controllers;
    }

    public String getIdentifier() {
      return this.identifier;
    }

    public Builder setIdentifier(final String identifier) {
      Arguments.checkNotNull(identifier, "identifier");
      this.identifier = identifier;
      return this;
    }

    public String getDisplayName() {
      return this.displayName;
    }

    public Builder setDisplayName(final String displayName) {
      Arguments.checkNotNull(displayName, "displayName");
      this.displayName = displayName;
      return this;
    }

    public String getManufacturer() {
      return this.manufacturer;
    }

    public Builder setManufacturer(final String manufacturer) {
      Arguments.checkNotNull(manufacturer, "manufacturer");
      this.manufacturer = manufacturer;
      return this;
    }

    public CapiControllerList getControllers() {
      return this.controllers;
    }

    public Builder setControllers(final CapiControllerList controllers) {
      Arguments.checkNotNull(controllers, "controllers");
      this.controllers = controllers;
      return this;
    }

    public CapiDevice build() {
      // Each call makes a new CapiDevice, so the builder can be changed and built again without
      // affecting earlier results.
      return new CapiDevice(this);
    }

    public Store store() {
      // store, hashCode, equals and toString all build a temporary device. Builders therefore
      // compare by their current values, and their hash changes with every setter call.
      return build().store();
    }

    @Override
    public int hashCode() {
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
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
