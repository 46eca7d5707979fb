package com.zalralix.util;

import java.util.Map;

/**
 * Builds toString() texts of the form "ClassName[...]".
 */
public final class McToStringBuilder {

  private final StringBuilder sb = new StringBuilder();

  private boolean empty = true;

  private McToStringBuilder(String prefix) {
    this.sb.append(prefix).append('[');
  }

  /**
   * A builder for clazz, prefixed with its simple name.
   */
  public static McToStringBuilder classBasedBuilder(Class<?> clazz) {
    return new McToStringBuilder(clazz.getSimpleName());
  }

  /**
   * Appends the entries of map as "key=value", separated by ", " with a line break after every
   * limit entries.
   */
  public McToStringBuilder appendMap(Map<?, ?> map, int limit) {
    int count = 0;
    for (final Map.Entry<?, ?> entry : map.entrySet()) {
      if (!this.empty) {
        this.sb.append(limit > 0 && count > 0 && count % limit == 0 ? ",\n " : ", ");
      }
      this.sb.append(entry.getKey()).append('=').append(entry.getValue());
      this.empty = false;
      count++;
    }
    return this;
  }

  public String build() {
    return this.sb.toString() + ']';
  }

}
