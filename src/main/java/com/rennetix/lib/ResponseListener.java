/*
 * Callbacks reporting a request's success or failure by its PostType.
 */
package com.rennetix.lib;

public interface ResponseListener {

	public void onSuccess(ConnectionManager.PostType postType);

	public void onFailure(ConnectionManager.PostType postType);
}
