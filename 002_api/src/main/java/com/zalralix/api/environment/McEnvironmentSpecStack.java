/*
 * Builds environment specifications through nested push and pop calls, with a State value that
 * each call checks through an assertion. pushEnvironment starts a new list of specs and a map of
 * named field groups. In the define scope, each fields-define block records a named group, and
 * references to groups that are not yet complete are kept as dependencies and resolved at
 * popDefine. Each binding scope builds one McEnvironmentSpec from its fields scope and optional
 * restriction and adds it to the list. popEnvironment wraps that list; the result is read through
 * getEnvironmentTypeExtension.
 */
package com.zalralix.api.environment;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 *
 * Scope-based builder of environment specifications.
 * Push and pop calls must follow the scope order checked by the assertions.
 */
public final class McEnvironmentSpecStack implements MiEnvironmentSpecStack, MiEnvironmentSpecStack.MiStackBuilder {

	/**
	 * Allowed moves: ENVIRONMENTSCOPE to DEFINESCOPE or BINDINGSCOPE, DEFINESCOPE to
	 * FIELDSDEFINESCOPE, BINDINGSCOPE to FIELDSSCOPE, and each pop returns to the enclosing scope;
	 * popEnvironment sets UNDEFINED.
	 */
	enum State {
		UNDEFINED,
		ENVIRONMENTSCOPE,
		DEFINESCOPE,
		BINDINGSCOPE,
		FIELDSSCOPE,
		FIELDSDEFINESCOPE,
	}

	/**
	 * Null until pushEnvironment, which itself checks no state before resetting all
	 * per-environment data.
	 */
	State state;

	/**
	 * Stays empty until popEnvironment.
	 */
	private MiOpt<MiEnvironmentSpecifications> environmentTypeExtensionPtr = McOpt.none() ;
	private McEnvironmentSpecifications.Builder environmentTypeExtensionBuilder;
	private McEnvironmentSpec.Builder environmentSpecBuilder;
	/**
	 * Used by both the fields scope and the fields-define scope; it is created on push and cleared
	 * on pop.
	 */
	private MiSet<MiKey> fields;
	private MiSet<MiPair<MiKey, MiExpression<McDataValue>>> fieldsWithValues;
	private MiList<MiEnvironmentSpec> environmentSpecs;
	/**
	 * Maps each group name to its field keys; it exists only between pushEnvironment and
	 * popEnvironment.
	 */
	private MiMap<MiKey, MiSet<MiKey>> references;
	MiKey currentReferenceName;
	/**
	 * Maps a group name to the names of groups it referenced before they were complete; it exists
	 * only inside a define scope.
	 */
	private MiMap<MiKey, MiSet<MiKey>> dependencies;

	private McEnvironmentSpecStack() {}

	public static MiEnvironmentSpecStack.MiStackBuilder create() {
		return new McEnvironmentSpecStack() ;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder() ;
		sb.append("McEnvironmentSpecStack: ").append(super.toString()) ;
		return sb.toString() ;
	}

	@Override
	public MiOpt<MiEnvironmentSpecifications> getEnvironmentTypeExtension() {
		return environmentTypeExtensionPtr;
	}

	@Override
	public void pushEnvironment() {
		this.environmentSpecs = McTypeSafe.createArrayList() ;
		// The Builder is given the same list that popBinding appends to, so every binding popped
		// before popEnvironment ends up in the result.
		this.environmentTypeExtensionBuilder = new McEnvironmentSpecifications.Builder(this.environmentSpecs) ;
		this.references = McTypeSafe.createHashMap() ;
		state = State.ENVIRONMENTSCOPE;
	}

	@Override
	public void popEnvironment() {
		McAssert.assertTrue(state == State.ENVIRONMENTSCOPE, "In order to pop environment we must be in the environment scope") ;
		this.environmentTypeExtensionPtr = McOpt.opt(this.environmentTypeExtensionBuilder.build()) ;
		// With the map set to null, a later addFieldsRef fails its assertNotNull until the next
		// pushEnvironment.
		this.references = null ;
		state = State.UNDEFINED;
	}

