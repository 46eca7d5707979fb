/*
 * Stores Serializable values under dot-separated paths, with each path holding one bucket of
 * values per contributing plugin ID. Views from getEnvironment share the same backing map and
 * differ only in their root path, so reads filter keys by that root and writes prefix it. Merging
 * through addEnvironment, combine and add copies values into buckets chosen by the contributor's
 * plugin ID, falling back to the receiving environment's own ID. withOverlay merges another
 * environment into the shared map after copying every affected path's buckets. Closing the overlay
 * deletes paths it created and puts the saved buckets back.
 */
package com.zalralix.api.environment;

import com.zalralix.util.McClassUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class McEnvironment implements MiEnvironment {

  private static final long serialVersionUID = 2;

  // Define a serializable entry containing the values contributed under a single plugin ID.
  private static final class Entries implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * Identifies the bucket; findEntries reuses a bucket whose ID matches by equalsTS before it
     * creates a new one.
     */
    private final MiPluginId pluginId;
    /**
     * An ArrayList so addAll can call trimToSize after each growth; getValues hands this list out
     * mutably, and setValue relies on that to delete values in place.
     */
    private final ArrayList<Serializable> values;

    Entries(MiPluginId pluginId) {
      this.pluginId = pluginId;
      this.values = new ArrayList<Serializable>();
    }

    Collection<Serializable> getValues() {
      return this.values;
    }

    void addAll(Collection<Serializable> vals) {
      values.addAll(vals);
      // Shrinks capacity to the element count after each merge, so stored buckets carry no spare
      // slots.
      values.trimToSize();
    }

    void addAll(Entries entries) {
      // Copies the other bucket's values in order but ignores its plugin ID, so the caller picks
      // the target bucket.
      addAll(entries.values);
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("values=").append(values);
      // An undefined ID is left out of the text, giving for example values=[1, 2] with no id part.
      if (pluginId.isDefined()) {
        sb.append(" id=").append(pluginId.asString());
      }
      return sb.toString();
    }
  }

  /**
   * Applies an environment on top of the shared map for a limited time. The constructor must save
   * state before merging, because addEnvironment mutates buckets in place; close undoes the merge.
   */
  class OverlayImpl implements MiEnvironment.Overlay {
    /**
     * Bucket lists of paths that existed before the overlay, keyed by path; close puts them back.
     */
    final MiMap<MiKey, ArrayList<Entries>> entriesToRestore = McTypeSafe.createHashMap();
    /**
     * Paths that did not exist before the overlay; close deletes them.
     */
    final MiSet<MiKey> keysToRemove = McTypeSafe.createHashSet();

    /**
     * Makes new Entries objects with the same IDs and values, so the overlay's merge appends to
     * the copies and leaves the saved lists unchanged; the values themselves are shared, not
     * cloned.
     */
    private ArrayList<McEnvironment.Entries> copyEntries(List<McEnvironment.Entries> entriesList) {
      ArrayList<McEnvironment.Entries> copy = new ArrayList<McEnvironment.Entries>();
      for (McEnvironment.Entries entries : entriesList) {
        McEnvironment.Entries newEntries = new McEnvironment.Entries(entries.pluginId);
        newEntries.values.addAll(entries.values);
        copy.add(newEntries);
      }
      return copy;
    }

    private void saveAndReplaceOverlappingEntries(MiKey path) {
      MiOpt<ArrayList<McEnvironment.Entries>> existingEntries = environmentMap.getOptTS(path);
      if (existingEntries.isDefined()) { // save the existing entries so that they can be restored later
        // Puts the copy into the map and records under the path what replace returns, so close can
        // reinstate the earlier list.
        entriesToRestore.putTS(
          path,
          environmentMap.replace(
            path,
            copyEntries(existingEntries.get())));
      } else { // entries for this path does not exist, they need to be removed from the map later.
        keysToRemove.add(path);
      }
    }

    private void saveAndReplaceOverlappingEntries(MiEnvironment overlayEnvironment) {
      // first deal with values directly represented at top level
      final List<Object> topLevelValues = overlayEnvironment.listValues();
      // Only a non-empty top level touches the root key, so an overlay with values only at
      // sub-paths leaves the root bucket list unsaved.
      if (!topLevelValues.isEmpty()) {
        saveAndReplaceOverlappingEntries(rootPath.asKey());
      }

      // then deal with values represented at sub-paths.
      for (Map.Entry<MiEnvironment.Path, MiSet<MiEnvironment>> entry : overlayEnvironment.getPathContributions()) {
        // Sub-path keys are joined onto this environment's root, matching where addEnvironment
        // with an empty path will write them.
        final MiEnvironment.Path subPath = McEnvironmentPath.builder(rootPath).append(entry.getKey()).build();
        saveAndReplaceOverlappingEntries(subPath.asKey());
      }
    }

    OverlayImpl(MiEnvironment overlayEnvironment) {
      // Saving has to come first; merging before it would record already-changed buckets as the
      // originals.
      saveAndReplaceOverlappingEntries(overlayEnvironment);
      addEnvironment(McEnvironmentPath.EMPTY, overlayEnvironment);
    }

    @Override
    public void close() {
      // Removal of new paths precedes restoring saved ones; any change made to a saved path while
      // the overlay is open is dropped, because the copies are replaced by the saved lists.
      environmentMap.removeAll(keysToRemove);
      environmentMap.assignAll(entriesToRestore);
    }
  }

  // The mutable backing data-store. Environments obtained through getEnvironment share it with their parent,
  // so changes made through any of them are visible in all of them.
  private final MiMap<MiKey, ArrayList<Entries>> environmentMap;
  /**
   * Prefix applied to every read and write of this view; it is empty for environments made by the
   * public constructors.
   */
  private final MiEnvironment.Path rootPath;
  /**
   * Plugin ID for values added through addValues, and the fallback for unidentified contributions
   * in addEnvironment; views from getEnvironment get an undefined ID.
   */
  private final MiPluginId pluginId;

  // Define some utility methods for simple and safe access to the shared entry-map
  private ArrayList<Entries> findEntries(MiEnvironment.Path path, boolean createIfAbsent) {
    // With createIfAbsent the new list is stored in the map, so later changes persist; otherwise a
    // missing path yields a detached empty list that is only good for reading.
    if(createIfAbsent) {
      return environmentMap.computeIfAbsent(path.asKey(), (key) -> new ArrayList<Entries>());
    } else {
      return environmentMap.getOptTS(path.asKey()).getElse(new ArrayList<Entries>());
    }
  }
  /**
   * Returns the bucket for id in the path's list, appending a new empty bucket when none matches;
   * callers pass true so that new bucket is reachable from the map.
   */
  private Entries findEntries(MiEnvironment.Path path, MiPluginId id, boolean createIfAbsent) {
    final ArrayList<Entries> entries = findEntries(path, createIfAbsent);
    return entries.stream()
      .filter((e)->e.pluginId.equalsTS(id))
      .findFirst().orElseGet(()-> {
        final Entries e = new Entries(id);
        entries.add(e);
        entries.trimToSize();
        return e;
      });
  }
  /**
   * For each key at or below rootPath, collects the buckets carrying the given ID and drops keys
   * where none match.
   */
  private Collection<McPair<MiKey, List<McEnvironment.Entries>>> findEntries(MiPluginId ID) {
    return environmentMap.entrySetTS().stream()
      .filter((final MiMap.Entry<MiKey, ArrayList<Entries>> entry)->
        McEnvironmentPath.create(entry.getKey()).startsWith(rootPath))
      .map((final MiMap.Entry<MiKey, ArrayList<Entries>> entry) -> new McPair<>(
        entry.getKey(),
        entry.getValue().stream()
          .filter((Entries entries)->entries.pluginId.equalsTS(ID))
          .collect(Collectors.toList())))
      .filter(pair->!pair.getSecond().isEmpty())
      .collect(Collectors.toList());
  }
  /**
   * Values of all plugin buckets at the path, in bucket order and then insertion order; a missing
   * path gives an empty list and leaves the map unchanged.
   */
  private Collection<Serializable> findValues(MiEnvironment.Path path) {
    return collectValues(findEntries(path, false));
  }
  /**
   * Builds a fresh environment with an undefined ID; because buckets are per ID, values of first
   * and second under the same ID end up in one bucket with first's values ahead.
   */
  public static MiEnvironment combine(MiEnvironment first, MiEnvironment second) {
    McEnvironment combined = new McEnvironment();
    combined.addEnvironment(McEnvironmentPath.EMPTY, first);
    combined.addEnvironment(McEnvironmentPath.EMPTY, second);
    return combined;
  }
  /**
   * Mutates and returns target when it is an McEnvironment; otherwise the result is a new
   * environment and target is left unchanged.
   */
  public static MiEnvironment add(MiEnvironment source, MiEnvironment target) {
    if(target instanceof McEnvironment) {
      McEnvironment targetMcEnv = (McEnvironment)target;
      targetMcEnv.addEnvironment(McEnvironmentPath.EMPTY, source);
      return target;
    } else {
      return combine(source, target);
    }
  }

  /**
   * Its map is empty, so isDefined is false and value reads find nothing.
   */
  public static final MiEnvironment UNDEFINED =
    new McEnvironment(McTypeSafe.<MiKey, ArrayList<Entries>>emptyMap(), McEnvironmentPath.EMPTY, McPluginId.undefined());

  public McEnvironment() { this(McPluginId.undefined()); }
  public McEnvironment(MiPluginId id) { this(McTypeSafe.<MiKey, ArrayList<Entries>>createHashMap(), McEnvironmentPath.EMPTY, id); }

  /**
   * The only constructor that lets a caller choose the map; getEnvironment passes this map in,
   * which gives a view sharing storage.
   */
  private McEnvironment(MiMap<MiKey, ArrayList<Entries>> map, MiEnvironment.Path path, MiPluginId pluginId) {
    this.environmentMap = map;
    this.rootPath = path;
    this.pluginId = pluginId;
  }

  // Do a flat-mapping of values in an entry collection
  private static Stream<Serializable> values(Collection<Entries> entries) {
    return entries.stream().flatMap((Entries e)->e.getValues().stream());
  }
  // and also collect them into a list for convenience
  private static List<Serializable> collectValues(Collection<Entries> entries) {
    return McEnvironment.values(entries).collect(Collectors.toList());
  }

  // filter-map a value collection using provided class
  private static <T> Collection<T> filterValues(Class<T> clazz, Collection<Serializable> values) {
    // Tests each value's runtime class, so asking for Number keeps both Integer and Long values;
    // input order is kept.
    return values.stream().filter((Serializable v)->clazz.isAssignableFrom(v.getClass()))
      .map((Serializable v)->clazz.cast(v)).collect(Collectors.toList());
  }

  // Retrieve optional value
  private static <T> MiOpt<T> optional(Class<T> clazz, Collection<T> values) {
    // reduce only calls the combiner once a second element exists, so zero values give an empty
    // result, one gives that value, and two or more throw with the first two values.
    return McOpt.opt(values.stream().reduce((T v1, T v2) -> {
      throw new MiEnvironment.NoUniqueElementException(clazz, v1, v2);
    }).orElse(null));
  }

  // Retrieve mandatory unique value
  private static <T> T unique(Class<T> clazz, Collection<T> values) {
     // Same as optional, except an empty collection throws NoMatchingElementException.
     return optional(clazz, values).getElseThrow(() -> new MiEnvironment.NoMatchingElementException(clazz));
  }

  // Return the first defined plugin-id, or undefined if there is none
  private static MiPluginId getPrioritized(MiPluginId ... IDs) {
    // Example: (undefined, P) gives P, (A, P) gives A, and (undefined, undefined) gives undefined.
    return Arrays.asList(IDs).stream().filter((MiPluginId ID)->ID.isDefined()).findFirst().orElse(McPluginId.undefined());
  }

  @Override
  public MiEnvironment.Path getPath() { return this.rootPath; }

  @Override
  public MiEnvironment getEnvironment(MiEnvironment.Path subPath) {
    // The view shares environmentMap, so writes through it land in this environment too, under an
    // undefined plugin ID.
    return new McEnvironment(this.environmentMap, McEnvironmentPath.builder(this.rootPath).append(subPath).build(), McPluginId.undefined());
  }

  @Override
  public MiEnvironment getEnvironment(String subPath) {
    return getEnvironment(McEnvironmentPath.create(subPath));
  }

  @Override
  public MiSet<Class<?>> getTypes() {
    // Runtime classes of the distinct values at rootPath itself, not of its sub-paths.
    return McTypeSafe.createHashSet(this.getValues().stream().map(Object::getClass).collect(Collectors.toSet()));
  }

  @Override
  public MiSet<Object> getValues() {
    // Set semantics collapse equal values contributed by different plugins, while listValues keeps
    // them.
    return McTypeSafe.createHashSet(findValues(this.rootPath));
  }

  @Override
  public <T> MiSet<T> getValues(Class<T> clazz) {
    return McTypeSafe.createHashSet(filterValues(clazz, findValues(this.rootPath)));
  }

  @Override
  public MiList<Object> listValues() {
    return McTypeSafe.createArrayList(findValues(this.rootPath));
  }

  @Override
  public <T> MiList<T> listValues(Class<T> clazz) {
    return McTypeSafe.createArrayList(filterValues(clazz, findValues(this.rootPath)));
  }

  @Override
  public <T> T getValue(Class<T> clazz) throws MiEnvironment.NoMatchingElementException, MiEnvironment.NoUniqueElementException {
    // Duplicates count: two equal Integer values at the root make listValues return two items, and
    // this throws NoUniqueElementException.
    return unique(clazz, listValues(clazz));
  }

  @Override
  public <T> MiOpt<T> getValueOpt(Class<T> clazz) throws MiEnvironment.NoUniqueElementException {
    return optional(clazz, listValues(clazz));
  }

  @Override
  public boolean isDefined() {
    if(this.rootPath.isEmpty()) { // the root environment is defined if the map has any entries
      return !this.environmentMap.isEmpty();
    }
    // or else check whether my entries contain that of rootPath
    if(this.environmentMap.containsKeyTS(this.rootPath.asKey()) ){
      return true;
    } else {
      // The trailing dot stops a sibling key such as a.bc from matching root a.b, while a.b.c
      // still counts.
      final String pathPrefix = this.rootPath.toString().concat(".");
      for(MiKey key : this.environmentMap.keySetTS()) {
        if(key.startsWith(pathPrefix)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public MiSet<MiEnvironment.Path> getContributionPaths() {
    // At the empty root every key is returned as it stands, including the empty key when values
    // were added at the top.
    if(rootPath.isEmpty()) {
      return McTypeSafe.createHashSet(environmentMap.keySetTS().stream()
        .map((MiKey path)->McEnvironmentPath.create(path.asString()))
        .collect(Collectors.toSet()));
    } else {
      final String pathPrefix = this.rootPath.toString().concat(".");
      return McTypeSafe.createHashSet(this.environmentMap.keySetTS().stream()
        .filter((MiKey path)->path.startsWith(pathPrefix))
        .map((MiKey path)->McEnvironmentPath.create(path.asString()).subPath(rootPath.size()))
        .filter((p) -> !p.isEmpty()).collect(Collectors.toSet()));
    }
  }

  @Override
  public MiPluginId getContributionId() { return this.pluginId; }

  @Override
  public MiSet<MiEnvironment> getContributions(MiPluginId ID) {
    // The result has its own map but the same root, so addValues below writes each value back
    // under its original full key.
    McEnvironment env = new McEnvironment(McTypeSafe.<MiKey, ArrayList<Entries>>createHashMap(), this.rootPath, ID);
    findEntries(ID).stream()
      .filter((McPair<MiKey, List<McEnvironment.Entries>> pair)->McEnvironmentPath.create(pair.getFirst()).startsWith(this.rootPath))
      .forEach((McPair<MiKey, List<McEnvironment.Entries>> pair) -> pair.getSecond().forEach((final McEnvironment.Entries entries)->
        env.addValues(McEnvironmentPath.create(pair.getFirst()).subPath(this.rootPath.size()), entries.getValues())
      ));
    // An ID with no values under this root yields an empty set rather than an empty environment.
    if(env.isDefined()) {
      return McTypeSafe.createHashSet(env);
    } else {
      return McTypeSafe.emptySet();
    }
  }

  @Override
  public MiSet<MiMap.Entry<MiEnvironment.Path, MiSet<MiEnvironment>>> getPathContributions() {
    final MiMap<MiEnvironment.Path, MiSet<MiEnvironment>> pathContributions = McTypeSafe.createHashMap();
    for(MiMap.Entry<MiKey, ArrayList<Entries>> pathEntries : this.environmentMap.entrySetTS()) {
      final MiEnvironment.Path path = McEnvironmentPath.create(pathEntries.getKey());
      // Keys equal to rootPath are skipped, so only values strictly below the root are reported,
      // keyed by their full path rather than the relative one.
      if(path.startsWith(this.rootPath) && !path.subPath(rootPath.size()).isEmpty()) {
        final MiMap<MiPluginId, Collection<Entries>> pluginContributions = McTypeSafe.createHashMap();
        for(McEnvironment.Entries entries : pathEntries.getValue()) {
          // Groups the path's buckets by plugin ID, so each contributor becomes its own
          // environment.
          pluginContributions.computeIfAbsent(entries.pluginId, (id)->McTypeSafe.createArrayList()).add(entries);
        }
        for(MiMap.Entry<MiPluginId, Collection<Entries>> pluginEntries : pluginContributions.entrySetTS()) {
          final McEnvironment pathContributionEnv = new McEnvironment(pluginEntries.getKey());
          // addValue(Serializable) merges any value that is itself an MiEnvironment instead of
          // storing it.
          McEnvironment.collectValues(pluginEntries.getValue()).forEach((Serializable value)-> pathContributionEnv.addValue(value));
          pathContributions.computeIfAbsent(McEnvironmentPath.create(pathEntries.getKey()), (k)->McTypeSafe.<MiEnvironment>createHashSet()).add(pathContributionEnv);
        }
      }
    }
    return pathContributions.entrySetTS();
  }

  @Override
  public MiOpt<MiMap<MiEnvironment.Path, MiSet<Throwable>>> getErrors() {
    final MiMap<MiEnvironment.Path, MiSet<Throwable>> errors = McTypeSafe.createHashMap();
    // Errors sit in a separate tree whose keys start with #error followed by this root, so a view
    // sees only errors recorded under its own path.
    final MiKey errorPathPrefix = McEnvironmentPath.builder().append("#error").append(rootPath).build().asKey();
    this.environmentMap.entrySetTS().stream()
      .filter((MiMap.Entry<MiKey, ArrayList<Entries>> e) -> e.getKey().startsWith(errorPathPrefix))
      .forEach((MiMap.Entry<MiKey, ArrayList<Entries>> e) -> {
        // Only Throwable values are kept, and keys stay full, #error prefix included.
        errors.computeIfAbsent(McEnvironmentPath.create(e.getKey()), (key) -> McTypeSafe.createHashSet())
          .addAll(McEnvironment.filterValues(Throwable.class, McEnvironment.collectValues(e.getValue())));
      });
    if (errors.isEmpty()) {
      return McOpt.none();
    } else {
      return McOpt.opt(errors);
    }

  }

  @Override
  public MiOpt<String> getErrorDescriptions() {
    final MiOpt<MiMap<MiEnvironment.Path, MiSet<Throwable>>> errorsOpt = getErrors();
    if (errorsOpt.isDefined()) {
      final StringBuilder builder = new StringBuilder();
      builder.append(" Errors detected in environment, please inspect the Coupling Service Zalralix.log file for details. Summary follows: ");

      final MiMap<MiEnvironment.Path, MiSet<Throwable>> errors = errorsOpt.get();
      for (MiMap.Entry<MiEnvironment.Path, MiSet<Throwable>> errorPath : errors.entrySetTS()) {
        builder.append(errorPath.getKey().toString()).append(":[");
        // StringWriter's close declares IOException, so the try-with-resources needs the catch,
        // which rethrows it wrapped in McError.
        try (final StringWriter throwableStringWriter = new StringWriter();
             final PrintWriter throwablePrintWriter = new PrintWriter(throwableStringWriter)) {
          // Joins the messages with commas, giving for each path text such as path:[boom, bad
          // input].
          boolean firstThrowable = true;
          for (Throwable throwable : errorPath.getValue()) {
            if (!firstThrowable) {
              throwablePrintWriter.print(", ");
            }
            throwablePrintWriter.print(throwable.getMessage());
            firstThrowable = false;
          }
          builder.append(throwableStringWriter.toString());
        } catch (final IOException ioe) {
          throw McError.create("Could not create environment error description(s) for: '" + errorPath.getKey().toString() + "'", ioe);
        }
        builder.append("] ");
      }
      return McOpt.opt(builder.toString());
    } else {
      return McOpt.none();
    }
  }

  public void addEnvironment(MiEnvironment.Path path, MiEnvironment environment) {
    // Target prefix is this root plus path; for example root a and path b give a.b.
    MiEnvironment.Path envRootPath = McEnvironmentPath.builder(this.rootPath).append(path).build();
    if (environment instanceof McEnvironment) {
      // optimized mutation for ourselves.
      final McEnvironment env = (McEnvironment) environment;
      // Walks every key of the other map regardless of that environment's own root and places each
      // key below envRootPath; for example key c.d lands at a.b.c.d.
      env.environmentMap.entrySetTS().forEach((MiMap.Entry<MiKey, ArrayList<Entries>> entry)-> {
        final MiEnvironment.Path envEntryPath = McEnvironmentPath.builder(envRootPath).append(entry.getKey()).build();
        entry.getValue().forEach((final McEnvironment.Entries entries) -> {
          // Keeps the source bucket's ID when it is defined and otherwise files the values under
          // this environment's ID.
          final MiPluginId entryId = getPrioritized(entries.pluginId, this.pluginId);
          findEntries(envEntryPath, entryId, true).addAll(entries);
        });
      });
    } else {
      // generic assimilation
      final List<Serializable> values = environment.listValues().stream()
        .map((Object value) -> McClassUtil.castOpt(Serializable.class, value))
        .flatMap((MiOpt<Serializable> opt)->opt.stream())
        .collect(Collectors.toList());
      if(!values.isEmpty()) {
        final MiPluginId id = getPrioritized(environment.getContributionId(), this.pluginId);
        findEntries(envRootPath, id, true).addAll(values);
      }
      environment.getPathContributions().stream().forEach((final MiMap.Entry<MiEnvironment.Path, MiSet<MiEnvironment>> pathContributions)->
        pathContributions.getValue().stream().forEach((MiEnvironment contribution)-> {
          // Each contribution is merged recursively; its full path is shortened by the length of
          // this root before addEnvironment joins it onto rootPath again.
          this.addEnvironment(pathContributions.getKey().subPath(rootPath.size()), contribution);
        }));
    }
  }

  public void addEnvironment(String path, MiEnvironment environment) {
    addEnvironment(McEnvironmentPath.create(path), environment);
  }

  public void addValue(Serializable value) {
    // Environments are merged instead of being stored, so this overload never keeps one as a plain
    // value.
    if (value instanceof MiEnvironment) {
      addEnvironment(McEnvironmentPath.EMPTY, (MiEnvironment) value);
    } else {
      addValue(McEnvironmentPath.EMPTY, value);
    }
  }

  public void addValue(MiEnvironment.Path path, Serializable value) {
    addValues(path, Arrays.asList(value));
  }

  public void addValue(String path, Serializable value) {
    addValue(McEnvironmentPath.create(path), value);
  }

  public void addValues(MiEnvironment.Path path, Collection<Serializable> values) {
    final MiEnvironment.Path valuePath = McEnvironmentPath.builder(this.rootPath).append(path).build();
    // Values go into this environment's own bucket at rootPath plus path, after any values already
    // there.
    findEntries(valuePath, this.pluginId, true).addAll(values);
  }

  public void setValue(Serializable value) {
    setValue(McEnvironmentPath.EMPTY, value);
  }

  public void setValue(MiEnvironment.Path path, Serializable value) {
    // replace old
    MiEnvironment.Path valuePath = McEnvironmentPath.builder(this.rootPath).append(path).build();
    // Creates the path's list if missing, then removes from every plugin's bucket the values of
    // exactly the same runtime class; setting a String drops old Strings but keeps an Integer or a
    // subclass instance.
    findEntries(valuePath, true).stream().forEach((Entries entries)->{
      entries.getValues().removeIf((Serializable v)->v.getClass()==value.getClass());
    });
    // This overload, unlike addValue(Serializable), stores an MiEnvironment value as a plain
    // value.
    addValue(path, value);
  }

  @Override
  public String toString(){
    final List<MiMap.Entry<MiKey, ArrayList<McEnvironment.Entries>>> entries = new ArrayList<>(this.environmentMap.entrySetTS());
    // Sorting by key text makes the output independent of hash-map order.
    Collections.sort(entries, (e1, e2) -> e1.getKey().asString().compareTo(e2.getKey().asString()));
    final StringBuilder sb = new StringBuilder();
    sb.append("Environment(id=").append(pluginId.asString());
    if (!this.rootPath.isEmpty()) { sb.append(", root=").append(this.rootPath); }
    sb.append(") [");
    // Shows only keys at or below this view's root, each under its full key.
    entries.stream()
      .filter((final MiMap.Entry<MiKey, ArrayList<McEnvironment.Entries>> entry)->McEnvironmentPath.create(entry.getKey()).startsWith(this.rootPath))
      .forEach((final MiMap.Entry<MiKey, ArrayList<McEnvironment.Entries>> entry)-> {
         sb.append("\n\t.").append(entry.getKey().asString());
         sb.append(": ").append(entry.getValue().toString());
      });
    sb.append("\n\t]");
    return sb.toString();
  }

  @Override
  public MiEnvironment.Overlay withOverlay(MiEnvironment overlay) {
    // Merging happens in the constructor, so the shared map is already changed on return and stays
    // that way until close.
    return new OverlayImpl(overlay);
  }
}
