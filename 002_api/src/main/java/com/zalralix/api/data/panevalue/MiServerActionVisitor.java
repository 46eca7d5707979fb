/*
 * Visitor with one method per server action. Each method returns T, so a caller gets a result for
 * each kind of action without a switch.
 */
package com.zalralix.api.data.panevalue;

public interface MiServerActionVisitor<T> {

	public T visitInit();

	public T visitCreate();

	public T visitRead();

	public T visitUpdate();

	public T visitDelete();

	public T visitPrintThis();

	public T visitPrint();

	public T visitIndent();

	public T visitOutdent();

	public T visitMove();

	public T visitAppAction();

}
