package ar.edu.veltarix.fceia.bottallo;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the fields are copied: a clone shares its transition lists, substate list, dimension and
 * info objects with the original.
 */
public class State implements Cloneable{
	private String name; // Nombre del Estado
	private String id; // id del state
	private String style; // estilo de formato grafico
	
	public Object clone() throws CloneNotSupportedException{
		return super.clone(); // hace una copia superficial.
	}

	private List<Transition> outTransitions = new ArrayList<Transition>(); // list de transiciones salientes
	private List<Transition> inTransitions = new ArrayList<Transition>(); // lista de transiciones entrantes
	private Dimension dim; // dimensiones x/y de altura y anchura
	private List<State> subStates = new ArrayList<State>(); // lista de substados
	private boolean activeSubstate;
	private Transition defaultTransition;
	private State father;
	private float metric;
	private int level;
	private boolean border; // indica si el estado es borde o no
	private State reference;
	private boolean graphicalStatus;
	protected int type;
	// para estado especialmente Diamantes
	private Diamond_info diamondInfo;
	// para estado especialmente Temporizados (And y Or)
	private Temp_info tempInfo;
	// para estado especialmente Parametrizados
	private Param_info paramInfo;
	// posibles tipos del estado
	public static final int UNKNOWN = -1; // tipo desconocido de estado
	public static final int REFERENCE = 2; // estado que es referencia de otro
	public static final int TEMPORIZED = 3; // Estado temporizado
	public static final int TEMPORIZED_BASIC = 31; // Estado temporizado basico
	public static final int TEMPORIZED_OR = 32; // Estado temporizado con subestado Or
	public static final int TEMPORIZED_AND = 33; // Estado temporizado con subestado And
	public static final int PARAMETRIZED = 4; // Estado Parametrizado
	public static final int DIAMOND = 5; // Estado Diamante
	public static final int RING = 6; // Estado Ring
	public static final int CONNECTOR = 7; // Estado conector
	public static final int COMMON = 10; // Estado comun
	public static final int COMMON_BASIC = 11; // Estado comun y basico
	public static final int COMMON_OR = 12; // Estado con subestado OR
	public static final int COMMON_AND = 13; // Estado con subestado AND
	public static final int PARAMETRIZED_CHILD = 8; // Estado parametrizado hijo, o sea el estado que tiene el template
	public static final int PARAMETRIZED_FATHER = 90; // Estado parametrizado padre
	public static final int PARAMETRIZED_FATHER_OR = 91; // Estado parametrizado padre con subestados Or
	public static final int PARAMETRIZED_FATHER_AND = 92; // Estado parametrizado padre con subestados And
	
	// Constructor
	public State(){
		metric = Float.MAX_VALUE;
		activeSubstate = false;
		graphicalStatus = true; // por default muestra el estado expandido en el grafico.
	}

