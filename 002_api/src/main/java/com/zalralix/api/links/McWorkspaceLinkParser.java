package com.zalralix.api.links;

import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.StringCharacterIterator;
import java.util.List;
import java.util.Stack;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.DFA;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McWorkspaceLinkParser extends Parser {
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "A", "AMPERSAND", "AT", "B",
        "C", "CHARACTER", "COLON", "COMMA", "CONCAT", "D", "DELIMITED_EXPR",
        "DELIM_EXPR_COMPONENT", "DIGIT", "DIV", "DOT", "DOUBLESTRINGCHAR",
        "E", "EQ", "ESCAPEDCHAR", "F", "FOCUSKEY", "G", "H", "I", "ID",
        "IDENTIFIER", "ID_PLING", "INITIAL", "J", "K", "L", "LETTER", "LOWER",
        "LP", "M", "MINUS", "N", "O", "P", "PLING", "Q", "QUOTE", "R", "RESTRICTION",
        "REVSOLIDUS", "RP", "S", "SEMICOLON", "SINGLESTRINGCHAR", "STRING",
        "SUBSEQUENT", "SUB_EXPR", "SUB_EXPR_OPT", "T", "TARGET", "TITLE",
        "U", "UNDERSCORE", "UPPER", "V", "W", "X", "Y", "Z"
    };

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

    // delegates
    public Parser[] getDelegates() {
        return new Parser[] {};
    }

    public McWorkspaceLinkParser(final TokenStream input) {
        this(input, new RecognizerSharedState());
    }


    public McWorkspaceLinkParser(final TokenStream input, final RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public String[] getTokenNames() {
        return McWorkspaceLinkParser.tokenNames;
    }

    @Override
    public String getGrammarFileName() {
        return "C:\\jkns\\workspace\\265\\Tools\\Java\\Plugins\\com.zalralix.lib.api/grammar/McWorkspaceLink.g";
    }

    private final static Logger logger = LoggerFactory.getLogger(McWorkspaceLinkParser.class);

    private static final String ENCODING = "UTF-8";

    /**
     * ~ Instance fields
     * **************************************************************************************************
     */

    private McWorkspaceLink.Builder workspaceLinkBuilder;

    private static MiExpression<McBooleanDataValue> parseExprAsBoolean(final String str) {
        try {
            return McExpressionParser.parser(str, McBooleanDataValue.class).parse();
        } catch (final Exception e) {
            throw McError.create(e);
        }
    }

    private static MiExpression<McDataValue> parseExpr(final String str) {
        try {
            return McExpressionParser.parser(str, McDataValue.class).parse();
        } catch (final Exception e) {
            throw McError.create(e);
        }
    }

    private static McDataValue evalExpr(final MiExpression<McDataValue> expr) {
        try {
            return expr.eval(McEvaluationContext.outermostContext());
        } catch (final Exception e) {
            throw McError.create(e);
        }
    }

    MiOpt<MiWorkspaceLink> getWorkspaceLink() {
        if (workspaceLinkBuilder == null) {
            return McOpt.<MiWorkspaceLink>none();
        } else {
            final MiWorkspaceLink workspaceLink = workspaceLinkBuilder.build();
            return McOpt.<MiWorkspaceLink>opt(workspaceLink);
        }
    }

    @Override
    protected Object recoverFromMismatchedToken(final IntStream input, final int ttype, final BitSet follow)
        throws RecognitionException {
        throw new MismatchedTokenException(ttype, input);
    }

    final Stack<String> paraphrases = new Stack<String>();

    @Override
    public String getErrorMessage(final RecognitionException re, final String[] tokens) {
        final String errorHeader = getErrorHeader(re);
        final String errorMessage = super.getErrorMessage(re, tokens);
        final StringBuilder msg = new StringBuilder();
        msg.append(errorMessage);
        if (!paraphrases.isEmpty()) {
            msg.append(" ").append(paraphrases.peek());
        }
        return msg.append(", ").append(errorHeader).toString();
    }

    @Override
    public void emitErrorMessage(final String msg) {
        if (logger.isErrorEnabled()) {
            logger.error(new StringBuilder("A parser error occurred: ").append(msg).toString());
        }
    }

    @Override
    public void displayRecognitionError(final String[] tokenNames, final RecognitionException e) {
        final String msg = getErrorMessage(e, tokenNames);
        emitErrorMessage(msg);
    }

    /**
     * Process a string token. This entails trimming the quotes and then unescape the string literal.<br>
     * <br>
     * <em>Note:</em> No decoding is made in this method. If the string has been URL encoded, then the caller has to decode it.
     *
     * @param str The string token, with quotes, as provided by the lexer.
     * @return The processed string.
     */
    private String processString(final String str) {
        final String trimmedString = trimString(str);
        final String unescapedString = unescapeString(trimmedString);
        return unescapedString;
    }

    private String trimString(final String str) {
        final String result = str.substring(1, str.length() - 1);
        return result;
    }

    /**
     * Removes each backslash and keeps the character following it.
     */
    private String unescapeString(final String original) {
        final StringBuffer result = new StringBuffer();
        final StringCharacterIterator iterator = new StringCharacterIterator(original);
        char character = iterator.first();
        while (character != java.text.CharacterIterator.DONE) {
            if (character == '\\') {
                character = iterator.next();
                if (character != java.text.CharacterIterator.DONE) {
                    result.append(character);
                }
            } else {
                result.append(character);
            }
            character = iterator.next();
        }
        return result.toString();
    }

    private <T> T lastElement(final List<T> list) {
        return list.get(list.size() - 1);
    }

    // $ANTLR start "workspaceLink"
    // workspaceLink : DIV workspaceSpec EOF ;
    public final void workspaceLink() throws RecognitionException {
        try {
            // DIV workspaceSpec EOF
            {
                match(input, McWorkspaceLinkParser.DIV, McWorkspaceLinkParser.FOLLOW_DIV_in_workspaceLink47);
                pushFollow(McWorkspaceLinkParser.FOLLOW_workspaceSpec_in_workspaceLink49);
                workspaceSpec();

                state._fsp--;

                match(input, McWorkspaceLinkParser.EOF, McWorkspaceLinkParser.FOLLOW_EOF_in_workspaceLink51);

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "workspaceLink"

    // $ANTLR start "workspaceSpec"
    // workspaceSpec : workspaceId ( SEMICOLON TITLE EQ STRING )? panePaths ;
    public final void workspaceSpec() throws RecognitionException {
        Token STRING2 = null;
        ParserRuleReturnScope workspaceId1 = null;

        paraphrases.push("in workspace spec");
        try {
            // workspaceId ( SEMICOLON TITLE EQ STRING )? panePaths
            {
                pushFollow(McWorkspaceLinkParser.FOLLOW_workspaceId_in_workspaceSpec74);
                workspaceId1 = workspaceId();

                state._fsp--;

                // ( SEMICOLON TITLE EQ STRING )?
                int alt1 = 2;
                final int LA1_0 = input.LA(1);

                if ( LA1_0 == McWorkspaceLinkParser.SEMICOLON ) {
                    alt1 = 1;
                }
                switch (alt1) {
                    case 1:
                        // SEMICOLON TITLE EQ STRING
                    {
                        match(input, McWorkspaceLinkParser.SEMICOLON, McWorkspaceLinkParser.FOLLOW_SEMICOLON_in_workspaceSpec77);
                        match(input, McWorkspaceLinkParser.TITLE, McWorkspaceLinkParser.FOLLOW_TITLE_in_workspaceSpec79);
                        match(input, McWorkspaceLinkParser.EQ, McWorkspaceLinkParser.FOLLOW_EQ_in_workspaceSpec81);
                        STRING2 = (Token) match(input, McWorkspaceLinkParser.STRING, McWorkspaceLinkParser.FOLLOW_STRING_in_workspaceSpec83);

                    }
                    break;

                }


                workspaceLinkBuilder = new McWorkspaceLink.Builder(McKey.key(workspaceId1 != null ? this.input.toString(workspaceId1.start, workspaceId1.stop) : null));
                if ((STRING2 != null ? STRING2.getText() : null) != null) {
                    final String rawTitle = processString(STRING2 != null ? STRING2.getText() : null);
                    try {
                        final String decodedTitle = URLDecoder.decode(rawTitle, McWorkspaceLinkParser.ENCODING);
                        final MiText wsTitle = McText.text(decodedTitle);
                        if (wsTitle.isDefined()) {
                            workspaceLinkBuilder.setTitle(wsTitle);
                        }
                    } catch (final UnsupportedEncodingException e) {
                        throw McError.create(new StringBuilder("Error occurred when URL decoding '").append(rawTitle).append("'").toString(), e);
                    }
                }

                pushFollow(McWorkspaceLinkParser.FOLLOW_panePaths_in_workspaceSpec92);
                panePaths();

                state._fsp--;

                paraphrases.pop();

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "workspaceSpec"

    public static class workspaceId_return extends ParserRuleReturnScope {
    };

    // $ANTLR start "workspaceId"
    // workspaceId : ( IDENTIFIER | IDENTIFIER COLON IDENTIFIER );
    public final McWorkspaceLinkParser.workspaceId_return workspaceId() throws RecognitionException {
        final McWorkspaceLinkParser.workspaceId_return retval = new McWorkspaceLinkParser.workspaceId_return();
        retval.start = input.LT(1);

        try {
            // ( IDENTIFIER | IDENTIFIER COLON IDENTIFIER )
            int alt2 = 2;
            final int LA2_0 = input.LA(1);

            if ( LA2_0 == McWorkspaceLinkParser.IDENTIFIER ) {
                final int LA2_1 = input.LA(2);

                if ( LA2_1 == McWorkspaceLinkParser.COLON ) {
                    alt2 = 2;
                } else if ( LA2_1 == McWorkspaceLinkParser.EOF || LA2_1 == McWorkspaceLinkParser.DIV || LA2_1 == McWorkspaceLinkParser.SEMICOLON ) {
                    alt2 = 1;
                } else {
                    final int nvaeMark = input.mark();
                    try {
                        input.consume();
                        final NoViableAltException nvae =
                            new NoViableAltException("", 2, 1, input);
                        throw nvae;
                    } finally {
                        input.rewind(nvaeMark);
                    }
                }
            } else {
                final NoViableAltException nvae =
                    new NoViableAltException("", 2, 0, input);
                throw nvae;
            }
            switch (alt2) {
                case 1:
                    // IDENTIFIER
                {
                    match(input, McWorkspaceLinkParser.IDENTIFIER, McWorkspaceLinkParser.FOLLOW_IDENTIFIER_in_workspaceId103);

                }
                break;
                case 2:
                    // IDENTIFIER COLON IDENTIFIER
                {
                    match(input, McWorkspaceLinkParser.IDENTIFIER, McWorkspaceLinkParser.FOLLOW_IDENTIFIER_in_workspaceId109);
                    match(input, McWorkspaceLinkParser.COLON, McWorkspaceLinkParser.FOLLOW_COLON_in_workspaceId111);
                    match(input, McWorkspaceLinkParser.IDENTIFIER, McWorkspaceLinkParser.FOLLOW_IDENTIFIER_in_workspaceId113);

                }
                break;

            }
            retval.stop = input.LT(-1);

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
        return retval;
    }

    // $ANTLR end "workspaceId"

    // $ANTLR start "panePaths"
    // panePaths : ( panePath[paneLinks] )* ( panePathWithTargetField[paneLinks] )? ;
    public final void panePaths() throws RecognitionException {
        final MiList<MiPaneLink> paneLinks = McTypeSafe.createArrayList();

        try {
            // ( panePath[paneLinks] )* ( panePathWithTargetField[paneLinks] )?
            {
                // ( panePath[paneLinks] )*
                loop3: while ( true ) {
                    int alt3 = 2;
                    alt3 = dfa3.predict(input);
                    switch (alt3) {
                        case 1:
                            // panePath[paneLinks]
                        {
                            pushFollow(McWorkspaceLinkParser.FOLLOW_panePath_in_panePaths136);
                            panePath(paneLinks);

                            state._fsp--;


                        }
                        break;

                        default:
                            break loop3;
                    }
                } // loop3

                // ( panePathWithTargetField[paneLinks] )?
                int alt4 = 2;
                final int LA4_0 = input.LA(1);

                if ( LA4_0 == McWorkspaceLinkParser.DIV ) {
                    alt4 = 1;
                }
                switch (alt4) {
                    case 1:
                        // panePathWithTargetField[paneLinks]
                    {
                        pushFollow(McWorkspaceLinkParser.FOLLOW_panePathWithTargetField_in_panePaths140);
                        panePathWithTargetField(paneLinks);

                        state._fsp--;


                    }
                    break;

                }


                workspaceLinkBuilder.setPanePath(paneLinks);
                if (paneLinks.size() > 0) {
                    workspaceLinkBuilder.setTargetPaneName(lastElement(paneLinks).getPaneName());
                }

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "panePaths"

    // $ANTLR start "panePath"
    // panePath[MiList<MiPaneLink> paneLinks] : DIV paneSpec ;
    public final void panePath(final MiList<MiPaneLink> paneLinks) throws RecognitionException {
        McPaneLink.Builder paneSpec3 = null;


        try {
            // DIV paneSpec
            {
                match(input, McWorkspaceLinkParser.DIV, McWorkspaceLinkParser.FOLLOW_DIV_in_panePath155);
                pushFollow(McWorkspaceLinkParser.FOLLOW_paneSpec_in_panePath157);
                paneSpec3 = paneSpec();

                state._fsp--;


                paneLinks.add(paneSpec3.build());

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "panePath"

    // $ANTLR start "panePathWithTargetField"
    // panePathWithTargetField[MiList<MiPaneLink> paneLinks] : DIV paneSpec targetPaneField ;
    public final void panePathWithTargetField(final MiList<MiPaneLink> paneLinks) throws RecognitionException {
        McPaneLink.Builder paneSpec4 = null;

        MiKey targetPaneField5 = null;


        try {
            // DIV paneSpec targetPaneField
            {
                match(input, McWorkspaceLinkParser.DIV, McWorkspaceLinkParser.FOLLOW_DIV_in_panePathWithTargetField174);
                pushFollow(McWorkspaceLinkParser.FOLLOW_paneSpec_in_panePathWithTargetField176);
                paneSpec4 = paneSpec();

                state._fsp--;

                pushFollow(McWorkspaceLinkParser.FOLLOW_targetPaneField_in_panePathWithTargetField178);
                targetPaneField5 = targetPaneField();

                state._fsp--;


                paneSpec4.setTargetPaneField(targetPaneField5);
                paneLinks.add(paneSpec4.build());

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "panePathWithTargetField"

    // $ANTLR start "paneSpec"
    // paneSpec : paneId ( restriction )? ( focusKey )? ;
    public final McPaneLink.Builder paneSpec() throws RecognitionException {
        McPaneLink.Builder builder = null;

        ParserRuleReturnScope paneId6 = null;

        paraphrases.push("in pane spec");
        try {
            // paneId ( restriction )? ( focusKey )?
            {
                pushFollow(McWorkspaceLinkParser.FOLLOW_paneId_in_paneSpec207);
                paneId6 = paneId();

                state._fsp--;


                builder = new McPaneLink.Builder(McKey.key(paneId6 != null ? this.input.toString(paneId6.start, paneId6.stop) : null));

                // ( restriction )?
                int alt5 = 2;
                final int LA5_0 = input.LA(1);

                if ( LA5_0 == McWorkspaceLinkParser.SEMICOLON ) {
                    final int LA5_1 = input.LA(2);

                    if ( LA5_1 == McWorkspaceLinkParser.RESTRICTION ) {
                        alt5 = 1;
                    }
                }
                switch (alt5) {
                    case 1:
                        // restriction
                    {
                        pushFollow(McWorkspaceLinkParser.FOLLOW_restriction_in_paneSpec211);
                        restriction(builder);

                        state._fsp--;


                    }
                    break;

                }

                // ( focusKey )?
                int alt6 = 2;
                final int LA6_0 = input.LA(1);

                if ( LA6_0 == McWorkspaceLinkParser.SEMICOLON ) {
                    alt6 = 1;
                }
                switch (alt6) {
                    case 1:
                        // focusKey
                    {
                        pushFollow(McWorkspaceLinkParser.FOLLOW_focusKey_in_paneSpec219);
                        focusKey(builder);

                        state._fsp--;


                    }
                    break;

                }

                paraphrases.pop();

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
        return builder;
    }

    // $ANTLR end "paneSpec"

    public static class paneId_return extends ParserRuleReturnScope {
    };

    // $ANTLR start "paneId"
    // paneId : IDENTIFIER ;
    public final McWorkspaceLinkParser.paneId_return paneId() throws RecognitionException {
        final McWorkspaceLinkParser.paneId_return retval = new McWorkspaceLinkParser.paneId_return();
        retval.start = input.LT(1);

        try {
            // IDENTIFIER
            {
                match(input, McWorkspaceLinkParser.IDENTIFIER, McWorkspaceLinkParser.FOLLOW_IDENTIFIER_in_paneId232);

            }

            retval.stop = input.LT(-1);

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
        return retval;
    }

    // $ANTLR end "paneId"

    // $ANTLR start "focusKey"
    // focusKey : SEMICOLON FOCUSKEY EQ LP keyPairList RP ;
    public final void focusKey(final McPaneLink.Builder builder) throws RecognitionException {
        paraphrases.push("in focus key");
        final MiDataValueMap map = new McDataValueMap();
        try {
            // SEMICOLON FOCUSKEY EQ LP keyPairList RP
            {
                match(input, McWorkspaceLinkParser.SEMICOLON, McWorkspaceLinkParser.FOLLOW_SEMICOLON_in_focusKey254);
                match(input, McWorkspaceLinkParser.FOCUSKEY, McWorkspaceLinkParser.FOLLOW_FOCUSKEY_in_focusKey256);
                match(input, McWorkspaceLinkParser.EQ, McWorkspaceLinkParser.FOLLOW_EQ_in_focusKey258);
                match(input, McWorkspaceLinkParser.LP, McWorkspaceLinkParser.FOLLOW_LP_in_focusKey260);
                pushFollow(McWorkspaceLinkParser.FOLLOW_keyPairList_in_focusKey262);
                keyPairList(map);

                state._fsp--;

                match(input, McWorkspaceLinkParser.RP, McWorkspaceLinkParser.FOLLOW_RP_in_focusKey265);

                builder.setFocusKeyMap(map);

                paraphrases.pop();

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "focusKey"

    // $ANTLR start "restriction"
    // restriction : SEMICOLON RESTRICTION EQ expression title ;
    public final void restriction(final McPaneLink.Builder builder) throws RecognitionException {
        ParserRuleReturnScope expression7 = null;

        paraphrases.push("in restriction");
        try {
            // SEMICOLON RESTRICTION EQ expression title
            {
                match(input, McWorkspaceLinkParser.SEMICOLON, McWorkspaceLinkParser.FOLLOW_SEMICOLON_in_restriction287);
                match(input, McWorkspaceLinkParser.RESTRICTION, McWorkspaceLinkParser.FOLLOW_RESTRICTION_in_restriction289);
                match(input, McWorkspaceLinkParser.EQ, McWorkspaceLinkParser.FOLLOW_EQ_in_restriction291);
                pushFollow(McWorkspaceLinkParser.FOLLOW_expression_in_restriction297);
                expression7 = expression();

                state._fsp--;


                builder.setPaneRestriction(McWorkspaceLinkParser.parseExprAsBoolean(expression7 != null ? this.input.toString(expression7.start, expression7.stop) : null));

                pushFollow(McWorkspaceLinkParser.FOLLOW_title_in_restriction308);
                title(builder);

                state._fsp--;

                paraphrases.pop();

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "restriction"

    // $ANTLR start "keyPair"
    // keyPair[MiDataValueMap map] : key EQ expression ;
    public final void keyPair(final MiDataValueMap map) throws RecognitionException {
        ParserRuleReturnScope key8 = null;

        ParserRuleReturnScope expression9 = null;

        paraphrases.push("in key pair");

        try {
            // key EQ expression
            {
                pushFollow(McWorkspaceLinkParser.FOLLOW_key_in_keyPair336);
                key8 = key();

                state._fsp--;

                match(input, McWorkspaceLinkParser.EQ, McWorkspaceLinkParser.FOLLOW_EQ_in_keyPair338);
                pushFollow(McWorkspaceLinkParser.FOLLOW_expression_in_keyPair340);
                expression9 = expression();

                state._fsp--;

                try {
                    final MiKey key = McKey.key(key8 != null ? this.input.toString(key8.start, key8.stop) : null);
                    final String decoded = URLDecoder.decode(expression9 != null ? this.input.toString(expression9.start, expression9.stop) : null, McWorkspaceLinkParser.ENCODING);
                    map.put(key, McWorkspaceLinkParser.evalExpr(McWorkspaceLinkParser.parseExpr(decoded)));
                } catch (final UnsupportedEncodingException e) {
                    throw McError.create(new StringBuilder("Error occurred when URL decoding '").append(expression9 != null ? this.input.toString(expression9.start, expression9.stop) : null).append("'").toString(), e);
                }

                paraphrases.pop();

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "keyPair"

    // $ANTLR start "keyPairList"
    // keyPairList[MiDataValueMap map] : keyPair[map] ( COMMA keyPair[map] )* ;
    public final void keyPairList(final MiDataValueMap map) throws RecognitionException {
        try {
            // keyPair[map] ( COMMA keyPair[map] )*
            {
                pushFollow(McWorkspaceLinkParser.FOLLOW_keyPair_in_keyPairList355);
                keyPair(map);

                state._fsp--;

                // ( COMMA keyPair[map] )*
                loop8: while ( true ) {
                    int alt8 = 2;
                    final int LA8_0 = input.LA(1);

                    if ( LA8_0 == McWorkspaceLinkParser.COMMA ) {
                        alt8 = 1;
                    }

                    switch (alt8) {
                        case 1:
                            // COMMA keyPair[map]
                        {
                            match(input, McWorkspaceLinkParser.COMMA, McWorkspaceLinkParser.FOLLOW_COMMA_in_keyPairList359);
                            pushFollow(McWorkspaceLinkParser.FOLLOW_keyPair_in_keyPairList361);
                            keyPair(map);

                            state._fsp--;


                        }
                        break;

                        default:
                            break loop8;
                    }
                } // loop8

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "keyPairList"

    public static class key_return extends ParserRuleReturnScope {
    };

    // $ANTLR start "key"
    // key : IDENTIFIER ;
    public final McWorkspaceLinkParser.key_return key() throws RecognitionException {
        final McWorkspaceLinkParser.key_return retval = new McWorkspaceLinkParser.key_return();
        retval.start = input.LT(1);

        try {
            // IDENTIFIER
            {
                match(input, McWorkspaceLinkParser.IDENTIFIER, McWorkspaceLinkParser.FOLLOW_IDENTIFIER_in_key376);

            }

            retval.stop = input.LT(-1);

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
        return retval;
    }

    // $ANTLR end "key"

    // $ANTLR start "title"
    // title : COMMA TITLE EQ STRING ;
    public final void title(final McPaneLink.Builder builder) throws RecognitionException {
        Token STRING10 = null;

        try {
            // COMMA TITLE EQ STRING
            {
                match(input, McWorkspaceLinkParser.COMMA, McWorkspaceLinkParser.FOLLOW_COMMA_in_title388);
                match(input, McWorkspaceLinkParser.TITLE, McWorkspaceLinkParser.FOLLOW_TITLE_in_title390);
                match(input, McWorkspaceLinkParser.EQ, McWorkspaceLinkParser.FOLLOW_EQ_in_title392);
                STRING10 = (Token) match(input, McWorkspaceLinkParser.STRING, McWorkspaceLinkParser.FOLLOW_STRING_in_title394);

                final String rawTitle = processString(STRING10 != null ? STRING10.getText() : null);
                try {
                    final String decoded = URLDecoder.decode(rawTitle, McWorkspaceLinkParser.ENCODING);
                    final MiText paneRestrictionTitle = McText.text(decoded);
                    builder.setPaneRestrictionTitle(paneRestrictionTitle);
                } catch (final UnsupportedEncodingException e) {
                    throw McError.create(new StringBuilder("Error occurred when URL decoding '").append(rawTitle).append("'").toString(), e);
                }

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
    }

    // $ANTLR end "title"

    public static class expression_return extends ParserRuleReturnScope {
    };

    // $ANTLR start "expression"
    // expression : DELIMITED_EXPR ;
    public final McWorkspaceLinkParser.expression_return expression() throws RecognitionException {
        final McWorkspaceLinkParser.expression_return retval = new McWorkspaceLinkParser.expression_return();
        retval.start = input.LT(1);

        try {
            // DELIMITED_EXPR
            {
                match(input, McWorkspaceLinkParser.DELIMITED_EXPR, McWorkspaceLinkParser.FOLLOW_DELIMITED_EXPR_in_expression408);

            }

            retval.stop = input.LT(-1);

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
        return retval;
    }

    // $ANTLR end "expression"

    // $ANTLR start "targetPaneField"
    // targetPaneField returns [MiKey name] : AT key ;
    public final MiKey targetPaneField() throws RecognitionException {
        MiKey name = null;


        ParserRuleReturnScope key11 = null;

        try {
            // AT key
            {
                match(input, McWorkspaceLinkParser.AT, McWorkspaceLinkParser.FOLLOW_AT_in_targetPaneField425);
                pushFollow(McWorkspaceLinkParser.FOLLOW_key_in_targetPaneField427);
                key11 = key();

                state._fsp--;


                name = McKey.key(key11 != null ? this.input.toString(key11.start, key11.stop) : null);

            }

        } catch (final RecognitionException re) {
            reportError(re);
            throw re;
        }
        return name;
    }

    // $ANTLR end "targetPaneField"

    protected DFA3 dfa3 = new DFA3(this);
    static final String DFA3_eotS = "\u0019\uffff";
    static final String DFA3_eofS = "\u0001\u0002\u0002\uffff\u0001\u0005\u000e\uffff\u0001\u0005\u0001\uffff\u0001\u0005\u0004\uffff";
    static final String DFA3_minS = "\u0001\u0011\u0001\u001d\u0001\uffff\u0001\u0006\u0001\u0018\u0001\uffff\u0002\u0015\u0001\u000e\u0001%\u0001\u000b\u0001\u001d\u0001;\u0002\u0015\u0001\u000e\u00015\u0001\u000b\u0001"
        +
        "\u0006\u0001\u001d\u0001\u0006\u0001\u0018\u0001\u0015\u0001\u000e\u0001\u000b";
    static final String DFA3_maxS = "\u0001\u0011\u0001\u001d\u0001\uffff\u00013\u0001/\u0001\uffff\u0002\u0015\u0001\u000e\u0001%\u0001\u000b\u0001\u001d\u0001;\u0002\u0015\u0001\u000e\u00015\u00011\u00013"
        +
        "\u0001\u001d\u0001\u0011\u0001\u0018\u0001\u0015\u0001\u000e\u00011";
    static final String DFA3_acceptS = "\u0002\uffff\u0001\u0002\u0002\uffff\u0001\u0001\u0013\uffff";
    static final String DFA3_specialS = "\u0019\uffff}>";
    static final String[] DFA3_transitionS = {
        "\u0001\u0001",
        "\u0001\u0003",
        "",
        "\u0001\u0002\n\uffff\u0001\u0005!\uffff\u0001\u0004",
        "\u0001\u0007\u0016\uffff\u0001\u0006",
        "",
        "\u0001\b",
        "\u0001\t",
        "\u0001\n",
        "\u0001\u000b",
        "\u0001\f",
        "\u0001\r",
        "\u0001\u000e",
        "\u0001\u000f",
        "\u0001\u0010",
        "\u0001\u0011",
        "\u0001\u0012",
        "\u0001\u0013%\uffff\u0001\u0014",
        "\u0001\u0002\n\uffff\u0001\u0005!\uffff\u0001\u0015",
        "\u0001\u0016",
        "\u0001\u0002\n\uffff\u0001\u0005",
        "\u0001\u0007",
        "\u0001\u0017",
        "\u0001\u0018",
        "\u0001\u0013%\uffff\u0001\u0014"
    };

    static final short[] DFA3_eot = DFA.unpackEncodedString(DFA3_eotS);
    static final short[] DFA3_eof = DFA.unpackEncodedString(DFA3_eofS);
    static final char[] DFA3_min = DFA.unpackEncodedStringToUnsignedChars(DFA3_minS);
    static final char[] DFA3_max = DFA.unpackEncodedStringToUnsignedChars(DFA3_maxS);
    static final short[] DFA3_accept = DFA.unpackEncodedString(DFA3_acceptS);
    static final short[] DFA3_special = DFA.unpackEncodedString(DFA3_specialS);
    static final short[][] DFA3_transition;

    static {
        final int numStates = DFA3_transitionS.length;
        DFA3_transition = new short[numStates][];
        for (int i = 0; i < numStates; i++) {
            DFA3_transition[i] = DFA.unpackEncodedString(DFA3_transitionS[i]);
        }
    }

    protected class DFA3 extends DFA {

        public DFA3(final BaseRecognizer recognizer) {
            this.recognizer = recognizer;
            decisionNumber = 3;
            eot = McWorkspaceLinkParser.DFA3_eot;
            eof = McWorkspaceLinkParser.DFA3_eof;
            min = McWorkspaceLinkParser.DFA3_min;
            max = McWorkspaceLinkParser.DFA3_max;
            accept = McWorkspaceLinkParser.DFA3_accept;
            special = McWorkspaceLinkParser.DFA3_special;
            transition = McWorkspaceLinkParser.DFA3_transition;
        }

        @Override
        public String getDescription() {
            return "()* loopback of 218:4: ( panePath[paneLinks] )*";
        }
    }

    public static final BitSet FOLLOW_DIV_in_workspaceLink47 = new BitSet(new long[] { 0x0000000020000000L });
    public static final BitSet FOLLOW_workspaceSpec_in_workspaceLink49 = new BitSet(new long[] { 0x0000000000000000L });
    public static final BitSet FOLLOW_EOF_in_workspaceLink51 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_workspaceId_in_workspaceSpec74 = new BitSet(new long[] { 0x0008000000020000L });
    public static final BitSet FOLLOW_SEMICOLON_in_workspaceSpec77 = new BitSet(new long[] { 0x0800000000000000L });
    public static final BitSet FOLLOW_TITLE_in_workspaceSpec79 = new BitSet(new long[] { 0x0000000000200000L });
    public static final BitSet FOLLOW_EQ_in_workspaceSpec81 = new BitSet(new long[] { 0x0020000000000000L });
    public static final BitSet FOLLOW_STRING_in_workspaceSpec83 = new BitSet(new long[] { 0x0000000000020000L });
    public static final BitSet FOLLOW_panePaths_in_workspaceSpec92 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_IDENTIFIER_in_workspaceId103 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_IDENTIFIER_in_workspaceId109 = new BitSet(new long[] { 0x0000000000000400L });
    public static final BitSet FOLLOW_COLON_in_workspaceId111 = new BitSet(new long[] { 0x0000000020000000L });
    public static final BitSet FOLLOW_IDENTIFIER_in_workspaceId113 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_panePath_in_panePaths136 = new BitSet(new long[] { 0x0000000000020002L });
    public static final BitSet FOLLOW_panePathWithTargetField_in_panePaths140 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_DIV_in_panePath155 = new BitSet(new long[] { 0x0000000020000000L });
    public static final BitSet FOLLOW_paneSpec_in_panePath157 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_DIV_in_panePathWithTargetField174 = new BitSet(new long[] { 0x0000000020000000L });
    public static final BitSet FOLLOW_paneSpec_in_panePathWithTargetField176 = new BitSet(new long[] { 0x0000000000000040L });
    public static final BitSet FOLLOW_targetPaneField_in_panePathWithTargetField178 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_paneId_in_paneSpec207 = new BitSet(new long[] { 0x0008000000000002L });
    public static final BitSet FOLLOW_restriction_in_paneSpec211 = new BitSet(new long[] { 0x0008000000000002L });
    public static final BitSet FOLLOW_focusKey_in_paneSpec219 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_IDENTIFIER_in_paneId232 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_SEMICOLON_in_focusKey254 = new BitSet(new long[] { 0x0000000001000000L });
    public static final BitSet FOLLOW_FOCUSKEY_in_focusKey256 = new BitSet(new long[] { 0x0000000000200000L });
    public static final BitSet FOLLOW_EQ_in_focusKey258 = new BitSet(new long[] { 0x0000002000000000L });
    public static final BitSet FOLLOW_LP_in_focusKey260 = new BitSet(new long[] { 0x0000000020000000L });
    public static final BitSet FOLLOW_keyPairList_in_focusKey262 = new BitSet(new long[] { 0x0002000000000000L });
    public static final BitSet FOLLOW_RP_in_focusKey265 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_SEMICOLON_in_restriction287 = new BitSet(new long[] { 0x0000800000000000L });
    public static final BitSet FOLLOW_RESTRICTION_in_restriction289 = new BitSet(new long[] { 0x0000000000200000L });
    public static final BitSet FOLLOW_EQ_in_restriction291 = new BitSet(new long[] { 0x0000000000004000L });
    public static final BitSet FOLLOW_expression_in_restriction297 = new BitSet(new long[] { 0x0000000000000800L });
    public static final BitSet FOLLOW_title_in_restriction308 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_key_in_keyPair336 = new BitSet(new long[] { 0x0000000000200000L });
    public static final BitSet FOLLOW_EQ_in_keyPair338 = new BitSet(new long[] { 0x0000000000004000L });
    public static final BitSet FOLLOW_expression_in_keyPair340 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_keyPair_in_keyPairList355 = new BitSet(new long[] { 0x0000000000000802L });
    public static final BitSet FOLLOW_COMMA_in_keyPairList359 = new BitSet(new long[] { 0x0000000020000000L });
    public static final BitSet FOLLOW_keyPair_in_keyPairList361 = new BitSet(new long[] { 0x0000000000000802L });
    public static final BitSet FOLLOW_IDENTIFIER_in_key376 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_COMMA_in_title388 = new BitSet(new long[] { 0x0800000000000000L });
    public static final BitSet FOLLOW_TITLE_in_title390 = new BitSet(new long[] { 0x0000000000200000L });
    public static final BitSet FOLLOW_EQ_in_title392 = new BitSet(new long[] { 0x0020000000000000L });
    public static final BitSet FOLLOW_STRING_in_title394 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_DELIMITED_EXPR_in_expression408 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_AT_in_targetPaneField425 = new BitSet(new long[] { 0x0000000020000000L });
    public static final BitSet FOLLOW_key_in_targetPaneField427 = new BitSet(new long[] { 0x0000000000000002L });

}
