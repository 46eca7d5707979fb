/*
 * Message value that ties a text to an ordered set of error ids and an optional field reference
 * naming a field and a pane. Public factories build a new message or copy an existing MiMsg while
 * replacing its text, ids, pane or field reference. They reach the primitive constructor either
 * directly or through the McFieldRef constructor, which keeps the reference only when its field
 * name is defined. Accessors derive the field and pane names from that reference, return fresh id
 * sets, and render the text with an optional bracketed id and field suffix whose labels come from
 * McApiText.
 */
package com.zalralix.api.messages;

import com.zalralix.api.pane.McFieldRef;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiId;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.Iterator;

public final class McMsg implements MiMsg {

	private static final char RP = ']';
	private static final char LP = '[';
	private static final char SPACE = ' ';
	private static final char SEMICOLON = ';';
	private static final char COLON = ':';

	private static final long serialVersionUID = 1L;

	private final MiText text;
	private final MiOpt<McFieldRef> fieldRef;
	private final MiSet<MiId> ids;

	// Primitive constructor

	private McMsg(MiText text, MiSet<MiId> aIds, MiOpt<McFieldRef> aFieldRef) {
		this.text = text;
		// Keeps the result of asUnmodifiableSet; getErrorIds below builds a new set instead of
		// returning this field.
		this.ids = aIds.asUnmodifiableSet();
		this.fieldRef = aFieldRef;
	}

	// Constructor chaining

	private McMsg(MiText aText, MiSet<MiId> aIds, McFieldRef aFieldRef) {
		// A reference whose field name is undefined is dropped entirely, pane included. For
		// example, msg(aMsg, paneName) on a message without a field keeps no reference, so
		// getPaneName then reports undefined.
		this(aText, aIds, aFieldRef.getFieldName().isDefined() ? McOpt.opt(aFieldRef) : McOpt.none());
	}

	private McMsg(MiText aText, MiSet<MiId> aIds, MiKey fieldName, MiPaneName paneName) {
		this(aText, aIds, new McFieldRef(fieldName, paneName));
	}

	// Primary static msg constructors

	private static McMsg msg(MiText aText, MiSet<MiId> aIds, MiKey aFieldName) {
		// The reference survives here only when aFieldName is defined, and it then holds an
		// undefined pane name.
		return new McMsg(aText, aIds, aFieldName, McPaneName.undefined());
	}

	private static MiSet<MiId> toIdSet(MiId id) {
		return McTypeSafe.createLinkedHashSet(id);
	}

	public static McMsg msg(MiText aText, MiId id) {
		return msg(aText, toIdSet(id), McKey.undefined());
	}

	public static MiMsg msg(MiText aText, MiOpt<MiId> idOpt) {
		// An absent id gives an empty set, so getId on the result is none.
		MiSet<MiId> aIds = idOpt.isDefined() ? toIdSet(idOpt.get()) : McTypeSafe.createLinkedHashSet();
		return msg(aText, aIds, McKey.undefined());
	}

	public static McMsg msg(MiText aText, MiKey field) {
		return msg(aText, McTypeSafe.createLinkedHashSet(), field);
	}

	public static McMsg msg(MiText aText, String field) {
		return msg(aText, McKey.key(field));
	}

	public static McMsg msg(String aText, MiKey field) {
		return msg(McText.text(aText), field);
	}

	public static McMsg msg(String aText, String field) {
		return msg(McText.text(aText), McKey.key(field));
	}

	public static McMsg msg(String aText, MiId id) {
		return msg(McText.text(aText), toIdSet(id), McKey.undefined());
	}

	// Derived static msg constructors

	public static McMsg msg(MiText aText) {
		return msg(aText, McKey.undefined());
	}

	public static McMsg msg(MiMsg aMsg, MiText aText) {
		return new McMsg(aText, aMsg.getErrorIds(), aMsg.getFieldName(), aMsg.getPaneName());
	}

	public static McMsg msg(MiMsg aMsg, String aText) {
		return new McMsg(McText.text(aText), aMsg.getErrorIds(), aMsg.getFieldName(), aMsg.getPaneName());
	}

	public static McMsg msg(MiMsg aMsg, MiId aId) {
		// The new id is inserted before the old ones. Starting from ids {A}, adding B builds {B,
		// A}, so getId returns B; msgAppendId does the reverse and keeps A first.
		MiSet<MiId> idSet = McTypeSafe.createLinkedHashSet(aId);
		idSet.addAll(aMsg.getErrorIds());
		// The existing reference goes straight to the primitive constructor, so it is kept as is
		// and not re-checked for a defined field name.
		return new McMsg(aMsg.asText(), idSet, aMsg.getFieldRef());
	}

