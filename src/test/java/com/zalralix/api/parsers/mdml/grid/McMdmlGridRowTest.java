/*
 * Checks that a grid row string parses into label, field, empty and secondary cells with their
 * markers, that writing the row back gives the same text, and that malformed rows throw McError.
 */
package com.zalralix.api.parsers.mdml.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.parsers.mdml.grid.MiMdmlGridRow.MiCell;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.junit.jupiter.api.Test;

class McMdmlGridRowTest {

	/**
	 * A row iterates over its cells; copying them into a list gives index access.
	 */
	private static MiList<MiCell> cells(MiMdmlGridRow row) {
		return McTypeSafe.createArrayList(row);
	}

	@Test
	void parsesRowAndWritesItBack() {
		// Four cells: a label in double bars, a mandatory field with a namespace and path, an
		// empty cell, and a field X with markers and a secondary label after '+'.
		final String text = "||Name||;*ns:Order->Customer.Name;_;-X#+|Hint|";
		final MiMdmlGridRow row = McMdmlGridRow.parseRow(text);
		final MiList<MiCell> cells = cells(row);
		// None of the four cells is a header cell.
		assertEquals(4, row.getNumberOfNonHeaderCells());

		final MiCell label = cells.get(0);
		assertTrue(label.isLabel());
		assertEquals("Name", label.getRawTitle());
		// The label in double bars spans two columns, while the single-barred Hint spans one.
		assertEquals(2, label.getNumberOfColumns());

		final MiCell mandatory = cells.get(1);
		assertTrue(mandatory.isField());
		assertEquals("ns:Order->Customer.Name", mandatory.getFieldName().asString());
		assertTrue(mandatory.isMandatory().isDefined());
		assertFalse(mandatory.isOpen().isDefined());

		assertTrue(cells.get(2).isEmpty());
		// The empty cell still takes index 2 among the non-header cells.
		assertEquals(2, cells.get(2).getNonHeaderCellIndex().get().intValue());

		final MiCell closed = cells.get(3);
		assertEquals("X", closed.getFieldName().asString());
		// The markers around X leave it not open and boolean.
		assertEquals("false", closed.isOpen().get().asString());
		assertTrue(closed.isBoolean().get());
		final MiCell hint = closed.getSecondary().get();
		assertTrue(hint.isLabel());
		assertEquals("Hint", hint.getRawTitle());
		assertEquals(1, hint.getNumberOfColumns());

		// Writing the row back and reparsing that output both give the original text.
		assertEquals(text, row.toAttributeValue());
		assertEquals(text, McMdmlGridRow.parseRow(row.toAttributeValue()).toAttributeValue());
	}

	@Test
	void takesWhitespaceAroundSeparatorsAndInLabels() {
		// Spaces and tabs around the separators are dropped, but the space inside the label is
		// kept.
		final MiList<MiCell> cells = cells(McMdmlGridRow.parseRow(" A ;\t|First name| ; B"));
		assertEquals(3, cells.size());
		assertEquals("First name", cells.get(1).getRawTitle());
		assertEquals("B", cells.get(2).getFieldName().asString());
	}

	@Test
	void refusesSemicolonWithoutCell() {
		final McError error = assertThrows(McError.class, () -> McMdmlGridRow.parseRow("A;"));
		// The message quotes the whole row text.
		assertEquals("Invalid cell definition in grid: \"A;\"", error.getMessage());
	}

	@Test
	void refusesTextLeftAfterTheRow() {
		// After the field A, '#B' is left that no cell form takes.
		assertThrows(McError.class, () -> McMdmlGridRow.parseRow("A#B"));
	}

	@Test
	void refusesLabelClosedByFewerBars() {
		// A label opened with two bars needs two closing bars.
		assertThrows(McError.class, () -> McMdmlGridRow.parseRow("A;||Name|"));
	}

	@Test
	void refusesEmptyCellAsSecondary() {
		// '+' must be followed by a cell that is not empty.
		assertThrows(McError.class, () -> McMdmlGridRow.parseRow("A+_"));
	}
}
