/*
 * Wraps a caught exception together with a log message. Constructing one writes the stack trace,
 * message and log text to the controller's log, raw when TRACE.isTesting is set and otherwise
 * passed through DES3ede.ED first. It then reports result MD34. ResponseHandler creates one
 * without throwing it, just for these effects.
 */
package com.rennetix.lib;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ReaderException extends Exception {

	private static final long serialVersionUID = -47858399540475800L;

	public ReaderException(Exception e, String logString, Controller controller) {
		super(logString, e);

			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));

		try {
			if (TRACE.isTesting) {
				controller.writeJunoLog("Exception is: " + errors.toString()
						+ "\n" + e.getMessage() +" " + logString);
			} else {
				String exception = errors.toString()
								+ "\n" + e.getMessage() +" " + logString;
				controller.writeJunoLog("Exception is: "
						+ DES3ede.ED("303030303030303030303030303030303030303030303030", exception));
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		controller.setObjectOfResultData("ReaderException", false,"MD34",Rennetix.getMessage("MD34"),"","", null);

	}
}
