/**
 * The expression language: parsing ({@link com.zalralix.expression.McExpressionParser}), trees
 * ({@link com.zalralix.expression.ast}), typing, full and partial evaluation against layered
 * contexts ({@link com.zalralix.expression.contexts}) and placeholder texts
 * ({@link com.zalralix.expression.placeholder}).
 *
 * <h2>Grammar</h2>
 * <pre>
 * expression := (empty) | or
 * or         := and ( "or" and )*
 * and        := not ( "and" not )*
 * not        := "not" not | relation
 * relation   := sum [ ( "=" | "&lt;&gt;" | "!=" | "&lt;" | "&lt;=" | "&gt;" | "&gt;=" | "like" ) sum
 *                   | "in" "[" sum ".." sum "]" ]
 * sum        := product ( ( "+" | "-" ) product )*
 * product    := unary ( ( "*" | "/" ) unary )*
 * unary      := "-" unary | primary
 * primary    := literal | name "(" [ or ( "," or )* ] ")" | name | "(" or ")"
 * name       := qname ( ( "." | "-&gt;" ) qname )*      e.g. popup.value, a-&gt;b.c
 * qname      := ID ( ":" ID )*                     e.g. ns:field, mwsl:Card
 * literal    := "true" | "false" | INT | DECIMAL | STRING | "NullDate" | "NullTime"
 *             | [ qname ":" ] ID "'" ( ID | "\" ... "\" )           popup: Type'Literal, Type'nil
 * STRING     := "'" ( any character but ' and \ | "\" any character )* "'"
 * ID         := [A-Za-z_][A-Za-z0-9_]*
 * </pre>
 * These are the forms the data values print with asExprString: {@code true}, {@code 42},
 * {@code -5}, {@code 1.5}, {@code 'a\'b'}, {@code amount(12.35)}, {@code date(2024,01,05)} (leading
 * zeros are decimal), {@code time(09,05,00)}, {@code NullDate}, {@code NullTime},
 * {@code Type'Literal}, {@code Type'\Literal with spaces\}, {@code Type'nil}.
 * {@code date}, {@code time} and {@code amount} with constant arguments and a minus directly before a
 * number are read as literals.
 *
 * <h2>Choices where the callers do not settle the spelling</h2>
 * <ul>
 * <li>Keywords ({@code and or not like in true false NullDate NullTime}) are case-insensitive and
 * reserved; {@code not}, {@code like} and {@code in} are lower case in printed text.</li>
 * <li>Negation is the prefix keyword {@code not}.</li>
 * <li>Pattern match is the infix keyword {@code like}: {@code name like 'ab*'}; * matches any
 * characters, \ takes the next character literally (so {@code \*} is a star), the whole value must
 * match, case is ignored.</li>
 * <li>Range is {@code value in [from..to]}, both bounds inclusive, following the ".." of the
 * restriction syntax (MeRestrictionOperator.BETWEEN).</li>
 * <li>Not equal is printed {@code <>} (the restriction operator text); {@code !=} is read too, as the
 * builders accept it. {@code ==} is no operator.</li>
 * <li>{@code ;} is no token (expression lists are split on it).</li>
 * <li>Functions named without a namespace are in the default namespace {@code ws}
 * ({@link com.zalralix.expression.contexts.McFunctionResolver#DEFAULT_NAMESPACE}); the outermost
 * context has the functions {@code date}, {@code time} and {@code amount}.</li>
 * <li>A parent-pane reference is the prefix {@code parent.}, once per level
 * ({@link com.zalralix.expression.contexts.McParentResolver}).</li>
 * <li>Placeholder texts: {@code ^{expr}} an expression, {@code ^n{text}} text included when the
 * n-th argument is true, {@code ^^} a literal ^ ({@link com.zalralix.expression.placeholder.McPlaceHolderSubstitution}).</li>
 * <li>evalOpt gives none when evaluation fails; it does not fall back to the default value, which
 * callers read with getDefaultValue.</li>
 * <li>A variable lookup takes the first value any context layer has; a layer that knows the name
 * but has no value ({@code McLookupResult.value(none)}) leaves the variable unresolved only when no
 * other layer has a value.</li>
 * <li>+ with a string operand concatenates (the other operand in its user form); integer, real and
 * amount mix (amount wins, then real); integer division truncates.</li>
 * <li>An empty text parses to the default value, or to {@code ''} for a string or untyped
 * expression; for other types it is an error.</li>
 * </ul>
 */
package com.zalralix.expression;
