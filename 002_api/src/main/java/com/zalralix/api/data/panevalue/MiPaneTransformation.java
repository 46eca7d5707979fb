/*
 * Holds the result of transforming a pane's records. It can be marked as no transformation, or it
 * can carry transformed records with an optional current index and partial-data settings (response
 * type and row offset). The setters return a MiPaneTransformation, so calls can be chained.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.io.Serializable;

public interface MiPaneTransformation extends Serializable {

	public void setNoTransformation();
	public MiPaneTransformation setRecords(MiCollection<MiRecordValue> transformedRecords, MiOpt<Integer> currentRecordIndex);
	public MiPaneTransformation setPartialDataProperties(MiPaneInspector.MeResponseType responseType, int rowOffset);

	public MiCollection<MiRecordValue> getTransformedRecords();
	public MiOpt<Integer> getCurrentRecordIndex();
	public MiPaneInspector.MeResponseType getResponseType();
	public int getRowOffset();
	public boolean isNoTransformation();
}
