package com.zalralix.api.parsers.mdml.style;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;

/**
 * Splits a style list into the tokens McStyleParser reads. Whitespace is never part of the
 * grammar, so it goes to the hidden channel. A character that starts no token becomes one token of
 * type {@link Token#INVALID_TOKEN_TYPE}, which the parser refuses.
 *
 * <pre>
 * COMMA : ',' ;   LP : '(' ;   RP : ')' ;   ARROW : '->' ;   COLON : ':' ;   DOT : '.' ;
 * ID    : ALFA ALFANUM* ;
 * WSS   : WS+ { $channel = HIDDEN; } ;
 * fragment WS      : ' ' | '\t' | '\r' | '\n' ;
 * fragment ALFA    : 'a'..'z' | 'A'..'Z' | '_' ;
 * fragment ALFANUM : ALFA | '0'..'9' ;
 * </pre>
 */
public class McStyleLexer extends Lexer {
	public static final int EOF = -1;
	public static final int ALFA = 4;
	public static final int ALFANUM = 5;
	public static final int ARROW = 6;
	public static final int COLON = 7;
	public static final int COMMA = 8;
	public static final int DOT = 9;
	public static final int ESC_SEQ = 10;
	public static final int HEX_DIGIT = 11;
	public static final int ID = 12;
	public static final int LP = 13;
	public static final int OCTAL_ESC = 14;
	public static final int RP = 15;
	public static final int UNICODE_ESC = 16;
	public static final int WS = 17;
	public static final int WSS = 18;

	public McStyleLexer(CharStream input) {
		super(input, new RecognizerSharedState());
	}

	@Override
	public String getGrammarFileName() {
		return "McStyle.g";
	}

	@Override
	public void mTokens() throws RecognitionException {
		final int c = input.LA(1);
		switch (c) {
		case ',':
			single(COMMA);
			break;
		case '(':
			single(LP);
			break;
		case ')':
			single(RP);
			break;
		case ':':
			single(COLON);
			break;
		case '.':
			single(DOT);
			break;
		case '-':
			if (input.LA(2) == '>') {
				input.consume();
				single(ARROW);
			} else {
				single(Token.INVALID_TOKEN_TYPE);
			}
			break;
		case ' ':
		case '\t':
		case '\r':
		case '\n':
			while (isWs(input.LA(1))) {
				input.consume();
			}
			state.type = WSS;
			state.channel = HIDDEN;
			break;
		default:
			if (isAlfa(c)) {
				while (isAlfanum(input.LA(1))) {
					input.consume();
				}
				state.type = ID;
			} else {
				single(Token.INVALID_TOKEN_TYPE);
			}
			break;
		}
	}

	private void single(int type) {
		input.consume();
		state.type = type;
	}

	private static boolean isWs(int c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	private static boolean isAlfa(int c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
	}

	private static boolean isAlfanum(int c) {
		return isAlfa(c) || (c >= '0' && c <= '9');
	}
}
