package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

import java.time.ZoneId;

/**
 * Time zones. The only kind is {@link Iana}: a zone named by its IANA time zone database id.
 */
public final class PbTimezone {

	/**
	 * A zone of the IANA time zone database, e.g. "Europe/Berlin" or "UTC". Valid are the region
	 * ids the Java runtime knows (ZoneId.getAvailableZoneIds), which come from that database; fixed
	 * offsets such as "+01:00" are not IANA zones. Equality, hashing and ordering use the id.
	 */
	public static final class Iana implements Comparable<Iana> {

		/**
		 * Built without the isOk check; it equals any Iana later made from "UTC", since equality
		 * uses only the name.
		 */
		private static final Iana UTC_INSTANCE = new Iana("UTC");

		public static Iana getUtcInstance() {
			return UTC_INSTANCE;
		}

		public static boolean isOk(final String name) {
			Arguments.checkNotNull(name, "name");
			// The match is exact and case-sensitive against the runtime's zone ids, so
			// "europe/berlin" is rejected.
			return ZoneId.getAvailableZoneIds().contains(name);
		}

		/**
		 * @throws IllegalArgumentException if the name is no known IANA zone id.
		 */
		public static Iana newInstance(final String name) {
			Arguments.checkNotNull(name, "name");
			if (!isOk(name)) {
				throw new IllegalArgumentException("Invalid IANA time zone: " + name);
			}
			return new Iana(name);
		}

		/**
		 * Empty for a name that is no known IANA zone id.
		 */
		public static Optional<Iana> fromString(final String name) {
			Arguments.checkNotNull(name, "name");
			if (isOk(name)) {
				return Optional.of(new Iana(name));
			}
			return Optional.empty();
		}

		public static Optional<Iana> fromString(final Optional<String> name) {
			Arguments.checkNotNull(name, "name");
			if (name.isPresent()) {
				// A present but unknown name also gives empty, through the String overload.
				return fromString(name.get());
			}
			return Optional.empty();
		}

		private final String name;

		/**
		 * Private, so every other instance has passed isOk through newInstance or fromString.
		 */
		private Iana(final String name) {
			this.name = name;
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Iana)) {
				return false;
			}
			final Iana other = (Iana) obj;
			return name.equals(other.name);
		}

		/**
		 * The IANA id, e.g. "Europe/Berlin"; fromString reads it back.
		 */
		@Override
		public String toString() {
			return name;
		}

		@Override
		public int compareTo(final Iana other) {
			// Plain String order of the ids, which agrees with equals.
			return name.compareTo(other.name);
		}
	}

	private PbTimezone() {
		// empty
	}
}
