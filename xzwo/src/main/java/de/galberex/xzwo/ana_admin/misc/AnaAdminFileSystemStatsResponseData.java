/*
 * Holds an immutable file-system statistics response with a path, a total byte count and an
 * optional free byte count, and converts it to and from a Store. Values are made through the
 * nested Builder, which starts from an empty path, a total of zero and no free count; build copies
 * the three fields into the private constructor. store writes the path and the total every time,
 * but writes the free count only when it is present. Builder.restore reads each key on its own and
 * keeps the builder default for any key it cannot find.
 */
package de.galberex.xzwo.ana_admin.misc;

import de.galberex.base.Arguments;
import de.galberex.base.Count64;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnaAdminFileSystemStatsResponseData {

	/**
	 * The stored keys are shorter than the field names: the total and free counts go under "total"
	 * and "free".
	 */
	private static enum Values implements StoreField {
		PATH("path"),
		TOTAL_BYTES("total"),
		FREE_BYTES("free"),
		;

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
	 * Built from a fresh builder, so it holds an empty path, a total of zero and no free count.
	 */
	private static final AnaAdminFileSystemStatsResponseData DEFAULT_INSTANCE = new AnaAdminFileSystemStatsResponseData(
			AnaAdminFileSystemStatsResponseData.Builder.newInstance());

	public static AnaAdminFileSystemStatsResponseData getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static AnaAdminFileSystemStatsResponseData restore(
			final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * The path and total are always set, while the free count alone may be absent.
	 */
	private final String path;
	private final Count64 totalBytes;
	private final Optional<Count64> freeBytes;

	private int hash;

	private AnaAdminFileSystemStatsResponseData(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.path = builder.path;
		this.totalBytes = builder.totalBytes;
		this.freeBytes = builder.freeBytes;
	}

	public String getPath() {
		return path;
	}

	public Count64 getTotalBytes() {
		return totalBytes;
	}

	public Optional<Count64> getFreeBytes() {
		return freeBytes;
	}

	/**
	 * The path and total are written even at their defaults, so an empty path and a zero total
	 * still appear in the store. The counts are stored as longs through longValue.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.PATH.getAddress(), path);
		storeBuilder.setValueLong(Values.TOTAL_BYTES.getAddress(),
				totalBytes.longValue());
		if (freeBytes.isPresent()) {
			storeBuilder.setValueLong(Values.FREE_BYTES.getAddress(),
					freeBytes.get().longValue());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Cached hash, where zero means not yet computed; a hash of zero is recomputed on every
		// call.
		int result = hash;
		if (result == 0) {
			final int prime = 0x1f;
			result = 0x01;
			// The fields are folded in declaration order. For field hashes 1, 2 and 3 the steps
			// are 31 + 1 = 32, then 31 * 32 + 2 = 994, then 31 * 994 + 3 = 30817.
			result = prime * result + path.hashCode();
			result = prime * result + totalBytes.hashCode();
			result = prime * result + freeBytes.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AnaAdminFileSystemStatsResponseData))
			return false;
		final AnaAdminFileSystemStatsResponseData other = (AnaAdminFileSystemStatsResponseData) obj;
		// When both hashes are cached and differ, the three field comparisons are skipped.
		if (hash != 0 && other.hash != 0 && hash != other.hash)
			return false;
		if (!path.equals(other.path))
			return false;
		if (!totalBytes.equals(other.totalBytes))
			return false;
		if (!freeBytes.equals(other.freeBytes))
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
				final AnaAdminFileSystemStatsResponseData source) {
			return new Builder(source);
		}

		/**
		 * A missing key never causes an error: each field keeps its builder default unless its
		 * value is found. The stored longs are turned into counts through Count64.fromLong, and an
		 * absent result keeps the default.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance();
			final Optional<String> path = store
					.getValue(Values.PATH.getAddress());
			if (path.isPresent()) {
				builder.setPath(path.get());
			}
			final Optional<Count64> totalBytes = Count64.fromLong(store
					.getValueLong(Values.TOTAL_BYTES.getAddress()));
			if (totalBytes.isPresent()) {
				builder.setTotalBytes(totalBytes.get());
			}
			final Optional<Count64> freeBytes = Count64.fromLong(store
					.getValueLong(Values.FREE_BYTES.getAddress()));
			if (freeBytes.isPresent()) {
				// Passes the Optional itself, which is already known to be present.
				builder.setFreeBytes(freeBytes);
			}
			return builder;
		}

		/**
		 * These defaults are what getDefaultInstance and a restore from an empty store produce.
		 */
		private String path = "";
		private Count64 totalBytes = Count64.valueOf(0L);
		private Optional<Count64> freeBytes = Optional.empty();

		private Builder() {
		}

		private Builder(final AnaAdminFileSystemStatsResponseData source) {
			Arguments.checkNotNull(source, "source");
			this.path = source.path;
			this.totalBytes = source.totalBytes;
			this.freeBytes = source.freeBytes;
		}

		public String getPath() {
			return path;
		}

		public Builder setPath(final String path) {
			Arguments.checkNotNull(path, "path");
			this.path = path;
			return this;
		}

		public Count64 getTotalBytes() {
			return totalBytes;
		}

		public Builder setTotalBytes(final Count64 totalBytes) {
			Arguments.checkNotNull(totalBytes, "totalBytes");
			this.totalBytes = totalBytes;
			return this;
		}

		/**
		 * Converts the long with Count64.valueOf, then goes through the checked Count64 setter.
		 */
		public Builder setTotalBytes(final long totalBytes) {
			return setTotalBytes(Count64.valueOf(totalBytes));
		}

		public Optional<Count64> getFreeBytes() {
			return freeBytes;
		}

		public Builder setFreeBytes(final Optional<Count64> freeBytes) {
			Arguments.checkNotNull(freeBytes, "freeBytes");
			this.freeBytes = freeBytes;
			return this;
		}

		public Builder setFreeBytes(final Count64 freeBytes) {
			return setFreeBytes(Optional.of(freeBytes));
		}

		/**
		 * The long goes to a Count64 and then into an Optional, ending in the checked Optional
		 * setter.
		 */
		public Builder setFreeBytes(final long freeBytes) {
			return setFreeBytes(Count64.valueOf(freeBytes));
		}

		public AnaAdminFileSystemStatsResponseData build() {
			return new AnaAdminFileSystemStatsResponseData(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a fresh value on every call, so the hash changes as any of the three fields is
		 * set.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof AnaAdminFileSystemStatsResponseData.Builder))
				return false;
			final AnaAdminFileSystemStatsResponseData.Builder other = (AnaAdminFileSystemStatsResponseData.Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
