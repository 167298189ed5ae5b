/*
 * Reports each structural problem found in a diagram by overriding the hooks declared in Err:
 * every override builds one sentence around the names it receives and hands it to errorWindow.
 * errorWindow echoes the text to the console through Utils.pantalla, shows it in a VentanaErrores
 * dialog and then ends the process with exit status 1. Because of that exit, none of these methods
 * returns control to its caller, and the first problem detected is the only one the user sees;
 * later checks never run.
 */
package ar.edu.veltarix.fceia.bottallo;

/**
 * Because the class is named Error, the simple name Error inside this package refers to this class
 * and not to java.lang.Error, so a catch or throws of Error here means this type.
 */
public class Error extends Err {

    // function for making run-time errors.
    private void errorWindow(String s) {

        // The dialog receives this object at construction, before any text is set on it.
        VentanaErrores ve = new VentanaErrores(this);
        // Printed before the dialog appears, so the console already holds the message while the
        // user reads the window.
        Utils.pantalla("*** ERROR **** "+s);

        // Title and message are set before the blocking setVisible call, since nothing after that
        // call runs until the dialog is closed.
        ve.setTitle("..:: ERROR ::..");        
        ve.setMessage(s);
        ve.setLocationRelativeTo(null);
        // The window is modal, so this returns only once the user has closed it.
        ve.setVisible(true);

        // Status 1 tells the launching process that the run failed. As the JVM stops here, the
        // override that called errorWindow never returns, and code placed after its call site is
        // not reached.
        System.exit(1);
    }

    @Override
    protected void systemUnsupportedElement(String name) {
        // Every override follows this pattern of quoting its arguments inside the message and
        // delegating. The arguments are only concatenated, so a null name shows up as the text
        // null.
        errorWindow("Unsuppored element '"+name+"' in system");
    }

    @Override
    protected void commonStateFailed(String s) {
        errorWindow("Common State '"+s+"' with mixed 'or' and 'and' states.");
    }

    @Override
    protected void tooManyDefaultTransitions(String s) {
        errorWindow("State '"+s+"' has more than one default transition.");
    }

    @Override
    protected void statesOverlaping(String s, String t) {
        errorWindow("The states '"+s+"' and '"+t+"' are overlapped.");
    }

    @Override
    protected void manyRootStates(String s, String actual ) {
        // s is the state already registered as root and actual is the state being examined when a
        // second root was found.
        errorWindow("The system already has like \"Root state\" the state '"+s+"', [actual state '"+actual+"'].");
    }

    @Override
    protected void stateWithDuplicatedTransition(String s, String label) {
        errorWindow("The State '"+s+"' has the outcoming transition '"+label+"' duplicated.");
    }

    @Override
    protected void stateOrWithoutDefaultTransition(String s){
        errorWindow("The OR-state '"+s+"' hasn't a default transition.");
    }

    @Override
    protected void emptyReference(String s) {
        errorWindow("The State reference '"+s+"' hasn't a real state associated.");
    }

    @Override
    protected void referenceBorderMismatch(String ref, String real) {
        // Both names are shown so the user can compare the reference shape with the state it
        // points to.
        errorWindow("The Reference state '"+ref+"' and the referenced state '"+real+"' has different border type.");
    }

    @Override
    protected void ambiguousReference(String s) {
        errorWindow("Reference to state '"+s+"' problem, exists more than one state with this name.");
    }

    @Override
    protected void referenceWithoutFather(String s) {
        errorWindow("The State reference '"+s+"' hasn't father state.");
    }

    @Override
    protected void referenceWithSubstates(String s, String father) {
        errorWindow("The State reference '"+ s +"' in state '"+father+"' cannot have substates.");
    }

    @Override
    protected void temporizedLowLimit(String s) {
        errorWindow("Temporized state '"+s+"' with bad lower limit.");
    }

    @Override
    protected void temporizedUpLimit(String s) {
        errorWindow("Temporized state '"+s+"' with bad upper limit.");
    }

    @Override
    protected void temporizedWithoutTimeLimits(String s) {
        errorWindow("Temporized state '"+s+"' without time limits.");
    }

    @Override
    protected void temporizedBadSyntax(String s) {
        errorWindow("Temporized state '"+s+"' incorrect name syntax.");
    }

    @Override
    protected void temporizedTooManyTimeouts(String s) {
        errorWindow("Temporized state '"+s+"' with more than one <timeout> transition.");
    }

    @Override
    protected void temporizedWithoutTimeout(String s) {
        errorWindow("Temporized state '"+s+"' without <timeout> transition.");
    }

    @Override
    protected void transitionWithoutStart(String t) {
        errorWindow("Transition '"+t+"' without start shape.");
    }

    @Override
    protected void transitionWithoutEnd(String t) {
        errorWindow("Transition '"+t+"' without end shape.");
    }

    @Override
    protected void defTransitionBadEnd() {
        errorWindow("Default Transition not ending in a state." );
    }

    @Override
    protected void defTransitionBadEndParametrized() {
        errorWindow("Default Transition ending in a parametrized-or state, mutiple default states." );
    }

