/*
 * Holds the range variable and bounds parsed from a parametrized state's name, plus a
 * duplicate-free list of active-state texts. Each setter parses the whole name on its own, using
 * the first '[', '=', '.', '..' and ']'; for "P[i = 1 .. 4]" this gives variable "i", start 1 and
 * last 4. setStartValue and setLastValue report malformed parts through Error, which ends the
 * program.
 */
package ar.edu.veltarix.fceia.bottallo;

import java.util.ArrayList;
import java.util.List;

public class Param_info {

    private String variable;
    private int startValue;
    private int lastValue;
    private List<String> activeInfo;
    /**
     * Static, so every instance shares one Error, and each constructor call replaces it.
     */
    private static Error err;

    public Param_info() {
        activeInfo = new ArrayList<>();
        err = new Error();
    }

    /**
     * @return the variable
     */
    protected String getVariable() {
        // Spaces are removed on every read, on top of the trim applied when the name was parsed.
        return Utils.removeSpaces(variable);
    }

    /**
     * @return the startValue
     */
    protected int getStartValue() {
        return startValue;
    }

    /**
     * @return the lastValue
     */
    protected int getLastValue() {
        return lastValue;
    }

    /**
     * @param name the parametrized state's name to take the variable from
     */
    protected void setVariable(String name) {
        int start = name.indexOf("[");
        int stop = name.indexOf("=");
        variable = name.substring(start+1, stop).trim();
    }

    /**
     * @param name the parametrized state's name to take the startValue from
     */
    protected void setStartValue(String name) {
        int start = name.indexOf("=");
        int stop = name.indexOf(".");

        // The Error call exits, so the substring below is never reached with an index of -1.
        if (start == -1 || stop == -1) {
            err.parametrizedBadSyntax(name);
        }

        String first = name.substring(start+1, stop).trim();

        // Only plain digits pass, so a signed or negative first value is reported as a bad first
        // value.
        if ( !first.matches("\\d+")) {
            err.parametrizedBadFirst(name);
        }
        
        startValue = Utils.string2int(first);
    }

    /**
     * @param name the parametrized state's name to take the lastValue from
     */
    protected void setLastValue(String name) {
        int start = name.indexOf("..");
        int stop = name.indexOf("]");

        if (start == -1 || stop == -1) {
            err.parametrizedBadSyntax(name);
        }

        String last = name.substring(start+2, stop).trim();

        if ( !last.matches("\\d+")) {
            err.parametrizedBadLast(name);
        }

        lastValue = Utils.string2int(last);
    }

    protected void setActiveInfo( String info ) {
        // Each text is stored once; unsetActiveInfo removes that single entry.
        if ( !activeInfo.contains(info) ) {
            activeInfo.add(info);
        }
    }

    protected void unsetActiveInfo( String info ) {
        activeInfo.remove(info);
    }

    protected String getActiveInfo() {
        String text = "";
        for( String s : activeInfo ) {
            // Every entry, including the last, is followed by a comma: the entries "a" and "b"
            // give "a,b,".
            text += s+",";
        }

        return "Estado(s) activo(s): "+text;
    }
}
