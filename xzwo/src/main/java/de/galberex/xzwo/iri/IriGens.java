package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.CodePointIterator;
import de.galberex.base.Integers;
import de.galberex.base.Longs;
import de.galberex.base.Optional;
import de.galberex.base.Strings;
import de.galberex.base.UnimplementedException;
import de.galberex.base.deprecated.BsExceptionStrings;

/**
 * The <code>IriGens</code> class offers several static methods for handling an IRI (Internationalized
 * Resource Identifier), like getting a part of an IRI or setting one.
 */
public class IriGens {
	/**
	 * Determines if an {@code IRI} has the {@link IriGensPart} {@code part}.
	 * 
	 * @param iri part of an IRI
	 * @param part part of an IRI
	 * @return The result
	 */
	public static boolean hasPart(String iri, IriGensPart part) {
		return getPart(iri, part).isPresent();
	}

	/**
	 * Gets {@code part} of an {@code IRI}. If {@code part} is not present in the {@code IRI} the 
	 * result will be empty.
	 * 
	 * @param iri part of an IRI
	 * @param part part of an IRI
	 * @return {@code part} of the {@code IRI} or {@code Optional.empty()}
	 */
	public static Optional<String> getPart(String iri, IriGensPart part) {
		// Offsets and lengths below count code points in src, not UTF-16 chars, so surrogate pairs
		// count once.
		int cutFront = 0;               // count of code points that will be cut off from the start of the part
		int cutBack = 0;                // count of code points that will be cut off from the end of the part
		PartInfo pi = new PartInfo(part);
		int[] src = Strings.getCodePoints(iri);
		partLocate(pi, src, 0);

		if (pi.length() == 0) {
			return Optional.empty();
		}

		// The located span includes delimiters: "//" before an authority, '?', '#' or ':' before
		// query, fragment and port, and '@' or ':' after userinfo and scheme. These cuts strip
		// them, e.g. scheme span "http:" of length 5 gives "http".
		switch (pi.part()) {
		case AUTHORITY:
			cutFront = 2;
			break;
		case FRAGMENT:
		case QUERY:
		case PORT:
			cutFront = 1;
			break;
		case USERINFO:
		case SCHEME:
			cutBack = 1;
			break;
		default:
			break;
		}

		if (!Integers.isAddOk(cutFront, cutBack)) {
			throw new AssertionError(BsExceptionStrings.intAddOk("cutFront", cutFront, "cutBack", cutBack));
		}
		// Any part that carries a delimiter is non-empty here, so its length is at least the cut
		// and the substring cannot go negative.
		if (cutFront + cutBack > pi.length()) {
			throw new AssertionError(
							BsExceptionStrings.lte("cutFront + cutBack", cutFront + cutBack, "pi.length()", pi.length()));
		}

		return Optional.of(new String(src, pi.offset() + cutFront, pi.length() - cutFront - cutBack));
	}

