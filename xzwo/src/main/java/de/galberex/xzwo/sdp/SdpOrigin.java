/*
 * Parses and builds the body of an SDP origin field: user name, session ID, session version and an
 * SdpAddress, separated by single spaces. decode checks the parts left to right, using each value
 * type's fromString and SdpAddress.decode for the rest. It throws ParsingException naming the
 * first bad part. encode joins the parts with spaces, and equality and hashing cover all four
 * parts, with the hash cached after first use.
 */
package de.galberex.xzwo.sdp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;

/** Represents an SDP origin-field. */
public final class SdpOrigin {

	private final SdpValueUserName userName;
	private final SdpValueSessionId sessionId;
	private final SdpValueSessionVersion sessionVersion;
	private final SdpAddress address;


	private int hash;

	public static SdpOrigin newInstance(SdpValueUserName userName, SdpValueSessionId sessionId,
			SdpValueSessionVersion sessionVersion, SdpAddress address) {
		return new SdpOrigin(userName, sessionId, sessionVersion, address);
	}

	public static SdpOrigin decode(String origin) throws ParsingException {

		Arguments.checkNotNull(origin, "origin");

		// the last element keeps the whole address ("IN IP4 host")
		final String[] items = origin.split(" ", 4);
		if (items.length < 4) {
			throw ParsingException.newInstance(Strings.format("Less than 4 elements found in SDP origin. Origin: %s", origin));
		}

		final Optional<SdpValueUserName> userName = SdpValueUserName.fromString(items[0]);
		if (!userName.isPresent()) {
			throw ParsingException.newInstance(Strings.format("Invalid user name in SDP origin. Origin: %s, User name: %s",
					origin, items[0]));
		}

		final Optional<SdpValueSessionId> sessionId = SdpValueSessionId.fromString(items[1]);
		if (!sessionId.isPresent()) {
			throw ParsingException.newInstance(Strings.format("Invalid session ID in SDP origin. Origin: %s, Session ID: %s",
					origin, items[1]));
		}

		final Optional<SdpValueSessionVersion> sessionVersion = SdpValueSessionVersion.fromString(items[2]);
		if (!sessionVersion.isPresent()) {
			throw ParsingException.newInstance(Strings.format("Invalid session version in SDP origin. Origin: %s, Session version: %s",
					origin, items[2]));
		}

		final SdpAddress address;
		try {
			// The address parser's exception is wrapped with the full origin text and kept as the
			// cause, so callers see which origin failed and why its address did.
			address = SdpAddress.decode(items[3]);
		} catch (ParsingException e) {
			throw ParsingException.newInstance(Strings.format("Invalid SDP address in SDP origin. Origin: %s, Host: %s",
					origin, items[3]), e);
		}

		// Each Optional is present here, because every empty case threw above.
		return newInstance(userName.get(), sessionId.get(), sessionVersion.get(), address);

	}

	private SdpOrigin(SdpValueUserName userName, SdpValueSessionId sessionId,
			SdpValueSessionVersion sessionVersion, SdpAddress address) {
		Arguments.checkNotNull(userName, "userName");
		Arguments.checkNotNull(sessionId, "sessionId");
		Arguments.checkNotNull(sessionVersion, "sessionVersion");
		Arguments.checkNotNull(address, "address");

		this.userName = userName;
		this.sessionId = sessionId;
		this.sessionVersion = sessionVersion;
		this.address = address;
	}

	public SdpValueUserName getUserName() {
		return userName;
	}
	public SdpValueSessionId getSessionId() {
		return sessionId;
	}
	public SdpValueSessionVersion getSessionVersion() {
		return sessionVersion;
	}
	public SdpAddress getAddress() {
		return address;
	}

	public String encode() {
		// Each value type's toString yields its stored text, so the fields appear exactly as held;
		// the address adds its "IN IPx host" form.
		return Strings.format("%s %s %s %s",
				userName,
				sessionId,
				sessionVersion,
				address.encode()
				);
	}

	@Override
	public int hashCode() {
		// Zero means "not yet computed". The value is built from the four final fields in a fixed
		// order and stored so later calls skip the work.
		int result = hash;
		if (result == 0) {

			final int prime = 31;

			result = 1;
			result = prime * result + userName.hashCode();
			result = prime * result + sessionId.hashCode();
			result = prime * result + sessionVersion.hashCode();
			result = prime * result + address.hashCode();

			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof SdpOrigin)) { return false; }
		final SdpOrigin other = (SdpOrigin) obj;

		// Two already-cached hashes that differ prove the origins differ, so the four field
		// comparisons are skipped.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) { return false; }

		if (!this.userName.equals(other.userName)) {
			return false;
		}
		if (!this.sessionId.equals(other.sessionId)) {
			return false;
		}
		if (!this.sessionVersion.equals(other.sessionVersion)) {
			return false;
		}
		if (!this.address.equals(other.address)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return encode();
	}

}
