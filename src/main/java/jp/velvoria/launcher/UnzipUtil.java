/*
 * Extracts every zip entry under the destination folder, creating that folder first and
 * overwriting existing files.
 */
package jp.velvoria.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {

	public void unzip(String zipFilePath, String destDirectory) throws IOException {
		new File(destDirectory).mkdirs();
		try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath))) {
			ZipEntry entry;
			while ((entry = zipIn.getNextEntry()) != null) {
				File file = new File(destDirectory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parents are made for each file because an archive may list files without
					// separate folder entries.
					file.getParentFile().mkdirs();
					// Files.copy reads only the current entry, because the zip stream stops at
					// each entry's end.
					Files.copy(zipIn, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

}
