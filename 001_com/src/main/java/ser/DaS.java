package ser;

import com.zalralix.api.data.datavalue.McDateDataValue;

import java.io.Serializable;

/** This class is used to serialize McDateDataValue objects; it resolves to an McDateDataValue on deserialization. */
public class DaS implements Serializable {
	/** The serialVersionUID. This is needed to make it reproducible when versions of this class changes. See also serialver from the JDK. */
	private static final long serialVersionUID = 1L;

	// Field names are part of the serialized form.
	private final short y;
	private final short m;
	private final short d;

	@Deprecated
	public DaS(int year, int month, int day) {
		// The short casts keep only the low 16 bits, so a value outside -32768..32767 wraps, e.g.
		// 40000 becomes -25536.
		this.y = (short)year;
		this.m = (short)month;
		this.d = (short)day;
	}

	/**
	 * Rebuilds the McDateDataValue from year, month and day in that order; the stream yields the
	 * value, not a DaS.
	 */
	private Object readResolve() {
		McDateDataValue valueDeserialized = McDateDataValue.create(y, m, d);
		return valueDeserialized;
	}
}
