package com.zalralix.api.report;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

/**
 * Constants for <code>RUNREPORT</code> action.
 */
public final class McRunReportActionConstants
{
	/**
	 * Holds constants only; the private constructor keeps it from being instantiated.
	 */
	private McRunReportActionConstants()
	{}

	public static final MiKey RUNREPORT_ACTION_NAME = McKey.key("RUNREPORT");
	public static final String RUNREPORT_ACTION_TITLE = "Run Report";
	public static final MiKey PARAMETER_DOCUMENT_NAME = McKey.key("_documentName"); // name used to refer to the document
	public static final MiKey PARAMETER_REPORT_NAME = McKey.key("_reportName"); // the name of the report
	public static final MiKey PARAMETER_REPORT_OUTPUT_TYPE = McKey.key("_reportOutputType"); // the report output type

}
