/*
 * Tokenizes expression text on demand. Each call to next skips whitespace, classifies the
 * character at the single cursor pos, and consumes exactly one token. Numbers, identifiers with
 * their popup form, and quoted strings each have their own scanner. Punctuation and operators go
 * through symbol, with at most one character of look-ahead to tell two-character tokens apart.
 * Every token records its start position, which parser errors report and which the placeholder
 * scan uses to locate a '}'. Any character outside the token set raises a parser exception.
 */
package com.zalralix.expression.parser;

import com.zalralix.expression.McParserException;

/**
 * Splits expression text into tokens on demand, so a caller can stop at a token (e.g. the closing
 * brace of a {@code ^{expr}} placeholder) without reading the text after it.
 */
public final class McExpressionLexer {

	/** Token kinds. */
	public enum MeKind {
		INT, DECIMAL, STRING, ID, POPUP,
		LPAREN, RPAREN, LBRACKET, RBRACKET, LBRACE, RBRACE, COMMA, DOT, DOTDOT, ARROW, COLON,
		EQ, NEQ, LT, LE, GT, GE, PLUS, MINUS, STAR, SLASH,
		EOF
	}

	/** A token: its kind, the text as written, and its start and end positions in the source. */
	public static final class McToken {
		private final MeKind kind;
		private final String text;
		private final String value;
		private final int start;
		private final int end;

		McToken(final MeKind kind, final String text, final String value, final int start, final int end) {
			this.kind = kind;
			this.text = text;
			this.value = value;
			this.start = start;
			this.end = end;
		}

		public MeKind getKind() {
			return this.kind;
		}

		/** The token as written. */
		public String getText() {
			return this.text;
		}

		/** For STRING the unescaped content; for POPUP the literal part after the quote; else the text. */
		public String getValue() {
			return this.value;
		}

		public int getStart() {
			return this.start;
		}

		/**
		 * Only ID tokens can be keywords, and the comparison ignores case, so "AND" and "And" both
		 * match and.
		 */
		boolean isKeyword(final String keyword) {
			return this.kind == MeKind.ID && this.text.equalsIgnoreCase(keyword);
		}

		@Override
		public String toString() {
			return this.kind == MeKind.EOF ? "end of text" : "'" + this.text + "'";
		}
	}

	private static final char QUOTE = '\'';
	private static final char BACKSLASH = '\\';

	private final String text;
	/**
	 * Index of the next unread character. It only moves forward, and each scanner leaves it just
	 * after the token it returns.
	 */
	private int pos;

	/**
	 * Starting at an offset lets a caller lex an expression embedded in a longer text, such as a
	 * placeholder body, while every position stays relative to the whole text.
	 */
	public McExpressionLexer(final String text, final int start) {
		this.text = text;
		this.pos = start;
	}

	public McExpressionLexer(final String text) {
		this(text, 0);
	}

	/** Reads the next token; at the end of the text an EOF token. */
	public McToken next() throws McParserException {
		skipWhitespace();
		final int start = this.pos;
		if (start >= this.text.length()) {
			return new McToken(MeKind.EOF, "", "", start, start);
		}
		final char c = this.text.charAt(start);
		if (Character.isDigit(c)) {
			return number(start);
		}
		if (isIdStart(c)) {
			return identifierOrPopup(start);
		}
		if (c == QUOTE) {
			return string(start);
		}
		// The character after c, or 0 at the end of the text. 0 matches none of the second
		// characters tested below, so a trailing '<' yields LT and a trailing '-' yields MINUS.
		final char n = start + 1 < this.text.length() ? this.text.charAt(start + 1) : 0;
		switch (c) {
		case '(':
			return symbol(MeKind.LPAREN, 1);
		case ')':
			return symbol(MeKind.RPAREN, 1);
		case '[':
			return symbol(MeKind.LBRACKET, 1);
		case ']':
			return symbol(MeKind.RBRACKET, 1);
		case '{':
			return symbol(MeKind.LBRACE, 1);
		case '}':
			return symbol(MeKind.RBRACE, 1);
		case ',':
			return symbol(MeKind.COMMA, 1);
		case ':':
			return symbol(MeKind.COLON, 1);
		case '.':
			return n == '.' ? symbol(MeKind.DOTDOT, 2) : symbol(MeKind.DOT, 1);
		case '-':
			return n == '>' ? symbol(MeKind.ARROW, 2) : symbol(MeKind.MINUS, 1);
		case '+':
			return symbol(MeKind.PLUS, 1);
		case '*':
			return symbol(MeKind.STAR, 1);
		case '/':
			return symbol(MeKind.SLASH, 1);
		case '=':
			return symbol(MeKind.EQ, 1);
		// A '!' that is not followed by '=' is not a token; it falls through to the
		// unexpected-character error.
		case '!':
			if (n == '=') {
				return symbol(MeKind.NEQ, 2);
			}
			break;
		case '<':
			if (n == '>') {
				return symbol(MeKind.NEQ, 2);
			}
			return n == '=' ? symbol(MeKind.LE, 2) : symbol(MeKind.LT, 1);
		case '>':
			return n == '=' ? symbol(MeKind.GE, 2) : symbol(MeKind.GT, 1);
		default:
			break;
		}
		throw error("Unexpected character '" + c + "'", start);
	}

