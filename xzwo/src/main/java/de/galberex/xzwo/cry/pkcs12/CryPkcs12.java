/*
 * Holds a private key, its certificate and a list of further certificates as one immutable value,
 * with a mutable Builder to create or change it. Builder.restore reads the key and certificate
 * from fixed Store addresses and throws if either is missing, while the certificate list is
 * optional and defaults to empty. store writes the same three addresses, so the two must stay in
 * step. Equality and hashing compare all three parts, and the Builder's equals, hashCode and
 * toString each build a new value first.
 */
package de.galberex.xzwo.cry.pkcs12;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.pkey.CryPkeyPrivate;
import de.galberex.xzwo.cry.x509.CryX509Certificate;
import de.galberex.xzwo.cry.x509.CryX509CertificateList;

public final class CryPkcs12 {

   // ===============================================================

   public static CryPkcs12 restore(
         final Store store) throws PbRestorationException {
      return Builder.restore(store).build();
   }

   // ===============================================================

   private final CryPkeyPrivate privateKey;
   private final CryX509Certificate certificate;
   private final CryX509CertificateList certificates;

   /**
    * Cached by hashCode; 0 means not yet computed, so a hash that works out to 0 is recomputed on
    * every call.
    */
   private int hash;

   // ===============================================================

   private CryPkcs12(
         final Builder builder) {
      Arguments.checkNotNull(builder, "builder");
      // The fields are taken as the builder holds them; the Builder's setters and constructors
      // keep them non-null, so none of them is null here.
      this.privateKey = builder.privateKey;
      this.certificate = builder.certificate;
      this.certificates = builder.certificates;
   }

   // ===============================================================

   public CryPkeyPrivate getPrivateKey() {
      return privateKey;
   }

   public CryX509Certificate getCertificate() {
      return certificate;
   }

   public CryX509CertificateList getCertificates() {
      return certificates;
   }

   // ===============================================================

   public Store store() {
      final Store.Builder storeBuilder = Store.Builder.newInstance();
      // All three parts are written, an empty certificate list included, under the addresses named
      // in Stores.
      storeBuilder.setStore(Stores.PRIVATE_KEY.getAddress(), privateKey.store());
      storeBuilder.setStore(Stores.CERTIFICATE.getAddress(), certificate.store());
      storeBuilder.setStore(Stores.CERTIFICATES.getAddress(), certificates.store());
      return storeBuilder.build();
   }

   public Builder newBuilder() {
      // The new builder starts with this value's parts; later changes to it leave this value
      // unchanged.
      return Builder.copyOf(this);
   }

   // ===============================================================

   @Override
   public int hashCode() {
      // Combines the parts with the factor 31: for part hashes 1, 2 and 3 the steps give 32, 994
      // and then 30817, which is cached.
      int result = hash;
      if (result == 0) {
         final int prime = 31;
         result = 1;
         result = prime * result + privateKey.hashCode();
         result = prime * result + certificate.hashCode();
         result = prime * result + certificates.hashCode();
         hash = result;
      }
      return result;
   }

