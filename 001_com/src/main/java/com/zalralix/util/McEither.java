/*
 * Each either is a lambda that passes its captured value to the visitor's matching visit method.
 */
package com.zalralix.util;

/**
 * Factories for MiEither.
 */
public final class McEither {

  private McEither() {
  }

  public static <L, R> MiEither<L, R> left(L left) {
    return visitor -> visitor.visitLeft(left);
  }

  public static <L, R> MiEither<L, R> right(R right) {
    return visitor -> visitor.visitRight(right);
  }

}
