/*
 * A restriction that may be backed by a foreign key descriptor and decides from a map of data
 * values whether it applies.
 */
package com.zalralix.api.workspace.request.connection;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public interface MiRestrictionDescriptor extends Serializable {

	boolean isEnabled(MiDataValueMap datavalMap);

	MiOpt<MiForeignKeyDescriptor> getRestrictionByForeignKey();

}
