/*
 * Holds the labels of a domain name in a Guava ImmutableList and renders them joined with dots.
 * The Builder collects labels in its own ArrayList, and build() passes them through copyOf, so
 * each built list is a separate copy that later add calls do not change. Equality and hashing
 * delegate to the ImmutableList, so two lists are equal exactly when they hold equal labels in the
 * same order.
 */
package de.galberex.xzwo.in.dns.simplification;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Immutable, ordered list of the labels of a domain name, as split by IdnaDomainName. Every empty
 * result is the shared EMPTY_INSTANCE.
 */
public final class IdnaLabelList implements Iterable<IdnaLabel> {
    
    public static IdnaLabelList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }
    
    /**
     * ImmutableList.copyOf copies the input, so later changes to the caller's list do not show
     * here; it throws NullPointerException if any element is null.
     */
    public static IdnaLabelList copyOf(final List<IdnaLabel> labels) {
        Arguments.checkNotNull(labels, "labels");
        
        if (labels.isEmpty()) {
            return getEmptyInstance();
        }
        return new IdnaLabelList(ImmutableList.copyOf(labels));
    }
    
    
    
    
    
    private static final IdnaLabelList EMPTY_INSTANCE = new IdnaLabelList(ImmutableList.of());
    
    
    
    private final ImmutableList<IdnaLabel> labels;
    
    private IdnaLabelList(final ImmutableList<IdnaLabel> labels) {
        Arguments.checkNotNull(labels, "labels");
        
        this.labels = labels;
    }
    
    public boolean isEmpty() {
        return labels.isEmpty();
    }
    
    public int size() {
        return labels.size();
    }
    
    /**
     * An index outside 0 to size() - 1 makes the ImmutableList throw IndexOutOfBoundsException.
     */
    public IdnaLabel get(final int index) {
        return labels.get(index);
    }
    
    @Override
    public Iterator<IdnaLabel> iterator() {
        // The iterator comes from the ImmutableList, so its remove throws
        // UnsupportedOperationException.
        return labels.iterator();
    }
    
    @Override
    public int hashCode() {
        return labels.hashCode();
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdnaLabelList)) {
            return false;
        }
        final IdnaLabelList other = (IdnaLabelList) obj;
        if (!labels.equals(other.labels)) {
            return false;
        }
        return true;
    }
    
    /**
     * The labels joined with full stops, e.g. "sip.example.com".
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        // A dot goes before every label except the first; e.g. "sip", "example", "com" gives
        // "sip.example.com", and the empty list gives "".
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) {
                result.append('.');
            }
            result.append(labels.get(i));
        }
        return result.toString();
    }
    
    
    
    
    
    public static final class Builder {
        
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(final Collection<? extends IdnaLabel> labels) {
            return new Builder(labels);
        }
        
        
        
        
        
        private final List<IdnaLabel> labels;
        
        private Builder() {
            this.labels = new ArrayList<IdnaLabel>();
        }
        
        private Builder(final Collection<? extends IdnaLabel> labels) {
            Arguments.checkNotNull(labels, "labels");
            
            // The copy keeps the builder apart from the caller's collection; a null element in it
            // is copied here and only fails later in build().
            this.labels = new ArrayList<IdnaLabel>(labels);
        }
        
        public int size() {
            return labels.size();
        }
        
        public boolean isEmpty() {
            return labels.isEmpty();
        }
        
        public boolean add(final IdnaLabel label) {
            // Duplicates are kept, because ArrayList.add accepts any element and always returns
            // true.
            Arguments.checkNotNull(label, "label");
            return labels.add(label);
        }
        
        public IdnaLabelList build() {
            // An empty builder yields the shared empty instance, and the builder stays usable
            // after this call.
            return IdnaLabelList.copyOf(labels);
        }
        
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
