/*
 * Represents one grid row as an ordered list of cells plus an optional header cell. A row is built
 * either by parsing a textual row definition with the ANTLR lexer and parser, or by adding cells
 * to a builder. The header is kept apart from the list: iteration yields it first, but the
 * non-header count and toAttributeValue() see only the list. toAttributeValue() writes those cells
 * as text separated by ';', with marker characters for mandatory, closed, boolean and secondary
 * cells.
 */
package com.zalralix.api.parsers.mdml.grid;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.translation.McExpressionDumper;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;
import java.util.Iterator;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final public class McMdmlGridRow implements MiMdmlGridRow {

	public static MiBuilder createBuilder() {
		return new McBuilder();
	}

	private static final Logger logger = LoggerFactory.getLogger(McMdmlGridRow.class);

	/**
	 * Rejects null up front, then runs the grammar's row rule. On a syntax error it logs the input
	 * with the exception and throws an McError that carries only a message quoting the input.
	 */
	public static MiMdmlGridRow parseRow(String input) {
		McAssert.assertNotNull(input, "Cannot parse a null-input");
		if(logger.isTraceEnabled()){
			logger.trace("Grid cell definition : \"{}\"", input);
		}
		McGridParser parser;
		try {
			parser = parse(input);
			return new McMdmlGridRow(parser.getRow());
		} catch(RecognitionException e) {
			String errorMsg = new StringBuilder("Invalid cell definition in grid: \"")
					.append(input)
					.append("\"")
					.toString();
			if(logger.isErrorEnabled()){
				logger.error(errorMsg, e);
			}
			throw McError.create(errorMsg);
		}
	}

	/**
	 * Chains string stream, lexer, token stream and parser. It runs the row rule before returning,
	 * so parseRow can read the result with getRow() at once; recognition errors propagate as
	 * RecognitionException.
	 */
	private static McGridParser parse(String input) throws RecognitionException {
		ANTLRStringStream antlrStringStream = new ANTLRStringStream(input);
		McGridLexer lexer = new McGridLexer(antlrStringStream);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		McGridParser parser = new McGridParser(tokens);
		parser.row();
		return parser;
	}

	private static final class McBuilder implements MiMdmlGridRow.MiBuilder {
		private final MiList<MiMdmlGridRow.MiCell> cells = McTypeSafe.<MiMdmlGridRow.MiCell> createArrayList();

		@Override
		public MiMdmlGridRow.MiBuilder addCell(MiMdmlGridRow.MiCell cell) {
			cells.add(cell);
			return this;
		}

		@Override
		public MiMdmlGridRow build() {
			// Copies the list so that cells added to this builder after build() do not show up in
			// rows already built.
			MiList<MiMdmlGridRow.MiCell> cellsCopy = McTypeSafe.<MiMdmlGridRow.MiCell> createArrayList(cells);
			return new McMdmlGridRow(cellsCopy);
		}
	}

	/**
	 * Not final and set only by addHeader(); a later call replaces the earlier header.
	 */
	private MiOpt<MiCell> headerCell = McOpt.none();
	private final MiList<MiCell> cells;

	private McMdmlGridRow(MiList<MiCell> cells) {
		McAssert.assertNotNull(cells, "Cells cannot be null for a grid");
		this.cells = cells;
	}

	/**
	 * With a header, it iterates a fresh copy that has the header inserted at index 0, so the
	 * header never enters the stored list. Without one, it iterates the stored list directly.
	 */
	@Override
	public Iterator<MiCell> iterator() {
		if(headerCell.isDefined()) {
			MiList<MiMdmlGridRow.MiCell> listOfGridCells = McTypeSafe.<MiMdmlGridRow.MiCell> createArrayList(cells);
			listOfGridCells.add(0, headerCell.get());
			return listOfGridCells.iterator();
		} else {
			return cells.iterator();
		}
	}

	@Override
	public void addHeader(MiMdmlGridRow.MiCell _headerCell) {
		headerCell = McOpt.<MiCell> opt(_headerCell);
	}

	@Override
	public int getNumberOfNonHeaderCells() {
		return cells.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McMdmlGridRow: ").append(super.toString());
		return sb.toString();
	}

	/**
	 * Serialises only the stored cells; a header added with addHeader() is not written. Each cell
	 * is followed by its secondary, if any, and ';' goes between cells but not after the last. For
	 * example, a label "Name" spanning 2 columns followed by an empty cell gives "||Name||;_".
	 */
	@Override
	public String toAttributeValue() {
		StringBuffer resultCell = new StringBuffer();
		for(int i = 0; i<cells.size(); i++) {
			MiCell cell = cells.get(i);
			appendCellValue(cell, resultCell);
			appendPossibleSecondaryCellValue(cell, resultCell);
			if(i<(cells.size()-1)) {
				resultCell.append(';');
			}
		}
		return resultCell.toString();
	}

	/**
	 * A label writes its raw title between runs of '|' as long as its column span, so a span of 0
	 * gives the bare title. A field writes '*' when its mandatory expression dumps to "true", then
	 * '-' when its open expression is "false" (both ignoring case), then its name, then '#' when
	 * its boolean flag is defined and true. For example, mandatory "true", open "FALSE", field
	 * amount and boolean true give "*-amount#". An empty cell writes '_'.
	 */
	private void appendCellValue(MiCell cell, StringBuffer resultCell) {
		if(cell.isLabel()) {
			char[] columns = new char[cell.getNumberOfColumns()];
			Arrays.fill(columns, '|');
			String cellTitle = cell.getRawTitle();
			String columnsSeparator = String.valueOf(columns);
			resultCell.append(columnsSeparator + cellTitle + columnsSeparator);
		} else if(cell.isField()) {
			if(rawExpressionEquals(cell.isMandatory(), "true")) {
				resultCell.append('*');
			}
			if(cell.isOpen().isDefined()) {
				String rawOpenExpression = cell.isOpen().get().asString();
				if(rawOpenExpression.equalsIgnoreCase("false")) {
					resultCell.append('-');
				}
			}
			resultCell.append(cell.getFieldName().asString());
			if(cell.isBoolean().isDefined() && cell.isBoolean().get()) {
				resultCell.append('#');
			}
		} else if(cell.isEmpty()) {
			resultCell.append('_');
		}
	}

	/**
	 * Turns the expression back into text with the dumper and compares that text ignoring case.
	 * Only an expression whose text is exactly "true" counts, so any other condition adds no '*',
	 * however it would evaluate.
	 */
	private boolean rawExpressionEquals(MiOpt<MiExpression<McBooleanDataValue>> expression, String match) {
		if(expression.isDefined()) {
			String rawExpression = McExpressionDumper.getInstance().translate(expression.get());
			return rawExpression.equalsIgnoreCase(match);
		} else {
			return false;
		}
	}

	/**
	 * Writes '+' and then the secondary's own value through appendCellValue, so only one level is
	 * written; a secondary of the secondary is not output.
	 */
	private void appendPossibleSecondaryCellValue(MiCell cell, StringBuffer resultCell) {
		if(cell.getSecondary().isDefined()) {
			resultCell.append('+');
			appendCellValue(cell.getSecondary().get(), resultCell);
		}
	}
}
