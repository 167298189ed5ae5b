/*
 * Drives the Statecharts main window and its EditorEventos dialog through Swing, checking labels,
 * counters and saved files after each click. Each test opens a new main window with abrir, loads a
 * demo diagram by approving the file chooser, and reads private editor fields by reflection.
 * cerrar runs after every test and disposes every window, so no test inherits dialogs from
 * another. Clicks that open modal dialogs go through clicLuego, so the test thread stays free to
 * poll for the dialog with mostrada while the event thread is blocked inside it.
 */
package ar.edu.veltarix.fceia.bottallo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** The windows' own jobs, clicked as a user would under a display. */
public class VentanasTest {

    /**
     * Assigned on the event thread inside abrir and then read by the tests on their own thread.
     */
    private Statecharts ventana;

    private Statecharts abrir() throws Exception {
        // invokeAndWait makes the window exist and show before abrir returns it.
        SwingUtilities.invokeAndWait(() -> {
            ventana = new Statecharts();
            ventana.setVisible(true);
        });
        return ventana;
    }

    @After
    public void cerrar() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Covers dialogs left open by a failed assertion as well as the main window.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Clicks without waiting, for a click that opens a modal window. */
    private static void clicLuego(AbstractButton b) {
        // A button that opens a modal dialog only returns from doClick once the dialog closes, so
        // invokeAndWait here would leave the test thread waiting on a dialog it has to drive.
        SwingUtilities.invokeLater(b::doClick);
    }

