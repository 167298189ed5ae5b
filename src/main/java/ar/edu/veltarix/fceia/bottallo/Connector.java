package ar.edu.veltarix.fceia.bottallo;

import java.util.ArrayList;
import java.util.List;

/**
 * Connector node of a chart. It holds an id, a type constant, its father state, its dimensions,
 * its incoming and outgoing transitions, its hierarchy level and a metric.
 */
public class Connector {

    private String id;
    private int type;
    private State father;
    private Dimension dim;
    private List<Transition> outTransitions = new ArrayList<>();
    private List<Transition> inTransitions = new ArrayList<>();

    private int level;
    private float metric;

    /*
     Los posibles tipos de Conector son:
  
                   UNSUPPORTED  Es decir, un tipo no permitido
                   CONDITION
                   SELECTION
                   FORK
                   JOINT
  
     */
    public static final int UNSUPPORTED = 0;
    /**
     * Only the values 1 to 4 have names; any other int, including 0, is shown as UNSUPPORTED by
     * getTypeStr.
     */
    public static final int CONDITION = 1;
    public static final int SELECTION = 2;
    public static final int FORK = 3;
    public static final int JOINT = 4;

    // -----------------------------------------------------------------
    //                          Constructor
    // -----------------------------------------------------------------    
    public Connector() {
        // metric starts at Float.MAX_VALUE and keeps that value until setMetric is called.
        metric = Float.MAX_VALUE;
        father = null;

    }

    //..................................................................
    // Función   : SetId
    // Parametros: i: Identificador a establecer
    // Devuelve  : nada
    // Objeto    : Define el identificador del conector
    //..................................................................
    protected void setId(String i) {
        id = i;
    }

    //..................................................................
    // Función   : GetId
    // Parametros: none
    // Devuelve  : el identificador
    // Objeto    : Obtener el identificador de un conector determinado
    //..................................................................
    protected String getId() {
        return id;
    }

    //..................................................................
    // Función   : SetType
    // Parametros: t: Tipo de conector
    // Devuelve  : nada
    // Objeto    : Define el tipo de conector
    //..................................................................
    protected void setType(int t) {
        type = t;
    }

    //..................................................................
    // Función   : GetType
    // Parametros: none
    // Devuelve  : el tipo de conector
    // Objeto    : Obtiene el tipo de conector
    //..................................................................
    protected int getType() {
        return type;
    }

    //..................................................................
    // Función   : GetTypeStr
    // Parametros: none
    // Devuelve  : el tipo de conector (type)
    // Objeto    : Obtener el tipo de conector en forma de cadena
    //..................................................................
    protected String getTypeStr() {

        // Any value outside 1 to 4 falls to the default and returns "UNSUPPORTED".
        switch (type) {

            case CONDITION:
                return "Condition";
            case SELECTION:
                return "Selection";
            case FORK:
                return "Fork";
            case JOINT:
                return "Joint";
            default:
                return "UNSUPPORTED";
        }
    }

    //..................................................................
    // Función   : SetFather
    // Parametros: s: Padre del conector
    // Devuelve  : nada
    // Objeto    : Establecer al padre de un conector
    //..................................................................
    protected void setFather(State s) // Define al padre
    {
        father = s;
    }

    //..................................................................
    // Función   : GetFather
    // Parametros: nada
    // Devuelve  : el padre de un conector determinado
    // Objeto    : Obtener al padre de un conector
    //..................................................................
    protected State getFather() // Obtener el padre
    {
        return father;
    }

    //..................................................................
    // Función   : AddInTransition
    // Parametros: t: la transición de entrada a agregar
    // Devuelve  : void
    // Objeto    : Agrega una transición particular a la colección de
    //             transiciones que apuntan al conector
    //..................................................................
    protected void addInTransition(Transition t) // Agrega una transición al conector
    {
        // There is no duplicate check: adding the same transition twice stores it twice, and one
        // remove takes out a single copy.
        inTransitions.add(t);
    }

    //..................................................................
    // Función   : RemoveInTransition
    // Parametros: t: la transición de entrada a eliminar
    // Devuelve  : void
    // Objeto    : Eliminar una transición particular de la colección
    //             de transiciones que apuntan al conector.
    //..................................................................
    protected void removeInTransition(Transition t) {
        inTransitions.remove(t);
    }

