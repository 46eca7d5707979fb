package com.zalralix.lib.parser.mdsl;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdsl.structure.XAction;
import jaxb.mdsl.structure.XActions;
import jaxb.mdsl.structure.XBaseAction;
import jaxb.mdsl.structure.XBaseFilter;
import jaxb.mdsl.structure.XBasePane;
import jaxb.mdsl.structure.XCard;
import jaxb.mdsl.structure.XContainer;
import jaxb.mdsl.structure.XCreateBase;
import jaxb.mdsl.structure.XDefine;
import jaxb.mdsl.structure.XField;
import jaxb.mdsl.structure.XKey;
import jaxb.mdsl.structure.XKeyField;
import jaxb.mdsl.structure.XMove;
import jaxb.mdsl.structure.XMoveBase;
import jaxb.mdsl.structure.XPrint;
import jaxb.mdsl.structure.XReferenceKey;
import jaxb.mdsl.structure.XReferenceKeyStatic;
import jaxb.mdsl.structure.XTable;

/**
 * Reading helpers over a parsed MDSL container (jaxb.mdsl.structure). List attributes (aliases,
 * foreignKeyOrder) are ";"-separated.
 */
public final class McMdslUtils {

	private static final String LIST_SEPARATOR = ";";

	private McMdslUtils() {
		// static helpers only
	}

	// *** container ***

	public static MiContainerName getContainerName(XContainer xContainer) {
		return McContainerName.create(xContainer.getName());
	}

	/**
	 * @return the raw aliases attribute (null when absent)
	 */
	public static String getAliases(XContainer xContainer) {
		return xContainer.getAliases();
	}

	public static MiCollection<MiKey> getAliasList(XContainer xContainer) {
		final MiList<MiKey> aliases = McTypeSafe.createArrayList();
		for(final String alias : McParseUtil.parseStringList(xContainer.getAliases())) {
			aliases.add(McKey.key(alias));
		}
		return aliases;
	}

	/**
	 * @param includeContainerName if true the container's own name comes first
	 * @return the aliases as container names
	 */
	public static MiList<MiContainerName> getAliasContainerList(XContainer xContainer, boolean includeContainerName) {
		final MiList<MiContainerName> names = McTypeSafe.createArrayList();
		if(includeContainerName) {
			names.add(getContainerName(xContainer));
		}
		for(final String alias : McParseUtil.parseStringList(xContainer.getAliases())) {
			names.add(McContainerName.create(alias));
		}
		return names;
	}

	/**
	 * Appends an item to a ";"-separated attribute list; an empty list gives the item alone.
	 */
	public static String addToAttrList(String list, String item) {
		if(list == null || list.trim().isEmpty()) {
			return item;
		}
		return list + LIST_SEPARATOR + item;
	}

	/**
	 * The container's key: the fields named by its Key elements, in order.
	 */
	public static MiCollection<MiKey> getContainerKeyFieldNames(XContainer xContainer) {
		final MiSet<MiKey> keyFields = McTypeSafe.createLinkedHashSet();
		for(final XKey xKey : xContainer.getKey()) {
			for(final XKeyField xKeyField : xKey.getField()) {
				keyFields.add(McKey.key(xKeyField.getRef()));
			}
		}
		return keyFields;
	}

	/**
	 * A pane's key: the fields named by the container's Key elements for this pane's type (Filter,
	 * Card, Table, Popup); without such a Key, the pane's fields marked key.
	 */
	public static MiCollection<MiKey> getKeyFieldNames(XContainer xContainer, XBasePane xPane) {
		final MiSet<MiKey> keyFields = McTypeSafe.createLinkedHashSet();
		final String paneType = getPaneTypeName(xContainer, xPane);
		for(final XKey xKey : xContainer.getKey()) {
			if(xKey.getPaneType().equals(paneType)) {
				for(final XKeyField xKeyField : xKey.getField()) {
					keyFields.add(McKey.key(xKeyField.getRef()));
				}
			}
		}
		if(keyFields.isEmpty()) {
			for(final XField xField : getFields(xPane, xContainer.getDefine())) {
				if(xField.isKey()) {
					keyFields.add(McKey.key(xField.getName()));
				}
			}
		}
		return keyFields;
	}

