/*
 * Defines three route results as IdEnum constants, each with a string key and a bit index from 0
 * to 2 that IdEnumSets.id turns into its id. String lookup goes through IdEnums, and normalization
 * goes through Guava's immutableEnumSet.
 */
package de.galberex.xzwo.numvalrt;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum NumvalrtRouteResult implements IdEnum {
  ABORT("NUMVALRT_ROUTE_RESULT_ABORT", 0), //$NON-NLS-1$
  IGNORE("NUMVALRT_ROUTE_RESULT_IGNORE", 1), //$NON-NLS-1$
  CONITNUE("NUMVALRT_ROUTE_RESULT_CONTINUE", 2); //$NON-NLS-1$

  private final String name;
  private final long id;

  private NumvalrtRouteResult(final String name, final int idBit) {
    this.name = name;
    id = IdEnumSets.id(idBit);
  }

  /**
   * Returns the string key, so CONITNUE prints as NUMVALRT_ROUTE_RESULT_CONTINUE.
   */
  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  public static Optional<NumvalrtRouteResult> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<NumvalrtRouteResult> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * For example, [IGNORE, ABORT, IGNORE] becomes {ABORT, IGNORE}; an empty iterable gives an empty
   * set.
   */
  public static ImmutableSet<NumvalrtRouteResult> normalize(final Iterable<NumvalrtRouteResult> values) {
    checkNotNull(values, "values"); //$NON-NLS-1$
    return Sets.immutableEnumSet(values);
  }
}
