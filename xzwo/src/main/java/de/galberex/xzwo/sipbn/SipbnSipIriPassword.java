/*
 * Wraps a non-empty password string from a SIP user-info part. Equality, hashing and compareTo all
 * use the exact text, while compareToIgnoreCase offers a case-blind order.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * The <em>SIP user-info</em> password component.
 */
public final class SipbnSipIriPassword implements Comparable<SipbnSipIriPassword>
{
	/**
	 * Empty input makes the constructor throw IllegalArgumentException, whereas fromString checks
	 * isOk first and returns empty for the same input.
	 */
	public static SipbnSipIriPassword newInstance(String password)
	{
		Arguments.checkNotNull(password, "password");
		return new SipbnSipIriPassword(password);
	}
	
	public static Optional<SipbnSipIriPassword> fromString(String password)
	{
		Arguments.checkNotNull(password, "password");
		if (isOk(password))
		{
			return Optional.of(newInstance(password));
		}
		else
		{
			return Optional.empty();
		}
	}
	
	public static Optional<SipbnSipIriPassword> fromString(Optional<String> password)
	{
		Arguments.checkNotNull(password, "password");
		if (password.isPresent())
		{
			return fromString(password.get());
		}
		else
		{
			return Optional.empty();
		}
	}
	
	/**
	 * The only rule is a length of at least one character; no character is rejected.
	 */
	public static boolean isOk(String password)
	{
		Arguments.checkNotNull(password, "password");
		return (password.length() > 0);
	}
	
	private String password;
	
	private SipbnSipIriPassword(String password)
	{
		if (!isOk(password))
		{
			throw new IllegalArgumentException("Illegal password: " + password);
		}
		
		this.password = password;
	}
	
	public int hashCode()
	{
		return password.hashCode();
	}
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof SipbnSipIriPassword))
		{
			return false;
		}
		
		SipbnSipIriPassword other = (SipbnSipIriPassword) obj;
		if (!password.equals(other.password))
		{
			return false;
		}
		
		return true;
	}
	public String toString() { return password; }
	
	@Override
	public int compareTo(SipbnSipIriPassword other) { return password.compareTo(other.password); }
	/**
	 * Can return zero for passwords that equals treats as different, such as "Abc" and "abc";
	 * compareTo stays consistent with equals.
	 */
	public int compareToIgnoreCase(SipbnSipIriPassword other)
	{
		return password.compareToIgnoreCase(other.password);
	}
}
