/*
 * Tests McClientPreferenceParser on MCPL documents, where If, ElseIf and Else branches are chosen
 * by conditions evaluated against a "level" variable. The helpers wrap the XML in a resource and
 * bind level into an outermost evaluation context. parse returns the settings of the chosen
 * branches, keyed by name. Schema errors, text that is not XML, and a version outside its declared
 * range are each refused with McError.
 */
package com.zalralix.api.parsers.mcpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.configuration.client.McClientPreferenceSetting;
import com.zalralix.api.configuration.client.McClientPreferenceSpec;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiMap;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class McClientPreferenceParserTest {

	/**
	 * At level 3, If level>5 fails and the ElseIf level>1 holds, giving hidden mode "normal" and,
	 * through the nested If, "three"; the outer Else is skipped. With theme and last that makes 4
	 * settings. Level 0 gives theme, mode "basic" and last, which makes 3. Level 9 takes "expert"
	 * and skips the ElseIf entirely.
	 */
	private static final String MCPL = "<MCPL version='1.1' minVersion='1' maxVersion='2'>"
			+ "<Setting name='theme' defaultValue='light' values='light; dark' open='true'/>"
			+ "<If condition='level &gt; 5'><Setting name='mode' defaultValue='expert'/></If>"
			+ "<ElseIf condition='level &gt; 1'>"
			+ "  <Setting name='mode' defaultValue='normal' hidden='true'/>"
			+ "  <If condition='level = 3'><Setting name='three' defaultValue='yes'/></If>"
			+ "  <Else><Setting name='notThree' defaultValue='yes'/></Else>"
			+ "</ElseIf>"
			+ "<Else><Setting name='mode' defaultValue='basic'/></Else>"
			+ "<Setting name='last' defaultValue='x'/>"
			+ "</MCPL>";

	private static McClientPreferenceSpec spec(final String xml) {
		return new McClientPreferenceSpec(new McFileResource(McKey.key("prefs"), McFileResource.MeType.TEXT, "test", xml));
	}

	private static MiEvaluationContext level(final int level) {
		// The context binds only "level", so any other name in a condition is not bound here.
		return McEvaluationContext.outermostContext().bindVariables(
				McVariableResolver.create(Collections.singletonMap(McKey.key("level"), McIntegerDataValue.create(level))));
	}

	private static MiMap<MiKey, McClientPreferenceSetting> parse(final String xml, final int level) {
		// A new parser is created for each call, so no state carries over between parses.
		return McClientPreferenceParser.create().parse(spec(xml), level(level)).getSettings();
	}

	@Test
	void parseGivesTheSettingsOfTheBranchesWhoseConditionsHold() {
		final MiMap<MiKey, McClientPreferenceSetting> settings = parse(MCPL, 3);
		assertEquals(4, settings.size());
		final McClientPreferenceSetting theme = settings.getTS(McKey.key("theme"));
		assertEquals("light", theme.getDefaultValue());
		// The values attribute "light; dark" is split at the semicolon, with the space trimmed.
		assertArrayEquals(new String[] {"light", "dark"}, theme.getValues());
		assertTrue(theme.isOpen());
		assertFalse(theme.isHidden());
		final McClientPreferenceSetting mode = settings.getTS(McKey.key("mode"));
		assertEquals("normal", mode.getDefaultValue());
		assertTrue(mode.isHidden());
		assertTrue(settings.containsKeyTS(McKey.key("three")));
		assertTrue(settings.containsKeyTS(McKey.key("last")));
	}

	@Test
	void onlyTheFirstHoldingBranchAndOtherwiseTheElseIsTaken() {
		assertEquals("expert", parse(MCPL, 9).getTS(McKey.key("mode")).getDefaultValue());
		assertFalse(parse(MCPL, 9).containsKeyTS(McKey.key("three")));
		final MiMap<MiKey, McClientPreferenceSetting> low = parse(MCPL, 0);
		assertEquals("basic", low.getTS(McKey.key("mode")).getDefaultValue());
		assertEquals(3, low.size());
		final MiMap<MiKey, McClientPreferenceSetting> two = parse(MCPL, 2);
		// At level 2 the ElseIf holds but level = 3 does not, so the nested Else gives notThree.
		assertTrue(two.containsKeyTS(McKey.key("notThree")));
		assertFalse(two.containsKeyTS(McKey.key("three")));
	}

	@Test
	void aDocumentThatBreaksTheSchemaOrIsNotXmlIsRefused() {
		// an ElseIf without a preceding If
		final String xml = "<MCPL version='1'>"
				+ "<ElseIf condition='true'><Setting name='a' defaultValue='b'/></ElseIf></MCPL>";
		// getX validates against the schema; the message names mcplSpec and the offending ElseIf.
		final McError error = assertThrows(McError.class, () -> spec(xml).getX());
		final McParseUtil.McParseFailedException cause = assertInstanceOf(McParseUtil.McParseFailedException.class, error.getCause());
		assertTrue(cause.getMessage().contains("mcplSpec"), cause.getMessage());
		assertTrue(cause.getMessage().contains("ElseIf"), cause.getMessage());
		// a document that is not XML at all
		final McError notXml = assertThrows(McError.class, () -> spec("<MCPL version='1'").getX());
		assertTrue(notXml.getCause().getMessage().contains("mcplSpec"), notXml.getCause().getMessage());
	}

	@Test
	void aVersionOutsideTheDeclaredRangeIsRefused() {
		// Version 2.1 is above maxVersion 2, and no minVersion is given, so parsing is refused
		// with a range message.
		final String xml = "<MCPL version='2.1' maxVersion='2'/>";
		final McError error = assertThrows(McError.class, () -> parse(xml, 0));
		assertTrue(error.getMessage().contains("'2.1' is not in range"), error.getMessage());
	}
}
