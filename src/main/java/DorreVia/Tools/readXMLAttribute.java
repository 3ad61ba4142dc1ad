/*
 * Reads the text of a named XML element with a SAX parser. readXMLattribute clears the data field
 * and parses the file with a handler that flags a case-insensitive match on the element name. The
 * handler passes the next text chunk to setString, and the field is then returned. run lets the
 * user pick a file, looks up XMetresPerPixel and shows the raw text.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImageJ;
import ij.plugin.PlugIn;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class readXMLAttribute implements PlugIn{
	/**
	 * Holds the latest match during one lookup; because the handler writes here, one instance
	 * should serve one lookup at a time.
	 */
	private String data;

	 /**
	  * Runs a lookup directly against a fixed file and shows the result, without a chooser.
	  */
	 public static void main(String[] args) {
		new ImageJ();

		readXMLAttribute rat = new readXMLAttribute();
		IJ.showMessage(rat.readXMLattribute("F:\\user\\projects\\image analysis\\image analysis bac\\Test_pourscope.xml", "Factor_0"));
	 }
	
	@Override
	public void run(String arg) {
		JFileChooser chooser = new JFileChooser();
		if (IJ.getDirectory("image")!=null) chooser.setCurrentDirectory(new java.io.File(IJ.getDirectory("image")));
		FileNameExtensionFilter filter = new FileNameExtensionFilter("xml files", "xml", "Xml", "XML");
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(chooser);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			String resolution = readXMLattribute(chooser.getSelectedFile().getPath(), "XMetresPerPixel");
			// The lookup returns null when no such element was found.
			if (resolution == null) {IJ.showMessage("No XMetresPerPixel value found"); return;}
			// parseDouble throws on text that is not a number.
			Double res = Double.parseDouble(resolution) * 1000000;
			IJ.showMessage(resolution);
		} else {
			IJ.showMessage("No file selected");
		}
	}
	
	/**
	 * Returns the text of the last matching element, or null when none is found, as when the file
	 * cannot be read.
	 */
	public String readXMLattribute(String file, String dataToRead){
		// Cleared first so that a value from a previous call is not returned when this file has no
		// match.
		data = null;

	      try {

	         SAXParserFactory spf = SAXParserFactory.newInstance();
	         // do not resolve external entities or DTDs
	         spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	         SAXParser saxP = spf.newSAXParser();

	        DefaultHandler handler = new DefaultHandler (){
	               boolean res = false;
	               public void startElement(String uri, String localName,String qName, 
	                  Attributes attributes) throws SAXException {
	                  // Matching uses the raw element name and ignores case, so "factor_0" matches
	                  // Factor_0.
	                  if(qName.equalsIgnoreCase(dataToRead))
	                  {
	                     res = true;
	                  }

	               }  
	               public void characters(char ch[], int start, int length) throws SAXException {
					   	// Only the first text chunk after a match is kept; clearing the flag
					   	// ignores later text until the name matches again.
					   	if(res){
					   		setString(new String(ch, start, length));
					   		res = false;
					   	}
	                };
	            };
	            saxP.parse(file, handler);

	      } catch (Exception e) {
	         e.printStackTrace();
	      }
		return data;
	}
	
	public void setString(String data){
		this.data = data;
	}
}
