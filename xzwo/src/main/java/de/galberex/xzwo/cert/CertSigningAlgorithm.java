/*
 * Lists the certificate signing algorithms, grouped as RSA, DSA and ECDSA variants, and gives each
 * one a string name and a numeric id. toString returns the string name rather than the Java
 * constant name. Both fromString overloads pass the full values() array to IdEnums, so the names
 * and ids declared here are what that lookup works with.
 */
package de.galberex.xzwo.cert;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CertSigningAlgorithm implements IdEnum {

	// RSA
	RSA_SHA256("CERT_SIGNING_ALGORITHM_RSA_SHA256", 0x00),
	RSA_SHA384("CERT_SIGNING_ALGORITHM_RSA_SHA384", 0x01),
	RSA_SHA512("CERT_SIGNING_ALGORITHM_RSA_SHA512", 0x02),
	RSA_SHA224("CERT_SIGNING_ALGORITHM_RSA_SHA224", 0x03),
	RSA_SHA1("CERT_SIGNING_ALGORITHM_RSA_SHA1", 0x04),
	RSA_SHA("CERT_SIGNING_ALGORITHM_RSA_SHA", 0x05),
	RSA_MD4("CERT_SIGNING_ALGORITHM_RSA_MD4", 0x06),
	RSA_MD5("CERT_SIGNING_ALGORITHM_RSA_MD5", 0x07),
	RSA_MDC2("CERT_SIGNING_ALGORITHM_RSA_MDC2", 0x08),
	RSA_RIPEMD160("CERT_SIGNING_ALGORITHM_RSA_RIPEMD160", 0x09),
	// DSA
	DSA_SHA("CERT_SIGNING_ALGORITHM_DSA_SHA", 0x0a),
	DSA_SHA1("CERT_SIGNING_ALGORITHM_DSA_SHA1", 0x0b),
	// ECDSA
	ECDSA_SHA1("CERT_SIGNING_ALGORITHM_ECDSA_SHA1", 0x0c),
	ECDSA_SHA224("CERT_SIGNING_ALGORITHM_ECDSA_SHA224", 0x0d),
	ECDSA_SHA256("CERT_SIGNING_ALGORITHM_ECDSA_SHA256", 0x0e),
	ECDSA_SHA384("CERT_SIGNING_ALGORITHM_ECDSA_SHA384", 0x0f),
	ECDSA_SHA512("CERT_SIGNING_ALGORITHM_ECDSA_SHA512", 0x10);

	private final String name;
	/**
	 * The ids run without gaps from 0x00 to 0x10 across the seventeen constants in declaration
	 * order; continuing that run for a new constant keeps every id distinct.
	 */
	private final long id;

	private CertSigningAlgorithm(String name, long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<CertSigningAlgorithm> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Takes the Optional directly, so a store lookup result can be passed without unwrapping it,
	 * as CertSigningRequest.Builder.restore does.
	 */
	public static Optional<CertSigningAlgorithm> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

}
