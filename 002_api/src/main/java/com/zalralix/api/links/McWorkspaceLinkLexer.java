package com.zalralix.api.links;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;

/**
 * Splits a workspace link such as
 * <code>/ns:Ws;title='Orders'/Pane;restriction=~(a=1),title='Open';focusKey=(K=~(2))/Detail@Field</code>
 * into the tokens McWorkspaceLinkParser reads. A character that starts no token, or a string or
 * expression left open, becomes one token of type {@link Token#INVALID_TOKEN_TYPE}, which the
 * parser refuses.
 *
 * <pre>
 * DIV : '/' ;  COLON : ':' ;  SEMICOLON : ';' ;  COMMA : ',' ;  EQ : '=' ;  LP : '(' ;  RP : ')' ;  AT : '@' ;
 * TITLE : T I T L E ;  FOCUSKEY : F O C U S K E Y ;  RESTRICTION : R E S T R I C T I O N ;  (any case)
 * IDENTIFIER     : INITIAL SUBSEQUENT* ;
 * STRING         : PLING (ESCAPEDCHAR | SINGLESTRINGCHAR)* PLING | QUOTE (ESCAPEDCHAR | DOUBLESTRINGCHAR)* QUOTE ;
 * DELIMITED_EXPR : '~' SUB_EXPR ;  (the token text is the expression inside the parentheses)
 * fragment INITIAL    : LETTER | UNDERSCORE ;
 * fragment SUBSEQUENT : INITIAL | DIGIT | MINUS | DOT ;
 * fragment ESCAPEDCHAR : REVSOLIDUS CHARACTER ;
 * fragment SUB_EXPR   : LP SUB_EXPR_OPT RP ;
 * fragment SUB_EXPR_OPT : DELIM_EXPR_COMPONENT* ;
 * fragment DELIM_EXPR_COMPONENT : SUB_EXPR | STRING | ID_PLING | ID | ~(LP | RP | PLING | QUOTE) ;
 * fragment ID_PLING   : ID PLING (REVSOLIDUS ~REVSOLIDUS* REVSOLIDUS)? ;  (a popup literal, Type'Lit or Type'\Lit\)
 * </pre>
 * The keyword TARGET is not produced; the parser has no rule for it.
 */
public class McWorkspaceLinkLexer extends Lexer {
    public static final int EOF=-1;
    public static final int A=4;
    public static final int AMPERSAND=5;
    public static final int AT=6;
    public static final int B=7;
    public static final int C=8;
    public static final int CHARACTER=9;
    public static final int COLON=10;
    public static final int COMMA=11;
    public static final int CONCAT=12;
    public static final int D=13;
    public static final int DELIMITED_EXPR=14;
    public static final int DELIM_EXPR_COMPONENT=15;
    public static final int DIGIT=16;
    public static final int DIV=17;
    public static final int DOT=18;
    public static final int DOUBLESTRINGCHAR=19;
    public static final int E=20;
    public static final int EQ=21;
    public static final int ESCAPEDCHAR=22;
    public static final int F=23;
    public static final int FOCUSKEY=24;
    public static final int G=25;
    public static final int H=26;
    public static final int I=27;
    public static final int ID=28;
    public static final int IDENTIFIER=29;
    public static final int ID_PLING=30;
    public static final int INITIAL=31;
    public static final int J=32;
    public static final int K=33;
    public static final int L=34;
    public static final int LETTER=35;
    public static final int LOWER=36;
    public static final int LP=37;
    public static final int M=38;
    public static final int MINUS=39;
    public static final int N=40;
    public static final int O=41;
    public static final int P=42;
    public static final int PLING=43;
    public static final int Q=44;
    public static final int QUOTE=45;
    public static final int R=46;
    public static final int RESTRICTION=47;
    public static final int REVSOLIDUS=48;
    public static final int RP=49;
    public static final int S=50;
    public static final int SEMICOLON=51;
    public static final int SINGLESTRINGCHAR=52;
    public static final int STRING=53;
    public static final int SUBSEQUENT=54;
    public static final int SUB_EXPR=55;
    public static final int SUB_EXPR_OPT=56;
    public static final int T=57;
    public static final int TARGET=58;
    public static final int TITLE=59;
    public static final int U=60;
    public static final int UNDERSCORE=61;
    public static final int UPPER=62;
    public static final int V=63;
    public static final int W=64;
    public static final int X=65;
    public static final int Y=66;
    public static final int Z=67;

