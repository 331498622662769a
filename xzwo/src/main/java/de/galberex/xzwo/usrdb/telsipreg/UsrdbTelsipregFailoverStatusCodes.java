/*
 * Holds the failover status codes setting in one of two forms: a SipsnStatusCodeFrom400To999Set,
 * or a UsrdbValueToken recognised with a UsrdbMarker. The private constructor is called only by
 * the two single-value factories, so every instance has exactly one of the two present. Text
 * parsing tries the token first and the status code set second, so text that is a valid token for
 * the marker is never read as status codes.
 */
package de.galberex.xzwo.usrdb.telsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.UnreachableCodeError;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999Set;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.UsrdbValueToken;

public class UsrdbTelsipregFailoverStatusCodes {
    // Creators

    public static Optional<UsrdbTelsipregFailoverStatusCodes> fromString(final Optional<String> value, final UsrdbMarker usrdbMarker) {
        // An absent input gives an absent result, so callers can pass a missing store or JSON
        // entry straight through.
        if (!value.isPresent()) {
            return Optional.empty();
        }

        // The token test comes first. If the status code set were tried first, text accepted by
        // both would become codes instead of a token.
        if (UsrdbValueToken.isOk(value.get(), usrdbMarker)) {
            return Optional.of(
                    newInstance(
                            UsrdbValueToken.newInstance(value.get(), usrdbMarker)));
        }

        final Optional<SipsnStatusCodeFrom400To999Set> statusCodes = SipsnStatusCodeFrom400To999Set.fromString(value);
        if (statusCodes.isPresent()) {
            return Optional.of(newInstance(statusCodes.get()));
        }

        // If neither form accepts the text, the result is empty rather than an exception, and
        // callers simply leave the setting unset.
        return Optional.empty();
    }

    public static UsrdbTelsipregFailoverStatusCodes newInstance(String str, UsrdbMarker usrdbMarker) {
        Arguments.checkNotNull(str, "str");
        // The text is trimmed before the token test, whereas fromString passes its value on
        // untrimmed. The set's own newInstance decides what happens to text that is not a token.
        str = str.trim();
        if (UsrdbValueToken.isOk(str, usrdbMarker)) {
            return newInstance(
                    UsrdbValueToken.newInstance(str, usrdbMarker));
        }
        return newInstance(
                SipsnStatusCodeFrom400To999Set.newInstance(str));
    }

    public static UsrdbTelsipregFailoverStatusCodes newInstance(final SipsnStatusCodeFrom400To999Set statusCodes) {
        return new UsrdbTelsipregFailoverStatusCodes(
                Optional.of(statusCodes),
                Optional.empty());
    }

    public static UsrdbTelsipregFailoverStatusCodes newInstance(final UsrdbValueToken columnName) {
        return new UsrdbTelsipregFailoverStatusCodes(
                Optional.empty(),
                Optional.of(columnName));
    }

    // Values

    private final Optional<SipsnStatusCodeFrom400To999Set> statusCodes;
    private final Optional<UsrdbValueToken> columnName;

    // Generic values

    private UsrdbTelsipregFailoverStatusCodes(final Optional<SipsnStatusCodeFrom400To999Set> statusCodes,
                                              final Optional<UsrdbValueToken> columnName) {
        // Neither Optional may be null. Emptiness is expressed with Optional.empty(), as the
        // factories do.
        Arguments.checkNotNull(statusCodes, "statusCodes");
        Arguments.checkNotNull(columnName, "columnName");

        this.statusCodes = statusCodes;
        this.columnName = columnName;
    }

    @Override
    public int hashCode() {
        // Combines both optionals. For example, with set hash a and token hash b the result is 31
        // * a + b.
        return 31 * statusCodes.hashCode() + columnName.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrdbTelsipregFailoverStatusCodes)) {
            return false;
        }
        final UsrdbTelsipregFailoverStatusCodes other = (UsrdbTelsipregFailoverStatusCodes) obj;
        return statusCodes.equals(other.statusCodes) && columnName.equals(other.columnName);
    }

    @Override
    public String toString() {
        // The token is checked first. Because exactly one form is present, one of the two branches
        // always returns.
        if (columnName.isPresent()) {
            return columnName.get().toString();
        }
        else if (statusCodes.isPresent()) {
            return statusCodes.get().toString();
        }
        else {
            // Reached only if both optionals were empty, which the factories never produce.
            throw new UnreachableCodeError();
        }
    }
}
