/*
 * Defines three carrier-processing modes as IdEnum constants, each with a string key and a bit
 * index from 0 to 2 that IdEnumSets.id turns into its id. String lookup and set normalization are
 * delegated to IdEnums and Guava.
 */
package de.galberex.xzwo.numvalrt;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum NumvalrtCarrierProcessing implements IdEnum {
  /** No carrier processing */
  NONE("NUMVALRT_CARRIER_PROCESSING_NONE", 0), //$NON-NLS-1$
  INCLUDE("NUMVALRT_CARRIER_PROCESSING_INCLUDE", 1), //$NON-NLS-1$
  EXCLUDE("NUMVALRT_CARRIER_PROCESSING_EXCLUDE", 2); //$NON-NLS-1$

  private final String name;
  private final long id;

  /**
   * The idBit argument decides the id, not the ordinal; for these constants the two happen to
   * match.
   */
  private NumvalrtCarrierProcessing(final String name, final int idBit) {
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

  public static Optional<NumvalrtCarrierProcessing> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<NumvalrtCarrierProcessing> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * Duplicates collapse and order follows declaration, so [EXCLUDE, NONE, EXCLUDE] gives {NONE,
   * EXCLUDE}, and an empty iterable gives an empty set.
   */
  public static ImmutableSet<NumvalrtCarrierProcessing> normalize(final Iterable<NumvalrtCarrierProcessing> values) {
    checkNotNull(values, "values"); //$NON-NLS-1$
    return Sets.immutableEnumSet(values);
  }
}
