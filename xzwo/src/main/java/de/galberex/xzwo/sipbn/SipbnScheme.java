/*
 * Lists the schemes sip, sips and tel and maps text to them. fromString matches names ignoring
 * case, so "SIPS" gives SIPS, and returns empty for an unknown name or an empty Optional.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum SipbnScheme {
	SIP("sip"),
	SIPS("sips"),
	TEL("tel");
	
	private final String name;
	
	private SipbnScheme(String name){
		this.name = name;
	}
	
	public String toString() {
		return name;
	}
	
	public static Optional<SipbnScheme> fromString(String value) {
		Arguments.checkNotNull(value, "value");
		
		for (SipbnScheme scheme : values()) {
			if (scheme.toString().equalsIgnoreCase(value)) {
				return Optional.of(scheme);
			}
		}
		return Optional.empty();
	}
	
	public static Optional<SipbnScheme> fromString(Optional<String> value) {
		Arguments.checkNotNull(value, "value");
		
		if (value.isPresent()) {
			return fromString(value.get());
		}
		else {
			return Optional.empty();
		}
	}
}
