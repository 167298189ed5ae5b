/*
 * Checks how validateSystem turns a drawing into a Sistema: which state contains which by
 * coordinates, OR, AND and basic types, default transitions, references resolved into their real
 * states, parametrized states opened into numbered children, and connectors merged into single
 * transitions. validar only loads and validates, without initSystem, then reads Core's static
 * system by reflection. The helpers find states by name and list outgoing transitions as sorted
 * label->target strings, so each assertion is independent of drawing order.
 */
package ar.edu.veltarix.fceia.bottallo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** How a drawing is built into a system, checked and simplified. */
public class SistemaTest {

    private static Sistema validar(Diagrama d, String nombre) throws Exception {
        Diagrama.cargar(d.odg(nombre)).validateSystem();
        return Diagrama.sistema();
    }

    /**
     * getStateByName gives null when no state has that name, which the B* and i+1 checks rely on.
     */
    private static State estado(Sistema s, String nombre) {
        return s.getStateByName(nombre, s.getStates());
    }

    /** The labels of a state's outgoing transitions, each followed by -> and its end's name. */
    private static List<String> salidas(Sistema s, String nombre) {
        List<String> salidas = new ArrayList<String>();
        for (Transition t : estado(s, nombre).getOutTransitions()) {
            // A label keeps unset parts as UNSET_COMPONENT, as in
            // e[UNSET_COMPONENT]/UNSET_COMPONENT->B, and the target is looked up by the
            // transition's end id.
            salidas.add(t.getLabel() + "->" + s.getStateById(t.getEnd()).getName());
        }
        salidas.sort(null);
        return salidas;
    }

    /** The names of a state's substates, sorted. */
    private static List<String> hijos(State p) {
        List<String> hijos = new ArrayList<String>();
        for (State h : p.getSubstates()) {
            hijos.add(h.getName());
        }
        hijos.sort(null);
        return hijos;
    }

    @Test
    public void anidamientoRaizYTiposOrAnd() throws Exception {
        Sistema s = validar(Diagrama.raiz("s")
                .forma("s", "round-rectangle", "S", 5, 5, 40, 40)
                .forma("r1", "ring", "", 6, 6, 1, 1)
                .forma("a", "round-rectangle", "A", 10, 10, 10, 10)
                .transicion("r1", "a", "")
                .forma("p", "round-rectangle", "P", 50, 5, 40, 40)
                .discontinua("c1", "round-rectangle", "C1", 55, 10, 10, 10)
                .discontinua("c2", "round-rectangle", "C2", 70, 10, 10, 10), "anidamiento");
        State root = s.getRootState();
        assertEquals("Root", root.getName());
        // A (10..20) lies inside S (5..45), so S is its father, and S and P lie inside Root's
        // 0..100 box.
        assertSame(estado(s, "S"), estado(s, "A").getFather());
        assertSame(root, estado(s, "S").getFather());
        assertSame(estado(s, "P"), estado(s, "C2").getFather());
        assertEquals(State.COMMON_OR, root.getType());
        assertEquals(State.COMMON_OR, estado(s, "S").getType());
        // P holds only dashed children, which makes it an AND-state, and C1, empty and dashed, is
        // basic with getBorder false.
        assertEquals(State.COMMON_AND, estado(s, "P").getType());
        assertEquals(State.COMMON_BASIC, estado(s, "C1").getType());
        assertFalse(estado(s, "C1").getBorder());
        // The default transition's end is the draw:id of A, not its name.
        assertEquals("a", estado(s, "S").getDefaultTransition().getEnd());
    }

    @Test
    public void unaReferenciaSeResuelveEnSuEstadoReal() throws Exception {
        Sistema s = validar(Diagrama.raiz("a")
                .forma("a", "round-rectangle", "A", 5, 5, 10, 10)
                .forma("bref", "round-rectangle", "B*", 30, 5, 10, 10)
                .transicion("a", "bref", "e")
                .forma("b", "round-rectangle", "B", 200, 0, 30, 30)
                .forma("r1", "ring", "", 201, 1, 1, 1)
                .forma("b1", "round-rectangle", "B1", 210, 10, 5, 5)
                .transicion("r1", "b1", ""), "referencia");
        // B* is not kept as a state: A's transition on e ends at B instead.
        assertNull(estado(s, "B*"));
        // B is drawn at x 200, outside Root's box, yet its father is Root.
        assertSame(s.getRootState(), estado(s, "B").getFather());
        assertEquals(List.of("e[UNSET_COMPONENT]/UNSET_COMPONENT->B"), salidas(s, "A"));
        assertEquals(State.COMMON_OR, estado(s, "B").getType());
    }

