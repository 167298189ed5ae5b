/*
 * Builds small statecharts with Diagrama, runs each through Core from load to the last event, and
 * compares the sorted names of the states left active. Diagrama.correr validates and initializes
 * the system, then sends each argument as a common event, or as a time event when it is written in
 * braces, so "{2}" passes 2 units. Diagrama.activos reads Core's static simplified system by
 * reflection, so each check sees only the most recently loaded drawing. A shape drawn inside
 * another's box becomes its substate.
 */
package ar.edu.veltarix.fceia.bottallo;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** How a system runs: what is entered, which transitions are taken, and when. */
public class Algorithm1Test {

    @Test
    public void entraPorDefectoAlOrYATodasLasComponentesDelAnd() throws Exception {
        // S's ring points to P, while C1 and C2 are dashed, lie inside P's box (10..80) and each
        // have their own ring, which makes P an AND-state.
        Diagrama.correr(Diagrama.raiz("s")
                .forma("s", "round-rectangle", "S", 5, 5, 80, 80)
                .forma("r1", "ring", "", 6, 6, 1, 1)
                .forma("p", "round-rectangle", "P", 10, 10, 70, 70)
                .transicion("r1", "p", "")
                .discontinua("c1", "round-rectangle", "C1", 15, 15, 20, 20)
                .forma("r2", "ring", "", 16, 16, 1, 1)
                .forma("x", "round-rectangle", "X", 20, 20, 5, 5)
                .transicion("r2", "x", "")
                .discontinua("c2", "round-rectangle", "C2", 45, 15, 20, 20)
                .forma("r3", "ring", "", 46, 16, 1, 1)
                .forma("y", "round-rectangle", "Y", 50, 20, 5, 5)
                .forma("z", "round-rectangle", "Z", 57, 20, 5, 5)
                .transicion("r3", "y", "")
                .odg("and"));
        // Entering P enters both components at once and each follows its own ring, so X and Y are
        // active while Z, which no ring points to, is not.
        assertEquals(List.of("C1", "C2", "P", "Root", "S", "X", "Y"), Diagrama.activos());
    }

    @Test
    public void condiciones() throws Exception {
        // Each step passes only if its guard is read right: a wrong one ends elsewhere than Fin.
        // Keywords of any case are read, and state names such as Inicio and TrueFin stay as
        // written. A group may hold a negation, three atoms or a single one.
        Diagrama.correr(Diagrama.raiz("a")
                .forma("a", "round-rectangle", "A", 5, 5, 10, 10)
                .forma("b", "round-rectangle", "Inicio", 30, 5, 10, 10)
                .forma("c", "round-rectangle", "C", 55, 5, 10, 10)
                .forma("t", "round-rectangle", "TrueFin", 80, 5, 10, 10)
                .forma("f", "round-rectangle", "Fin", 55, 50, 10, 10)
                .forma("x", "round-rectangle", "X", 30, 50, 10, 10)
                .transicion("a", "x", "a[false]")
                .transicion("a", "b", "b[true & notin(X)]")
                .transicion("b", "x", "c[NotIn(Inicio)]")
                .transicion("b", "c", "d[!(in(X)&true)&In(Inicio)]")
                .transicion("c", "t", "e[(!in(X)&in(C)&TRUE)]")
                .transicion("t", "x", "f[notin(TrueFin)]")
                .transicion("t", "f", "g[(in(TrueFin))]")
                .odg("condiciones"), "a", "b", "c", "d", "e", "f", "g");
        // Traced in order: a is refused by false; b leaves A since X is inactive; c is refused
        // because Inicio is active; d reaches C; e reaches TrueFin since C is active and X is not;
        // f is refused and g reaches Fin.
        assertEquals(List.of("Fin", "Root"), Diagrama.activos());
    }

    @Test
    public void ganaLaTransicionDelAmbitoExterior() throws Exception {
        Diagrama.correr(Diagrama.raiz("s")
                .forma("s", "round-rectangle", "S", 5, 5, 50, 50)
                .forma("r1", "ring", "", 6, 6, 1, 1)
                .forma("a", "round-rectangle", "A", 10, 10, 10, 10)
                .forma("b", "round-rectangle", "B", 30, 10, 10, 10)
                .transicion("r1", "a", "")
                .transicion("a", "b", "e")
                .forma("x", "round-rectangle", "X", 70, 5, 10, 10)
                .transicion("s", "x", "e")
                .odg("ambitos"), "e");
        // Both A and its enclosing S have a transition on e; the expected X shows that the one
        // leaving S is taken and A's move to B is not.
        assertEquals(List.of("Root", "X"), Diagrama.activos());
    }

