/*
 * Holds the optional column-name settings for provisioning: three single column names and a nested
 * UsrdbProvisioningStaticVariableTable. The fields are final once built; changes go through a
 * Builder obtained from newInstance, copyOf or newBuilder, and build copies its fields into a new
 * instance. store writes only present fields into a Store and Builder.restore reads them back,
 * passing the UsrdbMarker on to the nested table's restore. Equality and hashing cover all four
 * fields, with the hash cached lazily.
 */
package de.galberex.xzwo.usrdb;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.provisioning.UsrdbProvisioningStaticVariableTable;

public class UsrdbProvisioningOptions {
  /**
   * Built from an empty builder, so all four fields are absent and store adds no entries.
   */
  private static final UsrdbProvisioningOptions DEFAULT_INSTANCE = new UsrdbProvisioningOptions(Builder.newInstance());

  public static UsrdbProvisioningOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The marker is used only when the store holds the nested static variable table.
   */
  public static UsrdbProvisioningOptions restore(Store store, UsrdbMarker usrdbMarker) {
    return Builder.restore(store, usrdbMarker).build();
  }

  private final Optional<String> columnNameDeviceId;
  private final Optional<String> columnNameSubId;
  private final Optional<String> columnNameAorName;
  private final Optional<UsrdbProvisioningStaticVariableTable> columnNamesStaticVariable;
  /**
   * Lazily cached hash; 0 means not yet computed, so a combination whose real hash is 0 is
   * recomputed on each call.
   */
  private int hash;

  private UsrdbProvisioningOptions(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.columnNameDeviceId = builder.columnNameDeviceId;
    this.columnNameSubId = builder.columnNameSubId;
    this.columnNameAorName = builder.columnNameAorName;
    this.columnNamesStaticVariable = builder.columnNamesStaticVariable;
  }

  public Optional<String> getColumnNameDeviceId() {
    return this.columnNameDeviceId;
  }

  public Optional<String> getColumnNameSubId() {
    return this.columnNameSubId;
  }

  public Optional<String> getColumnNameAorName() {
    return this.columnNameAorName;
  }

  public Optional<UsrdbProvisioningStaticVariableTable> getColumnNamesStaticVariable() {
    return this.columnNamesStaticVariable;
  }