	/**
	 * Sets an {@code IRI} {@code part}. If {@code iri} or {@code value} is {@code null}, it is rejected.
	 * If no {@code part} is found in the {@code iri}, the new {@code part} will be inserted into the
	 * {@code iri}. If {@code value} is empty, the {@code part} will be deleted. If {@code value} is
	 * invalid, {@link IllegalArgumentException} is thrown. If {@code part} is not supported,
	 * {@code UnimplementedException} is thrown.
	 * 
	 * @param iri part of an IRI
	 * @param part part of an IRI
	 * @param value value to be set
	 * @return new copy of {@code iri} with {@code part} set to {@code value}
	 */
	public static String setPart(String iri, IriGensPart part, String value) {
		Arguments.checkNotNull(iri, "iri");
		Arguments.checkNotNull(value, "value");
		// An empty value deletes the part instead of setting it, because validatePart rejects
		// empty strings.
		if (value.isEmpty()) {
			return delPart(iri, part);
		}
		if (!validatePart(part, value)) {
			throw new IllegalArgumentException(
							Strings.format("Value is an invalid part. Value: %s, Part type: %s", value, part));
		}

		int[] src = Strings.getCodePoints(iri);
		int[] prependChars = null;
		int[] appendChars = null;
		switch (part) {
		case SCHEME:
			appendChars = new int[] { ':' };
			break;
		case AUTHORITY:
			// After "//" a path must start with '/' or be empty, so a rootless path is made
			// absolute first.
			iri = ensurePathAbsolute(iri);
			prependChars = new int[] { '/', '/' };
			break;
		case USERINFO:
			// Userinfo, host and port can only live inside an authority, so a "//" is added first
			// when the IRI has none.
			iri = ensureAuthority(iri);
			appendChars = new int[] { '@' };
			break;
		case HOST:
			iri = ensureAuthority(iri);
			break;
		case PORT:
			iri = ensureAuthority(iri);
			prependChars = new int[] { ':' };
			break;
		case PATH:
			{
				// With an authority present a path must begin with '/', otherwise it would merge
				// into the host or port.
				PartInfo pi = new PartInfo(IriGensPart.AUTHORITY);
				partLocate(pi, src, 0);
				// src still holds the original IRI here; PATH does not call ensureAuthority, so
				// the authority check sees the unmodified input.
				if (pi.length() != 0 && value.charAt(0) != '/') {
					prependChars = new int[] { '/' };
				}
				break;
			}
		case QUERY:
			prependChars = new int[] { '?' };
			break;
		case FRAGMENT:
			prependChars = new int[] { '#' };
			break;
		default:
			break;
		}
		// iri may have been extended by an authority above
		src = Strings.getCodePoints(iri);

		PartInfo pi = new PartInfo(part);
		partLocate(pi, src, 0);

		// Capacity covers the IRI, the value and up to two delimiters each side; it is only a size
		// hint.
		StringBuilder sb = new StringBuilder(iri.length() + 2 + 2 + value.length());
		CodePointIterator it = CodePointIterator.newInstance(src);
		// Copies everything before the part, skips the old span (empty if absent) and writes
		// delimiters, value and the rest, so an absent part is inserted at its located offset.
		while (it.hasNext() && it.nextCodePointIndex() < pi.offset()) {
			sb.appendCodePoint(it.next());
		}
		while (it.hasNext() && it.nextCodePointIndex() < pi.offset() + pi.length()) {
			it.next();
		}
		if (prependChars != null) {
			for (int i = 0; i < prependChars.length; ++i) {
				sb.appendCodePoint(prependChars[i]);
			}
		}
		sb.append(value);
		if (appendChars != null) {
			for (int i = 0; i < appendChars.length; ++i) {
				sb.appendCodePoint(appendChars[i]);
			}
		}
		while (it.hasNext()) {
			sb.appendCodePoint(it.next());
		}

		return sb.toString();
	}

	/**
	 * Deletes an {@code IRI} {@code part}. If {@code iri} is {@code null}, it is rejected.
	 * If {@code part} is not found in {@code iri}, no action will be performed. Otherwise
	 * {@code part} will be deleted.
	 * 
	 * @param iri part of an IRI
	 * @param part part of an IRI
	 * @return new copy of {@code iri}
	 */
	public static String delPart(String iri, IriGensPart part) {
		Arguments.checkNotNull(iri, "iri");
		PartInfo pi = new PartInfo(part);
		int[] src = Strings.getCodePoints(iri);
		partLocate(pi, src, 0);

		// Removes the located span together with its delimiters; when the part is absent its
		// length is 0 and the IRI comes back unchanged.
		StringBuilder sb = new StringBuilder(iri.length());
		CodePointIterator it = CodePointIterator.newInstance(src);
		while (it.hasNext() && it.nextCodePointIndex() < pi.offset()) {
			sb.appendCodePoint(it.next());
		}
		while (it.hasNext() && it.nextCodePointIndex() < pi.offset() + pi.length()) {
			it.next();
		}
		while (it.hasNext()) {
			sb.appendCodePoint(it.next());
		}

		return sb.toString();
	}

	/**
	 * Determines if {@code iri} contains an {@code IriGensPart.IRI} part.
	 * {@code IriGensPart.IRI} is the whole {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return {@code true} if {@code iri} has an {@code IriGensPart.IRI} part, otherwise {@code false}
	 */
	public static boolean hasIri(String iri) {
		return hasPart(iri, IriGensPart.IRI);
	}

	/**
	 * Gets the whole {@code IRI} part of {@code iri}.
	 * 
	 * @param iri part of an IRI
	 * @return the whole {@code IRI} part or {@code Optional.empty()}
	 */
	public static Optional<String> getIri(String iri) {
		return getPart(iri, IriGensPart.IRI);
	}

	/**
	 * Replaces the whole {@code IRI} part of {@code iri} with {@code value}.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return Result
	 */
	public static String setIri(String iri, String value) {
		return setPart(iri, IriGensPart.IRI, value);
	}

	/**
	 * Deletes the whole {@code IRI} part of {@code iri}.
	 * 
	 * @param iri part of an IRI
	 * @return {@code iri} without its {@code IRI} part
	 */
	public static String delIri(String iri) {
		return delPart(iri, IriGensPart.IRI);
	}

