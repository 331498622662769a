/*
 * Immutable pair of an optional prefix and an optional namespace string that converts to and from
 * a Store with flat values at the "prefix" and "ns" addresses. store() writes only the values that
 * are present, and Builder.restore sets only the values it finds, so an absent field stays
 * Optional.empty() across a round trip. Instances are created through the Builder, whose setters
 * accept either an Optional or a plain String; newInstance chains both setters in one call.
 * Hashing is computed lazily and cached, and the Builder's equality, hashing and text delegate to
 * a freshly built instance.
 */
package de.galberex.xzwo.xml.ns;

import static de.galberex.base.Arguments.checkNotNull;

import javax.annotation.Nonnull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Represents a XMLNS namespace map.
 * 
 */
public class XmlNsNamespaceMapping {

	/**
	 * Both prefix and namespace are empty, so store() on this instance yields an empty Store.
	 */
	private final static XmlNsNamespaceMapping DEFAULT_INSTANCE = new XmlNsNamespaceMapping(
			Builder.newInstance());

	public static XmlNsNamespaceMapping getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static XmlNsNamespaceMapping restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Passes through the Optional setters, so a null argument is rejected by their checks before
	 * anything is built.
	 */
	public static XmlNsNamespaceMapping newInstance(
			@Nonnull Optional<String> prefix, @Nonnull Optional<String> ns) {
		return Builder.newInstance().setPrefix(prefix).setNs(ns).build();
	}

	private enum Values implements StoreField {

		PREFIX("prefix"), NS("ns");

		private final StoreAddress address;
		private Values(@Nonnull String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		public StoreAddress getAddress() {
			return address;
		}
	}

	private final Optional<String> prefix;
	private final Optional<String> ns;

	private XmlNsNamespaceMapping(@Nonnull Builder builder) {
		checkNotNull(builder, "builder");
		this.prefix = builder.prefix;
		this.ns = builder.ns;
	}

	public Optional<String> getPrefix() {
		return prefix;
	}

	public Optional<String> getNs() {
		return ns;
	}

	/**
	 * Absent fields are left out rather than written as empty values; restore relies on that and
	 * leaves a missing address as Optional.empty().
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (prefix.isPresent()) {
			storeBuilder.setValue(Values.PREFIX.getAddress(), prefix.get());
		}
		if (ns.isPresent()) {
			storeBuilder.setValue(Values.NS.getAddress(), ns.get());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Cached the same way as in the map class: 0 stands for "not computed", so a real hash of
		// 0 is recomputed on each call.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + prefix.hashCode();
			result = prime * result + ns.hashCode();
			hash = result;
		}
		return result;
	}

	private int hash;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof XmlNsNamespaceMapping)) {
			return false;
		}
		final XmlNsNamespaceMapping other = (XmlNsNamespaceMapping) obj;
		// When both cached hashes exist and differ, the objects cannot be equal, so the field
		// comparison is skipped.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!prefix.equals(other.prefix)) {
			return false;
		}
		if (!ns.equals(other.ns)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public final static class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(XmlNsNamespaceMapping source) {
			return new Builder(source);
		}

		/**
		 * Unlike the map's restore, entries at other addresses are ignored rather than kept, so
		 * storing the restored mapping drops them.
		 */
		public static Builder restore(Store store) {
			checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Optional<String> prefix = store.getValue(Values.PREFIX
					.getAddress());
			if (prefix.isPresent()) {
				builder.setPrefix(prefix);
			}
			final Optional<String> ns = store.getValue(Values.NS.getAddress());
			if (ns.isPresent()) {
				builder.setNs(ns);
			}

			return builder;
		}

		private Optional<String> prefix = Optional.empty();
		private Optional<String> ns = Optional.empty();

		private Builder() {
		}

		private Builder(XmlNsNamespaceMapping source) {
			checkNotNull(source, "source");
			prefix = source.prefix;
			ns = source.ns;
		}

		public Optional<String> getPrefix() {
			return prefix;
		}

		public Builder setPrefix(@Nonnull Optional<String> prefix) {
			checkNotNull(prefix, "prefix");
			this.prefix = prefix;
			return this;
		}

		/**
		 * Always wraps the argument as a present value; to clear the prefix, pass Optional.empty()
		 * to the other overload.
		 */
		public Builder setPrefix(String prefix) {
			return setPrefix(Optional.of(prefix));
		}

		public Optional<String> getNs() {
			return ns;
		}

		public Builder setNs(@Nonnull Optional<String> ns) {
			checkNotNull(ns, "ns");
			this.ns = ns;
			return this;
		}

		/**
		 * Wraps the argument as a present value; clearing the namespace needs the Optional
		 * overload with Optional.empty().
		 */
		public Builder setNs(String ns) {
			return setNs(Optional.of(ns));
		}

		public XmlNsNamespaceMapping build() {
			return new XmlNsNamespaceMapping(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		/**
		 * Compares the builders by what they would build now, not by identity, so two separate
		 * builders with the same prefix and namespace are equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

}
