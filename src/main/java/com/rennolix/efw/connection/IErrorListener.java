/*
 * Receives errors passed on by the fetch tasks, such as security refusals.
 */
package com.rennolix.efw.connection;

public interface IErrorListener {
	public void errorRaised(Throwable e);
}
