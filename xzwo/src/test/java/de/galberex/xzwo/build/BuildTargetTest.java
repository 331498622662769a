/*
 * Checks build targets, which combine an operating system, a hardware, a variant and a cross flag,
 * and checks the text names of build parser condition flags. Targets are made by three factories
 * that differ only in how they reject: an Optional result, a BuildTargetInvalidException, or an
 * IllegalArgumentException carrying that exception as its cause. The second test walks every
 * operating system and hardware and rebuilds the expected validity from its own table. A change in
 * either the runtime hardware support or the cross-build rules therefore makes it fail.
 */
package de.galberex.xzwo.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.runtime.PbRuntimeHardware;
import de.galberex.xzwo.pb.runtime.PbRuntimeOs;
import de.galberex.xzwo.pb.runtime.PbRuntimeVariant;

import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Build targets; build parser condition flags. */
class BuildTargetTest {

	@Test
	void aTargetIsValidatedAndStored() throws Exception {
		// A cross release build for RISC-V 64 on Debian 12. Each enum is stored under its full
		// constant name, and the cross flag as text.
		final BuildTarget target = BuildTarget.fromValuesOrFail(PbRuntimeOs.DEBIAN_12, PbRuntimeHardware.RISCV64, PbRuntimeVariant.RELEASE, true);
		assertEquals(Store.Builder.newInstance().setValue("os", "PB_RUNTIME_OS_DEBIAN_12").setValue("hardware", "PB_RUNTIME_HARDWARE_RISCV64")
				.setValue("variant", "PB_RUNTIME_VARIANT_RELEASE").setValue("cross", "true").build(), target.store());
		assertEquals(target, BuildTarget.newInstance(PbRuntimeOs.DEBIAN_12, PbRuntimeHardware.RISCV64, PbRuntimeVariant.RELEASE, true));
		assertEquals(Optional.of(target), BuildTarget.fromValues(PbRuntimeOs.DEBIAN_12, PbRuntimeHardware.RISCV64, PbRuntimeVariant.RELEASE, true));

		// Debian 11 allows no cross build for RISC-V 64, so all three factories reject this
		// target.
		assertFalse(BuildTarget.isOk(PbRuntimeOs.DEBIAN_11, PbRuntimeHardware.RISCV64, PbRuntimeVariant.DEBUG, true));
		assertFalse(BuildTarget.fromValues(PbRuntimeOs.DEBIAN_11, PbRuntimeHardware.RISCV64, PbRuntimeVariant.DEBUG, true).isPresent());
		assertThrows(BuildTargetInvalidException.class,
				() -> BuildTarget.fromValuesOrFail(PbRuntimeOs.DEBIAN_11, PbRuntimeHardware.RISCV64, PbRuntimeVariant.DEBUG, true));
		// newInstance reports the invalid target as an IllegalArgumentException whose cause is the
		// invalid-target exception.
		final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> BuildTarget.newInstance(PbRuntimeOs.MACOSX, PbRuntimeHardware.RPI2, PbRuntimeVariant.PROFILE, false));
		assertInstanceOf(BuildTargetInvalidException.class, e.getCause());
	}

	@Test
	void crossBuildsAreLimitedPerOperatingSystem() {
		// Hardware that a cross build may target on Debian 9 to 11.
		final Set<PbRuntimeHardware> debian = EnumSet.of(PbRuntimeHardware.X32, PbRuntimeHardware.X64, PbRuntimeHardware.RPI2,
				PbRuntimeHardware.RPI3, PbRuntimeHardware.ARMHF, PbRuntimeHardware.ARM64);
		final Set<PbRuntimeHardware> ubuntu = EnumSet.of(PbRuntimeHardware.X32, PbRuntimeHardware.X64, PbRuntimeHardware.ARM64,
				PbRuntimeHardware.RISCV64);
		for (final PbRuntimeOs os : PbRuntimeOs.values()) {
			for (final PbRuntimeHardware hardware : PbRuntimeHardware.values()) {
				final Set<PbRuntimeHardware> cross;
				switch (os) {
					case DEBIAN_9: case DEBIAN_10: case DEBIAN_11: cross = debian; break;
					// Debian 12 and 13 allow cross builds for every hardware; any system without a
					// case here allows none.
					case DEBIAN_12: case DEBIAN_13: cross = EnumSet.allOf(PbRuntimeHardware.class); break;
					case UBUNTU_2204: case UBUNTU_2404: case UBUNTU_2604: cross = ubuntu; break;
					default: cross = EnumSet.noneOf(PbRuntimeHardware.class);
				}
				final boolean supported = PbRuntimeOs.isSupportsHardware(os, hardware);
				for (final PbRuntimeVariant variant : PbRuntimeVariant.values()) {
					// a native build needs only the hardware support; the variant never matters
					assertEquals(supported, BuildTarget.isOk(os, hardware, variant, false), os + " " + hardware);
					// A cross build needs both the hardware support and membership in that
					// system's cross set, for every variant.
					assertEquals(supported && cross.contains(hardware), BuildTarget.isOk(os, hardware, variant, true), os + " " + hardware);
				}
			}
		}
		// Two fixed points of the hardware support table, checked directly.
		assertTrue(PbRuntimeOs.isSupportsHardware(PbRuntimeOs.WINDOWS, PbRuntimeHardware.ARM64));
		assertFalse(PbRuntimeOs.isSupportsHardware(PbRuntimeOs.RHEL_9, PbRuntimeHardware.X32));
	}

	@Test
	void parserConditionFlagsParseTheirNames() throws Exception {
		// The name little-endian parses to LITTLE_ENDIAN, and for every flag toString gives text
		// that parses back to the same flag.
		assertEquals(BuildParserConditionFlag.LITTLE_ENDIAN, BuildParserConditionFlag.fromStringOrFail("little-endian"));
		for (final BuildParserConditionFlag flag : BuildParserConditionFlag.values()) {
			assertEquals(Optional.of(flag), BuildParserConditionFlag.fromString(flag.toString()));
		}
		final BuildParserConditionFlagInvalidException e = assertThrows(BuildParserConditionFlagInvalidException.class,
				() -> BuildParserConditionFlag.fromStringOrFail("x"));
		// The exception keeps the rejected text.
		assertEquals("x", e.getValue());
		// The constant name form is refused; only the flag's own text name parses.
		assertThrows(BuildParserConditionFlagInvalidException.class, () -> BuildParserConditionFlag.fromStringOrFail("LITTLE_ENDIAN"));
		// The Optional overload maps empty to empty and parses a present value.
		assertFalse(BuildParserConditionFlag.fromStringOrFail(Optional.<String>empty()).isPresent());
		assertEquals(Optional.of(BuildParserConditionFlag.ARM), BuildParserConditionFlag.fromStringOrFail(Optional.of("arm")));
		// An empty string parses to no flag.
		assertFalse(BuildParserConditionFlag.fromString("").isPresent());
	}
}
