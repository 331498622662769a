/*
 * Holds an immutable, ordered list of PEM entries and converts it between text, byte buffers and
 * Store trees. Text input is split into lines, and CryPem decodes entries from the front of a
 * mutable line builder until it is empty; the entries are gathered in a Builder and frozen into a
 * list. store writes each entry under an index address, and restore reads the sub-stores back
 * through the Builder, skipping any that fail. The list and its Builder convert into each other
 * through the copy hooks that BaseArrayList calls.
 */
package de.galberex.xzwo.cry;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;
import de.galberex.base.Strings;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CryPemList extends
      BaseArrayList<CryPem, CryPemList.Builder, CryPemList> {

   // ===============================================================

   private static final CryPemList EMPTY_INSTANCE = new CryPemList(ImmutableList.<CryPem> of());

   // ===============================================================

   public static CryPemList getEmptyInstance() {
      return EMPTY_INSTANCE;
   }

   public static CryPemList copyOf(
      final Collection<CryPem> collection
   ) {
      Arguments.checkNotNull(collection, "collection");
      if (collection.isEmpty()) {
         return getEmptyInstance();
      }
      return new CryPemList(ImmutableList.copyOf(collection));
   }

   public static CryPemList newInstanceFromBuffer(
      final Buffer buffer
   ) throws ParsingException {
      Arguments.checkNotNull(buffer, "buffer");
      // The bytes are read as ASCII and then pass through the same line splitting as
      // newInstanceFromString.
      return newInstanceFromString(Strings.fromAsciiBytes(buffer.toByteArray()));    
   }
   
   public static CryPemList newInstanceFromString(
      final String str
   ) throws ParsingException {
      Arguments.checkNotNull(str, "str");
      // The pattern accepts CRLF, LF and lone CR endings, so "a\r\nb\rc" gives ["a", "b", "c"];
      // String.split drops trailing empty strings, so a final newline adds no empty line.
      final String[] lines = str.split("\\r?\\n|\\r");
      return newInstanceFromStringList(StringList.newInstance(lines));      
   }
   
   public static CryPemList newInstanceFromStringList(
      final StringList lines
   ) throws ParsingException {
      Arguments.checkNotNull(lines, "lines");
      final Builder result = Builder.newInstance();
      // Decoding consumes this mutable copy rather than the caller's list.
      final StringList.Builder linesBuilder = lines.newBuilder();
      // The loop ends only as decodeFromStringListImpl takes lines from linesBuilder; an empty
      // Optional adds nothing but the loop goes on, so lines that yield no entry must still be
      // consumed by that call.
      while (!linesBuilder.isEmpty()) {
         final Optional<CryPem> pem = CryPem.decodeFromStringListImpl(linesBuilder);
         if (pem.isPresent()) {
            result.add(pem.get());            
         }
      }
      return result.build();
   }

   public static CryPemList restore(
      final Store store
   ) {
      // Sub-stores that fail to restore are dropped, so this returns without a
      // PbRestorationException and may hold fewer entries than were stored.
      return Builder.restore(store).build();
   }

   // ===============================================================

   private CryPemList(
      final ImmutableList<CryPem> list
   ) {
      super(list);
   }

   public Store store() {
      final Store.Builder storeBuilder = Store.Builder.newInstance();
      int index = 0;
      for (final CryPem entry: list) {
         // Each entry goes under an address built from its position and the list size, in list
         // order.
         storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), entry.store());
      }
      return storeBuilder.build();
   }

   public Buffer toBuffer() {
      final Buffer.Builder buffer = Buffer.Builder.newInstance();
      for (final CryPem pem: list) {
         // The entries' buffers are joined with nothing between them, so each entry's own encoding
         // decides where one ends and the next begins.
         buffer.append(pem.toBuffer());
      }
      return buffer.build();
   }
   
   private String generateString() {
      final Buffer buffer = toBuffer();
      return Strings.fromAsciiBytes(buffer.toByteArray());      
   }
   
   public StringList toStringList() {
      // Rebuilds the text from toBuffer and splits it with the same line pattern used when
      // parsing.
      String[] lines = generateString().split("\\r?\\n|\\r");
      return StringList.newInstance(lines);
   }

   @Override
   public CryPem[] toArray() {
      return list.toArray(new CryPem[size()]);
   }

   @Override
   public String toString() {
      // Gives the Store form rather than PEM text; toStringList or toBuffer give the text.
      return store().toString();
   }

   // ===============================================================

   @Override
   protected CryPemList copyOfImpl(
      List<CryPem> list
   ) {
      // Unlike copyOf, an empty list here yields a new instance rather than the shared one.
      return new CryPemList(ImmutableList.copyOf(list));      
   }
   
   @Override   
   protected CryPemList.Builder copyToBuilderImpl(
      ImmutableList<CryPem> list
   ) {
      return new CryPemList.Builder(list);      
   }

   // ===============================================================

   public static final class Builder
         extends BaseArrayList.Builder<CryPem, CryPemList, Builder> {

      // ===============================================================

      public static Builder newInstance() {
         return new Builder();
      }

      public static Builder newInstance(
         final int initialCapacity
      ) {
         return new Builder(initialCapacity);
      }

      public static Builder copyOf(
         final Collection<CryPem> collection
      ) {
         return new Builder(collection);
      }
      
      public static Builder copyOf(
         final CryPemList source
      ) {
         return new Builder(source);
      }

      public static Builder restore(
         final Store store
      ) {
         Arguments.checkNotNull(store, "store");
         // Capacity matches the number of sub-stores, which is the most entries that can be added.
         final Builder builder = Builder.newInstance(store.stores().size());
         for (final Store subStore : store.stores()) {
            try {
               // A sub-store that throws PbRestorationException is skipped, and the remaining ones
               // still load.
               builder.add(CryPem.restore(subStore));
            } catch (final PbRestorationException e) {
               // ignore store
            }
         }
         return builder;
      }

      // ===============================================================

      private Builder()
      {
         super();
      }

      private Builder(
         final int initialCapacity
      ) {
         super(initialCapacity);
      }

      private Builder(
         final Collection<CryPem> collection
      ) {
         super(collection);
      }

      private Builder(
         final CryPemList source
      ) {
         super(source);
      }

      // ===============================================================

      @Override
      public CryPem[] toArray() {
         return list.toArray(new CryPem[size()]);
      }

      public Store store() {
         // Builds a list first, so a builder is stored in the same layout as a list.
         return build().store();
      }

      // ===============================================================

      @Override
      protected Builder copyOfImpl(
         List<CryPem> list
      ) {
         return copyOf(list);
      }
      
      @Override   
      protected CryPemList copyToListImpl(
         ArrayList<CryPem> list
      ) {
         // Going through CryPemList.copyOf makes an empty builder produce the shared empty
         // instance.
         return CryPemList.copyOf(list);     
      }      
   }
}
