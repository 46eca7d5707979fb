/*
 * Factory producing an McServerApiServices object through its single create method.
 */
package com.zalralix.api;

public interface MiServerApiServicesFactory {

	McServerApiServices createServerApiServices();

}
