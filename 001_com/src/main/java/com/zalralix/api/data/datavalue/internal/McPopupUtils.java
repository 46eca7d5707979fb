/*
 * Converts popup literal strings into user-facing titles and into normalized keys, and splits
 * typed strings of the form Type'Literal into McPopupElements. splitPopupString cuts the string
 * once and passes both halves to the private create factories. create keys the literal and derives
 * its title through literalKey2Text. normalizeLiteral and literal2UserString both strip the
 * literal's edges, but one turns spaces into underscores and the other turns underscores into
 * spaces. The utility methods are static and keep no state.
 */
package com.zalralix.api.data.datavalue.internal;

import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.tuples.McAbstractTriple;

import org.apache.commons.lang.StringUtils;

public final class McPopupUtils {

  /**
   * Triple of popup type key, literal name and display title. Every constructor is private, so
   * instances come only from the create factories, which splitPopupString reaches.
   */
  public static final class McPopupElements extends McAbstractTriple<MiKey, MiLiteralName, MiText> {
    private static final long serialVersionUID = 1L;

    private McPopupElements(final MiKey typeName, final MiLiteralName literal, final MiText text) {
      super(typeName, literal, text);
    }

    private McPopupElements(final MiKey typeName, final MiKey literal, final MiText text) {
      // When literalNameOpt yields nothing for the key, the literal name falls back to
      // McLiteralName.NIL, and isValid later checks whether that name is defined.
      this(typeName, McLiteralName.literalNameOpt(literal).getElse(McLiteralName.NIL), text);
    }

    private static McPopupElements create(final MiKey typeName, final MiKey literal) {
      // The title is derived from the raw key, so the literal \_Dark_Red_\ gives the title Dark
      // Red, while the literal name is built from the same unstripped key.
      return new McPopupElements(typeName, literal, literalKey2Text(literal));
    }

    private static McPopupElements create(final MiKey typeName, final String literal) {
      return create(typeName, McKey.key(literal));
    }

    public MiKey getType() {
      return super.getFirst();
    }

    public MiKey getLiteralKey() {
      return getLiteralName().asKey();
    }

    public MiLiteralName getLiteralName() {
      return super.getSecond();
    }

    public MiText getTitle() {
      return super.getThird();
    }

    /**
     * True only when both the type key and the literal name are defined. A string without a type
     * part, such as Red, gets an undefined type from splitPopupString and is therefore invalid.
     */
    public boolean isValid() {
      if(getType().isDefined() && getLiteralName().isDefined()) {
        return true;
      }
      return false;
    }
  }

  // --------------- Implementation -------------

  private static final String EMPTY = "";

  private static final char BS_CHAR = '\\';
  private static final char SPACE_CHAR = ' ';
  private static final String SPACE_STR = String.valueOf(SPACE_CHAR);
  private static final char UNDERSCORE_CHAR = '_';
  private static final String UNDERSCORE_STR = String.valueOf(UNDERSCORE_CHAR);
  private static final String TRIM_CHARS_STR = SPACE_STR + UNDERSCORE_CHAR;
  private static final String PLING = "'";
  private static final String BS = String.valueOf(BS_CHAR);
  private static final String regEx = "\\\\?[\\s_]*((?:[\\s_]*[^\\\\_\\s]+)+)[\\s_]*\\\\?$";

  // ----------------

  private McPopupUtils() {}

  /**
   * A lone space or underscore maps to a single underscore, because stripping would otherwise
   * leave an empty string. With stripBS true, \ Dark Red \ loses its edge backslashes, then its
   * edge spaces, and becomes Dark_Red. With stripBS false the backslashes stay on the edges, so
   * the strip step has nothing to remove.
   */
  private static String normalizeLiteral(final String literalValue, final boolean stripBS) {
    if(isUnderscore(literalValue)) {
      return UNDERSCORE_STR;
    }
    final String stripped = stripBS ? stripBS(literalValue) : literalValue;
    final String trimmed = StringUtils.strip(stripped, TRIM_CHARS_STR);
    final String underscored = spaces2underscore(trimmed);
    return underscored;
  }

