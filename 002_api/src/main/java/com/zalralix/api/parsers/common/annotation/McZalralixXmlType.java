package com.zalralix.api.parsers.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the XML schema simple type of the attribute a String getter of a JAXB class returns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface McZalralixXmlType {
	/**
	 * @return the schema type name, e.g. "XFieldRefId"
	 */
	String typeName();
}
