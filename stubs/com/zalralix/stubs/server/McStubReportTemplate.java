// Stand-in for a report template as the application server defines it (the template a user builds
// reports from): its id, title, the SQL source whose rows the report reads, and its key and value
// columns, each named after a column of that source. From these it gives the template's
// definitions (columns, function groups for row selections, search definitions) and the column,
// row and streaming selection setups that McStubRoeApi hands out.
package com.zalralix.stubs.server;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.roe.getinfo.McColumnDefinitions;
import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinition;
import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinitionKey;
import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinitionValue;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.McColumnGroupElement;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.McColumnGroupElementColumn;
import com.zalralix.api.roe.getinfo.McDefinitions;
import com.zalralix.api.roe.getinfo.McFunctionGroupDefinitions;
import com.zalralix.api.roe.getinfo.McFunctionGroupDefinitions.McFunctionGroupDefinition;
import com.zalralix.api.roe.getinfo.McFunctionGroupDefinitions.McFunctionGroupDefinition.McFunctionDefinition;
import com.zalralix.api.roe.getinfo.McRowSelectionSetup;
import com.zalralix.api.roe.getinfo.McRowSelectionSetup.McDynamicColumnGroupDefinition;
import com.zalralix.api.roe.getinfo.McRowSelectionSetup.McEntryGroupDefinition;
import com.zalralix.api.roe.getinfo.McRowSelectionSetup.McEntryGroupDefinition.McEntryDefinition;
import com.zalralix.api.roe.getinfo.McRowSelectionSetup.McEntryGroupDefinition.McEntryDefinitionStaticColumn;
import com.zalralix.api.roe.getinfo.McSearchDefinitions;
import com.zalralix.api.roe.getinfo.McSearchDefinitions.McSearchDefinition;
import com.zalralix.api.roe.getinfo.McSearchDefinitions.McSearchDefinition.McSearchColumnMap;
import com.zalralix.api.roe.getinfo.McStreamingSelectionSetup;
import com.zalralix.api.roe.utils.McRoeIdUtils.McCannotConstructId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McReportTemplateId;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.regex.Pattern;

/**
 * Built once and then handed to McStubRoeApi.addReportTemplate; column ids must be plain SQL column
 * names of the source. Row selection criteria use the functions of the column's type: eq, ne and
 * like for strings; eq, ne, lt, le, gt, ge and between for numbers, dates and times; eq and ne for
 * booleans. Popup and data map columns are not available here.
 */
public final class McStubReportTemplate {

	private static final Pattern SQL_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	/** Function group indices, one group per kind of column type. */
	static final int TEXT_FUNCTIONS = 0;
	static final int ORDERED_FUNCTIONS = 1;
	static final int BOOLEAN_FUNCTIONS = 2;

	private static final class McColumn {
		final MiKey id;
		final String title;
		final MiDataType type;
		final boolean key;
		final MiOpt<String> description;
		String searchRelationId;
		String searchTitle;
		MiKey searchColumnId;

		McColumn(final MiKey id, final String title, final MiDataType type, final boolean key, final MiOpt<String> description) {
			this.id = id;
			this.title = title;
			this.type = type;
			this.key = key;
			this.description = description;
		}
	}

	private final McReportTemplateId id;
	private final String title;
	private final MiOpt<String> description;
	private final String source;
	private final MiList<McColumn> columns = McTypeSafe.createArrayList();

	private McDefinitions definitions;
	private McColumnSelectionSetup columnSelectionSetup;
	private McRowSelectionSetup rowSelectionSetup;
	private McStreamingSelectionSetup streamingSelectionSetup;

	/**
	 * @param id the template id (letters, digits, '_', ':' and '.')
	 * @param source a table name or a SELECT statement; the report reads its rows
	 */
	public McStubReportTemplate(final String id, final String title, final MiOpt<String> description, final String source) {
		try {
			this.id = McReportTemplateId.key(id);
		} catch (final McCannotConstructId e) {
			throw McError.create("Bad report template id: " + id, e);
		}
		this.title = title;
		this.description = description;
		this.source = source;
	}

	/** Adds a key column (one that reports group and select rows by). */
	public McStubReportTemplate key(final String column, final String columnTitle, final MiDataType type) {
		return add(new McColumn(sqlName(column), columnTitle, type, true, McOpt.none()));
	}

	/** Adds a value column. */
	public McStubReportTemplate value(final String column, final String columnTitle, final MiDataType type) {
		return add(new McColumn(sqlName(column), columnTitle, type, false, McOpt.none()));
	}

	/**
	 * Lets a column be searched in the relation relationId: the column takes its value from
	 * searchColumn of that relation.
	 */
	public McStubReportTemplate search(final String column, final String relationId, final String searchTitle, final String searchColumn) {
		final McColumn found = this.columns.stream().filter(c -> c.id.equalsTS(McKey.key(column))).findFirst()
				.orElseThrow(() -> McError.create("Unknown column: " + column));
		found.searchRelationId = relationId;
		found.searchTitle = searchTitle;
		found.searchColumnId = McKey.key(searchColumn);
		this.definitions = null;
		return this;
	}

	private McStubReportTemplate add(final McColumn column) {
		if (column.type.isType(MiDataType.MeType.POPUP) || column.type.isType(MiDataType.MeType.DATA_MAP)) {
			throw McError.createNotSupported("Popup and data map columns are not available in the stand-in server");
		}
		this.columns.add(column);
		this.definitions = null;
		return this;
	}

