/*
 * Loads one drawing holding a sample of each kind of input and asks Core's static JDOMWorker how
 * each element is classified and parsed. The @BeforeClass step draws shapes of each type,
 * temporized names, connector letters and six transition labels, all from k0 to k1, and collects
 * the transitions in drawing order so that the i-th matches ETIQUETAS[i]. The expected arrays in
 * each test run in parallel with these input arrays.
 */
package ar.edu.veltarix.fceia.bottallo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/** How shapes, names and labels of a drawing are read. */
public class JDOMWorkerTest {

    private static final String[] TIPOS = {"round-rectangle", "paper", "cube", "diamond", "ring",
        "ellipse", "hexagon"};
    private static final String[] TEMPORIZADOS = {"T[1<3]", "T[<3]", "T[-1<3]", "T[1<-3]", "T[1<]",
        "T", "T[1<3", "T<1[3]", "T]1<3["};
    private static final String[] CONECTORES = {"C", "s", "F", "J", "X", ""};
    private static final String[] ETIQUETAS = {"e[c]/a;b;", "e", "[c]", "/a", "", "e[c"};

    private static JDOMWorker w;
    private static List<Element> transiciones = new ArrayList<Element>();

    /**
     * Shapes are placed by row, types at y 10, temporized names at 20 and connectors at 30, each
     * at x equal to its index, so k, t or c plus the index is its id.
     */
    @BeforeClass
    public static void cargar() throws Exception {
        Diagrama d = new Diagrama().forma("ref", "round-rectangle", "Ref *", 0, 0, 1, 1)
                .discontinua(null, "round-rectangle", "Sin", 2, 4, 1, 1);
        for (int i = 0; i < TIPOS.length; i++) {
            d.forma("k" + i, TIPOS[i], "K", i, 10, 1, 1);
        }
        for (int i = 0; i < TEMPORIZADOS.length; i++) {
            d.forma("t" + i, "paper", TEMPORIZADOS[i], i, 20, 1, 1);
        }
        for (int i = 0; i < CONECTORES.length; i++) {
            d.forma("c" + i, "ellipse", CONECTORES[i], i, 30, 1, 1);
        }
        for (String etiqueta : ETIQUETAS) {
            d.transicion("k0", "k1", etiqueta);
        }
        Diagrama.cargar(d.odg("lectura"));
        w = (JDOMWorker) Diagrama.estatico("jdomw");
        for (Element e : w.getDrawElements(Diagrama.CONTENT.getPath())) {
            if (w.isATransition(e)) {
                transiciones.add(e);
            }
        }
    }

    @Test
    public void tiposDeFormas() {
        // Type codes for each entry of TIPOS; hexagon is the only one not recognized and gives -1.
        int[] esperados = {10, 3, 8, 5, 6, 7, -1};
        for (int i = 0; i < TIPOS.length; i++) {
            assertEquals(TIPOS[i], esperados[i], w.getTypeOfShape(w.getElementById("k" + i)));
        }
        // Ref is a round rectangle like k0, yet the asterisk in its name gives it type 2 instead
        // of 10.
        assertEquals(2, w.getTypeOfShape(w.getElementById("ref")));
        assertTrue(w.isAShape(w.getElementById("k0")));
        assertFalse(w.isATransition(w.getElementById("k0")));
    }

    @Test
    public void idsYBordes() {
        Element ref = w.getElementById("ref");
        assertEquals("ref", w.getStateId(ref));
        assertTrue(w.continuousBorder(ref));
        Element sin = null;
        for (Element e : w.getDrawElements(Diagrama.CONTENT.getPath())) {
            if ("Sin".equals(w.getStateName(e))) {
                sin = e;
            }
        }
        // A shape with no draw:id gets an id built from its name and its svg x and y, here Sin at
        // 2 and 4, and getElementById finds it by that id.
        assertEquals("Sin@2cm4cm", w.getStateId(sin));
        assertEquals(sin, w.getElementById("Sin@2cm4cm"));
        assertFalse(w.continuousBorder(sin));
    }

    @Test
    public void partesDeLaEtiqueta() {
        String uc = Utils.UC;
        // A missing part comes back as Utils.UC; the unclosed e[c still yields event e and
        // condition c.
        String[][] esperadas = {{"e", "c", "a;b;"}, {"e", uc, uc}, {uc, "c", uc}, {uc, uc, "a"},
            {uc, uc, uc}, {"e", "c", uc}};
        for (int i = 0; i < ETIQUETAS.length; i++) {
            Element t = transiciones.get(i);
            assertArrayEquals(ETIQUETAS[i], esperadas[i], new String[] {w.getEventPart(t),
                w.getConditionPart(t), w.getActionPart(t)});
            assertEquals("k0", w.getStartShape(t));
            assertEquals("k1", w.getEndShape(t));
            assertFalse(w.isADefaultTransition(t));
        }
    }

    @Test
    public void limitesTemporizados() {
        // Traced: a missing limit is UNSET and a minus sign gives NEGATIVE, while T, T[1<3 and
        // T<1[3] give SYNTAX as upper limit, T[1<3 still keeping its lower limit 1.
        int[][] esperados = {{1, 3}, {Core.UNSET, 3}, {Core.NEGATIVE, 3}, {1, Core.NEGATIVE},
            {1, Core.UNSET}, {Core.UNSET, Core.SYNTAX}, {1, Core.SYNTAX}, {Core.UNSET, Core.SYNTAX}};
        for (int i = 0; i < esperados.length; i++) {
            Element t = w.getElementById("t" + i);
            assertTrue(TEMPORIZADOS[i], w.testName(t));
            assertArrayEquals(TEMPORIZADOS[i], esperados[i],
                    new int[] {w.getLowLimit(t), w.getUpLimit(t)});
        }
        // Only t8, with its brackets reversed, fails testName; the other eight pass it.
        assertFalse(w.testName(w.getElementById("t8")));
    }

    @Test
    public void letrasDeConectores() {
        // Lower-case s still counts as selection, X and the empty name are unsupported, and names
        // come back upper-cased.
        int[] esperados = {Connector.CONDITION, Connector.SELECTION, Connector.FORK,
            Connector.JOINT, Connector.UNSUPPORTED, Connector.UNSUPPORTED};
        for (int i = 0; i < CONECTORES.length; i++) {
            Element c = w.getElementById("c" + i);
            assertEquals(CONECTORES[i], esperados[i], w.getConnectorType(c));
            assertEquals(CONECTORES[i].toUpperCase(), w.getConnectorName(c));
        }
    }
}
