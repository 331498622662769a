/*
 * Wraps a host name string that passes both IdnaDomainName.isOk and SipsnHost.isOk. newInstance
 * throws IllegalArgumentException on text that fails, while the fromString overloads return empty.
 * Equality, hashing and ordering use the stored string exactly as given.
 */
package de.galberex.xzwo.teamssn;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.sipsn.SipsnHost;

public final class TeamssnFqdn implements Comparable<TeamssnFqdn> {

    public static TeamssnFqdn newInstance(final String fqdn) {
        if (!isOk(fqdn)) {
            throw new IllegalArgumentException("Invalid fqdn: " + fqdn);
        }
        return new TeamssnFqdn(fqdn);
    }

    public static Optional<TeamssnFqdn> fromString(final String fqdn) {
        checkNotNull(fqdn, "fqdn");
        if (!isOk(fqdn)) {
            return Optional.empty();
        }
        return Optional.of(new TeamssnFqdn(fqdn));
    }

    public static Optional<TeamssnFqdn> fromString(final Optional<String> fqdn) {
        checkNotNull(fqdn, "fqdn");
        if (fqdn.isPresent()) {
            return fromString(fqdn.get());
        }
        return Optional.empty();
    }

    public static boolean isOk(final String fqdn) {
        // Both checks must accept the text. Failing either one rejects it.
        return IdnaDomainName.isOk(fqdn) && SipsnHost.isOk(fqdn);
    }

    private final String fqdn;

    private TeamssnFqdn(final String fqdn) {
        this.fqdn = fqdn;
    }

    @Override
    public int hashCode() {
        return this.fqdn.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof TeamssnFqdn)) { // NOPMD InstanceofChecks
            return false;
        }
        final TeamssnFqdn other = (TeamssnFqdn) obj;
        // String.equals is case-sensitive, so Example.com and example.com count as different if
        // both are accepted.
        if (!this.fqdn.equals(other.fqdn)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.fqdn;
    }

    @Override
    public int compareTo(final TeamssnFqdn other) {
        // Compares the strings lexicographically by UTF-16 code units, so uppercase letters sort
        // before lowercase ones.
        return this.fqdn.compareTo(other.fqdn);
    }
}
