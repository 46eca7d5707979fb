/*
 * Builds MiText objects that look up a bundle term only when the text is read. bundle and property
 * record an owner class and a base name in a Localize, whose term methods pair them with a key and
 * arguments in a Term. Reading a Term searches the owner's class loader first, then the loaders
 * from McTextRepository, fills the found pattern through McTemplate and appends any suffix.
 */
package com.zalralix.util.text;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.text.internal.McTemplate;
import com.zalralix.util.text.internal.McTextRepository;
import com.zalralix.util.text.internal.MiPropertyText;

import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * Creates text factories whose terms are looked up in resource bundles, in the client locale.
 */
public final class McTextFactory {

  private McTextFactory() {
  }

  /**
   * Factory for the bundle that lies beside the class of owner (base name = that class's name).
   */
  public static MiTextFactory.MiLocalize bundle(MiBundleText owner) {
    // The base name is the fully qualified class name, so the bundle files sit in the owner's
    // package under its simple name.
    final Class<?> ownerClass = ownerClass(owner);
    return new Localize(ownerClass, ownerClass.getName());
  }

  /**
   * Factory for the property files of messagePackage (the bundle base name), loaded through the
   * class loader of owner.
   */
  public static MiTextFactory.MiLocalize property(MiPropertyText owner, String messagePackage) {
    return new Localize(ownerClass(owner), messagePackage);
  }

  private static Class<?> ownerClass(Object owner) {
    // A constant with its own body has an anonymous subclass as getClass(); getDeclaringClass()
    // maps it back to the enum type, so each enum keeps one bundle.
    return owner instanceof Enum ? ((Enum<?>) owner).getDeclaringClass() : owner.getClass();
  }

  private static final class Localize implements MiTextFactory.MiLocalize {

    private final Class<?> ownerClass;
    private final String baseName;

    Localize(Class<?> ownerClass, String baseName) {
      this.ownerClass = ownerClass;
      this.baseName = baseName;
    }

    @Override
    public MiText term(String term) {
      return new Term(this.ownerClass, this.baseName, term, new String[0], "");
    }

    @Override
    public MiText term(MiKey term) {
      return term(term.asString());
    }

    @Override
    public MiText term(String term, String[] args) {
      // Cloned so that later changes to the caller's array do not alter the text.
      return new Term(this.ownerClass, this.baseName, term, args.clone(), "");
    }

  }

  /**
   * A term of a bundle, looked up when the text is shown. An unknown term shows as the term
   * itself followed by its arguments.
   */
  private static final class Term implements MiText {

    private static final long serialVersionUID = 1L;

    private final Class<?> ownerClass;
    private final String baseName;
    private final String term;
    private final String[] args;
    private final String suffix;

    Term(Class<?> ownerClass, String baseName, String term, String[] args, String suffix) {
      this.ownerClass = ownerClass;
      this.baseName = baseName;
      this.term = term;
      this.args = args;
      this.suffix = suffix;
    }

    private String localize(Locale locale) {
      final String pattern = lookup(locale);
      if (pattern == null) {
        // With no pattern, term "save" with args {"a", "b"} and suffix "!" gives "save [a, b]!".
        return this.term + (this.args.length == 0 ? "" : " " + Arrays.toString(this.args)) + this.suffix;
      }
      return McTemplate.fill(pattern, this.args) + this.suffix;
    }

    private String lookup(Locale locale) {
      final String result = lookup(locale, this.ownerClass.getClassLoader());
      if (result != null) {
        return result;
      }
      // Reached only when the owner's loader lacks the bundle or the key; the first registered
      // loader that has it wins.
      for (final ClassLoader loader : McTextRepository.getClassLoaders()) {
        final String found = lookup(locale, loader);
        if (found != null) {
          return found;
        }
      }
      return null;
    }

    private String lookup(Locale locale, ClassLoader loader) {
      try {
        // A null loader falls back to the system loader. The no-fallback control never moves to
        // the JVM default locale, so for de_CH only de_CH, de and the base bundle are searched.
        final ResourceBundle bundle = ResourceBundle.getBundle(this.baseName, locale,
            loader == null ? ClassLoader.getSystemClassLoader() : loader,
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
        return bundle.containsKey(this.term) ? bundle.getString(this.term) : null;
      } catch (final MissingResourceException e) {
        return null;
      }
    }

    @Override
    public String asString() {
      return localize(McLocaleManager.getClientLocale());
    }

    @Override
    public String asStringUnlocalized() {
      return localize(Locale.ROOT);
    }

    @Override
    public boolean isDefined() {
      return true;
    }

    @Override
    public boolean isEmpty() {
      // Localizes on every call, so the answer follows the current client locale.
      return asString().isEmpty();
    }

    @Override
    public MiText concat(String newSuffix) {
      // A new Term sharing the args array; concat(":") then concat(" ") leaves the suffix ": ".
      return new Term(this.ownerClass, this.baseName, this.term, this.args, this.suffix + newSuffix);
    }

    @Override
    public boolean equalsTS(MiText other) {
      return equals(other);
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Term)) {
        return false;
      }
      final Term other = (Term) obj;
      // The owner class is not compared, so terms with equal base name, key, arguments and suffix
      // are equal whatever their owner.
      return this.baseName.equals(other.baseName) && this.term.equals(other.term)
          && Arrays.equals(this.args, other.args) && this.suffix.equals(other.suffix);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.baseName, this.term, this.suffix) * 31 + Arrays.hashCode(this.args);
    }

    @Override
    public String toString() {
      return asStringUnlocalized();
    }

  }

}
