package ar.edu.veltarix.fceia.bottallo;

import java.util.ArrayList;
import java.util.List;

/**
 * Step-based statechart executor. It keeps the set of enabled transitions and a FIFO queue of
 * internal events that come from transition actions.
 */
class Algorithm1 implements Algorithms {

    private Sistema sys = null;
    private List<Transition> enabledTransitions = new ArrayList<Transition>();
    private List<String> internalEvents = new ArrayList<String>();

    // Es igual para todos la instancia
    private static Error err;

    public Algorithm1() {

        // Intancia a informador de errores
        err = new Error();
    }

    private void setSistema(Sistema s) {
        this.sys = s;
    }

    private Sistema getSistema() {
        return sys;
    }

    private void addEnabledTransition(Transition t) {

        // Duplicates are ignored, so a transition found by both the tick scan and the event scan
        // fires only once.
        if (!enabledTransitions.contains(t)) {
            enabledTransitions.add(t);
        }
    }

    private void removeEnabledTransition(Transition t) {

        enabledTransitions.remove(t);
    }

    private void showEnabledTransitions() {

        Utils.pantalla("");
        Utils.pantalla("* Lista de transiciones habilitadas");

        for (Transition t : enabledTransitions) {
            Utils.pantalla(t.getLabel());
        }
    }

    /**
     * Only the first pending internal event is consumed here. Running it through stepSystem can
     * reach this method again and consume the next one.
     */
    private void executePendingActions() {

//Toma el primer elemento de la cola de acciones internas, lo elimina de la cola y lo ejecuta como evento.
//Si la cola es vacía, la función no realiza alguna acción.
        if (internalEvents.size() > 0) {

            String ie = internalEvents.get(0);
            Utils.pantalla("Ejecución de la accion: " + ie);
            internalEvents.remove(0);
            stepSystem(ie);
        }
    }

    /*
    La función setActiveStates agrega el estado recibido al conjunto de estados activos y procesa
    las transiciones habilitadas sin evento.
    */
    private void setActiveStates(State st) {

        // The state is added before the scan, so transitions leaving it are considered in the
        // event-less pass.
        getSistema().addActiveState(st);

        // The empty event matches only transitions that have no event.
        computeEnabledTransitions("");

        if (enabledTransitions.size() > 0) {

            setScopeEnabledTransitions();
            clearEnabledTransitions();
            checkNonDeterminism();

            List<State> newActiveStates = transitionExternalEvent();

            for (State s : newActiveStates) {
                setActiveStates(s);
            }

            executePendingActions();
        }

        /*
            Si el estado no es básico, se procesa según su tipo:
            Si es de tipo OR, se activa recursivamente el destino de su transición por defecto.
            Si es de tipo AND, se activan recursivamente todos sus subestados.
            En otro caso se imprime un mensaje.
        */
        if (!st.isBasicState()) {

            if (st.isOrState()) {

                Transition tdef = st.getDefaultTransition();

                if (tdef == null) {
                    err.stateOrWithoutDefaultTransition(st.getName());
                }

                // Takes the state the default transition points to and activates it recursively,
                // which in turn activates its default or parallel descendants.
                State s = getSistema().getStateById(tdef.getEnd());
                setActiveStates(s);
            } else if (st.isAndState()) {

                List<State> list = st.getSubstates();

                for (State s : list) {
                    setActiveStates(s);
                }

            } else {
                Utils.pantalla("(!) Estado: " + st.getName() + " de tipo: " + st.getType());
            }
        }
    }

    /*
        La función initSystem define el estado activo inicial: activa el estado raíz y luego,
        recursivamente, sus subestados de acuerdo al tipo de estado.
    */
    public void initSystem(Sistema sys) {

        setSistema(sys);
        setActiveStates(sys.getRootState());
    }

