/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A piece of work done in steps that throws nothing while it runs; a halted run surfaces only in
 * its result.
 */
public interface NoExceptCoroutine<T> {

	/**
	 * Does the next step.
	 *
	 * @return true once the coroutine has finished.
	 */
	boolean process();

	/**
	 * The result of the finished coroutine.
	 *
	 * @throws HaltException if it was halted.
	 */
	T getResult() throws HaltException;
}
