/*
 * Holds the TelrtStack records of a configuration table and follows the names each stack uses to
 * point at other records. traverse walks from a stack into the tel-stack, route-supervision,
 * condition, forwarder-domain and user-directory tables of the shared CsObjectTable, handing
 * records to a visitor and tracking them in a visitedObjects set. The nested Builder edits stacks
 * when a record they name is renamed or removed: it rewrites the matching names in each stack's
 * config, routes and route filters. When a stack itself is renamed or removed, the Builder updates
 * the condition-table operands that name it. Each edit rebuilds the changed filter, route and
 * config objects from the inside out and swaps the whole stack in with replace, so stacks without
 * a match are left alone.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telrt.TelrtOptions;
import de.galberex.xzwo.telrt.TelrtStack;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain;
import de.galberex.xzwo.telrt.route.TelrtRoute;
import de.galberex.xzwo.telrt.route.TelrtRouteEstablish;
import de.galberex.xzwo.telrt.route.TelrtRouteFilter;
import de.galberex.xzwo.telrt.route.TelrtRouteFilterList;
import de.galberex.xzwo.telrt.route.TelrtRouteList;
import de.galberex.xzwo.telrt.route.TelrtRouteReplace;
import de.galberex.xzwo.telrt.route.TelrtRouteSv;
import de.galberex.xzwo.usr.UsrDirectory;

import java.util.HashSet;

/**
 * Table of TelrtStack records under a single sort. Instances come only from Builder.build, because
 * the constructor is private.
 */
public final class TelrtStackTable extends CsSortObjectTable<TelrtStack> {

  /**
   * Reuses the record type's sort, so the table, its builder and its records all report the same
   * sort value through getSort.
   */
  public static final PbSort SORT = TelrtStack.SORT;

