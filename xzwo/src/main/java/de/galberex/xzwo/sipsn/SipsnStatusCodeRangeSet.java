package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.deprecated.PbRangeMap;

import java.util.Iterator;

/**
 * A {@link PbRangeMap}, which is used to store SIP status codes. When the set is iterated, it
 * returns an iterator, which iterates over ranges, instead of iterating over the codes.
 */
public final class SipsnStatusCodeRangeSet implements Comparable<SipsnStatusCodeRangeSet>, Iterable<SipsnStatusCodeRangeSet.Range> {
	
	/**
	 * The range map is used only as a set: every key maps to this one shared value, and its
	 * compareTo always returning 0 keeps all values equal.
	 */
	private static final Dummy DUMMY = new Dummy();
	
	private static final SipsnStatusCodeRangeSet EMPTY_INSTANCE = Builder.newInstance().build();
	
	/**
	 * @return An empty (immutable) instance.
	 */
	public static SipsnStatusCodeRangeSet getEmptyInstance() {
		return EMPTY_INSTANCE;
	}
	
	/**
	 * Accepts a comma-separated list of ranges, and converts it into an instance of {@link
	 * SipsnStatusCodeRangeSet}.
	 * <p>
	 * Valid examples for {@code rangeSet} are:<br>
	 * "404"<br>
	 * "404-405"<br>
	 * "400-500,510-901"<br>
	 *
	 * @param rangeSet A comma-separated list of ranges.
	 *
	 * @return The instance.
	 *
	 * @throws IllegalArgumentException If {@code rangeSet == null}.
	 */
	public static SipsnStatusCodeRangeSet valueOf(final String rangeSet) {
		return Builder.valueOf(rangeSet).build();
	}
	
	private final PbRangeMap<Dummy> rangeMap;
	
	private SipsnStatusCodeRangeSet(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		rangeMap = builder.rangeMapBuilder.build();
	}
	
	/**
	 * @return {@code true} if this instance is empty.
	 */
	public boolean isEmpty() {
		return rangeMap.isEmpty();
	}
	
	/**
	 * @return The amount of ranges in this instance.
	 */
	public int size() {
		return rangeMap.size();
	}
	
	/**
	 * @return An iterator, which iterates over the {@link Range}s in this instance.
	 */
	@Override
	public Iterator<Range> iterator() {
		// Wraps each underlying range as a Range, so iteration yields ranges rather than single
		// codes.
		return new DelegatingIterator(rangeMap.iterator());
	}
	
	/**
	 * @param statusCode A SIP response code.
	 *
	 * @return {@code true} if the status code is inside one of the ranges from this instance.
	 */
	public boolean contains(final SipsnStatusCode statusCode) {
		// Throws NullPointerException on a null code, since no argument check is made.
		return rangeMap.contains(statusCode.intValue());
	}
	
	/**
	 * @return A builder initialized with the values from this instance.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	// Methods from Object:
	@Override
	public int hashCode() {
		return rangeMap.hashCode();
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SipsnStatusCodeRangeSet))
			return false;
		final SipsnStatusCodeRangeSet other = (SipsnStatusCodeRangeSet)obj;
		if (!rangeMap.equals(other.rangeMap)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Writes single-code ranges as "404" and longer ones as "404-406", joined by commas,
		// matching the format accepted by valueOf.
		final StringBuilder sb = new StringBuilder();
		for(final Range range : this) {
			if(sb.length() > 0) {
				sb.append(',');
			}
			final SipsnStatusCode startingStatusCode = range.startingStatusCode();
			final SipsnStatusCode endingStatusCode = range.endingStatusCode();
			sb.append(startingStatusCode);
			if(!startingStatusCode.equals(endingStatusCode)) {
				sb.append('-');
				sb.append(endingStatusCode);
			}
		}
		return sb.toString();
	}
	
	@Override
	public int compareTo(final SipsnStatusCodeRangeSet other) {
		return rangeMap.compareTo(other.rangeMap);
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Builder:
	//
	///////////////////////////////////////////////////////////////////////////
	/**
	 * The builder for instances of {@link SipsnStatusCodeRangeSet}.
	 */
	public static final class Builder {
		
