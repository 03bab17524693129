/*
 * Stand-in for the arity expression library, which no registry serves: the checked exception that
 * Symbols.eval throws for input it cannot read.
 */
package org.javia.arity;

public class SyntaxException extends Exception {

	public SyntaxException(String message, Throwable cause) {
		super(message, cause);
	}
}
