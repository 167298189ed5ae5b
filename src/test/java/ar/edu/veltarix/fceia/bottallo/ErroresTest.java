/*
 * Each test draws one fault and hands it to Diagrama.termina, which runs the drawing in a child
 * JVM and requires exit status 1 and the printed error line with the exact message.
 */
package ar.edu.veltarix.fceia.bottallo;

import static ar.edu.veltarix.fceia.bottallo.Diagrama.termina;

import org.junit.Test;

/** Each group of checks that ends the program: its window, then status 1 and the message. */
public class ErroresTest {

    /**
     * A valid base: Root whose ring points to A.
     */
    private static Diagrama conA() {
        return Diagrama.raiz("a").forma("a", "round-rectangle", "A", 5, 5, 10, 10);
    }

    @Test
    public void referenciaSinEstadoReal() throws Exception {
        // The asterisk makes B* a reference, and no state named B exists.
        termina(conA().forma("b", "round-rectangle", "B*", 30, 5, 10, 10), "sinreal",
                "The State reference 'B*' hasn't a real state associated.");
    }

    @Test
    public void temporizadoSinTimeout() throws Exception {
        // The paper shape T[1<3] is temporized and is entered on e, but nothing leaves it on
        // timeout.
        termina(conA().forma("t", "paper", "T[1<3]", 30, 5, 10, 10).transicion("a", "t", "e"),
                "sintimeout", "Temporized state 'T[1<3]' without <timeout> transition.");
    }

    @Test
    public void parametrizadoConLimitesAlReves() throws Exception {
        // The lower limit 3 is above the upper limit 1.
        termina(conA().forma("p", "round-rectangle", "P[i=3..1]", 30, 5, 30, 30)
                .forma("c", "cube", "P(i)", 35, 10, 10, 10), "alreves",
                "Parametrized state 'P[i=3..1]' with incorrect limits.");
    }

    @Test
    public void diamanteFueraDeUnParametrizado() throws Exception {
        // The diamond lies in Root, not inside any parametrized state.
        termina(conA().forma("d", "diamond", "2", 30, 5, 2, 2), "diamante",
                "The diamond '2' is outside of a parametrized state.");
    }

    @Test
    public void conectorDeCondicionSinCondicion() throws Exception {
        // The ellipse C is a condition connector, and its outgoing label /x has an action but no
        // guard.
        termina(conA().forma("b", "round-rectangle", "B", 40, 5, 10, 10)
                .forma("c", "ellipse", "C", 25, 25, 2, 2)
                .transicion("a", "c", "e").transicion("c", "b", "/x"), "condicion",
                "Connector C (condition) in state 'Root' has an outcoming transiton without condition.");
    }

    @Test
    public void anilloConTransicionEntrante() throws Exception {
        // The transition on e ends at r0, Root's ring.
        termina(conA().transicion("a", "r0", "e"), "anillo",
                "Ring of state 'Root' has incoming transitions.");
    }

    @Test
    public void transicionDuplicada() throws Exception {
        Diagrama d = conA().forma("b", "round-rectangle", "B", 30, 5, 10, 10)
                .forma("c", "round-rectangle", "C", 50, 5, 10, 10)
                .transicion("a", "b", "e").transicion("a", "c", "e");
        // Both transitions from A fire on e with no guard or action, which the message shows as
        // UNSET_COMPONENT.
        termina(d, "duplicada",
                "The State 'A' has the outcoming transition 'e[UNSET_COMPONENT]/UNSET_COMPONENT' duplicated.");
        // A transition into the diamond i reaches every child of the parametrized state.
        d = conA().forma("p", "round-rectangle", "P[i=1..2]", 30, 5, 40, 40)
                .forma("r1", "ring", "", 31, 6, 1, 1).forma("uno", "diamond", "1", 35, 10, 2, 2)
                .forma("cubo", "cube", "P(i)", 45, 10, 10, 10).forma("var", "diamond", "i", 60, 30, 2, 2)
                .transicion("r1", "uno", "").transicion("a", "var", "entrar");
        termina(d, "alvariable",
                "The State 'A' has the outcoming transition 'entrar[UNSET_COMPONENT]/UNSET_COMPONENT' duplicated.");
    }

    @Test
    public void estadosSuperpuestos() throws Exception {
        // A spans 5..15 on both axes and B spans 10..20, so they overlap without either containing
        // the other.
        termina(conA().forma("b", "round-rectangle", "B", 10, 10, 10, 10), "superpuestos",
                "The states 'A' and 'B' are overlapped.");
    }
}