  /**
   * Absent fields get no entry at all, so Builder.restore sees no key for them and leaves them
   * absent again.
   */
  public Store store() {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    if (this.columnNameDeviceId.isPresent()) {
      storeBuilder.setValue(Values.COLUMN_NAME_DEVICE_ID.getAddress(), this.columnNameDeviceId.get());
    }
    if (this.columnNameSubId.isPresent()) {
      storeBuilder.setValue(Values.COLUMN_NAME_SUB_ID.getAddress(), this.columnNameSubId.get());
    }
    if (this.columnNameAorName.isPresent()) {
      storeBuilder.setValue(Values.COLUMN_NAME_AOR_NAME.getAddress(), this.columnNameAorName.get());
    }
    if (this.columnNamesStaticVariable.isPresent()) {
      storeBuilder.setStore(Stores.COLUMN_NAMES_STATIC_VARIABLE.getAddress(), this.columnNamesStaticVariable.get().store());
    }
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      // Fields are combined in declaration order with multiplier 31 and int overflow wraps; with
      // all fields absent and h the hash of an empty Optional, the steps give 31 + h, then 31 *
      // (31 + h) + h, and so on for the four fields.
      result = (prime * result) + columnNameDeviceId.hashCode();
      result = (prime * result) + columnNameSubId.hashCode();
      result = (prime * result) + columnNameAorName.hashCode();
      result = (prime * result) + columnNamesStaticVariable.hashCode();
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof UsrdbProvisioningOptions)) {
      return false;
    } else {
      UsrdbProvisioningOptions other = (UsrdbProvisioningOptions) obj;
      // Shortcut: when both hashes are already cached and differ, the objects cannot be equal, so
      // the field comparison is skipped; a zero hash means unknown and forces the full check.
      if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
        return false;
      } else if (!this.columnNameDeviceId.equals(other.columnNameDeviceId)) {
        return false;
      } else if (!this.columnNameSubId.equals(other.columnNameSubId)) {
        return false;
      } else if (!this.columnNameAorName.equals(other.columnNameAorName)) {
        return false;
      } else if (!this.columnNamesStaticVariable.equals(other.columnNamesStaticVariable)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public String toString() {
    return store().toString();
  }

  public static final class Builder {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(UsrdbProvisioningOptions source) {
      return new Builder(source);
    }

    /**
     * Starts from an empty builder and sets only fields found in the store, so missing entries
     * stay empty.
     */
    public static Builder restore(Store store, UsrdbMarker usrdbMarker) {
      Arguments.checkNotNull(store, "store");
      final Builder builder = Builder.newInstance();

      Optional<String> columnNameDeviceId = store.getValue(Values.COLUMN_NAME_DEVICE_ID.getAddress());
      // The presence check keeps the builder's empty default when the key is missing; setting the
      // absent value directly would give the same result.
      if (columnNameDeviceId.isPresent()) {
        builder.setColumnNameDeviceId(columnNameDeviceId);
      }

      Optional<String> columnNameSubId = store.getValue(Values.COLUMN_NAME_SUB_ID.getAddress());
      if (columnNameSubId.isPresent()) {
        builder.setColumnNameSubId(columnNameSubId);
      }

      Optional<String> columnNameAorName = store.getValue(Values.COLUMN_NAME_AOR_NAME.getAddress());
      if (columnNameAorName.isPresent()) {
        builder.setColumnNameAorName(columnNameAorName);
      }

      Optional<Store> columnNamesStaticVariableStore = store.getStore(Stores.COLUMN_NAMES_STATIC_VARIABLE.getAddress());
      if (columnNamesStaticVariableStore.isPresent()) {
        // The nested table is restored from its own sub-store, using the marker supplied by the
        // caller.
        builder.setColumnNamesStaticVariable(UsrdbProvisioningStaticVariableTable.restore(columnNamesStaticVariableStore.get(), usrdbMarker));
      }

      return builder;
    }

    private Optional<String> columnNameDeviceId;
    private Optional<String> columnNameSubId;
    private Optional<String> columnNameAorName;
    private Optional<UsrdbProvisioningStaticVariableTable> columnNamesStaticVariable;

    /**
     * A new builder starts with every field absent, matching the default instance.
     */
    private Builder() {
      this.columnNameDeviceId = Optional.empty();
      this.columnNameSubId = Optional.empty();
      this.columnNameAorName = Optional.empty();
      this.columnNamesStaticVariable = Optional.empty();
    }

    /**
     * Takes the source's field values as they are, so an unchanged builder builds an instance with
     * the same field values as source.
     */
    private Builder(UsrdbProvisioningOptions source) {
      Arguments.checkNotNull(source, "source");
      this.columnNameDeviceId = source.columnNameDeviceId;
      this.columnNameSubId = source.columnNameSubId;
      this.columnNameAorName = source.columnNameAorName;
      this.columnNamesStaticVariable = source.columnNamesStaticVariable;
    }

    public Optional<String> getColumnNameDeviceId() {
      return this.columnNameDeviceId;
    }

    public Builder setColumnNameDeviceId(Optional<String> columnNameDeviceId) {
      Arguments.checkNotNull(columnNameDeviceId, "columnNameDeviceId");
      this.columnNameDeviceId = columnNameDeviceId;
      return this;
    }

    /**
     * Wraps the value with Optional.of; pass an Optional to clear the field instead.
     */
    public Builder setColumnNameDeviceId(String columnNameDeviceId) {
      return setColumnNameDeviceId(Optional.of(columnNameDeviceId));
    }

    public Optional<String> getColumnNameSubId() {
      return this.columnNameSubId;
    }

    public Builder setColumnNameSubId(Optional<String> columnNameSubId) {
      Arguments.checkNotNull(columnNameSubId, "columnNameSubId");
      this.columnNameSubId = columnNameSubId;
      return this;
    }

    public Builder setColumnNameSubId(String columnNameSubId) {
      return setColumnNameSubId(Optional.of(columnNameSubId));
    }

    public Optional<String> getColumnNameAorName() {
      return this.columnNameAorName;
    }

    public Builder setColumnNameAorName(Optional<String> columnNameAorName) {
      Arguments.checkNotNull(columnNameAorName, "columnNameAorName");
      this.columnNameAorName = columnNameAorName;
      return this;
    }

    public Builder setColumnNameAorName(String columnNameAorName) {
      return setColumnNameAorName(Optional.of(columnNameAorName));
    }

    public Optional<UsrdbProvisioningStaticVariableTable> getColumnNamesStaticVariable() {
      return this.columnNamesStaticVariable;
    }

    public Builder setColumnNamesStaticVariable(Optional<UsrdbProvisioningStaticVariableTable> columnNamesStaticVariable) {
      Arguments.checkNotNull(columnNamesStaticVariable, "columnNamesStaticVariable");
      this.columnNamesStaticVariable = columnNamesStaticVariable;
      return this;
    }

    public Builder setColumnNamesStaticVariable(UsrdbProvisioningStaticVariableTable columnNamesStaticVariable) {
      return setColumnNamesStaticVariable(Optional.of(columnNamesStaticVariable));
    }

    /**
     * Each call creates a new instance from the current field values, so later setter calls do not
     * affect instances already built.
     */
    public UsrdbProvisioningOptions build() {
      return new UsrdbProvisioningOptions(this);
    }

    public Store store() {
      return build().store();
    }

    /**
     * Hash and equality are taken from a freshly built instance, so they follow the builder's
     * current fields and change after any setter call; a builder mutated while in a hash-based
     * collection can no longer be found there.
     */
    @Override
    public int hashCode() {
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if (!(obj instanceof Builder)) {
        return false;
      } else {
        Builder other = (Builder) obj;
        return build().equals(other.build());
      }
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * Store keys for the three plain string fields, used by both store and Builder.restore.
   */
  private static enum Values implements StoreField {
    COLUMN_NAME_DEVICE_ID("columnNameDeviceId"),
    COLUMN_NAME_SUB_ID("columnNameSubId"),
    COLUMN_NAME_AOR_NAME("columnNameAorName");

    private final StoreAddress address;

    private Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  /**
   * Key under which the static variable table is stored as a nested Store rather than a value.
   */
  private static enum Stores implements StoreField {
    COLUMN_NAMES_STATIC_VARIABLE("columnNamesStaticVariable");

    private final StoreAddress address;

    private Stores(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }
}
