/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.NoSuchElementException;

/**
 * A cursor over the code points of a string, standing between two code points like a
 * ListIterator: next() returns the code point after it and moves it forward, previous() moves it
 * back and returns the code point it passed.
 */
public final class CodePointIterator {

	public static CodePointIterator newInstance(final String s) {
		Arguments.checkNotNull(s, "s");
		return new CodePointIterator(s.codePoints().toArray());
	}

	/**
	 * The code points are copied.
	 */
	public static CodePointIterator newInstance(final int[] codePoints) {
		Arguments.checkNotNull(codePoints, "codePoints");
		return new CodePointIterator(codePoints.clone());
	}

	private final int[] codePoints;

	/**
	 * charIndices[i] is the char index of code point i; charIndices[length] is the char length.
	 */
	private final int[] charIndices;

	/**
	 * The code point index of the next code point.
	 */
	private int cursor;

	private CodePointIterator(final int[] codePoints) {
		this.codePoints = codePoints;
		this.charIndices = new int[codePoints.length + 1];
		for (int i = 0; i < codePoints.length; i++) {
			charIndices[i + 1] = charIndices[i] + Character.charCount(codePoints[i]);
		}
		this.cursor = 0;
	}

	public boolean hasNext() {
		return cursor < codePoints.length;
	}

	/**
	 * @throws NoSuchElementException at the end.
	 */
	public int next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return codePoints[cursor++];
	}

	public boolean hasPrevious() {
		return cursor > 0;
	}

	/**
	 * @throws NoSuchElementException at the start.
	 */
	public int previous() {
		if (!hasPrevious()) {
			throw new NoSuchElementException();
		}
		return codePoints[--cursor];
	}

	/**
	 * The code point index of the code point next() would return (the number of code points at
	 * the end).
	 */
	public int nextCodePointIndex() {
		return cursor;
	}

	/**
	 * The char index of the code point next() would return, which after previous() is the one
	 * just returned (the char length at the end).
	 */
	public int nextCharIndex() {
		return charIndices[cursor];
	}

	/**
	 * Moves the cursor behind the last code point.
	 */
	public void goToEnd() {
		cursor = codePoints.length;
	}
}
