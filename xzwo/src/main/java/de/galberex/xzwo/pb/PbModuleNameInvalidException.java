/*
 * Conversion exception thrown for a module name that StoreAddress rejects; its message embeds the
 * rejected value. _startup registers RESTORE_FACTORY with UnexpectedException under this class,
 * and _shutdown removes it, so the two calls bracket the time the factory is registered. restore
 * rebuilds an instance from a store, taking its message, cause and stack trace from the inherited
 * helpers.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.RestoreThrowableFactory;
import de.galberex.base.Store;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public final class PbModuleNameInvalidException extends ConversionException {
  /**
   * Delegates to restore, which rejects null arguments and may throw PbRestorationException.
   */
  public static final RestoreThrowableFactory<PbModuleNameInvalidException> RESTORE_FACTORY = (final Store store, final RestoreOptions options) -> PbModuleNameInvalidException
          .restore(store, options);
  
  public static void _startup() {
    UnexpectedException.registerRestoreFactory(PbModuleNameInvalidException.class, RESTORE_FACTORY);
  }
  
  public static void _shutdown() {
    UnexpectedException.deregisterRestoreFactory(PbModuleNameInvalidException.class);
  }
  
  public static PbModuleNameInvalidException newInstance(String value) {
    return new PbModuleNameInvalidException(value);
  }
  
  public static PbModuleNameInvalidException restore(Store store, RestoreOptions options) throws PbRestorationException {
    Arguments.checkNotNull(store, "store");
    Arguments.checkNotNull(options, "options");
    
    // The stored message is used as is, bypassing generateMessage, so a restored exception keeps
    // its original wording together with its cause and stack trace.
    return new PbModuleNameInvalidException(restoreMessageImpl(store, options),
                                            restoreCauseImpl(store, options),
                                            restoreStackTraceImpl(store, options));
  }
  
  private static String generateMessage(String value) {
    Arguments.checkNotNull(value, "value");
    
    return Strings.format("The module name is invalid. Value: %s", value);
  }
  
  /**
   * A null value is rejected in generateMessage before the superclass constructor runs.
   */
  protected PbModuleNameInvalidException(String value) {
    super(generateMessage(value));
  }
  
  protected PbModuleNameInvalidException(String message, Optional<UnexpectedException> cause, StackTraceElement[] stackTrace) {
    super(message, cause, stackTrace);
  }
}
