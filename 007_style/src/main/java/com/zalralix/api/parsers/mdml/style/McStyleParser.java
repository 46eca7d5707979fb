/*
 * Recognizes a comma-separated list of style invocations from an ANTLR token stream by recursive
 * descent, with one method per grammar rule, each choosing its branch from a single token of
 * lookahead, and records each invocation with its name and argument paths. Names and paths are
 * rebuilt as text: field() and nsname() create a StringBuilder that qid, pid, nsid and id fill by
 * appending the text of every matched token, separators included. invocation() opens the shared
 * current object, argument() adds to it, and invocation() then files it in result. Callers run
 * list() and then read getResult(); errors propagate as RecognitionException rather than being
 * repaired.
 */
package com.zalralix.api.parsers.mdml.style;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses MDML style specifications and collects the corresponding
 * McMdmlStyleInvocation instances.
 * 
 * Grammar:
 * 
 * list:
 *   ( invocation ( COMMA invocation )* )?
 *   
 * 
 * invocation:
 *   nsname argumentList?
 *   
 * argumentList:
 *   LP arguments? RP
 *   
 * arguments:
 *   argument ( COMMA argument )*
 *   
 * argument:
 *   field
 *
 * field: 
 *   qid
 *   
 * qid:
 *   pid ( DOT pid )*
 * 
 * pid:
 *   nsid (ARROW nsid DOT nsid )*
 *   
 * nsname:
 *   nsid
 *   
 * nsid:
 *   id ( COLON id )*
 *   
 * id:
 *   ID
 * 
 */
@SuppressWarnings({ "all", "warnings", "unchecked" })
public class McStyleParser extends Parser {
	// Each token type constant below equals the index of its name in this array, so tokenNames[ID]
	// is "ID"; the first four entries fill the types below ALFA that the runtime reserves.
	public static final String[] tokenNames = new String[] {"<invalid>", "<EOR>", "<DOWN>", "<UP>", "ALFA", "ALFANUM", "ARROW", "COLON", "COMMA", "DOT", "ESC_SEQ", "HEX_DIGIT", "ID", "LP", "OCTAL_ESC", "RP", "UNICODE_ESC", "WS", "WSS"};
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

	// delegates
	public Parser[] getDelegates() {
		// No delegate grammars are combined into this parser, so the array is empty.
		return new Parser[] {};
	}


	// Starts with a fresh RecognizerSharedState; the two-argument form lets a caller share the
	// follow stack and error state with another recognizer.
	public McStyleParser(TokenStream input) {
		this(input, new RecognizerSharedState());
	}
	public McStyleParser(TokenStream input, RecognizerSharedState state) {
		super(input, state);

	}


	// Lets the base Parser show token names rather than numbers when it builds error messages.
	public String[] getTokenNames() { return McStyleParser.tokenNames; }
	public String getGrammarFileName() { return "C:\\jkns\\workspace\\265\\Tools\\Java\\Plugins\\com.zalralix.lib.parser.mdml.styleparser/grammar/McStyle.g"; }


	
	private static final Logger logger = LoggerFactory.getLogger(McStyleParser.class);

