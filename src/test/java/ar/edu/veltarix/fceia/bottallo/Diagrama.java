package ar.edu.veltarix.fceia.bottallo;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

/**
 * Writes small .odg drawings for the tests, loads them through Core as Examinar... does, and runs
 * one in a child JVM (its main) where a failed check ends the program.
 */
class Diagrama {

    /**
     * Where loading unpacks content.xml. cargar deletes it first, so a copy left by an earlier
     * load is never read.
     */
    static final File CONTENT = new File("/tmp/.content.xml");

    private final StringBuilder pagina = new StringBuilder();

    static {
        // An error window is closed as a user would, so a failed check ends the JVM with status 1
        // instead of waiting for a click.
        Thread cerrador = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof VentanaErrores && w.isShowing()
                            && "..:: ERROR ::..".equals(((VentanaErrores) w).getTitle())) {
                        // The dialog is disposed on the event thread, as Swing requires.
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                dormir(100);
            }
        });
        // A daemon thread, so it never keeps the JVM alive on its own.
        cerrador.setDaemon(true);
        cerrador.start();
    }

    /** A root state "Root" (0,0 100x100) whose ring points to the state with id inicial. */
    static Diagrama raiz(String inicial) {
        // Nesting is taken from the boxes: r0 at (1,1) lies inside Root's 100x100 box, so it is
        // Root's ring.
        return new Diagrama().forma("root", "round-rectangle", "Root", 0, 0, 100, 100)
                .forma("r0", "ring", "", 1, 1, 1, 1).transicion("r0", inicial, "");
    }

    /** A shape with a solid border; id null leaves out draw:id. */
    Diagrama forma(String id, String tipo, String nombre, int x, int y, int ancho, int alto) {
        return forma(id, tipo, nombre, x, y, ancho, alto, "gr1");
    }

    /** A shape with a dashed border (an AND-component). */
    Diagrama discontinua(String id, String tipo, String nombre, int x, int y, int ancho, int alto) {
        return forma(id, tipo, nombre, x, y, ancho, alto, "gr2");
    }

    private Diagrama forma(String id, String tipo, String nombre, int x, int y, int ancho, int alto,
            String estilo) {
        // Position and size are written in cm. These values also form the id of a shape with no
        // draw:id.
        pagina.append("<draw:custom-shape draw:style-name=\"").append(estilo).append('"')
                .append(id == null ? "" : " draw:id=\"" + id + "\"")
                .append(" svg:x=\"").append(x).append("cm\" svg:y=\"").append(y)
                .append("cm\" svg:width=\"").append(ancho).append("cm\" svg:height=\"").append(alto)
                .append("cm\"><text:p>").append(texto(nombre))
                .append("</text:p><draw:enhanced-geometry draw:type=\"").append(tipo)
                .append("\"/></draw:custom-shape>");
        return this;
    }

    Diagrama transicion(String desde, String hasta, String etiqueta) {
        pagina.append("<draw:connector draw:style-name=\"gr1\" draw:start-shape=\"").append(desde)
                .append("\" draw:end-shape=\"").append(hasta).append("\"><text:p>")
                .append(texto(etiqueta)).append("</text:p></draw:connector>");
        return this;
    }

    private static String texto(String s) {
        // Only & and < are escaped, which covers element text. Ids go into attributes unescaped,
        // so they must not contain '"'.
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** Writes the drawing as nombre.odg in a new temporary folder. */
    File odg(String nombre) throws IOException {
        String ns = "urn:oasis:names:tc:opendocument:xmlns:";
        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content"
                + " xmlns:office=\"" + ns + "office:1.0\" xmlns:style=\"" + ns + "style:1.0\""
                + " xmlns:text=\"" + ns + "text:1.0\" xmlns:draw=\"" + ns + "drawing:1.0\""
                + " xmlns:svg=\"" + ns + "svg-compatible:1.0\" office:version=\"1.2\">"
                + "<office:automatic-styles>"
                + "<style:style style:name=\"gr1\" style:family=\"graphic\">"
                + "<style:graphic-properties draw:stroke=\"solid\"/></style:style>"
                + "<style:style style:name=\"gr2\" style:family=\"graphic\">"
                + "<style:graphic-properties draw:stroke=\"dash\"/></style:style>"
                + "</office:automatic-styles><office:body><office:drawing>"
                + "<draw:page draw:name=\"page1\">" + pagina
                + "</draw:page></office:drawing></office:body></office:document-content>";
        // A new folder each call, so tests that reuse a name never overwrite one another's
        // drawing.
        File f = new File(Files.createTempDirectory("statecharts").toFile(), nombre + ".odg");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            // The mimetype entry is written first, ahead of content.xml, as in an OpenDocument
            // package.
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/vnd.oasis.opendocument.graphics".getBytes(StandardCharsets.US_ASCII));
            zip.putNextEntry(new ZipEntry("content.xml"));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** Loads the drawing as Examinar... does; its content is there once setSystem returns. */
    static Core cargar(File odg) {
        Core core = new Core();
        core.unsetSystem();
        CONTENT.delete();
        core.setSystem(odg.getPath());
        return core;
    }

    /** Checks, starts and runs the system through the events, as Iniciar Simulacion does. */
    static Core correr(File odg, String... eventos) {
        Core core = cargar(odg);
        core.validateSystem();
        core.initSystem();
        for (String e : eventos) {
            // "{n}" sends n time units, so "{4}" becomes sendTimeEvent(4). Anything else is a
            // common event; a non-number between braces makes parseInt throw.
            if (e.startsWith("{")) {
                core.sendTimeEvent(Integer.parseInt(e.substring(1, e.length() - 1)));
            } else {
                core.sendCommonEvent(e);
            }
        }
        return core;
    }

    /** The simplified system of the last loaded drawing. */
    static Sistema sistema() throws ReflectiveOperationException {
        return (Sistema) estatico("sysr");
    }

    static Object estatico(String campo) throws ReflectiveOperationException {
        // Reads a private static field of Core by name; a renamed field throws
        // NoSuchFieldException.
        Field f = Core.class.getDeclaredField(campo);
        f.setAccessible(true);
        return f.get(null);
    }

    static List<String> activos() throws ReflectiveOperationException {
        List<String> nombres = new ArrayList<String>(sistema().getActiveStatesNames());
        // Sorted, so assertions do not depend on the order the system keeps its states in.
        nombres.sort(null);
        return nombres;
    }

    static void esperar(File f) {
        // Waits at most 200 × 50 ms = 10 s for the file to appear.
        for (int i = 0; i < 200 && !f.exists(); i++) {
            dormir(50);
        }
        // The script writes in the background; a file that appeared is given time to be whole.
        dormir(300);
    }

    static void dormir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs main in a child JVM; returns its exit status followed by what it printed. */
    static String hijo(File odg, String... eventos) throws Exception {
        List<String> cmd = new ArrayList<String>(List.of(
                System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Diagrama.class.getName(), odg.getPath()));
        cmd.addAll(List.of(eventos));
        File salida = File.createTempFile("hijo", ".txt");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(salida).start();
        // A run over 60 s is killed, and waitFor makes exitValue below safe to call.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        byte[] impreso = Files.readAllBytes(salida.toPath());
        // The first line is the exit status, so termina can check for "1\n".
        return p.exitValue() + "\n" + new String(impreso, StandardCharsets.UTF_8);
    }

    /** Runs the drawing in a child JVM, which must end with status 1 after printing the message. */
    static void termina(Diagrama d, String nombre, String mensaje) throws Exception {
        String salida = hijo(d.odg(nombre));
        // Status 1 comes from the program itself once its error window is closed by the thread
        // above.
        assertTrue(salida, salida.startsWith("1\n"));
        assertTrue(salida, salida.contains("*** ERROR **** " + mensaje + "\n"));
    }

    public static void main(String[] args) {
        // args[0] is the drawing; the rest are events in the same form correr takes, such as
        // "{2}".
        correr(new File(args[0]), List.of(args).subList(1, args.length).toArray(new String[0]));
        // Exits explicitly, so leftover Swing threads cannot keep the child running until the
        // timeout.
        System.exit(0);
    }
}