    public McWorkspaceLinkLexer() {
    }

    public McWorkspaceLinkLexer(final CharStream input) {
        this(input, new RecognizerSharedState());
    }

    public McWorkspaceLinkLexer(final CharStream input, final RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public String getGrammarFileName() {
        return "McWorkspaceLink.g";
    }

    @Override
    public void mTokens() throws RecognitionException {
        final int c = input.LA(1);
        switch (c) {
            case '/':
                single(DIV);
                break;
            case ':':
                single(COLON);
                break;
            case ';':
                single(SEMICOLON);
                break;
            case ',':
                single(COMMA);
                break;
            case '=':
                single(EQ);
                break;
            case '(':
                single(LP);
                break;
            case ')':
                single(RP);
                break;
            case '@':
                single(AT);
                break;
            case '\'':
            case '"':
                state.type = mSTRING() ? STRING : Token.INVALID_TOKEN_TYPE;
                break;
            case '~':
                mDELIMITED_EXPR();
                break;
            default:
                if (isInitial(c)) {
                    mIDENTIFIER();
                } else {
                    single(Token.INVALID_TOKEN_TYPE);
                }
                break;
        }
    }

    private void single(final int type) {
        input.consume();
        state.type = type;
    }

    private void mIDENTIFIER() {
        final int start = input.index();
        input.consume();
        while (isInitial(input.LA(1)) || isDigit(input.LA(1)) || input.LA(1) == '-' || input.LA(1) == '.') {
            input.consume();
        }
        final String text = input.substring(start, input.index() - 1);
        if ("title".equalsIgnoreCase(text)) {
            state.type = TITLE;
        } else if ("focusKey".equalsIgnoreCase(text)) {
            state.type = FOCUSKEY;
        } else if ("restriction".equalsIgnoreCase(text)) {
            state.type = RESTRICTION;
        } else {
            state.type = IDENTIFIER;
        }
    }

    /**
     * Consumes a quoted string, quotes included; a backslash takes the next character as it is.
     * Returns false when the string is not closed.
     */
    private boolean mSTRING() {
        final int quote = input.LA(1);
        input.consume();
        while (true) {
            final int c = input.LA(1);
            if (c == CharStream.EOF) {
                return false;
            }
            input.consume();
            if (c == quote) {
                return true;
            }
            if (c == '\\') {
                if (input.LA(1) == CharStream.EOF) {
                    return false;
                }
                input.consume();
            }
        }
    }

    /**
     * Consumes '~(' expression ')' with balanced parentheses; strings and popup literals inside
     * may hold any parentheses. The token text is the expression without '~(' and ')'.
     */
    private void mDELIMITED_EXPR() {
        input.consume();
        if (input.LA(1) != '(') {
            state.type = Token.INVALID_TOKEN_TYPE;
            return;
        }
        input.consume();
        final int start = input.index();
        int depth = 1;
        while (depth > 0) {
            final int c = input.LA(1);
            if (c == CharStream.EOF) {
                state.type = Token.INVALID_TOKEN_TYPE;
                return;
            }
            if (c == '\'' || c == '"') {
                if (!mSTRING()) {
                    state.type = Token.INVALID_TOKEN_TYPE;
                    return;
                }
            } else if (isInitial(c)) {
                // An identifier right before a pling names a popup type; the pling then starts
                // the literal, not a string.
                while (isInitial(input.LA(1)) || isDigit(input.LA(1))) {
                    input.consume();
                }
                if (input.LA(1) == '\'') {
                    input.consume();
                    if (input.LA(1) == '\\') {
                        input.consume();
                        while (input.LA(1) != '\\') {
                            if (input.LA(1) == CharStream.EOF) {
                                state.type = Token.INVALID_TOKEN_TYPE;
                                return;
                            }
                            input.consume();
                        }
                        input.consume();
                    }
                }
            } else {
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    depth--;
                }
                input.consume();
            }
        }
        state.type = DELIMITED_EXPR;
        state.text = input.substring(start, input.index() - 2);
    }

    private static boolean isInitial(final int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
    }

    private static boolean isDigit(final int c) {
        return c >= '0' && c <= '9';
    }
}
