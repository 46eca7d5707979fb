/*
 * Read-only view of one field in a pane specification: name, title, type details, flags such as
 * mandatory, hidden, secret and key, search behavior and foreign key order. MeOpenness tests a
 * pane state against the field's openness. MeSearchBehavior converts suggestion types to and from
 * the JAXB XML enum in the same way as the other spec enums.
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiCollection;

import jaxb.mdsl.structure.XeSuggestionsType;

@SuppressWarnings("javadoc")
public interface MiFieldSpecInspector {

	enum MeOpenness {
		OPEN, OPEN_CREATE, OPEN_UPDATE, CLOSED;

		/**
		 * OPEN returns true in every state except EMPTY, OPEN_CREATE only in INIT, and OPEN_UPDATE
		 * only in EXIST. CLOSED and the default branch return false. Example: OPEN_CREATE with
		 * EXIST gives false.
		 */
		public boolean isOpen(final MePaneState paneState)
		{
			switch(this){
			case OPEN:
				return paneState != MePaneState.EMPTY;
			case OPEN_CREATE:
				return paneState == MePaneState.INIT;
			case OPEN_UPDATE:
				return paneState == MePaneState.EXIST;
			case CLOSED:
				return false;
			default:
				return false;
			}
		}

		/**
		 * OPEN matches every open value. Each restricted value matches only itself and OPEN.
		 * CLOSED matches nothing, not even CLOSED. Example: OPEN_UPDATE.isLike(OPEN_CREATE) is
		 * false.
		 */
		public boolean isLike(final MeOpenness other)
		{
			switch(this){
			case OPEN:
				return other == OPEN || other == OPEN_CREATE || other == OPEN_UPDATE;
			case OPEN_CREATE:
				return other == OPEN || other == OPEN_CREATE;
			case OPEN_UPDATE:
				return other == OPEN || other == OPEN_UPDATE;
			case CLOSED:
				return false;
			default:
				return false;
			}
		}

	}

	public enum MeSearchBehavior {
		STANDARD(XeSuggestionsType.STANDARD),
		ON_DEMAND(XeSuggestionsType.ON_DEMAND),
		AUTOMATIC(XeSuggestionsType.AUTOMATIC),
		NONE(XeSuggestionsType.NONE);

		private final XeSuggestionsType xValue;

		private MeSearchBehavior(final XeSuggestionsType xSuggestions)
		{
			xValue = xSuggestions;
		}

		public XeSuggestionsType toXml()
		{
			return xValue;
		}

		/**
		 * Each XML constant returns the same-named constant, and any other value ends in the
		 * thrown error.
		 */
		public static MeSearchBehavior fromXml(final XeSuggestionsType xSuggestions)
		{
			switch(xSuggestions){
			case STANDARD:
				return STANDARD;
			case ON_DEMAND:
				return ON_DEMAND;
			case AUTOMATIC:
				return AUTOMATIC;
			case NONE:
				return NONE;
			default:
				throw McError.createUnreachableAbstractMethod();
			}
		}
	}

	MiKey getName();

	MiText getTitle();

	MiFieldTypeSpecInspector getType();

	boolean isMandatory();

	MeOpenness getOpenness();

	boolean isOpenCreate();

	boolean isOpenUpdate();

	boolean isAutoSubmit();

	boolean isHidden();

	boolean isSecret();

	boolean isFilterable();

	boolean isKey();

	boolean isField();

	boolean isVariable();

	MeSearchBehavior getSearchBehavior();

	MiCollection<MiKey> getForeignKeyOrder();
}
