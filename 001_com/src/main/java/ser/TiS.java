package ser;

import com.zalralix.api.data.datavalue.McTimeDataValue;

import java.io.Serializable;

/** This class is used to serialize McTimeDataValue objects; it resolves to an McTimeDataValue on deserialization. */
public class TiS implements Serializable {
	/** The serialVersionUID. This is needed to make it reproducible when versions of this class changes. See also serialver from the JDK. */
	private static final long serialVersionUID = 1L;

	// Field names are part of the serialized form.
	private final short h;
	private final short m;
	private final short s;

	@Deprecated
	public TiS(int hours, int minutes, int seconds) {
		// The short casts keep only the low 16 bits, so a value outside -32768..32767 wraps, e.g.
		// 40000 becomes -25536.
		this.h = (short)hours;
		this.m = (short)minutes;
		this.s = (short)seconds;
	}

	/**
	 * Rebuilds the McTimeDataValue from hours, minutes and seconds in that order; the stream
	 * yields the value, not a TiS.
	 */
	private Object readResolve() {
		McTimeDataValue valueDeserialized = McTimeDataValue.create(h, m, s);
		return valueDeserialized;
	}
}
