// Stand-in for the application server's xro export format of a saved report: the XML that
// MiRoeApi.exportReport hands out and importReport reads back. It holds the template id, the report
// title and the report's column, row and streaming selection data; the stand-in's own layout, not
// the server's.
package com.zalralix.stubs.server;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McDefaultDataValueVisitor;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.roe.getinfo.McColumnSelectionData;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumnLayout;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumnLayout.MeAlignmentType;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumnLayout.MeWidthType;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn.MeSortOrderType;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McReportLayout;
import com.zalralix.api.roe.getinfo.McRowSelectionData;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry.McCriteria;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry.McCriteria.McValue;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntryDynamicColumn;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntryStaticColumn;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McRowRange;
import com.zalralix.api.roe.getinfo.McStreamingSelectionData;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Writes and reads one report. Reading fails with an Exception whose message says what is wrong;
 * the caller turns it into McRoeApiImportError.
 */
final class McStubReportXro {

	/** What an xro holds. */
	static final class McContent {
		final String templateId;
		final String title;
		final MiOpt<McColumnSelectionData> columnSelectionData;
		final MiOpt<McRowSelectionData> rowSelectionData;
		final MiOpt<McStreamingSelectionData> streamingSelectionData;

		McContent(final String templateId, final String title, final MiOpt<McColumnSelectionData> columnSelectionData,
				final MiOpt<McRowSelectionData> rowSelectionData, final MiOpt<McStreamingSelectionData> streamingSelectionData) {
			this.templateId = templateId;
			this.title = title;
			this.columnSelectionData = columnSelectionData;
			this.rowSelectionData = rowSelectionData;
			this.streamingSelectionData = streamingSelectionData;
		}
	}

	private McStubReportXro() {}

	// Writing ******************************************************************