    @Test
    public void unParametrizadoSeAbreEnSusHijos() throws Exception {
        Sistema s = validar(Diagrama.raiz("p")
                .forma("p", "round-rectangle", "P[i=1..3]", 5, 5, 60, 40)
                .forma("r1", "ring", "", 6, 6, 1, 1)
                .forma("uno", "diamond", "1", 10, 10, 2, 2)
                .forma("cubo", "cube", "P(i)", 20, 10, 10, 10)
                .forma("mas", "diamond", "i+1", 40, 10, 2, 2)
                .forma("var", "diamond", "i", 40, 30, 2, 2)
                .forma("x", "round-rectangle", "X", 70, 5, 10, 10)
                .transicion("r1", "uno", "")
                .transicion("cubo", "mas", "next")
                .transicion("var", "x", "salir"), "parametrizado");
        State p = estado(s, "P[i=1..3]");
        // The range 1..3 gives three children named from the cube P(i), and the diamonds are not
        // states.
        assertEquals(List.of("P(1)", "P(2)", "P(3)"), hijos(p));
        assertEquals(State.COMMON_OR, p.getType());
        assertNull(estado(s, "i+1"));
        // The ring points to the diamond 1, so the default transition ends at P(1).
        assertEquals(estado(s, "P(1)").getId(), p.getDefaultTransition().getEnd());
        String next = "next[UNSET_COMPONENT]/UNSET_COMPONENT->";
        String salir = "salir[UNSET_COMPONENT]/UNSET_COMPONENT->X";
        // next, drawn from the cube to i+1, leads each child to the following one, and P(3) gets
        // none since 4 is outside 1..3; salir leaves from the diamond i, so every child has it.
        assertEquals(List.of(next + "P(2)", salir), salidas(s, "P(1)"));
        assertEquals(List.of(next + "P(3)", salir), salidas(s, "P(2)"));
        assertEquals(List.of(salir), salidas(s, "P(3)"));
    }

    @Test
    public void unHijoDibujadoJuntoAlCuboTomaSusTransiciones() throws Exception {
        // P(1) is drawn by hand beside the cube; the cube's transition must leave from it too.
        Diagrama d = Diagrama.raiz("p")
                .forma("p", "round-rectangle", "P[i=1..3]", 5, 5, 60, 40)
                .forma("r1", "ring", "", 6, 6, 1, 1)
                .forma("uno", "diamond", "1", 10, 10, 2, 2)
                .forma("cubo", "cube", "P(i)", 20, 10, 10, 10)
                .forma("p1", "round-rectangle", "P(1)", 40, 10, 10, 10)
                .forma("x", "round-rectangle", "X", 70, 5, 10, 10)
                .transicion("r1", "uno", "")
                .transicion("cubo", "x", "salir");
        Diagrama.correr(d.odg("dibujado"), "salir");
        // Entering P starts at P(1) through the diamond 1, and salir then leaves from it to X.
        assertEquals(List.of("Root", "X"), Diagrama.activos());
    }

