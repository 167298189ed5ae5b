/*
 * Implements Algorithms with empty methods, so initialising or stepping changes nothing.
 */
package ar.edu.veltarix.fceia.bottallo;

class Algorithm2 implements Algorithms {

    public Algorithm2() {
    }

    public void initSystem(Sistema s) {
    }

    public void stepSystem(int e) {
    }

    public void stepSystem(String e) {
    }
}
