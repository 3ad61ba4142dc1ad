package DorreVia;

import ij.ImagePlus;
import ij.Macro;
import ij.WindowManager;
import ij.plugin.PlugIn;
import ij.plugin.frame.RoiManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;

/** Runs plug-ins as ImageJ's IJ.run does: dialogs take their values from the macro options of the thread. */
public abstract class PlugInTest {

	@BeforeClass
	public static void macroThread() {
		Thread.currentThread().setName("Run$_test");
	}

	/** Runs the plug-in with the options and returns what it printed (messages and log, as ImageJ does with no window). */
	public static String run(PlugIn p, String arg, String options) {
		Macro.setOptions(options);
		try {
			return printed(() -> p.run(arg));
		} finally {
			Macro.setOptions(null);
		}
	}

	/** Returns what the code printed on standard output while it ran. */
	public static String printed(Runnable code) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			code.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** Answers the next file chooser with the file, or cancels it when the file is null. */
	public static void answerChooser(final File f) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				for (Window w : Window.getWindows()) {
					final JFileChooser c = w.isShowing() && w instanceof JDialog ? find((JDialog) w) : null;
					if (c != null) {
						SwingUtilities.invokeLater(() -> {
							if (f == null)
								c.cancelSelection();
							else {
								c.setSelectedFile(f);
								c.approveSelection();
							}
						});
						return;
					}
				}
				ij.IJ.wait(100);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static JFileChooser find(Container c) {
		if (c instanceof JFileChooser)
			return (JFileChooser) c;
		for (Component k : c.getComponents()) {
			JFileChooser found = k instanceof Container ? find((Container) k) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@After
	public void closeAll() {
		int[] ids = WindowManager.getIDList();
		for (int i = 0; ids != null && i < ids.length; i++) {
			ImagePlus imp = WindowManager.getImage(ids[i]);
			if (imp != null) {
				imp.changes = false;
				imp.close();
			}
		}
		WindowManager.setTempCurrentImage(null);
		if (RoiManager.getInstance() != null)
			RoiManager.getInstance().close();
		for (Window w : WindowManager.getAllNonImageWindows()) {
			WindowManager.removeWindow(w);
			w.dispose();
		}
	}
}