    private void tinyStepSystem() {

        Utils.pantalla("Se ejecuta un evento de 1 unidad de tiempo - {1}");

        // Only temporized active states are affected. If one more tick would pass the upper limit,
        // the timeout transitions are enabled instead of ticking. For example, with a limit of 3
        // and a stay time of 3, 4 > 3 enables timeout; with a stay time of 2, the state just
        // ticks.
        List<State> actives = sys.getActiveStates();

        for (State s : actives) {

            if (s.isTemporized()) {

                Temp_info ti = s.getTempInfo();

                if (ti.getStayTime() + 1 > ti.getTimeUpLimit()) {

                    // Agregar transicion TIMEOUT
                    for (Transition t : s.getOutTransitions()) {
                        // The event name is compared with spaces removed and case ignored, so
                        // "Time Out" also counts as timeout.
                        if (Utils.removeSpaces(t.getEvent()).toLowerCase().equals("timeout")) {
                            addEnabledTransition(t);
                        }
                    }
                } else {
                    ti.tic();
                }
            }
        }

        step();
    }

    /*
        Ejecuta t eventos del tipo "tic" (de 1 unidad de tiempo) en el sistema.
    */
    public void stepSystem(int t) {

        // Se ejecutan t pasos (ticks)
        for (int i = 0; i < t; i++) {
            tinyStepSystem();
        }
    }

    public void stepSystem(String e) {

        computeEnabledTransitions(e);
        step();
    }

    /**
     * The order matters. Scopes must exist before conflicts can be judged, conflicting transitions
     * are removed before the non-determinism check, and only then do the transitions fire.
     */
    private void step() {

        //* Resuelve scope para cada transición en el conjunto de activación de transiciones
        setScopeEnabledTransitions();

        //* La función clearEnabledTransitions elimina las transiciones en conflicto.
        clearEnabledTransitions();

        //* La función checkNonDeterminism revisa si las transiciones habilitadas están en no determinismo.
        checkNonDeterminism();

        //* La función transitionExternalEvent realiza las transiciones de estado e inserta las acciones.
        List<State> newActiveStates = transitionExternalEvent();


        // Entered states are activated recursively, which also fires their event-less transitions
        // and enters their default or parallel children.
        for (State nas : newActiveStates) {

            setActiveStates(nas);
        }

        executePendingActions();
    }

    private void leaveSubstates(State state) {

        // quedarse fuera de cada activo
        getSistema().removeActiveState(state);

        // Stay time is reset on exit, so time counts from zero on the next entry.
        if (state.isTemporized()) {
            state.getTempInfo().setStayTime(0);
            Utils.pantalla("Set at 0 stay_time in " + state.getName());
        }

        // La función leaveSubstates se llama a sí misma para cada subestado del estado.
        List<State> subs = state.getSubstates();

        if (subs.size() > 0) {
            for (State s : subs) {
                leaveSubstates(s);
            }
        }
    }

    /*
        Luego de la computación de transiciones habilitadas, un determinado
        número de transiciones puede ser acumulada en la lista de transiciones habilitadas.
        La función transitionExternalEvent toma la primera transición en la lista (la primera agregada),
        la procesa y repite hasta vaciar la lista.
    */
    private List<State> transitionExternalEvent() {

        Sistema sys = getSistema();
        List<State> newEnabledStates = new ArrayList<State>();
        String actions = "";

        // Toma 1 transición habilitada, la borra y continua tomando hasta que no queden mas
        int size = enabledTransitions.size();

        Utils.pantalla("- # Transiciones habilitadas: " + size);

        // Always takes index 0 and then removes that transition, so the list is empty after size
        // iterations.
        for (int i = 0; i < size; i++) {

            Transition t = enabledTransitions.get(0);
            // A ';' goes between the actions joined here unless the previous one ends in it, so
            // "a" and "b" give events a and b, as "a;" and "b;" do.
            actions += (actions.length() > 0 && !actions.endsWith(";") ? ";" : "") + t.getAction();

            State scope = t.getScope();

            // Quedarse fuera de cada estado activo en el scope
            State out = sys.getStateById(t.getStart());

            // Exit walks up from the source to the scope, leaving the scope itself active.
            while (!out.equals(scope)) {
                leaveSubstates(out);
                out = out.getFather();
            }

            // ir adentro de cada activo en el scope
            State in = sys.getStateById(t.getEnd());

            // Agregar el Nuevo estado activo
            newEnabledStates.add(in);

            // Entry marks the target and its ancestors active, stopping below the scope. The
            // target is also returned so that setActiveStates enters it deeply.
            while (!in.equals(scope)) {
                sys.addActiveState(in);
                in = in.getFather();
            }

            // Borrar la transicion desde la lista de habilitadas
            removeEnabledTransition(t);
        }

        if (actions.length() > 0) {

            // Agregar acciones en la lista de eventos internos pendientes
            String[] acts = actions.split(";");

            for (int i = 0; i < acts.length; i++) {

                // Borrar espacios...
                internalEvents.add(Utils.removeSpaces(acts[i]));
            }
        }

        return newEnabledStates;
    }