	/**
	 * Determines if an {@code IRI} has a {@code scheme} part.
	 * 
	 * @param iri part of an IRI
	 * @return The result
	 */
	public static boolean hasScheme(String iri) {
		return hasPart(iri, IriGensPart.SCHEME);
	}

	/**
	 * Gets the {@code scheme} part of the given {@code iri}, without the trailing ':'.
	 * If there is no {@code scheme}, {@code Optional.empty()} is returned.
	 *     
	 * @param iri part of an IRI
	 * @return {@code scheme} part of the {@code iri} or {@code Optional.empty()} if not present
	 */
	public static Optional<String> getScheme(String iri) {
		return getPart(iri, IriGensPart.SCHEME);
	}

	/**
     * Sets the {@code scheme} of the given {@code iri}.
     * If no {@code scheme} is found in the {@code iri}, the new {@code scheme} will be 
     * inserted into the {@code iri}. If {@code value} is empty, the {@code scheme}
     * will be deleted.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return {@code iri} with the {@code scheme} set
	 */

	public static String setScheme(String iri, String value) {
		return setPart(iri, IriGensPart.SCHEME, value);
	}

	/**
	 * Deletes the {@code scheme} part of an {@code iri}.
	 * 
	 * @param iri part of an IRI
	 * @return {@code iri} without {@code scheme} part
	 */
	public static String delScheme(String iri) {
		return delPart(iri, IriGensPart.SCHEME);
	}

	/**
	 * Determines if an {@code IRI} has a {@code hier} part.
	 * 
	 * @param iri part of an IRI
	 * @return The result
	 */
	public static boolean hasHier(String iri) {
		return hasPart(iri, IriGensPart.HIER);
	}

	/**
	 * Gets {@code hier} part.
	 * 
	 * @param iri part of an IRI
	 * @return Returns {@code hier} part of an {@code IRI}
	 */
	public static Optional<String> getHier(String iri) {
		return getPart(iri, IriGensPart.HIER);
	}

	/**
	 * Sets {@code hier} part to {@code iri}.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return Returns modified iri
	 */
	public static String setHier(String iri, String value) {
		return setPart(iri, IriGensPart.HIER, value);
	}

	/**
	 * Deletes {@code hier} part of {@code iri}.
	 * 
	 * @param iri part of an IRI
	 * @return Returns modified iri without {@code hier} part
	 */
	public static String delHier(String iri) {
		return delPart(iri, IriGensPart.HIER);
	}

	/**
	 * Determines if an {@code IRI} has an {@code authority} part.
	 * Returns {@code true} if an {@code IRI} has an {@code authority} part.
	 * 
	 * @param iri part of an IRI
	 * @return The result
	 */
	public static boolean hasAuthority(String iri) {
		return hasPart(iri, IriGensPart.AUTHORITY);
	}

	/**
	 * Gets the {@code authority} part of an {@code IRI}.
	 *  
	 * @param iri part of an IRI
	 * @return authority The result
	 */
	public static Optional<String> getAuthority(String iri) {
		return getPart(iri, IriGensPart.AUTHORITY);
	}

	/**
	 * Sets the {@code authority} of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return IRI The result
	 */
	public static String setAuthority(String iri, String value) {
		return setPart(iri, IriGensPart.AUTHORITY, value);
	}

	/**
	 * Deletes an {@code IRI} {@code authority} part.
	 * 
	 * @param iri part of an IRI
	 * @return IRI without {@code authority} part.
	 */
	public static String delAuthority(String iri) {
		return delPart(iri, IriGensPart.AUTHORITY);
	}

	/**
	 * Determines if an {@code IRI} has a {@code userinfo} part.
	 * 
	 * @param iri part of an IRI
	 * @return Boolean The result
	 */
	public static boolean hasUserinfo(String iri) {
		return hasPart(iri, IriGensPart.USERINFO);
	}

	/**
	 * Gets userinfo subcomponent of authority.
	 * 
	 * @param iri part of an IRI
	 * @return Gives back the userinfo of an IRI
	 */
	public static Optional<String> getUserinfo(String iri) {
		return getPart(iri, IriGensPart.USERINFO);
	}

	/**
	 * Sets the {@code userinfo} of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return IRI gives back the modified IRI.
	 */
	public static String setUserinfo(String iri, String value) {
		return setPart(iri, IriGensPart.USERINFO, value);
	}

	/**
	 * Deletes the {@code userinfo} of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return IRI without {@code userinfo} part.
	 */
	public static String delUserinfo(String iri) {
		return delPart(iri, IriGensPart.USERINFO);
	}