  /**
   * Private, so a table is only made by Builder.build, which passes the owning CsObjectTable and
   * the builder that holds the records.
   */
  private TelrtStackTable(
      final CsObjectTable table,
      final Builder builder
  ) {
    super(table, builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  /**
   * Depth-first walk from one stack. The stack's name goes into visitedObjects before the visitor
   * runs, so a chain of references that leads back to this stack stops here instead of recursing
   * without end. A stack already in the set is neither visited nor expanded. If visitor.visit
   * returns false, the stack still counts as visited, but none of its references are followed.
   * Every record reached from here is passed on with this stack as its parent.
   */
  @Override
  public void traverse(
      final TelrtStack object,
      final Optional<CsObjectRecord<?>> parent,
      final HashSet<CsObjectRecordName> visitedObjects,
      final CsObjectRecordVisitor visitor
  ) {
    // All four arguments must be non-null. parent is itself an Optional: children always get
    // Optional.of(object), so it holds the referring record.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");

    // Check-then-add on the shared set. Because the add happens before the visitor is called, a
    // nested traverse that reaches this stack again sees it as visited.
    if (!visitedObjects.contains(object.getName())) {
      visitedObjects.add(object.getName());
      // The visitor's answer decides whether the walk descends. With false, the walk records this
      // stack and returns without looking up any reference.
      if (visitor.visit(parent, object)) {

        // visit references
        for (final CsObjectRecordName sourceTelStackName :
            object.getConfig().getSourceTelStackNames()) {
          final Optional<TelStack> sourceTelStack =
              table.telStacks().get(sourceTelStackName);
          if (sourceTelStack.isPresent()) {
            table.telStacks().traverse(
                sourceTelStack.get(), Optional.of(object), visitedObjects, visitor);
          }
        }
        // For each route, the visit order is: the supervision record, then for every filter its
        // condition, source and destination tel stacks and seven user directories, then the
        // establish and replace parts. A visitor that records order sees exactly this sequence.
        for (final TelrtRoute route :
            object.getConfig().getRoutes()) {
          // The route's supervision name is resolved in the route-supervision table. Only a found
          // record is traversed.
          final Optional<TelrtRouteSv> routeSupervision =
              table.telrtRouteSvs().get(route.getSvName());
          if (routeSupervision.isPresent()) {
            table.telrtRouteSvs().traverse(
                routeSupervision.get(), Optional.of(object), visitedObjects, visitor);
          }
          // Filters are walked in list order. Every reference a filter names is looked up
          // independently, so one missing name does not hide the others.
          for (final TelrtRouteFilter filter :
              route.getFilters()) {
            // The filter's condition name is resolved in the condition table and traversed only
            // when it is present.
            final Optional<CsCondition> csCondition =
                table.csConditions().get(filter.getCsConditionName());
            if (csCondition.isPresent()) {
              table.csConditions().traverse(
                  csCondition.get(), Optional.of(object), visitedObjects, visitor);
            }
            // A filter may list several source tel stacks. Each is resolved and traversed in turn,
            // with absent names skipped.
            for (final CsObjectRecordName sourceTelStackName :
                filter.getSourceTelStackNames()) {
              final Optional<TelStack> sourceTelStack =
                  table.telStacks().get(sourceTelStackName);
              if (sourceTelStack.isPresent()) {
                table.telStacks().traverse(
                    sourceTelStack.get(), Optional.of(object), visitedObjects, visitor);
              }
            }
            // Same handling for the filter's destination tel stacks.
            for (final CsObjectRecordName destinationTelStackName :
                filter.getDestinationTelStackNames()) {
              final Optional<TelStack> destinationTelStack =
                  table.telStacks().get(destinationTelStackName);
              if (destinationTelStack.isPresent()) {
                table.telStacks().traverse(
                    destinationTelStack.get(), Optional.of(object), visitedObjects, visitor);
              }
            }
            // The seven directory references of a filter follow one pattern: look up by the
            // filter's name value, and traverse only when a directory is found. The order is
            // source, destination, first redirect, last redirect, transferrer, elin and asserted.
            final Optional<UsrDirectory> sourceDirectory =
                table.usrDirectories().get(filter.getSourceUsrDirectoryName());
            if (sourceDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  sourceDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> destinationDirectory =
                table.usrDirectories().get(filter.getDestinationUsrDirectoryName());
            if (destinationDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  destinationDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> firstRedirectDirectory =
                table.usrDirectories().get(filter.getFirstRedirectUsrDirectoryName());
            if (firstRedirectDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  firstRedirectDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> lastRedirectDirectory =
                table.usrDirectories().get(filter.getLastRedirectUsrDirectoryName());
            if (lastRedirectDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  lastRedirectDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> transferrerDirectory =
                table.usrDirectories().get(filter.getTransferrerUsrDirectoryName());
            if (transferrerDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  transferrerDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> elinDirectory =
                table.usrDirectories().get(filter.getElinUsrDirectoryName());
            if (elinDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  elinDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> assertedDirectory =
                table.usrDirectories().get(filter.getAssertedUsrDirectoryName());
            if (assertedDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  assertedDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
          }
          // The establish part is optional. When it is absent, neither its forwarder domain, its
          // accept stack nor its fork directory is followed.
          if (route.getEstablish().isPresent()) {
            // The establish part can point at a forwarder domain, an accept tel stack and a fork
            // directory. Each is resolved separately, so any of them may be missing without
            // affecting the others.
            final Optional<TelrtForwarderDomain> acceptForwarderDomain =
                table.telrtForwarderDomains().get(
                    route.getEstablish().get().getAcceptForwarderDomainName());
            if (acceptForwarderDomain.isPresent()) {
              table.telrtForwarderDomains().traverse(
                  acceptForwarderDomain.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<TelStack> acceptTelStack =
                table.telStacks().get(
                    route.getEstablish().get().getAcceptTelStackName());
            if (acceptTelStack.isPresent()) {
              table.telStacks().traverse(
                  acceptTelStack.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> forkDirectory =
                table.usrDirectories().get(
                    route.getEstablish().get().getForkUsrDirectoryName());
            if (forkDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  forkDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
          }
          // The replace part contributes only its accept forwarder domain. Routes without a
          // replace part add nothing here.
          if (route.getReplace().isPresent()) {
            final Optional<TelrtForwarderDomain> acceptForwarderDomain =
                table.telrtForwarderDomains().get(
                    route.getReplace().get().getAcceptForwarderDomainName());
            if (acceptForwarderDomain.isPresent()) {
              table.telrtForwarderDomains().traverse(
                  acceptForwarderDomain.get(), Optional.of(object), visitedObjects, visitor);
            }
          }
        }

        for (final TelrtRoute route :
            object.getConfig().getRoutes()) {
          final Optional<TelrtRouteSv> routeSupervision =
              table.telrtRouteSvs().get(route.getSvName());
          if (routeSupervision.isPresent()) {
            table.telrtRouteSvs().traverse(
                routeSupervision.get(), Optional.of(object), visitedObjects, visitor);
          }
          for (final TelrtRouteFilter filter :
              route.getFilters()) {
            final Optional<CsCondition> csCondition =
                table.csConditions().get(filter.getCsConditionName());
            if (csCondition.isPresent()) {
              table.csConditions().traverse(
                  csCondition.get(), Optional.of(object), visitedObjects, visitor);
            }
            for (final CsObjectRecordName sourceTelStackName :
                filter.getSourceTelStackNames()) {
              final Optional<TelStack> sourceTelStack =
                  table.telStacks().get(sourceTelStackName);
              if (sourceTelStack.isPresent()) {
                table.telStacks().traverse(
                    sourceTelStack.get(), Optional.of(object), visitedObjects, visitor);
              }
            }
            for (final CsObjectRecordName destinationTelStackName :
                filter.getDestinationTelStackNames()) {
              final Optional<TelStack> destinationTelStack =
                  table.telStacks().get(destinationTelStackName);
              if (destinationTelStack.isPresent()) {
                table.telStacks().traverse(
                    destinationTelStack.get(), Optional.of(object), visitedObjects, visitor);
              }
            }
            final Optional<UsrDirectory> sourceDirectory =
                table.usrDirectories().get(filter.getSourceUsrDirectoryName());
            if (sourceDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  sourceDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> destinationDirectory =
                table.usrDirectories().get(filter.getDestinationUsrDirectoryName());
            if (destinationDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  destinationDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> firstRedirectDirectory =
                table.usrDirectories().get(filter.getFirstRedirectUsrDirectoryName());
            if (firstRedirectDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  firstRedirectDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> lastRedirectDirectory =
                table.usrDirectories().get(filter.getLastRedirectUsrDirectoryName());
            if (lastRedirectDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  lastRedirectDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> transferrerDirectory =
                table.usrDirectories().get(filter.getTransferrerUsrDirectoryName());
            if (transferrerDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  transferrerDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<UsrDirectory> elinDirectory =
                table.usrDirectories().get(filter.getElinUsrDirectoryName());
            if (elinDirectory.isPresent()) {
              table.usrDirectories().traverse(
                  elinDirectory.get(), Optional.of(object), visitedObjects, visitor);
            }
          }
          if (route.getEstablish().isPresent()) {
            final Optional<TelrtForwarderDomain> acceptForwarderDomain =
                table.telrtForwarderDomains().get(
                    route.getEstablish().get().getAcceptForwarderDomainName());
            if (acceptForwarderDomain.isPresent()) {
              table.telrtForwarderDomains().traverse(
                  acceptForwarderDomain.get(), Optional.of(object), visitedObjects, visitor);
            }
            final Optional<TelStack> acceptTelStack =
                table.telStacks().get(
                    route.getEstablish().get().getAcceptTelStackName());
            if (acceptTelStack.isPresent()) {
              table.telStacks().traverse(
                  acceptTelStack.get(), Optional.of(object), visitedObjects, visitor);
            }
          }
          if (route.getReplace().isPresent()) {
            final Optional<TelrtForwarderDomain> acceptForwarderDomain =
                table.telrtForwarderDomains().get(
                    route.getReplace().get().getAcceptForwarderDomainName());
            if (acceptForwarderDomain.isPresent()) {
              table.telrtForwarderDomains().traverse(
                  acceptForwarderDomain.get(), Optional.of(object), visitedObjects, visitor);
            }
          }
        }
      }
    }
  }

  /**
   * Creates an editable builder holding a copy of this table's records. It is tied to
   * tableBuilder, which removeReferences and replaceReferences later use to reach the condition
   * table.
   */
  Builder newBuilder(CsObjectTable.Builder tableBuilder) {
    return TelrtStackTable.Builder.copyOf(tableBuilder, this);
  }

  /**
   * Mutable side of the table. Each replace method scans every stack it holds and replaces only
   * those whose references change. Each matching remove method delegates to its replace
   * counterpart with an empty new name.
   */
  public static final class Builder
      extends CsSortObjectTable.Builder<TelrtStack> {

    /**
     * Starts a builder tied to tableBuilder without a source table, unlike copyOf.
     */
    static TelrtStackTable.Builder newInstance(final CsObjectTable.Builder tableBuilder) {
      return new TelrtStackTable.Builder(tableBuilder);
    }

    /**
     * Starts a builder tied to tableBuilder and seeded from an existing table's records.
     */
    static TelrtStackTable.Builder copyOf(
        final CsObjectTable.Builder tableBuilder,
        final TelrtStackTable source) {
      return new TelrtStackTable.Builder(tableBuilder, source);
    }

    /**
     * Private; callers go through newInstance or copyOf.
     */
    private Builder(
        final CsObjectTable.Builder tableBuilder) {
      super(tableBuilder);
    }

    private Builder(
        final CsObjectTable.Builder tableBuilder,
        final TelrtStackTable source
    ) {
      super(tableBuilder, source);
    }

    /**
     * Mirrors the table's getSort, so the builder and the finished table agree on the sort.
     */
    @Override
    public PbSort getSort() {
      return SORT;
    }

    /**
     * Renames or drops a name in the stack-level set of source tel stacks, not in route filters;
     * replaceRouteFiltersSourceTelStackName handles those. An empty newName turns the call into a
     * pure removal.
     */
    public void replaceSourceTelStackName(
        final CsObjectRecordName oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // When newName holds the same name as oldName, the remove-then-add below would give back the
      // same set while still rebuilding and replacing each matching stack. Returning early avoids
      // that needless work.
      if (newName.isPresent() && newName.get().equals(oldName)) {
        return;
      }

      // object is reassigned to the rebuilt stack so that replace receives the new version. Stacks
      // whose set lacks oldName are never rebuilt.
      for (TelrtStack object : this) {

        if (object.getConfig().getSourceTelStackNames().contains(oldName)) {

          // Starts from the current set, so every other name in it is kept.
          final CsObjectRecordNameSet.Builder sourceTelStackNamesBuilder =
              object.getConfig().getSourceTelStackNames().newBuilder();

          // Remove first, then add. For example, the set {A, B} with A renamed to C ends up
          // holding B and C; with an empty newName it ends up holding only B.
          sourceTelStackNamesBuilder.remove(oldName);
          if (newName.isPresent()) {
            sourceTelStackNamesBuilder.add(newName.get());
          }

          // Starts from the current config's builder and changes only the source set, so all other
          // config settings come from the existing config.
          final TelrtOptions options = object.getConfig().newBuilder()
              .setSourceTelStackNames(sourceTelStackNamesBuilder.build()).build();

          // Rebuilds the stack with the new config and puts it in place of the current one through
          // replace.
          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }
      }
    }

    /**
     * Removal is a rename to nothing: every stack-level source set loses the name.
     */
    public void removeSourceTelStackName(final CsObjectRecordName name) {
      this.replaceSourceTelStackName(name, Optional.empty());
    }

    /**
     * Works one level deeper than replaceSourceTelStackName. It edits the source tel stack set
     * inside each route filter, across every route of every stack, and rebuilds only the filters,
     * routes and stacks that actually contain oldName.
     */
    public void replaceRouteFiltersSourceTelStackName(
        final CsObjectRecordName oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Early return for a rename to the same name, which would otherwise rebuild matching filters
      // with unchanged sets.
      if (newName.isPresent() && newName.get().equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        // Stays null until some filter of this stack changes. It is declared per stack, so each
        // stack's builder copies only that stack's own route list.
        TelrtRouteList.Builder routesBuilder = null;

        // Routes are walked by index, so a changed route can be written back at the same position.
        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          // Declared inside the route loop, so it restarts as null for each route and copies only
          // that route's filters when first needed.
          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Only filters whose source set contains oldName are rebuilt. Other filters keep their
            // current instance in the copied list.
            if (filter.getSourceTelStackNames().contains(oldName)) {

              final CsObjectRecordNameSet.Builder sourceTelStackNamesBuilder =
                  filter.getSourceTelStackNames().newBuilder();

              // Same remove-then-add as at the stack level. An empty newName leaves the filter's
              // set without the name.
              sourceTelStackNamesBuilder.remove(oldName);
              if (newName.isPresent()) {
                sourceTelStackNamesBuilder.add(newName.get());
              }

              // Created lazily from the route's current filters. The first match copies the list,
              // and later matches write into that same copy.
              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              // Writing at index j keeps filter order. For example, if a route has filters [f0,
              // f1] and only f1 contains oldName, the copied list becomes [f0, f1'].
              filtersBuilder.set(j, filter.newBuilder()
                  .setSourceTelStackNames(sourceTelStackNamesBuilder.build()).build());

            }
          }

          // A route is rebuilt only when one of its filters changed. Its index i is reused, so
          // route order stays the same.
          if (filtersBuilder != null) {
            // Copies the stack's route list the first time any of its routes changes.
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        // Only stacks with at least one changed route get a new config and are replaced. For
        // example, a stack with routes [r0, r1] where only r1 changed gets config routes [r0, r1']
        // and one replace call.
        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Removes the name from every route filter's source tel stack set by renaming it to nothing.
     */
    public void removeRouteFiltersSourceTelStackName(final CsObjectRecordName name) {
      this.replaceRouteFiltersSourceTelStackName(name, Optional.empty());
    }

    /**
     * Same lazy copy-and-set walk as the source variant, applied to each filter's destination tel
     * stack set.
     */
    public void replaceRouteFiltersDestinationTelStackName(
        final CsObjectRecordName oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Early return when newName holds the same name as oldName, so filters are not rebuilt for
      // nothing.
      if (newName.isPresent() && newName.get().equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Only filters whose destination set contains oldName are rebuilt.
            if (filter.getDestinationTelStackNames().contains(oldName)) {

              final CsObjectRecordNameSet.Builder destinationTelStackNamesBuilder =
                  filter.getDestinationTelStackNames().newBuilder();

              // Removes the old name and adds the new one if present; an empty newName just drops
              // it.
              destinationTelStackNamesBuilder.remove(oldName);
              if (newName.isPresent()) {
                destinationTelStackNamesBuilder.add(newName.get());
              }

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              // Writes the rebuilt filter back at index j, keeping filter order.
              filtersBuilder.set(j, filter.newBuilder()
                  .setDestinationTelStackNames(destinationTelStackNamesBuilder.build()).build());

            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        // A stack with no changed route is left in place and not replaced.
        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Drops the name from every filter's destination tel stack set.
     */
    public void removeRouteFiltersDestinationTelStackName(final CsObjectRecordName name) {
      this.replaceRouteFiltersDestinationTelStackName(name, Optional.empty());
    }

    /**
     * A filter holds at most one condition name as an Optional, not a set. So the match is a
     * whole-value equals against oldName, and the field is overwritten with newName, or cleared
     * when newName is empty.
     */
    public void replaceRouteFiltersCsConditionName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Equal old and new values mean there is nothing to rewrite.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Compares the filter's condition name as a whole value with oldName, not as
            // membership in a set.
            if (filter.getCsConditionName().equals(oldName)) {

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              // Sets the filter's condition name to newName at the same index; the other filters
              // in the route are left as they are.
              filtersBuilder.set(j, filter.newBuilder()
                  .setCsConditionName(newName).build());
            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        // Only stacks with at least one changed route are rebuilt and replaced.
        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Wraps the name so it matches the Optional-valued field, then clears that field in every
     * filter that holds it.
     */
    public void removeRouteFiltersCsConditionName(final CsObjectRecordName name) {
      this.replaceRouteFiltersCsConditionName(Optional.of(name), Optional.empty());
    }

    /**
     * Same single-field rewrite as replaceRouteFiltersCsConditionName, applied to each filter's
     * source user directory name.
     */
    public void replaceRouteFiltersSourceUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Skips the scan when the old and new values are equal.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Whole-value match on the filter's source directory name.
            if (filter.getSourceUsrDirectoryName().equals(oldName)) {

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              filtersBuilder.set(j, filter.newBuilder()
                  .setSourceUsrDirectoryName(newName).build());
            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        // Rebuilds and replaces only stacks where some filter matched.
        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the source directory name in every filter that names this directory.
     */
    public void removeRouteFiltersSourceUsrDirectoryName(final CsObjectRecordName name) {
      this.replaceRouteFiltersSourceUsrDirectoryName(Optional.of(name), Optional.empty());
    }

    /**
     * Single-field rewrite of each filter's destination user directory name, with the same lazy
     * copy of filters and routes.
     */
    public void replaceRouteFiltersDestinationUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Whole-value match on the filter's destination directory name.
            if (filter.getDestinationUsrDirectoryName().equals(oldName)) {

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              filtersBuilder.set(j, filter.newBuilder()
                  .setDestinationUsrDirectoryName(newName).build());
            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the destination directory name wherever it equals this name.
     */
    public void removeRouteFiltersDestinationUsrDirectoryName(final CsObjectRecordName name) {
      this.replaceRouteFiltersDestinationUsrDirectoryName(Optional.of(name), Optional.empty());
    }

    /**
     * Single-field rewrite of each filter's asserted user directory name.
     */
    public void replaceRouteFiltersAssertedUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Whole-value match on the asserted directory name; the filter is then rebuilt at
            // index j.
            if (filter.getAssertedUsrDirectoryName().equals(oldName)) {

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              filtersBuilder.set(j, filter.newBuilder()
                  .setAssertedUsrDirectoryName(newName).build());
            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the asserted directory name in matching filters.
     */
    public void removeRouteFiltersAssertedUsrDirectoryName(final CsObjectRecordName name) {
      this.replaceRouteFiltersAssertedUsrDirectoryName(Optional.of(name), Optional.empty());
    }

    /**
     * Single-field rewrite of each filter's first redirect user directory name.
     */
    public void replaceRouteFiltersFirstRedirectUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Whole-value match on the first redirect directory name.
            if (filter.getFirstRedirectUsrDirectoryName().equals(oldName)) {

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              filtersBuilder.set(j, filter.newBuilder()
                  .setFirstRedirectUsrDirectoryName(newName).build());
            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the first redirect directory name in matching filters.
     */
    public void removeRouteFiltersFirstRedirectUsrDirectoryName(final CsObjectRecordName name) {
      this.replaceRouteFiltersFirstRedirectUsrDirectoryName(Optional.of(name), Optional.empty());
    }

    /**
     * Single-field rewrite of each filter's last redirect user directory name.
     */
    public void replaceRouteFiltersLastRedirectUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Whole-value match on the last redirect directory name.
            if (filter.getLastRedirectUsrDirectoryName().equals(oldName)) {

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              filtersBuilder.set(j, filter.newBuilder()
                  .setLastRedirectUsrDirectoryName(newName).build());
            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the last redirect directory name in matching filters.
     */
    public void removeRouteFiltersLastRedirectUsrDirectoryName(final CsObjectRecordName name) {
      this.replaceRouteFiltersLastRedirectUsrDirectoryName(Optional.of(name), Optional.empty());
    }

    /**
     * Single-field rewrite of each filter's transferrer user directory name.
     */
    public void replaceRouteFiltersTransferrerUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Whole-value match on the transferrer directory name.
            if (filter.getTransferrerUsrDirectoryName().equals(oldName)) {

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              filtersBuilder.set(j, filter.newBuilder()
                  .setTransferrerUsrDirectoryName(newName).build());
            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the transferrer directory name in matching filters.
     */
    public void removeRouteFiltersTransferrerUsrDirectoryName(final CsObjectRecordName name) {
      this.replaceRouteFiltersTransferrerUsrDirectoryName(Optional.of(name), Optional.empty());
    }

    /**
     * Single-field rewrite of each filter's elin user directory name.
     */
    public void replaceRouteFiltersElinUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          TelrtRouteFilterList.Builder filtersBuilder = null;

          for (int j = 0; j < route.getFilters().size(); j++) {
            final TelrtRouteFilter filter = route.getFilters().get(j);

            // Whole-value match on the elin directory name.
            if (filter.getElinUsrDirectoryName().equals(oldName)) {

              if (filtersBuilder == null) {
                filtersBuilder = route.getFilters().newBuilder();
              }
              filtersBuilder.set(j, filter.newBuilder()
                  .setElinUsrDirectoryName(newName).build());
            }
          }

          if (filtersBuilder != null) {
            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setFilters(filtersBuilder.build()).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the elin directory name in matching filters.
     */
    public void removeRouteFiltersElinUsrDirectoryName(final CsObjectRecordName name) {
      this.replaceRouteFiltersElinUsrDirectoryName(Optional.of(name), Optional.empty());
    }

    /**
     * The supervision name sits on the route itself, so this walk needs no filter builder. A
     * matching route is rebuilt with newName at its own index.
     */
    public void replaceRouteSvName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          // Whole-value match on the route's supervision name. Non-matching routes stay as they
          // are in the copied list.
          if (route.getSvName().equals(oldName)) {

            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }
            routesBuilder.set(i, route.newBuilder()
                .setSvName(newName).build());
          }
        }

        // Only stacks with a changed route get a new config and are replaced.
        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the supervision name on every route that names this record.
     */
    public void removeRouteSvName(final CsObjectRecordName name) {
      this.replaceRouteSvName(Optional.of(name), Optional.empty());
    }

    /**
     * Rewrites the fork directory name inside each route's optional establish part. Routes without
     * an establish part are skipped.
     */
    public void replaceRouteEstablishForkUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          // The isPresent check comes first in the &&, so get() is only called when an establish
          // part exists.
          if (route.getEstablish().isPresent()
              && route.getEstablish().get().getForkUsrDirectoryName().equals(oldName)) {

            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }

            // Rebuilds the establish part with the new fork name, then rebuilds the route around
            // it, keeping the route's other settings.
            final TelrtRouteEstablish establish = route.getEstablish().get().newBuilder()
                .setForkUsrDirectoryName(newName).build();

            routesBuilder.set(i, route.newBuilder()
                .setEstablish(establish).build());
          }
        }

        // Only stacks with a changed route are rebuilt and replaced.
        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the fork directory name in every establish part that names this directory.
     */
    public void removeRouteEstablishForkUsrDirectoryName(final CsObjectRecordName name) {
      this.replaceRouteEstablishForkUsrDirectoryName(Optional.of(name), Optional.empty());
    }

    /**
     * Same guarded establish rewrite, for the accept tel stack name.
     */
    public void replaceRouteEstablishAcceptTelStackName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          // Skips routes with no establish part before reading the accept tel stack name.
          if (route.getEstablish().isPresent()
              && route.getEstablish().get().getAcceptTelStackName().equals(oldName)) {

            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }

            // Rebuilds the establish part with the new accept tel stack name and writes the
            // rebuilt route at index i.
            final TelrtRouteEstablish establish = route.getEstablish().get().newBuilder()
                .setAcceptTelStackName(newName).build();

            routesBuilder.set(i, route.newBuilder()
                .setEstablish(establish).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the accept tel stack name in every establish part that holds it.
     */
    public void removeRouteEstablishAcceptTelStackName(final CsObjectRecordName name) {
      this.replaceRouteEstablishAcceptTelStackName(Optional.of(name), Optional.empty());
    }

    /**
     * Same guarded establish rewrite, for the accept forwarder domain name. The replace part's
     * forwarder domain is handled separately by replaceRouteReplaceAcceptForwarderDomainName.
     */
    public void replaceRouteEstablishAcceptForwarderDomainName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          // Only routes whose establish part exists and names oldName are rebuilt.
          if (route.getEstablish().isPresent()
              && route.getEstablish().get().getAcceptForwarderDomainName().equals(oldName)) {

            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }

            final TelrtRouteEstablish establish = route.getEstablish().get().newBuilder()
                .setAcceptForwarderDomainName(newName).build();

            routesBuilder.set(i, route.newBuilder()
                .setEstablish(establish).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the establish part's accept forwarder domain wherever it equals this name.
     */
    public void removeRouteEstablishAcceptForwarderDomainName(final CsObjectRecordName name) {
      this.replaceRouteEstablishAcceptForwarderDomainName(Optional.of(name), Optional.empty());
    }

    /**
     * Rewrites the accept forwarder domain inside each route's optional replace part, with the
     * same guard-then-rebuild steps as the establish variants.
     */
    public void replaceRouteReplaceAcceptForwarderDomainName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }

      for (TelrtStack object : this) {

        TelrtRouteList.Builder routesBuilder = null;

        for (int i = 0; i < object.getConfig().getRoutes().size(); i++) {
          final TelrtRoute route = object.getConfig().getRoutes().get(i);

          // The isPresent check comes first, so routes without a replace part never reach get().
          if (route.getReplace().isPresent()
              && route.getReplace().get().getAcceptForwarderDomainName().equals(oldName)) {

            if (routesBuilder == null) {
              routesBuilder = object.getConfig().getRoutes().newBuilder();
            }

            // Rebuilds only the replace part; the route's establish part and filters stay as they
            // are.
            final TelrtRouteReplace replace = route.getReplace().get().newBuilder()
                .setAcceptForwarderDomainName(newName).build();

            routesBuilder.set(i, route.newBuilder()
                .setReplace(replace).build());
          }
        }

        if (routesBuilder != null) {

          final TelrtOptions options = object.getConfig().newBuilder()
              .setRoutes(routesBuilder.build()).build();

          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }

      }
    }

    /**
     * Clears the replace part's accept forwarder domain wherever it equals this name.
     */
    public void removeRouteReplaceAcceptForwarderDomainName(final CsObjectRecordName name) {
      this.replaceRouteReplaceAcceptForwarderDomainName(Optional.of(name), Optional.empty());
    }

    /**
     * Runs for a stack named name that is being removed. It reaches the condition table through
     * tableBuilder and clears that name from operand A and operand B of both ruleset rules and
     * hysteresis ruleset rules. No other table is touched here.
     */
    @Override
    public void removeReferences(final CsObjectRecordName name) {
      tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
    }

    /**
     * Runs when a stack is renamed. It updates the same four condition operand positions that
     * removeReferences clears.
     */
    @Override
    public void replaceReferences(final CsObjectRecordName oldName,
        final CsObjectRecordName newName) {
      // The condition-table methods take Optional names, so both plain names are wrapped with
      // Optional.of here.
      Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.csConditions()
          .replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions()
          .replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
    }

    /**
     * Creates the finished table under the given owning table from this builder's current records;
     * the table's private constructor is reached only through this call.
     */
    @Override
    TelrtStackTable build(final CsObjectTable table) {
      return new TelrtStackTable(table, this);
    }
  }
}
