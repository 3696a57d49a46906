/*
 * Loads a native library by asking System.loadLibrary for the file name without its extension,
 * then for that name minus its first three characters. Only if both fail does it look for the file
 * under a directory derived from the class path entry before "ralvitia-core-", where it handles a
 * "-SNAPSHOT" parent and a "lib" parent, and otherwise throws RalvitiaException.
 */
package com.ralvitia.core.io;

import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.File;

public abstract class LibraryLoader {

	public static void loadLibrary(String libraryFileName, String packageName) {
		OperateSystemType osType = OperateSystemType.currentType();
		// For "libfoo-1.2.so" this gives libraryName "libfoo-1.2" and, below, libraryVersion
		// "1.2".
		String libraryName = libraryFileName.substring(0, libraryFileName.lastIndexOf('.'));
		String libraryVersion = libraryName.substring(libraryName.lastIndexOf('-') + 1);
		try {
			System.loadLibrary(libraryName);
		} catch (UnsatisfiedLinkError e1) {
			try {
				System.loadLibrary(libraryName.substring("lib".length()));
			} catch (UnsatisfiedLinkError e2) {
				String path = System.getProperty("java.class.path");
				int pos = 0;
				int end = 0;
				int firstchar = 0;
				String libraryPath = null;
				// The class path is searched only when "ralvitia-core-" appears after its first
				// character.
				if ((firstchar = path.indexOf("ralvitia-core-")) > 0) {
					int pathSplit = osType == OperateSystemType.WINDOWS ? ';' : ':';
					// Drops the character just before the match, then keeps only the last class
					// path entry and, further down, its final directory name.
					path = path.substring(0, firstchar - 1);
					if ((pos = path.lastIndexOf(pathSplit)) >= 0) {
						path = path.substring(pos + 1);
					}
					if ((pos = path.lastIndexOf(File.separatorChar)) >= 0) {
						pos++;
					} else {
						pos = 0;
					}
					if (path.substring(pos).endsWith("-SNAPSHOT")) {
						// The path is cut at its last "com", and the file is looked up beneath it
						// as packageDir/realName/version/fileName.
						end = path.lastIndexOf("com");
						path = path.substring(0, end);
						end = libraryName.lastIndexOf('-');
						StringBuilder libraryLocation = new StringBuilder();
						libraryLocation.append(packageName.replace('.', '/')).append("/");
						String realName = libraryName.substring(0, end);
						libraryLocation.append(realName).append("/").append(libraryVersion).append("/").append(libraryFileName);
						File library = new File(path, libraryLocation.toString());
						if (library.isFile()) {
							libraryPath = library.getAbsolutePath();
						}
					} else if (path.substring(pos).equals("lib")) {
						File libpath = new File(".");
						String home = libpath.getAbsolutePath();
						// The absolute path of "." ends in a separator and a dot, so removing two
						// characters leaves the working directory; a trailing "bin" is then
						// removed too.
						int homeEndPos = home.length() - 2;
						home = home.substring(0, homeEndPos);
						if (home.endsWith(File.separator + "bin")) {
							home = home.substring(0, homeEndPos - 3);
						}
						File library = new File(home, "lib/" + libraryFileName);
						if (library.isFile()) {
							libraryPath = library.getAbsolutePath();
						}
					}
				}
				if (RalvitiaUtils.isEmpty(libraryPath)) {
					throw new RalvitiaException(" not found libary '" + libraryFileName + "'! ");
				}
				System.load(libraryPath); 
			}
		}
	}
}