	/**
	 * Determines if an {@code IRI} has a non-empty {@code host} part.
	 * 
	 * @param iri part of an IRI
	 * @return The result
	 */
	public static boolean hasHost(String iri) {
		return hasPart(iri, IriGensPart.HOST);
	}

	/**
	 * Gets the {@code host} part of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return {@code host} part of an {@code IRI}
	 */
	public static Optional<String> getHost(String iri) {
		return getPart(iri, IriGensPart.HOST);
	}

	/**
	 * Setting the host of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return IRI with a modified {@code host} part
	 */
	public static String setHost(String iri, String value) {
		return setPart(iri, IriGensPart.HOST, value);
	}

	/**
	 * Deletes the {@code host} part of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return IRI without the {@code host} part
	 */
	public static String delHost(String iri) {
		return delPart(iri, IriGensPart.HOST);
	}

	/**
	 * Determines if an {@code IRI} has a {@code port} part.
	 * 
	 * @param iri part of an IRI
	 * @return {@code true} if the {@code port} part is available or {@code false} 
	 * if {@code port} is not available
	 */
	public static boolean hasPort(String iri) {
		return hasPart(iri, IriGensPart.PORT);
	}

	/**
	 * Gets the {@code port} part of an {@code IRI}, parsed as a {@code long} value. If the
	 * {@code port} part is missing or invalid, the result is empty.
	 * 
	 * @param iri part of an IRI
	 * @return {@code port} part of the {@code IRI}
	 */
	public static Optional<Long> getPort(String iri) {
		Optional<String> portPart = getPart(iri, IriGensPart.PORT);
		if (portPart.isPresent()) {
			Optional<Longs.ParseResult> res = Longs.parse(portPart.get(), 10);
			// The whole port text must parse as a non-negative decimal, e.g. "80x" reads 2 of 3
			// chars and gives empty.
			if (!res.isPresent() || res.get().getCharsRead() != portPart.get().length() || res.get().longValue() < 0) {
				return Optional.empty();
			}
			return Optional.of(res.get().longValue());
		} else {
			return Optional.empty();
		}
	}

	/**
	 * Sets the {@code port} of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set 
	 * @return Modified {@code IRI}
	 */
	public static String setPort(String iri, long value) {
		Arguments.checkGreaterOrEqual(value, "value", 0L, "0");
		return setPart(iri, IriGensPart.PORT, Long.toString(value));
	}

	/**
	 * Deletes the {@code port} part of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return {@code iri} without {@code port}
	 */
	public static String delPort(String iri) {
		return delPart(iri, IriGensPart.PORT);
	}

	/**
	 * Determines if {@code IRI} has {@code path} part.
	 * 
	 * @param iri part of an IRI
	 * @return result
	 */
	public static boolean hasPath(String iri) {
		return hasPart(iri, IriGensPart.PATH);
	}

	/**
	 * Gets {@code path} part from {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return {@code path} part of the {@code IRI}
	 */
	public static Optional<String> getPath(String iri) {
		return getPart(iri, IriGensPart.PATH);
	}

	/**
	 * Sets {@code path} of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return Modified {@code IRI}
	 */
	public static String setPath(String iri, String value) {
		return setPart(iri, IriGensPart.PATH, value);
	}

	/**
	 * Deletes {@code path} part of an {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return {@code IRI} without {@code path} part
	 */
	public static String delPath(String iri) {
		return delPart(iri, IriGensPart.PATH);
	}

	/**
	 * Gets the {@code IriPathSegmentList} of an {@code IRI}. If there is no path, the result is empty.
	 * 
	 * @param iri part of an IRI
	 * @return {@code IriPathSegmentList} of the {@code IRI}
	 */
	public static IriPathSegmentList getPathSegments(String iri) {
		Arguments.checkNotNull(iri, "iri");
		Optional<String> path = getPath(iri);
		if (!path.isPresent()) {
			return IriPathSegmentList.getEmptyInstance();
		}
		// split drops trailing empty strings but keeps a leading one, so "/a/b/" gives ["", "a",
		// "b"].
		String[] segmentsArray = path.get().split(Character.toString('/'));

		IriPathSegmentList.Builder segments = IriPathSegmentList.Builder.newInstance(segmentsArray.length);
		for (int i = 0; i < segmentsArray.length; i++) {
			segments.add(IriPathSegment.Friend.createUnchecked(segmentsArray[i]));
		}

		return segments.build();
	}

