package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Bytes;
import de.galberex.base.Optional;
import de.galberex.base.Strings;
import de.galberex.base.ValueMissingException;
import de.galberex.base.deprecated.PbChars;

/**
 * Represents a internationalized resource identifier as defined in RFC 3987.
 */
// PbDoc: @(scheme:[//[iuserinfo@]ihost[:port]][/]ipath[?iquery][#ifragment])
// @(scheme:[//[iauthority]][/]ipath[?iquery][#ifragment])
// @(ihier[?iquery][#ifragment])
public final class Iri implements Comparable<Iri>
{

    // Code points of the IRI grammar's literal characters, used by IriSkip.

    public static final int CODEPOINT_NUMBER_SIGN = 0x23;
    public static final int CODEPOINT_PERCENT_SIGN = 0x25;
    public static final int CODEPOINT_PLUS_SIGN = 0x2B;
    public static final int CODEPOINT_HYPHEN_MINUS = 0x2D;
    public static final int CODEPOINT_FULL_STOP = 0x2E;
    public static final int CODEPOINT_SOLIDUS = 0x2F;
    public static final int CODEPOINT_DIGIT_ZERO = 0x30;
    public static final int CODEPOINT_DIGIT_ONE = 0x31;
    public static final int CODEPOINT_DIGIT_TWO = 0x32;
    public static final int CODEPOINT_DIGIT_FOUR = 0x34;
    public static final int CODEPOINT_DIGIT_FIVE = 0x35;
    public static final int CODEPOINT_DIGIT_NINE = 0x39;
    public static final int CODEPOINT_COLON = 0x3A;
    public static final int CODEPOINT_QUESTION_MARK = 0x3F;
    public static final int CODEPOINT_COMMERCIAL_AT = 0x40;
    public static final int CODEPOINT_LEFT_SQUARE_BRACKET = 0x5B;
    public static final int CODEPOINT_RIGHT_SQUARE_BRACKET = 0x5D;
    public static final int CODEPOINT_LATIN_SMALL_LETTER_V = 0x76;

