/*
 * Defines eight line-type flags as IdEnum constants. Each one pairs a string key with a distinct
 * bit index from 0 to 7, which IdEnumSets.id turns into its id. Static helpers map string keys
 * back to constants and normalize any collection of flags into an immutable enum set.
 */
package de.galberex.xzwo.numvalrt;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum NumvalrtLineTypeFlags implements IdEnum {
  LAND_LINE("NUMVALRT_LINE_TYPE_FLAG_LAND_LINE", 0), //$NON-NLS-1$
  MOBILE("NUMVALRT_LINE_TYPE_FLAG_MOBILE", 1), //$NON-NLS-1$
  VOIP("NUMVALRT_LINE_TYPE_FLAG_VOIP", 2), //$NON-NLS-1$
  SPECIAL_SERVICES("NUMVALRT_LINE_TYPE_FLAG_SPECIAL_SERVICES", 3), //$NON-NLS-1$
  TOLL_FREE("NUMVALRT_LINE_TYPE_FLAG_TOLL_FREE", 4), //$NON-NLS-1$
  PREMIUM_RATE("NUMVALRT_LINE_TYPE_FLAG_PREMIUM_RATE", 5), //$NON-NLS-1$
  SATELITE("NUMVALRT_LINE_TYPE_FLAG_SATELLITE", 6), //$NON-NLS-1$
  PAGING("NUMVALRT_LINE_TYPE_FLAG_PAGING", 7); //$NON-NLS-1$

  private final String name;
  private final long id;

  /**
   * Ids derive from the explicit idBit, so reordering the constants does not change their ids as
   * long as the indexes are kept.
   */
  private NumvalrtLineTypeFlags(final String name, final int idBit) {
    this.name = name;
    id = IdEnumSets.id(idBit);
  }

  /**
   * Gives the string key, so SATELITE prints as NUMVALRT_LINE_TYPE_FLAG_SATELLITE.
   */
  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  public static Optional<NumvalrtLineTypeFlags> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<NumvalrtLineTypeFlags> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * For example, [VOIP, LAND_LINE, MOBILE, VOIP] yields {LAND_LINE, MOBILE, VOIP}, a set that
   * cannot be modified.
   */
  public static ImmutableSet<NumvalrtLineTypeFlags> normalize(final Iterable<NumvalrtLineTypeFlags> values) {
    checkNotNull(values, "values"); //$NON-NLS-1$
    return Sets.immutableEnumSet(values);
  }
}
