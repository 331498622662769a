/*
 * Holds either a static-variable name or a column token as two Optionals, and each public factory
 * fills exactly one of them. String parsing tries the column token first and falls back to the
 * variable name, so a string that satisfies both rules becomes a column. toString prints whichever
 * value is present, and compareTo puts names before columns. Instances key the static variable
 * table, so equals, hashCode and compareTo define identity and order there.
 */
package de.galberex.xzwo.usrdb.provisioning;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.UnreachableCodeError;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.UsrdbValueToken;

public class UsrdbProvisioningStaticVariableNameOrColumn
    implements Comparable<UsrdbProvisioningStaticVariableNameOrColumn> {

  public static Optional<UsrdbProvisioningStaticVariableNameOrColumn> fromString(
      final Optional<String> str,
      final UsrdbMarker usrdbMarker) {

    Arguments.checkNotNull(str, "str");

    if (!str.isPresent()) {
      return Optional.empty();
    }

    // The column test comes first: a string valid both as a token under this marker and as a store
    // address is taken as a column, never as a name.
    if (UsrdbValueToken.isOk(str.get(), usrdbMarker)) {
      return Optional.of(newInstance(UsrdbValueToken.newInstance(str.get(), usrdbMarker)));
    }

    if (UsrdbProvisioningStaticVariableName.isOk(str.get())) {
      return Optional.of(newInstance(UsrdbProvisioningStaticVariableName.newInstance(str.get())));
    }

    return Optional.empty();
  }

  /**
   * True if either reading accepts the string; the check order does not matter here because the
   * result is an OR.
   */
  public static boolean isOk(final String str,
      final UsrdbMarker usrdbMarker) {

    Arguments.checkNotNull(str, "str");

    return UsrdbProvisioningStaticVariableName.isOk(str) || UsrdbValueToken.isOk(str, usrdbMarker);
  }

  /**
   * Same precedence as fromString, but it throws instead of returning empty, and it checks the
   * marker for null explicitly.
   */
  public static UsrdbProvisioningStaticVariableNameOrColumn newInstance(
      final String str,
      final UsrdbMarker usrdbMarker) {

    Arguments.checkNotNull(str, "str");
    Arguments.checkNotNull(usrdbMarker, "usrdbMarker");

    if (UsrdbValueToken.isOk(str, usrdbMarker)) {
      return newInstance(UsrdbValueToken.newInstance(str, usrdbMarker));
    }

    if (UsrdbProvisioningStaticVariableName.isOk(str)) {
      return newInstance(UsrdbProvisioningStaticVariableName.newInstance(str));
    }

    throw new IllegalArgumentException("Invalid value: " + str);
  }

  public static UsrdbProvisioningStaticVariableNameOrColumn newInstance(
      final UsrdbProvisioningStaticVariableName staticVariableName) {
    return new UsrdbProvisioningStaticVariableNameOrColumn(Optional.of(staticVariableName),
        Optional.empty());
  }

  public static UsrdbProvisioningStaticVariableNameOrColumn newInstance(
      final UsrdbValueToken columnName) {
    return new UsrdbProvisioningStaticVariableNameOrColumn(Optional.empty(), Optional.of(
        columnName));
  }

  /**
   * Kept private so that only the factories, which always set exactly one side, can build
   * instances; a both-empty instance would make toString throw UnreachableCodeError.
   */
  private UsrdbProvisioningStaticVariableNameOrColumn(
      final Optional<UsrdbProvisioningStaticVariableName> staticVariableName,
      final Optional<UsrdbValueToken> columnName) {

    Arguments.checkNotNull(staticVariableName, "staticVariableName");
    Arguments.checkNotNull(columnName, "columnName");

    this.staticVariableName = staticVariableName;
    this.columnName = columnName;
  }

  public Optional<UsrdbProvisioningStaticVariableName> getStaticVariableName() {
    return this.staticVariableName;
  }

  public Optional<UsrdbValueToken> getColumnName() {
    return this.columnName;
  }

  @Override
  public int hashCode() {
    // Combines both Optionals as 31 * name + column, so a name and a column with equal text still
    // hash through different slots.
    return 31 * this.staticVariableName.hashCode() + this.columnName.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof UsrdbProvisioningStaticVariableNameOrColumn)) {
      return false;
    }
    final UsrdbProvisioningStaticVariableNameOrColumn other = (UsrdbProvisioningStaticVariableNameOrColumn) obj;
    return this.staticVariableName.equals(other.staticVariableName) && this.columnName.equals(other.columnName);
  }

  @Override
  public String toString() {
    if (this.columnName.isPresent()) {
      return this.columnName.get().toString();
    }

    if (this.staticVariableName.isPresent()) {
      return this.staticVariableName.get().toString();
    }

    throw new UnreachableCodeError();
  }

  /**
   * Two columns compare by token and two names by name, and mixed pairs put the name first. For
   * example, a column compared with a name fails the first two tests and returns 1 at the third.
   */
  @Override
  public int compareTo(final UsrdbProvisioningStaticVariableNameOrColumn other) {
    if (this.columnName.isPresent() && other.columnName.isPresent()) {
      return this.columnName.get().compareTo(other.columnName.get());
    }

    if (this.staticVariableName.isPresent() && other.staticVariableName.isPresent()) {
      return this.staticVariableName.get().compareTo(other.staticVariableName.get());
    }

    if (this.columnName.isPresent() && !other.columnName.isPresent()) {
      return 1;
    }

    if (!this.columnName.isPresent() && other.columnName.isPresent()) {
      return -1;
    }

    // Reached only when neither side holds a column or a name, which the public factories never
    // produce.
    return 0;
  }

  private final Optional<UsrdbProvisioningStaticVariableName> staticVariableName;
  private final Optional<UsrdbValueToken> columnName;
}
