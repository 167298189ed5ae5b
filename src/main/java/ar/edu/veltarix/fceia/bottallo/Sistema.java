/*
 * Collects the states, transitions, connectors and rings of a drawn state diagram, links them into
 * a hierarchy, checks the diagram's rules and then rewrites it into plain states and direct
 * transitions. Callers add elements first. setInclusions then gives each element a father from
 * geometric containment, and setConnections attaches each transition to its start and end by id.
 * statesRelations then assigns levels and composite types, and checkConnectors and checkReferences
 * check the result. simplify runs last: it resolves references, expands parametrized states into
 * numbered children, redistributes transitions away from cube and diamond states, and merges
 * transitions through connectors. All rule violations go to the shared static err object, and
 * progress is printed through Utils.pantalla.
 */
package ar.edu.veltarix.fceia.bottallo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Esta clase compila todas las demas y su intencion
 * es verificar un sistema logico. A partir de la informacion
 * colectada, se realiza el parsing semantico. Si no es
 * posible relacionar entidades, se informa el error.
 */
public class Sistema implements Cloneable{
	
	/**
	 * super.clone copies the field values only, so a clone shares the same lists, root state and
	 * elements with this object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Vectores con todos los objetos que representan
	 * elementos del sistema.
	 */

	private List<State> states;
	/**
	 * Set by stateInclusions to the state that has no enclosing state and no reference pointing at
	 * it; statesRelations starts its level walk here, so it must be set first.
	 */
	private State rootState;
	/**
	 * Every transition of the system; setConnections, checkTemporizedStates and printTransitions
	 * walk this list, and the rewriting steps in simplify add to it and remove from it.
	 */
	private List<Transition> transitions;
	private List<Connector> connectors;
	private List<Ring> rings;
	/**
	 * Holds each state at most once, because addActiveState skips states already present.
	 */
	private List<State> activeStates;
	
	private List<String> events;

	/**
	 * Elementos de la compilacion
	 */
	private int time;
	/**
	 * Raised once for every state with substates during settingLevels. It is therefore at least
	 * the depth of the tree, and statesRelations starts its bottom-up pass from it; levels above
	 * the real depth just yield empty lists.
	 */
	private int maxLevel = 0;

	/**
	 * Static, so every Sistema shares one error reporter, and each new Sistema replaces it.
	 */
	private static Error err;

	/**
	 * El constructor crea las listas vacias del sistema
	 * y el manejador de errores.
	 */
	public Sistema() {
		states = new ArrayList<State>();
		transitions = new ArrayList<Transition>();
		connectors = new ArrayList<Connector>();
		rings = new ArrayList<Ring>();
		activeStates = new ArrayList<State>();
		events = new ArrayList<String>();
		time = 0;
		maxLevel = 0;
		// Replaces the static reporter shared with any other Sistema instance.
		err = new Error();
	}

	/**
	 * Manejo de Estados
	 */

	protected void addState(State s) {
		states.add(s);
	}
	
	protected void removeState(State s) {
		states.remove(s);
	}

	protected List<State> getStates() {
		return states;
	}

	protected void addActiveState(State s) {
		// Because duplicates are never stored, the single remove in removeActiveState is enough to
		// clear a state.
		if (!activeStates.contains(s)) // Seguridad adicional
			activeStates.add(s);
	}

	protected void removeActiveState(State s) {
		activeStates.remove(s);
	}

	protected boolean isActiveState(State s) {
		return activeStates.contains(s);
	}
	
	/**
	 * Names come out in the order the states were activated.
	 */
	protected List<String> getActiveStatesNames() {
		List<String> ss = new ArrayList<String>();
		for (State act : activeStates)
			ss.add(act.getName());
		return ss;
	}
	
	protected List<String> getActiveStatesIds() {
		List<String> ss = new ArrayList<String>();
		for (State act : activeStates)
			ss.add(act.getId());
		return ss;
	}

	/**
	 * Returns the live list itself, so changes made by the caller change the system's active set.
	 */
	protected List<State> getActiveStates() {
		return activeStates;
	}
	
	protected void showActiveStates(){
		for(State s:activeStates)
			Utils.pantalla("- " + s.getName() + "(id:" + s.getId() + ")");
	}

	protected void setRootState(State s) {
		rootState = s;
	}

	protected State getRootState() {
		return rootState;
	}
	
	/**
	 * Manejo de Transiciones
	 */

	protected void addTransition(Transition t) {
		transitions.add(t);
	}
	
	/**
	 * removeAll drops every element equal to one in ts, so a transition queued twice in the list
	 * is still removed.
	 */
	protected void removeTransitions(List<Transition> ts){
		transitions.removeAll(ts);
	}

	/**
	 * Manejo de Anillos
	 */

	protected void addRing(Ring r) {
		rings.add(r);
	}

	/**
	 * Linear search that skips rings without an id. When nothing matches it prints a message and
	 * returns null, so setConnections calls on missing ids also print a line.
	 */
	private Ring getRingById(String id) {
		Ring r;
		for (Iterator it = rings.iterator(); it.hasNext();) {
			r = (Ring) it.next();
			if ((r.getId() != null) && (r.getId().equals(id)))
				return r;
		}
		Utils.pantalla("[getRingByName] Dato " + id + " NO encontrado!");
		return null;
	}

	/**
	 * The key is the father's name, a slash, then the father's path, built exactly as
	 * settingLevels builds it. For example, a father named A with path root is matched by
	 * "A/root".
	 */
	private List<Ring> getRingByFather(String fatherPath) {
		List<Ring> rs = new ArrayList<Ring>();
		for (Ring r : rings) {
			State myFather = r.getFather();
			String myFatherPath = myFather.getName() + "/" + myFather.getPath();
			if (myFatherPath.equals(fatherPath))
				rs.add(r);
		}
		return rs;
	}

	
	/**
	 * Manejo de estados.
	 */
	
	protected State getStateByName(String sName,List<State> states) {
		sName = Utils.removeSpaces(sName);
		State s;
		String name = null;
		for (Iterator it = states.iterator(); it.hasNext();) {
			s = (State) it.next();
			name = Utils.removeSpaces(s.getName());
			if (name.equals(sName))
				return s;
		}
		return null;
	}

	/**
	 * Searches every state in the system; states with a null id never match.
	 */
	protected State getStateById(String sId) {
		sId = Utils.removeSpaces(sId);
		State s;
		String id = null;
		for (Iterator it = states.iterator(); it.hasNext();) {
			s = (State) it.next();
			id = Utils.removeSpaces(s.getId());
			if ((id != null) && id.equals(sId))
				return s;
		}
		return null;
	}
	
	/**
	 * Manejo de conectores
	 */
	
	private Connector getConnectorById(String cId){
		cId = Utils.removeSpaces(cId);
		String id;
		for(Connector c:connectors){
			id = Utils.removeSpaces(c.getId());
			if((id != null) && id.equals(cId))
				return c;
		}
		return null;
	}

	/**
	 * Matches on the father's name alone, unlike getRingByFather, which also uses the father's
	 * path.
	 */
	private List<Connector> getConnectorsByFather(String father) {
		List<Connector> cs = new ArrayList<Connector>();
		for (Connector c : connectors)
			if (c.getFather().getName().equals(father))
				cs.add(c);
		return cs;
	}

	private List<Connector> getConnectors() {
		return connectors;
	}

	protected void addConnector(Connector c) {
		connectors.add(c);
	}

	private void removeConnector(Connector c) {
		connectors.remove(c);
	}

	private boolean connectorInState(Connector c, State s) {
		return Dimension.isIncluded(c.getDimension(), s.getDimension());
	}

