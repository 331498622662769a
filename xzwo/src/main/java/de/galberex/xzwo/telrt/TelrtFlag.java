package de.galberex.xzwo.telrt;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * TelrtFlag
 *
 */
public enum TelrtFlag implements IdEnum {
  /**
   * Maintenance Route.
   */
  MAINTENANCE_ROUTE("TELRT_FLAG_MAINTENANCE_ROUTE", 0);

  /**
   * @see #toString
   */
  private final String name;

  /**
   * {@link IdEnumSets}
   */
  private final long id;

  /**
   * The bit index is turned into the id by IdEnumSets.id, so changing it changes the id of this
   * flag in stored flag sets.
   */
  private TelrtFlag(final String name, final int bit) {
    this.name = name;
    this.id = IdEnumSets.id(bit);
  }

  @Override
  public String toString() {
    // The prefixed name is the text form used by fromString; renaming it breaks parsing of stored
    // values.
    return this.name;
  }

  // id

  @Override
  public long id() {
    return this.id;
  }

  // from string

  /**
   *
   * @param value textual representation, e.g. from string
   * @return instance
   */
  public static Optional<TelrtFlag> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  /**
   *
   * @param value {@link #fromString(String)}
   * @return instance
   */
  public static Optional<TelrtFlag> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  // normalize

  /**
   * @param values values
   * @return normalized representation of values
   */
  public static ImmutableSet<TelrtFlag> normalize(final Iterable<TelrtFlag> values) {
    // Null is rejected; duplicates collapse into one enum set in declaration order.
    Arguments.checkNotNull(values, "values");

    return Sets.immutableEnumSet(values);
  }
}
