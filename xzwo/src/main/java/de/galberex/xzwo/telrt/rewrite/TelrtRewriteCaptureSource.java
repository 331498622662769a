/*
 * Fixed set of capture source constants, each pairing a prefixed name string with a numeric id
 * from 0 to 7.
 */
package de.galberex.xzwo.telrt.rewrite;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelrtRewriteCaptureSource implements IdEnum {

	DEFAULT("TELRT_REWRITE_CAPTURE_SOURCE_DEFAULT",0),
	SOURCE("TELRT_REWRITE_CAPTURE_SOURCE_SOURCE",1),
	ASSERTED("TELRT_REWRITE_CAPTURE_SOURCE_ASSERTED",2),
	DESTINATION("TELRT_REWRITE_CAPTURE_SOURCE_DESTINATION",3),
	FIRST_REDIRECT("TELRT_REWRITE_CAPTURE_SOURCE_FIRST_REDIRECT",4),
	LAST_REDIRECT("TELRT_REWRITE_CAPTURE_SOURCE_LAST_REDIRECT",5),
	TRANSFERRER("TELRT_REWRITE_CAPTURE_SOURCE_TRANSFERRER",6),
	ELIN("TELRT_REWRITE_CAPTURE_SOURCE_ELIN",7)
	;

	/**
	 * Returned by toString, so callers that print or serialise a constant see this prefixed
	 * string, not the Java constant name.
	 */
	private final String name;
	private final long id;

	TelrtRewriteCaptureSource(final String name, final long id){
		this.name=name;
		this.id=id;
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
	 * Passes the input and every constant to IdEnums and returns an Optional instead of throwing,
	 * leaving the fallback to the caller.
	 */
	public static Optional<TelrtRewriteCaptureSource> fromString(final String value){
		return IdEnums.fromString(value, TelrtRewriteCaptureSource.values());
	}

	public static Optional<TelrtRewriteCaptureSource> fromString(final Optional<String> value){
		return IdEnums.fromString(value, TelrtRewriteCaptureSource.values());
	}

}