	/**
	 * Sets path segments of {@code IRI}. Takes a {@code IriPathSegmentList} and returns the {@code IRI} 
	 * with the path built from the given {@code IriPathSegmentList}.
	 * 
	 * @param iri part of an IRI
	 * @param segments list of path segments
	 * @param absolute whether the path has to start with a solidus
	 * @param endingWithSolidus whether the path has to end with a solidus
	 * @return {@code IRI} with the IriPathSegmentList and path
	 */
	public static String setPathSegments(String iri, IriPathSegmentList segments, boolean absolute,
					boolean endingWithSolidus) {
		Arguments.checkNotNull(segments, "segments");

		// Capacity is the segment lengths plus one slash between each pair, plus one for each
		// optional leading or trailing slash.
		int capacity = 0;
		if (!segments.isEmpty()) {
			capacity += (segments.size() - 1); // number of slashes
		}
		for (IriPathSegment segment : segments) {
			capacity += segment.toString().length();
		}
		if (absolute) {
			++capacity;
		}
		if (endingWithSolidus) {
			++capacity;
		}

		StringBuilder sb = new StringBuilder(capacity);

		boolean solidus = false;
		for (IriPathSegment segment : segments) {
			if (solidus) {
				sb.append('/');
			}
			sb.append(segment.toString());
			solidus = true;
		}
		// An empty result never gets a leading or trailing solidus, so empty segments set an empty
		// path, which deletes it.
		if (absolute && sb.length() != 0 && sb.charAt(0) != '/') {
			sb.insert(0, '/');
		}
		if (endingWithSolidus && sb.length() != 0 && sb.charAt(sb.length() - 1) != '/') {
			sb.append('/');
		}

		return setPath(iri, sb.toString());
	}

	/**
	 * Determines if an {@code IRI} has a query part.
	 * 
	 * @param iri part of an IRI
	 * @return result
	 */
	public static boolean hasQuery(String iri) {
		return hasPart(iri, IriGensPart.QUERY);
	}

	/**
	 * Gets an {@code IRI} query.
	 * 
	 * @param iri part of an IRI
	 * @return result
	 */
	public static Optional<String> getQuery(String iri) {
		return getPart(iri, IriGensPart.QUERY);
	}

	/**
	 * Sets an {@code IRI} {@code query} part.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return Modified {@code IRI}
	 */
	public static String setQuery(String iri, String value) {
		return setPart(iri, IriGensPart.QUERY, value);
	}

	/**
	 * Deletes an {@code IRI} {@code query} part.
	 * 
	 * @param iri part of an IRI
	 * @return {@code IRI} without {@code query} part
	 */
	public static String delQuery(String iri) {
		return delPart(iri, IriGensPart.QUERY);
	}

	/**
	 * Determines if an {@code IRI} has a {@code fragment} part.
	 * 
	 * @param iri part of an IRI
	 * @return Result
	 */
	public static boolean hasFragment(String iri) {
		return hasPart(iri, IriGensPart.FRAGMENT);
	}

	/**
	 * Gets {@code fragment} part from {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return {@code fragment} part from {@code IRI}
	 */
	public static Optional<String> getFragment(String iri) {
		return getPart(iri, IriGensPart.FRAGMENT);
	}

	/**
	 * Sets {@code IRI} {@code fragment} part.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return Builds {@code fragment} part and add it to the end of the {@code IRI}.
	 */
	public static String setFragment(String iri, String value) {
		return setPart(iri, IriGensPart.FRAGMENT, value);
	}

	/**
	 * Deletes {@code IRI} {@code fragment} part.
	 * 
	 * @param iri part of an IRI
	 * @return {@code IRI} without {@code fragment}
	 */
	public static String delFragment(String iri) {
		return delPart(iri, IriGensPart.FRAGMENT);
	}

	/**
	 * Determines if an {@code IRI} has the {@link IriGensPart#OPAQUE} {@code part} in the whole {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return Returns true if the {@code IRI} has opaque component.
	 */
	public static boolean hasOpaque(String iri) {
		return hasPart(iri, IriGensPart.OPAQUE);
	}

	/**
	 * Gets {@link IriGensPart#OPAQUE} {@code part} from {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return opaque part if the {@code IRI} has opaque component.
	 */
	public static Optional<String> getOpaque(String iri) {
		return getPart(iri, IriGensPart.OPAQUE);
	}

	/**
	 * Sets {@link IriGensPart#OPAQUE} {@code part} to {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @param value value to be set
	 * @return modified {@code IRI}.
	 */
	public static String setOpaque(String iri, String value) {
		return setPart(iri, IriGensPart.OPAQUE, value);
	}

	/**
	 * Deletes {@link IriGensPart#OPAQUE} {@code part} from {@code IRI}.
	 * 
	 * @param iri part of an IRI
	 * @return modified {@code IRI} without opaque.
	 */
	public static String delOpaque(String iri) {
		return delPart(iri, IriGensPart.OPAQUE);
	}

