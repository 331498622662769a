package de.galberex.xzwo.cry;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * A PEM label.
 *
 * Labels are in PEM objects headers and footers.
 *
 * A PEM label consists of printable ASCII characters (<code>[x20-x7E]</code>). It must
 * neither start with a dash {@code '-'} or space character nor contain two of them in a row.
 */
public final class CryPemLabel
        implements Comparable<CryPemLabel> {
    private static final CryPemLabel EMPTY_INSTANCE = new CryPemLabel("");

    private final String label;

    //
    // Static Methods

    /**
     * Returns the singleton empty instance.
     */
    public static CryPemLabel getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Printable ASCII from '!' to '~' except '-'; space and dash are handled separately in isOk.
     */
    private static boolean isLabelChar(char ch) {
        return ch >= '!' && ch <= ','
                || ch >= '.' && ch <= '~';
    }

    /**
     * Validates a label.
     *
     * @param label a non-null string
     * @return {@code true} if {@code label} is a valid label, {@code false} otherwise.
     * @throws NullPointerException if {@code label} is null
     */
    public static boolean isOk(String label) {
        Arguments.checkNotNull(label, "label");

        // The empty label is valid and backs the shared empty instance.
        if (label.length() == 0) {
            return true;
        }

        // Starting true rejects a leading dash or space; set after each dash or space, it rejects
        // two in a row such as "A--B" or "A -B". A trailing one is allowed.
        boolean sp = true;
        for (int i = 0; i < label.length(); i++) {
            char ch = label.charAt(i);
            if (ch == '-' || ch == ' ') {
                if (sp) {
                    return false;
                }
                sp = true;
                continue;
            }
            if (!isLabelChar(ch)) {
                return false;
            }
            sp = false;
        }
        return true;
    }

    /**
     * Creates a new PEM label instance.
     *
     * @param label a non-null string
     * @return a new instance.
     * @throws    NullPointerException if {@code label} is null
     * @throws    IllegalArgumentException if {@code label} is not a valid label
     */
    public static CryPemLabel newInstance(String label) {
        if (!isOk(label)) {
            throw new IllegalArgumentException("Invalid label: " + label);
        }

        return new CryPemLabel(label);
    }

    /**
     * Creates a new or empty PEM label instance from a string.
     *
     * @param     label a non-null string
     * @return    a present instance or {@link Optional#empty()} if label is invalid
     * @throws    NullPointerException if {@code label} is null
     */
    public static Optional<CryPemLabel> fromString(String label) {
        if (isOk(label)) {
            // Goes straight to the constructor because isOk has already validated the label.
            return Optional.of(new CryPemLabel(label));
        } else {
            return Optional.empty();
        }
    }

    //
    // Construction

    private CryPemLabel(String label) {
        this.label = label;
    }

    //
    // Hashcode / Equals / String methods

    @Override
    public int hashCode() {
        return label.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CryPemLabel)) {
            return false;
        }
        final CryPemLabel other = (CryPemLabel) obj;
        if (!label.equals(other.label)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int compareTo(CryPemLabel other) {
        // Plain String ordering, which is by UTF-16 code unit.
        return label.compareTo(other.label);
    }
}
