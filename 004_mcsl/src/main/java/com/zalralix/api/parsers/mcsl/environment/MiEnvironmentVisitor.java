/*
 * Contract between the traversal of an MCSL model and whatever consumes its environment elements.
 * process walks the model and calls the handler. Each start method is later matched by its end
 * method, and the add methods report fields, fields references and restrictions found between
 * those calls.
 */
package com.zalralix.api.parsers.mcsl.environment;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;

import jaxb.mcsl.structure.XMCSL;

public interface MiEnvironmentVisitor {
	void process(final XMCSL xMCSL, final MiHandler handler);

	public interface MiHandler {

		void startEnvironmentScope();

		void endEnvironmentScope();

		void startDefineScope();

		void endDefineScope();

		void startFieldsDefineScope(MiKey name);

		void endFieldsDefineScope();

		void startBindingScope(MiKey entity, MiExpression<McStringDataValue> namespace);

		void endBindingScope();

		void startFieldsScope();

		void endFieldsScope();

		void addFieldWithSource(MiKey source);

		void addFieldWithValue(MiKey name, MiExpression<McDataValue> value);

		void addFieldsRef(MiKey MiKey);

		void addRestriction(MiExpression<McBooleanDataValue> restriction);
	}

}
