/*
 * Holds the records of one sort, keyed by record name, as an immutable sorted table, and builds
 * such tables through a mutable Builder. The Builder works against a global CsObjectTable.Builder:
 * each add, replace, rename and remove updates both its own map and the global builder's map, so
 * the two stay in step. Subclasses plug in per-sort checks and reference upkeep through hooks that
 * do nothing by default. The built table answers reference queries: it finds objects a record
 * refers to through a subclass traversal, and finds conditions that refer to it by scanning the
 * global table's conditions.
 */
package de.galberex.xzwo.cs.object;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.ImmutableIterator;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.UnimplementedException;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.cs.condition.CsConditionRule;
import de.galberex.xzwo.pb.PbSort;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Immutable once built; the record type O fixes which record class a subclass holds, and getSort
 * names that sort.
 */
public abstract class CsSortObjectTable<O extends CsObjectRecord<?>>
	implements Iterable<O>
{
	//=========================================================================
	// Sonstige Definitionen
	//=========================================================================

	public abstract static class Builder<O extends CsObjectRecord<?>>
		implements Iterable<O>
	{
		//=========================================================================
		// Sonstige Definitionen
		//=========================================================================

		public static final class ObjectIterator<O extends CsObjectRecord<?>>
			implements Iterator<O>
		{
			//=========================================================================
			// Mitglieder
			//=========================================================================

			private final Builder<O> closure;

			/**
			 * Walks the Builder's own map values; removal through it also has to clear the global
			 * builder's entry.
			 */
			private final Iterator<O> delegate;
			/**
			 * Last record returned by next, kept so remove knows which name to drop; null before
			 * the first next and after a remove.
			 */
			private O current;

			//=========================================================================
			// Konstruktoren
			//=========================================================================

			private ObjectIterator(Builder<O> closure)
			{
				Arguments.checkNotNull(closure, "closure");

				this.closure = closure;
				// Takes the iterator of the live HashMap values, so changing the Builder by any
				// other path during the walk makes this iterator fail on its next step.
				this.delegate = closure.objects.values().iterator();
			}

			//= Iterator ==============================================================

			@Override
			public boolean hasNext()
			{
				return delegate.hasNext();
			}

			@Override
			public O next()
			{
				// Remembered before returning so a later remove can reach the record's name.
				current = delegate.next();
				return current;
			}

			@Override
			public void remove()
			{
				// Plain remove cleans references too, like the Builder's remove(name).
				remove(true);
			}

			//= ObjectIterator ========================================================

			public void remove(boolean removeReferences)
			{
				// A remove before next, or a second remove for the same element, finds null here
				// and throws.
				if (current == null)
					throw new IllegalStateException();

				// References are cleared while the record is still in both maps, so the hook can
				// still look it up.
				if (removeReferences)
					closure.removeReferences(current.getName());

				delegate.remove();
				// Dropping it from the Builder map alone would leave the record in the global
				// builder.
				closure.tableBuilder.objects.remove(current.getName());
				// Clearing current makes a repeated remove fail instead of dropping the name
				// twice.
				current = null;
			}
		}

		//=========================================================================
		// Mitglieder
		//=========================================================================

		protected final CsObjectTable.Builder tableBuilder;
		/**
		 * Records of this sort only; each entry is also put under the same name into
		 * tableBuilder.objects.
		 */
		private final Map<CsObjectRecordName, O> objects;

		//=========================================================================
		// Konstruktoren
		//=========================================================================

		Builder(CsObjectTable.Builder tableBuilder)
		{
			Arguments.checkNotNull(tableBuilder, "tableBuilder");

			this.tableBuilder = tableBuilder;
			// Starts empty; nothing is put into the global builder here.
			this.objects = new HashMap<CsObjectRecordName, O>();
		}

		Builder(CsObjectTable.Builder tableBuilder,
			CsSortObjectTable<O> source)
		{
			Arguments.checkNotNull(tableBuilder, "tableBuilder");
			Arguments.checkNotNull(source, "source");

			this.tableBuilder = tableBuilder;
			// Copies the built table's entries; the global builder's map is not touched, so the
			// caller must fill it in step.
			this.objects = new HashMap<CsObjectRecordName, O>(source.objects);
		}

		//= Object table ==========================================================

		public abstract PbSort getSort();

		//= Iterable ==============================================================

		@Override
		public final ObjectIterator<O> iterator()
		{
			// A new iterator on each call; its remove keeps both maps in step.
			return new ObjectIterator<O>(this);
		}

		//=========================================================================
		// Object table
		//=========================================================================

		public final boolean isEmpty()
		{
			return objects.isEmpty();
		}

		public final int size()
		{
			return objects.size();
		}

		//= Names =================================================================

		public final Iterable<CsObjectRecordName> names()
		{
			// A live view: each iterator reads the current key set, so later adds and removes show
			// up.
			return new Iterable<CsObjectRecordName>()
			{
				@Override
				public Iterator<CsObjectRecordName> iterator()
				{
					return ImmutableIterator.newInstance(
						objects.keySet().iterator());
				}
			};
		}

		public final CsObjectRecordNameSet namesToSet()
		{
			// A snapshot of the names at call time, not a view.
			return CsObjectRecordNameSet.copyOf(objects.keySet());
		}

		//= Containment ===========================================================

		public final boolean containsAny(Collection<CsObjectRecordName> names)
		{
			return containsAnyName(objects, names);
		}

		public final boolean contains(CsObjectRecordName name)
		{
			Arguments.checkNotNull(name, "name");

			// Looks up only this sort's map, not the global builder, so a name held by another
			// sort gives false.
			return objects.containsKey(name);
		}

		public final boolean contains(Optional<CsObjectRecordName> name)
		{
			Arguments.checkNotNull(name, "name");

			if (name.isPresent())
				return this.contains(name.get());

			return false;
		}

		public final boolean contains(O object)
		{
			Arguments.checkNotNull(object, "object");

			// Uses containsValue, a scan over all records with equals.
			return objects.containsValue(object);
		}

		public final boolean containsComment(String comment)
		{
			return CsSortObjectTable.containsComment(objects, comment);
		}

		public final boolean containsCommentIgnoreCase(String comment)
		{
			return CsSortObjectTable.containsCommentIgnoreCase(objects, comment);
		}

		//= Get ===================================================================

		public final Optional<O> get(CsObjectRecordName name)
		{
			Arguments.checkNotNull(name, "name");

			return Optional.ofNullable(objects.get(name));
		}

		public final Optional<O> get(Optional<CsObjectRecordName> name)
		{
			Arguments.checkNotNull(name, "name");

			if (name.isPresent())
				return this.get(name.get());

			return Optional.empty();
		}

		//= Referenced objects ====================================================

		public final CsObjectTable getReferencedObjects(O object)
		{
			// Each query here builds the whole global table and asks the built table of this sort,
			// so repeated calls rebuild each time.
			return build().getReferencedObjects(object);
		}

		public final int getReferencedObjectCount(O object)
		{
			return build().getReferencedObjectCount(object);
		}

		public final boolean hasReferencedObjects(O object)
		{
			return build().hasReferencedObjects(object);
		}

		//= Referencing objects ===================================================

		public final CsObjectTable getReferencingObjects(O object)
		{
			return build().getReferencingObjects(object);
		}

		public final int getReferencingObjectCount(O object)
		{
			return build().getReferencingObjectCount(object);
		}

		public final boolean hasReferencingObjects(O object)
		{
			return build().hasReferencingObjects(object);
		}

		//= Add ===================================================================

		public final void add(O object)
		{
			Arguments.checkNotNull(object, "object");

			// The very same record under its own name is taken again without change, so a scan
			// that meets one referrer twice lists it once.
			if (object.equals(objects.get(object.getName())))
				return;

			// The global builder gets to check the name first, since names are shared across all
			// sorts.
			tableBuilder.checkForNamingCollision(object.getName());
			// Subclass hook; runs before any map is changed, so a failing check leaves both maps
			// as they were.
			checkBeforeAdd(object);

			// Put into both maps under the record's own name, keeping the Builder and the global
			// builder in step.
			objects.put(object.getName(), object);
			tableBuilder.objects.put(object.getName(), object);
		}

		public final void addAll(Iterable<O> objects)
		{
			// Adds one by one; if one add fails, the records added before it stay in.
			for (O object: objects)
				this.add(object);
		}

		//= Replace ===============================================================

		public final Optional<? extends CsObjectRecord<?>> replace(
			CsObjectRecordName oldName, O newObject)
		{
			// Defaults to rewriting references that name the old record.
			return replace(oldName, newObject, true);
		}

		public final Optional<? extends CsObjectRecord<?>> replace(
			CsObjectRecordName oldName, O newObject,
			boolean replaceReferences)
		{
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newObject, "newObject");

			Optional<? extends CsObjectRecord<?>> oldObject;

			if (oldName.equals(newObject.getName()))
			{
				// No naming check in this branch, since the name is expected to be taken by the
				// record being replaced.
				checkBeforeAdd(newObject);

				// Replace if exists in the sorted table
				oldObject = Optional.ofNullable(this.objects.get(oldName));
				// Replace if not exists in the sorted table and exists
				// at least in the global table
				if (!oldObject.isPresent())
					oldObject = tableBuilder.remove(oldName, replaceReferences);

				// At this point a record of another sort under the same name has been taken out of
				// the global builder, so the new record takes over its name.
				this.objects.put(newObject.getName(), newObject);
				tableBuilder.objects.put(newObject.getName(), newObject);
			}
			else
			{
				// The new name must be free in the global builder, because the old record still
				// holds the old name.
				tableBuilder.checkForNamingCollision(newObject.getName());
				checkBeforeAdd(newObject);

				// References are rewritten while the old record is still present, so the hook can
				// still find it under oldName.
				if (replaceReferences)
					this.replaceReferences(oldName, newObject.getName());

				// Replace if exists in the sorted table
				oldObject = Optional.ofNullable(this.objects.remove(oldName));
				// A record of this sort is removed from both maps here; a record of another sort
				// is removed by the global builder, which returns it, hence the wildcard return
				// type.
				if (oldObject.isPresent())
					tableBuilder.objects.remove(oldName);
				// Replace if not exists in the sorted table and exists
				// at least in the global table
				else
					oldObject = tableBuilder.remove(oldName, replaceReferences);

				this.objects.put(newObject.getName(), newObject);
				tableBuilder.objects.put(newObject.getName(), newObject);
			}

			// Empty when oldName named no record; for example replace("A", record "B") with no "A"
			// anywhere still puts "B" in and returns empty.
			return oldObject;
		}

		public final Optional<? extends CsObjectRecord<?>> replace(O newObject)
		{
			return replace(newObject, true);
		}

		public final Optional<? extends CsObjectRecord<?>> replace(O newObject,
			boolean replaceReferences)
		{
			Arguments.checkNotNull(newObject, "newObject");

			// Replacing by the record's own name takes the same-name branch above.
			return this.replace(newObject.getName(), newObject,
				replaceReferences);
		}

		public final boolean replaceAll(Iterable<O> newObjects)
		{
			return replaceAll(newObjects, true);
		}

		public final boolean replaceAll(Iterable<O> newObjects,
			boolean replaceReferences)
		{
			Arguments.checkNotNull(newObjects, "newObjects");

			boolean anyObjectReplaced = false;

			for (O newObject: newObjects)
			{
				// Counts only replacements that found an old record; new names just get added.
				if (this.replace(newObject, replaceReferences).isPresent())
					anyObjectReplaced = true;
			}

			return anyObjectReplaced;
		}

		//= Rename ================================================================

		public final Optional<O> rename(CsObjectRecordName oldName,
			CsObjectRecordName newName)
		{
			return this.rename(oldName, newName, true);
		}

		public final Optional<O> rename(CsObjectRecordName oldName,
			CsObjectRecordName newName, boolean renameReferences)
		{
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			// Renaming to the same name changes nothing and returns the current record or empty.
			if (oldName.equals(newName))
				return Optional.ofNullable(this.objects.get(oldName));

			// The new name is checked before anything is changed.
			tableBuilder.checkForNamingCollision(newName);

			// References move to the new name before the record itself is moved.
			if (renameReferences)
				this.replaceReferences(oldName, newName);

			O oldObject = this.objects.remove(oldName);
			// Returns empty when no record of this sort has oldName.
			if (oldObject == null)
				return Optional.empty();

			tableBuilder.objects.remove(oldName);
			// The record is rebuilt through its own builder with only the name changed; the cast
			// relies on that builder yielding the same record type O.
			@SuppressWarnings("unchecked")
			O newObject = (O)oldObject.newBuilder().
				setName(newName).build();
			this.objects.put(newObject.getName(), newObject);
			tableBuilder.objects.put(newObject.getName(), newObject);
			return Optional.of(newObject);
		}

		//= Remove ================================================================

		public final Optional<O> remove(CsObjectRecordName name)
		{
			return remove(name, true);
		}

		public final Optional<O> remove(CsObjectRecordName name,
			boolean removeReferences)
		{
			Arguments.checkNotNull(name, "name");

			// References are removed before the record, so the hook still sees it in the maps.
			if (removeReferences)
				this.removeReferences(name);

			Optional<O> removedObject = Optional.ofNullable(this.objects.remove(name));

			// The global entry is removed only when this sort held the name, so a name held by
			// another sort is left alone there.
			if (removedObject.isPresent())
				tableBuilder.objects.remove(name);

			return removedObject;
		}

		public final Optional<O> remove(Optional<CsObjectRecordName> name)
		{
			return remove(name, true);
		}

		public final Optional<O> remove(Optional<CsObjectRecordName> name,
			boolean removeReferences)
		{
			Arguments.checkNotNull(name, "name");

			// An absent name removes nothing and returns empty.
			if (name.isPresent() == false)
				return Optional.empty();
			return this.remove(name.get(), removeReferences);
		}

		public final boolean removeAll(Iterable<CsObjectRecordName> names)
		{
			return removeAll(names, true);
		}

		public final boolean removeAll(Iterable<CsObjectRecordName> names,
			boolean removeReferences)
		{
			Arguments.checkNotNull(names, "names");

			boolean modified = false;
			for (CsObjectRecordName name: names)
			{
				// True as soon as any name was present; absent names are skipped without error.
				if (this.remove(name, removeReferences).isPresent())
					modified = true;
			}
			return modified;
		}

		//= Clear =================================================================

		public final void clear()
		{
			this.clear(true);
		}

		public final void clear(boolean removeReferences)
		{
			// Each name is dropped from the global builder one at a time; the local map is cleared
			// in one step afterwards.
			for (CsObjectRecordName name: objects.keySet())
			{
				if (removeReferences)
					this.removeReferences(name);
				tableBuilder.objects.remove(name);
			}

			objects.clear();
		}

		//= Storage ===============================================================

		public final Store store(boolean includeDefaults,
			boolean includePrivateData, CsConfigurationVariant variant)
		{
			// Writes each record under its name's store address.
			return CsSortObjectTable.store(objects, includeDefaults,
				includePrivateData, variant);
		}

		//= Miscellaneous =========================================================

		@Override
		public final String toString()
		{
			// Shows only non-default, non-private data, in the XZWO variant.
			return store(false, false, CsConfigurationVariant.XZWO).toString();
		}

		@Override
		public final int hashCode()
		{
			final int prime = 31;
			int result = 1;

			for (O object: this.objects.values())
				result = (prime * result) + object.hashCode();

			return result;
		}

		@Override
		public final boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj instanceof CsSortObjectTable<?> == false)
				return false;

			CsSortObjectTable<?> other = (CsSortObjectTable<?>)obj;

			if (this.objects.equals(other.objects) == false)
				return false;

			return true;
		}

		//= Überschreibungen für Unterklassen =====================================

		protected void checkBeforeAdd(O newObject)
		{
		}

		/**
		 * Hook called before a record of this sort is removed; subclasses clear links that name
		 * it.
		 */
		public void removeReferences(CsObjectRecordName name)
		{
		}

		/**
		 * Hook called before a rename or a replace under a new name; subclasses rewrite links from
		 * oldName to newName.
		 */
		public void replaceReferences(CsObjectRecordName oldName,
			CsObjectRecordName newName)
		{
		}

		//= Unterklassen ==========================================================

		abstract CsSortObjectTable<O> build(CsObjectTable tableBuilder);

		//= Private Methoden ======================================================

		private CsSortObjectTable<O> build()
		{
			// Builds the whole global table, then picks this sort's part by getSort.
			Optional<CsSortObjectTable<?>> sortObjectTable =
				tableBuilder.build().sortTable(getSort());

			// Every sort is expected to have a table in the built global table.
			Asserts.assertPresent(sortObjectTable, "sortObjectTable");

			// The built table for this sort holds records of type O, which makes the cast hold.
			@SuppressWarnings("unchecked")
			CsSortObjectTable<O> sortObjectTableCasted =
				(CsSortObjectTable<O>)sortObjectTable.get();
			return sortObjectTableCasted;
		}
	}

	//=========================================================================
	// Mitglieder
	//=========================================================================

	protected final CsObjectTable table;
	/**
	 * Sorted by the natural order of CsObjectRecordName, so iteration, names and storage all
	 * follow name order.
	 */
	private final ImmutableSortedMap<CsObjectRecordName, O> objects;
	/**
	 * Cached hash; 0 means not yet computed.
	 */
	private int hash;

	//=========================================================================
	// Konstruktoren
	//=========================================================================

	CsSortObjectTable(CsObjectTable table, Builder<O> builder)
	{
		Arguments.checkNotNull(table, "table");
		Arguments.checkNotNull(builder, "builder");

		this.table = table;
		// Copies the builder's entries in sorted order; later changes to the builder do not reach
		// this table.
		this.objects = ImmutableSortedMap.copyOf(builder.objects);
	}

	CsSortObjectTable(CsObjectTable table)
	{
		Arguments.checkNotNull(table, "table");

		this.table = table;
		// A table with no records of this sort.
		this.objects = ImmutableSortedMap.of();
	}

	//= Object table ==========================================================

	public abstract PbSort getSort();

	//= Iterable ==============================================================

	@Override
	public final Iterator<O> iterator()
	{
		return objects.values().iterator();
	}

	//=========================================================================
	// Object table
	//=========================================================================

	public final ImmutableSortedMap<CsObjectRecordName, O> asMap()
	{
		// Returns the immutable map itself; no copy is needed.
		return objects;
	}

	public final boolean isEmpty()
	{
		return objects.isEmpty();
	}

	public final int size()
	{
		return objects.size();
	}

	//= Names =================================================================

	public final Iterable<CsObjectRecordName> names()
	{
		// The immutable map's key set, in sorted name order.
		return objects.keySet();
	}

	public final CsObjectRecordNameSet namesToSet()
	{
		return CsObjectRecordNameSet.copyOf(objects.keySet());
	}

	//= Containment ===========================================================

	public final boolean containsAny(Collection<CsObjectRecordName> names)
	{
		return containsAnyName(objects, names);
	}

	public final boolean contains(CsObjectRecordName name)
	{
		Arguments.checkNotNull(name, "name");

		return objects.containsKey(name);
	}

	public final boolean contains(Optional<CsObjectRecordName> name)
	{
		Arguments.checkNotNull(name, "name");

		if (name.isPresent())
			return this.contains(name.get());

		return false;
	}

	public final boolean contains(O object)
	{
		Arguments.checkNotNull(object, "object");

		// A scan over all records using equals.
		return objects.containsValue(object);
	}

	public final boolean containsComment(String comment)
	{
		return containsComment(objects, comment);
	}

	public final boolean containsCommentIgnoreCase(String comment)
	{
		return containsCommentIgnoreCase(objects, comment);
	}

	//= Get ===================================================================

	public final Optional<O> get(CsObjectRecordName name)
	{
		Arguments.checkNotNull(name, "name");

		return Optional.ofNullable(objects.get(name));
	}

	public final Optional<O> get(Optional<CsObjectRecordName> name)
	{
		Arguments.checkNotNull(name, "name");

		if (name.isPresent())
			return this.get(name.get());

		return Optional.empty();
	}

	//= Referenced objects ====================================================

	public final CsObjectTable getReferencedObjects(O object)
	{
		Arguments.checkNotNull(object, "object");

		// Collects into a fresh global builder, so the result can hold records of any sort.
		final CsObjectTable.Builder referencedObjectsBuilder = CsObjectTable.Builder.newInstance();
		final O expectedParent = object;
		traverse(object,
			CsObjectRecordVisitor.newInstanceFromUniformVisitor(new CsObjectRecordUniformVisitor()
		{
			@Override
			public boolean visit(Optional<CsObjectRecord<?>> parent, CsObjectRecord<?> object)
			{
				// Collect only direct children; descend from the root object alone
				Arguments.checkNotNull(parent, "parent");

				// Compares by identity: only records whose parent is this very object count as
				// direct children.
				if (parent.isPresent() && (expectedParent == parent.get()))
					referencedObjectsBuilder.add(object);

				// Returns true only for the root visit, where parent is absent, so the traversal
				// steps one level down and no further.
				return !parent.isPresent();
			}
		}));

		// Records reached from several links are added once, as the builder's add keeps an
		// identical record only once.
		return referencedObjectsBuilder.build();
	}

	public final int getReferencedObjectCount(O object)
	{
		// Builds the full result table just to count it.
		return getReferencedObjects(object).size();
	}

	public final boolean hasReferencedObjects(O object)
	{
		return getReferencedObjectCount(object) > 0;
	}

	//= Referencing objects ===================================================

	public final void addByRulesetRulesOperandAObjectNameReferencingCsConditions(O object,
		CsObjectTable.Builder builder)
	{
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		// A condition with several rules naming the object is added once per matching rule; the
		// builder's add takes the same condition again without change.
		for (CsCondition referencingObject : table.csConditions())
		{
			// Scans every condition in the global table, not only those of this sort.
			for (CsConditionRule rule : referencingObject.getConfig().getRuleset().getRules())
			{
				// A rule without operand A, or whose operand A names no object, leaves name empty
				// and does not match.
				Optional<CsObjectRecordName> name = Optional.empty();
				if (rule.getOperandA().isPresent())
					name = rule.getOperandA().get().getObjectName();
				if (name.isPresent() && object.getName().equals(name.get()))
					builder.csConditions().add(referencingObject);
			}
		}
	}

	public final CsObjectTable getByRulesetRulesOperandAObjectNameReferencingCsConditions(O object)
	{
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRulesetRulesOperandAObjectNameReferencingCsConditions(object, builder);
		return builder.build();
	}

	public final void addByRulesetRulesOperandBObjectNameReferencingCsConditions(O object,
		CsObjectTable.Builder builder)
	{
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		// Same scan as the operand A variant, but reads operand B of each rule.
		for (CsCondition referencingObject : table.csConditions())
		{
			for (CsConditionRule rule : referencingObject.getConfig().getRuleset().getRules())
			{
				Optional<CsObjectRecordName> name = Optional.empty();
				if (rule.getOperandB().isPresent())
					name = rule.getOperandB().get().getObjectName();
				if (name.isPresent() && object.getName().equals(name.get()))
					builder.csConditions().add(referencingObject);
			}
		}
	}

	public final CsObjectTable getByRulesetRulesOperandBObjectNameReferencingCsConditions(O object)
	{
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRulesetRulesOperandBObjectNameReferencingCsConditions(object, builder);
		return builder.build();
	}

	public final void addByHysteresisRulesetRulesOperandAObjectNameReferencingCsConditions(O object,
		CsObjectTable.Builder builder)
	{
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (CsCondition referencingObject : table.csConditions())
		{
			// Conditions without a hysteresis ruleset are skipped.
			if (!referencingObject.getConfig().getHysteresisRuleset().isPresent())
				continue;
			for (CsConditionRule rule : referencingObject.getConfig().getHysteresisRuleset().get().
				getRules())
			{
				Optional<CsObjectRecordName> name = Optional.empty();
				if (rule.getOperandA().isPresent())
					name = rule.getOperandA().get().getObjectName();
				if (name.isPresent() && object.getName().equals(name.get()))
					builder.csConditions().add(referencingObject);
			}
		}
	}

	public final CsObjectTable getByHysteresisRulesetRulesOperandAObjectNameReferencingCsConditions(
		O object)
	{
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByHysteresisRulesetRulesOperandAObjectNameReferencingCsConditions(object, builder);
		return builder.build();
	}

	public final void addByHysteresisRulesetRulesOperandBObjectNameReferencingCsConditions(O object,
		CsObjectTable.Builder builder)
	{
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (CsCondition referencingObject : table.csConditions())
		{
			// Skips conditions with no hysteresis ruleset, then matches operand B of each
			// hysteresis rule.
			if (!referencingObject.getConfig().getHysteresisRuleset().isPresent())
				continue;
			for (CsConditionRule rule : referencingObject.getConfig().getHysteresisRuleset().get().
				getRules())
			{
				Optional<CsObjectRecordName> name = Optional.empty();
				if (rule.getOperandB().isPresent())
					name = rule.getOperandB().get().getObjectName();
				if (name.isPresent() && object.getName().equals(name.get()))
					builder.csConditions().add(referencingObject);
			}
		}
	}

	public final CsObjectTable getByHysteresisRulesetRulesOperandBObjectNameReferencingCsConditions(
		O object)
	{
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByHysteresisRulesetRulesOperandBObjectNameReferencingCsConditions(object, builder);
		return builder.build();
	}

	/**
	 * Not final, so a subclass can add further kinds of referrers; the four scans feed one
	 * builder, and a condition matched by several scans is kept once.
	 */
	public void addReferencingObjects(O object, CsObjectTable.Builder builder)
	{
		addByRulesetRulesOperandAObjectNameReferencingCsConditions(object, builder);
		addByRulesetRulesOperandBObjectNameReferencingCsConditions(object, builder);
		addByHysteresisRulesetRulesOperandAObjectNameReferencingCsConditions(object, builder);
		addByHysteresisRulesetRulesOperandBObjectNameReferencingCsConditions(object, builder);
	}

	public final CsObjectTable getReferencingObjects(O object)
	{
		// A fresh builder per call, so the result holds only the referrers of this object.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addReferencingObjects(object, builder);
		return builder.build();
	}

	public final int getReferencingObjectCount(O object)
	{
		return getReferencingObjects(object).size();
	}

	public final boolean hasReferencingObjects(O object)
	{
		return getReferencingObjectCount(object) > 0;
	}

	//= Traverse ==============================================================

	public void traverse(O object, Optional<CsObjectRecord<?>> parent,
		HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor)
	{
		// Subclasses that support traversal override this; the base version throws on any call.
		throw new UnimplementedException();
	}

	public final void traverse(O object, CsObjectRecordVisitor visitor)
	{
		// Starts at the root with no parent and an empty set of visited names.
		traverse(object, Optional.<CsObjectRecord<?>>empty(), new HashSet<>(), visitor);
	}

	public final void traverse(O object, CsObjectRecord<?> parent, CsObjectRecordVisitor visitor)
	{
		// Starts below a given parent, still with an empty visited set.
		Arguments.checkNotNull(parent, "parent");
		traverse(object, Optional.<CsObjectRecord<?>>of(parent), new HashSet<>(), visitor);
	}

	//= Storage ===============================================================

	public final Store store(boolean includeDefaults, boolean includePrivateData,
		CsConfigurationVariant variant)
	{
		// Stored in sorted name order.
		return store(objects, includeDefaults, includePrivateData, variant);
	}

	//= Miscellaneous =========================================================

	@Override
	public final String toString()
	{
		return store(false, false, CsConfigurationVariant.XZWO).toString();
	}

	@Override
	public final int hashCode()
	{
		// A computed hash of 0 is not cached, so such tables recompute on each call.
		if (hash == 0)
		{
			final int prime = 31;
			// Folds record hashes in name order; for records with hashes 5 and 7, 31*(31*1+5)+7
			// gives 1123.
			int result = 1;

			for (O object: objects.values())
				result = (prime * result) + object.hashCode();

			hash = result;
		}
		return hash;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if ((obj instanceof CsSortObjectTable<?>) == false)
			return false;

		CsSortObjectTable<?> other = (CsSortObjectTable<?>)obj;

		// Hashes are compared only when both sides are cached; unequal cached hashes mean unequal
		// tables.
		if ((this.hash != 0) && (other.hash != 0))
		{
			if (this.hash != other.hash)
				return false;
		}

		// Otherwise equality is decided by the record maps alone, not by sort or owning table.
		if (this.objects.equals(other.objects) == false)
			return false;

		return true;
	}

	//=========================================================================
	// Private Methoden
	//=========================================================================

	private static final <O extends CsObjectRecord<?>> boolean containsAnyName(
		Map<CsObjectRecordName, O> objects, Collection<CsObjectRecordName> names)
	{
		Arguments.checkNotNull(objects, "objects");
		Arguments.checkNotNull(names, "names");

		// True on the first name found; an empty collection gives false.
		for (CsObjectRecordName name: names)
		{
			if (objects.containsKey(name))
				return true;
		}
		return false;
	}

	private static final <O extends CsObjectRecord<?>> boolean containsComment(
		Map<CsObjectRecordName, O> objects, String comment)
	{
		Arguments.checkNotNull(objects, "objects");
		Arguments.checkNotNull(comment, "comment");

		for (O object: objects.values())
		{
			// Records without a comment never match; the match is exact.
			if (object.getComment().isPresent() && object.getComment().get().equals(comment))
				return true;
		}
		return false;
	}

	private static final <O extends CsObjectRecord<?>> boolean containsCommentIgnoreCase(
		Map<CsObjectRecordName, O> objects, String comment)
	{
		Arguments.checkNotNull(objects, "objects");
		Arguments.checkNotNull(comment, "comment");

		for (O object: objects.values())
		{
			// Same as above, but ignores case through String.equalsIgnoreCase.
			if (object.getComment().isPresent() && object.getComment().get().equalsIgnoreCase(comment))
				return true;
		}
		return false;
	}

	private static final <O extends CsObjectRecord<?>> Store store(Map<CsObjectRecordName, O> objects,
		boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant)
	{
		// Builds one store with one entry per record.
		Store.Builder storeBuilder = Store.Builder.newInstance();

		for (O object: objects.values())
		{
			// Each record's own store goes under its name's store address.
			storeBuilder.setStore(object.getName().asStoreAddress(), object.store(
				includeDefaults, includePrivateData, variant));
		}
		return storeBuilder.build();
	}
}
