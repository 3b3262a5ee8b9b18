/*
 * Unpacks a downloaded zip package into a target folder and replaces whatever that folder held.
 * run wipes and recreates the folder and an images subfolder, then hands the archive to unzip. It
 * deletes the archive only after extraction succeeded, so a failed attempt leaves the zip on disk.
 */
package com.mc.invisiblestudio.malta.updater;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String _zipFile;
	private String _location;
	public Decompress(String zipFile, String location) { 
		_zipFile = zipFile;
		_location = location;
		
	}
	
	public boolean run() {
		File path_file=new File(_location);
		// the old content makes room for the new package, when there is one
		if(path_file.exists() && new File(_zipFile).exists()){
			Commons.deleteDir(path_file);
		}
	    path_file.mkdirs(); // crear carpetas
	    
	    // The images subfolder is created whether or not a package is present, so it exists after
	    // any run.
	    path_file=new File(_location+"/images");
	    path_file.mkdirs(); // crear carpetas
	    
		 // Stays false when the zip is absent, so the caller sees a failure and the delete below
		 // is skipped.
		 boolean result = false;
		 if(new File(_zipFile).exists()){
			 result = unzip(_zipFile, _location+"/");
		 }
		 
		 // delete zip file
		 File zip = new File(_zipFile);
		 if(result) {
			 zip.delete();
		 }
		 
		 return result;
	}
	
	/**
	 * Uses its own parameters rather than the fields, and reads entries in archive order. The
	 * target path must end with a separator because each entry name is appended to it directly.
	 * Any I/O failure returns false and leaves the entries already written on disk.
	 */
	public boolean unzip(String _zipFile, String _targetLocation) {
	 
	    try {
	        FileInputStream fin = new FileInputStream(_zipFile);
	        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
	        // Canonical form with a trailing separator: for a root of /d/data/, an entry named
	        // ../x resolves to /d/x and fails the prefix test below.
	        String targetRoot = new File(_targetLocation).getCanonicalPath() + File.separator;
	        ZipEntry ze = null;
	        while ((ze = zin.getNextEntry()) != null) {
	        	
	           String entryName = ze.getName();
	           File unzipFile=new File(_targetLocation + entryName);
	           
	           // skip entries that would end up outside the target folder
	           if(!unzipFile.getCanonicalPath().startsWith(targetRoot)) {
	        	   continue;
	           }
	           
	           // Entries whose file or folder already exists are left as they are and never
	           // overwritten.
	           if(!unzipFile.exists()) {
		           if(ze.isDirectory()) {
		        	   Log.d("isdir", ze.getName());
		         	   unzipFile.mkdirs();
		           }else{
	 
			        	  int size;
			        	  byte[] buffer = new byte[4096];
			        	  
			        	  FileOutputStream out = new FileOutputStream(unzipFile);
			        	  BufferedOutputStream bufout = new BufferedOutputStream(out, buffer.length); 
			            
			            
			        	   // zin returns only the current entry's bytes and gives -1 at its end,
			        	   // so each output file receives exactly one entry.
			        	   while ( (size = zin.read(buffer, 0, buffer.length)) != -1 ) {
			        	       bufout.write(buffer, 0, size);
			        	   }
			            
			        	    bufout.flush();
			        	    bufout.close();
			            }
	           	    }
	                
	        } 
	        
	        zin.close();
	 
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return false;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}
}
