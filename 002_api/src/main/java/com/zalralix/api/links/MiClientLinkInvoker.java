package com.zalralix.api.links;

import java.net.URI;
import java.rmi.Remote;
import java.rmi.RemoteException;

/** Remote interface for invoking links in the client. */
public interface MiClientLinkInvoker extends Remote {

	/**
	 * @param link Invoke this link
	 * @throws RemoteException Required by the RMI interface
	 */
	void invokeLink(URI link) throws RemoteException;

	/**
	 * Asks the client if it could handle a specific link without actually opening a window
	 * @param link The link to test for
	 * @return True if the client is capable of handling the link, otherwise False
	 * @throws RemoteException Required by the RMI interface
	 */
	boolean canAcceptLink(URI link) throws RemoteException;
}
