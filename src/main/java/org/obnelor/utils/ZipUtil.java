/*
 * Compresses byte arrays into GZIP form and back, entirely in memory, rethrowing I/O failures
 * unchecked.
 */
package org.obnelor.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of byte arrays.
 */
public class ZipUtil {

	public static byte[] compress(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream must close before toByteArray is read, because closing writes the GZIP
		// trailer; reading inside the try would give a truncated result.
		try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
			zip.write(data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) {
		try (GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(data))) {
			// Input that is not GZIP, or is cut short, raises an IOException here, which reaches
			// the caller as UncheckedIOException.
			return zip.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