	private McToken symbol(final MeKind kind, final int length) {
		final int start = this.pos;
		this.pos += length;
		final String t = this.text.substring(start, this.pos);
		return new McToken(kind, t, t, start, this.pos);
	}

	/**
	 * Only unsigned digits are read here. A minus is its own token, and there is no exponent form.
	 */
	private McToken number(final int start) {
		while (this.pos < this.text.length() && Character.isDigit(this.text.charAt(this.pos))) {
			this.pos++;
		}
		MeKind kind = MeKind.INT;
		// "1..5" is INT DOTDOT INT: a decimal point needs a digit after it.
		if (this.pos + 1 < this.text.length() && this.text.charAt(this.pos) == '.' && Character.isDigit(this.text.charAt(this.pos + 1))) {
			this.pos++;
			while (this.pos < this.text.length() && Character.isDigit(this.text.charAt(this.pos))) {
				this.pos++;
			}
			kind = MeKind.DECIMAL;
		}
		final String t = this.text.substring(start, this.pos);
		return new McToken(kind, t, t, start, this.pos);
	}

	/**
	 * An identifier directly followed by a quote is a popup literal: {@code Type'Literal} or
	 * {@code Type'\Literal with spaces\}.
	 */
	private McToken identifierOrPopup(final int start) throws McParserException {
		// The quote must come directly after the identifier: "Type'X" is one POPUP token, while
		// "Type 'X'" gives an ID and then a STRING.
		while (this.pos < this.text.length() && isIdPart(this.text.charAt(this.pos))) {
			this.pos++;
		}
		final String id = this.text.substring(start, this.pos);
		if (this.pos < this.text.length() && this.text.charAt(this.pos) == QUOTE) {
			this.pos++;
			final int literalStart = this.pos;
			if (this.pos < this.text.length() && this.text.charAt(this.pos) == BACKSLASH) {
				// In the backslash form the literal runs to the next backslash, with no escapes
				// inside. The value keeps both backslashes, e.g. "\Literal with spaces\".
				final int close = this.text.indexOf(BACKSLASH, this.pos + 1);
				if (close < 0) {
					throw error("Unterminated popup literal", start);
				}
				this.pos = close + 1;
			} else {
				while (this.pos < this.text.length() && isIdPart(this.text.charAt(this.pos))) {
					this.pos++;
				}
			}
			// This is reached when the quote is followed by neither a backslash nor an identifier
			// character, as in "Type'+" or "Type'" at the end of the text.
			if (this.pos == literalStart) {
				throw error("Missing popup literal after " + id + "'", start);
			}
			// The text covers type, quote and literal; the parser removes the value's length plus
			// one from it to get the type name.
			return new McToken(MeKind.POPUP, this.text.substring(start, this.pos), this.text.substring(literalStart, this.pos), start, this.pos);
		}
		return new McToken(MeKind.ID, id, id, start, this.pos);
	}

	/** A quoted string; a backslash takes the next character literally. */
	private McToken string(final int start) throws McParserException {
		final StringBuilder value = new StringBuilder();
		this.pos++;
		while (this.pos < this.text.length()) {
			final char c = this.text.charAt(this.pos++);
			if (c == QUOTE) {
				return new McToken(MeKind.STRING, this.text.substring(start, this.pos), value.toString(), start, this.pos);
			}
			// A backslash copies the next character as it is, so 'a\'b' gives a'b. A backslash as
			// the very last character leaves the loop and reports an unterminated string.
			if (c == BACKSLASH) {
				if (this.pos >= this.text.length()) {
					break;
				}
				value.append(this.text.charAt(this.pos++));
			} else {
				value.append(c);
			}
		}
		throw error("Unterminated string", start);
	}

	private void skipWhitespace() {
		while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos))) {
			this.pos++;
		}
	}

	private static boolean isIdStart(final char c) {
		return c == '_' || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	private static boolean isIdPart(final char c) {
		return isIdStart(c) || (c >= '0' && c <= '9');
	}

	/**
	 * The parser builds its errors here too, so every syntax error carries a position and the full
	 * text.
	 */
	McParserException error(final String message, final int position) {
		return new McParserException(message + " at position " + position + " in expression: " + this.text);
	}
}
