/*
 * Turns collections of literal names, popup values or keys into comma-joined strings for log
 * messages. Both literal-name entry points reduce their input to a stream of names and pass it to
 * one private formatter, so every literal name is rendered the same way.
 */
package com.zalralix.api.data.datavalue.provider;

import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.MiCollection;

import java.util.stream.Stream;

public final class McPopupValueProviderLogUtils {

	private McPopupValueProviderLogUtils() {}

	/**
	 * Consumes the stream it is given, so each call needs a fresh stream.
	 */
	private static String literalNamesAsLogString(final Stream<MiLiteralName> streamLiteralNames) {
		return streamLiteralNames.map(ln -> ln.asLogString())
				.collect(McCollectors.commaJoining());
	}

	public static String popupLiteralNamesAsLogString(final MiCollection<McPopupDataValue> popupValues) {
		final Stream<MiLiteralName> streamLiteralNames = popupValues.stream().map(pdv -> pdv.getLiteralName());
		return literalNamesAsLogString(streamLiteralNames);
	}

	public static String literalNamesAsLogString(final MiCollection<MiLiteralName> literalNames) {
		final Stream<MiLiteralName> streamLiteralNames = literalNames.stream();
		return literalNamesAsLogString(streamLiteralNames);
	}

	/**
	 * Keys are rendered with asString rather than asLogString.
	 */
	public static String keysAsString(final MiCollection<MiKey> keys) {
		return keys.stream().map(k -> k.asString())
				.collect(McCollectors.commaJoining());
	}

}
