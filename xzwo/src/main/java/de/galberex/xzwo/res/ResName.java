package de.galberex.xzwo.res;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;

/**
 * Name of a resource for addressing it in an XZwo environment.
 * 
 * <p>
 * The name for a resource consists of the root part (e.g. /storage) and the resource path.
 */
public final class ResName implements Comparable<ResName> {
    
    /**
     * Creates a ResName with a name-component list.
     */
    public static ResName newInstance(ResRoot root, ResNameComponentList components) {
        return new ResName(root, components);
    }
    
    /**
     * Creates a ResName with a single name-component.
     */
    public static ResName newInstance(ResRoot root, ResNameComponent components) {
        return new ResName(root, ResNameComponentList.of(components));
    }
    
    /**
     * Creates a ResName with an empty name-component list.
     */
    public static ResName newInstance(ResRoot root) {
        return newInstance(root, ResNameComponentList.getEmptyInstance());
    }
    
    /**
     * Creates a ResName from its string representation.
     */
    public static ResName decode(String string) throws ParsingException {
        Arguments.checkNotNull(string, "string");
        // The root is the text before the first '/'. Java's split drops trailing empty strings, so
        // "storage/a/" yields two parts, but "storage//a" keeps an empty part that fails component
        // validation.
        String[] strings = string.split("\\/");
        // A string of slashes only, such as "/", splits into no parts at all and has no root.
        if (strings.length == 0) {
            throw ParsingException.newInstance("Invalid Root: " + string);
        }
        Optional<ResRoot> root = ResRoot.fromString(strings[0]);
        if (!root.isPresent()) {
            throw ParsingException.newInstance("Invalid Root: " + strings[0]);
        }
        // Sized to the parts after the root; for "x/a/b" that is 2 components.
        ResNameComponentList.Builder componentListBuilder = ResNameComponentList.Builder.newInstance(strings.length - 1);
        for (int i = 1; i < strings.length; i++) {
            Optional<ResNameComponent> component = ResNameComponent.fromString(strings[i]);
            if (!component.isPresent()) {
                throw ParsingException.newInstance("Invalid component: " + strings[i]);
            }
            componentListBuilder.add(component.get());
        }
        return newInstance(root.get(), componentListBuilder.build());
    }
    
    /**
     * Creates a ResName from its string representation.
     * 
     * @return An Optional with a value, on success.
     */
    public static Optional<ResName> fromString(String string) {
        // Parse failures become an empty Optional; a null string still throws from the argument
        // check.
        try {
            return Optional.of(decode(string));
        } catch (ParsingException ex) {
            return Optional.empty();
        }
    }
    
    /**
     * Creates a ResName from an Optional string - passes the possible Optional-emptiness through.
     */
    public static Optional<ResName> fromString(Optional<String> string) {
        Arguments.checkNotNull(string, "string");
        if (string.isPresent()) {
            return fromString(string.get());
        } else {
            return Optional.empty();
        }
    }
    
    private static final ResName TRACE_ROOT_INSTANCE = newInstance(ResRoot.TRACE);
    private static final ResName STORAGE_ROOT_INSTANCE = newInstance(ResRoot.STORAGE);
    private static final ResName RES_ROOT_INSTANCE = newInstance(ResRoot.RES);
    
    public static ResName getTraceRootInstance() {
        return TRACE_ROOT_INSTANCE;
    }
    
    public static ResName getStorageRootInstance() {
        return STORAGE_ROOT_INSTANCE;
    }
    
    public static ResName getResRootInstance() {
        return RES_ROOT_INSTANCE;
    }
    
    private final ResRoot root;
    private final ResNameComponentList components;
    
    private ResName(ResRoot root, ResNameComponentList components) {
        Arguments.checkNotNull(root, "root");
        Arguments.checkNotNull(components, "components");
        this.root = root;
        this.components = components;
    }
    
    public ResRoot getRoot() {
        return root;
    }
    
    public ResNameComponentList getComponents() {
        return components;
    }
    
    /**
     * Given the base of a resource with the same root, return the remaining components (if any).
     * 
     * <p>
     * E.g.:<br>
     * For this resource: /storage/temp/foo/bar<br>
     * extractRemainingComponents(/storage/temp/foo) would return "bar".
     * 
     * @return Empty if {@code baseName} is no "parent" of this. E.g. different roots.
     */
    public Optional<ResNameComponentList> extractRemainingComponents(ResName baseName) {
        Arguments.checkNotNull(baseName, "baseName");
        if (!root.equals(baseName.getRoot())) {
            return Optional.empty();
        }
        ResNameComponentList baseNameComponents = baseName.getComponents();
        // A base with more components than this name cannot be a prefix.
        if (baseNameComponents.size() > components.size()) {
            return Optional.empty();
        }
        for (int i = 0; i < baseNameComponents.size(); i++) {
            if (!components.get(i).equals(baseNameComponents.get(i))) {
                return Optional.empty();
            }
        }
        // A base equal to this name yields an empty list, not an empty Optional.
        return Optional.of(components.subList(baseNameComponents.size(), components.size()));
    }
    
    /**
     * Returns the string-version of the ResName.
     */
    public String encode() {
        StringBuilder builder = new StringBuilder(root.toString());
        for (ResNameComponent component : components) {
            // The '/' delimiter goes before each component, giving the root text followed by
            // "/a/b"; decode reads this form back.
            Strings.delimitedAppendCharDelimiter(builder, component.toString(), '/');
        }
        return builder.toString();
    }
    
    private int hash;
    
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + root.hashCode();
            result = prime * result + components.hashCode();
            hash = result;
        }
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ResName))
            return false;
        ResName other = (ResName)obj;
        // Both have a hash-value, and those differ: differ
        if (!(hash == 0 || other.hash == 0 || hash == other.hash))
            return false;
        if (!root.equals(other.root))
            return false;
        if (!components.equals(other.components))
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        return encode();
    }
    
    @Override
    public int compareTo(ResName o) {
        Arguments.checkNotNull(o, "o");
        int compare = 0;
        compare = root.compareTo(o.root);
        if (compare != 0)
            return compare;
        // Ordered by root first, then component by component; when one is a prefix of the other,
        // the shorter name sorts first.
        int leftSize = components.size();
        int rightSize = o.components.size();
        int lowerSize = Math.min(leftSize, rightSize);
        for (int i = 0; i < lowerSize; i++) {
            compare = components.get(i).compareTo(o.components.get(i));
            if (compare != 0)
                return compare;
        }
        // Subtracting sizes cannot overflow because list sizes are non-negative ints.
        return leftSize - rightSize;
    }
    
}
