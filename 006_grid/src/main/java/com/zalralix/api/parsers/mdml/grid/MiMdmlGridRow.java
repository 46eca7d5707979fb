/*
 * Declares the contracts for a grid row, which is an iterable of cells with an optional header,
 * and for its cells, together with builders for both. Cells are read only through getters; a
 * changed cell is made by taking getBuilder(), editing it and building again.
 */
package com.zalralix.api.parsers.mdml.grid;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.field.MeSuggestionsType;
import com.zalralix.api.gui.MeGuiValueType;
import com.zalralix.api.view.MiLayoutView;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

public interface MiMdmlGridRow extends Iterable<MiMdmlGridRow.MiCell> {

	public static interface MiBuilder {
		MiMdmlGridRow.MiBuilder addCell(MiMdmlGridRow.MiCell cell);

		MiMdmlGridRow build();
	}

	public static interface MiCell {

		/**
		 * The three kinds a cell can have; isLabel, isField and isEmpty in McMdmlGridCell each
		 * test for one of them.
		 */
		public enum MeCellType {
			LABEL, FIELD, EMPTY;
		}

		public static interface MiBuilder {
			MiCell build();

			MiBuilder title(String title);

			MiBuilder nonHeaderCellIndex(int index);

			MiBuilder booleanField(boolean isBoolean);

			MiBuilder mandatory(String expression);

			MiBuilder open(String expression);

			MiBuilder noOfColumns(int noOfColumns);

			MiBuilder secondary(MiCell cell);

			MiBuilder fieldName(MiKey fieldName);

			MiBuilder searchLayout(MiLayoutName layout);

			MiBuilder searchView(MiLayoutView view);

			MiBuilder searchOption(MiKey option);

			MiBuilder suggestions(MiOpt<MeSuggestionsType> suggestions);

			MiBuilder shadowTitle(MiText shadowTitle);

			MiBuilder guiType(MiOpt<MeGuiValueType> guiType);
		}

		/**
		 * Wraps the open expression as its raw string; the cell builder in this package stores it
		 * without parsing.
		 */
		public interface MiOpenType {
			String asString();
		}

		String getRawTitle();

		MiText getTitle();

		MiKey getFieldName();

		MiOpt<MiExpression<McBooleanDataValue>> isMandatory();

		MiOpt<MiOpenType> isOpen();

		MiOpt<Boolean> isBoolean();

		MiOpt<MiCell> getSecondary();

		int getNumberOfColumns();

		MiOpt<Integer> getNonHeaderCellIndex();
		
		MiText getShadowTitle();

		boolean isLabel();

		boolean isEmpty();
		
		boolean isField();
		
		MiLayoutName getSearchLayout();
		
		MiLayoutView getSearchView();
		
		MiKey getSearchOption();
		
		MiOpt<MeSuggestionsType> getSuggestions();
		
		MiOpt<MeGuiValueType> getGuiType();

		MiCell.MiBuilder getBuilder();
	}

	/**
	 * In McMdmlGridRow, a later call replaces the earlier header, and iteration returns the header
	 * before the other cells.
	 */
	void addHeader(MiMdmlGridRow.MiCell headerCell);

	/**
	 * Counts only the cells outside the header, even after addHeader() has been called.
	 */
	int getNumberOfNonHeaderCells();

	String toAttributeValue();

}
