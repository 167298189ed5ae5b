package ar.edu.veltarix.fceia.bottallo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes a JDOM document to a file in UTF-8, keeping its text and white space as they are.
 */
public class XMLWriter {

    // Writes the document in a given path
    protected void output( Document document, String path ) {
        // Raw format adds no indentation or line breaks, so the text of shapes and labels is
        // written back unchanged.
        XMLOutputter out = new XMLOutputter( Format.getRawFormat().setEncoding("UTF-8") );
        try {
            OutputStream os = new FileOutputStream(path);
            out.output( document, os );
            os.close();
        } catch ( IOException ex ) {
            // A failed write is only printed; the caller is not told and the file may be partial.
            ex.printStackTrace();
        }
    }
}
