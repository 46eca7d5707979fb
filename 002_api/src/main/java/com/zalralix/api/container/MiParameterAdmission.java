/*
 * Joins expression-data admission over MiParameters with parameter inspection.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.collection.MiGenericExprDataAdmission;

public interface MiParameterAdmission extends MiGenericExprDataAdmission<MiParameters>, MiParameterInspector {

}
