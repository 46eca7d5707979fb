package com.zalralix.util;

/**
 * Either a left value or a right value.
 */
public interface MiEither<L, R> {

  void accept(MiVoidVisitor<L, R> visitor);

  /**
   * Visitor over the two cases.
   */
  interface MiVoidVisitor<L, R> {

    void visitLeft(L left);

    void visitRight(R right);

  }

}
