/*
 * Builds MiText values of two kinds: literal text with an optional locale, and a shared undefined
 * text that stands for no text at all. Null input to a factory gives the undefined text. A format
 * string is filled through McTemplate before it becomes a literal. Literals compare by text and
 * locale, while the undefined text equals any text that is not defined.
 */
package com.zalralix.util;

import com.zalralix.util.text.internal.McTemplate;
import com.zalralix.util.text.internal.MiTemplate;

import java.util.Locale;
import java.util.Objects;

/**
 * Factories for MiText.
 */
public final class McText {

  private static final MiText UNDEFINED = new Undefined();

  /**
   * A shared empty literal, which is defined but empty, unlike UNDEFINED, whose isDefined() is
   * false.
   */
  private static final MiText EMPTY = new Literal("", null);

  private McText() {
  }

  /**
   * Literal (not translated) text; null gives the undefined text.
   */
  public static MiText text(String text) {
    return text == null ? UNDEFINED : new Literal(text, null);
  }

  /**
   * Literal text that is already in the given locale.
   */
  public static MiText text(String text, Locale locale) {
    return text == null ? UNDEFINED : new Literal(text, locale);
  }

  /**
   * Literal text from format whose placeholders ^1, ^2, ... are replaced by args.
   */
  public static MiText text(String format, String... args) {
    // Only a null format gives the undefined text; the placeholders are filled once here, so the
    // literal keeps only the resulting string.
    return format == null ? UNDEFINED : new Literal(McTemplate.fill(format, args), null);
  }

  public static MiText empty() {
    return EMPTY;
  }

  /**
   * The undefined text (isDefined() is false).
   */
  public static MiText undefined() {
    return UNDEFINED;
  }

  /**
   * Text whose term is given inline, i.e. the text itself, not looked up anywhere.
   */
  public static MiText termInline(String text) {
    return text(text);
  }

  /**
   * The template with the placeholders ^1, ^2, ... of template.
   */
  public static MiTemplate template(String template) {
    return McTemplate.create(template);
  }

  private static final class Literal implements MiText {

    private static final long serialVersionUID = 1L;

    private final String text;

    private final Locale locale;

    Literal(String text, Locale locale) {
      this.text = text;
      this.locale = locale;
    }

    @Override
    public String asString() {
      return this.text;
    }

    @Override
    public String asStringUnlocalized() {
      return this.text;
    }

    @Override
    public boolean isDefined() {
      return true;
    }

    @Override
    public boolean isEmpty() {
      return this.text.isEmpty();
    }

    @Override
    public MiText concat(String suffix) {
      // The locale carries over, so a literal that is already localized stays in its locale after
      // concat.
      return new Literal(this.text + suffix, this.locale);
    }

    @Override
    public boolean equalsTS(MiText other) {
      // Same as equals: a Literal matches only another Literal with equal text and equal (possibly
      // null) locale.
      return equals(other);
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof Literal && ((Literal) obj).text.equals(this.text)
          && Objects.equals(((Literal) obj).locale, this.locale);
    }

    @Override
    public int hashCode() {
      // Hashes only the text, so texts that differ only in locale share a hash yet stay unequal;
      // this keeps equals and hashCode consistent.
      return this.text.hashCode();
    }

    @Override
    public String toString() {
      return this.text;
    }

  }

  private static final class Undefined implements MiText {

    private static final long serialVersionUID = 1L;

    @Override
    public String asString() {
      return "";
    }

    @Override
    public String asStringUnlocalized() {
      return "";
    }

    @Override
    public boolean isDefined() {
      return false;
    }

    @Override
    public boolean isEmpty() {
      return true;
    }

    @Override
    public MiText concat(String suffix) {
      // Appending to no text yields just the suffix as a literal; a null suffix gives the
      // undefined text again.
      return text(suffix);
    }

    @Override
    public boolean equalsTS(MiText other) {
      // Matches any MiText that is not defined, whatever its class.
      return other != null && !other.isDefined();
    }

    /**
     * After deserialization, returns the shared UNDEFINED instance in place of a new copy.
     */
    private Object readResolve() {
      return UNDEFINED;
    }

    @Override
    public String toString() {
      return "<undefined text>";
    }

  }

}
