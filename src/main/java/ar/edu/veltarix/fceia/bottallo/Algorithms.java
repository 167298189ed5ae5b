/*
 * Simulation engine contract: call initSystem on a Sistema, then step by tick count or by event.
 */
package ar.edu.veltarix.fceia.bottallo;

interface Algorithms {

    public void initSystem(Sistema s);

    public void stepSystem(int e);

    public void stepSystem(String event);

}
