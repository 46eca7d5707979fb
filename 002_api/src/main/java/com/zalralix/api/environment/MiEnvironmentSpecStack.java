/*
 * Exposes an optional list of environment specifications.
 */
package com.zalralix.api.environment;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public interface MiEnvironmentSpecStack {
	public MiOpt<MiEnvironmentSpecifications> getEnvironmentTypeExtension();

	/**
	 * Builder that assembles the stack through nested push/pop pairs for environments, defines,
	 * bindings and field groups, plus add calls for fields, field references and restrictions.
	 * Each push is expected to be closed by its matching pop before build.
	 */
	public interface MiStackBuilder extends MiBuilder<MiEnvironmentSpecStack> {
		void pushEnvironment();

		void popEnvironment();

		void pushDefine();

		void popDefine();

		void pushBinding(MiKey name, MiExpression<McStringDataValue> expression);

		void popBinding();

		void pushFieldsDefine(MiKey name);

		void popFieldsDefine();

		void pushFields();

		void popFields();

		void addFieldWithSource(MiKey source);

		void addFieldWithValue(MiKey source, MiExpression<McDataValue> value);

		void addFieldsRef(MiKey name);

		void addRestriction(MiExpression<McBooleanDataValue> restriction);
	}
}
