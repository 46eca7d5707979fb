package ser;

import com.zalralix.api.data.datavalue.McBooleanDataValue;

import java.io.Serializable;

/** This class is used to serialize McBooleanDataValue objects; it resolves to an McBooleanDataValue on deserialization. */
public class BoS implements Serializable {
	/** The serialVersionUID. This is needed to make it reproducible when versions of this class changes. See also serialver from the JDK. */
	private static final long serialVersionUID = 1L;

	// Field names are part of the serialized form.
	private final boolean b;

	@Deprecated
	public BoS(boolean value) {
		this.b = value;
	}

	/**
	 * Java serialization replaces this object with the returned McBooleanDataValue, so readers get
	 * the value and not a BoS.
	 */
	private Object readResolve() {
		McBooleanDataValue valueDeserialized = McBooleanDataValue.create(b);
		return valueDeserialized;
	}
}