	public static McMsg msg(MiMsg aMsg, MiPaneName paneName) {
		return new McMsg(aMsg.asText(), aMsg.getErrorIds(), aMsg.getFieldName(), paneName);
	}

	public static McMsg msg(MiMsg aMsg, McFieldRef fieldRef) {
		return new McMsg(aMsg.asText(), aMsg.getErrorIds(), fieldRef);
	}

	public static McMsg msg(MiText aText, McFieldRef fieldRef) {
		return new McMsg(aText, McTypeSafe.createLinkedHashSet(), fieldRef);
	}

	public static McMsg msg(String aText) {
		return msg(McText.text(aText), McKey.undefined());
	}

	public static McMsg msgAppendId(MiMsg msg, MiId id) {
		MiSet<MiId> idSet = McTypeSafe.createLinkedHashSet(msg.getErrorIds());
		idSet.add(id);
		return new McMsg(msg.asText(), idSet, msg.getFieldRef());
	}

	public static McMsg msgAppendId(MiMsg msg, MiOpt<MiId> id) {
		if (id.isDefined()) {
			return msgAppendId(msg, id.get());
		} else {
			// With no id to add, the message is rebuilt as an McMsg that carries the same text,
			// ids and field reference.
			return new McMsg(msg.asText(), msg.getErrorIds(), msg.getFieldRef());
		}
	}

	public static McMsg msgAppendIds(MiMsg msg, MiSet<MiId> ids) {
		// appendAll works on the fresh set that getErrorIds returns, never on this message's
		// stored ids.
		return new McMsg(msg.asText(), msg.getErrorIds().appendAll(ids), msg.getFieldRef());
	}

	public static McMsg empty() {
		return msg(McText.empty());
	}

	public static McMsg undefined() {
		return msg(McText.undefined());
	}

	// method implementations

	@Override
	public MiOpt<MiId> getId() {
		// Takes the first id the set's iterator yields, or none when the set is empty; the order
		// chosen by the factories above decides which id that is.
		Iterator<MiId> idIterator = ids.iterator();
		return idIterator.hasNext() ? McOpt.opt(idIterator.next()) : McOpt.none();
	}

	@Override
	public MiKey getFieldName() {
		if (fieldRef.isDefined()) {
			return fieldRef.get().getFieldName();
		} else {
			return McKey.undefined();
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + asContextString();
	}

	@Override
	public String asContextString() {
		String text = asText().asString();
		StringBuilder sb = new StringBuilder(text);
		// An id counts only when it is present and itself defined, so a set whose first id is
		// undefined adds no id part.
		boolean hasId = getId().isDefined() && getId().get().isDefined();
		boolean hasField = getFieldName().isDefined();
		if (hasId || hasField) {
			// For example, text "Bad value" with id A1 and field name gives "Bad value [<id
			// label>: A1; <field label>: name ]". With only the field it gives "Bad value [<field
			// label>: name ]", and with neither it gives just "Bad value".
			sb.append(SPACE).append(LP);
		}

		if (hasId) {
			// The MiText label is appended as an object, so its toString supplies the characters.
			sb.append(McApiText.id()).append(COLON).append(SPACE);
			sb.append(getId().get().asString());
			if (hasField) {
				sb.append(SEMICOLON).append(SPACE);
			}
		}
		if (hasField) {
			sb.append(McApiText.field()).append(COLON).append(SPACE);
			sb.append(getFieldName().asString());
		}
		if (hasId || hasField) {
			sb.append(SPACE).append(RP);
		}
		return sb.toString();
	}

	@Override
	public MiOpt<McFieldRef> getFieldRef() {
		return fieldRef;
	}

	@Override
	public MiPaneName getPaneName() {
		// A pane name is reachable only through the field reference; without one the result is
		// undefined.
		if (fieldRef.isDefined()) {
			return fieldRef.get().getPaneName();
		} else {
			return McPaneName.undefined();
		}
	}

	@Override
	public String asString() {
		return asText().asString();
	}

	@Override
	public MiText asContextText() {
		return McText.text(asContextString());
	}

	@Override
	public MiText asText() {
		return text;
	}

	@Override
	public MiSet<MiId> getErrorIds() {
		// Collects into a new set on every call, so callers such as msgAppendIds can add to the
		// result without touching this message.
		return ids.stream().collect(McCollectors.toLinkedHashSet());
	}

	@Override
	public boolean containsId(MiId aId) {
		// Builds a full copy through getErrorIds on each call before testing membership.
		return getErrorIds().containsTS(aId);
	}

}
