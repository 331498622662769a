/*
 * Certificate-handling flags for an INS stack, each with an external name and an id derived from
 * its bit position. normalize turns any iterable of flags into a de-duplicated immutable set and
 * drops DONT_DEMAND_CLIENT whenever DONT_REQUEST_CLIENT is present.
 */
package de.galberex.xzwo.ins.stack;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.HashSet;
import java.util.Set;

public enum InsStackCertificateFlag implements IdEnum
{
    DONT_REQUEST_CLIENT("INS_STACK_CERTIFICATE_FLAG_DONT_REQUEST_CLIENT", 0),
    DONT_DEMAND_CLIENT("INS_STACK_CERTIFICATE_FLAG_DONT_DEMAND_CLIENT", 1),
    DONT_VALIDATE_CLIENT("INS_STACK_CERTIFICATE_FLAG_DONT_VALIDATE_CLIENT", 2),
    DONT_VALIDATE_SERVER("INS_STACK_CERTIFICATE_FLAG_DONT_VALIDATE_SERVER", 3),
    DISABLE_SUBJECT_CHECKS("INS_STACK_CERTIFICATE_FLAG_DISABLE_SUBJECT_CHECKS", 4),
    LENIENT_IP_ADDRESS_SUBJECT_CHECKS("INS_STACK_CERTIFICATE_FLAG_LENIENT_IP_ADDRESS_SUBJECT_CHECKS", 5),
    DISABLE_WILDCARD_PROCESSING("INS_STACK_CERTIFICATE_FLAG_DISABLE_WILDCARD_PROCESSING", 6);

    private InsStackCertificateFlag(final String name, final int bit)
    {
        this.name = name;
        // The id is computed from the bit position by IdEnumSets.id rather than given directly as
        // a number.
        this.id = IdEnumSets.id(bit);
    }

    /**
     * Returns the external name, not the Java constant name.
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

    public static Optional<InsStackCertificateFlag> fromString(final String s)
    {
        return IdEnums.fromString(s, values());
    }

    public static Optional<InsStackCertificateFlag> fromString(final Optional<String> s)
    {
        return IdEnums.fromString(s, values());
    }

    /**
     * Example: DONT_REQUEST_CLIENT, DONT_DEMAND_CLIENT, DONT_VALIDATE_SERVER, DONT_VALIDATE_SERVER
     * yields DONT_REQUEST_CLIENT and DONT_VALIDATE_SERVER. An empty input yields an empty set. The
     * result is an enum set, so it iterates in declaration order whatever the input order was.
     */
    public static ImmutableSet<InsStackCertificateFlag> normalize(final Iterable<InsStackCertificateFlag> values)
    {
        Arguments.checkNotNull(values, "values");

        final Set<InsStackCertificateFlag> setBuilder = new HashSet<>();
        boolean containsDontRequestClient = false;

        for (final InsStackCertificateFlag flag : values) {
            if (flag == DONT_REQUEST_CLIENT) {
                containsDontRequestClient = true;
            }

            setBuilder.add(flag);
        }

        // DONT_REQUEST_CLIENT makes DONT_DEMAND_CLIENT redundant
        if (containsDontRequestClient) {
            setBuilder.remove(DONT_DEMAND_CLIENT);
        }

        return Sets.immutableEnumSet(setBuilder);
    }

    private final String name;
    private final long id;
}