		/**
		 * Creates an instance of {@code Builder}.
		 *
		 * @return The new instance.
		 */
		public static Builder newInstance() {
			return new Builder();
		}
		
		/**
		 * @see SipsnStatusCodeRangeSet#valueOf(String)
		 */
		public static Builder valueOf(final String rangeSet) {
			return new Builder(rangeSet);
		}
		
		/**
		 * Creates an instance of a {@code Builder}, which is initialized with the values from the
		 * specified {@link SipsnStatusCodeRangeSet SipsnStatusCodeRangeSet}.
		 *
		 * @param source The <i>source</i> instance.
		 *
		 * @return The new instance.
		 */
		public static Builder copyOf(final SipsnStatusCodeRangeSet source) {
			return new Builder(source);
		}
		
		private final PbRangeMap.Builder<Dummy> rangeMapBuilder;
		
		/**
		 * Constructs an instance.
		 */
		private Builder() {
			// Every builder creates or copies its range map with the same flag, so all instances
			// are built alike.
			rangeMapBuilder = PbRangeMap.Builder.newInstance(true);
		}
		
		/**
		 * Constructs an instance.
		 * @see SipsnStatusCodeRangeSet#valueOf(String)
		 */
		private Builder(final String rangeSet) {
			rangeMapBuilder = PbRangeMap.Builder.newInstance(true);
			putRangeSet(rangeSet);
		}
		
		/**
		 * Constructs an instance.
		 *
		 * @param source The <i>source</i>.
		 */
		private Builder(final SipsnStatusCodeRangeSet source) {
			Arguments.checkNotNull(source, "source");
			rangeMapBuilder = PbRangeMap.Builder.copyOf(source.rangeMap, true);
		}
		
		/**
		 * Removes all ranges.
		 */
		public void clear() {
			rangeMapBuilder.clear();
		}
		
		/**
		 * Adds a range for exactly one status code.
		 *
		 * @param statusCode The status code.
		 */
		public void put(final SipsnStatusCode statusCode) {
			rangeMapBuilder.put(statusCode.intValue(), DUMMY);
		}
		
		/**
		 * Adds all status codes between {@code startingStatusCode} and {@code endingStatusCode}
		 * (both status codes included).
		 *
		 * @param startingStatusCode The starting status code of the range.
		 * @param endingStatusCode   The ending status code of the range.
		 */
		public void putRange(final SipsnStatusCode startingStatusCode, final SipsnStatusCode endingStatusCode) {
			rangeMapBuilder.putRange(startingStatusCode.intValue(), endingStatusCode.intValue(), DUMMY);
		}
		
		/**
		 * Adds ranges to the set. {@code rangeSet} must be a comma separated list of code-ranges,
		 * where each range must be in the form {@code <statuscode-response-range> | <statuscode-response>}.
		 * Parts that are invalid, or that contain informational, success or redirection codes, are skipped.
		 *
		 * @param rangeSet The range set.
		 *
		 * @throws IllegalArgumentException If {@code rangeSet == null}.
		 */
		public void putRangeSet(final String rangeSet) {
			Arguments.checkNotNull(rangeSet, "rangeSet");
			// Parts are handled independently; a bad part is skipped instead of failing the whole
			// string, e.g. "404,abc,500-510" adds 404 and 500..510.
			final String[] rangeSetParts = rangeSet.split(Character.toString(','));
			for(int i=0; i<rangeSetParts.length; i+=1) {
				final String[] bounds = rangeSetParts[i].split(Character.toString('-'), 2);
				
				final String startingStatusCodeString = bounds[0].trim();
				final Optional<Integers.ParseResult> startingStatusParseResult = Integers.parse(startingStatusCodeString);
				// The whole trimmed text must be numeric, so "404x" is skipped.
				if(!startingStatusParseResult.isPresent() || !(startingStatusParseResult.get().getCharsRead() == startingStatusCodeString.length())) {
					continue;
				}
				final Optional<SipsnStatusCode> startingStatusCode = SipsnStatusCode.fromInt(startingStatusParseResult.get().intValue());
				// Codes below 400 are rejected here, and so is a range if either end is below 400.
				if(!startingStatusCode.isPresent()
						|| startingStatusCode.get().isInformational()
						|| startingStatusCode.get().isSuccess()
						|| startingStatusCode.get().isRedirection()) {
					continue;
				}
				
				if(bounds.length == 1) {
					put(startingStatusCode.get());
					continue;
				}
				
				final String endingStatusCodeString = bounds[1].trim();
				final Optional<Integers.ParseResult> endingStatusParseResult = Integers.parse(endingStatusCodeString);
				if(!endingStatusParseResult.isPresent() || !(endingStatusParseResult.get().getCharsRead() == endingStatusCodeString.length())) {
					continue;
				}
				final Optional<SipsnStatusCode> endingStatusCode = SipsnStatusCode.fromInt(endingStatusParseResult.get().intValue());
				if(!endingStatusCode.isPresent()
						|| endingStatusCode.get().isInformational()
						|| endingStatusCode.get().isSuccess()
						|| endingStatusCode.get().isRedirection()) {
					continue;
				}
				
				// Bounds are ordered before storing, so "410-405" adds 405..410.
				if(startingStatusCode.get().compareTo(endingStatusCode.get()) <= 0) {
					putRange(startingStatusCode.get(), endingStatusCode.get());
				} else {
					putRange(endingStatusCode.get(), startingStatusCode.get());
				}
				
			}
		}
		
