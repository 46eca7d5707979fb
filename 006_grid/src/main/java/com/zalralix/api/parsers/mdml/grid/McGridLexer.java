package com.zalralix.api.parsers.mdml.grid;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;

/**
 * Splits one grid row into the tokens McGridParser reads. Whitespace is a token of its own on the
 * default channel, because the row rule matches it around ';'. A label is a run of n '|', a title
 * and n '|' again; its token is a McToken that carries n as its column count and the raw title as
 * its text. A character that starts no token becomes one token of type
 * {@link Token#INVALID_TOKEN_TYPE}, which the parser refuses wherever it expects a token.
 *
 * <pre>
 * WS          : (' '|'\t'|'\r'|'\n')+ ;
 * SEMICOLON   : ';' ;   PLUS : '+' ;   MANDATORY : '*' ;   BOOLEAN : '#' ;
 * COLON       : ':' ;   DOT  : '.' ;   ARROW : '->' ;      CLOSED  : '-' ;
 * EMPTY       : '_' ;   (a lone underscore; '_x' is an ID)
 * ID          : ALFA ALFANUM* ;
 * QUOTEDLABEL : MULTIQUOTE ( ESC_SEQ | ~('\\'|'|') )* MULTIQUOTE ;  (same number of QUOTEs on both sides)
 * fragment ALFA    : 'a'..'z' | 'A'..'Z' | '_' ;
 * fragment ALFANUM : ALFA | '0'..'9' ;
 * fragment ESC_SEQ : '\\' ('b'|'t'|'n'|'f'|'r'|'\"'|'\''|'\\') | UNICODE_ESC | OCTAL_ESC ;
 * </pre>
 */
public class McGridLexer extends Lexer {
    public static final int EOF = -1;
    public static final int ALFA = 4;
    public static final int ALFANUM = 5;
    public static final int ARROW = 6;
    public static final int BOOLEAN = 7;
    public static final int CLOSED = 8;
    public static final int COLON = 9;
    public static final int DOT = 10;
    public static final int EMPTY = 11;
    public static final int ESC_SEQ = 12;
    public static final int HEX_DIGIT = 13;
    public static final int ID = 14;
    public static final int MANDATORY = 15;
    public static final int MULTIQUOTE = 16;
    public static final int OCTAL_ESC = 17;
    public static final int PLUS = 18;
    public static final int QUOTE = 19;
    public static final int QUOTEDLABEL = 20;
    public static final int SEMICOLON = 21;
    public static final int SINGLEQUOTE = 22;
    public static final int UNICODE_ESC = 23;
    public static final int WS = 24;

    /**
     * The token of a label: its text is the title without the bars, columns the number of bars on
     * each side.
     */
    public static class McToken extends CommonToken {
        private static final long serialVersionUID = 1L;

        public final int columns;

        public McToken(CharStream input, int type, int channel, int start, int stop, int columns) {
            super(input, type, channel, start, stop);
            this.columns = columns;
        }
    }

    /** Column count of the label being read; used by emit(). */
    private int columns;

    public McGridLexer(CharStream input) {
        super(input, new RecognizerSharedState());
    }

    @Override
    public String getGrammarFileName() {
        return "McGrid.g";
    }

    /**
     * Emits a McToken for a label so the parser can read its columns; any other token is a plain
     * CommonToken.
     */
    @Override
    public Token emit() {
        if (state.type != QUOTEDLABEL) {
            return super.emit();
        }
        final McToken t = new McToken(input, state.type, state.channel, state.tokenStartCharIndex, getCharIndex() - 1, columns);
        t.setLine(state.tokenStartLine);
        t.setText(state.text);
        t.setCharPositionInLine(state.tokenStartCharPositionInLine);
        emit(t);
        return t;
    }

    @Override
    public void mTokens() throws RecognitionException {
        final int c = input.LA(1);
        switch (c) {
        case ';':
            single(SEMICOLON);
            break;
        case '+':
            single(PLUS);
            break;
        case '*':
            single(MANDATORY);
            break;
        case '#':
            single(BOOLEAN);
            break;
        case ':':
            single(COLON);
            break;
        case '.':
            single(DOT);
            break;
        case '-':
            // '->' wins over '-' as the longer match.
            if (input.LA(2) == '>') {
                input.consume();
                single(ARROW);
            } else {
                single(CLOSED);
            }
            break;
        case '|':
            mQUOTEDLABEL();
            break;
        case ' ':
        case '\t':
        case '\r':
        case '\n':
            while (isWs(input.LA(1))) {
                input.consume();
            }
            state.type = WS;
            break;
        default:
            if (c == '_' && !isAlfanum(input.LA(2))) {
                single(EMPTY);
            } else if (isAlfa(c)) {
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

    /**
     * Reads n bars, the title up to the next unescaped bar, and n bars again. A label left open, or
     * closed by fewer bars, or holding a bad escape, gives an invalid token.
     */
    private void mQUOTEDLABEL() {
        int open = 0;
        while (input.LA(1) == '|') {
            input.consume();
            open++;
        }
        final int titleStart = input.index();
        while (input.LA(1) != '|' && input.LA(1) != CharStream.EOF) {
            if (input.LA(1) == '\\') {
                if (!mESC_SEQ()) {
                    state.type = Token.INVALID_TOKEN_TYPE;
                    return;
                }
            } else {
                input.consume();
            }
        }
        final int titleStop = input.index() - 1;
        int close = 0;
        while (close < open && input.LA(1) == '|') {
            input.consume();
            close++;
        }
        if (close < open) {
            state.type = Token.INVALID_TOKEN_TYPE;
            return;
        }
        state.type = QUOTEDLABEL;
        columns = open;
        // Kept raw, escapes included, so that the row writes back as it was read.
        state.text = input.substring(titleStart, titleStop);
    }

    /**
     * Consumes one escape sequence: a simple escape, '\\u' with four hex digits, or an octal
     * escape of one to three digits. Returns false when the backslash starts none of them.
     */
    private boolean mESC_SEQ() {
        input.consume();
        final int c = input.LA(1);
        if ("btnfr\"'\\".indexOf(c) >= 0) {
            input.consume();
            return true;
        }
        if (c == 'u') {
            input.consume();
            for (int i = 0; i < 4; i++) {
                if (!isHexDigit(input.LA(1))) {
                    return false;
                }
                input.consume();
            }
            return true;
        }
        if (c >= '0' && c <= '7') {
            // A leading 0..3 allows three digits, a leading 4..7 two.
            final int max = c <= '3' ? 3 : 2;
            for (int i = 0; i < max && input.LA(1) >= '0' && input.LA(1) <= '7'; i++) {
                input.consume();
            }
            return true;
        }
        return false;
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

    private static boolean isHexDigit(int c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
