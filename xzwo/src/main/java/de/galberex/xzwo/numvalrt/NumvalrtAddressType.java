/*
 * Defines five address types as IdEnum constants. Each one pairs a string key with a distinct bit
 * index from 0 to 4, which IdEnumSets.id turns into its id. Static helpers look constants up by
 * string and collapse collections into immutable enum sets.
 */
package de.galberex.xzwo.numvalrt;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum NumvalrtAddressType implements IdEnum {
  DESTINATION("NUMVALRT_ADDRESS_TYPE_DESTINATION", 0), //$NON-NLS-1$
  SOURCE("NUMVALRT_ADDRESS_TYPE_SOURCE", 1), //$NON-NLS-1$
  ASSERTED("NUMVALRT_ADDRESS_TYPE_ASSERTED", 2), //$NON-NLS-1$
  TRANSEFERRER("NUMVALRT_ADDRESS_TYPE_TRANSFERRER", 3), //$NON-NLS-1$
  ELIN("NUMVALRT_ADDRESS_TYPE_ELIN", 4); //$NON-NLS-1$

  private final String name;
  private final long id;

  private NumvalrtAddressType(final String name, final int idBit) {
    this.name = name;
    id = IdEnumSets.id(idBit);
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  public static Optional<NumvalrtAddressType> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<NumvalrtAddressType> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * Guava's immutableEnumSet drops duplicates and orders by declaration, so [ELIN, SOURCE, ELIN]
   * becomes {SOURCE, ELIN}.
   */
  public static ImmutableSet<NumvalrtAddressType> normalize(final Iterable<NumvalrtAddressType> values) {
    checkNotNull(values, "values"); //$NON-NLS-1$
    return Sets.immutableEnumSet(values);
  }
}