    @Test
    public void losDiamantesLlevanSusTransicionesALosHijos() throws Exception {
        // i+1 comes before i and 2 in the drawing, so it is resolved first.
        Sistema s = validar(Diagrama.raiz("x")
                .forma("p", "round-rectangle", "P[i=1..3]", 5, 5, 60, 40)
                .forma("r1", "ring", "", 6, 6, 1, 1)
                .forma("mas", "diamond", "i+1", 40, 10, 2, 2)
                .forma("var", "diamond", "i", 40, 30, 2, 2)
                .forma("dos", "diamond", "2", 50, 10, 2, 2)
                .forma("menos", "diamond", "4-i", 50, 30, 2, 2)
                .forma("uno", "diamond", "1", 10, 10, 2, 2)
                .forma("cubo", "cube", "P(i)", 20, 10, 10, 10)
                .forma("x", "round-rectangle", "X", 70, 5, 10, 10)
                .forma("y", "round-rectangle", "Y", 70, 30, 10, 10)
                .transicion("r1", "uno", "")
                .transicion("var", "y", "salir")
                .transicion("var", "mas", "sig")
                .transicion("mas", "dos", "atras")
                .transicion("cubo", "menos", "espejo"), "diamantes");
        // Traced per child i: espejo goes to P(4-i), so P(1)->P(3), P(2)->P(2), P(3)->P(1); sig
        // goes to P(i+1), so P(3) gets none; salir from the diamond i reaches Y from all three;
        // atras, drawn from i+1 to 2, appears only on P(3).
        String uc = "[UNSET_COMPONENT]/UNSET_COMPONENT->";
        assertEquals(List.of("espejo" + uc + "P(3)", "salir" + uc + "Y", "sig" + uc + "P(2)"),
                salidas(s, "P(1)"));
        assertEquals(List.of("espejo" + uc + "P(2)", "salir" + uc + "Y", "sig" + uc + "P(3)"),
                salidas(s, "P(2)"));
        assertEquals(List.of("atras" + uc + "P(2)", "espejo" + uc + "P(1)", "salir" + uc + "Y"),
                salidas(s, "P(3)"));
        // Each one is also an incoming transition of its end, and one of the system.
        Field f = Sistema.class.getDeclaredField("transitions");
        f.setAccessible(true);
        List<?> todas = (List<?>) f.get(s);
        for (State h : estado(s, "P[i=1..3]").getSubstates()) {
            for (Transition t : h.getOutTransitions()) {
                assertTrue(t.getLabel(), todas.contains(t));
                assertTrue(t.getLabel(), s.getStateById(t.getEnd()).getInTransitions().contains(t));
            }
        }
    }

    @Test
    public void seAbrenTodosLosParametrizadosConSusConectores() throws Exception {
        // P's diamond comes before P in the drawing, and Q right after it.
        Sistema s = validar(Diagrama.raiz("x")
                .forma("uno", "diamond", "1", 10, 10, 2, 2)
                .forma("p", "round-rectangle", "P[i=1..3]", 5, 5, 40, 40)
                .forma("q", "round-rectangle", "Q[j=1..2]", 50, 5, 40, 40)
                .forma("r1", "ring", "", 6, 6, 1, 1)
                .forma("cubo", "cube", "P(i)", 20, 10, 10, 10)
                .forma("r2", "ring", "", 51, 6, 1, 1)
                .forma("unoq", "diamond", "1", 55, 10, 2, 2)
                .forma("cuboq", "cube", "Q(j)", 60, 10, 10, 10)
                .forma("x", "round-rectangle", "X", 5, 60, 10, 10)
                .forma("y", "round-rectangle", "Y", 50, 60, 10, 10)
                .forma("c", "ellipse", "C", 30, 50, 2, 2)
                .transicion("r1", "uno", "")
                .transicion("r2", "unoq", "")
                .transicion("cubo", "c", "e")
                .transicion("c", "y", "[true]"), "dosparametrizados");
        // Q, the second parametrized state, is opened too, into Q(1) and Q(2).
        assertEquals(List.of("Q(1)", "Q(2)"), hijos(estado(s, "Q[j=1..2]")));
        for (String h : List.of("P(1)", "P(2)", "P(3)")) {
            // e from the cube goes through connector C and its [true] branch, so each child gets
            // one merged transition to Y; the empty action shows as nothing after the slash.
            assertEquals(List.of("e[true]/->Y"), salidas(s, h));
        }
    }

    @Test
    public void losConectoresSeFusionanEnTransiciones() throws Exception {
        Sistema s = validar(Diagrama.raiz("a")
                .forma("a", "round-rectangle", "A", 5, 5, 10, 10)
                .forma("b", "round-rectangle", "B", 40, 5, 10, 10)
                .forma("d", "round-rectangle", "D", 40, 40, 10, 10)
                .forma("c1", "ellipse", "C", 20, 20, 2, 2)
                .forma("c2", "ellipse", "Cond", 60, 20, 2, 2)
                .transicion("a", "c1", "e[in(A)]/p")
                .transicion("c1", "b", "[true]/x")
                .transicion("c1", "d", "[false]")
                .transicion("b", "c2", "[in(B)]")
                .transicion("c2", "d", "[true]"), "conectores");
        // Traced: A's e[in(A)]/p merges with each branch of C, guards joined by & and actions by ;
        // in that order, giving e[in(A)&true]/p;x to B and e[in(A)&false]/p to D.
        assertEquals(List.of("e[in(A)&false]/p->D", "e[in(A)&true]/p;x->B"), salidas(s, "A"));
        // Cond merges the same way, and the merged label has an empty event and action rather than
        // UNSET_COMPONENT.
        assertEquals(List.of("[in(B)&true]/->D"), salidas(s, "B"));
    }
}
