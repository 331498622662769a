package de.galberex.xzwo.cdrhook;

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
 * CdrhookTransportProtocol
 * 
 */
public enum CdrhookTransportProtocol implements IdEnum {
  
  /*      Name                                      Bit  Comment */
  REST("CDRHOOK_TRANSPORT_PROTOCOL_REST",              0
    /** REST transport protocol */),
  
  
  /**
   * The lone semicolon ends the constant list, so new constants can be added above it without
   * touching the line before.
   */
  ;
  
  private final String name;
  private final long id;
  
  /**
   * Each bit must be unique within the enum, because the id derived from it identifies the
   * constant in id-based sets.
   */
  CdrhookTransportProtocol(String name, int bit) {
    this.name = name;
    this.id = IdEnumSets.id(bit);
  }
  
  @Override
  public String toString() {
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
  public static Optional<CdrhookTransportProtocol> fromString(String value) {
    // Returns an empty optional when the string matches no constant's name.
    return IdEnums.fromString(value, values());
  }
  
  /**
   * Optional String factory method
   * 
   * @param value optional string value
   * @return optional enum value
   */
  public static Optional<CdrhookTransportProtocol> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
  
  /**
   * Normalize enum set
   * 
   * @param values enum values
   * @return normalized enum set
   */
  public static ImmutableSet<CdrhookTransportProtocol> normalize(
      Iterable<CdrhookTransportProtocol> values) {
    
    Arguments.checkNotNull(values, "values");
    
    // The copy orders the values by declaration and drops duplicates.
    EnumSet<CdrhookTransportProtocol> newValues = EnumSets.copyOf(values, CdrhookTransportProtocol.class);
    // Passes the original iterable only when it already equals the normalized copy, so either way
    // the result holds the same elements.
    return Sets.immutableEnumSet(newValues.equals(values)
        ? values
        : newValues);
    
  }
  
}
