package com.zalralix.api.parsers.mdml.style;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

/**
 * Reads the value of a style attribute, a comma separated list of style invocations such as
 * "bold, colour(a.b, c:d)".
 */
public final class McStyleAttributeParser {

	private McStyleAttributeParser() {
	}

	/**
	 * Returns the invocations in the order given; an empty or blank text gives an empty list. A
	 * malformed list is refused with an McError, also when the parser stops before the end of the
	 * text.
	 */
	public static MiList<MiMdmlStyleInvocation> parse(String text) {
		final CommonTokenStream tokens = new CommonTokenStream(new McStyleLexer(new ANTLRStringStream(text)));
		final McStyleParser parser = new McStyleParser(tokens);
		try {
			parser.list();
		} catch(RecognitionException e) {
			throw McError.create("Invalid style list: \"" + text + "\"", e);
		}
		// list() stops at the first token it cannot use, so whatever is left makes the text invalid.
		if(tokens.LA(1) != Token.EOF) {
			throw McError.create("Invalid style list: \"" + text + "\"");
		}
		return parser.getResult();
	}
}
