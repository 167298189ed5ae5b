/*
 * Holds a shape's position, size and four corner points, and offers static tests on them. The
 * tests check whether a point lies in a box, whether one box lies inside another, and give a
 * signed sum comparing two boxes' corners. The corners are set independently of posX, posY, width
 * and height, and the tests read only the corners.
 */
package ar.edu.veltarix.fceia.bottallo;

public class Dimension
{
    private float posX, posY, width, height;
    private Point a = new Point();
    private Point b = new Point();
    private Point c = new Point();
    private Point d = new Point();

    protected void setPosX(float x)
    {
        posX = x;
    }

    protected float getPosX()
    {
        return posX;
    }

    protected void setPosY(float y)
    {
        posY = y;
    }

    protected float getPosY()
    {
        return posY;
    }

    protected void setWidth(float w)
    {
        width = w;
    }

    protected float getWidth()
    {
        return width;
    }

    protected void setHeight(float h)
    {
        height = h;
    }

    protected float getHeight()
    {
        return height;
    }

    protected void setPointA(float x, float y)
    {
        a.x = x;
        a.y = y;
    }

    protected Point getPointA()
    {
        return a;
    }

    protected void setPointB(float x, float y)
    {
        b.x = x;
        b.y = y;
    }

    protected Point getPointB()
    {
        return b;
    }

    protected void setPointC(float x, float y)
    {
        c.x = x;
        c.y = y;
    }

    protected Point getPointC()
    {
        return c;
    }

    protected void setPointD(float x, float y)
    {
        d.x = x;
        d.y = y;
    }

    protected Point getPointD()
    {
        return d;
    }

    /**
     * Adds the eight signed corner offsets of s against t. Two identical boxes give 0, and moving
     * all of s's corners by the same offset leaves the sum unchanged, since each axis has two
     * added and two subtracted terms.
     */
    protected static float getMetric(Dimension s, Dimension t)
    {
        float result = 0;
        result += (s.a.x - t.a.x);
        result += (s.a.y - t.a.y);

        result += (t.b.x - s.b.x);
        result += (s.b.y - t.b.y);

        result += (s.c.x - t.c.x);
        result += (t.c.y - s.c.y);

        result += (t.d.x - s.d.x);
        result += (t.d.y - s.d.y);
        return result;
    }

    /**
     * Inclusive on all sides, and reads only a.x, b.x, a.y and d.y: a is taken as the low corner
     * in x and y, b as the high one in x, and d as the high one in y.
     */
    protected static boolean pointIn(Point p, Dimension dim)
    {
        return (p.x>=dim.a.x && p.x<=dim.b.x && p.y>=dim.a.y && p.y<=dim.d.y);
    }

    protected static boolean isIncluded(Dimension s, Dimension t)
    {
        // Rejects at once when the boxes cannot overlap, using a and b for x and a and c for y;
        // otherwise each corner of s is tested against the matching corner of t through Point.
        if(s.a.x>t.b.x || s.b.x<t.a.x || s.c.y<t.a.y || s.a.y>t.c.y)
            return false;
        return (Point.condA(s.a,t.a) && Point.condB(s.b,t.b) && Point.condC(s.c,t.c) && Point.condD(s.d,t.d));
    }

}
