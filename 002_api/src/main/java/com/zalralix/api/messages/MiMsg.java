/*
 * Contract for a serializable message that carries a text, error ids and an optional field and
 * pane reference; McMsg implements it and derives each accessor from those three parts.
 */
package com.zalralix.api.messages;

import com.zalralix.api.pane.McFieldRef;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiId;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;

public interface MiMsg extends Serializable {

	MiOpt<MiId> getId();

	MiSet<MiId> getErrorIds();

	boolean containsId(MiId aId);

	MiKey getFieldName();

	MiOpt<McFieldRef> getFieldRef();

	MiPaneName getPaneName();

	String asString();

	String asContextString();

	MiText asContextText();

	MiText asText();

}
