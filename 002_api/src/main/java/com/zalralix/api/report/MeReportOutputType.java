/*
 * Lists the report output formats, with HTML as the default, and converts each to and from its
 * constant name as a token string.
 */
package com.zalralix.api.report;

import com.zalralix.api.data.datavalue.McStringDataValue;

public enum MeReportOutputType
{
	HTML, PDF, XLS, XML;

	public static MeReportOutputType getDefault()
	{
		return HTML;
	}

	public McStringDataValue getTokenString()
	{
		return McStringDataValue.createUnlimited(name());
	}

	public static MeReportOutputType fromTokenString(String tokenString)
	{
		return Enum.valueOf(MeReportOutputType.class, tokenString);
	}
}
