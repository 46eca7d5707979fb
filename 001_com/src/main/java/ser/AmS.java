package ser;

import com.zalralix.api.data.datavalue.McAmountDataValue;

import java.io.Serializable;

/** This class is used to serialize McAmountDataValue objects; it resolves to an McAmountDataValue on deserialization. */
public class AmS implements Serializable {
	/** The serialVersionUID. This is needed to make it reproducible when versions of this class changes. See also serialver from the JDK. */
	private static final long serialVersionUID = 1L;

	// Field names are part of the serialized form.
	private final long a;

	@Deprecated
	public AmS(long value) {
		this.a = value;
	}

	/**
	 * Java serialization replaces this object with the returned McAmountDataValue, so readers get
	 * the value and not an AmS.
	 */
	private Object readResolve() {
		McAmountDataValue valueDeserialized = McAmountDataValue.create(a);
		return valueDeserialized;
	}
}
