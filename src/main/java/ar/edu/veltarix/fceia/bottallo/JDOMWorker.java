package ar.edu.veltarix.fceia.bottallo;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Reads and edits one OpenDocument drawing. Its state is static and shared, so only one live
 * instance is permitted.
 */
public class JDOMWorker {

    /**
     * Set by the constructor and cleared only in finalize. A second construction throws until the
     * first instance has been finalized.
     */
    private static boolean instance_flag = false; 
    private static Document doc; // Document
    private static Element stylesRoot; // Root of styles
    private static Element drawsRoot; // Root of draws
    
    // Namespaces
    private static Namespace ns_office =
            Namespace.getNamespace( "office","urn:oasis:names:tc:opendocument:xmlns:office:1.0");
    private static Namespace ns_draw =
            Namespace.getNamespace( "draw","urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
    private static Namespace ns_text =
            Namespace.getNamespace( "text","urn:oasis:names:tc:opendocument:xmlns:text:1.0");
    private static Namespace ns_svg =
            Namespace.getNamespace("svg","urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
    private static Namespace ns_style =
            Namespace.getNamespace("style","urn:oasis:names:tc:opendocument:xmlns:style:1.0");

    /**
     * Throws JDOMWException if another instance already holds the flag.
     */
    public JDOMWorker() throws JDOMWException {

        if ( instance_flag )
            throw new JDOMWException( "Only one JDOMWorker allowed");
        else
            instance_flag = true;
    }

    @Override
    public void finalize() {
        instance_flag = false;
    }

    // Set styles root
    private void setStylesRoot(Element sr) {
        stylesRoot = sr;
    }

    // Set draws root
    private void setDrawsRoot( Element dr ) {
        drawsRoot = dr;
    }
    
    // Set Document
    private void setDocument( Document d ) {
        doc = d;
    }

    // Returns the list of diagram elements
    protected List<Element> getDrawElements( String path ) {

        XMLReader xmlIn = new XMLReader();
        Document document = xmlIn.getDocument(path);

        Element root = document.getRootElement();
        setDocument(document);
        
        // Set the styles root
        Element automatic_styles = root.getChild("automatic-styles", ns_office);
        setStylesRoot(automatic_styles);

        Element body = root.getChild("body", ns_office);
        Element drawing = body.getChild("drawing", ns_office);
        Element page = drawing.getChild("page", ns_draw);

        // Set the draws root
        setDrawsRoot(page);

        List<Element> childs = page.getChildren();
        return childs;
    }

    // Writes file in a given path
    protected void writeFile ( String path ) {
        XMLWriter xmlOut = new XMLWriter();
        // The clone is what gets written, so the live document stays untouched during output.
        Document myDoc = (Document) doc.clone();
        xmlOut.output( myDoc, path );
    }

    // Returns the name of states and labels of transitions...
    public String getStateName( Element e ) {

        // The text paragraphs are joined with no separator after each one is trimmed. Paragraphs
        // "Wait" and "ing" give "Waiting".
        String name = "";
        List<Element> texts = e.getChildren("p",ns_text);
        
        for( Element t : texts ) {
            name += t.getValue().trim();
        }

        return name.trim();
    }

    // Returns the unique id of an element
    protected String getStateId ( Element e) {
        String id = getDrawId(e);
        // Sin draw:id se genera uno
        if ( id == null) {
            return getUniqueId(e);
        } else {
            return id;
        }
    }

    // Return a unique id of a given element.
    private String getUniqueId ( Element e ) {
        // The id is name@x+y. A shape named "Idle" at x=2cm, y=4cm gets "Idle@2cm4cm".
        String id = e.getAttributeValue("x", ns_svg);
        id += e.getAttributeValue("y", ns_svg);
        id = getStateName(e)+"@"+id;
        // Writing the id back means later lookups through getDrawId find this same value.
        e.setAttribute("id", id, ns_draw);
        return id;
    }

    // Returns true if the given state has a continuous border, otherwise false.
    // It returns false only if the border is discontinuous (dashed, dotted, ...)
    protected boolean continuousBorder( Element e ) {

        String eStyle = getDrawStyle(e); // Style of e
        List<Element> childs = stylesRoot.getChildren();

        // Compare states' style with styles in stylesRoot
        for( Element s : childs ) {
            String sStyle = s.getAttributeValue("name",ns_style);

            // The first style whose name matches decides the result. A missing stroke attribute
            // counts as solid.
            if ( eStyle.equals(sStyle) ) {
                String stroke = s.getChild("graphic-properties", ns_style).getAttributeValue("stroke",ns_draw);
                return ( stroke==null || stroke.equals("solid") );
            }
        }

        // If the style is not found, evaluates continuous
        return true;
    }

    // Set a active state in a given diagram
    protected void setActive( String name, String id ) {

        Element e = getStateById( id );
        String styleName = getDrawStyle(e);

        // The suffix marks a state that is already active, so a repeated call changes nothing.
        if ( styleName.contains(Utils.ACTIVE_STYLE) ) {
            // Este estado ya está activo
            return;
        }

        String newName = styleName+Utils.ACTIVE_STYLE;

        // The blinking copy of a style is created only once, and states that share the base style
        // reuse it afterwards.
        if( !existsStyleName( newName ) ) {
            // Copiar estilo previo, Añadirlo en stle root y agregarle parpadeo
            Element eStyle = getStyleByName(styleName);
            // A clone is used so the original style is left unchanged, which lets setInactive
            // restore it by name.
            Element newStyle = (Element) eStyle.clone();
            Element tprop = new Element("text-properties").setNamespace(ns_style);
            tprop.setAttribute("text-blinking","true",ns_style);
            newStyle.setAttribute("name",newName,ns_style);
            newStyle.addContent(tprop);
            stylesRoot.addContent(newStyle);
        }
       
        // Setear nuevo estilo al estado con parpadeo
        e.setAttribute("style-name", newName, ns_draw );
    }

    // Set inactive a given state
    private void setInactive( Element e ) {

        String styleName = getDrawStyle(e);

        if ( styleName.contains(Utils.ACTIVE_STYLE) ) {
            // El estado estaba activo, se restaura el estilo original
            int pos = styleName.indexOf(Utils.ACTIVE_STYLE);
            String newName = styleName.substring(0, pos);
            e.setAttribute("style-name", newName, ns_draw );
        }
    }

    // Set inactive a given state
    protected void setInactive( String name, String id ) {
        Element e = getStateById( id );
        setInactive(e);
    }

    // Returns the style with a given name
    private Element getStyleByName(String name) {

        List<Element> styles = stylesRoot.getChildren();
        for( Element s : styles ) {
            if ( name.equals(getStyleName(s)) ) {
                return s;
            }
        }
        return null;
    }

    // Returns the state with a given name and id
    private Element getStateByNameId (String name, String id) {

        List<Element> draws = drawsRoot.getChildren();

        for( Element e : draws ) {
            if ( name.equals(getStateName(e)) && id == getStateId(e) ) {
                return e;
            }
        }
        return null;
    }

    // Returns the state with a given name
    private Element getStateByName( String name ) {

        List<Element> draws = drawsRoot.getChildren();

        for( Element e : draws ) {
            if ( name.equals(getStateName(e))) {
                return e;
            }
        }
        return null;
    }

    // Returns the state with a given id
    private Element getStateById( String id ) {

        List<Element> draws = drawsRoot.getChildren();

        for( Element e : draws ) {
            // Solo se analizan los estados del diagrama
            if ( e.getName().compareTo("custom-shape")==0 ) {
                if( id.equals(getStateId(e)) ) {
                    return e;
                }
            }
        }
        return null;
    }

    // Returns the line with a given style name
    private Element getLineByName( String name ) {
        List<Element> elements = drawsRoot.getChildren();
        for( Element e : elements ) {
            // Lines are matched by their style name, which addLine sets to a per-state name.
            if (e.getName().equals("line") && e.getAttributeValue("style-name", ns_draw).equals(name)) {
                return e;
            }
        }
        return null;
    }

    // Add a text line over a parametrized state
    protected void addLine( Element e, String text ) {

        // One line per state name. Both its style and the line itself are found again through this
        // name.
        String lineName = "parametrized-state-"+getStateName(e);
        String x1 = e.getAttributeValue("x", ns_svg);
        String x = x1.replaceAll("cm", "");
        String y1 = e.getAttributeValue("y", ns_svg);
        String w = e.getAttributeValue("width", ns_svg).replaceAll("cm", "");
        // The line runs along the top edge of the shape, from x to x+width. With x=2cm and
        // width=3cm, x2 is "5.0cm".
        Float length = Utils.string2float(x) + Utils.string2float(w);

        if ( !existsStyleName( lineName ) ) {

            // Create a style
            Element style = new Element("style").setNamespace( ns_style );
            style.setAttribute("name", lineName, ns_style);
            style.setAttribute("family", "graphic", ns_style);
            style.setAttribute("parent-style-name", "standard", ns_style);

            // Set graphic-properties
            Element gprop = new Element("graphic-properties").setNamespace(ns_style);
            gprop.setAttribute("stroke", "none", ns_draw);
            gprop.setAttribute("textarea-horizontal-align", "center", ns_draw);
            gprop.setAttribute("textarea-vertical-align", "middle", ns_draw);
            gprop.setAttribute("animation", "scroll", ns_text);

            style.addContent(gprop);
            stylesRoot.addContent(style);
        }

        Element element = getLineByName(lineName);
        Element t2 = null;

        if ( element == null ) {

            // Create a line
            Element line = new Element("line").setNamespace( ns_draw );
            line.setAttribute("style-name",lineName,ns_draw);
            line.setAttribute("text-style-name", "P1", ns_draw);
            line.setAttribute( "layer", "layout",ns_draw);
            line.setAttribute("x1",x1, ns_svg);
            line.setAttribute("y1",y1,ns_svg);
            line.setAttribute("x2",length.toString()+"cm",ns_svg);
            line.setAttribute("y2",y1,ns_svg);

            Element span = new Element("span").setNamespace(ns_text);
            Element t1 = new Element("p").setNamespace(ns_text);
            // Only the second paragraph holds the text. The first is left empty.
            t2 = new Element("p").setNamespace(ns_text);

            t1.addContent( (Element) span.clone());
            t2.addContent( (Element) span.clone());

            line.addContent(t1);
            line.addContent(t2);

            drawsRoot.addContent(line);

        } else {
            List<Element> elms = element.getChildren();
            // An existing line is reused, and its second child is overwritten with the new text.
            t2 = elms.get(1);
        }

        // Agregar texto
        t2.setText(text);
    }

    
    // Testing correctness of temporized states
    protected boolean testName( Element e ) {

        String name = getStateName(e);
        int start = name.indexOf("[");
        int stop = name.indexOf("]");
        int minus = name.indexOf("<");

        // A name is rejected only when it contains '[', ']' and '<' and the ']' comes before the
        // '['.
        return ( start == -1 || stop ==-1 ||  minus == -1 || start < stop );
    }

    // Returns the low limit of a given TemporizedState
    protected int getLowLimit( Element e ) {

        String name = getStateName(e);
        int start = name.indexOf("[");
        int minus = name.indexOf("<");
        int comma = name.indexOf(",");

        // With no '[' before the '<' there is no lower limit to read; getUpLimit reports the syntax.
        if ( minus == -1 || start == -1 || minus < start || ( comma != -1 && comma < minus ) ) {
            return Core.UNSET;
        }

        String low = name.substring(start+1,minus).trim();

        if ( low.length() == 0 ) {
            return Core.UNSET;
        }

        int li = Utils.string2int(low);

        // If the number is negative returns a special constant.
        if ( li < 0 ) {
           return Core.NEGATIVE;
        }

        return li;
    }

    // Returns the up limit of a given temporized state.
    protected int getUpLimit( Element e ) {

        String name = getStateName(e);
        int start = name.indexOf("[");
        int comma = name.indexOf(",");
        int minus = name.indexOf("<");
        int stop = name.indexOf("]");

        if ( start == -1 || stop == -1 || ( minus != -1 && minus < start ) || ( comma != -1 && minus == -1 ) || ( comma != -1 && minus != -1 && minus < comma ) ) {
            return Core.SYNTAX;
        }

        String up = name.substring(minus+1,stop);
        
        if ( up.trim().length() == 0 ) {
            return Core.UNSET;
        }

        int ui = Utils.string2int(up);

        // If the number is negative returns a special constant.
        if ( ui < 0 ) {
           return Core.NEGATIVE;
        }

        return ui;
    }

    // Testing if is a transition.
    protected boolean isATransition ( Element e ) {

        return e.getName().equals("connector");
    }

    // Returns the id of the start-shape
    protected String getStartShape(Element e) {
        return e.getAttributeValue("start-shape", ns_draw);
    }


     // Returns the id of the end-shape
    protected String getEndShape(Element e) {
        return e.getAttributeValue("end-shape", ns_draw);
    }

    // Returns the label of a transition
    private String getTransitionLabel( Element e ) {

        String label = "";
        List<Element> texts = e.getChildren("p",ns_text);

        for( Element t : texts ) {
            label += t.getValue().trim();
        }

        return label;
    }

    // Returns the event part of a transition's label.
    protected String getEventPart(Element e) {

        String label = getTransitionLabel(e);

        if ( label.length() == 0 ) {
            return Utils.UC;
        }

        // The '[' is checked first, so the event stops at the condition even when an action
        // follows it.
        if ( label.contains("[") ) {
            int stop = label.indexOf("[");
            String l = label.substring(0, stop).trim();
            if ( l.length() == 0 ) {
                return Utils.UC;
            } else {
                return l;
            }
        }

        if ( label.contains("/") ) {
            int stop = label.indexOf("/");
            String l = label.substring(0, stop).trim();
            if ( l.length() == 0 ) {
                return Utils.UC;
            } else {
                return l;
            }
        }
        
        return label;
    }


    // Returns the condition part of a transition's label.
    protected String getConditionPart(Element e) {

        String label = getTransitionLabel(e);

        if ( !label.contains("[") ) {
            return Utils.UC;
        }

        int start = label.indexOf("[");
        int stop = label.indexOf("]");

        // "ev[c]/a" gives "c". A '[' left open runs to the end of the label, so "ev[c" gives "c".
        return label.substring(start+1, stop == -1 ? label.length() : stop).trim();
    }

    // Returns the action part of a transition's label.
    protected String getActionPart(Element e) {

        String label = getTransitionLabel(e);

        if ( !label.contains("/") ) {
            return Utils.UC;
        }

        int start = label.indexOf("/");

        // Everything after the first '/' is taken. "ev[c]/a" gives "a".
        return label.substring(start+1, label.length()).trim();
    }

    // Testing if a transition is a default transition (it starts at a ring).
    protected boolean isADefaultTransition ( Element e ) {

        String id;
        
        if ( (id = getStartShape(e)) != null ) {            
            Element r = getElementById(id);
            return getTypeOfShape(r) == State.RING;
        } else {
            return false;
        }
    }

    
    // Returns the type of a given connector
    // (1 condition, 2 selection, 3 fork, 4 joint, 0 invalid)
    protected int getConnectorType(Element e) {

        String name = "";
        List<Element> texts = e.getChildren("p",ns_text);

        for ( Element t : texts ) {
            name += t.getValue().trim();
        }

        // Only the first letter of the label, in upper case, decides the type. "cond" counts as a
        // condition, and an empty label as no type.
        name = name.toUpperCase().substring(0, Math.min(1, name.length()));

        if ( name.equals("C") ) {
            return Connector.CONDITION;
        }
        if ( name.equals("S") ) {
            return Connector.SELECTION;
        }
        if ( name.equals("F") ) {
            return Connector.FORK;
        }
        if ( name.equals("J") ) {
            return Connector.JOINT;
        }

        return Connector.UNSUPPORTED;
    }


    // Returns the name of a given connector,
    // connectors expected by the tool only have one initial.
    protected String getConnectorName( Element e ) {

        String name = "";
        List<Element> texts = e.getChildren("p",ns_text);

        for ( Element t : texts ) {
            name += t.getValue();
        }


        name = Utils.removeSpaces(name);
        return name.toUpperCase().substring(0, Math.min(1, name.length()));
    }

    
    // Returns the id of a given connector
    protected String getConnectorId( Element e ) {
        return getDrawId(e);
    }

    
    // Returns the id of a given ring
    protected String getRingId( Element e ) {
        return getDrawId(e);
    }


    // Testing if is a shape.
    protected boolean isAShape( Element e ) {

        return e.getName().equals("custom-shape");
    }

    // Return the style's name of a given element.
    protected String getDrawStyle( Element e ) {
        return e.getAttributeValue("style-name", ns_draw);
    }

    // Return the name of a given style element.
    protected String getStyleName( Element e ) {
        return e.getAttributeValue("name", ns_style);
    }

    // Testing if exists a given style.
    private boolean existsStyleName( String e ) {

        List<Element> styles = stylesRoot.getChildren("style", ns_style);

        for( Element s : styles ) {
            String sStyle = getStyleName(s);
            if ( e.equals(sStyle) ) {
                return true;
            }
        }

        return false;
    }

    // Set the drawing element's style.
    private void setStyle( Element e, String style) {
        e.setAttribute("style-name", style, ns_draw );
    }

    // Returns the drawing element with a given id.
    protected Element getElementById(String id) {

        List<Element> draws = drawsRoot.getChildren();
        
        for( Element d : draws ) {
            String dId = d.getAttributeValue("id",ns_draw);
            if ( dId != null ) {
                if ( dId.equals(id) ) {
                    return d;
                }
            }
        }

        return null;
    }

    // Returns the Dimension of a custom shape
    protected Dimension getDimension(Element e) {

        Dimension d = new Dimension();

        d.setPosX(Utils.string2float(e.getAttributeValue("x", ns_svg)));
        d.setPosY(Utils.string2float(e.getAttributeValue("y", ns_svg)));
        d.setWidth(Utils.string2float(e.getAttributeValue("width", ns_svg)));
        d.setHeight(Utils.string2float(e.getAttributeValue("height", ns_svg)));

        return d;
    }

    // Returns the type of a given shape.
    protected byte getTypeOfShape( Element e ) {

        String drawType = e.getChild("enhanced-geometry",ns_draw).getAttributeValue("type",ns_draw);

        if ( drawType.equals("paper") ) {
            return State.TEMPORIZED;
        }

        if ( drawType.equals("cube") ) {
            return State.PARAMETRIZED_CHILD;
        }

        if ( drawType.equals("diamond") ) {
            return State.DIAMOND;
        }

        if ( drawType.equals("ring") ) {
            return State.RING;
        }

        if ( drawType.equals("ellipse") ) {
            return State.CONNECTOR;
        }

        if ( drawType.equals("round-rectangle") ) {

            // A trailing '*' marks a state reference
            String name = Utils.removeSpaces(getStateName(e));
            int n = name.length();
            // The empty check comes first because charAt(n-1) cannot be called on an empty name.
            if ( !name.equals("") && name.charAt(n-1) == '*' ) {
                return State.REFERENCE;
            } else {
                return State.COMMON;
            }
        }

        return State.UNKNOWN;
    }

    // Returns the id of a custom shape
    // If none exists returns null
    private String getDrawId( Element e ) {

        return e.getAttributeValue("id", ns_draw);
    }
}
