/*
 * Drives Core through the calls the main window makes: loading, running events and time, drawing
 * the active states and stopping on a broken drawing. Several checks read files Core leaves in
 * /tmp under the drawing's name.
 */
package ar.edu.veltarix.fceia.bottallo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Test;

/** The jobs of a run, through Core as the main window calls it. */
public class CoreTest {

    /** Root: A --ir/esperar;--> Búsqueda --esperar--> Espera[1<3] --timeout--> A. */
    static File demo(String nombre) throws Exception {
        return Diagrama.raiz("a")
                .forma("a", "round-rectangle", "A", 5, 5, 10, 5)
                .forma("b", "round-rectangle", "Búsqueda", 30, 5, 10, 5)
                .forma("t", "paper", "Espera[1<3]", 5, 30, 10, 5)
                .transicion("a", "b", "ir/esperar;")
                .transicion("b", "t", "esperar")
                .transicion("t", "a", "timeout")
                .odg(nombre);
    }

    @Test
    public void cargarUnSistemaListaSusEventos() throws Exception {
        Core core = Diagrama.cargar(demo("carga"));
        // Events are listed after colons, with UNSET_COMPONENT first.
        assertEquals(":UNSET_COMPONENT:ir:esperar:timeout", core.getEventsInSystem());
        // Loading leaves a copy of the drawing and a log in /tmp, the log holding a start line
        // with the file name.
        assertTrue(new File("/tmp/carga.odg").exists());
        assertTrue(Files.readString(new File("/tmp/carga.log").toPath())
                .contains("| Inicio Simulacion de Sistema: carga.odg"));
    }

    @Test
    public void unaCorridaSigueAccionesYTimeout() throws Exception {
        File odg = demo("corrida");
        Diagrama.correr(odg);
        assertEquals(Arrays.asList("A", "Root"), Diagrama.activos());
        // ir moves A to Búsqueda and queues esperar, which reaches Espera; then 4 units pass
        // Espera's upper limit 3 and timeout returns to A.
        Diagrama.correr(odg, "ir");
        assertEquals(Arrays.asList("Espera[1<3]", "Root"), Diagrama.activos());
        Diagrama.correr(odg, "ir", "{4}");
        assertEquals(Arrays.asList("A", "Root"), Diagrama.activos());
    }

    @Test
    public void unSistemaSinTemporizadosNoCuentaEventosDeTiempo() throws Exception {
        Diagrama.correr(demo("temporizado"), "{1}");
        Diagrama.correr(Diagrama.raiz("a").forma("a", "round-rectangle", "A", 5, 5, 10, 5)
                .odg("sintiempo"), "{2}");
        // After one unit in a temporized run and two in a run with no temporized state, Core's
        // step counter reads 0.
        assertEquals(0, Diagrama.estatico("step"));
    }

    @Test
    public void graficarEscribeElEstadoActivo() throws Exception {
        File status = new File("/tmp/grafico_status_1.odg");
        // Deleting first makes esperar wait for this run's file rather than finding an old one.
        status.delete();
        Diagrama.correr(demo("grafico"), "ir").drawSystem();
        Diagrama.esperar(status);
        try (ZipFile zip = new ZipFile(status)) {
            String xml = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), "UTF-8");
            // Only t, the active state, gets a changed style; a and b keep gr1, and the accented
            // name stays intact in UTF-8.
            assertTrue(xml.contains("draw:style-name=\"gr1-dEsTeLlO\" draw:id=\"t\""));
            assertTrue(xml.contains("draw:style-name=\"gr1\" draw:id=\"a\""));
            assertTrue(xml.contains("draw:style-name=\"gr1\" draw:id=\"b\""));
            assertTrue(xml.contains("<text:p>Búsqueda</text:p>"));
        }
    }

    @Test
    public void unDiagramaRotoTerminaConEstado1() throws Exception {
        // B, Root's initial state, holds C but no ring, so it has no default transition.
        Diagrama.termina(Diagrama.raiz("b").forma("b", "round-rectangle", "B", 30, 5, 10, 5)
                .forma("c", "round-rectangle", "C", 32, 6, 3, 2), "roto",
                "The OR-state 'B' hasn't a default transition.");
    }
}
