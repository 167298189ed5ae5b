package ar.edu.veltarix.fceia.bottallo;

public class Ring{
	// Atributos de un Ring
	private String id;  // Identificador del Ring
	private State father; // Estado padre al que pertenece el Ring
	private Dimension dim; // Dimensiones del Ring
	private float metric; // Metrica del Ring
	private int level; // Nivel del Ring
	private Transition transition; // Transicion: solo hay una por Ring
	
	// Constructor del Ring
	public Ring(){
		metric = Float.MAX_VALUE;
		id = "";
		transition = null;
	}

	// metodos
	protected void setId(String i){
		id = i;
	}
	protected String getId(){
		return id;
	}
	protected void setFather(State s){
		father = s;
	}
	protected State getFather(){
		return father;
	}
	protected void setDimension(Dimension d){
		dim = d;
	}
	protected Dimension getDimension(){
		return dim;
	}
	// setea vertices de acuerdo con las nuevas dimensiones
	protected void setVertices(){
		dim.setPointA(dim.getPosX(), dim.getPosY());
		dim.setPointB(dim.getPosX() + dim.getWidth(), dim.getPosY());
		dim.setPointC(dim.getPosX(), dim.getPosY() + dim.getHeight());
		dim.setPointD(dim.getPosX() + dim.getWidth(), dim.getPosY() + dim.getHeight());
	}
	protected void setMetric(float m){
		metric = m;
	}
	protected float getMetric(){
		return metric;
	}
	protected void setLevel(int l){
		level = l;
	}
	/**
	 * The argument is ignored; the stored level is returned.
	 */
	protected int getLevel(int l){
		return level;
	}
	protected void setTransition(Transition t){
		transition = t;
	}
	protected Transition getTransition(){
		return transition;
	}
	protected void removeTransition(){
		transition = null;
	}
}