	@Override
	public void pushDefine() {
		McAssert.assertTrue(state == State.ENVIRONMENTSCOPE, "In order to push define we must be in the environment scope") ;
		dependencies = McTypeSafe.createHashMap();
		state = State.DEFINESCOPE;
	}

	@Override
	public void popDefine() {
		McAssert.assertTrue(state == State.DEFINESCOPE, "In order to pop define we must be in the define scope") ;
		// Merges the deferred groups before the dependency map is dropped; it throws if any group
		// can't be resolved.
		resolveReferences();
		dependencies = null;
		state = State.ENVIRONMENTSCOPE;
	}

	@Override
	public void pushFieldsDefine(final MiKey name) {
		McAssert.assertTrue(state == State.DEFINESCOPE, "In order to push fields define we must be in the define scope") ;
		currentReferenceName = name;
		fields = McTypeSafe.createHashSet();
		fieldsWithValues = McTypeSafe.createHashSet();
		state = State.FIELDSDEFINESCOPE;
	}

	@Override
	public void popFieldsDefine() {
		McAssert.assertTrue(state == State.FIELDSDEFINESCOPE, "In order to pop fields define we must be in the fields define scope") ;
		// Defining the same name twice merges the second field set into the first.
		if(references.containsKeyTS(currentReferenceName)) {
			references.getTS(currentReferenceName).addAll(fields);
		}
		else {
			// The set itself is stored, so deferred references resolved later add their fields
			// straight into this group.
			references.putTS(currentReferenceName, fields);
		}
		currentReferenceName = null;
		fields = null;
		fieldsWithValues = null;
		state = State.DEFINESCOPE;
	}

	@Override
	public void pushBinding(final MiKey entity, final MiExpression<McStringDataValue> path) {
		McAssert.assertTrue(state == State.ENVIRONMENTSCOPE, "In order to push binding we must be in the environment scope") ;
		this.environmentSpecBuilder = new McEnvironmentSpec.Builder(entity, path) ;
		state = State.BINDINGSCOPE;
	}

	@Override
	public void popBinding() {
		McAssert.assertTrue(state == State.BINDINGSCOPE, "In order to pop binding we must be in the binding scope") ;
		// Appends to the list that the specifications Builder already holds.
		this.environmentSpecs.add(this.environmentSpecBuilder.build()) ;
		this.environmentSpecBuilder = null ;
		state = State.ENVIRONMENTSCOPE;
	}

	@Override
	public void pushFields() {
		McAssert.assertTrue(state == State.BINDINGSCOPE, "In order to push fields we must be in the binding scope") ;
		fields = McTypeSafe.createHashSet();
		fieldsWithValues = McTypeSafe.createHashSet();
		state = State.FIELDSSCOPE;
	}

	@Override
	public void popFields() {
		McAssert.assertTrue(state == State.FIELDSSCOPE, "In order to pop fields we must be in the fields scope") ;
		// The spec Builder receives these sets directly, so they become the columns of the spec.
		this.environmentSpecBuilder.setColumns(this.fields);
		this.environmentSpecBuilder.setColumnsWithValues(this.fieldsWithValues);
		fields = null;
		fieldsWithValues = null;
		state = State.BINDINGSCOPE;
	}

	@Override
	public void addFieldWithSource(final MiKey source) {
		McAssert.assertTrue(state == State.FIELDSSCOPE || state == State.FIELDSDEFINESCOPE, "In order to add field we must be in the fields or fields define scope") ;
		fields.add(source);
	}

	@Override
	public void addFieldWithValue(final MiKey name, final MiExpression<McDataValue> value) {
		McAssert.assertTrue(state == State.FIELDSSCOPE || state == State.FIELDSDEFINESCOPE, "In order to add field we must be in the fields or fields define scope") ;
		fieldsWithValues.add(new McPair<>(name, value));
	}