    private static void clic(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** The first showing window of a kind, waited for. */
    private static <T extends Window> T mostrada(Class<T> tipo) {
        // 200 rounds of 50 ms gives roughly ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    return tipo.cast(w);
                }
            }
            Diagrama.dormir(50);
        }
        throw new AssertionError("no " + tipo.getSimpleName() + " shown");
    }

    /**
     * Depth-first in component order, returning the first match, or null when the tree holds none.
     */
    private static <T extends Component> T buscar(Container c, Class<T> tipo) {
        for (Component h : c.getComponents()) {
            if (tipo.isInstance(h)) {
                return tipo.cast(h);
            }
            if (h instanceof Container) {
                T t = buscar((Container) h, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Approves a file in the chooser that the click opened. */
    private static void elegir(File f) throws Exception {
        // Takes the first showing JDialog, so it relies on the chooser being the only dialog on
        // screen.
        Window dialogo = mostrada(javax.swing.JDialog.class);
        JFileChooser chooser = buscar(dialogo, JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(f);
            // Approving closes the chooser, which lets the handler still blocked in the earlier
            // click go on with the chosen file.
            chooser.approveSelection();
        });
    }

    private void examinar(File odg) throws Exception {
        // Removing the old content file first means the wait below can only end on the file
        // written for this diagram.
        Diagrama.CONTENT.delete();
        clicLuego(ventana.buttonExaminar);
        elegir(odg);
        Diagrama.esperar(Diagrama.CONTENT);
    }

    private EditorEventos editor() throws Exception {
        clic(ventana.buttonEditor);
        return mostrada(EditorEventos.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T campo(EditorEventos e, String nombre) throws Exception {
        // getDeclaredField looks only at EditorEventos itself, and setAccessible opens its private
        // fields.
        Field f = EditorEventos.class.getDeclaredField(nombre);
        f.setAccessible(true);
        return (T) f.get(e);
    }

    private static String texto(EditorEventos e, String nombre) throws Exception {
        // The declared type decides the cast: labels and text components both have getText but
        // share no type that declares it.
        return EditorEventos.class.getDeclaredField(nombre).getType() == JLabel.class
                ? ((JLabel) campo(e, nombre)).getText()
                : ((JTextComponent) campo(e, nombre)).getText();
    }

    private static void escribir(EditorEventos e, String nombre, String valor) throws Exception {
        JTextComponent t = campo(e, nombre);
        // The text is set on the event thread, like every other change to a component here.
        SwingUtilities.invokeAndWait(() -> t.setText(valor));
    }

    private static List<Object> lista(EditorEventos e) throws Exception {
        JList<?> l = campo(e, "listExistentes");
        List<Object> eventos = new ArrayList<Object>();
        // Copies the model in index order, so comparisons also check ordering.
        for (int i = 0; i < l.getModel().getSize(); i++) {
            eventos.add(l.getModel().getElementAt(i));
        }
        return eventos;
    }

    @Test
    public void iniciarDesdeElMenuYRestablecer() throws Exception {
        abrir();
        examinar(CoreTest.demo("menu"));
        // The events are set directly, without going through the editor; the assertions below
        // expect three transitions and the {4} value as the time.
        ventana.setSystemEvents("ir - {4} - ir");
        clicLuego(ventana.itemInicio);
        VentanaErrores aviso = mostrada(VentanaErrores.class);
        assertEquals("Simulacion finalizada exitosamente", buscar(aviso, JLabel.class).getText());
        // Disposing the modal notice releases the menu click that opened it.
        SwingUtilities.invokeAndWait(aviso::dispose);
        assertEquals("3", ventana.textTransicion.getText());
        assertEquals("4", ventana.textTiempo.getText());
        assertFalse(ventana.buttonIniciar.isVisible());

        clic(ventana.buttonRestablecer);
        assertTrue(ventana.buttonIniciar.isVisible());
        assertEquals("0", ventana.textTransicion.getText());
        assertEquals("0", ventana.textTiempo.getText());
        assertEquals("", ventana.textSistemaPath.getText());
        assertEquals("", ventana.textAreaEventos.getText());
    }

    @Test
    public void avisosDeLaVentanaPrincipalYBorrarEventos() throws Exception {
        abrir();
        // With no system chosen yet, the editor button only shows a warning.
        clic(ventana.buttonEditor);
        assertEquals("Debe seleccionar primero el sistema!", ventana.labelAdvertencia.getText());

        examinar(CoreTest.demo("avisos"));
        clic(ventana.buttonIniciar);
        assertEquals("Debe establecer los eventos externos!", ventana.labelAdvertencia.getText());

        // Erasing is checked on events set directly here.
        ventana.setSystemEvents("ir - ir");
        clic(ventana.itemBorrar);
        assertEquals("", ventana.textAreaEventos.getText());
    }

    @Test
    public void editorAgregaEventosYAceptaDesdeElMenu() throws Exception {
        abrir();
        examinar(CoreTest.demo("editor"));
        EditorEventos e = editor();
        assertEquals(List.of("esperar", "ir"), lista(e));

        // Accepting and adding a count both warn while nothing is selected.
        clic(campo(e, "itemAceptar"));
        assertEquals("No hay eventos seleccionados!", texto(e, "labelAdvertencia"));
        clic(campo(e, "buttonCantidad"));
        assertEquals("Seleccione eventos!", texto(e, "labelAdvertencia"));

        JList<?> l = campo(e, "listExistentes");
        // Two selected events with a count of 2 give 2 × 2 = 4 entries, in selection order.
        SwingUtilities.invokeAndWait(() -> l.setSelectedIndices(new int[] {0, 1}));
        escribir(e, "textCantidad", "2");
        clic(campo(e, "buttonCantidad"));
        assertEquals("esperar - ir - esperar - ir - ", texto(e, "textAreaSeleccionados"));
        assertEquals("4", texto(e, "textEventos"));

        // A time of 0 adds nothing, as the later text holds only {5}; a time of 5 adds {5}.
        escribir(e, "textTiempo", "0");
        clic(campo(e, "buttonTiempo"));
        escribir(e, "textTiempo", "5");
        clic(campo(e, "buttonTiempo"));
        // Drawing appends [GRAFICAR_STATUS], raising the count from 5 to 6.
        clic(campo(e, "buttonDraw"));
        assertEquals("esperar - ir - esperar - ir - {5} - [GRAFICAR_STATUS] - ",
                texto(e, "textAreaSeleccionados"));
        assertEquals("6", texto(e, "textEventos"));

        clic(campo(e, "buttonBorrarUltimo"));
        assertEquals("esperar - ir - esperar - ir - {5} - ", texto(e, "textAreaSeleccionados"));
        assertEquals("5", texto(e, "textEventos"));

        clic(campo(e, "buttonBorrarTodo"));
        assertEquals("", texto(e, "textAreaSeleccionados"));
        assertEquals("0", texto(e, "textEventos"));
        clic(campo(e, "itemAceptar"));
        // An empty list keeps the editor open with its warning showing.
        assertTrue(((JLabel) campo(e, "labelAdvertencia")).isShowing());

        clic(campo(e, "buttonDraw"));
        clic(campo(e, "itemAceptar"));
        assertFalse(e.isShowing());
        assertEquals("[GRAFICAR_STATUS] - ", ventana.textAreaEventos.getText());
    }

    @Test
    public void laListaDeEventosOrdenadaSinTimeoutNiRepetidos() throws Exception {
        // A null parent is passed and the editor is never shown, so the list can be read without
        // the main window.
        EditorEventos e = new EditorEventos(null);
        e.setEvents(":UNSET_COMPONENT:b:A:timeout:TimeOut:B:c:b");
        // Expected: UNSET_COMPONENT and both spellings of timeout dropped, the second b dropped,
        // and the rest sorted with capitals first.
        assertEquals(List.of("A", "B", "b", "c"), lista(e));
    }

    @Test
    public void guardarYAbrirUnArchivoDeEventos() throws Exception {
        abrir();
        examinar(CoreTest.demo("archivo"));
        EditorEventos e = editor();
        JList<?> l = campo(e, "listExistentes");
        SwingUtilities.invokeAndWait(() -> l.setSelectedIndex(1));
        clic(campo(e, "buttonCantidad"));
        escribir(e, "textTiempo", "3");
        clic(campo(e, "buttonTiempo"));
        clic(campo(e, "buttonDraw"));

        // No extension is given, and the file is expected to appear with .evs appended.
        File sin = new File(Files.createTempDirectory("evs").toFile(), "eventos");
        clicLuego(campo(e, "buttonArchivoGuardar"));
        elegir(sin);
        File evs = new File(sin.getPath() + ".evs");
        Diagrama.esperar(evs);
        assertEquals(List.of("ir", "{3}", "[GRAFICAR_STATUS]"), Files.readAllLines(evs.toPath()));

        // Append mode adds a line that names no event, a blank line and a known event; only
        // esperar is expected back when the file is opened.
        try (FileWriter w = new FileWriter(evs, true)) {
            w.write("nada\n\nesperar\n");
        }
        clic(campo(e, "buttonBorrarTodo"));
        clicLuego(campo(e, "buttonArchivoAbrir"));
        elegir(evs);
        // Polls for up to about five seconds until the opened file fills the area.
        for (int i = 0; i < 100 && texto(e, "textAreaSeleccionados").isEmpty(); i++) {
            Diagrama.dormir(50);
        }
        // The empty task runs only after tasks already queued on the event thread, so the counter
        // is written before it is read.
        SwingUtilities.invokeAndWait(() -> { }); // the handler still has the counter to write
        assertEquals("ir - {3} - [GRAFICAR_STATUS] - esperar - ", texto(e, "textAreaSeleccionados"));
        assertEquals("4", texto(e, "textEventos"));

        // Saving over the chosen .evs file replaces it.
        clicLuego(campo(e, "buttonArchivoGuardar"));
        // A name that already ends in .evs is expected to be written as it is, with no second
        // extension, which the last assertion checks.
        elegir(evs);
        List<String> esperadas = List.of("ir", "{3}", "[GRAFICAR_STATUS]", "esperar");
        // Rereads the file until its lines match or about five seconds pass.
        for (int i = 0; i < 100 && !Files.readAllLines(evs.toPath()).equals(esperadas); i++) {
            Diagrama.dormir(50);
        }
        assertEquals(esperadas, Files.readAllLines(evs.toPath()));
        assertFalse(new File(evs.getPath() + ".evs").exists());
    }

    private static void cerrarConLaBarra(Window w) throws Exception {
        // Sends the same event as the title bar close button, so the window's own close handling
        // runs.
        SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    @Test
    public void cerrarAcercaDeOElEditorDejaLaVentanaPrincipal() throws Exception {
        abrir();
        clic(ventana.itemAcercaDe);
        AcercaDe acerca = mostrada(AcercaDe.class);
        cerrarConLaBarra(acerca);
        // Not displayable means the window was disposed, not just hidden.
        assertFalse(acerca.isDisplayable());

        examinar(CoreTest.demo("cerrar"));
        EditorEventos e = editor();
        cerrarConLaBarra(e);
        assertFalse(e.isDisplayable());
        // Closing a child window must leave the main window on screen.
        assertTrue(ventana.isShowing());
    }
}