		/**
		 * Removes one status code from the set.
		 *
		 * @param statusCode The status code to be removed.
		 *
		 * @return The result of the removal from the underlying range map.
		 */
		public boolean remove(final SipsnStatusCode statusCode) {
			return rangeMapBuilder.remove(statusCode.intValue());
		}
		
		/**
		 * Removes a range of status codes.
		 *
		 * @param startingStatusCode The starting status code of the range.
		 * @param endingStatusCode The ending status code of the range.
		 *
		 * @return The result of the removal from the underlying range map.
		 */
		public boolean removeRange(final SipsnStatusCode startingStatusCode, final SipsnStatusCode endingStatusCode) {
			return rangeMapBuilder.removeRange(startingStatusCode.intValue(), endingStatusCode.intValue());
		}
		
		/**
		 * Constructs an instance of type {@link SipsnStatusCodeRangeSet}.
		 *
		 * @return The new instance.
		 */
		public SipsnStatusCodeRangeSet build() {
			return new SipsnStatusCodeRangeSet(this);
		}
		
		// Methods from Object:
		@Override
		public String toString() {
			return build().toString();
		}
		
	}
	
	/**
	 * A range of status codes.
	 */
	public static final class Range {
		
		private final PbRangeMap.Range<Dummy> delegate;
		
		/**
		 * @param delegate The <i>delegate</i>.
		 *
		 * @throws IllegalArgumentException If {@code delegate == null}.
		 */
		public Range(final PbRangeMap.Range<Dummy> delegate) {
			Arguments.checkNotNull(delegate, "delegate");
			this.delegate = delegate;
		}
		
		/**
		 * @return The starting status code of this range.
		 */
		public SipsnStatusCode startingStatusCode() {
			return SipsnStatusCode.newInstance(delegate.getStartingKey());
		}
		
		/**
		 * @return The ending status code of this range.
		 */
		public SipsnStatusCode endingStatusCode() {
			return SipsnStatusCode.newInstance(delegate.getEndingKey());
		}
		
	}
	
	/**
	 * Placeholder value for the range map; all instances compare equal.
	 */
	private static final class Dummy implements Comparable<Dummy> {
		
		@Override
		public int compareTo(final Dummy o) {
			return 0;
		}
		
	}
	
	private final class DelegatingIterator implements Iterator<Range> {
		
		private final Iterator<PbRangeMap.Range<Dummy>> delegate;
		
		public DelegatingIterator(final Iterator<PbRangeMap.Range<Dummy>> delegate) {
			this.delegate = delegate;
		}
		
		@Override
		public boolean hasNext() {
			return delegate.hasNext();
		}
		
		@Override
		public Range next() {
			return new Range(delegate.next());
		}
		
		@Override
		public void remove() {
			delegate.remove();
		}
	}
	
}
