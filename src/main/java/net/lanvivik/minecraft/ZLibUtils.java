/*
 * Wraps java.util.zip Deflater and Inflater to compress and decompress zlib data, as byte arrays
 * and as streams, and adds a test routine that reads packed block positions from a SQLite table.
 * The array methods run the codec in 1024-byte chunks into a ByteArrayOutputStream and free the
 * native codec with end() afterwards. getIntegerAsBlock splits a packed long into three signed
 * coordinates with pythonmodulo and unsigned_to_signed.
 */
package net.lanvivik.minecraft;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public abstract class ZLibUtils {

    /**
     * 压缩数据
     * @param data 压缩的数据流
     * @return byte[]
     */
    public static byte[] compress(byte[] data){
        
        // Starts as the input, so if deflating fails the caller gets the uncompressed bytes back.
        byte[] output = data;
        
        Deflater compresser = new Deflater();
        
        compresser.reset();
        compresser.setInput(data);
        // finish() must come before the loop: without it the deflater keeps waiting for more input
        // and finished() never becomes true.
        compresser.finish();
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            
            output= bos.toByteArray();
        } catch (Exception e) {
        	e.printStackTrace();
        }finally{
            try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // end() frees the native zlib memory; the Deflater cannot be used after it.
        compresser.end();
        return output;
    }
    
    /**
     * 压缩数据
     * @param data 压缩数据
     * @param os 压缩file
     */
    public static void compress(byte[] data,OutputStream os){        
        // Writes the compressed stream to os and leaves os open for the caller; finish() writes
        // the zlib trailer, and end() frees the deflater's native memory.
        Deflater deflater = new Deflater();
        DeflaterOutputStream dos = new DeflaterOutputStream(os, deflater);
        try {
            dos.write(data, 0, data.length);
            dos.finish();
            dos.flush();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        deflater.end();
    }
    
    /**
     * 解压缩数据
     * @param data 解压缩数据
     * @return byte[]
     */
    public static byte[] decompress(byte[] data){
    	
        // As in compress, an inflate failure such as DataFormatException, truncated input
        // included, returns the input bytes unchanged.
        byte[] output = data;
        
        Inflater decompresser = new Inflater();
        
        decompresser.reset();
        decompresser.setInput(data);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Stops the loop when the input ends before the zlib stream does: inflate then
                // yields 0 bytes and asks for more input, which would otherwise repeat forever.
                if (i == 0 && !decompresser.finished() && decompresser.needsInput())
                    throw new DataFormatException("truncated input");
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
        	e.printStackTrace();
        }finally{
        	try {
        		bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        decompresser.end();
        return output;
    }
    
    /**
     * 解压缩数据
     * @param is 解压缩数据
     * @return byte[]
     */
    public static byte[] decompress(InputStream is){        
        
        // Reads until read returns -1; on IOException it returns whatever was decompressed so far.
        // The source stream is not closed here.
        InflaterInputStream iis = new InflaterInputStream(is);
        int len = 1024;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
        try {
            byte[] buf = new byte[len];
            while ((len = iis.read(buf, 0, len)) > 0) {
                bos.write(buf, 0, len);
            }            
            return bos.toByteArray();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return bos.toByteArray();
    }
    
    /**
     * Opens map.sqlite through the SQLite JDBC driver, decodes the pos column of every row in
     * blocks, and writes one line per row, numbered from 1, to test2.txt. Any failure, a missing
     * driver class included, is printed and ends the routine.
     */
    public static void sqliteTest() {
        
    		Connection con;
			try {
				final FileWriter fw;
				
				Position pposition = new Position();
				Class.forName("org.sqlite.JDBC");
				con = DriverManager.getConnection("jdbc:sqlite:map.sqlite");
				con.setAutoCommit(false);
				ResultSet rs = con.createStatement().executeQuery("select * from blocks;");
				fw = new FileWriter("test2.txt");
				int i =0;
				while (rs.next()) {
					i++;
					long poshash = rs.getLong("pos");
					getIntegerAsBlock(poshash, pposition);
					fw.append(i+"x,y,z:"+pposition.x+","+pposition.y+","+pposition.z+" \n ");
					}
				fw.flush();
				fw.close();
				
				rs.close();
				con.commit();
				con.close();
			
				
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    }
    
    /**
     * Mutable holder that getIntegerAsBlock fills, so one instance is reused for every row in
     * sqliteTest.
     */
    static class Position{
    	int x;
    	int y;
    	int z;
    }

    /**
     * For non-negative values this is plain %; for negatives it adds modulo to Java's negative
     * remainder, so value -1 with modulo 4096 gives 4096 - 1 = 4095.
     */
    static int pythonmodulo(long value, int modulo) {
        if (value >= 0)
    		return (int) (value % modulo);
        else {
        	return (int) (modulo - (-(value % modulo)));
        }        
    	
    }
    
    // 把打包的位置值拆成 x、y、z 三个 12 位有符号分量
    static void getIntegerAsBlock(long i, Position outPosition) {
    	// Subtracting the signed component before dividing keeps the division exact. For example,
    	// -1 gives remainder 4095, which becomes -1, so x = -1 and i becomes (-1 - -1) / 4096 = 0,
    	// leaving y = z = 0; 4097 gives x = 1, y = 1, z = 0.
    	outPosition.x = unsigned_to_signed(pythonmodulo(i, 4096), 2048);
    	i = (i - outPosition.x) / 4096;
    	outPosition.y = unsigned_to_signed(pythonmodulo(i, 4096), 2048);
    	i = (i - outPosition.y) / 4096;
    	outPosition.z = unsigned_to_signed(pythonmodulo(i, 4096), 2048);
    	}

    /**
     * With max_positive 2048, values 0 to 2047 pass unchanged and 2048 to 4095 become -2048 to -1;
     * for example, 4095 - 4096 = -1.
     */
    static int unsigned_to_signed(int i, int max_positive) {
    if (i < max_positive)
    	return i;
    else
    	return (i - 2 * max_positive);
    }
}
