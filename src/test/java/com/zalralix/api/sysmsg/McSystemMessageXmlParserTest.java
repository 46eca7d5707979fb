/*
 * Inline XML strings are wrapped as McFileResource and fed to McSystemMessageXmlParser.INSTANCE.
 * read() returns a McSystemMessage and parse() returns the parsed structure. The tests check time
 * values, per-language texts, the active flag, the handling of an empty file, and refusal of a
 * document that breaks the schema.
 */
package com.zalralix.api.sysmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;

import java.time.Instant;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class McSystemMessageXmlParserTest {

	private static McFileResource file(final String name, final String xml) {
		// The name becomes the resource key, and it shows up in parse errors, which the last test
		// relies on.
		return new McFileResource(McKey.key(name), McFileResource.MeType.TEXT, "test", xml);
	}

	@Test
	void readGivesValidityAndTextsOfEachMessage() {
		// The Text element without a language becomes the default text. The second German Text
		// element is dropped, so the first text wins for each language.
		final McSystemMessage maintenance = McSystemMessageXmlParser.INSTANCE.read(file("maintenance", "<SYSMSG>"
				+ "<Show from='2030-05-01T08:00:00Z' to='2030-05-02T08:00:00Z'/>"
				+ "<Start time='2030-05-02T06:00:00Z'/>"
				+ "<Text title=' Maintenance '> The server stops. </Text>"
				+ "<Text language='de' title='Wartung'>Der Server hält an.</Text>"
				+ "<Text language='fr' title='Maintenance'>Le serveur s'arrête.</Text>"
				+ "<Text language='de' title='Ignored'>second German text</Text>"
				+ "</SYSMSG>"));
		assertEquals(Instant.parse("2030-05-01T08:00:00Z"), maintenance.getTime().getShowFrom());
		assertEquals(Instant.parse("2030-05-02T08:00:00Z"), maintenance.getTime().getShowTo());
		assertEquals(Instant.parse("2030-05-02T06:00:00Z"), maintenance.getTime().getStart().get());
		assertFalse(maintenance.getTime().getAt().isDefined());
		// isActive compares the show window with the current clock, and this window lies in 2030.
		assertFalse(maintenance.isActive());
		// Surrounding blanks in the title and message are trimmed.
		assertEquals("Maintenance", maintenance.getDefaultText().getTitle().asString());
		assertEquals("The server stops.", maintenance.getDefaultText().getMessage().asString());
		// The two locales are de and fr; the default text is not counted, and the duplicate German
		// text adds nothing.
		assertEquals(2, maintenance.getAvailableLocales().size());
		assertEquals("Wartung", maintenance.getLocalizedText(Locale.GERMAN).getTitle().asString());
		assertEquals("Le serveur s'arrête.", maintenance.getLocalizedText(Locale.FRENCH).getMessage().asString());

		final McSystemMessage notice = McSystemMessageXmlParser.INSTANCE.read(file("notice", "<SYSMSG>"
				+ "<Show from='2000-01-01T00:00:00+01:00' to='2999-01-01T00:00:00Z'/>"
				+ "<At time='2000-01-01T12:00:00Z'/>"
				+ "<Text language='en' title='Notice'>Read me</Text>"
				+ "</SYSMSG>"));
		// This show window runs from 2000 to 2999, so it covers the current time.
		assertTrue(notice.isActive());
		// The +01:00 offset is converted to UTC, so 2000-01-01T00:00+01:00 becomes
		// 1999-12-31T23:00Z.
		assertEquals(Instant.parse("1999-12-31T23:00:00Z"), notice.getTime().getShowFrom());
		assertEquals(Instant.parse("2000-01-01T12:00:00Z"), notice.getTime().getAt().get());
		assertEquals("Read me", notice.getLocalizedText(Locale.ENGLISH).getMessage().asString());
	}

	@Test
	void anEmptyFileGivesAnEmptyStructure() {
		// An empty file is not an error; it parses to a structure with no text.
		assertTrue(McSystemMessageXmlParser.INSTANCE.parse(file("empty", "")).getText().isEmpty());
	}

	@Test
	void aDocumentThatBreaksTheSchemaIsRefused() {
		// a message without a time
		final McError error = assertThrows(McError.class, () -> McSystemMessageXmlParser.INSTANCE.parse(file("broken", "<SYSMSG>"
				+ "<Show from='2030-05-01T08:00:00Z' to='2030-05-02T08:00:00Z'/>"
				+ "<Text title='T'>M</Text>"
				+ "</SYSMSG>")));
		// The error names both the violated spec and the file key, so a bad message file can be
		// found from the log.
		assertTrue(error.getMessage().contains("SYSMSG spec"), error.getMessage());
		assertTrue(error.getMessage().contains("broken"), error.getMessage());
	}
}