	private boolean ringInState(Ring r, State s) {
		return Dimension.isIncluded(r.getDimension(), s.getDimension());
	}

	/**
	 * Tests whether s lies inside t, and reports an overlap in two cases. The first case is when
	 * some, but not all, of the corners A to D of s fall inside t. The second test uses A to B as
	 * the horizontal extent and A to D as the vertical one. It catches the crossing case where no
	 * corner is inside. Example: s spans x 0..10 and y 3..5, t spans x 2..8 and y 0..9. Errors are
	 * reported, but the inclusion result is still returned.
	 */
	private boolean stateInState(State s, State t) {
		Dimension dims = s.getDimension();
		Dimension dimt = t.getDimension();
		boolean[] v = new boolean[4];
		v[0] = Dimension.pointIn(dims.getPointA(), dimt);
		v[1] = Dimension.pointIn(dims.getPointB(), dimt);
		v[2] = Dimension.pointIn(dims.getPointC(), dimt);
		v[3] = Dimension.pointIn(dims.getPointD(), dimt);
		if (!(v[0] && v[1] && v[2] && v[3]) && (v[0] || v[1] || v[2] || v[3]))
			err.statesOverlaping(s.getName(), t.getName());
		if (((dims.getPointA().x <= dimt.getPointA().x) && (dims.getPointB().x >= dimt
				.getPointB().x)
				&& (dims.getPointA().y >= dimt.getPointA().y) && (dims
				.getPointD().y <= dimt.getPointD().y)) || ((dims.getPointA().y <= dimt
				.getPointA().y)
				&& (dims.getPointD().y >= dimt.getPointD().y)
				&& (dims.getPointA().x >= dimt.getPointA().x) && (dims
				.getPointB().x <= dimt.getPointB().x)))
			err.statesOverlaping(s.getName(), t.getName());

		return Dimension.isIncluded(s.getDimension(), t.getDimension());
	}
	
	/**
	 * Every REFERENCE state must name an existing state, so this should run after all states are
	 * added.
	 */
	protected void checkReferences() {
		for (State s : states) {
			if (s.getType() == State.REFERENCE) {
				String sname = s.getName();
				// Reference names end with one extra character, for example "A*"; stripping it yields
				// the referenced name, which must exist.
				String rname = sname.substring(0, sname.length() - 1);
				if (getStateByName(rname,states) == null)
					err.emptyReference(sname);
			}
		}
	}

	/**
	 * Exact match after space removal on both sides; stateInclusions uses the count to detect a
	 * name defined more than once.
	 */
	private List<State> statesWithName(String name) {
		List<State> ss = new ArrayList<State>();
		name = Utils.removeSpaces(name);
		for (State s : states) {
			String sName = Utils.removeSpaces(s.getName());
			if (sName.compareTo(name) == 0)
				ss.add(s);
		}
		return ss;
	}

	
	/**
	 * For each state, the father is the enclosing state with the smallest Dimension.getMetric
	 * value. Only a strictly smaller metric replaces the current father, so ties keep the first
	 * one found. A state with no enclosing state is either the definition behind a reference named
	 * with a trailing "*", or the root.
	 */
	private void stateInclusions() {
		float metric;
		// A blank State used as a marker: a null name means no enclosing state was found in the
		// inner loop. It is replaced after each registration so the next state starts clean.
		State father = new State();
		State ref;
		for (State si : states) {
			for (State sj : states) {
				if (si.equals(sj))
					continue;

				if (stateInState(si, sj)) {
					metric = Dimension
							.getMetric(si.getDimension(), sj.getDimension());
					if (metric < si.getMetric()) {
						si.setFather(sj);
						si.setMetric(metric);
						father = sj;
					}
				}
			}
			/*
			 * Si el estado tiene padre lo registro.
			 */
			if (father.getName() != null) {
				father.addSubstate(si);
				father = new State();
			}
			/*
			 * Si el estado no tiene padre verifico si es una referencia
			 * dis-conexa o si es el estado root.
			 */
			else {
				// An orphan state drawn outside the tree is accepted when some state carries its
				// name plus "*". That state becomes its reference and later takes its place in
				// resolveReferences.
				ref = getStateByName(si.getName() + "*",states);
				if (ref != null) {
					/*
					 * Pregunto si existe mas de un estado que coincide con la
					 * referencia.
					 */
					if ((statesWithName(si.getName()).size()) > 1) {
						// si existe > 1 saco error de referencia ambigua.
						err.ambiguousReference(si.getName());
					}
					Utils.pantalla("(!) El estado " + si.getPath()
							+ " es referenicado por el estado: " + ref.getPath());

					// A reference and the state it names must agree on border, because
					// statesRelations classifies parents by their children's border.
					if (si.getBorder() != ref.getBorder())
						err.referenceBorderMismatch(ref.getName(), si
								.getName());

					ref.setReference(si);
				} else {
					// A second orphan without a reference reports many roots; the later one still
					// overwrites rootState.
					if (rootState != null)
						err.manyRootStates(rootState.getName(), si.getName());

					setRootState(si);
					si.setFather(null);
					// The root is forced to COMMON with no father, whatever type it was drawn
					// with.
					si.setType(State.COMMON);
					Utils.pantalla(" ");
					Utils.pantalla("(!) Se establece como estado Root al estado: "
							+ rootState.getName());
				}
			}
		}
	}

	/**
	 * Walks the father chain upward from s and returns true when t is a proper ancestor. Example:
	 * if s is under A and A is under root, isSubstate(s, root) is true, and isSubstate(s, s) is
	 * false.
	 */
	protected boolean isSubstate(State s, State t){
		if (s.equals(t)) return false;
		while(s != null){
			if (s.equals(t))
				return true;
			else
				s = s.getFather();
		}
		return false;
	}
	
	/**
	 * Uses the same smallest-metric rule as stateInclusions. A connector that ends up with no
	 * father lies in no state, and that is reported.
	 */
	private void connectorInclusions() {
		float metric;
		String cName;
		for (Connector c : connectors) {
			cName = c.getTypeStr();

			for (State s : states) {
				if (connectorInState(c, s)) {
					metric = Dimension.getMetric(c.getDimension(), s
							.getDimension());
					if (metric < c.getMetric()) {
						c.setFather(s);
						c.setMetric(metric);
					}
				}
			}

			if (c.getFather() == null)
				err.connectorOutsideState(cName);
		}
	}

	/**
	 * Needs connectorInclusions (for getFather) and setConnections (for the fan lists) to have
	 * run. Each connector needs at least one incoming and one outgoing transition. Outgoing
	 * transitions of a CONDITION connector need a condition and no event. Incoming transitions of
	 * a SELECTION connector must report empty(). A FORK takes at most one input, and a JOINT gives
	 * at most one output.
	 */
	protected void checkConnectors() {
		Utils.pantalla("  # Conectores: " + connectors.size());
		String cName, cFatherName;
		for (Connector c : connectors) {

			cName = c.getTypeStr();
			Utils.pantalla("  Nombre: " + cName + " (id:" + c.getId() + ")");
			List<Transition> fanIn = c.getInTransitions();
			List<Transition> fanOut = c.getOutTransitions();
			cFatherName = c.getFather().getName();

			Utils.pantalla("  . fanIn: " + fanIn.size() + " fanOut: "
					+ fanOut.size());

			if ((fanIn.size() < 1) || (fanOut.size() < 1)) {
				err.connectorBadTransitions(cName, cFatherName);
			}

			switch (c.getType()) {
			case Connector.CONDITION:
				for (Transition t : fanOut) {
					if (t.getCondition().equals(""))
						err
								.connectorConditionTransitionWithoutCondition(cFatherName);
					if (!t.getEvent().equals(""))
						err
								.connectorConditionTransitionWithEvent(cFatherName);
				}
				break;

			case Connector.SELECTION:
				for (Transition t : fanIn)
					if (!t.empty())
						err.connectorSelectionLabelTransition(cFatherName);
				break;

			case Connector.FORK:
				if (fanIn.size() > 1)
					err.connectorBadFork(cFatherName);
				break;

			case Connector.JOINT:
				if (fanOut.size() > 1)
					err.connectorBadJoint(cFatherName);
				break;
			}
		}
	}

