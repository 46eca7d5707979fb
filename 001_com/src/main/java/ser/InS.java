package ser;

import com.zalralix.api.data.datavalue.McIntegerDataValue;

import java.io.Serializable;

/** This class is used to serialize McIntegerDataValue objects; it resolves to an McIntegerDataValue on deserialization. */
public class InS implements Serializable {
	/** The serialVersionUID. This is needed to make it reproducible when versions of this class changes. See also serialver from the JDK. */
	private static final long serialVersionUID = 1L;

	// Field names are part of the serialized form.
	private final int i;

	@Deprecated
	public InS(int value) {
		this.i = value;
	}

	/**
	 * Java serialization replaces this object with the returned McIntegerDataValue, so readers get
	 * the value and not an InS.
	 */
	private Object readResolve() {
		McIntegerDataValue valueDeserialized = McIntegerDataValue.create(i);
		return valueDeserialized;
	}
}