    /**
     * Constructor with implicit check.
     * 
     * @param iri The IRI as string.
     * @throws IllegalArgumentException Thrown if iri is no valid IRI.
     */
    public static Iri newInstance(String iri)
    {
        try
        {
            return fromStringOrFail(iri);
        }

        catch (IriInvalidException ex)
        {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Constructor with explicit check.
     * 
     * @param iri The IRI as string.
     * @return A valid IRI or empty if iri is not a valid IRI.
     */
    public static Optional<Iri> fromString(String iri)
    {
        Arguments.checkNotNull(iri, "iri");

        if (isOk(iri))
        {
            return Optional.of(new Iri(iri));
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Constructor with explicit check.
     * 
     * @param iri The IRI as string or empty.
     * @return A valid IRI or empty if iri is empty or not a valid IRI.
     */
    public static Optional<Iri> fromString(Optional<String> iri)
    {
        Arguments.checkNotNull(iri, "iri");

        if (iri.isPresent())
        {
            return fromString(iri.get());
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Constructor with checked exception.
     * 
     * @param iri The IRI as string.
     * @throws IriInvalidException Thrown if iri is no valid IRI.
     */
    public static Iri fromStringOrFail(String iri) throws IriInvalidException
    {
        Arguments.checkNotNull(iri, "iri");

        if (!isOk(iri))
        {
            throw IriInvalidException.newInstance(iri);
        }

        return new Iri(iri);
    }

    /**
     * Constructor with checked exception.
     * 
     * @param iri The IRI as string or empty.
     * @throws IriInvalidException Thrown if iri is not empty and no valid IRI.
     */
    public static Optional<Iri> fromStringOrFail(Optional<String> iri) throws IriInvalidException
    {
        Arguments.checkNotNull(iri, "iri");

        if (!iri.isPresent())
        {
            return Optional.empty();
        }
        else
        {
            return Optional.of(fromStringOrFail(iri.get()));
        }
    }

    /**
     * Checks if iri is a valid IRI.
     * 
     * @param iri The IRI as string.
     * @return True if iri is a valid IRI, false otherwise.
     */
    public static boolean isOk(String iri)
    {
        return IriGens.validatePart(IriGensPart.IRI, iri);
    }

    /**
     * Private constructor for internal usage. See factory methods.
     * 
     * @param iri The IRI as string.
     */
    private Iri(String iri)
    {
        // The string is stored without a check. Callers must pass either input already validated
        // by isOk or a result of IriGens editing a valid IRI.
        this.iri = iri;
    }

    /**
     * Extracts the scheme part from this IRI.
     * 
     * @return The scheme part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a scheme part.
     */
    public IriScheme extractSchemeOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getScheme(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain a scheme. IRI: %s", iri));
        }

        // createUnchecked skips validation. That is correct only because the text comes from
        // IriGens parsing an IRI that was validated on creation.
        return IriScheme.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the scheme part from this IRI.
     * 
     * @return The scheme part of this IRI or empty if this IRI does not contain a scheme part.
     */
    public Optional<IriScheme> extractScheme()
    {
        Optional<String> str = IriGens.getScheme(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriScheme.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given scheme into this IRI, overriding any existing scheme part.
     * 
     * @param scheme The scheme to insert as optional.
     * @return The copy of this IRI with the given scheme part inserted or the scheme part removed if scheme is empty.
     */
    public Iri insertScheme(Optional<IriScheme> scheme)
    {
        Arguments.checkNotNull(scheme, "scheme");

        if (scheme.isPresent())
        {
            // The result is not validated again. Its validity depends on IriGens.setScheme
            // producing a well-formed IRI from the valid parts it is given.
            return new Iri(IriGens.setScheme(iri, scheme.get().toString()));
        }
        else
        {
            // An empty Optional removes the part instead of leaving it unchanged. This asymmetry
            // matches every other insert method taking an Optional.
            return new Iri(IriGens.delScheme(iri));
        }
    }

    /**
     * Inserts the given scheme into this IRI, overriding any existing scheme part.
     * 
     * @param scheme The scheme to insert.
     * @return The copy of this IRI with the given scheme part inserted.
     */
    public Iri insertScheme(IriScheme scheme)
    {
        Arguments.checkNotNull(scheme, "scheme");

        return new Iri(IriGens.setScheme(iri, scheme.toString()));
    }

    /**
     * Extracts the hier-part from this IRI.
     * 
     * @return The hier-part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a hier-part.
     */
    public IriHier extractHierOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getHier(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain a hierarchy part. IRI: %s", iri));
        }

        return IriHier.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the hier-part from this IRI.
     * 
     * @return The hier-part of this IRI or empty if this IRI does not contain a hier-part.
     */
    public Optional<IriHier> extractHier()
    {
        Optional<String> str = IriGens.getHier(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriHier.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given hier-part into this IRI, overriding any existing hier-part.
     * 
     * @param hier The hier-part to insert as optional.
     * @return The copy of this IRI with the given hier-part inserted or the hier-part removed if hier-part is empty.
     */
    public Iri insertHier(Optional<IriHier> hier)
    {
        Arguments.checkNotNull(hier, "hier");

        if (hier.isPresent())
        {
            return new Iri(IriGens.setHier(iri, hier.get().toString()));
        }
        else
        {
            return new Iri(IriGens.delHier(iri));
        }
    }

    /**
     * Inserts the given hier-part into this IRI, overriding any existing hier-part.
     * 
     * @param hier The hier-part to insert.
     * @return The copy of this IRI with the given hier-part inserted.
     */
    public Iri insertHier(IriHier hier)
    {
        Arguments.checkNotNull(hier, "hier");

        return new Iri(IriGens.setHier(iri, hier.toString()));
    }

    /**
     * Extracts the authority part from this IRI.
     * 
     * @return The authority part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a authority part.
     */
    public IriAuthority extractAuthorityOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getAuthority(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain an authority part. IRI: %s", iri));
        }

        return IriAuthority.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the authority part from this IRI.
     * 
     * @return The authority part of this IRI or empty if this IRI does not contain a authority part.
     */
    public Optional<IriAuthority> extractAuthority()
    {
        Optional<String> str = IriGens.getAuthority(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriAuthority.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given authority part into this IRI, overriding any existing authority part.
     * 
     * @param authority The authority part to insert as optional.
     * @return The copy of this IRI with the given authority part inserted or the authority part removed if authority part is empty.
     */
    public Iri insertAuthority(Optional<IriAuthority> authority)
    {
        Arguments.checkNotNull(authority, "authority");

        if (authority.isPresent())
        {
            return new Iri(IriGens.setAuthority(iri, authority.get().toString()));
        }
        else
        {
            return new Iri(IriGens.delAuthority(iri));
        }
    }

    /**
     * Inserts the given authority part into this IRI, overriding any existing authority part.
     * 
     * @param authority The authority part to insert.
     * @return The copy of this IRI with the given authority part inserted.
     */
    public Iri insertAuthority(IriAuthority authority)
    {
        Arguments.checkNotNull(authority, "authority");

        return new Iri(IriGens.setAuthority(iri, authority.toString()));
    }

    /**
     * Extracts the userinfo part from this IRI.
     * 
     * @return The userinfo part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a userinfo part.
     */
    public IriUserinfo extractUserinfoOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getUserinfo(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain a userinfo part. IRI: %s", iri));
        }

        return IriUserinfo.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the userinfo part from this IRI.
     * 
     * @return The userinfo part of this IRI or empty if this IRI does not contain a userinfo part.
     */
    public Optional<IriUserinfo> extractUserinfo()
    {
        Optional<String> str = IriGens.getUserinfo(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriUserinfo.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given userinfo part into this IRI, overriding any existing userinfo part.
     * 
     * @param userinfo The userinfo part to insert as optional.
     * @return The copy of this IRI with the given userinfo part inserted or the userinfo part removed if userinfo part is empty.
     */
    public Iri insertUserinfo(Optional<IriUserinfo> userinfo)
    {
        Arguments.checkNotNull(userinfo, "userinfo");

        if (userinfo.isPresent())
        {
            return new Iri(IriGens.setUserinfo(iri, userinfo.get().toString()));
        }
        else
        {
            return new Iri(IriGens.delUserinfo(iri));
        }
    }

    /**
     * Inserts the given userinfo part into this IRI, overriding any existing userinfo part.
     * 
     * @param userinfo The userinfo part to insert.
     * @return The copy of this IRI with the given userinfo part inserted.
     */
    public Iri insertUserinfo(IriUserinfo userinfo)
    {
        Arguments.checkNotNull(userinfo, "userinfo");

        return new Iri(IriGens.setUserinfo(iri, userinfo.toString()));
    }

    /**
     * Extracts the host part from this IRI.
     * 
     * @return The host part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a host part.
     */
    public IriHost extractHostOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getHost(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain a host part. IRI: %s", iri));
        }

        return IriHost.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the host part from this IRI.
     * 
     * @return The host part of this IRI or empty if this IRI does not contain a host part.
     */
    public Optional<IriHost> extractHost()
    {
        Optional<String> str = IriGens.getHost(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriHost.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given host part into this IRI, overriding any existing host part.
     * 
     * @param host The host part to insert as optional.
     * @return The copy of this IRI with the given host part inserted or the host part removed if host part is empty.
     */
    public Iri insertHost(Optional<IriHost> host)
    {
        Arguments.checkNotNull(host, "host");

        if (host.isPresent())
        {
            return new Iri(IriGens.setHost(iri, host.get().toString()));
        }
        else
        {
            return new Iri(IriGens.delHost(iri));
        }
    }

    /**
     * Inserts the given host part into this IRI, overriding any existing host part.
     * 
     * @param host The host part to insert.
     * @return The copy of this IRI with the given host part inserted.
     */
    public Iri insertHost(IriHost host)
    {
        Arguments.checkNotNull(host, "host");

        return new Iri(IriGens.setHost(iri, host.toString()));
    }

    /**
     * Extracts the port part from this IRI.
     * 
     * @return The port part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a port part.
     */
    public IriPort extractPortOrFail() throws ValueMissingException
    {
        // The port is carried as a Long, not a string, so IriPort is built from the numeric value.
        Optional<Long> loOpt = IriGens.getPort(iri);

        if (!loOpt.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain a port part. IRI: %s", iri));
        }

        return IriPort.Friend.createUnchecked(loOpt.get());
    }

    /**
     * Extracts the port part from this IRI.
     * 
     * @return The port part of this IRI or empty if this IRI does not contain a port part.
     */
    public Optional<IriPort> extractPort()
    {
        Optional<Long> loOpt = IriGens.getPort(iri);

        if (!loOpt.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriPort.Friend.createUnchecked(loOpt.get()));
    }

    /**
     * Inserts the given port part into this IRI, overriding any existing port part.
     * 
     * @param port The port part to insert as optional.
     * @return The copy of this IRI with the given port part inserted or the port part removed if port part is empty.
     */
    public Iri insertPort(Optional<IriPort> port)
    {
        Arguments.checkNotNull(port, "port");

        if (port.isPresent())
        {
            return new Iri(IriGens.setPort(iri, port.get().longValue()));
        }
        else
        {
            return new Iri(IriGens.delPort(iri));
        }
    }

    /**
     * Inserts the given port part into this IRI, overriding any existing port part.
     * 
     * @param port The port part to insert.
     * @return The copy of this IRI with the given port part inserted.
     */
    public Iri insertPort(IriPort port)
    {
        Arguments.checkNotNull(port, "port");

        return new Iri(IriGens.setPort(iri, port.longValue()));
    }

    /**
     * Extracts the path part from this IRI.
     * 
     * @return The path part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a path part.
     */
    public IriPath extractPathOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getPath(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain a path part. IRI: %s", iri));
        }

        return IriPath.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the path part from this IRI.
     * 
     * @return The path part of this IRI or empty if this IRI does not contain a path part.
     */
    public Optional<IriPath> extractPath()
    {
        Optional<String> str = IriGens.getPath(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriPath.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given path part into this IRI, overriding any existing path part.
     * 
     * @param path The path part to insert as optional.
     * @return The copy of this IRI with the given path part inserted or the path part removed if path part is empty.
     */
    public Iri insertPath(Optional<IriPath> path)
    {
        Arguments.checkNotNull(path, "path");

        if (path.isPresent())
        {
            return new Iri(IriGens.setPath(iri, path.get().toString()));
        }
        else
        {
            return new Iri(IriGens.delPath(iri));
        }
    }

    /**
     * Inserts the given path part into this IRI, overriding any existing path part.
     * 
     * @param path The path part to insert.
     * @return The copy of this IRI with the given path part inserted.
     */
    public Iri insertPath(IriPath path)
    {
        Arguments.checkNotNull(path, "path");

        return new Iri(IriGens.setPath(iri, path.toString()));
    }

    /**
     * Extracts the path-segments part from this IRI.
     * 
     * @return The path-segments part of this IRI.
     */
    public IriPathSegmentList extractPathSegments()
    {
        // Unlike the other extract methods there is no Optional here. An IRI without a path is
        // expected to produce an empty segment list.
        return IriGens.getPathSegments(iri);
    }

    /**
     * Inserts the given path-segments part into this IRI, overriding any existing path part.
     * 
     * @param pathSegments The path-segments part to insert.
     * @param absolute Indicates if the path should be absolute.
     * @param endingWithSolidus Indicates if the path should end with a solidus ('/').
     * @return The copy of this IRI with the given path-segments part inserted.
     */
    public Iri insertPathSegments(IriPathSegmentList pathSegments, boolean absolute, boolean endingWithSolidus)
    {
        Arguments.checkNotNull(pathSegments, "pathSegments");

        // The absolute and endingWithSolidus flags decide the leading and trailing '/'. A segment
        // list alone cannot express them.
        return new Iri(IriGens.setPathSegments(iri, pathSegments, absolute, endingWithSolidus));
    }

    /**
     * Extracts the query part from this IRI.
     * 
     * @return The query part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a query part.
     */
    public IriQuery extractQueryOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getQuery(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain a query part. IRI: %s", iri));
        }

        return IriQuery.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the query part from this IRI.
     * 
     * @return The query part of this IRI or empty if this IRI does not contain a query part.
     */
    public Optional<IriQuery> extractQuery()
    {
        Optional<String> str = IriGens.getQuery(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriQuery.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given query part into this IRI, overriding any existing query part.
     * 
     * @param query The query part to insert as optional.
     * @return The copy of this IRI with the given query part inserted or the query part removed if query part is empty.
     */
    public Iri insertQuery(Optional<IriQuery> query)
    {
        Arguments.checkNotNull(query, "query");

        if (query.isPresent())
        {
            return new Iri(IriGens.setQuery(iri, query.get().toString()));
        }
        else
        {
            return new Iri(IriGens.delQuery(iri));
        }
    }

    /**
     * Inserts the given query part into this IRI, overriding any existing query part.
     * 
     * @param query The query part to insert.
     * @return The copy of this IRI with the given query part inserted.
     */
    public Iri insertQuery(IriQuery query)
    {
        Arguments.checkNotNull(query, "query");

        return new Iri(IriGens.setQuery(iri, query.toString()));
    }

    /**
     * Extracts the fragment part from this IRI.
     * 
     * @return The fragment part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a fragment part.
     */
    public IriFragment extractFragmentOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getFragment(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain a fragment part. IRI: %s", iri));
        }

        return IriFragment.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the fragment part from this IRI.
     * 
     * @return The fragment part of this IRI or empty if this IRI does not contain a fragment part.
     */
    public Optional<IriFragment> extractFragment()
    {
        Optional<String> str = IriGens.getFragment(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriFragment.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given fragment part into this IRI, overriding any existing fragment part.
     * 
     * @param fragment The fragment part to insert as optional.
     * @return The copy of this IRI with the given fragment part inserted or the fragment part removed if fragment part is empty.
     */
    public Iri insertFragment(Optional<IriFragment> fragment)
    {
        Arguments.checkNotNull(fragment, "fragment");

        if (fragment.isPresent())
        {
            return new Iri(IriGens.setFragment(iri, fragment.get().toString()));
        }
        else
        {
            return new Iri(IriGens.delFragment(iri));
        }
    }

    /**
     * Inserts the given fragment part into this IRI, overriding any existing fragment part.
     * 
     * @param fragment The fragment part to insert.
     * @return The copy of this IRI with the given fragment part inserted.
     */
    public Iri insertFragment(IriFragment fragment)
    {
        Arguments.checkNotNull(fragment, "fragment");

        return new Iri(IriGens.setFragment(iri, fragment.toString()));
    }

    /**
     * Extracts the opaque part from this IRI.
     * 
     * @return The opaque part of this IRI.
     * @throws ValueMissingException If this IRI does not contain a opaque part.
     */
    public IriOpaque extractOpaqueOrFail() throws ValueMissingException
    {
        Optional<String> str = IriGens.getOpaque(iri);

        if (!str.isPresent())
        {
            throw ValueMissingException.newInstance(Strings.format("IRI does not contain an opaque part. IRI: %s", iri));
        }

        return IriOpaque.Friend.createUnchecked(str.get());
    }

    /**
     * Extracts the opaque part from this IRI.
     * 
     * @return The opaque part of this IRI or empty if this IRI does not contain an opaque part.
     */
    public Optional<IriOpaque> extractOpaque()
    {
        Optional<String> str = IriGens.getOpaque(iri);

        if (!str.isPresent())
        {
            return Optional.empty();
        }

        return Optional.of(IriOpaque.Friend.createUnchecked(str.get()));
    }

    /**
     * Inserts the given opaque part into this IRI, overriding any existing opaque part.
     * 
     * @param opaque The opaque part to insert as optional.
     * @return The copy of this IRI with the given opaque part inserted or the opaque part removed if opaque part is empty.
     */
    public Iri insertOpaque(Optional<IriOpaque> opaque)
    {
        Arguments.checkNotNull(opaque, "opaque");

        if (opaque.isPresent())
        {
            return new Iri(IriGens.setOpaque(iri, opaque.get().toString()));
        }
        else
        {
            return new Iri(IriGens.delOpaque(iri));
        }
    }

    /**
     * Inserts the given opaque part into this IRI, overriding any existing opaque part.
     * 
     * @param opaque The opaque part to insert.
     * @return The copy of this IRI with the given opaque part inserted.
     */
    public Iri insertOpaque(IriOpaque opaque)
    {
        Arguments.checkNotNull(opaque, "opaque");

        return new Iri(IriGens.setOpaque(iri, opaque.toString()));
    }

    /**
     * Converts this IRI to a URI.
     * 
     * @return The URI converted from this IRI.
     */
    public String convertToUri()
    {
        // Four bytes are enough for the longest UTF-8 encoding of a single code point. The buffer
        // is reused for every character that needs escaping.
        byte[] utf8bytes = new byte[4];

        StringBuilder uri = new StringBuilder();

        // The loop works on code points rather than chars, so a supplementary character stored as
        // a surrogate pair is encoded as one unit. Encoding it as two halves would give invalid
        // UTF-8.
        int[] codePoints = Strings.getCodePoints(iri);

        for (int i = 0; i < codePoints.length; ++i)
        {
            // Only ucschar and iprivate code points are percent-encoded. All other characters,
            // including an existing '%' escape, are copied unchanged, so the conversion never
            // double-escapes.
            if (IriChar.isUcschar(codePoints[i]) || IriChar.isIprivate(codePoints[i]))
            {
                int utf8len = PbChars.convertToUtf8(utf8bytes, codePoints, i, 1, false);

                // The two asserts guard the loop below against a length that is negative or larger
                // than the reused buffer.
                Asserts.assertGreaterOrEqual(utf8len, "utf8len", 0, "0");
                Asserts.assertLessOrEqual(utf8len, "utf8len", utf8bytes.length, "utf8bytes.length");

                for (int j = 0; j < utf8len; ++j)
                {
                    // Each UTF-8 byte becomes "%" plus two uppercase hex digits. For example
                    // U+00E9 encodes to bytes C3 A9, which gives "%C3%A9". Bytes.toIntUnsigned
                    // keeps bytes above 0x7F from turning negative.
                    uri.append(Strings.format("%%%02X", Bytes.toIntUnsigned(utf8bytes[j])));
                }
            }
            else
            {
                uri.appendCodePoint(codePoints[i]);
            }
        }

        return uri.toString();
    }

    /**
     * Calculates a hash code for this IRI.
     */
    @Override
    public int hashCode()
    {
        // Hashing, equality and ordering all use the exact stored string. IRIs that differ only in
        // case or in escaping are therefore unequal, while compareToIgnoreCase may still report
        // them as 0.
        return iri.hashCode();
    }

    /**
     * Compares the object with this IRI for equality.
     * 
     * @return True if the object is an equal IRI, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof Iri))
        {
            return false;
        }

        Iri other = (Iri)obj;

        if (!iri.equals(other.iri))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns a string representation of this IRI.
     * 
     * @return The string representation of this IRI.
     */
    @Override
    public String toString()
    {
        return iri;
    }

    /**
     * Compares this IRI with an other IRI.
     * 
     * @return Value less than zero, zero or a value greater than zero if this IRI lexicographical is less than, equal to or greater than other.
     */
    @Override
    public int compareTo(Iri other)
    {
        return iri.compareTo(other.iri);
    }

    /**
     * Compares this IRI with an other IRI ignoring any case.
     * 
     * @return Value less than zero, zero or a value greater than zero if this IRI lexicographical is less than, equal to or greater than other.
     */
    public int compareToIgnoreCase(Iri other)
    {
        // This ordering is not consistent with equals. It should not be used for sorted sets or
        // maps that are expected to hold each distinct IRI.
        return iri.compareToIgnoreCase(other.iri);
    }

    /**
     * Stores the IRI as string.
     */
    private String iri;
}
