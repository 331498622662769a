/*
 * Checked conversion error for a scheme string that fails validation, with a message that embeds
 * the rejected value. It can also be rebuilt from a Store through restore, which reads the
 * message, cause and stack trace. RESTORE_FACTORY exposes restore as a RestoreThrowableFactory.
 * Friend.startup registers that factory with UnexpectedException under this class, and
 * Friend.shutdown removes it.
 */
package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.RestoreThrowableFactory;
import de.galberex.base.Store;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public final class IriSchemeInvalidException extends ConversionException
{
   public static IriSchemeInvalidException newInstance(final String value)
   {
      return new IriSchemeInvalidException(value);
   }
   
   /**
    * The constructor arguments are read from the store left to right: message, then cause, then
    * stack trace. Any PbRestorationException from these reads propagates to the caller.
    */
   public static IriSchemeInvalidException restore(final Store store, final RestoreOptions options) throws PbRestorationException
   {
      Arguments.checkNotNull(store, "store");
      Arguments.checkNotNull(options, "options");
      
      return new IriSchemeInvalidException
         (
            restoreMessageImpl(store, options),
            restoreCauseImpl(store, options),
            restoreStackTraceImpl(store, options)
         );
   }
   
   public static final RestoreThrowableFactory<IriSchemeInvalidException> RESTORE_FACTORY = (store, options) -> restore(store, options);
   
   private static String generateMessage(final String value)
   {
      Arguments.checkNotNull(value, "value");
      
      return Strings.format("The scheme part of the IRI is invalid. Value: %s", value);
   }
   
   /**
    * The value must be non-null, because generateMessage checks it before the superclass
    * constructor runs.
    */
   protected IriSchemeInvalidException(final String value)
   {
      super(generateMessage(value));
   }
   
   /**
    * In the code shown, only restore calls this constructor; it reuses stored state instead of
    * generating a new message.
    */
   protected IriSchemeInvalidException
   (
      final String message,
      final Optional<UnexpectedException> cause,
      final StackTraceElement[] stackTrace
   )
   {
      super(message, cause, stackTrace);
   }
   
   
   public interface Friend
   {
      public static void startup()
      {
         UnexpectedException.registerRestoreFactory(IriSchemeInvalidException.class, RESTORE_FACTORY);
      }
      
      public static void shutdown()
      {
         UnexpectedException.deregisterRestoreFactory(IriSchemeInvalidException.class);
      }
   }
}