    @Test
    public void lasAccionesSeEncolanEnOrden() throws Exception {
        Diagrama.correr(Diagrama.raiz("a")
                .forma("a", "round-rectangle", "A", 5, 5, 10, 10)
                .forma("b", "round-rectangle", "B", 30, 5, 10, 10)
                .forma("c", "round-rectangle", "C", 55, 5, 10, 10)
                .forma("d", "round-rectangle", "D", 80, 5, 10, 10)
                .forma("e", "round-rectangle", "E", 30, 50, 10, 10)
                .transicion("a", "b", "e/x;y;")
                .transicion("b", "c", "x")
                .transicion("b", "e", "y")
                .transicion("c", "d", "y")
                .odg("acciones"), "e");
        // Event e moves A to B and queues x then y; x is handled first and takes B to C, so y then
        // takes C to D, and B's own y transition to E is never used.
        assertEquals(List.of("D", "Root"), Diagrama.activos());
    }

    @Test
    public void lasAccionesDeTransicionesJuntasSeSeparan() throws Exception {
        // Uno and Dos fire together on go; their actions x and y must reach Tres as two events.
        Diagrama.correr(Diagrama.raiz("p")
                .forma("p", "round-rectangle", "P", 2, 2, 96, 96)
                .discontinua("uno", "round-rectangle", "Uno", 4, 4, 28, 40)
                .forma("r1", "ring", "", 5, 5, 1, 1)
                .forma("a1", "round-rectangle", "A1", 8, 10, 8, 8)
                .forma("a2", "round-rectangle", "A2", 20, 10, 8, 8)
                .transicion("r1", "a1", "").transicion("a1", "a2", "go/x")
                .discontinua("dos", "round-rectangle", "Dos", 36, 4, 28, 40)
                .forma("r2", "ring", "", 37, 5, 1, 1)
                .forma("b1", "round-rectangle", "B1", 40, 10, 8, 8)
                .forma("b2", "round-rectangle", "B2", 52, 10, 8, 8)
                .transicion("r2", "b1", "").transicion("b1", "b2", "go/y")
                .discontinua("tres", "round-rectangle", "Tres", 68, 4, 28, 60)
                .forma("r3", "ring", "", 69, 5, 1, 1)
                .forma("c0", "round-rectangle", "C0", 72, 10, 8, 8)
                .forma("c1", "round-rectangle", "C1", 84, 10, 8, 8)
                .forma("c2", "round-rectangle", "C2", 84, 30, 8, 8)
                .transicion("r3", "c0", "").transicion("c0", "c1", "x").transicion("c1", "c2", "y")
                .odg("juntas"), "go");
        // C2 shows Tres received two events, c0 to c1 on x and then c1 to c2 on y, while A2 and B2
        // show both components moved on the single go.
        assertEquals(List.of("A2", "B2", "C2", "Dos", "P", "Root", "Tres", "Uno"), Diagrama.activos());
    }

    @Test
    public void cotasDeTiempo() throws Exception {
        // T is a paper shape, a temporized state whose name carries the limits 2 and 4; the first
        // salir arrives at 0 units and the second at 2, and neither leaves T.
        Core core = Diagrama.correr(Diagrama.raiz("t")
                .forma("t", "paper", "T[2<4]", 5, 5, 10, 10)
                .forma("a", "round-rectangle", "A", 30, 5, 10, 10)
                .forma("x", "round-rectangle", "X", 55, 5, 10, 10)
                .transicion("t", "a", "salir")
                .transicion("a", "t", "volver")
                .transicion("t", "x", "timeout")
                .odg("tiempo"), "salir", "{2}", "salir");
        List<String> enT = List.of("Root", "T[2<4]");
        assertEquals(enT, Diagrama.activos());
        // One more unit brings T to 3, past its lower limit, so the salir that follows is taken.
        core.sendTimeEvent(1);
        core.sendCommonEvent("salir");
        assertEquals(List.of("A", "Root"), Diagrama.activos());
        core.sendCommonEvent("volver");
        // Returning to T starts its count again: 4 units later it is still active, while the fifth
        // unit passes the upper limit and fires timeout to X.
        core.sendTimeEvent(4);
        assertEquals(enT, Diagrama.activos());
        core.sendTimeEvent(1);
        assertEquals(List.of("Root", "X"), Diagrama.activos());
    }
}
