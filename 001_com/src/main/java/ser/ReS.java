package ser;

import com.zalralix.api.data.datavalue.McRealDataValue;

import java.io.Serializable;

/** This class is used to serialize McRealDataValue objects; it resolves to an McRealDataValue on deserialization. */
public class ReS implements Serializable {
	/** The serialVersionUID. This is needed to make it reproducible when versions of this class changes. See also serialver from the JDK. */
	private static final long serialVersionUID = 1L;

	// Field names are part of the serialized form.
	private final String r;

	@Deprecated
	public ReS(String value) {
		// The real value travels as a string and is handed to McRealDataValue.create on
		// deserialization.
		this.r = value;
	}

	private Object readResolve() {
		McRealDataValue valueDeserialized = McRealDataValue.create(r);
		return valueDeserialized;
	}
}
