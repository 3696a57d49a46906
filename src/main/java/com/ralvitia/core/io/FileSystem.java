package com.ralvitia.core.io;

import com.ralvitia.core.exception.ResourceException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 文件流工具
 * I/O failures are thrown as ResourceException.
 */
public abstract class FileSystem {

	/**
	 * Copies everything; neither stream is closed.
	 */
	public static long copy(InputStream in, OutputStream out) {
		try {
			return in.transferTo(out);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}

	/**
	 * Writes the stream to the file, replacing it; the stream is not closed.
	 */
	public static long copy(InputStream in, File file) {
		try {
			return Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}

	/**
	 * Opens the resource's stream, copies it and closes it; out stays open.
	 */
	public static long copy(Resource resource, OutputStream out) {
		try (InputStream in = resource.getInputStream()) {
			return copy(in, out);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}

	public static InputStream newFileInputStream(File file) {
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}

	public static OutputStream newFileOutputStream(File file) {
		try {
			return new FileOutputStream(file);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}
}