	@Override
	public void addFieldsRef(final MiKey ref) {
		McAssert.assertTrue(state == State.FIELDSSCOPE || state == State.FIELDSDEFINESCOPE, "In order to add fields ref we must be in the fields or fields define scope") ;
		McAssert.assertNotNull(references, "Map for storing field references should be defined");
		// Inside a binding, a group must already be defined, and its fields are copied at this
		// moment; a group that is still waiting on its own dependencies contributes only the
		// fields it has so far.
		if(state == State.FIELDSSCOPE) {
			if(!references.containsKeyTS(ref)) {
				throw McError.create("Undefined reference to environment field group");
			}
			fields.addAll(references.getTS(ref));
		}
		else if(state == State.FIELDSDEFINESCOPE) {
			McAssert.assertNotNull(dependencies, "Map for storing reference dependencies should be defined");
			// Inside a define, a group that is defined and has no pending dependencies is merged
			// now; any other name, even one never defined, is deferred to resolveReferences.
			if(isReferenceComplete(ref)) {
				fields.addAll(references.getTS(ref));
			}
			else {
				if(!dependencies.containsKeyTS(currentReferenceName)) {
					dependencies.putTS(currentReferenceName, McTypeSafe.createHashSet());
				}
				dependencies.getTS(currentReferenceName).add(ref);
			}
		}
	}

	private boolean isReferenceComplete(final MiKey ref) {
		// Complete means defined and not waiting on any other group.
		if(references.containsKeyTS(ref) && !dependencies.containsKeyTS(ref)) {
			return true;
		}
		return false;
	}

	private void resolveReferences() {
		// Within one pass, a group resolved earlier in that pass is still a key in dependencies
		// until the pass ends, so each link of a chain takes one pass. With A waiting on B and B
		// waiting on C, where C is complete, the size is 2: one pass resolves B, the next resolves
		// A, and the third finds the map empty and returns. A cycle or a name never defined stays
		// unresolved through size + 1 passes and ends in the error below.
		final int MAX_ITERATION_NUMBER = dependencies.size();

		int i = 0;
		do {
			if(dependencies.isEmpty())
				return;

			final Set<MiKey> dependenciesToRemove = McTypeSafe.createHashSet();
			for(final MiKey reference : dependencies.keySet()) {
				final MiSet<MiKey> referenceDependencies = dependencies.getTS(reference);

				resolveCompleteReferenceDependencies(reference, referenceDependencies);

				if(referenceDependencies.isEmpty()) {
					dependenciesToRemove.add(reference);
				}
			}
			// Removal happens after the pass so the key set is not changed while it is being
			// iterated.
			for(final MiKey dependencyToRemove : dependenciesToRemove) {
				dependencies.removeTS(dependencyToRemove);
			}
		} while(++i <= MAX_ITERATION_NUMBER);

		throw McError.create("Error(s) in the environment reference definition");
	}

	private void resolveCompleteReferenceDependencies(final MiKey reference, final MiSet<MiKey> referenceDependencies) {
		// The explicit iterator lets resolved names be removed during the loop.
		for(final Iterator<MiKey> it = referenceDependencies.iterator(); it.hasNext();) {
			final MiKey referenceDependency = it.next();
			if(isReferenceComplete(referenceDependency)) {
				// Every dependency key was added to references by popFieldsDefine before any
				// resolution runs, so this entry exists.
				references.getTS(reference).addAll(references.getTS(referenceDependency));
				it.remove();
			}
		}
	}

	@Override
	public void addRestriction(final MiExpression<McBooleanDataValue> restriction) {
		McAssert.assertTrue(state == State.BINDINGSCOPE, "In order to add restriction we must be in the binding scope") ;
		// Replaces the default "true" restriction of the spec Builder.
		this.environmentSpecBuilder.setRestriction(restriction);
	}

	@Override
	public MiEnvironmentSpecStack build() {
		// The same object serves as builder and result.
		return this ;
	}

}
