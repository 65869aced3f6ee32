/*
 * Reads and writes OIDKeyedDatabase contents on byte streams. The format is one header line
 * holding the meta-binding service's toString text, ended by '\n', followed by records of an
 * 8-byte big-endian oid, a 4-byte big-endian length and that many data bytes, up to the end of the
 * stream. saveData first calls writeSerializer, so the binding bytes go out as an ordinary record
 * under InvalidOID. loadData builds a fresh database from the header's service and copies every
 * record into its map as raw bytes. verify runs inside an assertion and reparses each written
 * record.
 */
package org.syritro.mapdb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class OIDKeyedDatabaseHandler implements DataHandler<OIDKeyedDatabase<?,?>> {
	public static final String SERVICE_NAME = OIDKeyedDatabaseHandler.class.getName();
	/**
	 * Reads one byte at a time, so nothing past the newline is consumed; the records that follow
	 * in the same stream stay unread. Each byte becomes one char. Reading stops at the end of the
	 * stream, and on IOException the partial line is returned.
	 */
	private static String readLine(InputStream inputStream){
		String output = "";
		byte[] oneByte = new byte[1];
		try {
			while(oneByte[0]!=(byte)'\n'){
				if(inputStream.read(oneByte,0,1)==-1)break; //end of stream
				if(oneByte[0]!=(byte)'\n')output+=(char)oneByte[0];
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output;
	}
	// Record layout: 8-byte oid, 4-byte data length, data
	private void writeRecord(OutputStream out, long oid, byte[] bytes) throws IOException{
		// ByteBuffer is big-endian by default: oid 1025 gives 00 00 00 00 00 00 04 01, and a
		// 3-byte payload gets the length bytes 00 00 00 03, for a 15-byte record.
		byte[] oidBytes = ByteBuffer.allocate(Long.BYTES).putLong(oid).array();
		byte[] lengthBytes = ByteBuffer.allocate(Integer.BYTES).putInt(bytes.length).array();
		// verify runs only when assertions are enabled; otherwise records are written unchecked.
		assert verify(oid,oidBytes,lengthBytes,bytes):oid;
		out.write(oidBytes);
		out.write(lengthBytes);
		out.write(bytes);
		out.flush();
	}
	
	/**
	 * Joins the three arrays into one buffer and parses it with readRecord, then compares the
	 * parsed oid and data length with the inputs.
	 */
	private boolean verify(long oid, byte[] oidBytes, byte[] lengthBytes, byte[] dataBytes){
		byte[] totalBytes = new byte[oidBytes.length + lengthBytes.length + dataBytes.length];
		int index = 0;
		for(int i = 0; i<oidBytes.length;i++){
			totalBytes[index] = oidBytes[i];
			index++;
		}
		for(int i = 0; i<lengthBytes.length;i++){
			totalBytes[index] = lengthBytes[i];
			index++;
		}
		for(int i = 0; i<dataBytes.length;i++){
			totalBytes[index] = dataBytes[i];
			index++;
		}
		InputStream inputStream = new ByteArrayInputStream(totalBytes);
		try {
			Record record = readRecord(inputStream);
			if(record.oid != oid){
				System.err.println("record oid cannot be verified: "+oid+"\t"+record.oid);
				return false;
			}
			if(record.data.length != dataBytes.length){
				System.err.println("record length cannot be verified: "+dataBytes.length+"\t"+ record.data.length);
				return false;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	private class Record{
		final long oid;
		final byte[] data;
		public Record(long oid, byte[] data){
			this.oid = oid;
			this.data = data;
		}
	}
	/**
	 * Null when the stream ends before an oid, which ends loading. A stream that ends inside the
	 * length, or a negative length, throws IOException.
	 */
	private Record readRecord(InputStream in) throws IOException {
		byte[] oidArray = new byte[Long.BYTES];
		byte[] dataLengthArray = new byte[Integer.BYTES];
		// readBytes returns false at the end of the stream, which marks the normal end of the
		// records.
		boolean readOid = readBytes(oidArray,in);
		if(readOid){
			boolean readDataLength = readBytes(dataLengthArray, in);
			if(!readDataLength)throw new IOException("Unexpected end of stream in record length");
			long oid = ByteBuffer.wrap(oidArray).getLong();
			int dataLength = ByteBuffer.wrap(dataLengthArray).getInt();
			if(dataLength<0)throw new IOException("Invalid record length: "+dataLength+" for oid "+oid);
			byte[] dataArray = readData(dataLength,in);
			return new Record(oid, dataArray);
		}else{
			return null;
		}
	}
	/**
	 * Reads in chunks of at most 8192 bytes, and the buffer's initial size is capped, so a large
	 * declared length is not allocated all at once. A length of 20000 takes at least three reads,
	 * for example 8192, 8192 and 3616.
	 */
	private byte[] readData(int length, InputStream in) throws IOException{
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while(remaining>0){
			int read = in.read(chunk,0,Math.min(chunk.length,remaining));
			if(read==-1)throw new IOException("Unexpected end of stream: "+remaining+" of "+length+" bytes missing");
			buffer.write(chunk,0,read);
			remaining-=read;
		}
		return buffer.toByteArray();
	}
	private boolean readBytes(byte[]to,InputStream in) throws IOException{
		// A zero-length target always succeeds without reading.
		if(to.length==0)return true;
		for(int i=0;i<to.length;i++){
			// A stream that ends partway through the target also returns false, so a truncated oid
			// reads as the end of the stream.
			int value = in.read();
			if(value==-1){
				return false; //end of stream
			}else{
				to[i] = (byte) value;
			}
		}
		return true;
	}
	@Override
	@SuppressWarnings("unchecked")
	public OIDKeyedDatabase<?,?> loadData(InputStream inputStream) {
		
		 // The header has to be read before any record, because records follow directly after the
		 // newline.
		 String metaBindingBundledServiceString = readLine(inputStream);

		BundledService<?extends MetaSerializer<?,?>> metaBindingBundledService = BundledService.bundledServiceValue(Activator.bundleContext,metaBindingBundledServiceString);

		// An empty header leaves the service null.
		if(metaBindingBundledServiceString==null || metaBindingBundledServiceString.length()<=0)
			metaBindingBundledService = null;
		else
			metaBindingBundledService = BundledService.bundledServiceValue(Activator.bundleContext,metaBindingBundledServiceString);
		
		// The saved format carries no node or edge flags, so every loaded database claims both.
		boolean containsNodes = true;
		boolean containsEdges = true;
		
		OIDKeyedDatabase<?,?> output = 
		new OIDKeyedDatabase(metaBindingBundledService, containsNodes, containsEdges,true);
		output.loadSerializer();
		
		Record record;
		try {
			record = readRecord(inputStream);
			while(record!=null){
				// Record data goes into the map without being decoded, including the record stored
				// under InvalidOID.
				output.map.put(record.oid, record.data);
				record = readRecord(inputStream);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		return output;
	}
	@Override
	public void saveData(OutputStream outputStream, OIDKeyedDatabase<?,?> database) {
		assert outputStream!=null;
		assert database!=null;
		assert database.metaBinding!=null;
		assert database.entryBinding!=null;
		// Stores the binding under InvalidOID before the loop, so it is written out with the other
		// records.
		database.writeSerializer();
		try {
			byte[] newline = new byte[1];
			newline[0] = (byte)'\n';
			// This header is the text that loadData later passes to
			// BundledService.bundledServiceValue.
			if(database.metaBinding!=null)outputStream.write(database.metaBinding.toString().getBytes());
			else outputStream.write(("").getBytes());
			outputStream.write(newline);

			for(Map.Entry<Long, byte[]> e: database.map.entrySet()){
				writeRecord(outputStream, e.getKey(), e.getValue());
			}
			
			
			outputStream.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	/**
	 * Always reports version 1.0.0.
	 */
	public Version getMinimumVersion() {
		return new Version(1,0,0);
	}
	/**
	 * Always returns null.
	 */
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