	static String write(final McContent content) throws Exception {
		final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		final Element report = doc.createElement("xro");
		doc.appendChild(report);
		report.setAttribute("template", content.templateId);
		report.setAttribute("title", content.title);
		if (content.columnSelectionData.isDefined()) {
			final McColumnSelectionData data = content.columnSelectionData.get();
			final Element columnSelection = child(report, "columnSelection");
			for (final McColumnSelectionColumn column : data.getColumnSelectionColumnList()) {
				final Element e = child(columnSelection, "column");
				e.setAttribute("id", column.getQualifiedColumnId().asString());
				e.setAttribute("subTotal", Boolean.toString(column.isSubTotal()));
				if (column.getColumnSelectionColumnLayout().isDefined()) {
					final McColumnSelectionColumnLayout layout = column.getColumnSelectionColumnLayout().get();
					final Element l = child(e, "layout");
					optAttribute(l, "title", layout.getTitle());
					optAttribute(l, "width", layout.getWidth().map(w -> w.toString()));
					optAttribute(l, "widthType", layout.getWidthType().map(w -> w.name()));
					optAttribute(l, "alignment", layout.getAlignment().map(a -> a.name()));
				}
			}
			if (data.getColumnSortOrderColumnList().isDefined()) {
				final Element sortOrder = child(columnSelection, "sortOrder");
				for (final McColumnSortOrderColumn column : data.getColumnSortOrderColumnList().get()) {
					final Element e = child(sortOrder, "sort");
					e.setAttribute("id", column.getQualifiedColumnId().asString());
					e.setAttribute("order", column.getSortOrder().name());
				}
			}
			if (data.getReportLayout().isDefined()) {
				final Element l = child(columnSelection, "reportLayout");
				optAttribute(l, "title", data.getReportLayout().get().getTitle());
				optAttribute(l, "header", data.getReportLayout().get().getHeader());
				optAttribute(l, "footer", data.getReportLayout().get().getFooter());
			}
			optAttribute(columnSelection, "exportFormat", data.getExportFormatId());
			optAttribute(columnSelection, "paperFormat", data.getPaperFormatId());
			optAttribute(columnSelection, "paperOrientation", data.getPaperOrientationId());
			optAttribute(columnSelection, "layout", data.getLayoutId());
		}
		if (content.rowSelectionData.isDefined()) {
			final McRowSelectionData data = content.rowSelectionData.get();
			final Element rowSelection = child(report, "rowSelection");
			if (data.getRowRange().isDefined()) {
				final Element range = child(rowSelection, "range");
				range.setAttribute("start", Integer.toString(data.getRowRange().get().getRowStart()));
				range.setAttribute("count", Integer.toString(data.getRowRange().get().getRowCount()));
			}
			for (final McEntryGroup group : data.getEntryGroupList()) {
				final Element g = child(rowSelection, "entryGroup");
				for (final McEntry entry : group.getEntryList()) {
					final Element en = child(g, "entry");
					en.setAttribute("type", entry.getType());
					for (final McColumnEntry columnEntry : entry.getEntryDynamicList()) {
						writeColumnEntry(child(en, "columnEntry"), columnEntry);
					}
					if (entry.getEntryStatic().isDefined()) {
						writeColumnEntry(child(en, "columnEntry"), entry.getEntryStatic().get());
					}
				}
			}
		}
		if (content.streamingSelectionData.isDefined()) {
			final Element s = child(report, "streaming");
			s.setAttribute("id", content.streamingSelectionData.get().getStreamingId().asString());
			optAttribute(s, "fileName", content.streamingSelectionData.get().getFileName());
			optAttribute(s, "titles", content.streamingSelectionData.get().getIncludeReportTitles().map(b -> b.toString()));
			optAttribute(s, "subTotals", content.streamingSelectionData.get().getIncludeReportSubTotals().map(b -> b.toString()));
			optAttribute(s, "grandTotal", content.streamingSelectionData.get().getIncludeReportGrandTotal().map(b -> b.toString()));
		}
		final StringWriter out = new StringWriter();
		final javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	private static void writeColumnEntry(final Element e, final McColumnEntry columnEntry) {
		e.setAttribute("id", columnEntry.getQualifiedColumnId().asString());
		for (final McCriteria criteria : columnEntry.getCriteriaList()) {
			final Element c = child(e, "criteria");
			c.setAttribute("function", criteria.getFunctionId().asString());
			for (final McValue value : criteria.getValueList()) {
				final Element v = child(c, "value");
				v.setAttribute("type", typeOf(value.getValue().getType()).name());
				if (value.getValue().isNull()) {
					v.setAttribute("null", "true");
				} else {
					v.setTextContent(text(value.getValue()));
				}
			}
		}
	}

	private static MiDataType.MeType typeOf(final MiDataType type) {
		for (final MiDataType.MeType meType : MiDataType.MeType.values()) {
			if (type.isType(meType)) {
				return meType;
			}
		}
		throw new IllegalArgumentException("Unknown data type " + type);
	}

	private static String text(final McDataValue value) {
		return value.accept(new McDefaultDataValueVisitor<String>() {

			@Override
			public String visitDefault(final McDataValue dataValue) {
				throw new IllegalArgumentException("Values of type " + dataValue.getType() + " cannot be exported");
			}

			@Override
			public String visitString(final McStringDataValue v) {
				return v.stringValue();
			}

			@Override
			public String visitInteger(final McIntegerDataValue v) {
				return Integer.toString(v.intValue());
			}

			@Override
			public String visitReal(final McRealDataValue v) {
				return v.decimalValue().toPlainString();
			}

			@Override
			public String visitAmount(final McAmountDataValue v) {
				return v.bigDecimalValue().toPlainString();
			}

			@Override
			public String visitBoolean(final McBooleanDataValue v) {
				return Boolean.toString(v.booleanValue());
			}

			@Override
			public String visitDate(final McDateDataValue v) {
				return LocalDate.of(v.getYear(), v.getMonth(), v.getDay()).toString();
			}

			@Override
			public String visitTime(final McTimeDataValue v) {
				return LocalTime.of(v.getHours(), v.getMinutes(), v.getSeconds()).toString();
			}
		});
	}

	private static Element child(final Element parent, final String name) {
		final Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	private static void optAttribute(final Element e, final String name, final MiOpt<String> value) {
		if (value.isDefined()) {
			e.setAttribute(name, value.get());
		}
	}

	// Reading ******************************************************************

	static McContent read(final String xro) throws Exception {
		final Element report = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xro)))
				.getDocumentElement();
		if (!"xro".equals(report.getTagName()) || !report.hasAttribute("template") || !report.hasAttribute("title")) {
			throw new Exception("Not a report export: expected <xro template=\"...\" title=\"...\">");
		}
		MiOpt<McColumnSelectionData> columnSelectionData = McOpt.none();
		final MiOpt<Element> columnSelection = first(report, "columnSelection");
		if (columnSelection.isDefined()) {
			final Element cs = columnSelection.get();
			final MiList<McColumnSelectionColumn> columns = McTypeSafe.createArrayList();
			for (final Element e : children(cs, "column")) {
				final MiOpt<Element> layout = first(e, "layout");
				columns.add(new McColumnSelectionColumn(layout.isDefined() ? McOpt.opt(new McColumnSelectionColumnLayout(
						attribute(layout.get(), "title"),
						attribute(layout.get(), "width").map(Double::valueOf),
						McOpt.opt(attribute(layout.get(), "widthType").isDefined()
								? MeWidthType.stringToWidthType(attribute(layout.get(), "widthType").get()) : null).filter(t -> t != null),
						McOpt.opt(attribute(layout.get(), "alignment").isDefined()
								? MeAlignmentType.stringToAlignmentType(attribute(layout.get(), "alignment").get()) : null).filter(t -> t != null)))
						: McOpt.none(), McKey.key(required(e, "id")), Boolean.parseBoolean(required(e, "subTotal"))));
			}
			MiOpt<MiList<McColumnSortOrderColumn>> sortOrder = McOpt.none();
			if (first(cs, "sortOrder").isDefined()) {
				final MiList<McColumnSortOrderColumn> sorts = McTypeSafe.createArrayList();
				for (final Element e : children(first(cs, "sortOrder").get(), "sort")) {
					sorts.add(new McColumnSortOrderColumn(McKey.key(required(e, "id")), MeSortOrderType.stringToSortOrderType(required(e, "order"))));
				}
				sortOrder = McOpt.opt(sorts);
			}
			final MiOpt<Element> reportLayout = first(cs, "reportLayout");
			columnSelectionData = McOpt.opt(new McColumnSelectionData(columns, sortOrder,
					reportLayout.isDefined() ? McOpt.opt(new McReportLayout(attribute(reportLayout.get(), "title"), attribute(reportLayout.get(), "header"),
							attribute(reportLayout.get(), "footer"))) : McOpt.none(),
					attribute(cs, "exportFormat"), attribute(cs, "paperFormat"), attribute(cs, "paperOrientation"), attribute(cs, "layout")));
		}
		MiOpt<McRowSelectionData> rowSelectionData = McOpt.none();
		final MiOpt<Element> rowSelection = first(report, "rowSelection");
		if (rowSelection.isDefined()) {
			final MiOpt<Element> range = first(rowSelection.get(), "range");
			final MiList<McEntryGroup> groups = McTypeSafe.createArrayList();
			for (final Element g : children(rowSelection.get(), "entryGroup")) {
				final MiList<McEntry> entries = McTypeSafe.createArrayList();
				for (final Element en : children(g, "entry")) {
					final MiList<McColumnEntry> columnEntries = McTypeSafe.createArrayList();
					for (final Element ce : children(en, "columnEntry")) {
						columnEntries.add(readColumnEntry(ce));
					}
					if ("staticcolumn".equals(required(en, "type"))) {
						entries.add(new McEntryStaticColumn(columnEntries.isEmpty() ? McOpt.none() : McOpt.opt(columnEntries.get(0))));
					} else {
						entries.add(new McEntryDynamicColumn(columnEntries));
					}
				}
				groups.add(new McEntryGroup(entries, McKey.key("")));
			}
			rowSelectionData = McOpt.opt(new McRowSelectionData(range.isDefined()
					? McOpt.opt(new McRowRange(Integer.parseInt(required(range.get(), "start")), Integer.parseInt(required(range.get(), "count"))))
					: McOpt.none(), groups));
		}
		MiOpt<McStreamingSelectionData> streamingSelectionData = McOpt.none();
		final MiOpt<Element> streaming = first(report, "streaming");
		if (streaming.isDefined()) {
			streamingSelectionData = McOpt.opt(new McStreamingSelectionData(McKey.key(required(streaming.get(), "id")),
					attribute(streaming.get(), "fileName"), attribute(streaming.get(), "titles").map(Boolean::valueOf),
					attribute(streaming.get(), "subTotals").map(Boolean::valueOf), attribute(streaming.get(), "grandTotal").map(Boolean::valueOf)));
		}
		return new McContent(report.getAttribute("template"), report.getAttribute("title"), columnSelectionData, rowSelectionData,
				streamingSelectionData);
	}

	private static McColumnEntry readColumnEntry(final Element ce) throws Exception {
		final MiList<McCriteria> criteriaList = McTypeSafe.createArrayList();
		for (final Element c : children(ce, "criteria")) {
			final MiList<McValue> values = McTypeSafe.createArrayList();
			for (final Element v : children(c, "value")) {
				values.add(new McValue(value(MiDataType.MeType.valueOf(required(v, "type")), "true".equals(v.getAttribute("null")), v.getTextContent())));
			}
			criteriaList.add(new McCriteria(values, McKey.key(required(c, "function"))));
		}
		return new McColumnEntry(criteriaList, McKey.key(required(ce, "id")));
	}

	private static McDataValue value(final MiDataType.MeType type, final boolean isNull, final String text) throws Exception {
		switch (type) {
			case STRING:
				return isNull ? McStringDataType.getServerLimited().getNullValue() : McStringDataValue.createServerLimited(text);
			case INTEGER:
				return isNull ? McIntegerDataValue.getNull() : McIntegerDataValue.create(Integer.parseInt(text.trim()));
			case REAL:
				return isNull ? McRealDataValue.getNull() : McRealDataValue.create(new BigDecimal(text.trim()));
			case AMOUNT:
				return isNull ? McAmountDataValue.getNull() : McAmountDataValue.create(new BigDecimal(text.trim()));
			case BOOLEAN:
				return isNull ? McBooleanDataValue.getNull() : McBooleanDataValue.create(Boolean.parseBoolean(text.trim()));
			case DATE: {
				if (isNull) {
					return McDateDataValue.getNull();
				}
				final LocalDate date = LocalDate.parse(text.trim());
				return McDateDataValue.create(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
			}
			case TIME: {
				if (isNull) {
					return McTimeDataValue.getNull();
				}
				final LocalTime time = LocalTime.parse(text.trim());
				return McTimeDataValue.create(time.getHour(), time.getMinute(), time.getSecond());
			}
			default:
				throw new Exception("Values of type " + type + " cannot be imported");
		}
	}

	private static String required(final Element e, final String name) throws Exception {
		if (!e.hasAttribute(name)) {
			throw new Exception("Missing attribute '" + name + "' on <" + e.getTagName() + ">");
		}
		return e.getAttribute(name);
	}

	private static MiOpt<String> attribute(final Element e, final String name) {
		return e.hasAttribute(name) ? McOpt.opt(e.getAttribute(name)) : McOpt.none();
	}

	private static MiOpt<Element> first(final Element parent, final String name) {
		final MiList<Element> found = children(parent, name);
		return found.isEmpty() ? McOpt.none() : McOpt.opt(found.get(0));
	}

	private static MiList<Element> children(final Element parent, final String name) {
		final MiList<Element> found = McTypeSafe.createArrayList();
		final NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			final Node node = nodes.item(i);
			if (node instanceof Element && name.equals(((Element)node).getTagName())) {
				found.add((Element)node);
			}
		}
		return found;
	}

}
