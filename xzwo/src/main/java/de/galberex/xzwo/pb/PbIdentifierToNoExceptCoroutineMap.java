/*
 * Mutable registry of coroutines with no result value, keyed by PbIdentifier, with at most one
 * coroutine per identifier. Iteration and processing follow HashMap order, which is not defined.
 * processAll and processOneByOne call process() on the coroutines. Each one whose process()
 * returns true has its result fetched, with HaltException ignored, and is then removed. The assert
 * variants also require the map to be empty afterwards.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.HaltException;
import de.galberex.base.NoExceptCoroutine;
import de.galberex.base.Optional;
import de.galberex.base.VoidType;

import java.util.HashMap;
import java.util.Iterator;

public final class PbIdentifierToNoExceptCoroutineMap implements Iterable<NoExceptCoroutine<VoidType>> {
  public static PbIdentifierToNoExceptCoroutineMap newInstance() {
    return new PbIdentifierToNoExceptCoroutineMap();
  }
  
  private final HashMap<PbIdentifier,NoExceptCoroutine<VoidType>> intMap = new HashMap<>();
  
  private PbIdentifierToNoExceptCoroutineMap() {
  }
  
  public boolean isEmpty() {
    return intMap.isEmpty();
  }
  
  public int size() {
    return intMap.size();
  }
  
  public boolean contains(PbIdentifier identifier) {
    Arguments.checkNotNull(identifier, "identifier");
    
    return intMap.containsKey(identifier);
  }
  
  public Optional<NoExceptCoroutine<VoidType>> get(PbIdentifier identifier) {
    Arguments.checkNotNull(identifier, "identifier");
    
    return Optional.ofNullable(intMap.get(identifier));
  }
  
  /**
   * An existing entry is never replaced; the call returns false and leaves the map unchanged.
   */
  public boolean add(PbIdentifier identifier, NoExceptCoroutine<VoidType> coroutine) {
    Arguments.checkNotNull(identifier, "identifier");
    Arguments.checkNotNull(coroutine, "coroutine");
    
    if (intMap.containsKey(identifier)) {
      return false;
    }
    
    intMap.put(identifier, coroutine);
    
    return true;
  }
  
  /**
   * Returns an empty Optional when the identifier has no entry.
   */
  public Optional<NoExceptCoroutine<VoidType>> remove(PbIdentifier identifier) {
    Arguments.checkNotNull(identifier, "identifier");
    
    return Optional.ofNullable(intMap.remove(identifier));
  }
  
  public void clear() {
    intMap.clear();
  }
  
  /**
   * This iterates the live values view, so removing through this iterator also removes the entry
   * from the map.
   */
  @Override
  public Iterator<NoExceptCoroutine<VoidType>> iterator() {
    return intMap.values().iterator();
  }
  
  /**
   * A single pass only, so the assertion fails if any coroutine is still unfinished after it.
   */
  public void processAllAndAssertEmpty() {
    processAll();
    Asserts.assertTrue(intMap.isEmpty(), "intMap.isEmpty()");
  }
  
  public void processOneByOneAndAssertEmpty() {
    processOneByOne();
    Asserts.assertTrue(intMap.isEmpty(), "intMap.isEmpty()");
  }
  
  /**
   * Processes all coroutines in this map, removing each coroutine that finished.
   * @return true, if all coroutines finished, false otherwise.
   */
  public boolean processAll() {
    // An explicit iterator is used so that finished entries can be removed with it.remove() while
    // iterating; removing through intMap directly would make the next step throw
    // ConcurrentModificationException.
    final Iterator<NoExceptCoroutine<VoidType>> it = intMap.values().iterator();
    NoExceptCoroutine<VoidType> coroutine;
    
    while (it.hasNext()) {
      coroutine = it.next();
      
      // A false result means the coroutine has not finished; it stays in the map for a later call.
      if (coroutine.process() == false) {
        continue;
      }
      
      // The finally block removes the entry even if getResult throws something other than
      // HaltException, which then propagates.
      try {
        coroutine.getResult();
      } catch (HaltException e) {
        // ignore
      } finally {
        it.remove();
      }
    }
    
    return intMap.isEmpty();
  }
  
  /**
   * Processes coroutine by coroutine, removing each coroutine that finished.
   * @return true, if all coroutines finished, false otherwise.
   */
  public boolean processOneByOne() {
    final Iterator<NoExceptCoroutine<VoidType>> it = intMap.values().iterator();
    NoExceptCoroutine<VoidType> coroutine;
    
    while (it.hasNext()) {
      coroutine = it.next();
      
      // Stops at the first unfinished coroutine: with A finished, B unfinished and C in that
      // order, A is removed, B stays, C is not processed at all, and the method returns false.
      if (coroutine.process() == false) {
        return false;
      }
      
      try {
        coroutine.getResult();
      } catch (HaltException e) {
        // ignore
      } finally {
        it.remove();
      }
    }
    
    return intMap.isEmpty();
  }
}
