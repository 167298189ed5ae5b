package ar.edu.veltarix.fceia.bottallo;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Parses an XML file, such as the unpacked content.xml of a drawing, into a JDOM document.
 */
public class XMLReader {

    // Returns the document read from path, or null if it cannot be read
    protected Document getDocument( String path ) {
        // Parse and I/O failures are only printed and give null, so every caller must check for
        // null.
        try {
            return new SAXBuilder().build( new File(path) );
        } catch ( JDOMException ex ) {
            ex.printStackTrace();
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        return null;
    }
}
