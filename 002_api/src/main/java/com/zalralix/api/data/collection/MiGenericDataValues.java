package com.zalralix.api.data.collection;

import com.zalralix.api.container.MiParameters;
import com.zalralix.util.MiKey;

/**
 * <b>Representation of a map between field keys and values.</b>
 * 
 * Used instead of <code>MiRecordValue</code> in contexts where representing and manipulating different
 * specialized types of data values is sufficient.
 * 
 * Technically this is one kind of intermediate stage towards an appendable form of MiRecordValue, but where 
 * at that same time the contents of the collection and the referenced values can remain semantically immutable
 * and protected.
 * 
 * Such objects will typically be passed around between algorithm clients internally, and then finally 
 * be converted to an immutable record representation and pushed out externally
 * 
 */
public interface MiGenericDataValues<CDV extends MiGenericDataValues> 
extends MiDataValueMapAdmission, MiValueAdmission<CDV> {
	
	public final static boolean removeSuppressWarnings = true;

	/**
	 * Redeclared with the return type CDV so callers keep the concrete collection type; still
	 * deprecated at this level.
	 */
	@Deprecated CDV getSubSet(Iterable<MiKey> fieldKeys, Mode mode);

	@Deprecated CDV getSubSet(MiKey fieldKey, Mode mode);

	/**
	 * Narrows the return type to CDV so the unmodifiable view keeps the concrete type.
	 */
	CDV asUnmodifiable();

	/**
	 * One overload per collection type, so the overload is chosen by the static type of the
	 * argument and not at run time.
	 */
	boolean equalsTS(MiDataValues that);
	boolean equalsTS(MiKeyValues that);
	boolean equalsTS(MiParameters that);
	boolean equalsTS(MiRecordValue that);

}