    private void computeEnabledTransitions(String e) {

        Utils.pantalla("Calculo de transiciones habilitadas...");

        List<State> actives = getSistema().getActiveStates();

        for (State s : actives) {

            Utils.pantalla(" . Estado activo: " + s.getName());

            if (s.getFather() != null) Utils.pantalla("    . Estado padre: " + s.getFather().getName());
            Utils.pantalla("   #in= " + s.getInTransitions().size() + ", #out: " + s.getOutTransitions().size());

            for (Transition t : s.getOutTransitions()) {

                Utils.pantalla("  Testeando la transicion saliente) label: " + t.getLabel() + ", event: " + t.getEvent());
                Utils.pantalla("    " + getSistema().getStateById(t.getStart()).getName() + "|---" + t.getLabel() + "--->" + getSistema().getStateById(t.getEnd()).getName());

                // An unmet lower time bound blocks every outgoing transition of the state,
                // whatever its event.
                if (s.isTemporized() && !s.getTempInfo().passLowLimit()) {
                    Utils.pantalla("<No es posible transicionar debido a cota de tiempo inferior>");
                    continue;
                }

                // Event-less transitions always match. Any other transition needs an exact,
                // case-sensitive event name.
                if (t.getEvent().compareTo("") == 0 || e.compareTo(t.getEvent()) == 0) {

                    if (isEnabled(t)) {
                        Utils.pantalla("  Agregando como transición habilitada a " + t.getLabel());
                        addEnabledTransition(t);
                    }
                }
            }
        }
    }

    /*
        Comprueba si la condición de la transición se cumple, asumiendo que la condición de evento
        ya fue probada. Las constantes true/false y los predicados in/notin se reducen a T o F,
        los paréntesis se reducen y luego la transición está habilitada sólo si todos los átomos
        (unidos por &, opcionalmente negados con !) son T.
    */
    private boolean isEnabled(Transition t) {

        String cond = Utils.removeSpaces(t.getCondition());
        int len = cond.length();

        // Si no hay condición, por defecto, se habilita todo
        if (len == 0) return true;

        // -----------------------------------------------------------------------------------------------
        // 1. reemplazar constantes y predicados por T y F
        // -----------------------------------------------------------------------------------------------

        // Pasar a minúsculas las palabras clave
        cond = cond.replaceAll("[Nn][Oo][Tt][Ii][Nn]\\(", "notin(");
        // Normalizes keyword case before reduction, so In( and NotIn( are treated like in( and
        // notin(; the "(" keeps state names such as Inicio as they are written.
        cond = cond.replaceAll("[Ii][Nn]\\(", "in(");

        // notin must be reduced before in, because "in(" is part of "notin(". Reducing in first
        // would turn notin(X) into "notT" or "notF".
        cond = reducePredicates(cond, "notin");
        cond = reducePredicates(cond, "in");

        // The constants, of any case, are reduced once the predicates have taken their state
        // names, so a name such as FalseStart is looked up as it is written.
        cond = cond.replaceAll("[Tt][Rr][Uu][Ee]", "true");
        cond = cond.replaceAll("[Ff][Aa][Ll][Ss][Ee]", "false");
        cond = reduceConstants(cond, "true");
        cond = reduceConstants(cond, "false");

        // After this step each parenthesized group has been collapsed to a single T or F.
        cond = reduceParenthesis(cond);

        Utils.pantalla("Condicion (post): " + cond);

        // -----------------------------------------------------------------------------------------------
        // 2. Se realiza la evaluación
        // -----------------------------------------------------------------------------------------------
        boolean result = true;
        boolean neg = false;

        len = cond.length();

        // The string now holds only T, F, & and !, and is read as a conjunction. For example,
        // "T&!F" is true and "T&F" is false.
        for (int i = 0; i < len; i++) {

            char c = cond.charAt(i);

            if (c == '&') {  /* El & se saltea */
                continue;
            }

            if (c == '!') {
                neg = true;
                continue;
            }

            if (neg) {
                // A '!' negates only the character right after it.
                c = negate(c);
                neg = false;
            }

            result &= evalueChar(c);

            if (!result) return false;
        }

        return true;
    }