	// metodos
	protected void setName(String n){
		name = n;
	}
	protected String getName(){
		return name;
	}
	protected void setId(String i){
		id = i;
	}
	protected String getId(){
		return id;
	}
	protected void setStyle(String s){
		style = s;
	}
	protected String getStyle(){
		return style;
	}
	/**
	 * The path goes from the direct parent up to the root, so a state under B under root A yields
	 * "/B/A"; a root state yields an empty string.
	 */
	protected String getPath(){ /* devuelve el path de un estado*/
		String path = "";
		State s;
		
		s = getFather();
		while (s != null){
			path = path + "/" + s.getName();	
			s = s.getFather();
		}
		return path;
	}
	protected void addInTransition(Transition t){ /* agrega una transicion a la lista de entrantes del estado*/
		inTransitions.add(t);
	}
	protected void removeInTransition(Transition t){/* remueve una transicion a la lista de entrantes del estado*/
		// Removes only the first occurrence; if a transition was added twice, one copy stays.
		inTransitions.remove(t);
	}
	protected List<Transition> getInTransitions(){/* devuelve la lista de entrantes del estado*/
		// The live list is returned, so callers that change it change this state.
		return inTransitions;
	}
	protected void addOutTransition(Transition t){ /* agrega una transicion a la lista de salientes del estado*/
		outTransitions.add(t);
	}
	protected void removeOutTransition(Transition t){/* remueve una transicion a la lista de salientes del estado*/
		outTransitions.remove(t);
	}
	protected List<Transition> getOutTransitions(){ /* devuelve la lista de salientes del estado*/
		return outTransitions;
	}
	protected void setDefaultTransition(Transition t){ /* setea una transicion que es la default*/
		defaultTransition = t;
	}
	protected Transition getDefaultTransition(){ /* devuelve la transicion default*/
		return defaultTransition;
	}
	protected void setDimension(Dimension d){ /* setea las dimensones dle estado*/
		dim = d;
	}
	protected Dimension getDimension(){ /* devuelve las dimensiones del estado*/
		return dim;
	}
	protected void addSubstate(State s){ /* agrega estado a lista de subestados*/
		subStates.add(s);
	}
	protected void removeSubstate(State s){ /* remueve estado de lista de subestados*/
		subStates.remove(s);
	}
	protected void setSubstates(List newSubstates){ /* agrega un lista de estados completa a lista de subestados, previa eliminacion de la actual*/
		// Clearing first matters when the new list is the current one: passing getSubstates() here
		// leaves the state with no substates.
		subStates.clear();
		subStates.addAll(newSubstates);
	}
	protected List<State> getSubstates(){ /* devuelve la lista de subestados*/
		return subStates;
	}
	protected void setActiveSubstate(boolean b){ /* setea si el estado tiene un substado activo*/
		activeSubstate = b;
	}
	protected void setActiveSubstate(){ /* setea si el estado tiene un substado activo*/
		activeSubstate = true;
	}
	protected boolean getActiveSubstate(){ /* devuelve un booleano indicando el estado tiene souestado activo*/
		return activeSubstate;
	}
	protected void setFather(State f){ /* setea estado padre*/
		father = f;
	}
	protected State getFather(){ /* obtiene estado padre*/
		return father;
	}
	/**
	 * Must be called again after position or size change, or the stored corners keep the old
	 * geometry.
	 */
	protected void setVertices(){ /* modifica la estructura de vetices que pertenecen a un estado cuando se modifican las denisones (caso modificar tamano estados)*/
		dim.setPointA(dim.getPosX(), dim.getPosY());
		dim.setPointB(dim.getPosX() + dim.getWidth(), dim.getPosY());
		dim.setPointC(dim.getPosX(), dim.getPosY() + dim.getHeight());
		dim.setPointD(dim.getPosX() + dim.getWidth(), dim.getPosY() + dim.getHeight());
	}
	protected float getMetric(){ /* obtiene la metrica de un estado*/
		return metric;
	}
	protected void setMetric(float m){ /* setea la metrica de un estado*/
		metric = m;
	}
	protected void setLevel(int l){	/* setea el nivel de un estado*/
		level = l;
	}
	protected int getLevel(){ /* obtiene el nivel de un estado*/
		return level;
	}
	protected void setBorder(boolean b){ /* setea si el estado es borde o no*/
		border = b;
	}
	protected boolean getBorder(){ /* devuelve si el estado es borde o no*/
		return border;
	}
	protected void setReference(State s){
		reference = s;
	}
	protected State getReference(){
		return reference;
	}
	protected void setGraphicalStatus(boolean b){ /* indica si el estado se va a expandir o no en el grafico de salida*/
		graphicalStatus = b;
	}
	protected boolean getGraphicalStatus(){ /* indica si el estado se va a expandir o no en el grafico de salida*/
		return graphicalStatus;
	}
	/**
	 * A state counts as basic only by having no substates, whatever its type.
	 */
	protected boolean isBasicState(){ /* indica si un estado es basico*/
		if ( subStates.size() == 0)
			return true;
		else
			return false;
	}
	/**
	 * Root means no father set; a state whose father was never assigned counts as root too.
	 */
	protected boolean isRootState(){
		if ( father == null)
			return true;
		else
			return false;
	}
	protected void setType(int t){ /* setea el tipo de estado*/
		type = t;
	}
	protected int getType(){ /* obtiene el tipo del estado*/
		return type;
	}
	/**
	 * Types not listed, including UNKNOWN and PARAMETRIZED_FATHER_OR's neighbours outside this
	 * set, fall to "DESCONOCIDO".
	 */
	protected String getStrType(){ /* obtiene el tipo de estado expresado como string*/
		switch (type){
		case REFERENCE:
			return "Referencia";
		case TEMPORIZED:
			return "Temporizado";
		case PARAMETRIZED:
			return "Parametrizado";
		case DIAMOND:
			return "Diamante";
		case RING:
			return "Ring. Inicio default transition";
		case CONNECTOR:
			return "Conector";
		case PARAMETRIZED_CHILD:
			return "Parametrizado hijo (template - cubo)";
		case COMMON:
			return "Comun";
		case COMMON_BASIC:
			return "Comun Basico";
		case COMMON_OR:
			return "Comun Or";
		case COMMON_AND:
			return "Comun And";
		case TEMPORIZED_BASIC:
			return "Temporizado sin subestados";
		case TEMPORIZED_OR:
			return "Temporizado Or";	
		case TEMPORIZED_AND:
			return "Temporizado And";
		case PARAMETRIZED_FATHER:
			return "Parametrizado padre";
		case PARAMETRIZED_FATHER_OR:
			return "Parametrizado padre Or";
		case PARAMETRIZED_FATHER_AND:
			return "Parametrizado padre And";

		default:
			return "DESCONOCIDO";
		}
	}
	/**
	 * Only the three And types count; an unset type of 0 or a plain COMMON is neither And nor Or.
	 */
	protected boolean isAndState(){ /* indica si el estado es AND*/
		if (getType() == TEMPORIZED_AND ||
			getType() == COMMON_AND ||
			getType() == PARAMETRIZED_FATHER_AND)
			return true;
		else
			return false;
	}
	/**
	 * Basic types count as Or here, so a state with no substates is treated as an Or state.
	 */
	protected boolean isOrState(){ /* indica si el estado es OR*/
		if (getType() == TEMPORIZED_BASIC ||
			getType() == TEMPORIZED_OR ||
			getType() == COMMON_BASIC ||
			getType() == COMMON_OR ||
			getType() == PARAMETRIZED_FATHER_OR)
			return true;
		else
			return false;
	}
	/**
	 * PARAMETRIZED and the other non-temporized codes return false; TEMPORIZED and its three
	 * variants return true.
	 */
	protected boolean isTemporized(){ /* indica si el estado es temporizado*/
		if (getType() == TEMPORIZED_BASIC ||
			getType() == TEMPORIZED_OR ||
			getType() == TEMPORIZED_AND ||
			getType() == TEMPORIZED )
			return true;
		else
			return false;
	}
	protected void setDiamondInfo(Diamond_info di){
		diamondInfo = di;
	}
	protected Diamond_info getDiamondInfo(){
		return diamondInfo;
	}
	protected void setTempInfo(Temp_info ti){
		tempInfo = ti;
	}
	protected Temp_info getTempInfo(){
		return tempInfo;
	}
	protected void setParamInfo(Param_info pi){
		paramInfo = pi;
	}
	protected Param_info getParamInfo(){
		return paramInfo;
	}

}