    //..................................................................
    // Función   : GetInTransitions
    // Parametros: none
    // Devuelve  : la colección de transiciones que apuntan al conector
    // Objeto    : Obtener la colección de transiciones x las que el conector
    //             está siendo apuntado.
    //..................................................................
    protected List<Transition> getInTransitions() // Obtener colección de aristas de entrada
    {
        // Returns the live list, so changes made by the caller are changes to this connector.
        return inTransitions;
    }

    //..................................................................
    // Función   : AddOutTransition
    // Parametros: t: la transición saliente a agregar en la colección
    // Devuelve  : void
    // Objeto    : Agrega una transición saliente a la colección de
    //             transiciones salientes del conector.
    //..................................................................
    protected void addOutTransition(Transition t) // Agrega una transicón al conector
    {
        // There is no duplicate check, so repeated adds keep repeated entries.
        outTransitions.add(t);
    }

    //..................................................................
    // Función   : RemoveOutTransition
    // Parametros: t: la transición saliente a remover de la colección
    // Devuelve  : void
    // Objeto    : Remover una transición saliente de la colección
    //             de transiciones salientes del conector.
    //..................................................................
    protected void removeOutTransition(Transition t) {
        outTransitions.remove(t);
    }

    //..................................................................
    // Función   : GetOutTransitions
    // Parametros: none
    // Devuelve  : la colección de las transiciones que salen del conector
    // Objeto    : colección de transiciones salientes del conector
    //..................................................................
    protected List<Transition> getOutTransitions() {
        // Returns the live list, so changes made by the caller are changes to this connector.
        return outTransitions;
    }

    //..................................................................
    // Función   : SetDimension
    // Parametros: d: las dimensiones a establecer en el conector
    // Devuelve  : void
    // Objeto    : Establecer las dimensiones del conector
    //..................................................................
    protected void setDimension(Dimension d) // Establece las dimensiones del componente
    {
        dim = d;
    }

    //..................................................................
    // Función   : GetDimension
    // Parametros: nada
    // Devuelve  : las dimensiones del conector
    // Objeto    : Obtener las dimensiones del conector
    //..................................................................
    protected Dimension getDimension() // Obtener la Dimension del conector
    {
        return dim;
    }

    //..................................................................
    // Función   : SetVertices
    // Parametros: nada
    // Devuelve  : void
    // Objeto    : Definir vertices de un conector puntual (esquinas)
    //..................................................................
    protected void setVertices()        // Define los 4 vertices
    {
        // Requires setDimension first. The corners are A(x,y), B(x+w,y), C(x,y+h) and D(x+w,y+h);
        // for example, x=10, y=20, w=5, h=3 gives D at (15,23).
        dim.setPointA(dim.getPosX(), dim.getPosY());
        dim.setPointB(dim.getPosX() + dim.getWidth(), dim.getPosY());
        dim.setPointC(dim.getPosX(), dim.getPosY() + dim.getHeight());
        dim.setPointD((dim.getPosX() + dim.getWidth()), (dim.getPosY() + dim.getHeight()));
    }

    //..................................................................
    // Función   : SetLevel
    // Parametros: l: nivel del conector
    // Devuelve  : void
    // Objeto    : Establecer el nivel de jerarquía en el cual se
    //             ubica el conector
    //..................................................................
    protected void setLevel(int l) {
        level = l;
    }

    //..................................................................
    // Función   : GetLevel
    // Parametros: l: no se usa
    // Devuelve  : nivel (jerarquía) en el cual está situado el conector
    // Objeto    : Obtener el nivel de jerarquía en el cual está situado
    //             el conector
    //..................................................................
    protected int getLevel(int l) {
        // The parameter is ignored; the stored level is always returned.
        return level;
    }

    //..................................................................
    // Función   : SetMetric
    // Parametros: m -> valor de la métrica
    // Devuelve  : void
    // Objeto    : Establecer valor de métrica en el conector particular
    //..................................................................
    protected void setMetric(float m) {
        metric = m;
    }

    //..................................................................
    // Función   : GetMetric
    // Parametros: none
    // Devuelve  : el valor de la métrica
    // Objeto    : Obtener el valor de métrica en el conector particular
    //..................................................................
    protected float getMetric() {
        return metric;
    }
}
