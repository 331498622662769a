/*
 * Holds an IRI scheme string that has passed IriGens.validatePart for the SCHEME part. The
 * factories differ only in how they report a bad scheme: an empty Optional, a checked
 * IriSchemeInvalidException, or an IllegalArgumentException. equals, hashCode and compareTo use
 * the raw text and are case-sensitive. The normalized methods compare lower-cased copies made by
 * PbString.toLower.
 */
package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbString;

public final class IriScheme implements Comparable<IriScheme>
{
   /**
    * Turns the checked exception into an IllegalArgumentException for callers that treat an
    * invalid scheme as a programming error; a null argument still fails inside
    * Arguments.checkNotNull.
    */
   public static IriScheme newInstance(final String scheme)
   {
      try
      {
         return fromStringOrFail(scheme);
      }
      catch (final IriSchemeInvalidException e)
      {
         throw new IllegalArgumentException(e);
      }
   }
   
   public static Optional<IriScheme> fromString(final String scheme)
   {
      Arguments.checkNotNull(scheme, "scheme");
      
      if (isOk(scheme))
      {
         return Optional.of(new IriScheme(scheme));
      }
      else
      {
         return Optional.empty();
      }
   }
   
   /**
    * Both an absent input and a present but invalid string give an empty result, so the caller
    * cannot tell these two cases apart.
    */
   public static Optional<IriScheme> fromString(final Optional<String> scheme)
   {
      Arguments.checkNotNull(scheme, "scheme");
      
      if (scheme.isPresent())
      {
         return fromString(scheme.get());
      }
      else
      {
         return Optional.empty();
      }
   }
   
   public static IriScheme fromStringOrFail(final String scheme) throws IriSchemeInvalidException
   {
      Arguments.checkNotNull(scheme, "scheme");      
      
      if (!isOk(scheme))
      {
         throw IriSchemeInvalidException.newInstance(scheme);
      }
      else
      {
         return new IriScheme(scheme);
      }
   }
   
   /**
    * Unlike the single-string fromString overloads, a present but invalid value throws here; only
    * an absent input yields empty.
    */
   public static Optional<IriScheme> fromStringOrFail(final Optional<String> scheme) throws IriSchemeInvalidException
   {
      Arguments.checkNotNull(scheme, "scheme");
      
      if (!scheme.isPresent())
      {
         return Optional.empty();
      }
      else
      {
         return Optional.of(IriScheme.fromStringOrFail(scheme.get()));
      }
   }
   
   public static boolean isOk(final String scheme)
   {
      return IriGens.validatePart(IriGensPart.SCHEME, scheme);
   }
   
   private String scheme;
   
   private IriScheme(final String scheme)
   {
      this.scheme = scheme;
   }
   
   /**
    * The receiver keeps its original casing, so normalizing "HTTP" gives an instance equal to one
    * made from "http", while the receiver itself is not.
    */
   public IriScheme normalize()
   {
      return new IriScheme(normalizeImpl());
   }
   
   /**
    * Both sides are lower-cased again on every call, so "HTTP" and "http" compare as 0 here even
    * though compareTo does not.
    */
   public int compareNormalizedTo(final IriScheme other)
   {
      final String normalizedThis = normalizeImpl();
      final String normalizedOther = other.normalizeImpl();
      
      return normalizedThis.compareTo(normalizedOther);
   }
   
   public boolean equalsNormalized(final IriScheme other)
   {
      return compareNormalizedTo(other) == 0;
   }
   
   /**
    * Matches equals on the raw text, so "Http" and "http" can hash differently; normalize them
    * first before using them as keys.
    */
   @Override
   public int hashCode()
   {
      return scheme.hashCode();
   }
   
   @Override
   public boolean equals(final Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      
      if (!(obj instanceof IriScheme))
      {
         return false;
      }
      
      final IriScheme other = (IriScheme)obj;
      
      if (!scheme.equals(other.scheme))
      {
         return false;
      }

      return true;
   }
   
   @Override
   public String toString()
   {
      return scheme;
   }
   
   /**
    * Case-sensitive String ordering, so "HTTP" sorts before "http" because uppercase letters have
    * lower char values.
    */
   @Override
   public int compareTo(final IriScheme other)
   {
      return scheme.compareTo(other.scheme);
   }
   
   private String normalizeImpl()
   {
      return PbString.toLower(scheme);
   }

   /**
    * Only null is rejected here, so an instance made this way may fail isOk and still take part in
    * equals and comparisons like a validated one.
    */
   public interface Friend
   {
      // Creates an instance without validating the scheme.
      public static IriScheme createUnchecked(final String scheme)
      {
         Arguments.checkNotNull(scheme, "scheme");
         
         return new IriScheme(scheme);
      }
   }
}