	/**
	 * Same smallest-metric rule; a ring inside no state keeps whatever father it had, and nothing
	 * is reported.
	 */
	private void ringInclusions() {

		float metric;
		for (Ring r : rings) {

			for (State s : states) {
				if (ringInState(r, s)) {
					metric = Dimension.getMetric(r.getDimension(), s
							.getDimension());
					if (metric < r.getMetric()) {
						r.setFather(s);
						r.setMetric(metric);
					}
				}

			}
		}
	}

	/**
	 * The fathers set here are read later by setConnections for default rings, by checkConnectors,
	 * and by the level walk in statesRelations.
	 */
	protected void setInclusions() {
		stateInclusions();
		connectorInclusions();
		ringInclusions();
	}

	/**
	 * Resolves each transition's start and end ids to elements, records the kind of element at
	 * each end, and adds the transition to that element's in or out list. removeTransition and
	 * removeConnectors later rely on these start and end types matching the ids.
	 */
	protected void setConnections() {
		for (Transition t : transitions) {
			String start = t.getStart();
			if (start == null)
				err.transitionWithoutStart(t.getLabel());
			String end;
			State s = null;
			Connector c = null;
			Ring r = null;
			Connector loopConnector = null;
			// The default case is tested first because a default transition starts at a ring,
			// whose id would otherwise be looked up as a state or a connector. The ring's father
			// records the transition as its default, and a ring that already had one reports an
			// error.
			if (t.isDefault()) {
				// Si la transicion es default, el origen
				// es un anillo por lo que asigno el starttype
				// del anillo.
				t.setStartType(Transition.RING);
				// Y otorgo el default en base al Id del anillo
				// que lo contiene.
				r = getRingById(start);
				if (r.getTransition() != null)
					err.ringWithManyTransitions(r.getFather().getName());
				r.getFather().setDefaultTransition(t);
				// Asigno un nuevo default.
				r.setTransition(t);
			} else
			// Si no es default, hago el procedimiento clasico.
			if ((s = getStateById(start)) != null) {
				t.setStartType(Transition.STATE);
				s.addOutTransition(t);
			} else {
				t.setStartType(Transition.CONNECTOR);
				c = getConnectorById(start);
				c.addOutTransition(t);
				loopConnector = c;
			}

			end = t.getEnd();
			if (end == null)
				err.transitionWithoutEnd(t.getLabel());
			// A default transition may not enter a border child of a parametrized state.
			if ((s = getStateById(end)) != null) {
				if (s.getType() == State.PARAMETRIZED_CHILD && s.getBorder()
						&& t.isDefault())
					err.defTransitionBadEndParametrized();
				t.setEndType(Transition.STATE);
				s.addInTransition(t);
			} else if ((c = getConnectorById(end)) != null) {
				// loopConnector holds the connector this transition started from, so a transition
				// leaving and entering the same connector is caught here.
				t.setEndType(Transition.CONNECTOR);
				c.addInTransition(t);

				// Evaluo que un conector no puede recibir un lazo de si mismo.
				if (c.equals(loopConnector))
					err.connectorLoop(c.getTypeStr(), c.getFather().getName());
			} else if ((r = getRingById(end)) != null) {
				// Los anillos no admiten transiciones de entrada
				err.ringWithInTransition(r.getFather().getName());
			}
		}
	}
	
	/**
	 * Manejo de niveles
	 */

	private List<State> getStatesByLevel(int level) {
		List<State> sl = new ArrayList<State>();
		for (State s : states) {
			if (s.getLevel() == level)
				sl.add(s);
		}
		return sl;
	}
	
	/**
	 * Depth-first walk from the given state. It sets the level on the state, on its only default
	 * ring, on every connector whose father has the state's name and on its referenced definition.
	 * Substates get level + 1. Example: root gets 0, its child A gets 1, and A's child gets 2.
	 */
	private void settingLevels(State state, int level) {
		state.setLevel(level);

		String name = state.getName();
		List<Ring> rs = getRingByFather(name + "/" + state.getPath());
		int size = rs.size();
		/*
		 * Saco error si un estado apunta con un anillo como default
		 * a mas de un estado. Ademas, al achicar el grafo, si 1 estado
		 * apunta a mas de 1 nodo con default, existen transiciones no
		 * definidas, con lo cual el automata no es deterministico.
		 */
		if (size == 1)
			rs.get(0).setLevel(level);
		// More than one ring with the same father means several default transitions, so the
		// automaton would not be deterministic.
		if (size > 1)
			err.tooManyDefaultTransitions(name);

		List<Connector> cs = getConnectorsByFather(name);
		for (Connector c : cs) {
			c.setLevel(level);
		}

		State ref = state.getReference();
		// A referenced definition is drawn outside the tree, so it takes the level of the
		// reference that stands in for it.
		if (ref != null)
			settingLevels(ref, level);

		List<State> subs = state.getSubstates();
		if (subs.size() > 0)
			maxLevel++;
		for (State s : subs) {
			settingLevels(s, level + 1);
		}
	}

	/**
	 * Manejo de timeouts.
	 */

	private void checkTemporizedStates() {
		for (State s : states) {
			if (s.isTemporized()) {
				int timeouts = 0;
				for (Transition t : transitions) {
					if (t.getStart().compareTo(s.getId()) == 0) {
						String event = t.getEvent();
						if (Utils.removeSpaces(event.toLowerCase()).compareTo(
								"timeout") == 0) {
							timeouts++;
							if (timeouts == 2)
								Utils
										.pantalla("*** WARNING *** Temporized state '"
												+ s.getName()
												+ "' with more than one timeout transition.");
						}
					}
				}
				if (timeouts == 0)
					err.temporizedWithoutTimeout(s.getName());
			}
		}
	}
	
	/**
	 * Manejo de estados parametrizados! 
	 */

	private void checkParametrizedState(State s) {
		String sName, s1, s2;
		String cName, cVar;
		String sVar;
		Param_info pi = new Param_info();

		sName = s.getName();

		pi.setVariable(sName);
		pi.setStartValue(sName);
		pi.setLastValue(sName);

		if (pi.getStartValue() >= pi.getLastValue())
			err.parametrizedBadLimits(sName);

		s.setParamInfo(pi);

		sVar = s.getParamInfo().getVariable();
		// The name must contain "[", or substring throws.
		s1 = Utils.removeSpaces(sName.substring(0, sName.indexOf("[")));

		List<State> childs = s.getSubstates();
		for (State c : childs) {
			cName = c.getName();

			if (c.getType() == State.PARAMETRIZED_CHILD) {
				s2 = Utils.removeSpaces(cName.substring(0, cName.indexOf("(")));
				if (!s1.equals(s2)) {
					err.parametrizedUnmatchedNames(sName, cName);
				}
				cVar = cName.substring(cName.indexOf("(") + 1, cName
						.indexOf(")"));
				cVar = Utils.removeSpaces(cVar);
				if (!sVar.equals(cVar)) {
					err.parametrizedUnmatchedVariables(sName, cName);
				}
			}

			if (c.getType() == State.DIAMOND) {
				// If diamond's variable is specified, its must
				// match with parametrized variable.
				String dVar = c.getDiamondInfo().getVariable();
				if (dVar != null && !dVar.equals(sVar) )
					err.diamondUnmatchedVariables(cName,sName);
			}
		}
	}
	
