/*
 * Wraps a user string from a SIP user-info part; any string of at least one character is accepted.
 * Equality, hashing and compareTo use the exact text, and compareToIgnoreCase gives a case-blind
 * order.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * The <em>SIP user-info</em> user component.
 */
public final class SipbnSipIriUser implements Comparable<SipbnSipIriUser>
{
	/**
	 * Empty input makes the constructor throw IllegalArgumentException; fromString checks isOk
	 * first and returns empty instead.
	 */
	public static SipbnSipIriUser newInstance(String user)
	{
		Arguments.checkNotNull(user, "user");
		return new SipbnSipIriUser(user);
	}
	
	public static Optional<SipbnSipIriUser> fromString(String user)
	{
		Arguments.checkNotNull(user, "user");
		if (isOk(user))
		{
			return Optional.of(newInstance(user));
		}
		else
		{
			return Optional.empty();
		}
	}
	
	/**
	 * An empty Optional yields empty; a present value goes through the String overload and its
	 * length check.
	 */
	public static Optional<SipbnSipIriUser> fromString(Optional<String> user)
	{
		Arguments.checkNotNull(user, "user");
		if (user.isPresent())
		{
			return fromString(user.get());
		}
		else
		{
			return Optional.empty();
		}
	}
	
	public static boolean isOk(String user)
	{
		Arguments.checkNotNull(user, "user");
		return (user.length() >= 1);
	}
	
	private String user;
	
	private SipbnSipIriUser(String user)
	{
		if (!isOk(user))
		{
			throw new IllegalArgumentException("Illegal user: " + user);
		}
		
		this.user = user;
	}
	
	public int hashCode()
	{
		return user.hashCode();
	}
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof SipbnSipIriUser))
		{
			return false;
		}
		
		SipbnSipIriUser other = (SipbnSipIriUser) obj;
		if (!user.equals(other.user))
		{
			return false;
		}
		
		return true;
	}
	public String toString() { return user; }
	
	@Override
	public int compareTo(SipbnSipIriUser other) { return user.compareTo(other.user); }
	/**
	 * "Bob" and "bob" compare as zero here although equals treats them as different.
	 */
	public int compareToIgnoreCase(SipbnSipIriUser other)
	{
		return user.compareToIgnoreCase(other.user);
	}
}
