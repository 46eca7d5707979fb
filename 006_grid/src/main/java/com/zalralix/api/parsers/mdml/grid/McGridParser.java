/*
 * Parses one grid row from a token stream into a list of cells. row() resets the shared cell list
 * and builder stack, then reads cells separated by semicolons, with optional whitespace around
 * each separator. Each cell starts with a field, a label or an empty marker, and each of these
 * pushes a builder. An optional PLUS and secondary part builds a second cell and attaches it to
 * the first cell's builder. cell() then pops the builder, gives it its position in the list,
 * builds it and appends it. Field names are assembled by qid, pid, nsid and id, which append token
 * texts into one StringBuilder, and getRow() may only be called once row() has run.
 */
package com.zalralix.api.parsers.mdml.grid;

import com.zalralix.api.parsers.mdml.grid.McGridLexer.McToken;
import com.zalralix.api.parsers.mdml.grid.MiMdmlGridRow.MiCell;
import com.zalralix.api.parsers.mdml.grid.MiMdmlGridRow.MiCell.MeCellType;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Stack;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public class McGridParser extends Parser {
    /**
     * Names are indexed by token type, so each entry lines up with the constant of the same name:
     * ALFA is 4 and tokenNames[4] is "ALFA". The first four entries fill the slots the ANTLR
     * runtime reserves below the first user token type.
     */
    public static final String[] tokenNames = new String[] {
            "<invalid>", "<EOR>", "<DOWN>", "<UP>", "ALFA", "ALFANUM", "ARROW", "BOOLEAN", "CLOSED", "COLON", "DOT", "EMPTY", "ESC_SEQ", "HEX_DIGIT", "ID", "MANDATORY", "MULTIQUOTE", "OCTAL_ESC",
            "PLUS", "QUOTE", "QUOTEDLABEL", "SEMICOLON", "SINGLEQUOTE", "UNICODE_ESC", "WS"
    };
    /**
     * These are the token type constants that the rules compare input.LA(1) against. The range
     * test ID..MANDATORY used in row() and secondary() relies on those two being 14 and 15, with
     * no other type between them.
     */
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
     * There are no delegate grammars, so the array is empty.
     */
    public Parser[] getDelegates() {
        return new Parser[] {};
    }

    public McGridParser(TokenStream input) {
        this(input, new RecognizerSharedState());
    }

    /**
     * Callers that share recognizer state between parsers pass it here; the one-argument
     * constructor delegates with a new RecognizerSharedState, which holds the follow-set stack
     * that pushFollow and state._fsp adjust.
     */
    public McGridParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);

    }

    @Override
    public String[] getTokenNames() {
        return McGridParser.tokenNames;
    }

    @Override
    public String getGrammarFileName() {
        return "C:\\jkns\\workspace\\265\\Tools\\Java\\Plugins\\com.zalralix.lib.parser.mdml.gridparser/grammar/McGrid.g";
    }

    /**
     * Receives a trace message for each recognized block and, through emitErrorMessage, the
     * parser's error messages.
     */
    private static final Logger logger = LoggerFactory.getLogger(McGridParser.class);

    // //////////////////////////////////////////////
    //
    // Builders
    //
    // //////////////////////////////////////////////
    private MiList<MiCell> cells;
    /**
     * Holds the builders for cells still being parsed. A primary pushes one; a secondary pushes
     * its own on top, which is popped, built and attached to the primary's builder, so in these
     * rules the stack is at most two deep.
     */
    private Stack<McMdmlGridCell.McBuilder> stack;

    // //////////////////////////////////////////////
    //
    // Methods
    //
    // //////////////////////////////////////////////
    MiList<MiCell> getRow() {
        // cells stays null until row() runs, so this assert enforces the call order. The list
        // returned is the one row() filled; a later row() call assigns a new list instead of
        // clearing this one.
        McAssert.assertNotNull(cells, "Cannot invoke getRow() before parsing.");
        return cells;
    }

    // ///////////////////////////////////////////////////////////
    //
    // Builder Methods
    //
    // //////////////////////////////////////////////////////////
    private void pushEmpty() {
        // Each push fixes the cell type up front; later rule actions fill in the top builder
        // through peek().
        stack.push(new McMdmlGridCell.McBuilder(MeCellType.EMPTY));
    }

    private void pushLabel() {
        stack.push(new McMdmlGridCell.McBuilder(MeCellType.LABEL));
    }

    private void pushField() {
        stack.push(new McMdmlGridCell.McBuilder(MeCellType.FIELD));
    }

    /**
     * Rule actions use this to add to the builder of the block being parsed. The assert checks the
     * stack before Stack.peek, which would otherwise throw EmptyStackException.
     */
    private McMdmlGridCell.McBuilder peek() {
        McAssert.assertFalse(stack.isEmpty(), "The builder stack should not be empty.");
        return stack.peek();
    }

    /**
     * Hands the finished builder to cell() or secondary(), which build it; it uses the same
     * non-empty check as peek().
     */
    private McMdmlGridCell.McBuilder pop() {
        McAssert.assertFalse(stack.isEmpty(), "The builder stack should not be empty.");
        return stack.pop();
    }

    /**
     * Throws at the first mismatched token instead of inserting or dropping a token and going on.
     * A malformed row therefore ends the parse, and the exception reaches the caller of row().
     */
    @Override
    protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
        throw new MismatchedTokenException(ttype, input);
    }

    /**
     * Sends parser messages to the logger at error level instead of the runtime's default output
     * to standard error.
     */
    @Override
    public void emitErrorMessage(String msg) {
        logger.error("A parser error occurred: " + msg);
    }

    // $ANTLR start "row"
    // row : ( WS )* ( cell ( ( WS )* SEMICOLON ( WS )* cell )* )? ;
    public final void row() throws RecognitionException {
        if (logger.isTraceEnabled())
            logger.trace("Parsing grid row");
        // A fresh list and stack are made on each call, so cells from an earlier row never carry
        // into this one. Because these are assigned before the try block, getRow() passes its
        // assert even when parsing then fails.
        cells = McTypeSafe.createArrayList();
        stack = new Stack<McMdmlGridCell.McBuilder>();
        try {
            {
                // ( WS )*
                loop1: while (true) {
                    // Skips leading whitespace. Each loop of this shape decides with one token of
                    // lookahead and stops at the first token that does not match.
                    int alt1 = 2;
                    int LA1_0 = input.LA(1);
                    if ((LA1_0 == WS))
                        alt1 = 1;
                    switch (alt1) {
                    case 1:
                        // WS
                    {
                        match(input, WS, McGridParser.FOLLOW_WS_in_row57);
                    }
                    break;
                    default:
                        break loop1;
                    }
                }
                // ( cell ( ( WS )* SEMICOLON ( WS )* cell )* )?
                int alt5 = 2;
                int LA5_0 = input.LA(1);
                // A cell may start with CLOSED, EMPTY, ID, MANDATORY or QUOTEDLABEL; the range
                // covers ID (14) and MANDATORY (15). Any other token skips the cell part, so empty
                // or whitespace-only input yields an empty list, provided EOF follows.
                if ((LA5_0 == CLOSED) || (LA5_0 == EMPTY) || ((LA5_0 >= ID) && (LA5_0 <= MANDATORY)) || (LA5_0 == QUOTEDLABEL))
                    alt5 = 1;
                switch (alt5) {
                case 1:
                {
                    // Each pushFollow before a rule call is paired with state._fsp-- after it.
                    // Dropping either one would leave the follow stack out of step for the
                    // runtime's later error computations.
                    pushFollow(McGridParser.FOLLOW_cell_in_row62);
                    cell();
                    state._fsp--;
                    // ( ( WS )* SEMICOLON ( WS )* cell )*
                    loop4: while (true) {
                        int alt4 = 2;
                        int LA4_0 = input.LA(1);
                        // The loop is entered on WS as well as SEMICOLON, so whitespace after a
                        // cell commits to another separator. For tokens a, WS, SEMICOLON, b the WS
                        // is consumed, then SEMICOLON and a second cell are required; a WS
                        // followed by EOF therefore fails the SEMICOLON match.
                        if ((LA4_0 == SEMICOLON) || (LA4_0 == WS))
                            alt4 = 1;
                        switch (alt4) {
                        case 1:
                            // ( WS )* SEMICOLON ( WS )* cell
                        {
                            // ( WS )*
                            loop2: while (true) {
                                int alt2 = 2;
                                int LA2_0 = input.LA(1);
                                if ((LA2_0 == WS))
                                    alt2 = 1;
                                switch (alt2) {
                                case 1:
                                    // WS
                                {
                                    match(input, WS, McGridParser.FOLLOW_WS_in_row66);
                                }
                                break;
                                default:
                                    break loop2;
                                }
                            }
                            match(input, SEMICOLON, McGridParser.FOLLOW_SEMICOLON_in_row69);
                            // ( WS )*
                            loop3: while (true) {
                                int alt3 = 2;
                                int LA3_0 = input.LA(1);
                                if ((LA3_0 == WS))
                                    alt3 = 1;
                                switch (alt3) {
                                case 1:
                                    // WS
                                {
                                    match(input, WS, McGridParser.FOLLOW_WS_in_row71);
                                }
                                break;
                                default:
                                    break loop3;
                                }
                            }
                            pushFollow(McGridParser.FOLLOW_cell_in_row74);
                            cell();
                            state._fsp--;
                        }
                        break;
                        default:
                            break loop4;
                        }
                    }
                }
                break;
                }
            }
        } catch (RecognitionException e) {
            // The exception is rethrown unchanged. With recoverFromMismatchedToken overridden,
            // nothing is recovered inside the rules, so the caller sees the first failure.
            throw e;
        }
        // The row takes the whole input: a token left after the last cell is refused.
        match(input, EOF, null);
    }

    // $ANTLR end "row"
    // cell : primary ( PLUS secondary )? ;
    public final void cell() throws RecognitionException {
        try {
            // ( primary ( PLUS secondary )? )
            // primary ( PLUS secondary )?
            {
                pushFollow(McGridParser.FOLLOW_primary_in_cell97);
                primary();
                state._fsp--;
                // ( PLUS secondary )?
                int alt5 = 2;
                int LA5_0 = input.LA(1);
                if ((LA5_0 == PLUS))
                    alt5 = 1;
                switch (alt5) {
                case 1:
                    // PLUS secondary
                {
                    match(input, PLUS, McGridParser.FOLLOW_PLUS_in_cell101);
                    pushFollow(McGridParser.FOLLOW_secondary_in_cell103);
                    secondary();
                    state._fsp--;
                }
                break;
                }
                // The primary's builder is on top again here: a secondary, if present, has already
                // pushed, popped and built its own builder.
                final McMdmlGridCell.McBuilder builder = pop();
                // The index is the position the cell is about to take in cells, so the first cell
                // gets 0 and, for a;b;c, c gets 2. Secondary cells get no index and are never
                // added to the list.
                builder.nonHeaderCellIndex(cells.size());
                final MiCell cell = builder.build();
                cells.add(cell);
                if (logger.isTraceEnabled())
                    logger.trace("created a new cell: {}", cell);
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "cell"
    // primary : ( field | label | empty );
    public final void primary() throws RecognitionException {
        try {
            // ( field | label | empty )
            int alt6 = 3;
            // One token decides the alternative: CLOSED, ID or MANDATORY start a field,
            // QUOTEDLABEL starts a label, and EMPTY starts an empty cell.
            switch (input.LA(1)) {
            case CLOSED:
            case ID:
            case MANDATORY:
            {
                alt6 = 1;
            }
            break;
            case QUOTEDLABEL:
            {
                alt6 = 2;
            }
            break;
            case EMPTY:
            {
                alt6 = 3;
            }
            break;
            // Any other token ends the parse here. For example, a row ending in a semicolon (a,
            // SEMICOLON, EOF) reaches this point with EOF and throws NoViableAltException.
            default:
                final NoViableAltException nvae =
                        new NoViableAltException("", 7, 0, input);
                throw nvae;
            }
            switch (alt6) {
            case 1:
                // field
            {
                pushFollow(McGridParser.FOLLOW_field_in_primary117);
                field();
                state._fsp--;
            }
            break;
            case 2:
                // label
            {
                pushFollow(McGridParser.FOLLOW_label_in_primary123);
                label();
                state._fsp--;
            }
            break;
            case 3:
                // empty
            {
                pushFollow(McGridParser.FOLLOW_empty_in_primary128);
                empty();
                state._fsp--;
            }
            break;
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "primary"
    // secondary : ( field | label );
    public final void secondary() throws RecognitionException {
        try {
            // ( field | label )
            int alt8 = 2;
            int LA8_0 = input.LA(1);
            // Makes the same choice as primary() but without EMPTY, so a PLUS followed by an EMPTY
            // token fails here with NoViableAltException.
            if ((LA8_0 == CLOSED) || ((LA8_0 >= ID) && (LA8_0 <= MANDATORY))) {
                alt8 = 1;
            }
            else if ((LA8_0 == QUOTEDLABEL)) {
                alt8 = 2;
            }
            else {
                final NoViableAltException nvae =
                        new NoViableAltException("", 8, 0, input);
                throw nvae;
            }
            switch (alt8) {
            case 1:
                // field
            {
                pushFollow(McGridParser.FOLLOW_field_in_secondary144);
                field();
                state._fsp--;
            }
            break;
            case 2:
                // label
            {
                pushFollow(McGridParser.FOLLOW_label_in_secondary150);
                label();
                state._fsp--;
            }
            break;
            }
            // The secondary's own builder is on top here. It is built at once and handed to the
            // primary's builder beneath it, so the secondary cell never reaches cells itself.
            final McMdmlGridCell.McBuilder builder = pop();
            final MiCell cell = builder.build();
            peek().secondary(cell);
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "secondary"
    // field : ( modifier )? fieldref ( BOOLEAN )? ;
    public final void field() throws RecognitionException {
        String fieldRef = null;
        // The builder is pushed before the modifier is read, so modifier() and the later fieldName
        // and booleanField calls all update this builder through peek().
        pushField();
        if (logger.isTraceEnabled())
            logger.trace("Recognized a field block");
        try {
            // ( ( modifier )? fieldref ( BOOLEAN )? )
            // ( modifier )? fieldref ( BOOLEAN )?
            {
                // ( modifier )?
                int alt9 = 2;
                int LA9_0 = input.LA(1);
                // At most one modifier is read. After CLOSED or MANDATORY the next token must be
                // an ID, so CLOSED followed by MANDATORY fails in id() with
                // MismatchedTokenException.
                if ((LA9_0 == CLOSED) || (LA9_0 == MANDATORY))
                    alt9 = 1;
                switch (alt9) {
                case 1:
                    // modifier
                {
                    pushFollow(McGridParser.FOLLOW_modifier_in_field168);
                    modifier();
                    state._fsp--;
                }
                break;
                }
                pushFollow(McGridParser.FOLLOW_fieldref_in_field171);
                fieldRef = fieldref();
                state._fsp--;
                // The text assembled by fieldref() becomes the field's key. For example, tokens ID
                // a, DOT and ID b give the texts of all three joined with no separators.
                final MiKey key = McKey.key(fieldRef);
                peek().fieldName(key);
                // ( BOOLEAN )?
                int alt10 = 2;
                int LA10_0 = input.LA(1);
                if ((LA10_0 == BOOLEAN))
                    alt10 = 1;
                switch (alt10) {
                case 1:
                    // BOOLEAN
                {
                    match(input, BOOLEAN, McGridParser.FOLLOW_BOOLEAN_in_field179);
                    // The flag is set only when a BOOLEAN token follows the name; otherwise
                    // booleanField is never called for this builder.
                    peek().booleanField(true);
                }
                break;
                }
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "field"
    // modifier : ( CLOSED | MANDATORY );
    public final void modifier() throws RecognitionException {
        try {
            // ( CLOSED | MANDATORY )
            int alt11 = 2;
            int LA11_0 = input.LA(1);
            if ((LA11_0 == CLOSED)) {
                alt11 = 1;
            }
            else if ((LA11_0 == MANDATORY)) {
                alt11 = 2;
            }
            else {
                final NoViableAltException nvae =
                        new NoViableAltException("", 11, 0, input);
                throw nvae;
            }
            switch (alt11) {
            case 1:
                // CLOSED
            {
                match(input, CLOSED, McGridParser.FOLLOW_CLOSED_in_modifier195);
                // CLOSED marks the field as not open and MANDATORY marks it as mandatory; both
                // settings are passed as strings, not booleans.
                peek().open("false");
            }
            break;
            case 2:
                // MANDATORY
            {
                match(input, MANDATORY, McGridParser.FOLLOW_MANDATORY_in_modifier202);
                peek().mandatory("true");
            }
            break;
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "modifier"
    // label : QUOTEDLABEL ;
    public final void label() throws RecognitionException {
        Token QUOTEDLABEL1 = null;
        pushLabel();
        if (logger.isTraceEnabled())
            logger.trace("Recognized a label block");
        try {
            // ( QUOTEDLABEL )
            // QUOTEDLABEL
            {
                QUOTEDLABEL1 = (Token)match(input, QUOTEDLABEL, McGridParser.FOLLOW_QUOTEDLABEL_in_label221);
                // The cast needs the lexer to emit McToken instances for QUOTEDLABEL; a plain
                // Token would throw ClassCastException here. The column count comes from the
                // token's columns field and the title from its text.
                final McToken token = (McToken)QUOTEDLABEL1;
                peek().noOfColumns(token.columns);
                peek().title(token.getText());
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "label"
    // empty : EMPTY ;
    public final void empty() throws RecognitionException {
        // An empty cell carries no payload: its builder holds only the EMPTY type, and then the
        // token is consumed.
        pushEmpty();
        if (logger.isTraceEnabled())
            logger.trace("Recognized an empty block");
        try {
            // ( EMPTY )
            // EMPTY
            {
                match(input, EMPTY, McGridParser.FOLLOW_EMPTY_in_empty239);
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "empty"
    // fieldref returns [String name] : qid ;
    public final String fieldref() throws RecognitionException {
        String name = null;
        // A new buffer is made on each call. qid and the rules below it append token texts into
        // it, so the name is complete only after qid returns.
        final StringBuilder sb = new StringBuilder();
        try {
            // ( qid )
            // qid
            {
                pushFollow(McGridParser.FOLLOW_qid_in_fieldref511);
                qid(sb);
                state._fsp--;
                name = sb.toString();
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return name;
    }

    // $ANTLR end "fieldref"
    // nsname returns [String name] : nsid ;
    public final String nsname() throws RecognitionException {
        // Collects the text of one nsid the same way fieldref collects a qid. The namespaced flag
        // that nsid returns is discarded.
        String name = null;
        final StringBuilder sb = new StringBuilder();
        try {
            // ( nsid )
            // nsid
            {
                pushFollow(McGridParser.FOLLOW_nsid_in_nsname542);
                nsid(sb);
                state._fsp--;
                name = sb.toString();
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return name;
    }

    // $ANTLR end "nsname"
    // qid[StringBuilder builder] : pid ( DOT pid )* ;
    public final void qid(StringBuilder sb) throws RecognitionException {
        Token DOT1 = null;
        try {
            // ( pid ( DOT pid )* )
            // pid ( DOT pid )*
            {
                // Segments are appended in input order, separators included. For ID a, DOT, ID b,
                // the texts of a, the dot and b end up back to back in sb.
                pushFollow(McGridParser.FOLLOW_pid_in_qid563);
                pid(sb);
                state._fsp--;
                // ( DOT pid )*
                loop12: while (true) {
                    int alt12 = 2;
                    int LA12_0 = input.LA(1);
                    if ((LA12_0 == DOT))
                        alt12 = 1;
                    switch (alt12) {
                    case 1:
                        // DOT pid
                    {
                        DOT1 = (Token)match(input, DOT, McGridParser.FOLLOW_DOT_in_qid569);
                        sb.append((DOT1 != null ? DOT1.getText() : null));
                        pushFollow(McGridParser.FOLLOW_pid_in_qid573);
                        pid(sb);
                        state._fsp--;
                    }
                    break;
                    default:
                        break loop12;
                    }
                }
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "qid"
    // pid[StringBuilder builder] : nsid ( ARROW nsid DOT nsid )* ;
    public final void pid(StringBuilder sb) throws RecognitionException {
        Token ARROW2 = null;
        Token DOT3 = null;
        try {
            // ( nsid ( ARROW nsid DOT nsid )* )
            // nsid ( ARROW nsid DOT nsid )*
            {
                // After the first nsid, each ARROW must be followed by nsid, DOT and nsid, and
                // every token text is appended. One pass over ID p, ARROW, ID q, DOT, ID r
                // therefore adds the texts of all five tokens.
                pushFollow(McGridParser.FOLLOW_nsid_in_pid595);
                nsid(sb);
                state._fsp--;
                // ( ARROW nsid DOT nsid )*
                loop13: while (true) {
                    int alt13 = 2;
                    int LA13_0 = input.LA(1);
                    if ((LA13_0 == ARROW))
                        alt13 = 1;
                    switch (alt13) {
                    case 1:
                        // ARROW nsid DOT nsid
                    {
                        ARROW2 = (Token)match(input, ARROW, McGridParser.FOLLOW_ARROW_in_pid601);
                        sb.append((ARROW2 != null ? ARROW2.getText() : null));
                        pushFollow(McGridParser.FOLLOW_nsid_in_pid605);
                        nsid(sb);
                        state._fsp--;
                        // This DOT belongs to the arrow step. A dot that comes after a complete
                        // pid is taken by the loop in qid instead.
                        DOT3 = (Token)match(input, DOT, McGridParser.FOLLOW_DOT_in_pid610);
                        sb.append((DOT3 != null ? DOT3.getText() : null));
                        pushFollow(McGridParser.FOLLOW_nsid_in_pid615);
                        nsid(sb);
                        state._fsp--;
                    }
                    break;
                    default:
                        break loop13;
                    }
                }
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "pid"
    // nsid[StringBuilder builder] returns [boolean namespaced] : id ( COLON id )* ;
    public final boolean nsid(StringBuilder sb) throws RecognitionException {
        // namespaced starts false and turns true at the first COLON, so a:b returns true and a
        // plain a returns false. pid and nsname ignore the result.
        boolean namespaced = false;
        Token COLON4 = null;
        namespaced = false;
        try {
            // ( id ( COLON id )* )
            // id ( COLON id )*
            {
                pushFollow(McGridParser.FOLLOW_id_in_nsid646);
                id(sb);
                state._fsp--;
                // ( COLON id )*
                loop14: while (true) {
                    int alt14 = 2;
                    int LA14_0 = input.LA(1);
                    if ((LA14_0 == COLON))
                        alt14 = 1;
                    switch (alt14) {
                    case 1:
                        // COLON id
                    {
                        COLON4 = (Token)match(input, COLON, McGridParser.FOLLOW_COLON_in_nsid654);
                        namespaced = true;
                        sb.append((COLON4 != null ? COLON4.getText() : null));
                        pushFollow(McGridParser.FOLLOW_id_in_nsid658);
                        id(sb);
                        state._fsp--;
                    }
                    break;
                    default:
                        break loop14;
                    }
                }
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return namespaced;
    }

    // $ANTLR end "nsid"
    // id[StringBuilder builder] : ID ;
    public final void id(StringBuilder sb) throws RecognitionException {
        Token ID5 = null;
        try {
            // ( ID )
            // ID
            {
                // Appends the identifier's text. Every identifier in a field name reaches sb
                // through this call.
                ID5 = (Token)match(input, ID, McGridParser.FOLLOW_ID_in_id679);
                sb.append((ID5 != null ? ID5.getText() : null));
            }
        } catch (RecognitionException e) {
            throw e;
        }
        return;
    }

    // $ANTLR end "id"

    public static final BitSet FOLLOW_WS_in_row57 = new BitSet(new long[] { 0x000000000110C902L });
    /**
     * These follow sets are passed to match and pushFollow, one for each position in a rule; each
     * long is a bit set over token types. The ANTLR runtime's recovery and error code reads them,
     * not the rule actions above.
     */
    public static final BitSet FOLLOW_cell_in_row62 = new BitSet(new long[] { 0x0000000001200002L });
    public static final BitSet FOLLOW_WS_in_row66 = new BitSet(new long[] { 0x0000000001200000L });
    public static final BitSet FOLLOW_SEMICOLON_in_row69 = new BitSet(new long[] { 0x000000000110C900L });
    public static final BitSet FOLLOW_WS_in_row71 = new BitSet(new long[] { 0x000000000110C900L });
    public static final BitSet FOLLOW_cell_in_row74 = new BitSet(new long[] { 0x0000000001200002L });
    public static final BitSet FOLLOW_primary_in_cell97 = new BitSet(new long[] { 0x0000000000040002L });
    public static final BitSet FOLLOW_PLUS_in_cell101 = new BitSet(new long[] { 0x000000000010C100L });
    public static final BitSet FOLLOW_secondary_in_cell103 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_field_in_primary117 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_label_in_primary123 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_empty_in_primary128 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_field_in_secondary144 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_label_in_secondary150 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_modifier_in_field168 = new BitSet(new long[] { 0x0000000000004000L });
    public static final BitSet FOLLOW_fieldref_in_field171 = new BitSet(new long[] { 0x0000000000000082L });
    public static final BitSet FOLLOW_BOOLEAN_in_field179 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_CLOSED_in_modifier195 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_MANDATORY_in_modifier202 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_QUOTEDLABEL_in_label221 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_EMPTY_in_empty239 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_qid_in_fieldref511 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_nsid_in_nsname542 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_pid_in_qid563 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_DOT_in_qid569 = new BitSet(new long[] { 0x0000000000004000L });
    public static final BitSet FOLLOW_pid_in_qid573 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_nsid_in_pid595 = new BitSet(new long[] { 0x0000000000000042L });
    public static final BitSet FOLLOW_ARROW_in_pid601 = new BitSet(new long[] { 0x0000000000004000L });
    public static final BitSet FOLLOW_nsid_in_pid605 = new BitSet(new long[] { 0x0000000000000400L });
    public static final BitSet FOLLOW_DOT_in_pid610 = new BitSet(new long[] { 0x0000000000004000L });
    public static final BitSet FOLLOW_nsid_in_pid615 = new BitSet(new long[] { 0x0000000000000042L });
    public static final BitSet FOLLOW_id_in_nsid646 = new BitSet(new long[] { 0x0000000000000202L });
    public static final BitSet FOLLOW_COLON_in_nsid654 = new BitSet(new long[] { 0x0000000000004000L });
    public static final BitSet FOLLOW_id_in_nsid658 = new BitSet(new long[] { 0x0000000000000202L });
    public static final BitSet FOLLOW_ID_in_id679 = new BitSet(new long[] { 0x0000000000000002L });

}