	/**
	 * Requires rootState, because it sets levels from there first. It then visits levels from
	 * maxLevel down to 0, so children are settled before their parents. This matters because
	 * PARAMETRIZED_FATHER_AND clears the state's own border, and the state's parent counts that
	 * border one level up. Afterwards every diamond must sit directly under a parametrized father.
	 */
	protected void statesRelations() {
		int level;
		settingLevels(rootState, 0);
		for (level = maxLevel; level >= 0; level--) {
			List<State> slevel = getStatesByLevel(level);
			for (State s : slevel) {
				List<State> childs = s.getSubstates();
				// A leaf COMMON state becomes COMMON_BASIC; other leaves keep their type.
				if (childs.size() == 0) {
					if (s.getType() == State.COMMON) {
						s.setType(State.COMMON_BASIC);
					}
					continue;
				}
				if (s.getType() == State.DIAMOND)
					err.diamondWithSubstates(s.getName(), s.getFather()
							.getName());
				if (s.getType() == State.REFERENCE)
					err.referenceWithSubstates(s.getName(), s.getFather()
							.getName());
				// Si llego aca, es una composicion de estados.
				int param = 0;
				int and = 0;
				int or = 0;

				// Border children count as OR members and the others as AND members. All border
				// gives an OR composite, none gives an AND composite, and a mix leaves ok false.
				// Example: two border children make a COMMON parent COMMON_OR.
				for (State c : childs) {
					if (c.getType() == State.PARAMETRIZED_CHILD)
						param++;
					if (c.getBorder())
						or++;
					else
						and++;
				}
				boolean ok = false;
				// Only TEMPORIZED and COMMON parents are classified here; a parent of any other
				// type with substates ends in commonStateFailed.
				if (param == 0) { // si no tiene hijos estados cubo no tiene hijos
					// estados diamante.
					switch (s.getType()) {
					case State.TEMPORIZED:
						if (or > 0 && and == 0) {
							s.setType(State.TEMPORIZED_OR);
							ok = true;
						}
						if (and > 0 && or == 0) {
							s.setType(State.TEMPORIZED_AND);
							ok = true;
						}
						if (and == 0 && or == 0) {
							s.setType(State.TEMPORIZED_BASIC);
							ok = true;
						}
						break;
					case State.COMMON:
						if (or > 0 && and == 0) {
							s.setType(State.COMMON_OR);
							ok = true;
						}
						if (and > 0 && or == 0) {
							s.setType(State.COMMON_AND);
							ok = true;
						}
						if (and == 0 && or == 0) {
							s.setType(State.COMMON_BASIC);
							ok = true;
						}
						break;
					}
				} else { // tiene estados cubo, es un estado parametrizado.
					// Any PARAMETRIZED_CHILD among the children makes the parent parametrized,
					// whatever its drawn type; its Param_info is built here for
					// openParametrizedStates.
					checkParametrizedState(s);
					if (or > 0 && and == 0) {
						s.setType(State.PARAMETRIZED_FATHER_OR);
						ok = true;
					}
					if (and > 0 && or == 0) {
						// PARAMETRIZED_FATHER_AND also clears the border of the parametrized state itself.
						s.setType(State.PARAMETRIZED_FATHER_AND);
						s.setBorder(false);
						ok = true;
					}
				}
				if (!ok) {
					err.commonStateFailed(s.getName());
				}
			}
		}

		/* Se verifica que todos los estados diamante tengan un padre parametrizado */
		
		for (State s : states) {
			State sfather = s.getFather();
			if (s.getType() == State.DIAMOND)
				if ((sfather.getType() != State.PARAMETRIZED_FATHER_AND) && (sfather.getType() != State.PARAMETRIZED_FATHER_OR))
					err.diamondOutsideParamState(s.getName());
		}
	}
	
	/**
	 * Returns the trimmed text before the first stop; stop must occur in name, or substring
	 * throws.
	 */
	private String shortName(String name, String stop) {
		return (name.substring(0, name.indexOf(stop))).trim();
	}
	/**
	 * Indexes the list directly because addState grows it and clearDiamonds shrinks it while the
	 * loop runs; manyStates is read again on every pass. Each parametrized father becomes a plain
	 * AND or OR composite and gains one child named prefix(x) for each x from start to last value.
	 * The cube child's transitions are copied to those children, diamond transitions are resolved,
	 * and the cube leaves the substates.
	 */
	private void openParametrizedStates() throws CloneNotSupportedException {
		int sType;
		String sName;

		List<State> childs;
		State s;
		for (int k = 0; k < manyStates(); k++) {
			s = states.get(k);
			sType = s.getType();
			if (sType == State.PARAMETRIZED_FATHER_AND || sType == State.PARAMETRIZED_FATHER_OR) {
				sName = shortName(s.getName(), "[");
				if (sType == State.PARAMETRIZED_FATHER_AND) 
					s.setType(State.COMMON_AND);
 				else
					s.setType(State.COMMON_OR);
				childs = s.getSubstates();
				Param_info sPi = s.getParamInfo();
				int startValue = sPi.getStartValue();
				int lastValue = sPi.getLastValue();

				State model = null, cube = null;
				
				boolean[] already;
				// Index x - start covers start - 1 through last + 1. Example: with a range of
				// 1..3, start is 0, indexes run from 0 to 4, and the array has (3 - 1 + 2) + 1 = 5
				// slots.
				already = new boolean[(lastValue - startValue + 2) + 1];
				
				// Se revisan tambien los vecinos inmediatos del rango
				int start = ((startValue - 1) < 0) ? 0 : startValue - 1;
				
				for (int x = start; x <= lastValue + 1; x++) {
					String name = sName + "(" + x + ")";
					State st = getStateByName(name,childs);
					if (st != null) {
						// Each drawn child found replaces model, so new children copy the one with
						// the highest x found.
						model = (State) st.clone();
						already[x - start] = true;
						Utils.pantalla("  (!) El estado " + sName + "(" + x
								+ ") ya existe en el sistema");
					}
				}
				for (int x = startValue; x <= lastValue; x++) {
					if (!already[x - start]) {
						Utils.pantalla("  Creacion de estado nro " + x);
						State ch = new State();
						String name = sName + "(" + x + ")";
						ch.setName(name);

						if (model != null) {
							ch.setSubstates(model.getSubstates());
							ch.setActiveSubstate(model.getActiveSubstate());
							ch.setFather(model.getFather());
							ch.setLevel(model.getLevel());
							ch.setBorder(model.getBorder());
							ch.setReference(model.getReference());
							ch.setType(model.getType());
						} else {
							ch.setFather(s);
							ch.setLevel(s.getLevel() + 1);
						}

						// The id is built from the name plus getPath, so the father must already
						// be set on the line before.
						ch.setId(Utils.removeSpaces(name + ch.getPath()));
						Utils.pantalla("   se le establece el id "
								+ Utils.removeSpaces(name + ch.getPath()));

						ch.setGraphicalStatus(false);

						s.addSubstate(ch);
						ch.setFather(s);
						addState(ch);
					}
				}

				// The last PARAMETRIZED_CHILD in the list is taken as the cube, and every DIAMOND
				// is collected for clearDiamonds.
				List<State> diamonds = new ArrayList<State>();
				for (State c : childs) {
					if (c.getType() == State.PARAMETRIZED_CHILD)
						cube = c;
					else if (c.getType() == State.DIAMOND)
						diamonds.add(c);
				}

				Utils
						.pantalla(" - Eliminando estados cubo (parametrized childs)...");

				Utils.pantalla("    Estado " + cube.getName() + " eliminado.");
				clearParametrizedChild(s,cube);
				Utils.pantalla(" - Eliminando estados diamante..");
				clearDiamonds(s, diamonds);

				s.removeSubstate(cube);
				// A diamond removed from before s moves s back, so k follows it.
				k = states.indexOf(s);
			}

		}		
	}
	
