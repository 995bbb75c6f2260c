/*
 * Rewrites every .json file at or under a path, built by resolving each argument onto the current
 * directory, as pretty-printed JSON without HTML escaping and with "\n" line endings. A directory
 * is walked recursively; a file that fails is reported and skipped.
 */
package sifter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Cleaner {

	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

	public static void main(String[] args) {

		Path path = Paths.get("./");

		for (String arg : args) {
			// An absolute argument replaces the path built so far, as Path.resolve does.
			path = path.resolve(arg);
		}

		File file = path.toFile();

		if(!file.exists()) {
			System.err.println("No File or directory: " + file);
		} else {
			if(file.isDirectory()) {
				processDir(file);
			} else {
				processFile(file);
			}
			System.out.println("Done");
		}
	}

	private static void processDir(File dir) {
		for(File file : dir.listFiles()) {
			if(file.isDirectory()) {
				processDir(file);
			} else {
				processFile(file);
			}

		}
	}

	private static void processFile(File file) {

		String fileName = file.getName();

		if(fileName.endsWith(".json")) {

			try {

				System.out.println("Cleaning: " + file);

				JsonObject obj;
				// The file is read fully and closed here before the PrintWriter below truncates it
				// for rewriting.
				try(InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
					obj = gson.fromJson(reader, JsonObject.class);
				}

				PrintWriter writer = new PrintWriter(file, "UTF-8");
				String json = gson.toJson(obj);

				//Line endings
				json = json.replace("\r\n", "\n");

				writer.write(json);
				writer.close();

			} catch(Exception e) {
				// Caught per file, so one bad file does not end the directory walk.
				System.err.println("Errored: " + file);
				e.printStackTrace();
			}
		}
	}
}