    private boolean notIn(State s) {

        return !getSistema().isActiveState(s);
    }

    private boolean in(State s) {

        return getSistema().isActiveState(s);
    }

    /*
        Reemplaza la constante pred ("true" o "false") por T o F respectivamente.
    */
    private String reduceConstants(String cond, String pred) {

        while (cond.contains(pred)) {

            if (pred.equals("true")) cond = cond.replace("true", "T");
            if (pred.equals("false")) cond = cond.replace("false", "F");
        }

        return cond;
    }

    /*
        Reemplaza cada predicado pred(estado) por T o F según si el estado está activo.
    */
    private String reducePredicates(String cond, String pred) {

        State s = null;
        Sistema sys = getSistema();

        pred = pred + "(";
        int lenPred = pred.length();

        while (cond.contains(pred)) {

            int len = cond.length();
            int begin = cond.indexOf(pred);
            begin += lenPred;
            // end is measured from begin, so the state name is the text up to the first ')' after
            // the predicate.
            int end = cond.substring(begin, len).indexOf(")");
            String stateName = cond.substring(begin, begin + end);
            String exp = pred + stateName + ")";

            // The state is looked up by name among all states of the system.
            s = sys.getStateByName(stateName, sys.getStates());

            if (pred.compareTo("notin(") == 0) {

                if (notIn(s)) {
                    cond = cond.replace(exp, "T");
                } else {
                    cond = cond.replace(exp, "F");
                }
            }

            if (pred.compareTo("in(") == 0) {

                if (in(s)) {
                    cond = cond.replace(exp, "T");
                } else {
                    cond = cond.replace(exp, "F");
                }
            }
        }

        return cond;
    }

    private char negate(char c) {

        if (c == 'T') return 'F';
        return 'T';
    }

    private boolean evalueChar(char c) {

        if (c == 'T') return true;
        return false;
    }

    /*
        Reduce cada paréntesis de la forma (x&y) a T o F, empezando por el último abierto.
    */
    private String reduceParenthesis(String cond) {

        while (cond.contains("(")) {

            int begin = cond.lastIndexOf('(');
            // Takes the innermost group, up to the first ')' after it, and reads it as a
            // conjunction: with its negations applied it is F as soon as one atom is. For example,
            // "(T&F)" and "(!T&T&T)" become "F", and "(!F)" becomes "T". replace substitutes every
            // identical group at once.
            String change = cond.substring(begin, cond.indexOf(')', begin) + 1);
            String group = change.replace("!F", "T").replace("!T", "F");

            cond = cond.replace(change, group.contains("F") ? "F" : "T");
        }

        return cond;
    }

    /*
        Calcula el scope de cada transición habilitada: se sube por el árbol desde el estado de
        inicio y desde el estado final, igualando niveles, hasta llegar a un superestado compartido.
    */
    private void setScopeEnabledTransitions() {

        for (Transition t : enabledTransitions) {

            // Transitions that do not join two states are reported through the error informer.
            if (t.getStartType() != Transition.STATE || t.getEndType() != Transition.STATE) {
                err.transitionScopeBadElements(t.getLabel());
            }

            State ori = getSistema().getStateById(t.getStart());
            State dest = getSistema().getStateById(t.getEnd());

            int oriLevel = ori.getLevel();
            int destLevel = dest.getLevel();
            State scope = null;

            // Climbs from the deeper side first, then both sides together, until a shared ancestor
            // is reached. For siblings A and B under P at the same level, both climb to P, and P
            // becomes the scope.
            while (((!ori.equals(dest))) || (ori.equals(dest) && (ori.getType()) != State.COMMON_OR && ori.getFather() != null)) {

                if (oriLevel < destLevel) {

                    dest = dest.getFather();

                } else if (oriLevel > destLevel) {

                    ori = ori.getFather();

                } else {

                    ori = ori.getFather();
                    dest = dest.getFather();
                    // The scope is only assigned when both ends climb together, so a transition
                    // whose ends are never at an equal level reaches here with no scope.
                    scope = ori;
                }

                oriLevel = ori.getLevel();
                destLevel = dest.getLevel();
            }

            if (scope == null) {
                err.transitionScopeNotDefined(t.getLabel());
            }

            t.setScope(scope);
        }
    }


