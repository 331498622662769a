/*
 * Immutable pair of a PbIdentifier and a non-null comment, created only through the nested
 * Builder, whose comment defaults to the empty string. store() writes both fields under the
 * addresses held by the Values enum, and Builder.restore reads the same addresses back, so the two
 * must stay in step. Equality and hashing use both fields, and the hash is cached after its first
 * computation. The Builder's own equals, hashCode and toString build a fresh instance on each call
 * and delegate to it.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class PbIdentifierAndComment {
  /**
   * A null identifier is rejected by the Builder constructor through setIdentifier, and a null
   * comment by setComment, before any instance exists.
   */
  public static PbIdentifierAndComment newInstance(PbIdentifier identifier, String comment) {
    return Builder.newInstance(identifier).setComment(comment).build();
  }
  
  /**
   * Throws when the store has no usable identifier; a missing comment becomes the empty string.
   */
  public static PbIdentifierAndComment restore(Store store) throws PbRestorationException {
    return Builder.restore(store).build();
  }
  
  // instance construction ----------------------------------------------------
  private PbIdentifierAndComment(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    
    this.identifier = builder.identifier;
    this.comment = builder.comment;
  }
  // instance construction ----------------------------------------------------
  
  private final PbIdentifier identifier;
  private final String comment;
  
  public PbIdentifier getIdentifier() {
    return identifier;
  }
  
  public String getComment() {
    return comment;
  }
  
  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);
    storeBuilder.setValue(Values.COMMENT.getAddress(), comment);
    
    return storeBuilder.build();
  }
  
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }
  
  
  /**
   * Zero means the hash has not been computed yet, so a field combination whose hash really is
   * zero is recomputed on every call, with the same result.
   */
  private int hash;
  
  @Override
  public int hashCode() {
    int result = hash;
    
    // For example, an identifier hash of 2 and a comment hash of 3 give 31 * (31 * 1 + 2) + 3 =
    // 1026.
    if (result == 0) {
      final int prime = 31;
      
      result = 1;
      result = prime * result + identifier.hashCode();
      result = prime * result + comment.hashCode();
      
      hash = result;
    }
    
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    
    if (((obj instanceof PbIdentifierAndComment) == false)) {
      return false;
    }
    
    final PbIdentifierAndComment other = (PbIdentifierAndComment) obj;
    
    // Cached hashes are compared only when both sides already hold one; unequal hashes prove
    // inequality, while equal or missing hashes fall through to the field comparison.
    if ((hash != 0) && (other.hash != 0)) {
      if (hash != other.hash) {
        return false;
      }
    }
    
    if (identifier.equals(other.identifier) == false) {
      return false;
    }
    if (comment.equals(other.comment) == false) {
      return false;
    }
    
    return true;
  }

  @Override
  public String toString() {
    // The text form is the store form, so it changes whenever store() changes.
    return store().toString();
  }
  
  public static final class Builder {
    public static Builder newInstance(PbIdentifier identifier) {
      return new Builder(identifier);
    }
    
    public static Builder copyOf(PbIdentifierAndComment source) {
      return new Builder(source);
    }
    
    public static Builder restore(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      
      // An empty result here makes restoration fail with a missing-address error for the
      // identifier address.
      final Optional<PbIdentifier> identifier = PbIdentifier.fromString(store.getValue(Values.IDENTIFIER.getAddress()));
        
      if (identifier.isPresent() == false) {
        throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
      }
      
      final Builder builder = Builder.newInstance(identifier.get());
      
      // The comment is optional in the store; when it is absent, the builder keeps its empty
      // default.
      final Optional<String> comment = store.getValue(Values.COMMENT.getAddress());
      
      if (comment.isPresent()) {
        builder.setComment(comment.get());
      }
      
      return builder;
    }
    
    private PbIdentifier identifier;
    /**
     * The empty default lets a builder made from an identifier alone build an instance whose
     * comment is never null, which hashCode and equals rely on.
     */
    private String comment = "";
    
    private Builder(PbIdentifier identifier) {
      this.setIdentifier(identifier);
    }
    
    /**
     * Fields are copied without checks because the source was itself built through the
     * null-rejecting setters.
     */
    private Builder(PbIdentifierAndComment source) {
      Arguments.checkNotNull(source, "source");
      
      this.identifier = source.identifier;
      this.comment = source.comment;
    }
    
    public PbIdentifier getIdentifier() {
      return identifier;
    }
    
    public Builder setIdentifier(PbIdentifier identifier) {
      Arguments.checkNotNull(identifier, "identifier");
      
      this.identifier = identifier;
      
      return this;
    }
    
    public String getComment() {
      return comment;
    }
    
    public Builder setComment(String comment) {
      Arguments.checkNotNull(comment, "comment");
      
      this.comment = comment;
      
      return this;
    }
    
    public PbIdentifierAndComment build() {
      return new PbIdentifierAndComment(this);
    }
    
    /**
     * Each call builds a new instance, so later changes to the builder show up in the next result.
     */
    public Store store() {
      return build().store();
    }
    
    @Override
    public int hashCode() {
      // Delegating to a built instance keeps hashCode consistent with equals, which compares built
      // instances too.
      return build().hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if ((obj instanceof Builder) == false) {
        return false;
      }
      
      final Builder other = (Builder) obj;
      
      return build().equals(other.build());
    }
    
    @Override
    public String toString() {
      return build().toString();
    }
  }
  
  /**
   * Maps each stored field to a fixed StoreAddress; store() and Builder.restore both read these
   * constants, so a renamed address changes what existing stores can be restored from.
   */
  private enum Values implements StoreField {
    IDENTIFIER("identifier"),
    COMMENT("comment");
    
    private final StoreAddress address;
    
    Values(String address) {
      Arguments.checkNotNull(address, "address");
      
      this.address = StoreAddress.newInstance(address);
    }
    
    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }
}