	/**
	 * Determines if {@code path} begins with 'iri-abslute' segment i.e. begins with a slash '/'
	 * 
	 * @param iri part of an IRI
	 * @return Checks if the path is absolute.
	 */
	public static boolean isPathAbsolute(String iri) {
		Arguments.checkNotNull(iri, "iri");

		PartInfo pi = new PartInfo(IriGensPart.PATH);
		int[] src = Strings.getCodePoints(iri);
		partLocate(pi, src, 0);

		if (pi.length() == 0) {
			return false;
		}

		if (src[pi.offset()] == '/') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Determines if the {@code path} of an IRI ends with a '/'.
	 * 
	 * @param iri part of an IRI
	 * @return result
	 */
	public static boolean isPathEndingWithSolidus(String iri) {
		Arguments.checkNotNull(iri, "iri");

		PartInfo pi = new PartInfo(IriGensPart.PATH);
		int[] src = Strings.getCodePoints(iri);
		partLocate(pi, src, 0);

		if (pi.length() == 0) {
			return false;
		}

		// Index of the last code point in the path, e.g. offset 7 and length 3 gives index 9.
		if (src[pi.offset() - 1 + pi.length()] == '/') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ensures the iri contains an authority. Makes the {@code path} absolute and inserts an empty
	 * authority ("//") if there is none.
	 * 
	 * @param iri part of an IRI
	 * @return modified {@code IRI}
	 */
	public static String ensureAuthority(String iri) {
		Arguments.checkNotNull(iri, "iri");
		// The path is made absolute first, because after "//" a path must start with '/' or be
		// empty.
		iri = ensurePathAbsolute(iri);

		PartInfo pi = new PartInfo(IriGensPart.AUTHORITY);
		int[] src = Strings.getCodePoints(iri);
		partLocate(pi, src, 0);

		// For an absent authority partIhier leaves the offset at the start of the hier part, just
		// after the scheme colon, so "//" is inserted there.
		if (pi.length() == 0) {
			StringBuilder sb = new StringBuilder(iri.length() + 2);
			CodePointIterator it = CodePointIterator.newInstance(src);
			while (it.hasNext() && it.nextCodePointIndex() < pi.offset()) {
				sb.appendCodePoint(it.next());
			}
			sb.appendCodePoint('/');
			sb.appendCodePoint('/');
			while (it.hasNext()) {
				sb.appendCodePoint(it.next());
			}
			return sb.toString();
		} else {
			return iri;
		}
	}

	/**
	 * Modifies the {@code path} of an {@code IRI} to begin with a slash '/' as specified by IRI-abslute segment. 
	 * 
	 * @param iri part of an IRI
	 * @return {@code IRI} whose {@code path} starts with '/'
	 */
	public static String ensurePathAbsolute(String iri) {
		Arguments.checkNotNull(iri, "iri");

		PartInfo pi = new PartInfo(IriGensPart.PATH);
		int[] src = Strings.getCodePoints(iri);
		partLocate(pi, src, 0);

		if (pi.length() == 0) {
			return iri;
		}

		if (src[pi.offset()] != '/') {
			StringBuilder sb = new StringBuilder(iri.length() + 1);
			CodePointIterator it = CodePointIterator.newInstance(src);
			while (it.hasNext() && it.nextCodePointIndex() < pi.offset()) {
				sb.appendCodePoint(it.next());
			}
			sb.appendCodePoint('/');
			while (it.hasNext()) {
				sb.appendCodePoint(it.next());
			}
			return sb.toString();
		} else {
			return iri;
		}
	}

	/**
	 * Modifies the {@code path} component of an {@code IRI} to ensure a solidus ('/') at the end, unless
	 * the {@code path} is empty.
	 * 
	 * @param iri part of an IRI
	 * @return modified {@code IRI} or IRI unchanged if {@code path} is empty
	 */
	public static String ensurePathEndingWithSolidus(String iri) {
		Arguments.checkNotNull(iri, "iri");

		PartInfo pi = new PartInfo(IriGensPart.PATH);
		int[] src = Strings.getCodePoints(iri);
		partLocate(pi, src, 0);

		if (pi.length() == 0) {
			return iri;
		}

		if (src[pi.offset() - 1 + pi.length()] != '/') {
			StringBuilder sb = new StringBuilder(iri.length() + 1);
			CodePointIterator it = CodePointIterator.newInstance(src);
			// Copies through the end of the path so the solidus goes before any query or fragment.
			while (it.hasNext() && it.nextCodePointIndex() < pi.offset() + pi.length()) {
				sb.appendCodePoint(it.next());
			}
			sb.appendCodePoint('/');
			while (it.hasNext()) {
				sb.appendCodePoint(it.next());
			}
			return sb.toString();
		} else {
			return iri;
		}
	}

	/**
	 * Checks whether {@code value} is a valid {@code part}, like {@code scheme},
	 * {@code authority} and so on. 
	 * 
	 * @param part part of an IRI
	 * @param value value to be checked
	 * @return {@code true} if {@code value} is a valid {@code part}, otherwise {@code false}
	 */
	public static boolean validatePart(IriGensPart part, String value) {
		Arguments.checkNotNull(part, "part");
		Arguments.checkNotNull(value, "value");
		// Empty is always invalid; callers treat an empty value as deletion instead.
		if (value.length() == 0) {
			return false;
		}

		int[] src = Strings.getCodePoints(value);
		switch (part) {
		case IRI:
		case OPAQUE:
			// Valid only when the matching skip routine consumes the whole value; the skip
			// routines count code points, so the value's length is taken in code points too.
			return (src.length == IriSkip.skipIri(src, 0));
		case HIER:
			return (src.length == IriSkip.skipIhier(src, 0));
		case USERINFO:
			return (src.length == IriSkip.skipIuserInfo(src, 0));
		case SCHEME:
			return (src.length == IriSkip.skipScheme(src, 0));
		case AUTHORITY:
			return (src.length == IriSkip.skipIauthority(src, 0));
		case HOST:
			return (src.length == IriSkip.skipIhost(src, 0));
		case PORT:
			return (src.length == IriSkip.skipPort(src, 0));
		case PATH:
			return (src.length == IriSkip.skipIpath(src, 0));
		case QUERY:
			return (src.length == IriSkip.skipIquery(src, 0));
		case FRAGMENT:
			return (src.length == IriSkip.skipIfragment(src, 0));
		default:
			throw new UnimplementedException(BsExceptionStrings.enumValueNotImplemented("part", part));
		}
	}

	/**
	 * Locates the part of a PartInfo instance within an {@code IRI} source, skipping leading whitespace 
	 * and parsing the rest.
	 * 
	 * @param pi Partinfo instance
	 * @param src source of an IRI
	 * @param pos start position
	 */
	private static void partLocate(PartInfo pi, int[] src, int pos) {
		Arguments.checkNotNull(pi, "pi");
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		// Leading whitespace is skipped, so every offset found later is relative to the whole src,
		// whitespace included.
		int wsPos = IriSkip.skipWhiteSpace(src, pos);
		if (pi.part() == IriGensPart.IRI) {
			// Set before parsing so an IRI that matches nothing still yields offset wsPos and
			// length 0.
			pi.setOffset(wsPos); // set start position for result in case nothing found
		}

		int subPos = partIri(pi, src, wsPos);

		if (pi.part() == IriGensPart.IRI) {
			pi.setLength(subPos - wsPos);
		}
	}

	/**
	 * Parses an Internationalized Resource Identifier to extract relevant parts as specified by 
	 * {@code IriGensPart}.
	 * 
	 * @param pi Partinfo instance
	 * @param src source of an IRI
	 * @param pos start position
	 * @return position of the end
	 */
	private static int partIri(PartInfo pi, int[] src, int pos) {
		Arguments.checkNotNull(pi, "pi");
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int retPos = pos;

		if (pi.part() == IriGensPart.SCHEME) {
			pi.setOffset(retPos);
		}

		int subPos = IriSkip.skipScheme(src, retPos);
		// A scheme only counts when it is non-empty and followed directly by ':', otherwise
		// parsing restarts at pos as a relative reference.
		if (subPos != retPos && subPos < src.length && src[subPos] == ':') {
			if (pi.part == IriGensPart.SCHEME) {
				pi.length = subPos + 1 /*colon*/ - retPos;
			}
			retPos = subPos + 1 /*colon*/;

		}

		if (pi.part() == IriGensPart.OPAQUE) {
			pi.setOffset(retPos);
		}
		if (pi.part() == IriGensPart.HIER) {
			pi.setOffset(retPos);
		}
		subPos = partIhier(pi, src, retPos);
		if (pi.part == IriGensPart.HIER) {
			pi.setLength(subPos - retPos);
		}
		retPos = subPos;

		if (pi.part() == IriGensPart.QUERY) {
			pi.setOffset(retPos);
		}
		// Query and fragment spans include their leading '?' or '#'; a missing one leaves length 0
		// at the current position.
		if (retPos < src.length && src[retPos] == '?') {
			subPos = IriSkip.skipIquery(src, retPos + 1);
			if (pi.part() == IriGensPart.QUERY) {
				pi.setLength(subPos - retPos);
			}
			retPos = subPos;
		}

		if (pi.part() == IriGensPart.FRAGMENT) {
			pi.setOffset(retPos);
		}
		if (retPos < src.length && src[retPos] == '#') {
			subPos = IriSkip.skipIfragment(src, retPos + 1);
			if (pi.part() == IriGensPart.FRAGMENT) {
				pi.setLength(subPos - retPos);
			}
			retPos = subPos;
		}

		// The opaque part runs from after the scheme colon to the end of the fragment.
		if (pi.part() == IriGensPart.OPAQUE) {
			pi.setLength(retPos - pi.offset());
		}

		return retPos;
	}

	/**
	 * Parses the {@code IRI} when {@code IriGensPart} is {@code AUTHORITY} or {@code PATH}.
	 * 
	 * @param pi Partinfo instance
	 * @param src source of an IRI
	 * @param pos start position
	 * @return position of the end
	 */
	private static int partIhier(PartInfo pi, int[] src, int pos) {
		Arguments.checkNotNull(pi, "pi");
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int authEndPos = pos;
		int pathEndPos = pos;
		int length = src.length - pos;
		// Only a leading "//" starts an authority; otherwise the path is tried as absolute and
		// then as rootless.
		if (length >= 2 && src[pos] == '/' && src[pos + 1] == '/') {
			authEndPos = partIauthority(pi, src, pos + 2);
			pathEndPos = IriSkip.skipIpathAbEmpty(src, authEndPos);
		} else {
			pathEndPos = IriSkip.skipIpathAbsolute(src, pos);
			if (pathEndPos == pos) {
				pathEndPos = IriSkip.skipIpathRootless(src, pos);
			}
		}

		switch (pi.part()) {
		case AUTHORITY:
			pi.setOffset(pos);
			// The authority span starts at "//", so getPart cuts 2 code points from its front.
			pi.setLength((authEndPos - pos));
			break;
		case PATH:
			pi.setOffset(authEndPos);
			pi.setLength(pathEndPos - authEndPos);
			break;
		default:
			break;
		}

		return pathEndPos;
	}

	/**
	 * Parses the {@code Authority} subcomponents like {@code userinfo}, {@code host} 
	 * and {@code port}.
	 * 
	 * @param pi Partinfo instance
	 * @param src source of an IRI
	 * @param pos start position
	 * @return position of the end
	 */
	private static int partIauthority(PartInfo pi, int[] src, int pos) {
		Arguments.checkNotNull(pi, "pi");
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		// First try to parse out userinfo
		int userEndPos = IriSkip.skipIuserInfo(src, pos);
		// Text counts as userinfo only when it is non-empty and followed by '@'; otherwise it is
		// re-read as host, so "user" in "//user:80" becomes the host.
		if (userEndPos != pos && userEndPos < src.length && src[userEndPos] == '@') {
			++userEndPos; // skip '@'
		} else {
			userEndPos = pos;
		}

		// try to parse out host                
		int hostEndPos = IriSkip.skipIhost(src, userEndPos);
		int portEndPos = hostEndPos;

		// try to parse out port
		if (hostEndPos < src.length && src[hostEndPos] == ':') {
			portEndPos = IriSkip.skipPort(src, hostEndPos + 1);
		}

		switch (pi.part()) {
		case USERINFO:
			pi.setOffset(pos);
			pi.setLength((userEndPos - pos));
			break;
		case PORT:
			// The port span starts at the ':' and is 0 long when there is no colon.
			pi.setOffset(hostEndPos);
			pi.setLength((portEndPos - hostEndPos));
			break;
		case HOST:
			pi.setOffset(userEndPos);
			pi.setLength((hostEndPos - userEndPos));
			break;
		default:
			break;
		}

		return portEndPos;
	}

	/**
	 * Identifies the start offset and length of a specified IRI component within a source array.
	 * 
	 * <p>
	 * This class is designed to track the position and length of components such as {@code scheme}, 
	 * {@code authority}, and {@code path} within an IRI. 
	 * It helps in extracting, modifying, or analyzing specific parts of an IRI.
	 * </p>
	 */
	private static class PartInfo {
		private IriGensPart part; 							// identifies information

		private int offset = 0; 							// start position of the information in the source
		private int length = 0; 							// length of the information in the source

		public PartInfo(IriGensPart part) {
			Arguments.checkNotNull(part, "part");
			this.part = part;
		}

		public IriGensPart part() {
			return part;
		}

		public int offset() {
			return offset;
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public int length() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}
	}
}
