/*
 * Lists the hardware targets a runtime can be built for, each with a display string and a numeric
 * id from 0 to 6 in declaration order. Lookups by id or string delegate to IdEnums over values(),
 * and normalize turns any iterable into an immutable enum set.
 */
package de.galberex.xzwo.pb.runtime;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Die Hardware-Varianten, für den die Laufzeitumgebung gebaut wurde.
 */
public enum PbRuntimeHardware implements IdEnum
{
    X32("PB_RUNTIME_HARDWARE_X32", 0L),
    X64("PB_RUNTIME_HARDWARE_X64", 1L),
    RPI2("PB_RUNTIME_HARDWARE_RPI2", 2L),
    RPI3("PB_RUNTIME_HARDWARE_RPI3", 3L),
    ARMHF("PB_RUNTIME_HARDWARE_ARMHF", 4L),
    ARM64("PB_RUNTIME_HARDWARE_ARM64", 5L),
    RISCV64("PB_RUNTIME_HARDWARE_RISCV64", 6L),
    ;

    private final String name;
    private final long id;

    private PbRuntimeHardware(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Returns the prefixed string, such as "PB_RUNTIME_HARDWARE_X64", while the inherited
        // name() still gives "X64".
        return name;
    }

    @Override
    public long id()
    {
        return id;
    }

    public static Optional<PbRuntimeHardware> fromId(final long id)
    {
        return IdEnums.fromId(id, PbRuntimeHardware.values());
    }

    public static PbRuntimeHardware fromIdOrThrow(final long id)
    {
        return IdEnums.fromIdOrThrow(id, PbRuntimeHardware.values());
    }

    public static Optional<PbRuntimeHardware> fromString(final String value)
    {
        return IdEnums.fromString(value, PbRuntimeHardware.values());
    }

    public static Optional<PbRuntimeHardware> fromString(
        final Optional<String> value)
    {
        return IdEnums.fromString(value, PbRuntimeHardware.values());
    }

    public static ImmutableSet<PbRuntimeHardware> normalize(
        final Iterable<PbRuntimeHardware> values)
    {
        Arguments.checkNotNull(values, "values");

        // Guava's immutableEnumSet drops duplicates, iterates in declaration order and throws
        // NullPointerException on a null element; an empty iterable gives an empty set.
        return Sets.immutableEnumSet(values);
    }
}