	/**
	 * Detaches t from its start element according to its start type and from its end element
	 * according to its end type, then drops it from the system list. No end case exists for rings,
	 * because setConnections never attaches a transition to a ring's input.
	 */
	private void removeTransition(Transition t){
		// Fuera la transicion del estado de salida
		String start = t.getStart();
		switch(t.getStartType()){
		case Transition.STATE:
			State s = getStateById(start);
			s.removeOutTransition(t);
			break;
		case Transition.CONNECTOR:
			Connector c = getConnectorById(start);
			c.removeOutTransition(t);
			break;
		case Transition.RING:
			Ring r = getRingById(start);
			r.removeTransition();
			break;
		}
		// Fuera la transicion del estado de destino
		String stop = t.getEnd();
		switch(t.getEndType()){
		case Transition.STATE:
			State s = getStateById(stop);
			s.removeInTransition(t);
			break;
		case Transition.CONNECTOR:
			Connector c = getConnectorById(stop);
			c.removeInTransition(t);
			break;
		}
		// Fuera la transicion del registro de todas las transiciones
		transitions.remove(t);
	}

	/**
	 * Each transition entering the cube is cloned once per x in the range and redirected to child
	 * prefix(x); both ends of each clone are attached and the clone is registered. Outgoing
	 * transitions are handled the same way, with the clone starting at each child. The original is
	 * then removed. Example: with a range of 1..3, two incoming transitions become six.
	 */
	private void clearParametrizedChild(State s, State cube) throws CloneNotSupportedException {
		List<Transition> in = cube.getInTransitions();
		List<Transition> out = cube.getOutTransitions();
		List<State> childs = s.getSubstates();
		Param_info nsPi = s.getParamInfo();
		int startValue = nsPi.getStartValue();
		int lastValue = nsPi.getLastValue();
		String sName = shortName(cube.getName(),"(");

		String name;
		int j, x, steps;
		Transition t, newT;
		
		steps = in.size();
		for (j = 0; j < steps; j++) {
			// Index 0 is read each time because removeTransition at the end of the iteration takes
			// t off the cube's in list, exposing the next one; steps fixes the count before the
			// list shrinks.
			t = in.get(0);
			for (x = startValue; x <= lastValue; x++) {
				newT = (Transition) t.clone();

				name = sName + "(" + x + ")";
				State dest = getStateByName(name,childs);
				// The clone ends in the child it is attached to, created or drawn by hand.
				newT.setEnd(dest.getId());
				newT.setEndType(Transition.STATE);
				
				// Asigno al destino su transicion de entrada.
				dest.addInTransition(newT);

				// Asigno al origen de la transicion su transicion de salida; it may still be a connector.
				if (newT.getStartType() == Transition.CONNECTOR) getConnectorById(newT.getStart()).addOutTransition(newT);
				else getStateById(newT.getStart()).addOutTransition(newT);
			
				// Agrego a la lista de transiciones la nueva transicion
				addTransition(newT);
			}
			removeTransition(t);
		}

		steps = out.size();
		for (j = 0; j < steps; j++) {
			// Same rule as for incoming transitions: removeTransition drops t from the cube's out
			// list, so index 0 holds the next one.
			t = out.get(0);
			for (x = startValue; x <= lastValue; x++) {
				newT = (Transition) t.clone();

				name = sName + "(" + x + ")";
				State dest = getStateByName(name,childs);
				newT.setStart(dest.getId());
				newT.setStartType(Transition.STATE);
				
				// Asigno al origen su transición de salida.
				dest.addOutTransition(newT);

				// Asigno al destino de la transicion su transicion de entrada; it may still be a connector.
				if (newT.getEndType() == Transition.CONNECTOR) getConnectorById(newT.getEnd()).addInTransition(newT);
				else getStateById(newT.getEnd()).addInTransition(newT);
				
				// Agrego a la lista de transiciones, la nueva transicion
				addTransition(newT);
			}
			removeTransition(t);
		}
	}

	/**
	 * The other end of a diamond transition must be named prefix(number) with the parametrized
	 * prefix; the number is returned. Example: "P(2)" with prefix P gives 2. Anything else reports
	 * diamondBadTransState.
	 */
	private int checkName(Diamond_info dDi, State sStart, String sName) {
		int constant;
		String startShort, what;
		String startName;
		startName = sStart.getName();

		int posL = startName.indexOf("(");
		int posR = startName.indexOf(")");
		if (posL == -1 || posR == -1) {
			err.diamondBadTransState(dDi.getExpression());
		}

		startShort = Utils.removeSpaces(startName.substring(0, posL));
		what = Utils.removeSpaces(startName.substring(posL + 1, posR));
		if (startShort.compareTo(sName) != 0 || !what.matches("\\d*")) {
			err.diamondBadTransState(dDi.getExpression());
		}

		constant = Utils.string2int(what);
		return constant;
	}

	/**
	 * Splits exp at its first "+", or the first "-" if there is no "+", or otherwise the first
	 * "%". When the constant is on the right, the variable is on the left and num takes its place
	 * there. Example: "i+1" with num 2 gives 3, "i%3" with num 4 gives 1, and "5-i" with num 2
	 * gives 3. With no operator it reports an error and returns -1.
	 */
	private static int resolveExp(String exp, String var, int num) {
		int op, constant = 0, rt;
		char varSide = 'R';
		if ( ((op = exp.indexOf("+")) != -1)
		  || ((op = exp.indexOf("-")) != -1)
		  || ((op = exp.indexOf("%")) != -1) ) {

			String left = Utils.removeSpaces(exp.substring(0, op));
			String right = Utils.removeSpaces(exp.substring(op + 1, exp.length()));

			if (left.matches("\\d*") && right.matches("\\w*")) {
				constant = Utils.string2int(left);
			}
			// \w also matches digits, so when both sides are numbers this second test wins and the
			// left side is treated as the variable.
			if (left.matches("\\w*") && right.matches("\\d*")) {
				constant = Utils.string2int(right);
				varSide = 'L';
			}

			switch (exp.charAt(op)) {
			case '%':
				if (varSide == 'L') {
					rt = num % constant;
				} else {
					rt = constant % num;
				}
				return rt;
			case '+':
				if (varSide == 'L') {
					rt = num + constant;
				} else {
					rt = constant + num;
				}
				return rt;
			case '-':
				if (varSide == 'L') {
					rt = num - constant;
				} else {
					rt = constant - num;
				}
				return rt;
			}
		}
		err.diamondInvalidExpression(exp);
		return -1;
	}

