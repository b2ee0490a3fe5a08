// Replacement for the arity expression library: thrown when an expression cannot be evaluated.
package org.javia.arity;

public class SyntaxException extends Exception {

    public SyntaxException() {
    }

    public SyntaxException(String message) {
        super(message);
    }
}
