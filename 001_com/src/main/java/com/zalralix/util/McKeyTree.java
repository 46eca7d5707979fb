/*
 * Holds an ordered path of keys as a fixed list and compares and hashes by that list, so two trees
 * are equal when their keys are equal in the same order.
 */
package com.zalralix.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hierarchical key: a path of keys, equal to another path of equal keys.
 */
public final class McKeyTree implements Serializable {

  private static final long serialVersionUID = 1L;

  private final List<MiKey> path;

  public McKeyTree(MiKey... path) {
    // The array is cloned, so later writes by the caller don't change the path.
    this.path = Collections.unmodifiableList(Arrays.asList(path.clone()));
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof McKeyTree && ((McKeyTree) obj).path.equals(this.path);
  }

  @Override
  public int hashCode() {
    return this.path.hashCode();
  }

  @Override
  public String toString() {
    return this.path.toString();
  }

}
