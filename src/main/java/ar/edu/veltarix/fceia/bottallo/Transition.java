/*
 * Carries one statechart transition: event, condition and action texts, start and end names each
 * tagged STATE, CONNECTOR or RING, a default flag and an optional scope State. Utils.UC marks an
 * unset text. The getters turn it into "", while getLabel shows the raw values. clone is Object's
 * field-by-field copy, so a clone shares the same scope State.
 */
package ar.edu.veltarix.fceia.bottallo;

public class Transition implements Cloneable {

    private String	event;
    private String	condition;
    private String	action;
    private String	start;
    private byte	startType;
    private String	end;
    private byte	endType;
    private boolean	defaultTransition;
    private State	scope;

    public static final byte STATE = 0;
    public static final byte CONNECTOR = 1;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Third end-type tag, next to STATE and CONNECTOR.
     */
    public static final byte RING = 2;

    public Transition() {
        this.defaultTransition = false;
        this.scope = null;
    }

    protected void setEvent(String e) {
        event = e;
    }

    protected String getEvent() {
        // The event must have been set before this call, because the field starts null.
        if (event.compareTo(Utils.UC) == 0) {
            return "";
        }
        return event;
    }

    protected void setCondition(String c) {
        if (c.compareTo(Utils.UC) == 0) {
            condition = "true";
        }
        condition = c;
    }

    protected String getCondition() {
        if (condition.compareTo(Utils.UC) == 0) {
            return "";
        }
        return condition;
    }

    protected void setAction(String a) {
        action = a;
    }

    protected String getAction() {
        if (action.compareTo(Utils.UC) == 0) {
            return "";
        }
        return action;
    }

    /**
     * True only when all three texts are unset: event "e1" with an unset condition and action
     * gives false.
     */
    protected boolean empty() {
        return event.equals(Utils.UC) && condition.equals(Utils.UC) && action.equals(Utils.UC);
    }

    /**
     * Built from the raw fields, so event "ev", condition "x>0" and action "a" give "ev[x>0]/a",
     * and any unset part shows the UC text itself.
     */
    protected String getLabel() {
        return event + "[" + condition + "]" + "/" + action;
    }

    protected void setStart(String s) {
        start = s;
    }

    protected String getStart() {
        return start;
    }

    protected void setEnd(String e) {
        end = e;
    }

    protected String getEnd() {
        return end;
    }

    protected void setStartType(byte b) {
        startType = b;
    }

    protected byte getStartType() {
        return startType;
    }

    protected void setEndType(byte b) {
        endType = b;
    }

    protected byte getEndType() {
        return endType;
    }

    protected void setDefault(boolean b) {
        this.defaultTransition = b;
    }

    protected boolean isDefault() {
        return this.defaultTransition;
    }

    protected void setScope(State s) {
        this.scope = s;
    }

    protected State getScope() {
        return this.scope;
    }
}
