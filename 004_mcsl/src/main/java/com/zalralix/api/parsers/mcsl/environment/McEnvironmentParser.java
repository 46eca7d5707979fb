/*
 * Turns the environment part of a coupling service configuration into environment specifications
 * by acting as the handler that a visitor drives. parse creates a visitor and passes it the getX
 * result as the model, with this object as the handler. Each start or end callback pushes or pops
 * the matching scope on one stack builder. Each add callback hands a field, fields reference or
 * restriction to that same builder. After the walk, the builder is built and its environment type
 * extension is returned.
 */
package com.zalralix.api.parsers.mcsl.environment;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.environment.McEnvironmentSpecStack;
import com.zalralix.api.environment.MiEnvironmentSpecStack;
import com.zalralix.api.environment.MiEnvironmentSpecifications;
import com.zalralix.api.parsers.mcsl.MiCouplingServiceConfigurationSpec;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * Is the hub for all things related to environment sections in a coupling service configuration.
 * It takes a coupling service configuration spec and from it will produce an MiEnvironmentSpecifications if a Environment is found
 */
public final class McEnvironmentParser implements MiEnvironmentParser, MiEnvironmentVisitor.MiHandler {
	/**
	 * The builder is the only state, shared by parse and every callback; it lives as long as this
	 * parser instance.
	 */
	private final MiEnvironmentSpecStack.MiStackBuilder stack = McEnvironmentSpecStack.create();

	static public MiEnvironmentParser create() {
		return new McEnvironmentParser();
	}

	private McEnvironmentParser() {
	}

	@Override
	public MiOpt<MiEnvironmentSpecifications> parse(final MiCouplingServiceConfigurationSpec couplingServiceConfigurationSpec) {
		// A fresh visitor per call keeps its stored handler separate from other parses.
		final MiEnvironmentVisitor visitor = McEnvironmentVisitor.create();
		visitor.process(couplingServiceConfigurationSpec.getX(), this);
		// The builder is built only after process returns, so every push has had its matching pop;
		// the optional comes from the built stack, not from the visitor.
		return stack.build().getEnvironmentTypeExtension();
	}

	// === MiEnvironmentVisitor.MiHandler ------------------------------------------------------------------------------------------------------------------

	@Override
	public void startEnvironmentScope() {
		stack.pushEnvironment();
	}

	@Override
	public void endEnvironmentScope() {
		stack.popEnvironment();
	}

	@Override
	public void startDefineScope() {
		stack.pushDefine();
	}

	@Override
	public void endDefineScope() {
		stack.popDefine();
	}

	@Override
	public void startBindingScope(final MiKey entity, final MiExpression<McStringDataValue> namespace) {
		stack.pushBinding(entity, namespace);
	}

	@Override
	public void endBindingScope() {
		stack.popBinding();
	}

	@Override
	public void startFieldsDefineScope(final MiKey name) {
		stack.pushFieldsDefine(name);
	}

	@Override
	public void endFieldsDefineScope() {
		stack.popFieldsDefine();
	}

	@Override
	public void startFieldsScope() {
		stack.pushFields();
	}

	@Override
	public void endFieldsScope() {
		stack.popFields();
	}

	@Override
	public void addFieldWithSource(final MiKey source) {
		stack.addFieldWithSource(source);
	}

	@Override
	public void addFieldWithValue(final MiKey name, final MiExpression<McDataValue> value) {
		stack.addFieldWithValue(name, value);
	}

	@Override
	public void addFieldsRef(final MiKey fieldsRef) {
		stack.addFieldsRef(fieldsRef);
	}

	@Override
	public void addRestriction(final MiExpression<McBooleanDataValue> restriction) {
		stack.addRestriction(restriction);
	}
}
