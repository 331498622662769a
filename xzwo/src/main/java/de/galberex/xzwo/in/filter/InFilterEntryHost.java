package de.galberex.xzwo.in.filter;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.sipbn.SipbnSipIri;
import de.galberex.xzwo.sipsn.SipsnHost;
import de.galberex.xzwo.sipsn.SipsnIri;

/**
 * <p>
 * <b>Computer Network Architecture:</b>
 * </p>
 * <p>
 * <img alt="Computer Network Components" src=
 * "{@docRoot}/../../de/galberex/xzwo/RFC5806.Root.svg" style=
 * "clip-path: inset(41px 482px 372px 46px); width: 47.00em; height: 16.50em;">
 * </p>
 * <p>
 * <b>Attention:</b> See {@link InFilterEntryHost#getEmptyInstance()} about the
 * empty instance and prefer the use of
 * {@link InFilterEntryHost#getEmptyInstance} over calling
 * {@link InFilterEntryHost#newInstance}. <br>
 * Use {@link InFilterEntryHost#newInstance(String)} to create an instance of
 * {@code InFilterEntryHost}.
 * </p>
 *
 * @see IdnaDomainName
 * @see InAddress
 */
public final class InFilterEntryHost implements Comparable<InFilterEntryHost> {

    /*
     * ======================== Attributes =================================
     */

    private static final InFilterEntryHost EMPTY_INSTANCE = new InFilterEntryHost("");

    private String host;

    /*
     * ======================== Static Methods =============================
     */

    /**
     * This method returns an empty instance of {@link InFilterEntryHost}.
     *
     * @return an empty instance of {@link InFilterEntryHost}
     */
    public static InFilterEntryHost getEmptyInstance() {
        // Shared singleton for the empty host, so newInstance("") and restored empty values never
        // allocate a new object and the empty instance can be compared by reference as well as by
        // equals.
        return EMPTY_INSTANCE;
    }

    /**
     * This method creates a new InFilterEntryHost.
     *
     * @param host a String representing a host
     *
     * @return a new instance of InFilterEntryHost
     *
     * @throws IllegalArgumentException if {@code !isOk(host)}
     */
    public static InFilterEntryHost newInstance(String host) {

        Arguments.checkNotNull(host, "host");

        // Empty input goes to the shared singleton instead of a new object; any other string goes
        // through the validating constructor.
        if (host.isEmpty()) {
            return getEmptyInstance();
        }

        // Throws IllegalArgumentException when isOk rejects the string, so callers with unchecked
        // input should use fromString instead.
        return new InFilterEntryHost(host);
    }

    /**
     * This method creates a new InFilterEntryHost.
     * <p>
     * The input is parsed for the validity. If it isn't parsable an empty
     * Optional will be returned
     *
     * @param host a String that should be checked
     *
     * @return an Optional that contains the new instance of
     *         {@code InFilterEntryHost} if the input is valid
     */
    public static Optional<InFilterEntryHost> fromString(String host) {

        Arguments.checkNotNull(host, "host");

        // The string is checked here and checked again in the constructor; the first check turns a
        // bad host into an empty Optional instead of an exception.
        if (isOk(host)) {
            return Optional.of(InFilterEntryHost.newInstance(host));
        }
        else {
            return Optional.empty();
        }
    }

    /**
     * This method creates a new InFilterEntryHost.
     * <p>
     * The input is parsed for the validity. If it isn't parsable an empty
     * Optional will be returned
     *
     * @param host an Optional containing a String that should be checked
     *
     * @return an Optional that contains the new instance of
     *         {@code InFilterEntryHost} if the input is valid
     */
    public static Optional<InFilterEntryHost> fromString(Optional<String> host) {

        Arguments.checkNotNull(host, "host");

        if (host.isPresent()) {
            return fromString(host.get());
        }
        else {
            return Optional.empty();
        }
    }

    /**
     * This method creates a new InFilterEntryHost from a SIPSN IRI.<br>
     * <br>
     * This can be useful to filter SIP requests. The host part the IRI will be
     * returned from this method.
     *
     * <pre>
     * sip:12345@sip.provider.example
     * [sip:       - scheme      ]
     *      [12345 - user        ]
     *            @
     *              [sip.provider.example - host  ]
     * </pre>
     *
     * The host has to be an IDNA-domain-name (<i>RFC5891</i>).<br>
     * An IPv4address or an IPv6address will be accepted too. All other strings
     * will not be accepted.
     *
     * @param iri an Optional containing a SIPSN IRI with a host
     *
     * @return InFilterEntryHost with the needed information
     */
    public static Optional<InFilterEntryHost> fromSipsnIri(Optional<SipsnIri> iri) {

        Arguments.checkNotNull(iri, "iri");

        if (!iri.isPresent()) {
            return Optional.empty();
        }
        return fromSipsnIri(iri.get());
    }

