/*
 * Holds the settings of one grid cell in final fields that are set once from a builder. These
 * cover its kind (label, field or empty), field name, title, column span, mandatory and open
 * expressions, an optional secondary cell, and search and display options. The nested builder
 * collects values through chained setters, and build() hands the builder to the private
 * constructor, which copies each value over. getBuilder() starts a new builder preloaded from an
 * existing cell, so a changed copy is made by editing that builder and building again. The cell
 * kind is fixed when a builder is first created and no setter changes it.
 */
package com.zalralix.api.parsers.mdml.grid;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.dialog.McLayoutName;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.field.MeSuggestionsType;
import com.zalralix.api.gui.MeGuiValueType;
import com.zalralix.api.parsers.mdml.grid.MiMdmlGridRow.MiCell;
import com.zalralix.api.view.McLayoutView;
import com.zalralix.api.view.MiLayoutView;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;

final public class McMdmlGridCell implements MiCell {

	/**
	 * Every field starts at a default: undefined key, text, layout and view, none for the options,
	 * one column and an empty raw title. A cell built with only a type therefore carries these
	 * defaults instead of nulls.
	 */
	public static class McBuilder implements MiCell.MiBuilder,com.zalralix.util.MiBuilder<MiCell> {
		private final MeCellType _type;
		private MiKey _fieldName = McKey.undefined();
		private MiOpt<MiCell> _secondary = McOpt.none();
		/**
		 * Defaults to a span of one; the row serialiser uses it as the count of '|' characters
		 * written on each side of a label title.
		 */
		private int _noOfColumns = 1;
		private MiOpt<MiOpenType> _openType = McOpt.none();
		private MiOpt<MiExpression<McBooleanDataValue>> _isMandatory = McOpt.none();
		private MiText _title = McText.undefined();
		/**
		 * Kept beside _title because title() stores the given string here verbatim, and the row
		 * serialiser writes this raw form; _title holds the same string wrapped as text.
		 */
		private String _rawTitle = "";
		private MiOpt<Integer> _nonHeaderCellIndex = McOpt.none();
		private MiOpt<Boolean> _isBoolean = McOpt.none();
		private MiText _shadowTitle = McText.undefined();
		private MiLayoutName _searchLayout = McLayoutName.undefined();
		private MiLayoutView _searchView = McLayoutView.undefined();
		private MiKey _searchOption = McKey.undefined();
		private MiOpt<MeSuggestionsType> _suggestions = McOpt.none();
		private MiOpt<MeGuiValueType> _guiType = McOpt.none();

		public McBuilder(MeCellType type) {
			_type = type;
		}

		/**
		 * Copies every field of the cell by reference, including its type. Setters on this builder
		 * then replace values without touching the source cell, whose fields are final.
		 */
		public McBuilder(McMdmlGridCell cell) {
			_type = cell.type;
			_fieldName = cell.fieldName;
			_secondary = cell.secondary;
			_noOfColumns = cell.noOfColumns;
			_openType = cell.openType;
			_isMandatory = cell.isMandatory;
			_title = cell.title;
			_rawTitle = cell.rawTitle;
			_nonHeaderCellIndex = cell.nonHeaderCellIndex;
			_isBoolean = cell.isBoolean;
			_shadowTitle = cell.shadowTitle;
			_searchLayout = cell.searchLayout;
			_searchView = cell.searchView;
			_searchOption = cell.searchOption;
			_suggestions = cell.suggestions;
			_guiType = cell.guiType;
		}

		@Override
		public MiCell.MiBuilder fieldName(MiKey newFieldName) {
			_fieldName = newFieldName;
			return this;
		}

		@Override
		public MiCell.MiBuilder secondary(MiCell newSecondary) {
			_secondary = McOpt.<MiCell> opt(newSecondary);
			return this;
		}

		@Override
		public MiCell.MiBuilder noOfColumns(int newNoOfColumns) {
			_noOfColumns = newNoOfColumns;
			return this;
		}

		/**
		 * A null expression is ignored and leaves any earlier open setting in place. Otherwise the
		 * string is kept unparsed inside an MiOpenType whose asString() returns it as given. For
		 * example, "false" is kept as is and the row serialiser turns it into '-'.
		 */
		@Override
		public MiCell.MiBuilder open(String newOpenExpression) {
			if(newOpenExpression!=null) {
				_openType = McOpt.<MiOpenType> opt(new MiOpenType() {
					@Override
					public String asString() {
						return newOpenExpression;
					}
				});
			}
			return this;
		}

		/**
		 * Unlike open(), the string is parsed at once as a boolean expression, so a malformed
		 * value fails here in the builder and not when the cell is used. A null leaves the
		 * previous value.
		 */
		@Override
		public MiCell.MiBuilder mandatory(String newMandatory) {
			if(newMandatory!=null) {
				_isMandatory = McOpt.<MiExpression<McBooleanDataValue>> opt(parseBooleanExpression(newMandatory));
			}
			return this;
		}

		@Override
		public MiCell.MiBuilder booleanField(boolean newBoolean) {
			_isBoolean = McOpt.<Boolean> opt(newBoolean);
			return this;
		}

		/**
		 * Sets both titles from one string: the raw one for serialising and the MiText form
		 * returned by getTitle().
		 */
		@Override
		public MiCell.MiBuilder title(String newTitle) {
			_rawTitle = newTitle;
			_title = McText.text(newTitle);
			return this;
		}

		@Override
		public MiCell.MiBuilder nonHeaderCellIndex(int newNonHeaderCellIndex) {
			_nonHeaderCellIndex = McOpt.<Integer> opt(newNonHeaderCellIndex);
			return this;
		}