   @Override()
   public boolean equals(
         final Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof CryPkcs12)) {
         return false;
      }
      final CryPkcs12 other = (CryPkcs12) obj;
      // When both hashes are cached and differ, the values cannot be equal, so the field
      // comparisons are skipped; a 0 on either side means not cached and forces the full check.
      if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
         return false;
      }
      if (!privateKey.equals(other.privateKey)) {
         return false;
      }
      if (!certificate.equals(other.certificate)) {
         return false;
      }
      if (!certificates.equals(other.certificates)) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return store().toString();
   }

   // ===============================================================

   public static final class Builder {

      // ===============================================================

      public static Builder newInstance(
            final CryPkeyPrivate privateKey,
            final CryX509Certificate certificate) {
         return new Builder(privateKey, certificate);
      }

      public static Builder copyOf(
            final CryPkcs12 source) {
         return new Builder(source);
      }

      public static Builder restore(
            final Store store) throws PbRestorationException {
         Arguments.checkNotNull(store, "store");
         // The private key and the certificate are required; a missing address throws an exception
         // that names that address.
         final Optional<Store> privateKeyStore = store.getStore(Stores.PRIVATE_KEY.getAddress());
         if (!privateKeyStore.isPresent()) {
            throw PbRestorationException
                  .newMissingAddressInstance(Stores.PRIVATE_KEY.getAddress());
         }
         final Optional<Store> certificateStore = store.getStore(Stores.CERTIFICATE.getAddress());
         if (!certificateStore.isPresent()) {
            throw PbRestorationException
                  .newMissingAddressInstance(Stores.CERTIFICATE.getAddress());
         }
         // Both required parts are restored before the builder is made, so it starts with a key
         // and a certificate already set.
         final Builder builder = newInstance(CryPkeyPrivate.restore(privateKeyStore.get()),
               CryX509Certificate.restore(certificateStore.get()));
         final Optional<Store> certificatesStore = store
               .getStore(Stores.CERTIFICATES.getAddress());
         // A missing certificates address leaves the empty default list, so a store without that
         // entry still restores.
         if (certificatesStore.isPresent()) {
            builder.setCertificates(CryX509CertificateList.restore(certificatesStore.get()));
         }
         return builder;
      }

      // ===============================================================

      private CryPkeyPrivate privateKey;
      private CryX509Certificate certificate;
      /**
       * Starts as the shared empty list, so a builder made from a key and a certificate alone
       * builds with no further certificates.
       */
      private CryX509CertificateList certificates = CryX509CertificateList.getEmptyInstance();

      // ===============================================================

      private Builder(
            final CryPkeyPrivate privateKey,
            final CryX509Certificate certificate) {
         // Going through the setters applies their null checks to the required parts.
         setPrivateKey(privateKey);
         setCertificate(certificate);
      }

      private Builder(
            final CryPkcs12 source) {
         Arguments.checkNotNull(source, "source");
         // Copies straight from the source without checks, because a built value already holds
         // non-null parts.
         this.privateKey = source.privateKey;
         this.certificate = source.certificate;
         this.certificates = source.certificates;
      }

      // ===============================================================

      public CryPkeyPrivate getPrivateKey() {
         return privateKey;
      }

      public Builder setPrivateKey(
            final CryPkeyPrivate privateKey) {
         Arguments.checkNotNull(privateKey, "privateKey");
         this.privateKey = privateKey;
         return this;
      }

      public CryX509Certificate getCertificate() {
         return certificate;
      }

      public Builder setCertificate(
            final CryX509Certificate certificate) {
         Arguments.checkNotNull(certificate, "certificate");
         this.certificate = certificate;
         return this;
      }

      public CryX509CertificateList getCertificates() {
         return certificates;
      }

      public Builder setCertificates(
            final CryX509CertificateList certificates) {
         Arguments.checkNotNull(certificates, "certificates");
         this.certificates = certificates;
         return this;
      }

      // ===============================================================

      public CryPkcs12 build() {
         return new CryPkcs12(this);
      }

      public Store store() {
         return build().store();
      }

      // ===============================================================

      @Override
      public int hashCode() {
         // Builds a new value on each call, so the hash follows the builder's current contents and
         // changes whenever a setter is called.
         return build().hashCode();
      }

      @Override()
      public boolean equals(
            final Object obj) {
         if (this == obj) {
            return true;
         }
         if (!(obj instanceof Builder)) {
            return false;
         }
         final Builder other = (Builder) obj;
         // Two builders are equal when the values they would build are equal, compared through two
         // fresh builds.
         return build().equals(other.build());
      }

      @Override
      public String toString() {
         return build().toString();
      }
   }

   // ===============================================================

   private enum Stores implements StoreField {

      /**
       * These names are the keys written by store and read by Builder.restore; changing one stops
       * stores written under the old name from being read back.
       */
      PRIVATE_KEY("privateKey"), CERTIFICATE("certificate"), CERTIFICATES("certificates");

      // ===============================================================

      private final StoreAddress address;

      // ===============================================================

      private Stores(
            final String address) {
         Arguments.checkNotNull(address, "address");
         // Each name becomes a StoreAddress once, when the enum is loaded.
         this.address = StoreAddress.newInstance(address);
      }

      // ===============================================================

      @Override
      public StoreAddress getAddress() {
         return address;
      }
   }
}
