package ser;

import com.zalralix.api.data.datavalue.McStringDataValue;

import java.io.Serializable;

/** This class is used to serialize McStringDataValue objects; it resolves to an McStringDataValue on deserialization. */
public final class StS implements Serializable {
	/** The serialVersionUID. This is needed to make it reproducible when versions of this class changes. See also serialver from the JDK. */
	private static final long serialVersionUID = 1L;

	// Field names are part of the serialized form.
	private final String v;
	/**
	 * The value, its server form and the maximum length are stored separately and passed to
	 * McStringDataValue.create in that order.
	 */
	private final String s;
	private final int l;

	@Deprecated
	public StS(String value, String serverValue, int maxLength) {
		this.v = value;
		this.s = serverValue;
		this.l = maxLength;
	}

	private Object readResolve() {
		McStringDataValue valueDeserialized = McStringDataValue.create(v, s, l);
		return valueDeserialized;
	}
}
