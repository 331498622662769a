/*
 * Wraps the raw bytes of a licence signature in a Buffer and persists them as a PEM block. restore
 * accepts two label spellings, while store() always writes the primary one. Equality, hashing,
 * ordering and toString all depend only on the wrapped data.
 */
package de.galberex.xzwo.lic.licence;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Buffer;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cry.CryPem;
import de.galberex.xzwo.cry.CryPemLabel;

public final class LicSignature implements Comparable<LicSignature> {
   private static final CryPemLabel PEM_LABEL = CryPemLabel.newInstance("LICENCE SIGNATURE");
   /**
    * Accepted only when reading; store() never writes this label, so a restored and re-stored
    * signature always carries PEM_LABEL.
    */
   private static final CryPemLabel PEM_LABEL_FALLBACK = CryPemLabel.newInstance("LICENSE SIGNATURE");
   
   public static LicSignature newInstance(final Buffer data) {
      return new LicSignature(data);
   }
   
   public static LicSignature restore(final Store store) throws PbRestorationException {
      final CryPem pem = CryPem.restore(store);
      // The label is checked before the data is used, so a PEM block of some other kind fails
      // restoration instead of being read as a signature.
      if (!isPemLabelOk(pem))
         throw PbRestorationException.newInstance("Invalid PEM label: " + pem.getLabel());
      return newInstance(pem.getData());
   }
   
   public static boolean isPemLabelOk(final CryPem pem) {
      checkNotNull(pem, "pem");
      return PEM_LABEL.equals(pem.getLabel()) || PEM_LABEL_FALLBACK.equals(pem.getLabel());
   }
   
   private final Buffer data;
   
   private LicSignature(final Buffer data) {
      // The buffer is kept as given, with no null check.
      this.data = data;
   }
   
   public Buffer getData() {
      return data;
   }
   
   /**
    * Result is a {@link CryPem} with the licence signature label.
    */
   public Store store() {
      return CryPem.newInstance(PEM_LABEL, data).store();
   }
   
   @Override
   public int hashCode() {
      return data.hashCode();
   }
   
   @Override
   public boolean equals(final Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof LicSignature))
         return false;
      final LicSignature other = (LicSignature) obj;
      if (!data.equals(other.data))
         return false;
      return true;
   }
   
   @Override
   public String toString() {
      return data.toString();
   }
   
   @Override
   public int compareTo(final LicSignature other) {
      // Ordering is delegated to Buffer, the same field that equals and hashCode use.
      return data.compareTo(other.data);
   }
   
}
