/*
 * Maps names and URLs to files under a cyvirix folder on external storage. Cached images live in
 * images/, keyed by the last URL segment, and JSON text lives in json/ under a given name. Reads
 * and writes use UTF-8 and close their streams in finally blocks.
 */
package com.cyvirix.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
	/**
	 * The path is resolved once when the class loads and is not recomputed afterwards.
	 */
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/cyvirix/";
	public static final String LOCAL_DOWNLOAD_PATH = ROOT_PATH + "images/";
	private static final String JSON_PATH = ROOT_PATH + "json/";

	private static String lastSegment(String nameOrUrl) {
		// Returns everything after the last slash, so a/b/c.jpg gives c.jpg. A string with no
		// slash comes back whole, because lastIndexOf returns -1. Two URLs that end in the same
		// file name share one cache file.
		return nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1);
	}

	public static boolean checkFileExist(String nameOrUrl) {
		return new File(getFilePath(nameOrUrl)).exists();
	}

	public static String getFilePath(String url) {
		return LOCAL_DOWNLOAD_PATH + lastSegment(url);
	}

	/** Returns null when the file has not been saved yet. */
	public static JSONObject readJSONFile(String name) throws IOException, JSONException {
		File file = new File(JSON_PATH + name);
		if (!file.exists())
			return null;
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				bytes.write(buf, 0, n);
		} finally {
			in.close();
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	public static void saveFile(String name, String content) throws IOException {
		// mkdirs creates the json folder on the first save; an existing file with the same name is
		// overwritten.
		new File(JSON_PATH).mkdirs();
		OutputStream out = new FileOutputStream(JSON_PATH + name);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static void saveJSONFile(String name, JSONObject json) throws IOException {
		saveFile(name, json.toString());
	}

	public static boolean deleteFileOfDirectory(String dir) {
		// listFiles returns null when the directory is missing or unreadable, and that counts as
		// success. A non-empty subdirectory fails to delete, which makes the result false.
		File[] files = new File(dir).listFiles();
		if (files == null)
			return true;
		boolean success = true;
		for (File f : files)
			success &= f.delete();
		return success;
	}
}
