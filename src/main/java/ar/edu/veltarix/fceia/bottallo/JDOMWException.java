/*
 * Unchecked exception with an optional message, thrown when a second JDOMWorker is constructed.
 */
package ar.edu.veltarix.fceia.bottallo;

class JDOMWException extends RuntimeException {

    public JDOMWException() {
    }
    
    public JDOMWException( String s ) {
        super(s);
    }
}
