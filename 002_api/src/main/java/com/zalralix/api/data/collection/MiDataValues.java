package com.zalralix.api.data.collection;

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
public interface MiDataValues extends MiDataInspector, MiGenericDataValues<MiRecordValue> {

}
