/*
 * Holds a STUN username string that is accepted only if it is already in SASLprep form and its
 * UTF-8 encoding is at most 512 bytes. The factories run isOk before calling the private
 * constructor, so every instance keeps that rule. newInstance throws IllegalArgumentException on a
 * rejected string, while fromString returns an empty Optional. Equality, hashing and ordering all
 * delegate to the wrapped string.
 */
package de.galberex.xzwo.stun;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Strings;
import de.galberex.coding.rfc.Rfc4013StringprepProfileSaslprep;

public final class StunValueUsername implements Comparable<StunValueUsername>
{
	public static StunValueUsername newInstance(String username)
	{
		if (!isOk(username))
			throw new IllegalArgumentException("Invalid username: " + username);
		return new StunValueUsername(username);
	}
	
	public static Optional<StunValueUsername> fromString(String username)
	{
		Arguments.checkNotNull(username, "username");
		
		if (!isOk(username))
			return Optional.empty();
		
		return Optional.of(new StunValueUsername(username));
	}
	
	public static Optional<StunValueUsername> fromString(Optional<String> username)
	{
		Arguments.checkNotNull(username, "username");
		
		if (username.isPresent())
			return fromString(username.get());
		else
			return Optional.empty();
	}
	
	public static boolean isOk(String username)
	{
		// The username must already be in its SASLprep form.
		final Optional<Rfc4013StringprepProfileSaslprep> tmp =
				Rfc4013StringprepProfileSaslprep.fromString(username);
		// Prepping must succeed and must leave the string unchanged, so a string that SASLprep
		// would alter is rejected rather than normalized.
		if (!(tmp.isPresent() && tmp.get().toString().equals(username)))
			return false;
		
		// The UTF-8 encoding must be shorter than 513 bytes.
		final byte[] tmpUtf8 = Strings.toUtf8(username);
		// This counts bytes, not characters: 171 three-byte characters make 513 bytes and fail,
		// while 512 ASCII characters pass.
		if (tmpUtf8.length >= 513)
			return false;
		
		return true;
	}
	
	private final String username;
	
	private StunValueUsername(String username)
	{
		this.username = username;
	}
	
	@Override
	public int hashCode()
	{
		return username.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (!(obj instanceof StunValueUsername))
			return false;
		final StunValueUsername other = (StunValueUsername)obj;
		
		if (!username.equals(other.username))
			return false;
		
		return true;
	}
	
	@Override
	public String toString()
	{
		return username;
	}
	
	@Override
	public int compareTo(StunValueUsername other)
	{
		return this.username.compareTo(other.username);
	}
}