	/**
	 * For each diamond, every incoming and outgoing transition is re-routed according to the
	 * diamond's type. A CONSTANT diamond sends it to the single child with that number. A VARIABLE
	 * diamond gives one clone per child in the range. An EXPRESSION diamond computes the target
	 * from the source's number, a constant diamond's value, or each x. Transitions whose target
	 * child does not exist are removed. Each diamond is then taken out of its father and of the
	 * system.
	 */
	private void clearDiamonds(State newState, List<State> diamonds) throws CloneNotSupportedException {
		State d;
		String name, newName, sName, variable;
		String beginName, endName; // Origen y destino de cada transicion

		Param_info nsPi = newState.getParamInfo();
		int startValue = nsPi.getStartValue();
		int lastValue = nsPi.getLastValue();
		variable = nsPi.getVariable();

		Transition newT, i, o; // transicion actual y transicion nueva
		List<Transition> in, out; // transiciones de entrada y salida del estado
									// diamante
		List<State> childs;
		int steps, offset;

		State beginState;
		State endState;

		State sStart, sEnd, ori, dest;

		Diamond_info dDi, sDi;

		sName = shortName(newState.getName(), "[");
		sName = Utils.removeSpaces(sName);

		childs = newState.getSubstates();

		int ndiams = diamonds.size();
		for (int l = 0; l < ndiams; l++) {
			d = diamonds.get(l);
			in = d.getInTransitions();
			out = d.getOutTransitions();
			dDi = d.getDiamondInfo();

			Utils.pantalla("  --> Estado diamante: <" + d.getName() + ">");
			Utils.pantalla("   -> Transiciones(in): " + in.size());
			Utils.pantalla("   -> Transiciones(out): " + out.size());

			steps = in.size();
			offset = 0;
			for (int j = 0; j < steps; j++) {
				// removeTransition drops the current transition from the diamond's in list, and
				// offset counts those removals so that j - offset reads the next unseen one.
				// Example: with [a, b], removing a makes j = 1 read index 0, which is b.
				i = in.get(j - offset);
				Utils.pantalla("   in-> t: " + i.getLabel());
				switch (dDi.getType()) {
				case Diamond_info.A_CONSTANT:
					// Diamante constante: la transicion llega a un unico hijo.
					name = sName + "(" + dDi.getConstant() + ")";
					dest = getStateByName(name,childs);
					Utils.pantalla("   --> Nuevo destino para " + i.getLabel()
							+ ": " + dest.getName());
					i.setEnd(dest.getId());
					dest.addInTransition(i);
					break;

				case Diamond_info.A_VARIABLE:
					// Si el estado cubo es de la forma x[1...n]
					for (int x = startValue; x <= lastValue; x++) {
						newT = (Transition) i.clone();
						name = sName + "(" + x + ")";
						dest = getStateByName(name,childs);
						newT.setEnd(dest.getId());
						dest.addInTransition(newT);
						if (newT.getStartType() == Transition.CONNECTOR) getConnectorById(newT.getStart()).addOutTransition(newT);
						else getStateById(newT.getStart()).addOutTransition(newT);
						addTransition(newT);
					}
					// All clones exist before the original is removed, so they keep its label,
					// event, condition and action.
					removeTransition(i);
					offset++;
					break;

				case Diamond_info.A_EXPRESSION:
					Utils.pantalla("Entro..." + j);
					sStart = getStateById(i.getStart());
					Utils.pantalla(">>> Start de " + i.getLabel() + ": " + i.getStart());
					
					sDi = sStart.getDiamondInfo();
					if (sDi == null) { // le llega de un estado comun
						Utils.pantalla("  ··> Origen: " + sStart.getName() + " [Id:" + sStart.getId() + "]");
						// The source is a numbered child, so the expression is applied to its
						// number. Example: with range 1..3, source P(2) and "i+1", the transition
						// goes to P(3). From P(3) it would need P(4), so it is removed unless such
						// a child exists.
						int constant = checkName(dDi, sStart, sName);
						int value = resolveExp(dDi.getExpression(), variable, constant);
						name = sName + "(" + value + ")";
						dest = getStateByName(name,childs);
						if (dest != null) {
							Utils.pantalla("  ··> Destino: " + dest.getName()+ " [Id:" + dest.getId() + "]");
							i.setEnd(dest.getId());
							dest.addInTransition(i);
							break;
						}
						removeTransition(i);
						offset++;
						break;

					}
					
					if (sDi.getType() == Diamond_info.A_CONSTANT) {
						int constant = sDi.getConstant();
						String expr = dDi.getExpression();
						int value = resolveExp(expr, variable, constant);
						name = sName + "(" + value + ")";
						State dest2 = getStateByName(name,childs);
						if (dest2 != null) {
							i.setEnd(dest2.getId());
							dest2.addInTransition(i);
							break;
						}
						removeTransition(i);
						offset++;
						break;
					} else if (sDi.getType() == Diamond_info.A_VARIABLE) {
						String expr = dDi.getExpression();
						// One transition for each x, from child x to child exp(x); pairs with a
						// missing child are skipped. Example: with range 1..3 and "i+1", this
						// gives 1→2 and 2→3, while 3→4 is dropped.
						for (int x = startValue; x <= lastValue; x++) {
							int value = resolveExp(expr, variable, x);
							newT = (Transition) i.clone();

							beginName = sName + "(" + x + ")";
							beginState = getStateByName(beginName,childs);

							endName = sName + "(" + value + ")";
							endState = getStateByName(endName,childs);
							if (beginState != null && endState != null) {
								newT.setStart(beginState.getId());
								beginState.addOutTransition(newT);

								newT.setEnd(endState.getId());
								endState.addInTransition(newT);
								addTransition(newT);
							}

						}
						removeTransition(i);
						offset++;
						break;
					} else {
						err.diamondBadTransState(dDi.getExpression());
					}
					break;
				}
			}

			steps = out.size();
			offset = 0;
			for (int j = 0; j < steps; j++) {
				// Same offset rule as the incoming loop, over the diamond's out list.
				o = out.get(j - offset);
				Utils.pantalla(" * out-> t: " + o.getLabel());
				switch (dDi.getType()){
				case Diamond_info.A_CONSTANT:
					// Diamante constante: la transicion sale de un unico hijo.
					name = sName + "(" + dDi.getConstant() + ")";
					ori = getStateByName(name,childs);
					Utils.pantalla("   --> Nuevo origen para " + o.getLabel()+ ": " + ori.getName());
					o.setStart(ori.getId());
					ori.addOutTransition(o);
					break;
				case Diamond_info.A_VARIABLE:
					// Si el estado cubo es de la forma x[1...n]
					for (int x = startValue; x <= lastValue; x++) {
						newT = (Transition) o.clone();
						name = sName + "(" + x + ")";
						ori = getStateByName(name,childs);
						newT.setStart(ori.getId());
						ori.addOutTransition(newT);
						if (newT.getEndType() == Transition.CONNECTOR) getConnectorById(newT.getEnd()).addInTransition(newT);
						else getStateById(newT.getEnd()).addInTransition(newT);
						addTransition(newT);
					}
					removeTransition(o);
					offset++;
					break;
					case Diamond_info.A_EXPRESSION:
						Utils.pantalla("Entro..." + j);
						sEnd = getStateById(o.getEnd());
						Utils.pantalla(">>> End de " + o.getLabel() + ": " + o.getEnd());
						sDi = sEnd.getDiamondInfo();
						// The target is a numbered child P(n), so the new source is child exp(n).
						// Example: with "i+1" and target P(1), the source becomes P(2).
						if (sDi == null) { // le sale a un estado comun
							int constant = checkName(dDi, sEnd, sName);

							int value = resolveExp(dDi.getExpression(), variable, constant);
							newName = sName + "(" + value + ")";

							ori = getStateByName(newName,childs);
							if (ori != null) {
								Utils.pantalla("  ··> Origen: " + ori.getName() + " [Id:" + ori.getId()
										+ "]");
								Utils.pantalla("  ··> Destino: "
										+ sEnd.getName() + " [Id:" + sEnd.getId() + "]");
								o.setStart(ori.getId());
								ori.addOutTransition(o);
								break;
							}
							removeTransition(o);
							Utils.pantalla("  Eliminando transición (out)-> t: "+ o.getLabel());
							offset++;
							break;
						}
						
						if (sDi.getType() == Diamond_info.A_CONSTANT) {
							int constant = sDi.getConstant();
							String expr = dDi.getExpression();
							int value = resolveExp(expr, variable, constant);
							name = sName + "(" + value + ")";

							State ori2 = getStateByName(name,childs);
							if (ori2 != null) {
								o.setStart(ori2.getId());
								ori2.addOutTransition(o);
								break;
							}

							removeTransition(o);
							offset++;
							break;
						} else if (sDi.getType() == Diamond_info.A_VARIABLE) {
							String expr = dDi.getExpression();
							for (int x = startValue; x <= lastValue; x++) {
								int value = resolveExp(expr, variable, x);
								newT = (Transition) o.clone();

								// Mirror of the incoming case: from child exp(x) to child x.
								// Example: with range 1..3 and "i+1", this gives 2→1 and 3→2.
								beginName = sName + "(" + value + ")";
								beginState = getStateByName(beginName,childs);

								endName = sName + "(" + x + ")";
								endState = getStateByName(endName,childs);
								if (beginState != null && endState != null) {
									newT.setStart(beginState.getId());
									beginState.addOutTransition(newT);

									newT.setEnd(endState.getId());
									endState.addInTransition(newT);
									addTransition(newT);
								}
							}
							removeTransition(o);
							offset++;
							break;
						} else {
							err.diamondBadTransState(dDi.getExpression());
						}
						
						break;

				}
			}
			// Removing the diamond from states can shift the parametrized father's index, which is
			// why openParametrizedStates looks the father's position up again.
			newState.removeSubstate(d);
			states.remove(d); /* Elimina el estado diamante */
		}
	}

