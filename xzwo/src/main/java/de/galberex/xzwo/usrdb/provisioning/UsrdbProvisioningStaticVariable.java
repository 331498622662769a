/*
 * Holds one immutable name/value pair for user-database provisioning, where the name is either a
 * static-variable name or a column token. Instances are made directly by newInstance, or rebuilt
 * by restore from a Store or by fromJson from a JsonObject. Both rebuild paths read the same two
 * keys, "name" and "value", from the nested Values enum and use the UsrdbMarker to decide how the
 * name string is parsed. store() writes the pair back under those keys, and toString renders that
 * Store. The hash is computed lazily and cached, and equals uses cached hashes to reject
 * mismatches early.
 */
package de.galberex.xzwo.usrdb.provisioning;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.UsrdbMarker;

public final class UsrdbProvisioningStaticVariable {

  public static UsrdbProvisioningStaticVariable newInstance(
      final UsrdbProvisioningStaticVariableNameOrColumn name, final String value) {

    return new UsrdbProvisioningStaticVariable(name, value);
  }

  public static UsrdbProvisioningStaticVariable restore(final Store store,
      final UsrdbMarker usrdbMarker)
      throws PbRestorationException {

    Arguments.checkNotNull(store, "store");

    // The name goes through the name-or-column parser, so a missing key and an unparseable string
    // both give an empty Optional and raise the same missing-address exception for NAME.
    final Optional<UsrdbProvisioningStaticVariableNameOrColumn> name =
        UsrdbProvisioningStaticVariableNameOrColumn.fromString(
            store.getValue(Values.NAME.getAddress()), usrdbMarker);

    if (!name.isPresent()) {
      throw PbRestorationException.newMissingAddressInstance(Values.NAME.getAddress());
    }

    final Optional<String> value = store.getValue(Values.VALUE.getAddress());

    if (!value.isPresent()) {
      throw PbRestorationException.newMissingAddressInstance(Values.VALUE.getAddress());
    }

    return newInstance(name.get(), value.get());
  }

  public static UsrdbProvisioningStaticVariable fromJson(final JsonObject jsonObject,
      final UsrdbMarker usrdbMarker)
      throws PbRestorationException {

    Arguments.checkNotNull(jsonObject, "jsonObject");

    // Mirrors restore, but the JSON keys are the string forms of the same store addresses, so both
    // formats share one key set.
    final Optional<UsrdbProvisioningStaticVariableNameOrColumn> name =
        UsrdbProvisioningStaticVariableNameOrColumn.fromString(
            jsonObject.getString(Values.NAME.getAddress().toString()), usrdbMarker);

    if (!name.isPresent()) {
      throw PbRestorationException.newMissingAddressInstance(Values.NAME.getAddress());
    }

    final Optional<String> value = jsonObject.getString(Values.VALUE.getAddress().toString());

    if (!value.isPresent()) {
      throw PbRestorationException.newMissingAddressInstance(Values.VALUE.getAddress());
    }

    return newInstance(name.get(), value.get());
  }

  private final UsrdbProvisioningStaticVariableNameOrColumn name;
  private final String value;

  /**
   * Cached hash code, where 0 means not yet computed; because both fields are final, recomputing
   * on each call when the real hash is 0 still gives the same value.
   */
  private int hash;

  private UsrdbProvisioningStaticVariable(final UsrdbProvisioningStaticVariableNameOrColumn name,
      final String value) {

    Arguments.checkNotNull(name, "name");
    Arguments.checkNotNull(value, "value");

    this.name = name;
    this.value = value;
  }

  public UsrdbProvisioningStaticVariableNameOrColumn getName() {
    return this.name;
  }

  public String getValue() {
    return this.value;
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.setValue(Values.NAME.getAddress(), this.name);
    storeBuilder.setValue(Values.VALUE.getAddress(), this.value);
    return storeBuilder.build();
  }

  @Override
  public int hashCode() {
    int result = this.hash;

    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + this.name.hashCode();
      result = prime * result + this.value.hashCode();
      this.hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof UsrdbProvisioningStaticVariable))
      return false;

    final UsrdbProvisioningStaticVariable other = (UsrdbProvisioningStaticVariable) obj;

    // Cached hashes are compared only when both sides already have one. Different hashes prove
    // inequality, while equal hashes can collide and so still fall through to the field checks.
    if (this.hash != 0 && other.hash != 0) {
      if (this.hash != other.hash)
        return false;
    }

    if (!this.name.equals(other.name))
      return false;
    if (!this.value.equals(other.value))
      return false;

    return true;
  }

  @Override
  public String toString() {
    return this.store().toString();
  }

  /**
   * Store keys for the two fields; each constant wraps its key string in a StoreAddress once, when
   * the enum is initialised.
   */
  private enum Values implements StoreField {
    NAME("name"), VALUE("value");

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }

    private final StoreAddress address;
  }

}
