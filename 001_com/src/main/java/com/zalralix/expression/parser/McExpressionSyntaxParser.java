/*
 * Builds an expression tree from text with one method per precedence level, from orExpression down
 * to primary. Each level calls the next tighter level for its operands and loops over its own
 * operators, so binary operators associate to the left. Tokens come from one lexer through
 * current, the next unconsumed token, and an optional lookahead that only peek fills. Literal
 * constructors and minus signs before numbers are folded while parsing, so later stages see
 * literal nodes. Nodes are made by the shared factory.
 */
package com.zalralix.expression.parser;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.ast.MeBooleanOperator;
import com.zalralix.expression.ast.MeUnaryOperator;
import com.zalralix.expression.parser.McExpressionLexer.McToken;
import com.zalralix.expression.parser.McExpressionLexer.MeKind;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Recursive-descent parser for the expression language (grammar in the package documentation).
 * The literal constructors {@code date(y,m,d)}, {@code time(h,m,s)} and {@code amount(n)} with
 * constant arguments become literals, as does a minus directly before a number.
 */
public final class McExpressionSyntaxParser {

	private static final String AND = "and";
	private static final String OR = "or";
	private static final String NOT = "not";
	private static final String LIKE = "like";
	private static final String IN = "in";
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	private static final String NULL_DATE = "NullDate";
	private static final String NULL_TIME = "NullTime";
	private static final String[] KEYWORDS = { AND, OR, NOT, LIKE, IN, TRUE, FALSE, NULL_DATE, NULL_TIME };

	private static final String DATE_FUNCTION = "date";
	private static final String TIME_FUNCTION = "time";
	private static final String AMOUNT_FUNCTION = "amount";

	private static final McExpressionAstNodeFactory FACTORY = McExpressionAstNodeFactory.getInstance();

	private final McExpressionLexer lexer;
	private McToken current;
	private McToken lookahead;

	/**
	 * Reading the first token here means that lexer errors on it, such as a leading '#', are
	 * thrown from parse.
	 */
	private McExpressionSyntaxParser(final String text) throws McParserException {
		this.lexer = new McExpressionLexer(text);
		this.current = this.lexer.next();
	}

	/**
	 * Parses the whole text. Returns none for a text without tokens (empty or blank).
	 */
	public static MiOpt<McExpressionAstNode> parse(final String text) throws McParserException {
		final McExpressionSyntaxParser parser = new McExpressionSyntaxParser(text);
		if (parser.current.getKind() == MeKind.EOF) {
			return McOpt.none();
		}
		final McExpressionAstNode tree = parser.orExpression();
		// Anything left after a complete expression is an error: "a b" fails with Expected end of
		// expression but found 'b'.
		if (parser.current.getKind() != MeKind.EOF) {
			throw parser.unexpected("end of expression");
		}
		return McOpt.opt(tree);
	}

	/**
	 * The position of the '}' that closes a placeholder whose expression starts at from, skipping
	 * braces inside string and popup literals.
	 */
	public static int findClosingBrace(final String text, final int from) throws McParserException {
		// Tokens are read one at a time from from, so a '}' inside a string or popup literal
		// belongs to that token and is never an RBRACE. The first RBRACE ends the search, because
		// an LBRACE does not open a nested level. Lexer errors met along the way propagate.
		final McExpressionLexer lexer = new McExpressionLexer(text, from);
		for (McToken token = lexer.next(); token.getKind() != MeKind.EOF; token = lexer.next()) {
			if (token.getKind() == MeKind.RBRACE) {
				return token.getStart();
			}
		}
		throw lexer.error("Missing '}'", from);
	}

	// ---- token handling

	private McToken advance() throws McParserException {
		// A token saved by peek is handed out before the lexer is asked again, which keeps tokens
		// in order.
		final McToken token = this.current;
		if (this.lookahead != null) {
			this.current = this.lookahead;
			this.lookahead = null;
		} else {
			this.current = this.lexer.next();
		}
		return token;
	}

