package de.galberex.xzwo.res;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * One component of a resource name. Used for resource names (i.e. pathes) in XZwo storages, tracers
 * and the like.
 * 
 * <p>
 * The syntax is restricted. See {@link #isOk(java.lang.String)}.
 */
public final class ResNameComponent implements Comparable<ResNameComponent> {
    
    /**
     * Creates a ResNameComponent.
     * 
     * @throws IllegalArgumentException If the character-sequence is not compliant.
     */
    public static ResNameComponent newInstance(String component) {
        return new ResNameComponent(component);
    }
    
    /**
     * Creates a ResNameComponent from a string representation.
     * 
     * @return Optional with a ResNameComponent, if successful.
     */
    public static Optional<ResNameComponent> fromString(String component) {
        // Validates first so an unacceptable string yields an empty Optional instead of the
        // IllegalArgumentException from newInstance.
        if (isOk(component)) {
            return Optional.of(newInstance(component));
        }
        return Optional.empty();
    }
    
    /**
     * Creates a ResNameComponent from an Optional string - passes the possible Optional-emptiness
     * through.
     */
    public static Optional<ResNameComponent> fromString(Optional<String> component) {
        Arguments.checkNotNull(component, "component");
        if (component.isPresent()) {
            return fromString(component.get());
        } else {
            return Optional.empty();
        }
    }
    
    /**
     * Checks if the character-sequence is acceptable for a component of a file path.
     * 
     * <p>
     * Characters and character-sequences that are not accepted:
     * <ul>
     * <li>An empty string.
     * <li>A leading dot '.'.
     * <li>Control characters like CR/LF characters and the like (except DEL).
     * <li>DEL character.
     * <li>The character '*'.
     * <li>The character '?'.
     * <li>The character '/'.
     * <li>The character '\'.
     * </ul>
     * Leading/trailing spaces are accepted.
     * 
     * <p>
     * Comparable to restrictions of some filesystems on filenames - but not with the same
     * restrictions.
     */
    public static boolean isOk(String component) {
        Arguments.checkNotNull(component, "component");
        if (component.isEmpty()) {
            return false;
        }
        // Excludes names like "." and "..", and any hidden-style name with a leading dot.
        if (component.charAt(0) == '.') {
            return false;
        }
        for (int i = 0; i < component.length(); i++) {
            char charAtI = component.charAt(i);
            if (isOtherControl(charAtI) || charAtI == '*' || charAtI == '?' || charAtI == '/'
                || charAtI == '\\') {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Checks if this is a C0 or C1 control character (DEL included).
     */
    private static boolean isOtherControl(int codePoint) {
        // Covers 0x00-0x1F and 0x7F-0x9F; the second range includes DEL (0x7F).
        return codePoint >= 0x0000 && codePoint <= 0x001F || codePoint >= 0x007F && codePoint <= 0x009F;
    }
    
    private String component;
    
    private ResNameComponent(String component) {
        // Every instance passes isOk, so component is never null or empty.
        if (!isOk(component)) {
            throw new IllegalArgumentException("Illegal component: " + component);
        }
        this.component = component;
    }
    
    /**
     * Always false for a constructed instance, because isOk rejects the empty string.
     */
    public boolean isEmpty() {
        return component.isEmpty();
    }
    
    @Override
    public int hashCode() {
        return component.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ResNameComponent))
            return false;
        ResNameComponent other = (ResNameComponent)obj;
        if (!component.equals(other.component))
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        return component;
    }

    @Override
    public int compareTo(ResNameComponent other) {
        // Case-sensitive ordering by UTF-16 code unit; this is the order ResName.compareTo uses.
        return component.compareTo(other.component);
    }
    
    /**
     * Case-insensitive variant; it is not consistent with equals, which is case-sensitive.
     */
    public int compareToIgnoreCase(ResNameComponent other) {
        return component.compareToIgnoreCase(other.component);
    }

}
