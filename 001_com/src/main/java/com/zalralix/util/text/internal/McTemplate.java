/*
 * Parses a template once into literal runs and zero-based argument indexes, then fill joins them
 * with the given arguments. The static fill parses the template anew on each call, while an
 * instance can be reused. Equality and hash depend only on the template text.
 */
package com.zalralix.util.text.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text template with numbered placeholders ^1, ^2, ...; ^n is replaced by the n-th argument.
 */
public final class McTemplate implements MiTemplate {

  private static final long serialVersionUID = 1L;

  private static final char PLACEHOLDER = '^';

  private final String template;

  /**
   * Literal parts and placeholders in order: a String is a literal part, an Integer the
   * zero-based index of an argument.
   */
  private final List<Object> parts;

  private McTemplate(String template) {
    this.template = template;
    this.parts = Collections.unmodifiableList(parse(template));
  }

  public static McTemplate create(String template) {
    return new McTemplate(template == null ? "" : template);
  }

  /**
   * Fills the placeholders of template with args; a placeholder without argument stays as it is.
   */
  public static String fill(String template, String[] args) {
    return create(template).fill(args);
  }

  public String fill(String[] args) {
    final StringBuilder sb = new StringBuilder(this.template.length());
    for (final Object part : this.parts) {
      if (part instanceof Integer) {
        final int index = ((Integer) part).intValue();
        if (args != null && index < args.length) {
          sb.append(args[index]);
        } else {
          // A missing argument restores the placeholder from the index. For example, "^1-^2" with
          // args {"x"} gives "x-^2", and "^01" comes back as "^1".
          sb.append(PLACEHOLDER).append(index + 1);
        }
      } else {
        sb.append((String) part);
      }
    }
    return sb.toString();
  }

  private static List<Object> parse(String template) {
    final List<Object> result = new ArrayList<>();
    final StringBuilder literal = new StringBuilder();
    int i = 0;
    while (i < template.length()) {
      final char c = template.charAt(i);
      int end = i + 1;
      while (c == PLACEHOLDER && end < template.length() && Character.isDigit(template.charAt(end))) {
        end++;
      }
      // A caret counts only when at least one digit follows and the number is above zero, so "^0"
      // and "^x" stay literal. A digit run too long for an int makes parseInt throw
      // NumberFormatException.
      if (end > i + 1 && Integer.parseInt(template.substring(i + 1, end)) > 0) {
        if (literal.length() > 0) {
          result.add(literal.toString());
          literal.setLength(0);
        }
        result.add(Integer.valueOf(Integer.parseInt(template.substring(i + 1, end)) - 1));
        i = end;
      } else {
        // Only the current character is kept, so in "^^1" the first caret is literal and the
        // second starts a placeholder.
        literal.append(c);
        i++;
      }
    }
    if (literal.length() > 0) {
      result.add(literal.toString());
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof McTemplate && ((McTemplate) obj).template.equals(this.template);
  }

  @Override
  public int hashCode() {
    return this.template.hashCode();
  }

  @Override
  public String toString() {
    return this.template;
  }

}