    /**
     * This method creates a new InFilterEntryHost from a SIPSN IRI.<br>
     * <br>
     * This can be useful to filter SIP requests. The host part the IRI will be
     * returned from this method.
     *
     * <pre>
     * sip:12345@sip.provider.example
     * [sip:       - scheme      ]
     *      [12345 - user        ]
     *            @
     *              [sip.provider.example - host  ]
     * </pre>
     *
     * The host has to be an IDNA-domain-name (<i>RFC5891</i>).<br>
     * An IPv4address or an IPv6address will be accepted too. All other strings
     * will not be accepted.
     *
     * @param iri a SIPSN IRI with a host
     *
     * @return InFilterEntryHost with the needed information
     */
    public static Optional<InFilterEntryHost> fromSipsnIri(SipsnIri iri) {

        SipbnSipIri decodedIri = null;
        try {
            // A decode failure is reported as an empty Optional, the same way as a host that fails
            // isOk, so callers cannot tell the two cases apart.
            decodedIri = SipbnSipIri.decode(iri);
        }
        catch (ParsingException e) {
            return Optional.empty();
        }

        return fromSipsnHost(decodedIri.getHost());
    }

    /**
     * This method creates a new InFilterEntryHost from a host.
     * <p>
     * The input is parsed for the validity. If it isn't parsable an empty
     * Optional will be returned
     *
     * @param host SipsnHost that should be handled
     *
     * @return an Optional that contains the new instance of
     *         {@code InFilterEntryHost} if the input is valid
     */
    public static Optional<InFilterEntryHost> fromSipsnHost(Optional<SipsnHost> host) {

        // There is no null check on the Optional itself, unlike the other Optional overloads, so a
        // null argument fails at isPresent with a NullPointerException.
        if (host.isPresent()) {
            return fromSipsnHost(host.get());
        }
        else {
            return Optional.empty();
        }
    }

    /**
     * This method creates a new InFilterEntryHost from a host.
     * <p>
     * The input is parsed for the validity. If it isn't parsable an empty
     * Optional will be returned
     *
     * @param host SipsnHost that should be saved
     *
     * @return an Optional that contains the new instance of
     *         {@code InFilterEntryHost} if the input is valid
     */
    public static Optional<InFilterEntryHost> fromSipsnHost(SipsnHost host) {

        Arguments.checkNotNull(host, "host");

        // The text form of the SipsnHost is what gets validated and stored, so its toString output
        // must be a bare domain name or address that isOk accepts.
        if (!isOk(host.toString())) {
            return Optional.empty();
        }
        else {
            return Optional.of(InFilterEntryHost.newInstance(host.toString()));
        }
    }

    /**
     * This method checks if the String is ready to be an IdnaDomainName or an
     * InAddress.
     *
     * @param host String which represents host
     *
     * @return true if the String is a IdnaDomainName or a InAddress
     */
    public static boolean isOk(String host) {

        Arguments.checkNotNull(host, "host");

        // Domain names are checked first, addresses only if that fails
        boolean result = IdnaDomainName.isOk(host);
        if (!result) {
            // Only reached when the string is not a valid domain name, so a string that passes
            // both checks is always treated as a domain name.
            result = InAddress.fromString(host).isPresent();
        }

        return result;
    }

    /*
     * ======================== Constructors ===============================
     */

    private InFilterEntryHost(String host) {

        // The check also runs for the empty string used by the shared singleton, so the class can
        // only load if isOk accepts "".
        if (!isOk(host)) {
            throw new IllegalArgumentException("Illegal host: " + host);
        }

        // The host is kept exactly as given, with no case folding, so "Example.org" and
        // "example.org" are different entries for equals, hashCode and compareTo.
        this.host = host;
    }

    /*
     * ======================== Methods for/from SuperClass/Interfaces =====
     */

    /**
     * This method returns the String variable host.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return host;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof InFilterEntryHost)) {
            return false;
        }

        InFilterEntryHost other = (InFilterEntryHost)obj;

        // Equality compares only the exact host text, which matches hashCode and compareTo, so
        // sorted and hashed sets treat the same entries as duplicates.
        if (!host.equals(other.host)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return host.hashCode();
    }

    @Override
    public int compareTo(InFilterEntryHost other) {
        return host.compareTo(other.host);
    }

    public int compareToIgnoreCase(InFilterEntryHost other) {
        // Case-insensitive order for callers that need it; the natural order from compareTo stays
        // case-sensitive and is the one the sorted set uses.
        return host.compareToIgnoreCase(other.host);
    }

    /*
     * ======================== Public Business Methods ====================
     */

    public boolean isEmpty() {
        return host.isEmpty();
    }
}
