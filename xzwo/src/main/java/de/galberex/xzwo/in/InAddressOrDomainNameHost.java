/*
 * Represents a host as either an AddressHost wrapping an InAddress or a DomainNameHost wrapping an
 * IdnaDomainName. The string factories try InAddress.valueOfHost first and check
 * IdnaDomainName.isOk only after a ParsingException, so text that parses as an address always
 * becomes an AddressHost. For text neither accepts, newInstance throws IllegalArgumentException,
 * fromString returns an empty Optional and isOk returns false. Ordering is by the toString text
 * for both variants, while each variant supplies its own equals and hashCode.
 */
package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;

/**
 * A host that is either an {@link InAddress} or an {@link IdnaDomainName}.
 *
 * @see IdnaDomainName
 */
public abstract class InAddressOrDomainNameHost implements Comparable<InAddressOrDomainNameHost> {

	// *********************************************************************************************
	// * STATIC
	// *********************************************************************************************

	private static final InAddressOrDomainNameHost EMPTY_INSTANCE = new DomainNameHost(IdnaDomainName.getEmptyInstance());

	/**
	 * The shared empty host is a DomainNameHost, so asIdnaDomainName returns its domain name and
	 * asInAddress returns an empty Optional.
	 */
	public static InAddressOrDomainNameHost getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static InAddressOrDomainNameHost newInstance(String host) {
		Arguments.checkNotNull(host, "host");

		// Address parsing comes first, so a string that both parsers would accept is treated as an
		// address.
		try {
			return new AddressHost(InAddress.valueOfHost(host));
		}
		catch (final ParsingException e) {
			// A domain name is built only after IdnaDomainName.isOk accepts the text; a rejected
			// string falls through to the exception below.
			if (IdnaDomainName.isOk(host)) {
				return new DomainNameHost(IdnaDomainName.newInstance(host));
			}
		}

		throw new IllegalArgumentException("Invalid NetworkAddressHost: " + host);
	}

	/**
	 * Both typed factories pass their argument to a variant constructor, which checks it with
	 * Arguments.checkNotNull.
	 */
	public static InAddressOrDomainNameHost newInstance(InAddress address) {
		return new AddressHost(address);
	}

	public static InAddressOrDomainNameHost newInstance(IdnaDomainName domainName) {
		return new DomainNameHost(domainName);
	}

	/**
	 * Same parse order as newInstance(String), but failure gives an empty Optional instead of an
	 * exception. The explicit type witness makes Optional.of produce an Optional of the base type
	 * rather than of the subclass.
	 */
	public static Optional<InAddressOrDomainNameHost> fromString(String host) {
		Arguments.checkNotNull(host, "host");

		try {
			return Optional.<InAddressOrDomainNameHost> of(new AddressHost(InAddress.valueOfHost(host)));
		}
		catch (final ParsingException e) {
			if (IdnaDomainName.isOk(host)) {
				return Optional.<InAddressOrDomainNameHost> of(new DomainNameHost(IdnaDomainName.newInstance(host)));
			}
		}

		return Optional.empty();
	}

	public static Optional<InAddressOrDomainNameHost> fromString(Optional<String> host) {
		Arguments.checkNotNull(host, "host");

		if (host.isPresent()) {
			return fromString(host.get());
		}

		return Optional.empty();
	}

	public static boolean isOk(String host) {
		Arguments.checkNotNull(host, "host");

		try {
			// The parsed address is discarded; the call only tests whether parsing throws, and the
			// domain-name check runs only when it does.
			InAddress.valueOfHost(host);
			return true;
		}
		catch (final ParsingException e) {
			return IdnaDomainName.isOk(host);
		}
	}

	// *********************************************************************************************
	// * CONSTRUCTORS
	// *********************************************************************************************

	InAddressOrDomainNameHost() {
	}

	// *********************************************************************************************
	// * METHODS
	// *********************************************************************************************

