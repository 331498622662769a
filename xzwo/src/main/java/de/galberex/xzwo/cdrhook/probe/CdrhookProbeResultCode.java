package de.galberex.xzwo.cdrhook.probe;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * CDR hook service configuration check result code
 * 
 */
public enum CdrhookProbeResultCode implements IdEnum {
  
  /*      Name                               Bit  Comment */
  SUCCESS("CDRHOOK_PROBE_RESULT_CODE_SUCCESS",    0
    /** success */),
    /**
     * The bits are consecutive from 0; each constant's id is derived from its bit, so a new
     * constant needs an unused bit.
     */
    HTTP_CLIENT_DOWN("CDRHOOK_PROBE_RESULT_CODE_HTTP_CLIENT_DOWN",  1
      /** HTTP client service down */),
    CHANNEL_ERROR("CDRHOOK_PROBE_RESULT_CODE_CHANNEL_ERROR",        2
      /** client channel error */),
    RESPONSE_ERROR("CDRHOOK_PROBE_RESULT_CODE_RESPONSE_ERROR",      3
      /** invalid response */),
    PARAMETER_ERROR("CDRHOOK_PROBE_RESULT_CODE_PARAMETER_ERROR",    4
      /** invalid configuration parameter */),
    TIMEOUT("CDRHOOK_PROBE_RESULT_CODE_TIMEOUT",                    5
      /** timeout */),
    ;
  
  private final String name;
  private final long id;
  
  CdrhookProbeResultCode(String name, int bit) {
    this.name = name;
    this.id = IdEnumSets.id(bit);
  }
  
  @Override
  public String toString() {
    // Store and restore depend on this name, because fromString matches against it; renaming it
    // breaks already stored results.
    return name;
  }
  
  @Override
  public long id() {
    return id;
  }
  
  /**
   * String factory method
   * 
   * @param value string value
   * @return optional enum value
   */
  public static Optional<CdrhookProbeResultCode> fromString(String value) {
    return IdEnums.fromString(value, values());
  }
  
  /**
   * Optional String factory method
   * 
   * @param value optional string value
   * @return optional enum value
   */
  public static Optional<CdrhookProbeResultCode> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
  
  /**
   * Normalize enum set
   * 
   * @param values enum values
   * @return normalized enum set
   */
  public static ImmutableSet<CdrhookProbeResultCode> normalize(
      Iterable<CdrhookProbeResultCode> values) {
    
    Arguments.checkNotNull(values, "values");
    
    EnumSet<CdrhookProbeResultCode> newValues =
        EnumSets.copyOf(values, CdrhookProbeResultCode.class);
    // Passes the input only when it already equals the ordered, de-duplicated copy; the resulting
    // set is the same either way.
    return Sets.immutableEnumSet(newValues.equals(values)
        ? values
        : newValues);
    
  }
  
}