	/**
	 * Runs once per connector present at the start and always takes index 0, because
	 * removeConnector removes that connector at the end of the round. Every pair of an incoming
	 * and an outgoing transition becomes a direct transition from the incoming start to the
	 * outgoing end. Example: two inputs and three outputs give six transitions, or up to twelve
	 * when events split. When the new end is another connector, the transition joins that
	 * connector's fan-in, so chains collapse in later rounds. The replaced transitions leave the
	 * system list only at the end.
	 */
	private void removeConnectors() {
		Connector c;
		int xconns = manyConnectors();
		Transition tIn, tOut, tNew, tNew2;
		State sIn, sOut;
		Connector cIn, cOut;
		List<Transition> fanIn, fanOut;
		String idIn, idOut;
		String newEvent;
		String newAction;
		String newCondition;
		
		List<Transition> removeList = new ArrayList<Transition>();
		/**
		 * Ciclo principal que recorre los conectores
		 * para analizar su cantidad de transiciones.
		 */
		for (int i = 0; i < xconns; i++) {
			c = connectors.get(0);
			fanIn = c.getInTransitions();
			fanOut = c.getOutTransitions();
			/**
			 * Ciclo secundario sobre las transiciones de entrada
			 */
			for (Iterator it = fanIn.iterator(); it.hasNext();) {
				tIn = (Transition) it.next();	
				removeList.add(tIn);
				/**
				 * Consideracion sobre transiciones de entrada
				 */			
				sIn = null;
				cIn = null;
				idIn = tIn.getStart();
				if (tIn.getStartType() == Transition.STATE)
					sIn = getStateById(idIn);
				else
					cIn = getConnectorById(idIn);
				/**
				 * Ciclo terciario sobre las transiciones de salida
				 */
				for (Iterator it1 = fanOut.iterator(); it1.hasNext();) {
					tOut = (Transition) it1.next();
					removeList.add(tOut);
					/**
					 * Consideracion sobre transiciones de salida
					 */
					sOut = null;
					cOut = null;
					idOut = tOut.getEnd();
					if (tOut.getEndType() == Transition.STATE)
						sOut = getStateById(idOut);
					else
						cOut = getConnectorById(idOut);
					
					/**
					 * Bloque de asociacion de datos.
					 */			
					tNew = new Transition();
					tNew2 = null;
					/**
					 * Resolucion de eventos.
					 */
					newEvent = "";
					tNew.setEvent(newEvent);
					// When both sides carry an event, two parallel transitions are made, one for
					// each event, sharing the merged condition and action.
					if (!tIn.getEvent().equals("") && !tOut.getEvent().equals("")){
						tNew2 = new Transition();
						tNew.setEvent(tIn.getEvent());
						tNew2.setEvent(tOut.getEvent());
					} else
						if (!tIn.getEvent().equals("") && tOut.getEvent().equals("")){
							tNew.setEvent(tIn.getEvent());
						} else
							if (tIn.getEvent().equals("") && !tOut.getEvent().equals("")){
								tNew.setEvent(tOut.getEvent());
							}
					/**
					 * Resolver condiciones
					 */
					newCondition = "";
					// Conditions are joined with "&" and actions with ";". Example: "e1 [c1] / a1"
					// in and "[c2] / a2" out give event e1, condition "c1&c2" and action "a1;a2".
					if (!tIn.getCondition().equals(""))
						newCondition += tIn.getCondition();
					if (!tOut.getCondition().equals(""))
						if (newCondition.equals(""))
							newCondition+=tOut.getCondition();
						else
							newCondition += "&" + tOut.getCondition();
					tNew.setCondition(newCondition);
					if (tNew2 != null)	
						tNew2.setCondition(newCondition);
					/**
					 * Resolver acciones
					 */
					newAction = "";
					if (!tIn.getAction().equals(""))
						newAction += tIn.getAction();
					if (!tOut.getAction().equals(""))
						if (newAction.equals(""))
							newAction+=tOut.getAction();
						else
							newAction += ";" + tOut.getAction();
					tNew.setAction(newAction);
					if (tNew2 != null)	
						tNew2.setAction(newAction);
					// Genero los origenes y destinos de las nuevas transiciones.
					tNew.setStart(idIn);
					tNew.setEnd(idOut);
					// Agrego la nueva transicion al sistema.
					addTransition(tNew);
					if (tNew2 != null)	{
						tNew2.setStart(idIn);
						tNew2.setEnd(idOut);
						addTransition(tNew2);
					}
					/**
					 * Mantener la transiciones en la capa logica..
					 */
					if (sIn != null && sOut != null) {
						tNew.setStartType(Transition.STATE);
						tNew.setEndType(Transition.STATE);
						sIn.removeOutTransition(tIn);
						sOut.removeInTransition(tOut);
						sIn.addOutTransition(tNew);
						sOut.addInTransition(tNew);
						if (tNew2 != null)	{
							tNew2.setStartType(Transition.STATE);
							tNew2.setEndType(Transition.STATE);
							sIn.addOutTransition(tNew2);
							sOut.addInTransition(tNew2);
						}
					}
					if (sIn != null && cOut != null) {
						tNew.setStartType(Transition.STATE);
						tNew.setEndType(Transition.CONNECTOR);
						sIn.removeOutTransition(tIn);
						cOut.removeInTransition(tOut);
						sIn.addOutTransition(tNew);
						cOut.addInTransition(tNew);
						if (tNew2 != null)	{
							tNew2.setStartType(Transition.STATE);
							tNew2.setEndType(Transition.CONNECTOR);
							sIn.addOutTransition(tNew2);
							cOut.addInTransition(tNew2);
						}
					}
					if (cIn != null && sOut != null) {
						tNew.setStartType(Transition.CONNECTOR);
						tNew.setEndType(Transition.STATE);
						cIn.removeOutTransition(tIn);
						sOut.removeInTransition(tOut);
						cIn.addOutTransition(tNew);
						sOut.addInTransition(tNew);
						if (tNew2 != null)	{
							tNew2.setStartType(Transition.CONNECTOR);
							tNew2.setEndType(Transition.STATE);
							cIn.addOutTransition(tNew2);
							sOut.addInTransition(tNew2);
						}
					}
					if (cIn != null && cOut != null) {
						// An incoming transition that starts at the same connector the outgoing
						// one ends at is a loop, and is reported.
						if (cIn.equals(cOut)){
							err.connectorLoop(cIn.getTypeStr(),cIn.getFather().getName());
						}
						tNew.setStartType(Transition.CONNECTOR);
						tNew.setEndType(Transition.CONNECTOR);
						cIn.removeOutTransition(tIn);
						cOut.removeInTransition(tOut);
						cIn.addOutTransition(tNew);
						cOut.addInTransition(tNew);
						if (tNew2 != null)	{
							tNew2.setStartType(Transition.CONNECTOR);
							tNew2.setEndType(Transition.CONNECTOR);
							cIn.addOutTransition(tNew2);
							cOut.addInTransition(tNew2);
						}
					}					
				}
			}
			removeConnector(c);
		}
		removeTransitions(removeList);
	}

