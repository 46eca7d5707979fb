package com.zalralix.api.data.collection;

/**
 * {@link MiExprDataValues} is a Map based data structure mapping keys to values.
 *
 * Mutating operations on a {@link MiExprDataValues} are offered with several <code>set(.)</code>-methods.
 *
 *
 */
public interface MiExprDataValues extends MiExprDataAdmission {

}
