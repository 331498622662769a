/*
 * Fixed set of display-name handling modes, each pairing a prefixed name string with a numeric id
 * from 0 to 8; it repeats the capture source constants and adds SET with id 8. TelrtRewrite holds
 * one of these, writes its name string to JSON and reads it back through fromString.
 */
package de.galberex.xzwo.telrt.rewrite;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelrtRewriteDisplayNameHandling implements IdEnum {

	DEFAULT("TELRT_REWRITE_DISPLAY_NAME_HANDLING_DEFAULT",0),
	SOURCE("TELRT_REWRITE_DISPLAY_NAME_HANDLING_SOURCE",1),
	ASSERTED("TELRT_REWRITE_DISPLAY_NAME_HANDLING_ASSERTED",2),
	DESTINATION("TELRT_REWRITE_DISPLAY_NAME_HANDLING_DESTINATION",3),
	FIRST_REDIRECT("TELRT_REWRITE_DISPLAY_NAME_HANDLING_FIRST_REDIRECT",4),
	LAST_REDIRECT("TELRT_REWRITE_DISPLAY_NAME_HANDLING_LAST_REDIRECT",5),
	TRANSFERRER("TELRT_REWRITE_DISPLAY_NAME_HANDLING_TRANSFERRER",6),
	ELIN("TELRT_REWRITE_DISPLAY_NAME_HANDLING_ELIN",7),
	SET("TELRT_REWRITE_DISPLAY_NAME_HANDLING_SET",8)
	;

	/**
	 * Returned by toString, so this full prefixed string, not the Java constant name, is what
	 * TelrtRewrite.toJson emits.
	 */
	private final String name;
	private final long id;

	TelrtRewriteDisplayNameHandling(final String name, final long id){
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

	public static Optional<TelrtRewriteDisplayNameHandling> fromString(final String value){
		return IdEnums.fromString(value, TelrtRewriteDisplayNameHandling.values());
	}

	/**
	 * Overload that accepts the Optional from Store.getValue directly, as
	 * TelrtRewrite.Builder.restore does; when the result is empty, restore keeps DEFAULT.
	 */
	public static Optional<TelrtRewriteDisplayNameHandling> fromString(final Optional<String> value){
		return IdEnums.fromString(value, TelrtRewriteDisplayNameHandling.values());
	}

}
