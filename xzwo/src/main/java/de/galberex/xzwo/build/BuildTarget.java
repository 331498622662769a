/*
 * Models a build target as an operating system, hardware, variant and cross flag, and decides
 * which combinations are allowed. Every factory runs the inputs through isOk before creating an
 * instance. fromValues returns an empty Optional for a rejected combination, fromValuesOrFail
 * throws BuildTargetInvalidException, and newInstance rethrows that as IllegalArgumentException.
 * An instance can be written to a Store under four fixed keys, and that Store also gives its text
 * form. Equality and hashing cover all four fields, and the hash is computed lazily and cached.
 */
package de.galberex.xzwo.build;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.xzwo.pb.runtime.PbRuntimeHardware;
import de.galberex.xzwo.pb.runtime.PbRuntimeOs;
import de.galberex.xzwo.pb.runtime.PbRuntimeVariant;

/**
 * Immutable value type.
 */
public final class BuildTarget {

	/**
	 * Use this when the inputs are expected to be valid. The checked exception is wrapped so
	 * callers need not declare it, and it stays attached as the cause.
	 */
	public static BuildTarget newInstance(PbRuntimeOs os, PbRuntimeHardware hardware, PbRuntimeVariant variant,
			boolean cross) {
		try {
			return BuildTarget.fromValuesOrFail(os, hardware, variant, cross);
		} catch (BuildTargetInvalidException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Optional<BuildTarget> fromValues(PbRuntimeOs os, PbRuntimeHardware hardware,
			PbRuntimeVariant variant, boolean cross) {
		Arguments.checkNotNull(os, "os");
		Arguments.checkNotNull(hardware, "hardware");
		Arguments.checkNotNull(variant, "variant");
		if (BuildTarget.isOk(os, hardware, variant, cross)) {
			return Optional.<BuildTarget>of(new BuildTarget(os, hardware, variant, cross));
		} else {
			return Optional.empty();
		}
	}

	public static BuildTarget fromValuesOrFail(PbRuntimeOs os, PbRuntimeHardware hardware, PbRuntimeVariant variant,
			boolean cross) throws BuildTargetInvalidException {
		Arguments.checkNotNull(os, "os");
		Arguments.checkNotNull(hardware, "hardware");
		Arguments.checkNotNull(variant, "variant");
		if (!BuildTarget.isOk(os, hardware, variant, cross)) {
			throw BuildTargetInvalidException.newInstance(os, hardware, variant, cross);
		}
		return new BuildTarget(os, hardware, variant, cross);
	}

	/**
	 * Hardware support for the OS is checked first and applies to every target; the cross flag
	 * only narrows the result further. For example, DEBIAN_12 with RISCV64 passes as a cross
	 * target, provided the OS supports that hardware, but DEBIAN_11 with RISCV64 fails because its
	 * list ends at ARM64. WINDOWS, UBUNTU_1804, UBUNTU_2004, the RHEL releases and MACOSX accept
	 * no cross target at all. The variant is only checked for null.
	 */
	public static boolean isOk(PbRuntimeOs os, PbRuntimeHardware hardware, PbRuntimeVariant variant, boolean cross) {
		Arguments.checkNotNull(os, "os");
		Arguments.checkNotNull(hardware, "hardware");
		Arguments.checkNotNull(variant, "variant");
		if (!PbRuntimeOs.isSupportsHardware(os, hardware)) {
			return false;
		}
		if (cross) {
			switch (os) {
				case WINDOWS: {
					return false;
				}
				case DEBIAN_9:
				case DEBIAN_10:
				case DEBIAN_11: {
					switch (hardware) {
						case X32:
						case X64:
						case RPI2:
						case RPI3:
						case ARMHF:
						case ARM64: {
							// ok
							break;
						}
						default: {
							return false;
						}
					}
					break;
				}
				case DEBIAN_12:
				case DEBIAN_13: {
					switch (hardware) {
						case X32:
						case X64:
						case RPI2:
						case RPI3:
						case ARMHF:
						case ARM64:
						case RISCV64: {
							// ok
							break;
						}
						default: {
							return false;
						}
					}
					break;
				}
				// Ubuntu cross targets leave out RPI2, RPI3 and ARMHF, which the Debian releases
				// accept.
				case UBUNTU_2204:
				case UBUNTU_2404:
				case UBUNTU_2604: {
					switch (hardware) {
						case X32:
						case X64:
						case ARM64:
						case RISCV64: {
							// ok
							break;
						}
						default: {
							return false;
						}
					}
					break;
				}
				case UBUNTU_1804: {
					return false;
				}
				case UBUNTU_2004: {
					return false;
				}
				case RHEL_8:
				case RHEL_9:
				case RHEL_10: {
					return false;
				}
				case MACOSX: {
					return false;
				}
				// An OS constant with no case here throws an error when cross is set, rather than
				// being accepted without checks.
				default: {
					throw new UnimplementedEnumError(os);
				}
			}
		}
		return true;
	}

	private final PbRuntimeOs os;

	private final PbRuntimeHardware hardware;

	private final PbRuntimeVariant variant;

	private final boolean cross;

	/**
	 * Lazily filled cache for hashCode, where 0 means not yet computed; it is the only field that
	 * is not final.
	 */
	private int hash;

	/**
	 * The constructor is private, so instances come only from the factories, each of which first
	 * passes isOk.
	 */
	private BuildTarget(PbRuntimeOs os, PbRuntimeHardware hardware, PbRuntimeVariant variant, boolean cross) {
		Arguments.checkNotNull(os, "os");
		Arguments.checkNotNull(hardware, "hardware");
		Arguments.checkNotNull(variant, "variant");
		this.os = os;
		this.hardware = hardware;
		this.variant = variant;
		this.cross = cross;
	}

	public PbRuntimeOs getOs() {
		return this.os;
	}

	public PbRuntimeHardware getHardware() {
		return this.hardware;
	}

	public PbRuntimeVariant getVariant() {
		return this.variant;
	}

	public boolean isCross() {
		return this.cross;
	}

	/**
	 * Each field is written under its Values address; cross is written with setValueBool because
	 * it is a primitive.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.OS.getAddress(), this.os);
		storeBuilder.setValue(Values.HARDWARE.getAddress(), this.hardware);
		storeBuilder.setValue(Values.VARIANT.getAddress(), this.variant);
		storeBuilder.setValueBool(Values.CROSS.getAddress(), this.cross);
		return storeBuilder.build();
	}

	@Override
	public int hashCode() {
		// If the computed value is itself 0, it is recomputed on every call, which costs only
		// time. Boolean.hashCode contributes 1231 for true and 1237 for false.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.os.hashCode();
			result = prime * result + this.hardware.hashCode();
			result = prime * result + this.variant.hashCode();
			result = prime * result + Boolean.hashCode(this.cross);
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BuildTarget)) {
			return false;
		}
		final BuildTarget other = (BuildTarget) obj;
		// Cached hashes are compared only when both objects have already computed theirs;
		// differing hashes prove inequality without comparing the fields.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.os.equals(other.os)) {
			return false;
		}
		if (!this.hardware.equals(other.hardware)) {
			return false;
		}
		if (!this.variant.equals(other.variant)) {
			return false;
		}
		if (this.cross != other.cross) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text form is the Store rendering, so it shows the same four keys that store()
		// writes.
		return this.store().toString();
	}

	/**
	 * Maps each field to a Store address built from its lower-case key; each address is created
	 * once per constant.
	 */
	private static enum Values implements StoreField {
	
		OS("os"),
		HARDWARE("hardware"),
		VARIANT("variant"),
		CROSS("cross");
		
		private final StoreAddress address;
	
		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
	
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	
	}

}
