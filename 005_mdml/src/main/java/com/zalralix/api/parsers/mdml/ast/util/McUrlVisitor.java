/*
 * Turns a URL node and its query children into one URL string under an evaluation context.
 * computeUrl makes a fresh visitor per call. visitUrl splits the resolved base text into a URI
 * without the query and a parsed query string, then traverses children, so query nodes can append
 * fields and conditionals visit only their chosen branch. computeUrl finally joins the pieces, by
 * hand for opaque URIs and through apply otherwise.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.ast.MiConditional;
import com.zalralix.api.parsers.mdml.ast.MiConditionalBranch;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.net.McUrlEncodedQueryString;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McUrlVisitor extends McAstVoidVisitor {
	
	private final static Logger logger = LoggerFactory.getLogger(McUrlVisitor.class);

	public static MiKey computeUrl(MiUrl urlNode, MiEvaluationContext env) {
		try {
			McUrlVisitor urlVisitor = new McUrlVisitor(env);
			urlNode.acceptVoid(urlVisitor);
			if(urlVisitor.uri.isOpaque()) {
				return  McKey.key(handleOpaqueUri(urlVisitor));
			} else {
				URI resolvedUri = urlVisitor.queryString.apply(urlVisitor.uri);
				return McKey.key(resolvedUri.toString());
			}
		} catch (Exception e) {
			if(logger.isDebugEnabled()) {
				logger.debug("An error occurred during resolution of URL value.", e);
			}
			return McKey.undefined();
		}
	}
	
	private static char DELIMITER ='?';
	
	private final MiEvaluationContext env;
	private URI uri;
	private McUrlEncodedQueryString queryString;

	private static String handleOpaqueUri(McUrlVisitor urlVisitor) {
		String uri = urlVisitor.uri.toString();
		int indexOfQueryDelimiter = uri.indexOf(DELIMITER);
		StringBuffer buffer = new StringBuffer();
		// A '?' after the first character means query text is already present, so added pairs
		// follow an '&'; otherwise a '?' goes before them. With no pairs, the string comes back
		// unchanged.
		if(indexOfQueryDelimiter > 0) {
			buffer.append(uri.substring(0,indexOfQueryDelimiter));
			buffer.append(DELIMITER);
			buffer.append(uri.substring(indexOfQueryDelimiter+1));
			if( !urlVisitor.queryString.isEmpty() ) {
				buffer.append("&");
			}
		} else { 
			buffer.append(uri);
			if( !urlVisitor.queryString.isEmpty() ) {
				buffer.append(DELIMITER);
			}
		}
		if( !urlVisitor.queryString.isEmpty() ) {
			String rawQuery = urlVisitor.queryString.toOpaqueString();
			buffer.append(rawQuery);
		}
		return buffer.toString();
	}

	private McUrlVisitor(MiEvaluationContext env){
		this.env = env;
	}

	@Override
	public void visitUrl(MiUrl url) {
		MiUrlAttribute value = url.getValue();
		value.resolve(env);
		if(value.cache().isDefined()) {
			try {
				String urlValue = value.cache().get().stringValue();
				// The URI omits the query so that the query can be held apart and extended by
				// later visits. Children are traversed only after both fields are set.
				this.uri = new URI(getNonQueryPart(urlValue));
				this.queryString = McUrlEncodedQueryString.parse(getQueryPart(urlValue));
			} catch (URISyntaxException e) {
				throw new IllegalArgumentException("Invalid URL value", e);
			}
			traverseChildren(url);
		} else {
			throw McError.create("Invalid URL value");
		}
	}
	private String getQueryPart(String resolvedUrl) {
		int indexOfQueryDelimiter = resolvedUrl.indexOf('?');
		int indexOfFragmentDelimiter = resolvedUrl.lastIndexOf('#');
		if(indexOfFragmentDelimiter > -1 && indexOfQueryDelimiter > indexOfFragmentDelimiter) {
			indexOfQueryDelimiter = -1;
		}
		if(indexOfFragmentDelimiter > -1 && indexOfQueryDelimiter > -1) {
			return resolvedUrl.substring(indexOfQueryDelimiter + 1, indexOfFragmentDelimiter);			
		} else if(indexOfFragmentDelimiter == -1 && indexOfQueryDelimiter > -1) {
			return resolvedUrl.substring(indexOfQueryDelimiter + 1);
		} else {
			return "";
		}
	}
	private String getNonQueryPart(String resolvedUrl) {
		int indexOfQueryDelimiter = resolvedUrl.indexOf('?');
		int indexOfFragmentDelimiter = resolvedUrl.lastIndexOf('#');
		if(indexOfFragmentDelimiter > -1 && indexOfQueryDelimiter > indexOfFragmentDelimiter) {
			indexOfQueryDelimiter = -1;
		}
		if(indexOfQueryDelimiter > -1 && indexOfFragmentDelimiter > -1) {
			return resolvedUrl.substring(0, indexOfQueryDelimiter) + resolvedUrl.substring(indexOfFragmentDelimiter);			
		} else if(indexOfQueryDelimiter > -1 && indexOfFragmentDelimiter == -1) {
			return resolvedUrl.substring(0, indexOfQueryDelimiter);
		} else {
			return resolvedUrl;
		}
	}

	@Override
	public void visitUrlQuery(MiUrlQuery urlQuery) {
		MiKey field = urlQuery.getField();
		MiPlaceHolderExpressionAttribute placeholder = urlQuery.getValue();

		placeholder.resolve(env);
		// A placeholder that does not resolve adds nothing, not even its field name.
		if(placeholder.cache().isDefined()) {
			String stringValue = placeholder.cache().get().stringValue();
			queryString.append(field, stringValue);
		}
	}

	@Override
	public void visitConditional(MiConditional conditional) {
		conditional.resolve(env);
		if(conditional.cache().isDefined()) {
			conditional.cache().get().acceptVoid(this);
		}
	}

	@Override
	public void visitConditionalBranch(MiConditionalBranch conditionalBranch) {
		traverseChildren(conditionalBranch);
	}

	@Override
	public void defaultBehaviour(MiAstNode node) {
		traverseChildren(node);
	}


}