    @Override
    protected void transitionScopeBadElements(String tl) {
        // tl is the transition label, given without quotes, unlike the state names in most other
        // messages.
        errorWindow("Transition with label "+ tl +" do not join two states.");
    }

    @Override
    protected void transitionScopeNotDefined(String tl) {
        errorWindow("Error when calculating scope of transition with label "+ tl );
    }

    @Override
    protected void transitionNonDeterminism(String ti, String tj, String scope) {
        // ti and tj are the two conflicting transitions and scope is the state taken as their
        // common scope, written between double quotes.
        errorWindow("Transitions "+ti+" and "+tj+" in nondeterminism situation at scope \""+scope+"\".");
    }

    @Override
    protected void parametrizedUnmatchedNames(String father, String child) {
        errorWindow("Parametrized state '"+ father +"' with template state '"+ child +"' has unmatched names.");
    }

    @Override
    protected void parametrizedUnmatchedVariables(String father, String child) {
        errorWindow("Parametrized state '"+ father +"' with template state '"+ child +" has unmatched variables.");
    }

    @Override
    protected void parametrizedBadSyntax(String s) {
        errorWindow("Parametrized state '"+s+"' incorrect name syntax.");
    }

    @Override
    protected void parametrizedBadFirst(String s) {
        errorWindow("Parametrized state '"+s+"' with incorrect first value in range.");
    }

    @Override
    protected void parametrizedBadLast(String s) {
        errorWindow("Parametrized state '"+s+"' with incorrect last value in range.");
    }

    @Override
    protected void parametrizedBadLimits(String s) {
        errorWindow("Parametrized state '"+s+"' with incorrect limits.");
    }

    @Override
    protected void parametrizedBadFormed(String s) {
        errorWindow("Parametrized state '"+s+"' bad formed.");
    }

    @Override
    protected void diamondInvalidExpression(String s) {
        errorWindow("Invalid expression '"+s+"' in diamond.");
    }

    @Override
    protected void diamondWithSubstates(String s, String father) {
        errorWindow("The diamond '"+ s +"' in state '"+father+"' cannot have substates.");
    }

    @Override
    protected void diamondOutsideParamState(String s) {
        errorWindow("The diamond '"+ s +"' is outside of a parametrized state.");
    }

    @Override
    protected void diamondImproperVar(String s, String father) {
        errorWindow("The diamond '"+s+"' hasn't the variable of their father '"+father+"'.");
    }

    @Override
    protected void diamondUnsupportedOperator(String s) {
        // The supported operators are listed in the text itself, so this message must be updated
        // if the accepted set changes.
        errorWindow("The diamonds support only +, - and % operators, check the diamond '"+ s +"'.");
    }

    @Override
    protected void diamondUnmatchedVariables(String s, String father) {
        errorWindow("The diamond '"+s+"' has a different variable of their father '"+father+"'.");
    }

    @Override
    protected void diamondBadTransState(String s) {
        errorWindow("The diamond '"+s+"' has an invalid state transition to it.");
    }

    @Override
    protected void connectorUnsupported(String s) {
        errorWindow("Connector type '"+s+"' is not supported.");
    }

    @Override
    protected void connectorLoop(String c, String s) {
        // c names the connector and s the state that contains it.
        errorWindow( "Invalid loop in the connector '"+c+"' in state '"+s+"'.");
    }

    @Override
    protected void connectorOutsideState(String s) {
        errorWindow("Connector '"+s+"' out of any state." );
    }

    @Override
    protected void connectorBadTransitions(String c, String father) {
         // father is the enclosing state; the message does not say which number of transitions
         // would have been valid.
         errorWindow("Connector '"+c+"' in state '"+father+"' with invalid number of transitions.");
    }

    @Override
    protected void connectorConditionTransitionWithoutCondition(String father) {
        errorWindow("Connector C (condition) in state '"+father+"' has an outcoming transiton without condition.");
    }

    @Override
    protected void connectorConditionTransitionWithEvent(String father) {
        errorWindow("Connector C (condition) in state '"+father+"' has an outcoming transiton with an event.");
    }

    @Override
    protected void connectorSelectionLabelTransition(String father) {
        errorWindow("Connector S (selection) in state '"+father+"' has an incoming LABELED transiton.");
    }

    @Override
    protected void connectorBadFork(String father) {
        errorWindow("Connector F (fork) in state '"+father+"' with too many incoming transitions.");
    }

    @Override
    protected void connectorBadJoint(String father) {
        errorWindow("Connector J (joint) in state '"+father+"' with too many outcoming transitions.");
    }

    @Override
    protected void ringWithManyTransitions(String s) {
        // Raised for a ring of state s with too many outgoing arrows; ringWithInTransition below
        // covers arrows that end at the ring.
        errorWindow( "Ring of state '"+s+"' has too many left arrows.");
    }

    @Override
    protected void ringWithInTransition(String s) {
        errorWindow( "Ring of state '"+s+"' has incoming transitions.");
    }
}