	/**
	 * Shows the token after current without consuming it. The lexer cannot step back, so this
	 * token is held until advance takes it.
	 */
	private McToken peek() throws McParserException {
		if (this.lookahead == null) {
			this.lookahead = this.lexer.next();
		}
		return this.lookahead;
	}

	private boolean at(final MeKind kind) {
		return this.current.getKind() == kind;
	}

	private boolean atKeyword(final String keyword) {
		return this.current.isKeyword(keyword);
	}

	private McToken expect(final MeKind kind, final String what) throws McParserException {
		if (!at(kind)) {
			throw unexpected(what);
		}
		return advance();
	}

	private McParserException unexpected(final String expected) {
		return this.lexer.error("Expected " + expected + " but found " + this.current, this.current.getStart());
	}

	// ---- grammar

	private McExpressionAstNode orExpression() throws McParserException {
		McExpressionAstNode left = andExpression();
		// or binds loosest: "a and b or c" becomes OR(AND(a, b), c).
		while (atKeyword(OR)) {
			advance();
			left = FACTORY.booleanOperation(MeBooleanOperator.OR, left, andExpression());
		}
		return left;
	}

	private McExpressionAstNode andExpression() throws McParserException {
		McExpressionAstNode left = notExpression();
		while (atKeyword(AND)) {
			advance();
			left = FACTORY.booleanOperation(MeBooleanOperator.AND, left, notExpression());
		}
		return left;
	}

	private McExpressionAstNode notExpression() throws McParserException {
		// not binds looser than a relation, so "not a = b" negates the whole comparison, and "not
		// not a" nests two NOT nodes.
		if (atKeyword(NOT)) {
			advance();
			return FACTORY.unaryOperation(MeUnaryOperator.NOT, notExpression());
		}
		return relationalExpression();
	}

	private McExpressionAstNode relationalExpression() throws McParserException {
		final McExpressionAstNode left = additiveExpression();
		// Only one comparison is taken at this level. In "a = b = c" the second '=' is left over,
		// and parse reports it.
		final MeBinaryOperator operator = relationalOperator();
		if (operator != null) {
			advance();
			return FACTORY.binaryOperation(operator, left, additiveExpression());
		}
		// The range form "x in [1..5]" becomes inRange(x, 1, 5). It works because the lexer
		// returns INT DOTDOT INT for "1..5".
		if (atKeyword(IN)) {
			advance();
			expect(MeKind.LBRACKET, "'['");
			final McExpressionAstNode from = additiveExpression();
			expect(MeKind.DOTDOT, "'..'");
			final McExpressionAstNode to = additiveExpression();
			expect(MeKind.RBRACKET, "']'");
			return FACTORY.inRange(left, from, to);
		}
		return left;
	}

	private MeBinaryOperator relationalOperator() {
		switch (this.current.getKind()) {
		case EQ:
			return MeBinaryOperator.EQUAL;
		case NEQ:
			return MeBinaryOperator.NOT_EQUAL;
		case LT:
			return MeBinaryOperator.LESS_THAN;
		case LE:
			return MeBinaryOperator.LESS_THAN_OR_EQUAL;
		case GT:
			return MeBinaryOperator.GREATER_THAN;
		case GE:
			return MeBinaryOperator.GREATER_THAN_OR_EQUAL;
		default:
			// like arrives as an ID token, so it is checked by keyword once the symbol kinds are
			// ruled out. null means no relational operator follows.
			return atKeyword(LIKE) ? MeBinaryOperator.LIKE : null;
		}
	}

	private McExpressionAstNode additiveExpression() throws McParserException {
		McExpressionAstNode left = multiplicativeExpression();
		while (at(MeKind.PLUS) || at(MeKind.MINUS)) {
			// advance returns the consumed operator token, and its kind picks the operator: "a - b
			// - c" becomes (a - b) - c.
			final MeBinaryOperator operator = advance().getKind() == MeKind.PLUS ? MeBinaryOperator.ADD : MeBinaryOperator.SUBTRACT;
			left = FACTORY.binaryOperation(operator, left, multiplicativeExpression());
		}
		return left;
	}

