package de.galberex.xzwo.cry.x509;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.DecodingException;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.xzwo.cry.CryPem;
import de.galberex.xzwo.cry.CryPemList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An immutable list of X.509 certificates.
 * 
 */
public final class CryX509CertificateList implements
        Iterable<CryX509Certificate> {
    /**
     * Shared singleton for every empty result; copyOf and of(Optional) return it instead of
     * building new empty lists.
     */
    private static final CryX509CertificateList EMPTY_INSTANCE = new CryX509CertificateList(
            ImmutableList.<CryX509Certificate> of());

    /**
     * Returns an empty instance.
     * 
     * @return The empty instance.
     */
    public static CryX509CertificateList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new instance.
     * 
     * @param certificate
     *            The single certificate.
     * @return The new instance.
     */
    public static CryX509CertificateList of(CryX509Certificate certificate) {
        // ImmutableList.of rejects a null certificate with NullPointerException, since this
        // overload has no explicit null check.
        return new CryX509CertificateList(ImmutableList.of(certificate));
    }

    /**
     * Creates a new instance.
     * 
     * @param certificate
     *            The optional single certificate.
     * @return The new instance.
     */
    public static CryX509CertificateList of(
            Optional<CryX509Certificate> certificate) {
        Arguments.checkNotNull(certificate, "certificate");
        // An absent Optional gives the shared empty list; a present one gives a single-element
        // list.
        return !certificate.isPresent() ? getEmptyInstance()
                : new CryX509CertificateList(
                        ImmutableList.of(certificate.get()));
    }

    public static CryX509CertificateList copyOf(
            List<CryX509Certificate> certificates) {
        Arguments.checkNotNull(certificates, "certificates");
        // Empty input maps to the shared instance; a non-empty list is copied, so later changes to
        // the source list do not affect this one.
        return certificates.isEmpty() ? getEmptyInstance()
                : new CryX509CertificateList(ImmutableList.copyOf(certificates));
    }

    /**
     * Creates a list from a PEM list.
     * 
     * @param pemList
     *            The PEM list.
     * @return An optional containing the list. The optional is empty in case a
     *         decoding of a PEM certificate fails.
     */
    public static Optional<CryX509CertificateList> fromPemList(
            CryPemList pemList) {
        // Only decoding failures are turned into an empty result; a null pemList still throws,
        // because that check throws before any DecodingException can arise.
        try {
            return Optional.of(fromPemListOrFail(pemList));
        } catch (DecodingException e) {
            return Optional.empty();
        }
    }

    /**
     * Creates a list from a PEM list.
     * 
     * @param pemList
     *            The PEM list.
     * @return The created list.
     * @throws DecodingException
     *             In case a PEM certificate can not be decoded.
     */
    public static CryX509CertificateList fromPemListOrFail(CryPemList pemList)
            throws DecodingException {
        Arguments.checkNotNull(pemList, "pemList");

        // Conversion is all or nothing: the first PEM with a wrong label aborts the whole list,
        // unlike restore, which skips bad entries.
        Builder result = Builder.newInstance(pemList.size());
        for (CryPem pem : pemList) {
            result.add(CryX509Certificate.fromPemOrFail(pem));
        }

        return result.build();
    }

    /**
     * Restores the certificate list from a store.
     * 
     * @param store
     *            The store.
     * @return The restored list.
     */
    public static CryX509CertificateList restore(Store store) {
        // Unrestorable entries are dropped, so the restored list may be shorter than the stored
        // one and indexes may shift.
        return Builder.restore(store).build();
    }

    /**
     * Guava's ImmutableList rejects null elements, so no element of this list is ever null.
     */
    private final ImmutableList<CryX509Certificate> certificates;
    /**
     * Lazily cached hash; 0 means not yet computed, and a list whose real hash is 0 is recomputed
     * each time.
     */
    private int hash;

    private CryX509CertificateList(
            ImmutableList<CryX509Certificate> certificates) {
        Arguments.checkNotNull(certificates, "certificates");
        this.certificates = certificates;
    }

    /**
     * Returns whether this list is empty.
     * 
     * @return {@code true} in case this list is empty.
     */
    public boolean isEmpty() {
        return certificates.isEmpty();
    }

    /**
     * Returns the size of the list.
     * 
     * @return The size of the list.
     */
    public int size() {
        return certificates.size();
    }

    /**
     * Returns this list as a standard Java list.
     * 
     * @return This list as a standard Java list.
     */
    public ImmutableList<CryX509Certificate> asList() {
        // The returned list is immutable, so callers cannot change this instance through it.
        return certificates;
    }

    /**
     * Returns whether this list contains the given certificate.
     * 
     * @param certificate
     *            The certificate to be checked.
     * @return {@code true} in case this list contains the given certificate.
     */
    public boolean contains(CryX509Certificate certificate) {
        // Unlike indexOf, a null argument is not rejected here; ImmutableList simply reports
        // false.
        return certificates.contains(certificate);
    }

    /**
     * Returns whether this list contains all elements of the given list.
     * 
     * @param list
     *            The list.
     * @return {@code true} in case this list contains all elements of the given
     *         list.
     */
    public boolean containsAll(CryX509CertificateList list) {
        Arguments.checkNotNull(list, "list");
        return certificates.containsAll(list.certificates);
    }

    /**
     * Returns the index of the given certificate, or -1 in case this none is
     * contained.
     * 
     * @param certificate
     *            The certificate whose index is returned.
     * @return The index of the given certificate, or -1 in case this none is
     *         contained.
     */
    public int indexOf(CryX509Certificate certificate) {
        Arguments.checkNotNull(certificate, "certificate");
        return certificates.indexOf(certificate);
    }

    /**
     * Returns the last index of the given certificate, or -1 in case this none
     * is contained.
     * 
     * @param certificate
     *            The certificate whose index is returned.
     * @return The last index of the given certificate, or -1 in case this none
     *         is contained.
     */
    public int lastIndexOf(CryX509Certificate certificate) {
        Arguments.checkNotNull(certificate, "certificate");
        return certificates.lastIndexOf(certificate);
    }

    /**
     * Returns the first certificate of this list.
     * 
     * @return An optional containing the first certificate or an empty optional
     *         in case this list is empty.
     */
    public Optional<CryX509Certificate> getFirst() {
        // The size check keeps an empty list from throwing IndexOutOfBoundsException and yields an
        // empty Optional.
        return certificates.size() > 0 ? Optional.of(certificates.get(0)) : Optional.<CryX509Certificate> empty();
    }

    /**
     * Returns the last certificate of this list.
     * 
     * @return An optional containing the last certificate or an empty optional
     *         in case this list is empty.
     */
    public Optional<CryX509Certificate> getLast() {
        // For a list of size 3 this picks index 2; an empty list yields an empty Optional.
        return certificates.size() > 0 ? Optional.of(certificates
                .get(certificates.size() - 1)) : Optional
                .<CryX509Certificate> empty();
    }

    /**
     * Returns the certificate at the specified position.
     * 
     * @param index
     *            The position index.
     * @return The certificate at the specified position.
     */
    public CryX509Certificate get(int index) {
        // An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
        return certificates.get(index);
    }

    @Override
    public Iterator<CryX509Certificate> iterator() {
        return certificates.iterator();
    }

    /**
     * Returns a new list iterator.
     * 
     * @return A new list iterator.
     */
    public ListIterator<CryX509Certificate> listIterator() {
        return certificates.listIterator();
    }

    /**
     * Returns a new list iterator that starts at the given offset.
     * 
     * @param index
     *            The starting offset.
     * @return A new list iterator that starts at the given offset.
     */
    public ListIterator<CryX509Certificate> listIterator(int index) {
        return certificates.listIterator(index);
    }

    /**
     * Returns a reverted list.
     * 
     * @return A reverted list.
     */
    public CryX509CertificateList reverse() {
        // Guava returns a reversed view, and copyOf copies it into a new immutable list; reversing
        // an empty list gives the shared empty instance.
        return copyOf(certificates.reverse());
    }

    /**
     * Returns a sublist.
     * 
     * @param fromIndex
     *            The fromIndex.
     * @param toIndex
     *            The toIndex.
     * @return The sublist.
     */
    public CryX509CertificateList subList(int fromIndex, int toIndex) {
        // Indexes follow List.subList, with fromIndex inclusive and toIndex exclusive; the view is
        // copied, so the result does not depend on this list.
        return copyOf(certificates.subList(fromIndex, toIndex));
    }

    /**
     * Returns this list as an array.
     * 
     * @return This list as an array.
     */
    public CryX509Certificate[] toArray() {
        // The array is sized to the list, so it is filled in place and a fresh array is returned
        // each call.
        return certificates.toArray(new CryX509Certificate[size()]);
    }

    /**
     * Returns a store snapshot of this list.
     * 
     * @return The store.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (CryX509Certificate certificate : certificates) {
            // Each entry address is derived from its position and the list size, so entries are
            // stored in list order and restored in that order.
            storeBuilder.setStore(
                    StoreAddress.fromIndex(index++, size()),
                    certificate.store());
        }
        return storeBuilder.build();
    }

    /**
     * Creates a new builder.
     * 
     * @return The new builder.
     */
    public Builder newBuilder() {
        // The builder starts with a copy, so changes to it never affect this immutable list.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            result = certificates.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CryX509CertificateList)) {
            return false;
        }

        CryX509CertificateList other = (CryX509CertificateList) obj;
        // Cached hashes are compared only when both sides have computed them, because 0 stands for
        // "not yet computed".
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }
        // Comparison is ordered and counts duplicates, so the same certificates in another order
        // are not equal.
        if (!certificates.equals(other.certificates)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Builder for {@link CryX509CertificateList}.
     * 
     */
    public static final class Builder implements Iterable<CryX509Certificate> {
        /**
         * Creates a new instance.
         * 
         * @return The new instance.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new instance.
         * 
         * @param initialCapacity
         *            The initial capacity of this list.
         * @return The new instance.
         */
        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        /**
         * Creates a new instance with the given collection of certificates.
         * 
         * @param certificates
         *            The certificates.
         * @return The new instance.
         */
        public static Builder copyOf(
                Collection<? extends CryX509Certificate> certificates) {
            return new Builder(certificates);
        }

        /**
         * Creates a new instance with the certificates of the given list.
         * 
         * @param source
         *            The source.
         * @return The new instance.
         */
        public static Builder copyOf(CryX509CertificateList source) {
            return new Builder(source);
        }

        /**
         * Restores the builder from a store.
         * 
         * @param store
         *            The store.
         * @return The restored builder.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            // Capacity is taken from the number of child stores, the most entries that can be
            // restored.
            Builder builder = newInstance(store.stores().size());
            for (Store certificateStore : store.stores()) {
                try {
                    // A child with a bad PEM label is skipped, so restore always succeeds and may
                    // return fewer certificates than stored.
                    builder.add(CryX509Certificate.restore(certificateStore));
                } catch (PbRestorationException e) {
                    // entries that cannot be restored are skipped
                }
            }

            return builder;
        }

        /**
         * Mutable backing list; the mutators reject null certificates, so build() never receives a
         * null element.
         */
        private final List<CryX509Certificate> certificates;

        private Builder() {
            certificates = new ArrayList<CryX509Certificate>();
        }

        private Builder(int initialCapacity) {
            certificates = new ArrayList<CryX509Certificate>(initialCapacity);
        }

        private Builder(Collection<? extends CryX509Certificate> certificates) {
            Arguments.checkNotNull(certificates, "certificates");
            // The collection is copied, so the builder does not share state with the caller's
            // collection.
            this.certificates = new ArrayList<CryX509Certificate>(certificates);
        }

        private Builder(CryX509CertificateList source) {
            Arguments.checkNotNull(source, "source");
            this.certificates = new ArrayList<CryX509Certificate>(
                    source.certificates);
        }

        /**
         * Returns the size of the list.
         * 
         * @return The size of the list.
         */
        public int size() {
            return certificates.size();
        }

        /**
         * Returns whether this list is empty.
         * 
         * @return {@code true} in case this list is empty.
         */
        public boolean isEmpty() {
            return certificates.isEmpty();
        }

        /**
         * Returns whether this list contains the given certificate.
         * 
         * @param certificate
         *            The certificate.
         * @return {@code true} in case this list contains the given
         *         certificate.
         */
        public boolean contains(CryX509Certificate certificate) {
            Arguments.checkNotNull(certificate, "certificate");
            // Unlike the immutable list, the builder rejects a null argument here.
            return certificates.contains(certificate);
        }

        /**
         * Returns whether this list contains all elements of the given list.
         * 
         * @param list
         *            The list.
         * @return {@code true} in case this list contains all elements of the
         *         given list.
         */
        public boolean containsAll(CryX509CertificateList list) {
            Arguments.checkNotNull(list, "list");
            return certificates.containsAll(list.certificates);
        }

        /**
         * Adds a certificate.
         * 
         * @param certificate
         *            The certificate.
         * @return {@code true}.
         */
        public boolean add(CryX509Certificate certificate) {
            Arguments.checkNotNull(certificate, "certificate");
            // ArrayList.add always succeeds, so this always returns true.
            return certificates.add(certificate);
        }

        /**
         * Adds a certificate at the given position.
         * 
         * @param index
         *            The position.
         * @param certificate
         *            The certificate.
         */
        public void add(int index, CryX509Certificate certificate) {
            Arguments.checkNotNull(certificate, "certificate");
            // An index outside 0 to size() throws IndexOutOfBoundsException.
            certificates.add(index, certificate);
        }

        /**
         * Adds a list of certificates.
         * 
         * @param list
         *            The list of certificates.
         * @return {@code true} in case the list has been changed.
         */
        public boolean addAll(CryX509CertificateList list) {
            Arguments.checkNotNull(list, "list");
            return certificates.addAll(list.certificates);
        }

        /**
         * Adds a list of certificates.
         * 
         * @param builder
         *            The list builder of certificates.
         * @return {@code true} in case the list has been changed.
         */
        public boolean addAll(Builder builder) {
            Arguments.checkNotNull(builder, "builder");
            // Adding a builder to itself leaves the result to ArrayList.addAll.
            return certificates.addAll(builder.certificates);
        }

        /**
         * Adds a list of certificates.
         * 
         * @param certificates
         *            The certificates.
         * @return {@code true} in case the list has been changed.
         */
        public boolean addAll(Collection<CryX509Certificate> certificates) {
            Arguments.checkNotNull(certificates, "certificates");
            // These overloads check only the collection, not its elements.
            return this.certificates.addAll(certificates);
        }

        /**
         * Adds a list of certificates.
         * 
         * @param index
         *            The position to add the list.
         * @param list
         *            The list of certificates.
         * @return {@code true} in case the list has been changed.
         */
        public boolean addAll(int index, CryX509CertificateList list) {
            Arguments.checkNotNull(list, "list");
            return certificates.addAll(index, list.certificates);
        }

        /**
         * Adds a list of certificates.
         * 
         * @param index
         *            The position to add the list.
         * @param builder
         *            The list builder of certificates.
         * @return {@code true} in case the list has been changed.
         */
        public boolean addAll(int index, Builder builder) {
            Arguments.checkNotNull(builder, "builder");
            return certificates.addAll(index, builder.certificates);
        }

        /**
         * Adds a list of certificates.
         * 
         * @param index
         *            The position to add the list.
         * @param certificates
         *            The certificates.
         * @return {@code true} in case the list has been changed.
         */
        public boolean addAll(int index,
                Collection<CryX509Certificate> certificates) {
            Arguments.checkNotNull(certificates, "certificates");
            return this.certificates.addAll(index, certificates);
        }

        /**
         * Removes a certificate.
         * 
         * @param certificate
         *            The certificate.
         * @return {@code true} in case this list has been changed.
         */
        public boolean remove(CryX509Certificate certificate) {
            Arguments.checkNotNull(certificate, "certificate");
            // Only the first equal occurrence is removed; duplicates remain.
            return certificates.remove(certificate);
        }

        /**
         * Removes a certificate at a given position.
         * 
         * @param index
         *            The position.
         * @return The removed certificate.
         */
        public CryX509Certificate remove(int index) {
            // Shifts later elements down by one; a bad index throws IndexOutOfBoundsException.
            return certificates.remove(index);
        }

        /**
         * Removes all certificates that are contained in the given list.
         * 
         * @param list
         *            The list with certificates to be removed.
         * @return {@code true} in case this list has been changed.
         */
        public boolean removeAll(CryX509CertificateList list) {
            Arguments.checkNotNull(list, "list");
            return certificates.removeAll(list.certificates);
        }

        /**
         * Removes all certificates that are contained in the given list.
         * 
         * @param builder
         *            The list builder with certificates to be removed.
         * @return {@code true} in case this list has been changed.
         */
        public boolean removeAll(Builder builder) {
            Arguments.checkNotNull(builder, "builder");
            return certificates.removeAll(builder.certificates);
        }

        /**
         * Removes all given certificates.
         * 
         * @param certificates
         *            The certificates.
         * @return {@code true} in case this list has been changed.
         */
        public boolean removeAll(
                Collection<CryX509Certificate> certificates) {
            Arguments.checkNotNull(certificates, "certificates");
            return this.certificates.removeAll(certificates);
        }

        /**
         * Retains all certificates that are contained also in the given list.
         * 
         * @param list
         *            The list with certificates to be retained.
         * @return {@code true} in case this list has been changed.
         */
        public boolean retainAll(CryX509CertificateList list) {
            Arguments.checkNotNull(list, "list");
            return certificates.retainAll(list.certificates);
        }

        /**
         * Retains all certificates that are contained also in the given list.
         * 
         * @param builder
         *            The list builder with certificates to be retained.
         * @return {@code true} in case this list has been changed.
         */
        public boolean retainAll(Builder builder) {
            Arguments.checkNotNull(builder, "builder");
            return certificates.retainAll(builder.certificates);
        }

        /**
         * Retains all given certificates.
         * 
         * @param certificates
         *            The certificates.
         * @return {@code true} in case this list has been changed.
         */
        public boolean retainAll(
                Collection<CryX509Certificate> certificates) {
            Arguments.checkNotNull(certificates, "certificates");
            return this.certificates.retainAll(certificates);
        }

        /**
         * Clears this list.
         */
        public void clear() {
            certificates.clear();
        }

        /**
         * Returns the certificate at the specified position.
         * 
         * @param index
         *            The position index.
         * @return The certificate at the specified position.
         */
        public CryX509Certificate get(int index) {
            return certificates.get(index);
        }

        /**
         * Sets the certificate at the specified position.
         * 
         * @param index
         *            The position.
         * @param certificate
         *            The certificate.
         * @return The former put certificate.
         */
        public CryX509Certificate set(int index, CryX509Certificate certificate) {
            Arguments.checkNotNull(certificate, "certificate");
            return certificates.set(index, certificate);
        }

        /**
         * Returns the index of the given certificate, or -1 in case this none
         * is contained.
         * 
         * @param certificate
         *            The certificate whose index is returned.
         * @return The index of the given certificate, or -1 in case this none
         *         is contained.
         */
        public int indexOf(CryX509Certificate certificate) {
            Arguments.checkNotNull(certificate, "certificate");
            return certificates.indexOf(certificate);
        }

        /**
         * Returns the last index of the given certificate, or -1 in case this
         * none is contained.
         * 
         * @param certificate
         *            The certificate whose index is returned.
         * @return The last index of the given certificate, or -1 in case this
         *         none is contained.
         */
        public int lastIndexOf(CryX509Certificate certificate) {
            Arguments.checkNotNull(certificate, "certificate");
            return certificates.lastIndexOf(certificate);
        }

        @Override
        public Iterator<CryX509Certificate> iterator() {
            return certificates.iterator();
        }

        /**
         * Returns a new list iterator.
         * 
         * @return A new list iterator.
         */
        public ListIterator<CryX509Certificate> listIterator() {
            return certificates.listIterator();
        }

        /**
         * Returns a new list iterator that starts at the given offset.
         * 
         * @param index
         *            The starting offset.
         * @return A new list iterator that starts at the given offset.
         */
        public ListIterator<CryX509Certificate> listIterator(int index) {
            return certificates.listIterator(index);
        }

        /**
         * Returns a sublist.
         * 
         * @param fromIndex
         *            The fromIndex.
         * @param toIndex
         *            The toIndex.
         * @return The sublist.
         */
        public Builder subList(int fromIndex, int toIndex) {
            // The sublist view is copied into a new builder, so later edits to either side stay
            // separate.
            return new Builder(certificates.subList(fromIndex, toIndex));
        }

        /**
         * Returns this list as an array.
         * 
         * @return This list as an array.
         */
        public CryX509Certificate[] toArray() {
            return certificates.toArray(new CryX509Certificate[size()]);
        }

        /**
         * Builds the list.
         * 
         * @return The built certificate list.
         */
        public CryX509CertificateList build() {
            // Each call creates a new immutable snapshot, so later changes to the builder do not
            // affect lists already built.
            return CryX509CertificateList.copyOf(certificates);
        }

        /**
         * Returns a store snapshot of this builder.
         * 
         * @return The store.
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Hash and equality build a fresh list on every call, so they cost O(n) and change
            // whenever the builder contents change; a builder used as a hash key must not be
            // modified.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }

            Builder other = (Builder) obj;
            // Two builders are equal when they hold equal certificates in the same order, the same
            // rule as for built lists.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