	public Optional<IdnaDomainName> asIdnaDomainName() {
		// Tests the runtime variant, so an AddressHost gets an empty Optional here and asInAddress
		// is its counterpart.
		if (this instanceof DomainNameHost) {
			return Optional.of(((DomainNameHost) this).getValue());
		}

		return Optional.empty();
	}

	public Optional<InAddress> asInAddress() {
		if (this instanceof AddressHost) {
			return Optional.of(((AddressHost) this).getValue());
		}

		return Optional.empty();
	}

	// *********************************************************************************************
	// * ABSTRACT METHODS
	// *********************************************************************************************

	public abstract boolean isEmpty();

	// *********************************************************************************************
	// * OVERRIDDEN
	// *********************************************************************************************

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract String toString();

	@Override
	public final int compareTo(InAddressOrDomainNameHost other) {
		// Compares the rendered text with String.compareTo, so address hosts and domain-name hosts
		// are ordered together purely by their strings, whatever their variant.
		return toString().compareTo(other.toString());
	}

	/**
	 * Same text comparison but case-insensitive: hosts rendered as "Example.org" and "example.org"
	 * compare nonzero in compareTo and 0 here.
	 */
	public final int compareToIgnoreCase(InAddressOrDomainNameHost other) {
		return toString().compareToIgnoreCase(other.toString());
	}

	// *********************************************************************************************
	// * DOMAIN NAME HOST
	// *********************************************************************************************

	public static final class DomainNameHost extends InAddressOrDomainNameHost {

		// *********************************************************************************************
		// * FIELDS
		// *********************************************************************************************

		private final IdnaDomainName value;

		// *********************************************************************************************
		// * CONSTRUCTORS
		// *********************************************************************************************

		private DomainNameHost(IdnaDomainName value) {
			Arguments.checkNotNull(value, "value");
			this.value = value;
		}

		// *********************************************************************************************
		// * OVERRIDDEN
		// *********************************************************************************************

		@Override
		public boolean isEmpty() {
			// Emptiness is decided entirely by the wrapped domain name.
			return value.isEmpty();
		}

		// *********************************************************************************************
		// * METHODS
		// *********************************************************************************************

		public IdnaDomainName getValue() {
			return value;
		}

		// *********************************************************************************************
		// * OVERRIDDEN
		// *********************************************************************************************

		@Override
		public int hashCode() {
			return value.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// Only another DomainNameHost can be equal, so a domain-name host never equals an
			// address host, whatever their text.
			if (!(obj instanceof DomainNameHost)) {
				return false;
			}
			final DomainNameHost other = (DomainNameHost) obj;
			if (!value.equals(other.value)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return value.toString();
		}
	}

	// *********************************************************************************************
	// * ADDRESS HOST
	// *********************************************************************************************

	public static final class AddressHost extends InAddressOrDomainNameHost {

		// *********************************************************************************************
		// * FIELDS
		// *********************************************************************************************

		private final InAddress value;

		// *********************************************************************************************
		// * CONSTRUCTORS
		// *********************************************************************************************

		private AddressHost(InAddress value) {
			Arguments.checkNotNull(value, "value");
			this.value = value;
		}

		// *********************************************************************************************
		// * OVERRIDDEN
		// *********************************************************************************************

		@Override
		public boolean isEmpty() {
			// An address host is never empty; only a DomainNameHost can report empty.
			return false;
		}

		// *********************************************************************************************
		// * METHODS
		// *********************************************************************************************

		public InAddress getValue() {
			return value;
		}

		// *********************************************************************************************
		// * OVERRIDDEN
		// *********************************************************************************************

		@Override
		public int hashCode() {
			// Uses the wrapped address's own hash, so it can coincide with a domain-name host's
			// hash; equals still separates them by variant.
			return value.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof AddressHost)) {
				return false;
			}
			final AddressHost other = (AddressHost) obj;
			if (!value.equals(other.value)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return value.toString();
		}
	}
}