	private McExpressionAstNode multiplicativeExpression() throws McParserException {
		McExpressionAstNode left = unaryExpression();
		while (at(MeKind.STAR) || at(MeKind.SLASH)) {
			final MeBinaryOperator operator = advance().getKind() == MeKind.STAR ? MeBinaryOperator.MULTIPLY : MeBinaryOperator.DIVIDE;
			left = FACTORY.binaryOperation(operator, left, unaryExpression());
		}
		return left;
	}

	private McExpressionAstNode unaryExpression() throws McParserException {
		// A minus followed by a number token is folded into the literal. "-5" is the integer -5,
		// which is why "-2147483648" fits. Any other operand gets a NEGATE node, so "--5" negates
		// the literal -5. A minus between operands never reaches here, because additiveExpression
		// takes it first.
		if (at(MeKind.MINUS)) {
			advance();
			if (at(MeKind.INT) || at(MeKind.DECIMAL)) {
				return number(advance(), true);
			}
			return FACTORY.unaryOperation(MeUnaryOperator.NEGATE, unaryExpression());
		}
		return primary();
	}

	private McExpressionAstNode primary() throws McParserException {
		switch (this.current.getKind()) {
		case INT:
		case DECIMAL:
			return number(advance(), false);
		case STRING: {
			final McToken token = advance();
			return FACTORY.stringLiteral(McOpt.opt(token.getText()), McStringDataValue.createUnlimited(token.getValue()));
		}
		case POPUP:
			return popup(advance(), "");
		// Parentheses only group. The inner node is returned as it is and leaves no trace in the
		// tree.
		case LPAREN: {
			advance();
			final McExpressionAstNode inner = orExpression();
			expect(MeKind.RPAREN, "')'");
			return inner;
		}
		case ID:
			return keywordOrReference();
		default:
			throw unexpected("an operand");
		}
	}

	private McExpressionAstNode keywordOrReference() throws McParserException {
		if (atKeyword(TRUE) || atKeyword(FALSE)) {
			return FACTORY.literal(McBooleanDataValue.create(advance().isKeyword(TRUE)));
		}
		if (atKeyword(NULL_DATE)) {
			advance();
			return FACTORY.literal(McDateDataValue.getNull());
		}
		if (atKeyword(NULL_TIME)) {
			advance();
			return FACTORY.literal(McTimeDataValue.getNull());
		}
		// The remaining keywords cannot start an operand, so a name such as "and" or "in" fails
		// here instead of becoming a variable.
		for (final String keyword : KEYWORDS) {
			if (atKeyword(keyword)) {
				throw unexpected("an operand");
			}
		}
		final StringBuilder name = new StringBuilder();
		// qname ( ("." | "->") qname )*
		while (true) {
			final MiOpt<McExpressionAstNode> popup = qualifiedName(name);
			if (popup.isDefined()) {
				return popup.get();
			}
			// A '.' joins the name only when an ID follows it, which is why peek is needed; "->"
			// always joins. Both separators stay in the key text, e.g. "a->b.c".
			if (at(MeKind.ARROW) || (at(MeKind.DOT) && peek().getKind() == MeKind.ID)) {
				name.append(advance().getText());
			} else {
				break;
			}
		}
		if (at(MeKind.LPAREN)) {
			advance();
			final List<McExpressionAstNode> arguments = new ArrayList<>();
			if (!at(MeKind.RPAREN)) {
				arguments.add(orExpression());
				while (at(MeKind.COMMA)) {
					advance();
					arguments.add(orExpression());
				}
			}
			expect(MeKind.RPAREN, "')' or ','");
			return call(name.toString(), arguments);
		}
		return FACTORY.variable(McKey.key(name.toString()));
	}

	/**
	 * ID (":" ID)*, appended to name. A popup literal after a namespace (ns:Type'Literal) ends the
	 * name and is returned.
	 */
	private MiOpt<McExpressionAstNode> qualifiedName(final StringBuilder name) throws McParserException {
		// If a popup literal follows a colon, the prefix passed on is the whole name built so far,
		// colon included, such as "ns:" for "ns:Type'Lit".
		name.append(expect(MeKind.ID, "a name").getText());
		while (at(MeKind.COLON)) {
			name.append(advance().getText());
			if (at(MeKind.POPUP)) {
				return McOpt.opt(popup(advance(), name.toString()));
			}
			name.append(expect(MeKind.ID, "a name").getText());
		}
		return McOpt.none();
	}

