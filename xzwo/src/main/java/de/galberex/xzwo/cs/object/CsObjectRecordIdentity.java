/*
 * Holds an immutable pairing of a record name with an optional comment and converts it to and from
 * a Store. restore reads the name and comment addresses and throws PbRestorationException when the
 * name is absent or invalid. store writes the name, and writes the comment only when it is
 * present, so a stored identity restores to an equal one. Equality and the lazily cached hash both
 * depend on the name and the comment.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CsObjectRecordIdentity {

  /**
   * Store addresses shared by store, which writes the two fields, and restore, which reads them
   * back.
   */
  private static enum Values implements StoreField {
    NAME("name"),
    COMMENT("comment");

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    public StoreAddress getAddress() {
      return address;
    }
  }

  public static CsObjectRecordIdentity newInstance(final CsObjectRecordName name,
      final Optional<String> comment) {
    return new CsObjectRecordIdentity(name, comment);
  }

  public static CsObjectRecordIdentity restore(final Store store)
      throws PbRestorationException {
    Arguments.checkNotNull(store, "store");

    // fromString returns empty both when the value is absent and when it fails the name check, so
    // both cases end in the same missing-address exception.
    final Optional<CsObjectRecordName> name = CsObjectRecordName
        .fromString(store.getValue(Values.NAME.getAddress()));
    if (!name.isPresent()) {
      throw PbRestorationException
          .newMissingAddressInstance(Values.NAME.getAddress());
    }
    final Optional<String> comment = store
        .getValue(Values.COMMENT.getAddress());

    return newInstance(name.get(), comment);
  }

  private final CsObjectRecordName name;

  private final Optional<String> comment;

  private CsObjectRecordIdentity(final CsObjectRecordName name,
      final Optional<String> comment) {
    Arguments.checkNotNull(name, "name");
    Arguments.checkNotNull(comment, "comment");

    this.name = name;
    this.comment = comment;
  }

  public CsObjectRecordName getName() {
    return name;
  }

  public Optional<String> getComment() {
    return comment;
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.setValue(Values.NAME.getAddress(), name);
    if (comment.isPresent()) {
      storeBuilder.setValue(Values.COMMENT.getAddress(), comment.get());
    }

    return storeBuilder.build();
  }

  /**
   * Lazily cached hash, where 0 means not yet computed; a hash whose true value is 0 is therefore
   * recomputed on every call.
   */
  private int hash;

  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + name.hashCode();
      result = prime * result + comment.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CsObjectRecordIdentity)) {
      return false;
    }
    final CsObjectRecordIdentity other = (CsObjectRecordIdentity) obj;
    // When both hashes are already computed and differ, the objects cannot be equal, so the field
    // comparison is skipped; an uncomputed hash of 0 disables this shortcut.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!name.equals(other.name)) {
      return false;
    }
    if (!comment.equals(other.comment)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return store().toString();
  }

}
