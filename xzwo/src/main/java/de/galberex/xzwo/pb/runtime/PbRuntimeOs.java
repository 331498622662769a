/*
 * Lists the operating systems a runtime can be built for, each with a display string and a numeric
 * id, and offers the same IdEnums lookups by id and string as the other runtime enums.
 * isSupportsHardware pairs an operating system with a PbRuntimeHardware value and answers whether
 * that combination is built. normalize turns an iterable into an immutable enum set.
 */
package de.galberex.xzwo.pb.runtime;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;
import de.galberex.base.UnimplementedEnumError;

/**
 * Die Betriebssystem-Varianten, für den die Laufzeitumgebung gebaut wurde.
 */
public enum PbRuntimeOs implements IdEnum
{
    /**
     * Ids do not follow declaration order: DEBIAN_13 has 9 while UBUNTU_1804 has 5, so neither
     * ordinal() nor position in values() can stand in for id().
     */
    WINDOWS("PB_RUNTIME_OS_WINDOWS", 0L),
    DEBIAN_9("PB_RUNTIME_OS_DEBIAN_9", 1L),
    DEBIAN_10("PB_RUNTIME_OS_DEBIAN_10", 2L),
    DEBIAN_11("PB_RUNTIME_OS_DEBIAN_11", 3L),
    DEBIAN_12("PB_RUNTIME_OS_DEBIAN_12", 4L),
    DEBIAN_13("PB_RUNTIME_OS_DEBIAN_13", 9L),
    UBUNTU_1804("PB_RUNTIME_OS_UBUNTU_1804", 5L),
    UBUNTU_2004("PB_RUNTIME_OS_UBUNTU_2004", 6L),
    UBUNTU_2204("PB_RUNTIME_OS_UBUNTU_2204", 7L),
    UBUNTU_2404("PB_RUNTIME_OS_UBUNTU_2404", 10L),
    UBUNTU_2604("PB_RUNTIME_OS_UBUNTU_2604", 11L),
    RHEL_8("PB_RUNTIME_OS_RHEL_8", 7L),
    RHEL_9("PB_RUNTIME_OS_RHEL_9", 12L),
    RHEL_10("PB_RUNTIME_OS_RHEL_10", 13L),
    MACOSX("PB_RUNTIME_OS_MACOSX", 8L),
    ;

    private final String name;
    private final long id;

    private PbRuntimeOs(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Returns the prefixed string, for example "PB_RUNTIME_OS_RHEL_9", not the constant name.
        return name;
    }

    @Override
    public long id()
    {
        return id;
    }

    public static Optional<PbRuntimeOs> fromId(final long id)
    {
        return IdEnums.fromId(id, PbRuntimeOs.values());
    }

    public static PbRuntimeOs fromIdOrThrow(final long id)
    {
        return IdEnums.fromIdOrThrow(id, PbRuntimeOs.values());
    }

    public static Optional<PbRuntimeOs> fromString(final String value)
    {
        return IdEnums.fromString(value, PbRuntimeOs.values());
    }

    public static Optional<PbRuntimeOs> fromString(
        final Optional<String> value)
    {
        return IdEnums.fromString(value, PbRuntimeOs.values());
    }

    /**
     * Whether a runtime for the operating system exists on the hardware: Debian on the PC and ARM
     * boards (RISC-V from Debian 12 on), Ubuntu on the PC and ARM64 (RISC-V from 22.04 on), RHEL,
     * macOS and Windows on X64 and ARM64 (Windows also on X32).
     */
    public static boolean isSupportsHardware(final PbRuntimeOs os, final PbRuntimeHardware hardware)
    {
        // Both arguments are checked before the switch, since switching on a null enum would throw
        // before reaching any case.
        Arguments.checkNotNull(os, "os");
        Arguments.checkNotNull(hardware, "hardware");

        // Every constant has a case, so the default branch throws only for a constant added
        // without one. Examples: DEBIAN_11 with RPI3 gives true, DEBIAN_11 with RISCV64 gives
        // false, UBUNTU_2004 with ARMHF gives false and MACOSX with X32 gives false.
        switch (os) {
            case DEBIAN_9:
            case DEBIAN_10:
            case DEBIAN_11:
                return hardware != PbRuntimeHardware.RISCV64;
            case DEBIAN_12:
            case DEBIAN_13:
                return true;
            case UBUNTU_1804:
            case UBUNTU_2004:
                return hardware == PbRuntimeHardware.X32 || hardware == PbRuntimeHardware.X64
                    || hardware == PbRuntimeHardware.ARM64;
            case UBUNTU_2204:
            case UBUNTU_2404:
            case UBUNTU_2604:
                return hardware == PbRuntimeHardware.X32 || hardware == PbRuntimeHardware.X64
                    || hardware == PbRuntimeHardware.ARM64 || hardware == PbRuntimeHardware.RISCV64;
            case WINDOWS:
                return hardware == PbRuntimeHardware.X32 || hardware == PbRuntimeHardware.X64
                    || hardware == PbRuntimeHardware.ARM64;
            case RHEL_8:
            case RHEL_9:
            case RHEL_10:
            case MACOSX:
                return hardware == PbRuntimeHardware.X64 || hardware == PbRuntimeHardware.ARM64;
            default:
                throw new UnimplementedEnumError(os);
        }
    }

    public static ImmutableSet<PbRuntimeOs> normalize(
        final Iterable<PbRuntimeOs> values)
    {
        Arguments.checkNotNull(values, "values");

        // As with the other runtime enums, duplicates collapse, iteration follows declaration
        // order and a null element throws NullPointerException.
        return Sets.immutableEnumSet(values);
    }
}