	private static String getPaneTypeName(XContainer xContainer, XBasePane xPane) {
		if(xPane == xContainer.getFilter()) {
			return "Filter";
		}
		if(xPane == xContainer.getCard()) {
			return "Card";
		}
		if(xPane == xContainer.getPopup()) {
			return "Popup";
		}
		return "Table";
	}

	// *** panes ***

	/**
	 * @return the filter pane, or the popup pane of a popup container
	 */
	public static MiOpt<XBaseFilter> getFilter(XContainer xContainer) {
		if(xContainer.getFilter() != null) {
			return McOpt.opt(xContainer.getFilter());
		}
		return McOpt.opt(xContainer.getPopup());
	}

	public static MiOpt<XCard> getCard(XContainer xContainer) {
		return McOpt.opt(xContainer.getCard());
	}

	public static MiOpt<XTable> getTable(XContainer xContainer) {
		return McOpt.opt(xContainer.getTable());
	}

	/**
	 * The pane's name attribute, else the default name of its type.
	 */
	public static MiPaneName getPaneName(XBasePane xPane) {
		return McPaneName.create(McKey.key(xPane.getName()), getPaneType(xPane));
	}

	private static MePaneType getPaneType(XBasePane xPane) {
		if(xPane instanceof XBaseFilter) {
			return MePaneType.FILTER;
		}
		if(xPane instanceof XCard) {
			return MePaneType.CARD;
		}
		if(xPane instanceof XTable) {
			return MePaneType.TABLE;
		}
		throw McError.create("Unknown pane type: " + xPane.getClass().getName());
	}

	// *** fields and foreign keys ***

	/**
	 * The pane's fields in declaration order, followed by the fields of the container's define that
	 * the pane does not declare itself.
	 */
	public static MiList<XField> getFields(XBasePane xPane, XDefine xDefine) {
		final MiList<XField> fields = McTypeSafe.createArrayList(xPane.getFields());
		if(xDefine != null) {
			final MiSet<MiKey> names = McTypeSafe.createHashSet();
			for(final XField xField : fields) {
				names.add(McKey.key(xField.getName()));
			}
			for(final XField xField : xDefine.getFields()) {
				if(names.add(McKey.key(xField.getName()))) {
					fields.add(xField);
				}
			}
		}
		return fields;
	}

	/**
	 * The pane's foreign keys in declaration order, followed by those of the container's define;
	 * a defined key whose name the pane already uses is left out.
	 */
	public static MiList<XReferenceKey> getForeignKeys(XBasePane xPane, XDefine xDefine) {
		final MiList<XReferenceKey> keys = McTypeSafe.createArrayList(xPane.getForeignKeys());
		if(xDefine != null) {
			final MiSet<MiKey> names = McTypeSafe.createHashSet();
			for(final XReferenceKey xKey : keys) {
				if(xKey instanceof XReferenceKeyStatic) {
					names.add(McKey.key(((XReferenceKeyStatic) xKey).getName()));
				}
			}
			for(final XReferenceKey xKey : xDefine.getForeignKeys()) {
				if(!(xKey instanceof XReferenceKeyStatic) || !names.contains(McKey.key(((XReferenceKeyStatic) xKey).getName()))) {
					keys.add(xKey);
				}
			}
		}
		return keys;
	}

	/**
	 * The foreign keys named in the field's foreignKeyOrder attribute, in that order.
	 */
	public static MiCollection<MiKey> foreignKeyOrders(XField xField) {
		final MiList<MiKey> order = McTypeSafe.createArrayList();
		for(final String fkName : McParseUtil.parseStringList(xField.getForeignKeyOrder())) {
			order.add(McKey.key(fkName));
		}
		return order;
	}

