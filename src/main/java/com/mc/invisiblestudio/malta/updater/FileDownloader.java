/*
 * Downloads one URL into a destination folder and names the file after the URL's last path
 * segment. run calls saveUrl, which first asks the server for the size with a HEAD request through
 * tryGetFileSize. It then streams the body in 1 KB chunks and, when a Handler was given, posts a
 * percentage for every chunk. Errors reach the caller only as a false result from run.
 */
package com.mc.invisiblestudio.malta.updater;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader{
	private String file_name;
	private String url;
	private String destination;
	
	private long total_size = 0;
	/**
	 * Counts bytes over the whole lifetime of the object, since nothing resets it between calls.
	 */
	private long currentBytes = 0;
	
	private Handler handler = null;
	
	/**
	 * Both constructors create the destination folder up front, so saveUrl can later open its
	 * output file inside it.
	 */
	public FileDownloader(String _url, String _destination_path) {
		destination = _destination_path;
		url = _url;
		
		// creo la directory
		File file = new File(_destination_path);
		if(!file.exists()) {
			file.mkdirs();
		}
	}
	
	public FileDownloader(String _url, String _destination_path, Handler handler) {
		destination = _destination_path;
		url = _url;
		this.handler = handler;
		
		// creo la directory
		File file = new File(_destination_path);
		if(!file.exists()) {
			file.mkdirs();
		}
		
	}
	
	public boolean run() {
		file_name = getFileNameFromUrl(url);
		try {
			saveUrl(destination+"/"+file_name, url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	private void saveUrl(final String filename, final String urlString) throws MalformedURLException, IOException
	{
	    BufferedInputStream in = null;
	    FileOutputStream fout = null;
	    total_size = tryGetFileSize(new URL(urlString));
	    try {
	    	in = new BufferedInputStream(new URL(urlString).openStream());
	        fout = new FileOutputStream(filename);
	        byte[] data = new byte[1024];
	        int count;
	        while ((count = in.read(data, 0, 1024)) != -1) {
	        	currentBytes = currentBytes + count;
	        	
	        	// Example: 512000 of 1024000 bytes gives 50. When the size is unknown (-1), every
	        	// message carries 0.
	        	int p = total_size > 0 ? (int) ((currentBytes * 100) / (total_size)) : 0;
	        	
	        	if(handler != null){
	        		Message msg = new Message();
		            msg.arg1 = p;
		            // This is the same what code that Updater uses for its own progress, so one
		            // handler can show both.
		            msg.what = Updater.UPDATE_DOWNLOAD;

		            handler.sendMessage(msg);
	        	}
	            
	            fout.write(data, 0, count);
	        }
	    }  finally {
	    	
	        if (in != null) {
	            in.close();
	        }
	        if (fout != null) {
	            fout.close();
	        }
	    }
	}
	
	private long tryGetFileSize(URL url)
	{
	    HttpURLConnection conn = null;
	    try {
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setRequestMethod("HEAD");
	        conn.getInputStream();
	        // getContentLength gives -1 when the server sends no length, and a failed request also
	        // returns -1; both mean the size is unknown.
	        return conn.getContentLength();
	    } catch (IOException e) {
	        return -1;
	    } finally {
	        conn.disconnect();
	    }
	}
	
	/**
	 * For a path ending in /packages/package-7.zip this yields package-7.zip.
	 */
	private String getFileNameFromUrl(String _url){
		 Uri uri = Uri.parse(_url);
		return uri.getLastPathSegment();
	}

}