	private McExpressionAstNode popup(final McToken token, final String namespacePrefix) {
		// Type name = token text minus the literal and its quote. For "Type'Literal" the text has
		// 12 characters and the value 7, so the first 4 ("Type") remain; then the namespace prefix
		// goes in front.
		final String typeName = namespacePrefix + token.getText().substring(0, token.getText().length() - token.getValue().length() - 1);
		return FACTORY.literal(McPopupDataValue.createRawPopup(McKey.key(typeName), McLiteralName.literalName(token.getValue())));
	}

	private McExpressionAstNode number(final McToken token, final boolean negative) throws McParserException {
		if (token.getKind() == MeKind.DECIMAL) {
			final BigDecimal value = new BigDecimal(token.getText());
			return FACTORY.literal(McRealDataValue.create(negative ? value.negate() : value));
		}
		BigInteger value = new BigInteger(token.getText());
		if (negative) {
			value = value.negate();
		}
		// The check comes after negation so that the sign counts: 2147483648 has bit length 32 and
		// fails, while -2147483648 has bit length 31 and passes.
		if (value.bitLength() > 31) {
			throw this.lexer.error("Integer out of range: " + value, token.getStart());
		}
		return FACTORY.literal(McIntegerDataValue.create(value.intValue()));
	}

	/** A call; the literal constructors with constant arguments become literals. */
	private McExpressionAstNode call(final String name, final List<McExpressionAstNode> arguments) {
		// Names are compared ignoring case. "date(2024,1,5)" with three integer literals becomes a
		// date literal, and negative arguments qualify because their minus is already folded.
		// "date(y,1,5)" or a namespaced "ws:date(...)" stays a function call.
		if (name.equalsIgnoreCase(DATE_FUNCTION) && isIntegers(arguments, 3)) {
			return FACTORY.literal(McDateDataValue.create(intArgument(arguments, 0), intArgument(arguments, 1), intArgument(arguments, 2)));
		}
		if (name.equalsIgnoreCase(TIME_FUNCTION) && isIntegers(arguments, 3)) {
			return FACTORY.literal(McTimeDataValue.create(intArgument(arguments, 0), intArgument(arguments, 1), intArgument(arguments, 2)));
		}
		if (name.equalsIgnoreCase(AMOUNT_FUNCTION) && arguments.size() == 1 && isNumber(arguments.get(0))) {
			return FACTORY.literal(McAmountDataValue.create(decimalOf(((McLiteral)arguments.get(0)).getValue())));
		}
		return FACTORY.functionCall(McKey.key(name), arguments);
	}

	private static boolean isIntegers(final List<McExpressionAstNode> arguments, final int count) {
		if (arguments.size() != count) {
			return false;
		}
		for (final McExpressionAstNode argument : arguments) {
			// Only literal nodes count here. A parenthesized constant also counts, because primary
			// returns the inner node.
			if (!(argument instanceof McLiteral && ((McLiteral)argument).getValue() instanceof McIntegerDataValue)) {
				return false;
			}
		}
		return true;
	}

	private static int intArgument(final List<McExpressionAstNode> arguments, final int index) {
		return ((McIntegerDataValue)((McLiteral)arguments.get(index)).getValue()).intValue();
	}

	private static boolean isNumber(final McExpressionAstNode node) {
		if (!(node instanceof McLiteral)) {
			return false;
		}
		final McDataValue value = ((McLiteral)node).getValue();
		return value instanceof McIntegerDataValue || value instanceof McRealDataValue;
	}

	/**
	 * Callers test isNumber first, so the value here is either an integer or a real; an integer 12
	 * becomes the decimal 12.
	 */
	private static BigDecimal decimalOf(final McDataValue value) {
		if (value instanceof McIntegerDataValue) {
			return BigDecimal.valueOf(((McIntegerDataValue)value).intValue());
		}
		return ((McRealDataValue)value).decimalValue();
	}
}
