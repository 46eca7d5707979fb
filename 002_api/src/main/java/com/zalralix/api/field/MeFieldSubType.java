/*
 * Lists field subtypes, each tied to a token key. Each constant offers a Guava predicate that
 * accepts an XField when its subtype string, turned into a key, equals that constant's token.
 */
package com.zalralix.api.field;

import com.google.common.base.Predicate;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import jaxb.mdsl.structure.XField;

public enum MeFieldSubType {
	UNDEFINED(McKey.undefined()),
	TIME_DURATION(McKey.key("TimeDuration")),
	AUTO_TIMESTAMP(McKey.key("AutoTimestamp")),
	;

	private final MiKey mdslToken;
	
	/**
	 * The inner class is non-static so it can read the enclosing constant's token. One instance is
	 * built per constant and returned on every asPredicate call.
	 */
	private final class FieldPredicate implements Predicate<XField> {

		@Override
		public boolean apply(XField field) {
			return McKey.key(field.getSubType()).equalsTS(mdslToken);
		}		
	}

	private final FieldPredicate predicate = new FieldPredicate(); 

	private MeFieldSubType(MiKey mdslToken) {
		this.mdslToken = mdslToken;
	}

	public MiKey getMdslToken() {
		return mdslToken;
	}

	public Predicate<XField> asPredicate(){
		return predicate;
	}
}
