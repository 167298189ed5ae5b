/*
 * Static helpers shared across the package: the UC sentinel for unset transition parts, the DRAW
 * token Statecharts matches against, temporary directory paths, number parsing that logs and
 * returns a fallback instead of throwing, space stripping, and pantalla, which echoes to standard
 * output and, once setOutputFile has a path, also appends to that file.
 */
package ar.edu.veltarix.fceia.bottallo;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class Utils
{
    public static final String UC = "UNSET_COMPONENT";//UC:Unset Component
    public static final String DRAW = "[GRAFICAR_STATUS]";//DRAW: trigger
    public static final String ACTIVE_STYLE  = "-dEsTeLlO"; //estilo para graficar estados activos en un EDO
    public static final String UNIX_TEMP_DIR = "/tmp/";
    public static final String WIN_TEMP_DIR  = "C:\\windows\\temp\\";
    private static String    outputFile = null;
    private static Error err;

    public Utils(){
        err = new Error();
    }

    protected static void setOutputFile(String f) {
        outputFile = f;
    }

    /**
     * Spaces are removed first, so "1 2" gives 12. Input that still fails to parse, such as "" or
     * "-", gives -1.
     */
    protected static int string2int(String s) {
        try {
            return Integer.valueOf(Utils.removeSpaces(s)).intValue();
        }
        catch (NumberFormatException nfe) {
            System.err.println("Number Format Exception: "+nfe.getMessage());
            System.out.println("[string2int] WARNING: Access to unreachable code");
            return -1;
        }
    }

    /**
     * Every 'c' and 'm' becomes a space and is then removed, so "2.5 cm" gives 2.5. Unparseable
     * input gives 0.0f.
     */
    protected static float string2float(String s) {
        s=s.replace('c',' ');
        s=s.replace('m',' ');
        try {
            return Float.valueOf(Utils.removeSpaces(s)).floatValue();
        }
        catch (NumberFormatException nfe) {
            System.err.println("Number Format Exception: "+nfe.getMessage());
            System.out.println("[string2float] WARNING: Access to unreachable code");
            return 0.0f;
        }
    }

    public static String removeSpaces(String str){
        if (str == null){
            return null;
        }
        // Only plain spaces are removed. Tabs and newlines stay.
        String[] parts = str.split(" ");
        String free = "";
        for(int i=0; i < parts.length; i++) {
            free = free + parts[i];
        }
        return free;
    }


    public static void pantalla(String texto){
        System.out.println(texto);
        if(outputFile==null) return;
        // The file is opened in append mode on each call and closed by try-with-resources. A write
        // failure is printed rather than thrown.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile, true))) {
            bw.write(texto);
            bw.newLine();
        }
        catch(IOException ex){
            ex.printStackTrace();
        }
    }
}
