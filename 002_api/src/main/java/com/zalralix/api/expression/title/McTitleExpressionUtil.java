/*
 * Picks the first defined title among candidates and supplies an expression-tree visitor that
 * gathers the field keys an expression refers to. A caller traverses a tree with the visitor and
 * then reads the keys from getFieldNames, in the order they were appended.
 */
package com.zalralix.api.expression.title;

import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.McStringLiteral;
import com.zalralix.expression.ast.McVariable;
import com.zalralix.expression.ast.operations.McDefaultTraversingExpressionAstVoidVisitor;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McTitleExpressionUtil {

  public static final String FIELD_TITLE_FUNCTION_NAME = "fieldTitle";

  private McTitleExpressionUtil() {
    /* Prevent Instantiation*/
  }

  /**
   * Arguments are checked in order; with no arguments or none defined, the shared undefined title
   * is returned.
   */
  @SafeVarargs
  public static MiTitleExpression getPrioritized(final MiTitleExpression... titleExpressions) {
    for(final MiTitleExpression titleExpression : titleExpressions) {
      if(titleExpression.isDefined()) {
        return titleExpression;
      }
    }
    return McTitleExpression.undefined();
  }

  public static final class McReferencedFieldsVisitor extends McDefaultTraversingExpressionAstVoidVisitor {

    private final MiList<MiKey> fieldNames;
    /**
     * True while the arguments of a fieldTitle call are being traversed.
     */
    private boolean isInFieldTitleFunctionScope = false;

    public McReferencedFieldsVisitor() {
      this.fieldNames = McTypeSafe.arrayList();
    }

    @Override
    public void visitDefault(final McExpressionAstNode node) {
      super.visitDefault(node);
    }

    public void visitVariable(final McVariable variable) {
      // Every variable counts as a referenced field, wherever it appears.
      fieldNames.add(variable.getVariableName());
    }

    public void visitStringLiteral(final McStringLiteral stringliteral) {
      // String literals count only inside a fieldTitle call, where their text becomes a field key.
      if(isInFieldTitleFunctionScope) {
        fieldNames.add(McKey.key(stringliteral.getStringValue().stringValue()));
      }
    }

    @Override
    public void visitFunctionCall(final McFunctionCall functionCall) {
      // The flag is set before the arguments are traversed so their literals count. Each call
      // restores the previous value on return.
      final boolean previousScope = isInFieldTitleFunctionScope;
      if(functionCall.getFunctionName().isLike(FIELD_TITLE_FUNCTION_NAME)) {
        isInFieldTitleFunctionScope = true;
      }
      super.visitFunctionCall(functionCall);
      isInFieldTitleFunctionScope = previousScope;
    }


    /**
     * Returns the field itself, so later visits keep adding to the same list.
     */
    public MiList<MiKey> getFieldNames() {
      return fieldNames;
    }

  }

}
