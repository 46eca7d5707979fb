package com.zalralix.util;

/**
 * Namespaced names "ns:name". A name without namespace lies in the default namespace; the
 * normalized form of a name in the default namespace is the bare name.
 */
public final class McNamespace {

  /**
   * Separates the namespace from the name.
   */
  private static final char SEPARATOR = ':';

  private static final MiKey DEFAULT_NAMESPACE = McKey.key("zalralix");

  private McNamespace() {
  }

  public static MiKey getDefaultNamespace() {
    return DEFAULT_NAMESPACE;
  }

  public static boolean isDefaultNamespace(MiKey namespace) {
    return DEFAULT_NAMESPACE.equalsTS(namespace);
  }

  /**
   * The name with its default namespace removed; other namespaces are kept.
   */
  public static MiKey normalize(MiKey name) {
    return stripDefaultNamespace(name);
  }

  public static MiKey normalize(String name) {
    return normalize(McKey.key(name));
  }

  /**
   * The normalized name; the undefined key for none.
   */
  public static MiKey normalize(MiOpt<MiKey> name) {
    return name.isDefined() ? normalize(name.get()) : McKey.undefined();
  }

  /**
   * True if name lies in namespace (a name without namespace lies in the default namespace).
   */
  public static boolean hasNamespace(MiKey name, MiKey namespace) {
    return getNamespace(name).getElse(DEFAULT_NAMESPACE).equalsTS(namespace);
  }

  /**
   * The name without its "ns:" prefix.
   */
  public static MiKey stripNamespace(MiKey name) {
    final int index = name.asString().indexOf(SEPARATOR);
    return index < 0 ? name : name.substring(index + 1);
  }

  /**
   * The name without its prefix if that is the default namespace, else the name as it is.
   */
  public static MiKey stripDefaultNamespace(MiKey name) {
    final MiOpt<MiKey> namespace = getNamespace(name);
    return namespace.isDefined() && isDefaultNamespace(namespace.get()) ? stripNamespace(name) : name;
  }

  /**
   * The namespace written in name unless it is the default one.
   */
  public static MiOpt<MiKey> getNonDefaultNamespaceOpt(MiKey name) {
    return getNamespace(name).filter(namespace -> !isDefaultNamespace(namespace));
  }

  /**
   * The name in the given namespace; the name as it is when there is none.
   */
  public static MiKey setUndefinedNamespace(MiOpt<MiKey> namespace, MiKey name) {
    return namespace.isDefined() ? namespace.get().concat(SEPARATOR).concat(name) : name;
  }

  private static MiOpt<MiKey> getNamespace(MiKey name) {
    final int index = name.asString().indexOf(SEPARATOR);
    return index < 0 ? McOpt.<MiKey>none() : McOpt.opt(name.substring(0, index));
  }

}