	private static MiKey sqlName(final String column) {
		if (!SQL_NAME.matcher(column).matches()) {
			throw McError.create("Column must be a plain SQL name: " + column);
		}
		return McKey.key(column);
	}

	McReportTemplateId getId() {
		return this.id;
	}

	String getTitle() {
		return this.title;
	}

	MiOpt<String> getDescription() {
		return this.description;
	}

	/** The FROM part of the report query: the table, or the statement as a derived table. */
	String getFromClause() {
		return SQL_NAME.matcher(this.source).matches() ? this.source : "(" + this.source + ") src";
	}

	McDefinitions getDefinitions() {
		build();
		return this.definitions;
	}

	McColumnSelectionSetup getColumnSelectionSetup() {
		build();
		return this.columnSelectionSetup;
	}

	McRowSelectionSetup getRowSelectionSetup() {
		build();
		return this.rowSelectionSetup;
	}

	McStreamingSelectionSetup getStreamingSelectionSetup() {
		build();
		return this.streamingSelectionSetup;
	}

	/**
	 * Definitions and setups are built once; the setups point back to the very definitions
	 * object, and the row selection shares the column selection's element list.
	 */
	private synchronized void build() {
		if (this.definitions != null) {
			return;
		}
		final MiList<McColumnDefinition> columnDefinitions = McTypeSafe.createArrayList();
		final MiList<McSearchDefinition> searchDefinitions = McTypeSafe.createArrayList();
		final MiList<McColumnGroupElement> elements = McTypeSafe.createArrayList();
		for (int i = 0; i < this.columns.size(); i++) {
			final McColumn column = this.columns.get(i);
			MiOpt<Integer> searchIndex = McOpt.none();
			if (column.searchRelationId != null) {
				searchIndex = McOpt.opt(searchDefinitions.size());
				searchDefinitions.add(new McSearchDefinition(McTypeSafe.arrayList(new McSearchColumnMap(column.id, column.searchColumnId)),
						searchDefinitions.size(), column.searchTitle, column.searchRelationId, true));
			}
			final MiOpt<Integer> functionGroup = McOpt.opt(functionGroupOf(column.type));
			columnDefinitions.add(column.key
					? new McColumnDefinitionKey(i, column.id, column.type, column.title, column.description, false, functionGroup, searchIndex, true)
					: new McColumnDefinitionValue(i, column.id, column.type, column.title, column.description, false, functionGroup, searchIndex, true));
			elements.add(new McColumnGroupElementColumn(i));
		}
		final McFunctionGroupDefinitions functionGroups = new McFunctionGroupDefinitions(McTypeSafe.arrayList(
				new McFunctionGroupDefinition(McTypeSafe.arrayList(
						new McFunctionDefinition(McKey.key("eq"), "Equal to", 1, false),
						new McFunctionDefinition(McKey.key("ne"), "Not equal to", 1, false),
						new McFunctionDefinition(McKey.key("like"), "Like", 1, false)), TEXT_FUNCTIONS),
				new McFunctionGroupDefinition(McTypeSafe.arrayList(
						new McFunctionDefinition(McKey.key("eq"), "Equal to", 1, false),
						new McFunctionDefinition(McKey.key("ne"), "Not equal to", 1, false),
						new McFunctionDefinition(McKey.key("lt"), "Less than", 1, false),
						new McFunctionDefinition(McKey.key("le"), "Less than or equal to", 1, false),
						new McFunctionDefinition(McKey.key("gt"), "Greater than", 1, false),
						new McFunctionDefinition(McKey.key("ge"), "Greater than or equal to", 1, false),
						new McFunctionDefinition(McKey.key("between"), "Between", 2, true)), ORDERED_FUNCTIONS),
				new McFunctionGroupDefinition(McTypeSafe.arrayList(
						new McFunctionDefinition(McKey.key("eq"), "Equal to", 1, false),
						new McFunctionDefinition(McKey.key("ne"), "Not equal to", 1, false)), BOOLEAN_FUNCTIONS)));
		final McDefinitions built = new McDefinitions(functionGroups, new McColumnDefinitions(columnDefinitions),
				new McSearchDefinitions(searchDefinitions));
		final McColumnSelectionSetup columnSetup = new McColumnSelectionSetup(built, elements);
		this.rowSelectionSetup = new McRowSelectionSetup(built,
				McTypeSafe.arrayList(new McDynamicColumnGroupDefinition(McOpt.opt(columnSetup.getColumnGroupElementList()), elements, 0)),
				McTypeSafe.arrayList(new McEntryGroupDefinition(
						McTypeSafe.<McEntryDefinition>arrayList(new McEntryDefinitionStaticColumn(McOpt.none(), McOpt.opt(0))), McKey.key("0"), "", true)));
		this.columnSelectionSetup = columnSetup;
		this.streamingSelectionSetup = new McStreamingSelectionSetup();
		this.definitions = built;
	}

	private static int functionGroupOf(final MiDataType type) {
		if (type.isType(MiDataType.MeType.STRING)) {
			return TEXT_FUNCTIONS;
		}
		if (type.isType(MiDataType.MeType.BOOLEAN)) {
			return BOOLEAN_FUNCTIONS;
		}
		return ORDERED_FUNCTIONS;
	}

}
