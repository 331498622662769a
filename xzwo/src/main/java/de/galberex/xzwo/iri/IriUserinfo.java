/*
 * Holds one userinfo string that passed IriGens.validatePart for the USERINFO part, created
 * through static factories that differ only in how they report invalid input: newInstance throws
 * an unchecked exception, fromString returns an empty Optional, fromStringOrFail throws a checked
 * exception. Friend.createUnchecked skips validation. Equality, hashing, ordering and toString all
 * use the held string.
 */
package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/*
 * Internationalized Resource Identifier (userinfo)
 */
public final class IriUserinfo implements Comparable<IriUserinfo> {

	/**
	 * Wraps the checked IriUserinfoInvalidException as the cause of an IllegalArgumentException.
	 */
	public static IriUserinfo newInstance(String userinfo)
	{
		try {
			return fromStringOrFail(userinfo);
		}
		catch (IriUserinfoInvalidException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	public static Optional<IriUserinfo> fromString(String userinfo)
	{
		Arguments.checkNotNull(userinfo, "userinfo");
		if (isOk(userinfo)) return Optional.of(new IriUserinfo(userinfo));
		return Optional.empty();
	}

	/**
	 * An absent input gives an empty result without any validation.
	 */
	public static Optional<IriUserinfo> fromString(Optional<String> userinfo) {
		Arguments.checkNotNull(userinfo, "userinfo");
		if (userinfo.isPresent()) return fromString(userinfo.get());
		return Optional.empty();
	}

	public static IriUserinfo fromStringOrFail(String userinfo) throws IriUserinfoInvalidException
	{
		Arguments.checkNotNull(userinfo, "userinfo");
		if (!isOk(userinfo)) throw IriUserinfoInvalidException.newInstance(userinfo);
		return new IriUserinfo(userinfo);
	}

	/**
	 * An absent input gives empty, but a present invalid value throws, whereas fromString would
	 * return empty.
	 */
	public static Optional<IriUserinfo> fromStringOrFail(Optional<String> userinfo) throws IriUserinfoInvalidException
	{
		Arguments.checkNotNull(userinfo, "userinfo");
		if (!userinfo.isPresent()) return Optional.empty();
		return Optional.of(fromStringOrFail(userinfo.get()));
	}

	public static boolean isOk(String userinfo)
	{
		return IriGens.validatePart(IriGensPart.USERINFO, userinfo);
	}

    /**
     * Performs no validation; the factories check the string before calling it.
     */
    private IriUserinfo(String userinfo)
    {
        this.userinfo=userinfo;
    }

    @Override
    public int hashCode()
    {
        return userinfo.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this==obj) return true;
        if (!(obj instanceof IriUserinfo)) return false;
        IriUserinfo other=(IriUserinfo)obj;
        if (!userinfo.equals(other.userinfo)) return false;
        return true;
    }

    @Override
    public String toString()
    {
        return userinfo;
    }

    /**
     * Ordering follows String.compareTo on UTF-16 code units and is consistent with equals.
     */
    @Override
    public int compareTo(IriUserinfo other)
    {
        return userinfo.compareTo(other.userinfo);
    }

    private String userinfo;

    public interface Friend {

        /**
         * Only checks for null and bypasses isOk, so the caller must supply a valid userinfo
         * string.
         */
        static IriUserinfo createUnchecked(String userinfo) {
            Arguments.checkNotNull(userinfo, "userinfo");
            return new IriUserinfo(userinfo);
        }

    }

}