    /*
        La función conflictTransitions(ti, tj) devuelve true si la transición ti está en conflicto con la
        transición tj, según la relación de subestado entre sus scopes; false en otro caso.
    */

    private boolean conflictTransitions(Transition ti, Transition tj) {

        // Si True, ti es removida
        State si = ti.getScope();
        State sj = tj.getScope();

        // ti conflicts with tj when ti's scope is a substate of tj's scope, as decided by
        // isSubstate with the arguments in this order.
        return getSistema().isSubstate(si, sj);
    }

    /*
        Para cada par de transiciones habilitadas ti y tj se prueba el conflicto.
        Si ti está en conflicto con tj, entonces ti es marcada como no habilitada;
        si no, y tj está en conflicto con ti, entonces tj es marcada como no habilitada.
        Al final se eliminan las marcadas.
    */
    private void clearEnabledTransitions() {

        int many = enabledTransitions.size();
        List<Transition> marked = new ArrayList<Transition>();

        /* Verifica cada par de transicion y se comporta acorde */
        for (int i = 0; i < many; i++) {

            // Each pair is visited in both orders, so a transition can be marked more than once;
            // its later removals find nothing to remove.
            for (int j = 0; j < many; j++) {

                if (i != j) {
                    Transition ti = enabledTransitions.get(i);
                    Transition tj = enabledTransitions.get(j);

                    // Solo para imprimir
                    State ssi = getSistema().getStateById(ti.getStart());
                    State sei = getSistema().getStateById(ti.getEnd());
                    State ssj = getSistema().getStateById(tj.getStart());
                    State sej = getSistema().getStateById(tj.getEnd());

                    if (conflictTransitions(ti, tj)) {

                        Utils.pantalla("°°°> En confilcto: (ti,tj) ");
                        Utils.pantalla(ssi.getName() + "|--" + ti.getEvent() + "-->" + sei.getName());
                        Utils.pantalla(ssj.getName() + "|--" + tj.getEvent() + "-->" + sej.getName());

                        marked.add(ti);

                    } else if (conflictTransitions(tj, ti)) {
                        Utils.pantalla("°°°> En confilcto: (tj,ti) ");
                        Utils.pantalla(ssi.getName() + "|--" + ti.getEvent() + "-->" + sei.getName());
                        Utils.pantalla(ssj.getName() + "|--" + tj.getEvent() + "-->" + sej.getName());

                        marked.add(tj);
                    }
                }
            }
        }

        // Ahora eliminar marcadas de la lista enabledTransitions
        for (Transition t : marked) {
            Utils.pantalla("  > Transicion conflictiva a eliminar: " + t.getLabel());
            removeEnabledTransition(t);
        }
    }

    /*
        Comprueba el no determinismo: si dos transiciones habilitadas distintas tienen el mismo
        scope, se informa un error indicando ambas transiciones y el scope.
    */
    private void checkNonDeterminism() {

        Utils.pantalla("Entrando a checkNonDeterminism");

        int size = enabledTransitions.size();

        for (int i = 0; i < size; i++) {

            for (int j = 0; j < size; j++) {

                if (i != j) {

                    Transition ti = enabledTransitions.get(i);
                    Transition tj = enabledTransitions.get(j);

                    // Only reported; both transitions stay enabled and still fire.
                    if (ti.getScope().equals(tj.getScope())) {
                        err.transitionNonDeterminism(ti.getLabel(), tj.getLabel(), ti.getScope().getName());
                    }
                }
            }
        }
    }

}
