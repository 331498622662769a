/*
 * Names the product variants a configuration can be stored for, each with a string that toString
 * returns and a numeric id. fromProduct maps a product to the variant of the same name, and the
 * fromString overloads resolve text through IdEnums.
 */
package de.galberex.xzwo.cs;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.xzwo.XzwoProduct;

public enum CsConfigurationVariant implements IdEnum {
	XZWO("XZWO", 0L),
	ANYNODE("ANYNODE", 1L),
	ANYNODEMON("ANYNODEMON", 2L),
	ANYNODEUCMA("ANYNODEUCMA", 3L),
	ANYNODEAD("ANYNODEAD", 4L),
	ANYNODEFE("ANYNODEFE", 5L);

	private final String name;
	private final long id;

	private CsConfigurationVariant(String name, long id) {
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

	public static CsConfigurationVariant fromProduct(XzwoProduct product) {
		checkNotNull(product, "product");
		// Only the five product constants listed map to a variant, so XZWO is never returned here,
		// and any other product throws UnimplementedEnumError.
		switch (product) {
		case ANYNODE:
			return ANYNODE;
		case ANYNODEMON:
			return ANYNODEMON;
		case ANYNODEUCMA:
			return ANYNODEUCMA;
		case ANYNODEAD:
			return ANYNODEAD;
		case ANYNODEFE:
			return ANYNODEFE;
		default:
			throw new UnimplementedEnumError(product);
		}
	}

	public static Optional<CsConfigurationVariant> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<CsConfigurationVariant> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