  private static String spaces2underscore(final String str) {
    return str.replace(SPACE_CHAR, UNDERSCORE_CHAR);
  }

  private static String underscore2spaces(final String str) {
    return str.replace(UNDERSCORE_CHAR, SPACE_CHAR);
  }

  // --------------- Literal to text ---------------

  public static MiText literalName2Text(final MiLiteralName literal) {
    final String litVal = literal.asString();
    return literalStr2Text(litVal);
  }

  static MiText literalKey2Text(final MiKey literal) {
    final String litVal = literal.asString();
    return literalStr2Text(litVal);
  }

  private static MiText literalStr2Text(final String literal) {
    final String str = literal2UserString(literal);
    return McText.text(str);
  }

  /**
   * A lone space or underscore, and any NIL-like literal, give an empty title. Edge backslashes
   * are removed first so that the following strip can reach the spaces and underscores behind
   * them. For example \_Dark_Red_\ becomes _Dark_Red_, then Dark_Red, then Dark Red.
   */
  private static String literal2UserString(final String literal) {
    if(isUnderscore(literal)) {
      return EMPTY;
    }
    if(McLiteralName.NIL.isLike(literal)) {
      return EMPTY;
    }
    final String stripped = stripBS(literal);
    final String trimmed = StringUtils.strip(stripped, TRIM_CHARS_STR);
    final String underscores = underscore2spaces(trimmed);
    return underscores;
  }

  public static String literal2UserString(final MiKey literal) {
    return literal2UserString(literal.asString());
  }

  // --------------- Normalize literal ---------------

  public static MiKey normalizeLiteral(final MiKey literalValue) {
    return McKey.key(normalizeLiteral(literalValue.asString(), true));
  }

  public static MiKey normalizeLiteral(final MiKey literalValue, final boolean stripBS) {
    return McKey.key(normalizeLiteral(literalValue.asString(), stripBS));
  }

  @Deprecated
  public static boolean isUnderscore(final MiKey pureLiteralKey) {
    return isUnderscore(pureLiteralKey.asString());
  }

  @Deprecated
  private static boolean isUnderscore(final String pureLiteral) {
    // Matches exactly one space or one underscore. Longer runs such as two underscores go through
    // the normal path, where the edge strip reduces them to an empty string.
    if(pureLiteral.equals(SPACE_STR) || pureLiteral.equals(UNDERSCORE_STR)) {
      return true;
    }
    else {
      return false;
    }
  }

  public static MiKey stripBS(final MiKey literalValue) {
    return McKey.key(stripBS(literalValue.asString()));
  }

  private static String stripBS(final String literalValue) {
    // Removes backslashes only at the two ends; inner backslashes remain.
    return StringUtils.strip(literalValue, BS);
  }

  public static McPopupElements splitPopupString(final String typedLiteral) {
    // We split on the first ', for A'B'
    final String[] splittedTypedLiteral = StringUtils.split(typedLiteral, PLING, 2);
    // StringUtils.split skips empty tokens and caps the result at two parts. An empty string, or
    // one made only of apostrophes, yields no parts. A leading apostrophe, as in 'Red, yields one
    // part with no type. Color'Red'x yields type Color with literal Red'x.
    if(splittedTypedLiteral.length == 0) {
      return McPopupElements.create(McKey.undefined(), McKey.undefined());
    }
    else if(splittedTypedLiteral.length == 1) {
      return McPopupElements.create(McKey.undefined(), splittedTypedLiteral[0]);
    }
    else {
      // Only the type half is trimmed. The literal half keeps its spaces, and only its title is
      // stripped later, inside create.
      return McPopupElements.create(McKey.key(splittedTypedLiteral[0].trim()), splittedTypedLiteral[1]);
    }
  }

}
