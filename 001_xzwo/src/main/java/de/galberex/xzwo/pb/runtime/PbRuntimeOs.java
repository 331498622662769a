package de.galberex.xzwo.pb.runtime;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Die Betriebssystem-Varianten, für den die Laufzeitumgebung gebaut wurde.
 */
public enum PbRuntimeOs implements IdEnum
{
    /**
     * The ids are the stable form used by fromId; changing an id breaks values stored with the old
     * one.
     */
    WINDOWS("PB_RUNTIME_OS_WINDOWS", 0L),
    DEBIAN_9("PB_RUNTIME_OS_DEBIAN_9", 1L),
    DEBIAN_10("PB_RUNTIME_OS_DEBIAN_10", 2L),
    DEBIAN_11("PB_RUNTIME_OS_DEBIAN_11", 3L),
    DEBIAN_12("PB_RUNTIME_OS_DEBIAN_12", 4L),
    UBUNTU_1804("PB_RUNTIME_OS_UBUNTU_1804", 5L),
    UBUNTU_2004("PB_RUNTIME_OS_UBUNTU_2004", 6L),
    UBUNTU_2204("PB_RUNTIME_OS_UBUNTU_2204", 7L),
    RHEL_8("PB_RUNTIME_OS_RHEL_8", 7L),
    MACOSX("PB_RUNTIME_OS_MACOSX", 8L),
    ;

    private final String name;
    private final long id;

    private PbRuntimeOs(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }

    /**
     * Returns the constant's text name rather than the Java enum name, so fromString is expected
     * to accept this text.
     */
    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public long id()
    {
        return id;
    }

    /**
     * Returns empty for an id no constant carries; fromIdOrThrow fails instead.
     */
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
     * Removes duplicates and gives an enum-backed immutable set; null values are rejected.
     */
    public static ImmutableSet<PbRuntimeOs> normalize(
        final Iterable<PbRuntimeOs> values)
    {
        Arguments.checkNotNull(values, "values");

        return Sets.immutableEnumSet(values);
    }
}
