/*
 * Holds a public key and a private key as one immutable pair, and converts the pair to and from a
 * Store with each key under its own address. The constructor rejects a null key, so every pair has
 * both keys. restore is the inverse of store: it reads the two nested stores that store writes and
 * throws if either address is missing. equals, hashCode and toString are all derived from the two
 * keys.
 */
package de.galberex.xzwo.cert;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.pkey.CryPkeyPrivate;
import de.galberex.xzwo.cry.pkey.CryPkeyPublic;

public final class CertKeyPair {

	public static CertKeyPair newInstance(CryPkeyPublic publicKey, CryPkeyPrivate privateKey) {
		return new CertKeyPair(publicKey, privateKey);
	}

	/**
	 * The public key address is checked first, so a store that lacks both keys reports the public
	 * key address in the exception.
	 */
	public static CertKeyPair restore(Store store) throws PbRestorationException {
		checkNotNull(store, "store");
		Optional<Store> publicKeyStore = store.getStore(Stores.PUBLIC_KEY.getAddress());
		if (!publicKeyStore.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Stores.PUBLIC_KEY.getAddress());
		}
		CryPkeyPublic publicKey = CryPkeyPublic.restore(publicKeyStore.get());
		Optional<Store> privateKeyStore = store.getStore(Stores.PRIVATE_KEY.getAddress());
		if (!privateKeyStore.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Stores.PRIVATE_KEY.getAddress());
		}
		CryPkeyPrivate privateKey = CryPkeyPrivate.restore(privateKeyStore.get());
		// Going through newInstance means restored pairs pass the same non-null checks as pairs
		// built directly.
		return newInstance(publicKey, privateKey);
	}

	private final CryPkeyPublic publicKey;
	private final CryPkeyPrivate privateKey;

	private CertKeyPair(CryPkeyPublic publicKey, CryPkeyPrivate privateKey) {
		checkNotNull(publicKey, "publicKey");
		checkNotNull(privateKey, "privateKey");
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	public CryPkeyPublic getPublicKey() {
		return publicKey;
	}

	public CryPkeyPrivate getPrivateKey() {
		return privateKey;
	}

	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setStore(Stores.PUBLIC_KEY.getAddress(), publicKey.store());
		storeBuilder.setStore(Stores.PRIVATE_KEY.getAddress(), privateKey.store());
		return storeBuilder.build();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + publicKey.hashCode();
		result = prime * result + privateKey.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CertKeyPair)) {
			return false;
		}
		CertKeyPair other = (CertKeyPair)obj;
		if (!publicKey.equals(other.publicKey)) {
			return false;
		}
		if (!privateKey.equals(other.privateKey)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Builds a new Store on each call and prints it, so the text contains the stored forms of
		// both keys.
		return store().toString();
	}

	// values

	private enum Stores implements StoreField {

		/**
		 * restore looks up the same names that store writes, so renaming a constant's string makes
		 * pairs stored earlier unreadable.
		 */
		PUBLIC_KEY("publicKey"),
		PRIVATE_KEY("privateKey");

		private final StoreAddress address;

		Stores(String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

}