		@Override
		public MiCell.MiBuilder searchLayout(MiLayoutName newSearchLayout) {
			_searchLayout = newSearchLayout;
			return this;
		}

		@Override
		public MiCell.MiBuilder searchView(MiLayoutView newSearchView) {
			_searchView = newSearchView;
			return this;
		}

		@Override
		public MiCell.MiBuilder searchOption(MiKey newSearchOption) {
			_searchOption = newSearchOption;
			return this;
		}

		@Override
		public MiCell.MiBuilder suggestions(MiOpt<MeSuggestionsType> newSuggestions) {
			_suggestions = newSuggestions;
			return this;
		}
		
		@Override
		public MiCell.MiBuilder shadowTitle(MiText newShadowTitle) {
			_shadowTitle = newShadowTitle;
			return this;
		}
		
		@Override
		public MiCell.MiBuilder guiType(MiOpt<MeGuiValueType> newGuiType) {
			_guiType = newGuiType;
			return this;
		}

		@Override
		public MiCell build() {
			return new McMdmlGridCell(this);
		}

		/**
		 * Gives FALSE to the parser as its default value. Any McParserException is turned into an
		 * McError that keeps the parser's message and the exception as cause.
		 */
		private MiExpression<McBooleanDataValue> parseBooleanExpression(String expression) {
			try {
				return McExpressionParser.parser(expression, McBooleanDataValue.class).defaultValue(McBooleanDataValue.FALSE).parse();
			} catch(McParserException e) {
				throw McError.create(e.getMessage(), e);
			}
		}
	}

	private final MeCellType type;
	private final MiKey fieldName;
	private final MiOpt<MiCell> secondary;
	private final int noOfColumns;
	private final MiOpt<MiOpenType> openType;
	private final MiOpt<MiExpression<McBooleanDataValue>> isMandatory;
	private final MiOpt<Boolean> isBoolean;

	private final String rawTitle;
	private final MiText title;
	private final MiOpt<Integer> nonHeaderCellIndex;
	private final MiText shadowTitle;
	private final MiLayoutName searchLayout;
	private final MiLayoutView searchView;
	private final MiKey searchOption;
	private final MiOpt<MeSuggestionsType> suggestions;
	private final MiOpt<MeGuiValueType> guiType;

	/**
	 * Copies each builder field into this cell, so later setter calls on the same builder do not
	 * change a cell already built.
	 */
	private McMdmlGridCell(McBuilder builder) {
		super();
		type = builder._type;
		fieldName = builder._fieldName;
		secondary = builder._secondary;
		noOfColumns = builder._noOfColumns;
		openType = builder._openType;
		isMandatory = builder._isMandatory;
		isBoolean = builder._isBoolean;
		nonHeaderCellIndex = builder._nonHeaderCellIndex;
		rawTitle = builder._rawTitle;
		title = builder._title;
		shadowTitle = builder._shadowTitle;
		searchLayout = builder._searchLayout;
		searchView = builder._searchView;
		searchOption = builder._searchOption;
		suggestions = builder._suggestions;
		guiType = builder._guiType;
	}

	@Override
	public MiKey getFieldName() {
		return fieldName;
	}

	@Override
	public MiOpt<MiCell> getSecondary() {
		return secondary;
	}

	@Override
	public String getRawTitle() {
		return rawTitle;
	}

	@Override
	public MiText getTitle() {
		return title;
	}

	@Override
	public MiOpt<MiExpression<McBooleanDataValue>> isMandatory() {
		return isMandatory;
	}

	@Override
	public MiOpt<MiOpenType> isOpen() {
		return openType;
	}

	@Override
	public MiOpt<Boolean> isBoolean() {
		return isBoolean;
	}

	@Override
	public int getNumberOfColumns() {
		return noOfColumns;
	}

	@Override
	public MiText getShadowTitle() {
		return shadowTitle;
	}
	
	/**
	 * For a non-null type, exactly one of isEmpty, isField and isLabel is true, since each
	 * compares the same type against a different MeCellType constant.
	 */
	@Override
	public boolean isEmpty() {
		if(type==MeCellType.EMPTY) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isField() {
		if(type==MeCellType.FIELD) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isLabel() {
		if(type==MeCellType.LABEL) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MiOpt<Integer> getNonHeaderCellIndex() {
		return nonHeaderCellIndex;
	}

	@Override
	public MiLayoutName getSearchLayout() {
		return searchLayout;
	}

	@Override
	public MiLayoutView getSearchView() {
		return searchView;
	}

	@Override
	public MiKey getSearchOption() {
		return searchOption;
	}

	@Override
	public MiOpt<MeSuggestionsType> getSuggestions() {
		return suggestions;
	}

	@Override
	public MiOpt<MeGuiValueType> getGuiType() {
		return guiType;
	}

	/**
	 * Shows the title only for labels and the field name only for fields; an empty cell shows
	 * neither. The search, suggestion, shadow title and GUI type settings are never printed.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McMdmlGridCell: [").append("type=").append(type).append(", ");
		if(isLabel()) {
			sb.append("title=").append(title).append(", ");
		} else if(isField()) {
			sb.append("fieldName=").append(fieldName).append(", ");
		}
		sb.append("noOfColumns=").append(noOfColumns).append(", ").append("openType=").append(openType).append(", ").append("isMandatory=").append(isMandatory)
				.append(", ").append("secondary=").append(secondary).append(", ").append("nonHeaderCellIndex=").append(nonHeaderCellIndex).append("]");
		return sb.toString();
	}

	/**
	 * Returns a fresh builder seeded with this cell's values, so calling build() on it straight
	 * away gives a separate cell with the same values.
	 */
	@Override
	public MiBuilder getBuilder() {
		return new McBuilder(this);
	}


}