	/**
	 * Each REFERENCE state is replaced by its definition. The definition moves under the
	 * reference's father, takes its level, and takes over its transitions, whose ends are
	 * rewritten to the definition's id. Timer info is copied, or parametrized info if there is no
	 * timer info, and the reference leaves the system. i - offset makes up for the removals
	 * shifting later states forward.
	 */
	private void resolveReferences() {
		int i;
		int size = manyStates();
		int offset = 0;
		State s, real;
		State sFather;
		List<Transition> ltOut, ltIn;
		Transition t;
		String id;
		for (i = 0; i < size; i++) {
			s = states.get(i - offset);
			if (s.getType() == State.REFERENCE) {
				real = s.getReference();
				Utils.pantalla(". Estado referenciado " + real.getName() + " Tipo: " + real.getType());
				sFather = s.getFather();
				/*
				 * Si una referencia no tiene padre y no es estado cubo, no
				 * puede existir.
				 */
				if (sFather == null) {
					err.referenceWithoutFather(real.getName());
				}
				Utils.pantalla("> La referencia " + s.getName() + " apunta a " + real.getName());
				real.setFather(s.getFather());
				sFather.addSubstate(real);
				sFather.removeSubstate(s);
				real.setLevel(s.getLevel());
				
				
				/**
				 * Cambiar id a las transiciones entrantes.
				 */
				id = real.getId();
				ltIn = s.getInTransitions();
				for(Iterator it = ltIn.iterator(); it.hasNext();){
					t = (Transition) it.next();
					real.addInTransition(t);
					t.setEnd(id);
				}
				/**
				 * Cambiar id a las transiciones salientes.
				 */
				ltOut = s.getOutTransitions();
				for(Iterator it = ltOut.iterator(); it.hasNext();){
					t = (Transition) it.next();
					real.addOutTransition(t);
					t.setStart(id);
				}
				/**
				 * Estado temporizado.
				 */
				if (s.getTempInfo() != null)
					real.setTempInfo(s.getTempInfo());
				/**
				 * Estado parametrizado.
				 */
				else
					if(s.getParamInfo() != null)
						real.setParamInfo(s.getParamInfo());
				
				states.remove(s);
				offset++;
			}
		}
	}
	
	/**
	 * Counts the transitions in lts with this label whose start or end differs from ori or dest.
	 * The transition itself is therefore not counted. Example: a state with label e toward A and
	 * toward B gives each one a count of 1.
	 */
	private int timesTransition(List<Transition> lts, String label, String ori, String dest){
		int times = 0;
		for(Transition t:lts){
			// Counts the other transitions with the same label, so checkTransitions reports
			// a label that occurs again.
			if (!(t.getStart().equals(ori))||!(t.getEnd().equals(dest)))
				if(t.getLabel().equals(label))
					times++;
		}
		return times;
	}
	
	/**
	 * Only states with more than one outgoing transition are checked; a duplicated label is
	 * reported once for each transition that carries it.
	 */
	private void checkTransitions(){
		List<Transition> ts;
		String ori,dest,label;
		for(State s:states){			
			ts = s.getOutTransitions();
			if ((ts.size()) > 1){
				for(Transition t:ts){
					label = t.getLabel();
					ori = t.getStart();
					dest = t.getEnd();
					if (timesTransition(ts,label,ori,dest)>0)
						err.stateWithDuplicatedTransition(s.getName(), label);
				}
			}
		}
	}

	/**
	 * Prints only transitions whose two ends are states; any with a connector end are skipped.
	 */
	private void printTransitions() {
		String id_start, id_end;
		Utils.pantalla("");
		Utils.pantalla("Transiciones");
		Utils.pantalla("-----------------------------------");
		for (Transition t : transitions) {
			id_start = t.getStart();
			id_end = t.getEnd();
			State start = getStateById(id_start);
			State end = getStateById(id_end);
			if (start != null && end != null)
				Utils.pantalla(start.getName() + "{id:"
						+ id_start + "}\t|---" + t.getLabel() + "--->\t"
						+ end.getName() + "{id:" + id_end + "}");
		}
		Utils.pantalla("-----------------------------------");
	}

	private void printStates() {
		Utils.pantalla("");
		Utils.pantalla("Estados");
		Utils.pantalla("-----------------------------------");
		for (State s : states) {
			Utils.pantalla("> Estado \"" + s.getName() + "\". Tipo: \""
					+ s.getStrType() + "\". Codigo(" + s.getType() + "). Id:("+ s.getId() + ")");
			if (s.getFather() != null)
				Utils.pantalla("   Estado padre: " + s.getFather().getName());
			Utils.pantalla("    #Subestados: " + s.getSubstates().size());
			Utils.pantalla("    #in-trans= " + s.getInTransitions().size()
					+ ", #out-trans: " + s.getOutTransitions().size());
			Utils.pantalla("    Level= " + s.getLevel());
		}
		Utils.pantalla("-----------------------------------");
	}

	/**
	 * References are resolved first so definitions sit in place before parametrized states are
	 * opened. Connectors are removed only after the cube and diamond copies are made, because
	 * those copies may still start or end at connectors. Timeouts are checked after that, so a
	 * timeout routed through a connector counts as leaving the state. Requires statesRelations to
	 * have run, since the Param_info of parametrized states is built there.
	 */
	protected void simplify() throws CloneNotSupportedException {
		Utils.pantalla(" ");
		Utils.pantalla("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		Utils.pantalla("[[+]] ANTES de simplificar el sistema");
		Utils.pantalla("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		Utils.pantalla(" ");
		printStates();
		printTransitions();
		Utils.pantalla(" [] Etapa de resolucion de Referencias (resolveReferences)");
		resolveReferences();
		Utils.pantalla(" [] Etapa de apertura de estados parametrizados (openParametrizedStates)");
		openParametrizedStates();
		Utils.pantalla(" [] Etapa de eliminación de conectores (removeConnectors)");
		removeConnectors();
		checkTemporizedStates();
		Utils.pantalla(" [] Etapa de descubrimiento de transiciones duplicadas (checkTransitions)");
		checkTransitions();
		Utils.pantalla(" ");
		
		Utils.pantalla("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		Utils.pantalla("[[+]] LUEGO de simplificar el sistema");
		Utils.pantalla("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		printStates();
		printTransitions();
	}

	/**
	 * Read again on each pass of openParametrizedStates and resolveReferences, so the current size
	 * is used while the list changes.
	 */
	private int manyStates() {
		return states.size();
	}

	private int manyRings() {
		return rings.size();
	}

	private int manyConnectors() {
		return connectors.size();
	}

	private int manyTransitions() {
		return transitions.size();
	}

}
