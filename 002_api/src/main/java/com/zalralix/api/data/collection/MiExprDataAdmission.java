package com.zalralix.api.data.collection;

/**
 * {@link MiExprDataAdmission} is a Map based data structure mapping keys to values.
 * 
 * Mutating operations on a {@link MiExprDataAdmission} are offered with several <code>set(.)</code>-methods.
 * 
 *
 */
public interface MiExprDataAdmission extends MiGenericExprDataAdmission<MiExprDataValues>, MiExprDataInspector {

}
