package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * IRI part, that matches to everything after the '?'.
 *
 *
 */
public final class IriQuery implements Comparable<IriQuery> {

    private String query;

    /**
     * Wrapper for {@link #fromStringOrFail(String)}
     *
     * @param query is not <code>null</code>.
     * @return a instance of <code>IriQuery</code>.
     */
    public static IriQuery newInstance(final String query) {
        try {
            return fromStringOrFail(query);
        } catch (IriQueryInvalidException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns empty instead of throwing when the query is invalid; null still fails.
     */
    public static Optional<IriQuery> fromString(final String query) {
        Arguments.checkNotNull(query, "query");
        if (isOk(query)) {
            return Optional.of(new IriQuery(query));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<IriQuery> fromString(final Optional<String> query) {
        Arguments.checkNotNull(query, "query");
        if (query.isPresent()) {
            return fromString(query.get());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Convert a string to <code>IriQuery</code>.
     *
     * @param query is not <code>null</code>.
     * @return an instance of <code>IriQuery</code>.
     * @throws IriQueryInvalidException if <code>query</code> is invalid.
     */
    public static IriQuery fromStringOrFail(final String query)
            throws IriQueryInvalidException {

        Arguments.checkNotNull(query, "query");
        if (!isOk(query)) {
            throw IriQueryInvalidException.newInstance(query);
        }
        return new IriQuery(query);
    }

    /**
     * An absent value gives empty, but a present invalid value still throws.
     */
    public static Optional<IriQuery> fromStringOrFail(final Optional<String> query)
            throws IriQueryInvalidException {

        Arguments.checkNotNull(query, "query");
        if (!query.isPresent()) {
            return Optional.empty();
        }
        return Optional.of(fromStringOrFail(query.get()));
    }

    /**
     * Check if the string <code>query</code> contains valid query components of an IRI.
     *
     * @param query is not <code>null</code>.
     * @return <code>true</code> if <code>query</code> is valid.
     */
    public static boolean isOk(final String query) {
        // Validation is delegated to IriGens with the QUERY part.
        return IriGens.validatePart(IriGensPart.QUERY, query);                
    }

    /**
     * Constructor with validated arguments
     */
    private IriQuery(final String query) {
        this.query = query;
    }

    @Override
    public int hashCode() {
        return query.hashCode();
    }

    /**
     * Equality, hash and order use the raw string, so two queries that differ only in
     * percent-encoding are unequal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IriQuery)) {
            return false;
        }
        IriQuery other = (IriQuery) obj;
        if (!query.equals(other.query)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return query;
    }

    @Override
    public int compareTo(final IriQuery other) {
        return query.compareTo(other.query);
    }
    
    public static interface Friend {

        /**
         * Skips isOk; callers must pass an already validated query or the invariant that every
         * instance is valid breaks.
         */
        public static IriQuery createUnchecked(final String query) {
            Arguments.checkNotNull(query, "query");
            return new IriQuery(query);
        }
    }
}
