/*
 * Sets the spatial scale of the current image from an XML metadata file chosen by the user. run
 * opens a chooser, clears the resolution field and calls readPixelSize. readPixelSize uses a SAX
 * handler that writes the text of an XMetresPerPixel element back into that field through setRes.
 * run then converts the value from metres to microns and applies it with Set Scale.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.plugin.PlugIn;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class readScaleMZ16 implements PlugIn{
	/**
	 * Holds metres per pixel as read from the file and is later overwritten with microns; run and
	 * the parser callback both use it.
	 */
	private double resolution;

	 /**
	  * Starts ImageJ and opens an image first, because run takes the current image and cannot
	  * proceed without one.
	  */
	 public static void main(String[] args) {
		new ImageJ();
			 ImagePlus img = IJ.openImage("F:/user/projects/image analysis/image analyse Plant/sample/Auxin 5 hours CaM4.tif");
			 img.show();	 
		
		readScaleMZ16 rs16 = new readScaleMZ16();
		rs16.run("");
	 }
	
	@Override
	public void run(String arg) {
		ImagePlus imp = IJ.getImage();
		JFileChooser chooser = new JFileChooser();
		if (IJ.getDirectory("image")!=null) chooser.setCurrentDirectory(new java.io.File(IJ.getDirectory("image")));
		FileNameExtensionFilter filter = new FileNameExtensionFilter("xml files", "xml", "Xml", "XML");
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(chooser);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			System.out.println("You chose to open this file: " +
			chooser.getSelectedFile().getPath());
			// Reset so that a value from an earlier run cannot pass for this file's value.
			resolution = 0;
			readPixelSize(chooser.getSelectedFile().getPath());
			// The file gives metres per pixel; multiplying by 1000000 gives microns, for example
			// 2.5E-6 becomes 2.5. If no value was read, it stays 0 and the scale is left alone.
			if (resolution == 0) {IJ.showMessage("No XMetresPerPixel value found"); return;}
			resolution = resolution * 1000000;
			// distance=1 together with known=resolution states that one pixel spans that many
			// microns.
			IJ.run(imp, "Set Scale...", "distance=1 known="+resolution+" unit=micron");
		} else {
			IJ.showMessage("No file selected");
		}
	}
	
	public void readPixelSize(String file){

	      try {

	         SAXParserFactory spf = SAXParserFactory.newInstance();
	         // do not resolve external entities or DTDs
	         spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	         SAXParser saxP = spf.newSAXParser();

	        DefaultHandler handler = new DefaultHandler (){
	               // Set when the element opens and cleared after its first text chunk, so only
	               // text right after that tag is read; with several such elements, the last one
	               // wins.
	               boolean res = false;	             
	               public void startElement(String uri, String localName,String qName, 
	                  Attributes attributes) throws SAXException {
	                  if(qName.equalsIgnoreCase("XMetresPerPixel"))
	                  {
	                     res = true;
	                  }

	               }  
	               public void characters(char ch[], int start, int length) throws SAXException {
					   	if(res){
					   		// Text that is not a number makes parseDouble throw; the exception
					   		// leaves parse and is caught below, leaving resolution as it was.
					   		setRes(new String(ch, start, length));
					   		res = false;
					   	}
	                };
	            };
	            saxP.parse(file, handler);

	      } catch (Exception e) {
	         // Any failure, including an unreadable file or an unsupported parser feature, is only
	         // printed; run then sees 0 if nothing was read.
	         e.printStackTrace();
	      }
	}
	
	public void setRes(String s){
		resolution = Double.parseDouble(s);
	}
}
