/*
 * Wraps a PEM block that must carry the certificate request label. The constructor rejects any
 * other label with IllegalArgumentException. restore() checks the label first and reports a
 * mismatch as PbRestorationException instead. Equality, hashing, ordering, printing and storing
 * all delegate to the wrapped PEM.
 */
package de.galberex.xzwo.cry.x509;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cry.CryPem;
import de.galberex.xzwo.cry.CryPemLabel;

import lombok.val;

/*
 * Certificate signing request in PEM form.
 * 
 * OpenSSL:
 *   openssl req -new -newkey rsa:4096 -nodes -sha256 -addext "subjectAltName=DNS:example.com" -out <FILENAME>.csr
 */
public final class CryX509Csr implements Comparable<CryX509Csr> {

	public static final CryPemLabel PEM_LABEL = CryPemLabel.newInstance("CERTIFICATE REQUEST");

	public static CryX509Csr newInstance(CryPem pem) {
		return new CryX509Csr(pem);
	}

	/**
	 * The label is checked before construction so that a wrong label read from a store becomes a
	 * restoration error, not an argument error.
	 */
	public static CryX509Csr restore(Store store) throws PbRestorationException {
		val pem = CryPem.restore(store);
		if (!isPemOk(pem)) {
			throw PbRestorationException.newInstance("Invalid PEM label: " + pem.getLabel());
		}
		return newInstance(pem);
	}

	public static boolean isPemOk(CryPem pem) {
		Arguments.checkNotNull(pem, "pem");
		return PEM_LABEL.equals(pem.getLabel());
	}

	/** Already checked */
	private final CryPem pem;

	private CryX509Csr(CryPem pem) {
		checkPemOk(pem);
		this.pem = pem;
	}

	/**
	 * Shared by the constructor, so every instance, however it was created, holds a PEM whose
	 * label matches PEM_LABEL.
	 */
	private void checkPemOk(CryPem pem) {
		Arguments.checkNotNull(pem, "pem");
		if (!isPemOk(pem)) {
			throw new IllegalArgumentException("Invalid PEM label: " + pem.getLabel());
		}
	}

	public CryPem getPem() {
		return pem;
	}

	public Store store() {
		return pem.store();
	}

	@Override
	public int hashCode() {
		return pem.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CryX509Csr)) {
			return false;
		}
		CryX509Csr other = (CryX509Csr)obj;
		if (!pem.equals(other.pem)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return pem.toString();
	}

	@Override
	public int compareTo(CryX509Csr other) {
		return pem.compareTo(other.pem);
	}
}
