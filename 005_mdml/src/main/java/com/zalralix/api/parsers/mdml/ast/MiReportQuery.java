/*
 * Marker node for a report query; it declares no methods of its own.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;

public interface MiReportQuery extends MiAstNode {

}