	// Throws at once instead of letting the base Parser try to repair the stream by skipping or
	// inventing a single token, so every failed match() aborts parsing with a
	// MismatchedTokenException carrying the expected type.
	@Override
	protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
		throw new MismatchedTokenException(ttype, input);
	}
	
	// Routes parser error text to the class logger at error level; the level check skips building
	// the message string when error logging is off.
	@Override
	public void emitErrorMessage(String msg) {
		if (logger.isErrorEnabled()) {
			logger.error("A parser error occurred: " + msg);
		}
	}
	

	// Collects invocations in source order; this class never clears it, so running list() twice on
	// the same parser appends the second batch to the first.
	private final MiList<MiMdmlStyleInvocation> result = McTypeSafe.createArrayList();
	
	// Returns the live list itself, so callers see later additions and any change they make
	// affects it.
	public MiList<MiMdmlStyleInvocation> getResult() {
		return this.result;
	}
	
	// Invocation being built: set at the start of invocation(), filled by argument(), and nulled
	// once filed, so argument() works only while an invocation() call is active. After a
	// RecognitionException it keeps the partial object, which never reaches result and is replaced
	// by the next invocation().
	private McMdmlStyleInvocation current;



	// $ANTLR start "list"
	// list : ( invocation ( COMMA invocation )* )? ;
	public final void list() throws RecognitionException {
		try {
			// ( invocation ( COMMA invocation )* )?
			{
			// Only an ID can start an invocation; any other first token, including end of input,
			// makes the list empty and leaves result unchanged without an error.
			int alt2=2;
			int LA2_0 = input.LA(1);
			if ( (LA2_0==ID) ) {
				alt2=1;
			}
			switch (alt2) {
				case 1 :
					// invocation ( COMMA invocation )*
					{
					// pushFollow before and state._fsp-- after each sub-rule call keep the
					// follow-set stack balanced; the pop is skipped when the sub-rule throws,
					// since the exception leaves the method.
					pushFollow(FOLLOW_invocation_in_list54);
					invocation();
					state._fsp--;

					// ( COMMA invocation )*
					loop1:
					do {
						// The loop continues only while the next token is COMMA; anything else
						// ends the list without checking for end of input, so tokens after a
						// complete list are left unread.
						int alt1=2;
						int LA1_0 = input.LA(1);
						if ( (LA1_0==COMMA) ) {
							alt1=1;
						}

						switch (alt1) {
						case 1 :
							// COMMA invocation
							{
							match(input,COMMA,FOLLOW_COMMA_in_list57); 
							pushFollow(FOLLOW_invocation_in_list59);
							invocation();
							state._fsp--;

							}
							break;

						default :
							break loop1;
						}
					} while (true);

					}
					break;

			}

			}

		}
		catch (RecognitionException re) {
			// Each rule rethrows unchanged, so a RecognitionException from any depth reaches the
			// caller of list() and parsing stops at the first error.
			throw re;
		}
		return ;
	}
	// $ANTLR end "list"



	// $ANTLR start "invocation"
	// invocation : nsname ( argumentList )? ;
	public final void invocation() throws RecognitionException {
		String styleName = null;


		// A new object per invocation keeps argument lists apart; the argument() calls made inside
		// argumentList() add to this one.
		current  = new McMdmlStyleInvocation();

		try {
			// nsname ( argumentList )?
			{
			pushFollow(FOLLOW_nsname_in_invocation89);
			styleName=nsname();
			state._fsp--;

			// ( argumentList )?
			int alt3=2;
			int LA3_0 = input.LA(1);
			// The argument list is optional: with no LP after the name, the invocation is filed
			// with no arguments; an LP here is always taken as this invocation's list.
			if ( (LA3_0==LP) ) {
				alt3=1;
			}
			switch (alt3) {
				case 1 :
					// argumentList
					{
					pushFollow(FOLLOW_argumentList_in_invocation91);
					argumentList();
					state._fsp--;

					}
					break;

			}


			    // Filed only after the whole invocation, including its closing RP, has matched; a
			    // failure earlier leaves result without it. Example: tokens ID LP ID COMMA ID RP
			    // give an invocation named by the first ID with two arguments in order.
			    current.setStyleName(styleName);
			    result.add(current);
			    current = null;

			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return ;
	}
	// $ANTLR end "invocation"



	// $ANTLR start "argumentList"
	// argumentList : LP ( arguments )? RP ;
	public final void argumentList() throws RecognitionException {
		try {
			// LP ( arguments )? RP
			{
			match(input,LP,FOLLOW_LP_in_argumentList109); 
			// ( arguments )?
			int alt4=2;
			// An ID right after LP starts the arguments; otherwise RP must follow at once, so LP
			// RP gives an empty argument list and LP COMMA fails at the RP match.
			int LA4_0 = input.LA(1);
			if ( (LA4_0==ID) ) {
				alt4=1;
			}
			switch (alt4) {
				case 1 :
					// arguments
					{
					pushFollow(FOLLOW_arguments_in_argumentList111);
					arguments();
					state._fsp--;

					}
					break;

			}

			match(input,RP,FOLLOW_RP_in_argumentList114); 
			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return ;
	}
	// $ANTLR end "argumentList"



	// $ANTLR start "arguments"
	// arguments : argument ( COMMA argument )* ;
	public final void arguments() throws RecognitionException {
		try {
			// argument ( COMMA argument )*
			{
			pushFollow(FOLLOW_argument_in_arguments129);
			argument();
			state._fsp--;

			// ( COMMA argument )*
			loop5:
			do {
				int alt5=2;
				// Another argument follows only after a COMMA, and one must follow it: LP ID COMMA
				// RP fails inside argument() because RP is not an ID.
				int LA5_0 = input.LA(1);
				if ( (LA5_0==COMMA) ) {
					alt5=1;
				}

				switch (alt5) {
				case 1 :
					// COMMA argument
					{
					match(input,COMMA,FOLLOW_COMMA_in_arguments132); 
					pushFollow(FOLLOW_argument_in_arguments134);
					argument();
					state._fsp--;

					}
					break;

				default :
					break loop5;
				}
			} while (true);

			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return ;
	}
	// $ANTLR end "arguments"



	// $ANTLR start "argument"
	// argument : field ;
	public final void argument() throws RecognitionException {
		String fieldName = null;


		try {
			// field
			{
			pushFollow(FOLLOW_field_in_argument149);
			fieldName=field();
			state._fsp--;

			// Arguments are added in source order as plain text paths; within this class
			// argument() is reached only through invocation(), which has set current.
			current.addArgument(fieldName);
			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return ;
	}
	// $ANTLR end "argument"



	// $ANTLR start "field"
	// field returns [String name] : qid ;
	public final String field() throws RecognitionException {
		String name = null;


		// A fresh builder per argument keeps paths from sharing text; name stays null only when
		// qid throws, and then nothing is returned.
		StringBuilder sb = new StringBuilder();

		try {
			// qid
			{
			pushFollow(FOLLOW_qid_in_field181);
			qid(sb);
			state._fsp--;

			name = sb.toString();
			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return name;
	}
	// $ANTLR end "field"



	// $ANTLR start "qid"
	// qid[StringBuilder sb] : p1= pid ( DOT p2= pid )* ;
	public final void qid(StringBuilder sb) throws RecognitionException {
		Token dot=null;


		try {
			// p1= pid ( DOT p2= pid )*
			{
			pushFollow(FOLLOW_pid_in_qid204);
			pid(sb);
			state._fsp--;

			// ( DOT p2= pid )*
			loop6:
			do {
				int alt6=2;
				int LA6_0 = input.LA(1);
				// A DOT here separates path segments; the DOT inside an ARROW group is already
				// consumed by pid, so qid sees only the DOTs between complete segments.
				if ( (LA6_0==DOT) ) {
					alt6=1;
				}

				switch (alt6) {
				case 1 :
					// DOT p2= pid
					{
					dot=(Token)match(input,DOT,FOLLOW_DOT_in_qid210); 
					// Separator text is appended between segments so the path keeps its
					// punctuation; tokens ID DOT ID with texts a, ., b yield a.b.
					sb.append(dot != null ? dot.getText() : null);
					pushFollow(FOLLOW_pid_in_qid214);
					pid(sb);
					state._fsp--;

					}
					break;

				default :
					break loop6;
				}
			} while (true);

			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return ;
	}
	// $ANTLR end "qid"



	// $ANTLR start "pid"
	// pid[StringBuilder sb] : i1= nsid ( ARROW i2= nsid DOT i3= nsid )* ;
	public final void pid(StringBuilder sb) throws RecognitionException {
		Token arrow=null;
		Token dot=null;


		try {
			// i1= nsid ( ARROW i2= nsid DOT i3= nsid )*
			{
			pushFollow(FOLLOW_nsid_in_pid238);
			nsid(sb);
			state._fsp--;

			// ( ARROW i2= nsid DOT i3= nsid )*
			loop7:
			do {
				int alt7=2;
				int LA7_0 = input.LA(1);
				// Each ARROW starts a group that must be exactly ARROW nsid DOT nsid; ID ARROW ID
				// with no DOT after it fails at the DOT match with a MismatchedTokenException.
				if ( (LA7_0==ARROW) ) {
					alt7=1;
				}

				switch (alt7) {
				case 1 :
					// ARROW i2= nsid DOT i3= nsid
					{
					arrow=(Token)match(input,ARROW,FOLLOW_ARROW_in_pid244); 
					// Arrow and dot texts go into the same builder, so with token texts x, ->, y,
					// ., z the segment reads x->y.z, and qid may append further segments after it.
					sb.append(arrow != null ? arrow.getText() : null);
					pushFollow(FOLLOW_nsid_in_pid248);
					nsid(sb);
					state._fsp--;

					dot=(Token)match(input,DOT,FOLLOW_DOT_in_pid253); 
					sb.append(dot != null ? dot.getText() : null);
					pushFollow(FOLLOW_nsid_in_pid258);
					nsid(sb);
					state._fsp--;

					}
					break;

				default :
					break loop7;
				}
			} while (true);

			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return ;
	}
	// $ANTLR end "pid"



	// $ANTLR start "nsname"
	// nsname returns [String name] : nsid ;
	public final String nsname() throws RecognitionException {
		String name = null;


		// Builds the style name alone; the namespaced flag that nsid returns is discarded here, as
		// it is in pid.
		StringBuilder sb = new StringBuilder();

		try {
			// nsid
			{
			pushFollow(FOLLOW_nsid_in_nsname290);
			nsid(sb);
			state._fsp--;

			name = sb.toString();
			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return name;
	}
	// $ANTLR end "nsname"



	// $ANTLR start "nsid"
	// nsid[StringBuilder sb] returns [boolean namespaced] : id1= id ( COLON id2= id )* ;
	public final boolean nsid(StringBuilder sb) throws RecognitionException {
		// True once at least one COLON has been matched, so ID COLON ID gives true and a lone ID
		// false; callers in this class ignore it and use only the text appended to sb.
		boolean namespaced = false;

		Token colon=null;

		  namespaced = false;
		try {
			// id1= id ( COLON id2= id )*
			{
			pushFollow(FOLLOW_id_in_nsid320);
			id(sb);
			state._fsp--;

			// ( COLON id2= id )*
			loop8:
			do {
				int alt8=2;
				int LA8_0 = input.LA(1);
				// Colons join name parts; each COLON must be followed by an ID, so a trailing
				// COLON fails at the next match.
				if ( (LA8_0==COLON) ) {
					alt8=1;
				}

				switch (alt8) {
				case 1 :
					// COLON id2= id
					{
					colon=(Token)match(input,COLON,FOLLOW_COLON_in_nsid328); 
					namespaced = true; sb.append(colon != null ? colon.getText() : null);
					pushFollow(FOLLOW_id_in_nsid332);
					id(sb);
					state._fsp--;

					}
					break;

				default :
					break loop8;
				}
			} while (true);

			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return namespaced;
	}
	// $ANTLR end "nsid"



	// $ANTLR start "id"
	// id[StringBuilder sb] : ID ;
	public final void id(StringBuilder sb) throws RecognitionException {
		Token idToken=null;


		try {
			// ID
			{
			// With the recovery override above, match() either returns the consumed ID token or
			// throws, so the appended text is that token's own.
			idToken=(Token)match(input,ID,FOLLOW_ID_in_id353); 
			sb.append(idToken != null ? idToken.getText() : null);
			}

		}
		catch (RecognitionException re) {
			throw re;
		}
		return ;
	}
	// $ANTLR end "id"



	public static final BitSet FOLLOW_invocation_in_list54 = new BitSet(new long[]{0x0000000000000102L});
	// Follow sets, one per call site named after its rule and position, supplied to pushFollow or
	// match for the base Parser's error handling.
	public static final BitSet FOLLOW_COMMA_in_list57 = new BitSet(new long[]{0x0000000000001000L});
	public static final BitSet FOLLOW_invocation_in_list59 = new BitSet(new long[]{0x0000000000000102L});
	public static final BitSet FOLLOW_nsname_in_invocation89 = new BitSet(new long[]{0x0000000000002002L});
	public static final BitSet FOLLOW_argumentList_in_invocation91 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_LP_in_argumentList109 = new BitSet(new long[]{0x0000000000009000L});
	public static final BitSet FOLLOW_arguments_in_argumentList111 = new BitSet(new long[]{0x0000000000008000L});
	public static final BitSet FOLLOW_RP_in_argumentList114 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_argument_in_arguments129 = new BitSet(new long[]{0x0000000000000102L});
	public static final BitSet FOLLOW_COMMA_in_arguments132 = new BitSet(new long[]{0x0000000000001000L});
	public static final BitSet FOLLOW_argument_in_arguments134 = new BitSet(new long[]{0x0000000000000102L});
	public static final BitSet FOLLOW_field_in_argument149 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_qid_in_field181 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_pid_in_qid204 = new BitSet(new long[]{0x0000000000000202L});
	public static final BitSet FOLLOW_DOT_in_qid210 = new BitSet(new long[]{0x0000000000001000L});
	public static final BitSet FOLLOW_pid_in_qid214 = new BitSet(new long[]{0x0000000000000202L});
	public static final BitSet FOLLOW_nsid_in_pid238 = new BitSet(new long[]{0x0000000000000042L});
	public static final BitSet FOLLOW_ARROW_in_pid244 = new BitSet(new long[]{0x0000000000001000L});
	public static final BitSet FOLLOW_nsid_in_pid248 = new BitSet(new long[]{0x0000000000000200L});
	public static final BitSet FOLLOW_DOT_in_pid253 = new BitSet(new long[]{0x0000000000001000L});
	public static final BitSet FOLLOW_nsid_in_pid258 = new BitSet(new long[]{0x0000000000000042L});
	public static final BitSet FOLLOW_nsid_in_nsname290 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_id_in_nsid320 = new BitSet(new long[]{0x0000000000000082L});
	public static final BitSet FOLLOW_COLON_in_nsid328 = new BitSet(new long[]{0x0000000000001000L});
	public static final BitSet FOLLOW_id_in_nsid332 = new BitSet(new long[]{0x0000000000000082L});
	public static final BitSet FOLLOW_ID_in_id353 = new BitSet(new long[]{0x0000000000000002L});
}
