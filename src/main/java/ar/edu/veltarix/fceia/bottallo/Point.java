/*
 * Holds a float x/y coordinate and four static tests that place one point relative to another by
 * comparing each coordinate separately.
 */
package ar.edu.veltarix.fceia.bottallo;

public class Point{
	// atributos
	protected float x;
	protected float y;

	// metodos
	protected static boolean condA(Point p, Point q){
		// Bounds are inclusive, so two equal points satisfy all four conditions.
		return (p.x >= q.x && p.y >= q.y);
	}
	protected static boolean condB(Point p, Point q){
		return (p.x <= q.x && p.y >= q.y);
	}
	protected static boolean condC(Point p, Point q){
		return (p.x >= q.x && p.y <= q.y);
	}
	protected static boolean condD(Point p, Point q){
		return (p.x <= q.x && p.y <= q.y);
	}
}
