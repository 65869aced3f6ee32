/*
 * PrintWriter whose println(String) is declared synchronized on the writer itself; every other
 * method is inherited from PrintWriter unchanged.
 */
package torrafen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

class SynchronizedWriter extends PrintWriter {

	public SynchronizedWriter(File file) throws FileNotFoundException {
		super(file);
	}
	public SynchronizedWriter(String fileName) throws FileNotFoundException {
		super(fileName);
	}

	@Override
	synchronized public void println(String s){
		super.println(s);
	}
}
