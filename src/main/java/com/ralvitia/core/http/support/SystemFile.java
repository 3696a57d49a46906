/*
 * Exposes a file on disk as an upload file and opens a new input stream on each getInputStream
 * call. remove deletes the file itself.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.io.FileSystem;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.File;
import java.io.InputStream;

public class SystemFile extends AbstractWebFile {

	private File file;

	public SystemFile(String fieldName, File file) {
		// The size is read once here, so later changes to the file on disk do not update it.
		super(fieldName, file.length(), file.getName());
		this.file = file;
	}
	
	public SystemFile(String fieldName, File file, String fileName) {
		super(fieldName, file.length(), fileName);
		this.file = file;
	}

	@Override
	public InputStream getInputStream() {
		return FileSystem.newFileInputStream(this.file);
	}

	@Override
	public String getFileName() {
		String name = super.getFileName();
		// Falls back to the file's own name when the given fileName is empty.
		if (RalvitiaUtils.isEmpty(name)) {
			return this.file.getName();
		}
		return name;
	}
	
	public File getFile() {
		return this.file;
	}

	@Override
	public boolean remove() {
		return file.delete();
	}

}