	/**
	 * The field's data type: an enum field is a popup of the enumeration named by subType, a string
	 * field is limited to maxLength when given.
	 */
	public static MiDataType getFieldType(XField xField, MiOpt<Integer> maxLength) {
		switch(xField.getType()) {
		case ENUM:
			return MiDataType.MeType.POPUP.asDataType(McKey.key(xField.getSubType()));
		case STRING:
			return MiDataType.MeType.STRING.asDataType(maxLength);
		case INTEGER:
			return MiDataType.MeType.INTEGER.asDataType(maxLength);
		case BOOLEAN:
			return MiDataType.MeType.BOOLEAN.asDataType(maxLength);
		case AMOUNT:
			return MiDataType.MeType.AMOUNT.asDataType(maxLength);
		case REAL:
			return MiDataType.MeType.REAL.asDataType(maxLength);
		case DATE:
			return MiDataType.MeType.DATE.asDataType(maxLength);
		case TIME:
			return MiDataType.MeType.TIME.asDataType(maxLength);
		default:
			throw McError.createUnreachableCode("Unknown field type: " + xField.getType());
		}
	}

	// *** actions ***

	public static MiList<XAction> getNamedActions(XBasePane xPane) {
		if(xPane.getActions() == null) {
			return McTypeSafe.createArrayList();
		}
		return McTypeSafe.createArrayList(xPane.getActions().getAction());
	}

	public static MiOpt<XCreateBase> getCreate(XBasePane xPane) {
		return xPane.getActions() == null ? McOpt.<XCreateBase>none() : McOpt.opt(xPane.getActions().getCreate());
	}

	public static MiOpt<XBaseAction> getInsert(XCreateBase xCreate) {
		return McOpt.opt(xCreate.getInsert());
	}

	public static MiOpt<XBaseAction> getAdd(XCreateBase xCreate) {
		return McOpt.opt(xCreate.getAdd());
	}

	public static MiOpt<XBaseAction> getRead(XBasePane xPane) {
		final XActions xActions = xPane.getActions();
		return xActions == null ? McOpt.<XBaseAction>none() : McOpt.opt(xActions.getRead());
	}

	public static MiOpt<XBaseAction> getUpdate(XBasePane xPane) {
		final XActions xActions = xPane.getActions();
		return xActions == null ? McOpt.<XBaseAction>none() : McOpt.opt(xActions.getUpdate());
	}

	public static MiOpt<XBaseAction> getDelete(XBasePane xPane) {
		final XActions xActions = xPane.getActions();
		return xActions == null ? McOpt.<XBaseAction>none() : McOpt.opt(xActions.getDelete());
	}

	public static MiOpt<XBaseAction> getPrintThis(XBasePane xPane) {
		final XActions xActions = xPane.getActions();
		return xActions == null ? McOpt.<XBaseAction>none() : McOpt.opt(xActions.getPrintThis());
	}

	public static MiOpt<XMove> getMove(XBasePane xPane) {
		final XActions xActions = xPane.getActions();
		return xActions == null ? McOpt.<XMove>none() : McOpt.opt(xActions.getMove());
	}

	public static MiOpt<XBaseAction> getUp(XMoveBase xMove) {
		return McOpt.opt(xMove.getUp());
	}

	public static MiOpt<XBaseAction> getDown(XMoveBase xMove) {
		return McOpt.opt(xMove.getDown());
	}

	public static MiOpt<XBaseAction> getIndent(XMoveBase xMove) {
		return McOpt.opt(xMove.getIndent());
	}

	public static MiOpt<XBaseAction> getOutdent(XMoveBase xMove) {
		return McOpt.opt(xMove.getOutdent());
	}

	public static MiOpt<XPrint> getPrint(XBasePane xPane) {
		final XActions xActions = xPane.getActions();
		return xActions == null ? McOpt.<XPrint>none() : McOpt.opt(xActions.getPrint());
	}
}
