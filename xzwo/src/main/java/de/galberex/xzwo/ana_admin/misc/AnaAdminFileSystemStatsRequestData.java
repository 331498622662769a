/*
 * Holds an immutable request with one optional path, and converts it to and from a Store. Values
 * are made through the nested Builder, whose path starts empty; build hands the builder to the
 * private constructor. store writes the path value only when a path is present, and
 * Builder.restore sets it only when that value is found, so an absent path stays absent through a
 * round trip.
 */
package de.galberex.xzwo.ana_admin.misc;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnaAdminFileSystemStatsRequestData {

	private static enum Values implements StoreField {
		PATH("path");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		public StoreAddress getAddress() {
			return address;
		}

	}

	/**
	 * Built from a fresh builder, so its path is empty, and store() on it writes no path value.
	 */
	private static final AnaAdminFileSystemStatsRequestData DEFAULT_INSTANCE = new AnaAdminFileSystemStatsRequestData(
			AnaAdminFileSystemStatsRequestData.Builder.newInstance());

	public static AnaAdminFileSystemStatsRequestData getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restoring never throws: a store without a path value just yields a request whose path is
	 * empty.
	 */
	public static AnaAdminFileSystemStatsRequestData restore(
			final Store store) {
		return Builder.restore(store).build();
	}

	private final Optional<String> path;

	/**
	 * Cached hash, where zero means not yet computed; a hash of zero is recomputed on every call.
	 */
	private int hash;

	private AnaAdminFileSystemStatsRequestData(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.path = builder.path;
	}

	public Optional<String> getPath() {
		return path;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (path.isPresent()) {
			storeBuilder.setValue(Values.PATH.getAddress(), path.get());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 0x1f;
			result = 0x01;
			// The result is 31 plus the path Optional's hash, and it is kept in hash unless it
			// comes out as zero.
			result = prime * result + path.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AnaAdminFileSystemStatsRequestData))
			return false;
		final AnaAdminFileSystemStatsRequestData other = (AnaAdminFileSystemStatsRequestData) obj;
		// When both hashes are cached and differ, the values cannot be equal, so the path
		// comparison is skipped.
		if (hash != 0 && other.hash != 0 && hash != other.hash)
			return false;
		if (!path.equals(other.path))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(
				final AnaAdminFileSystemStatsRequestData source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance();
			final Optional<String> path = store
					.getValue(Values.PATH.getAddress());
			// An absent value leaves the builder's empty default in place.
			if (path.isPresent()) {
				builder.setPath(path);
			}
			return builder;
		}

		private Optional<String> path = Optional.empty();

		private Builder() {
		}

		private Builder(final AnaAdminFileSystemStatsRequestData source) {
			Arguments.checkNotNull(source, "source");
			this.path = source.path;
		}

		public Optional<String> getPath() {
			return path;
		}

		public Builder setPath(final Optional<String> path) {
			Arguments.checkNotNull(path, "path");
			this.path = path;
			return this;
		}

		/**
		 * Wraps the string with Optional.of and goes through the checked Optional setter.
		 */
		public Builder setPath(final String path) {
			return setPath(Optional.of(path));
		}

		public AnaAdminFileSystemStatsRequestData build() {
			return new AnaAdminFileSystemStatsRequestData(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a fresh value on every call, so a builder's hash changes as its path is set.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof AnaAdminFileSystemStatsRequestData.Builder))
				return false;
			final AnaAdminFileSystemStatsRequestData.Builder other = (AnaAdminFileSystemStatsRequestData.Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
