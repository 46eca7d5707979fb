package com.zalralix.api.data.collection;

/** Specification combining value assignment and value inspection
 *
 * @param <VA> allow subinterfaces to (explicitly) narrow return type - relevant for return instance chaining
 */
public  interface MiValueAdmission<VA extends MiValueAdmission> extends MiValueAssigner<VA>, MiValueInspector {

	/**
	 * The VA return types let a subinterface such as MiUserData chain calls without casts.
	 */
	MiRecordValue getValues();

	MiKeyValues asKeyValues();

	MiDataValues asDataValues();

	/**
	 * Redeclares MiValueAssigner.setAll with the same VA return type.
	 */
	VA setAll(MiValueInspector others);

	VA absorbAll(MiValueInspector others);

	VA keepAll(MiValueInspector others);

	VA retainAllValues(MiValueInspector others);

	VA removeAll(MiValueInspector others);

	VA removeAllValues(MiValueInspector others);

	VA overwriteAll(MiValueInspector others);

}
