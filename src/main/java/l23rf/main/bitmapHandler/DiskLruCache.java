/*
 * Each key is hashed to a file name, and each file is written through a temporary file that is
 * then renamed. Every write then trims the folder. get refreshes a file's modification time, which
 * is the recency the trim sorts by, so a file that is read often is kept over one written earlier
 * and never read.
 */
package l23rf.main.bitmapHandler;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A folder of cached files under the app's cache dir, one file a key. When the folder grows past
 * its size, the files used longest ago are deleted first.
 */
public class DiskLruCache {
	/**
	 * A 10 MB cap on the total bytes in the folder, checked only after a put.
	 */
	private static final long MAX_SIZE = 10 * 1024 * 1024;
	private final File mCacheDir;

	private DiskLruCache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	public static DiskLruCache openCache(Context context, String uniqueName) {
		return new DiskLruCache(getDiskCacheDir(context, uniqueName));
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	/**
	 * The cached file of this key, or null when there is none.
	 */
	public File get(String key) {
		File file = new File(mCacheDir, hashKey(key));
		if (!file.exists()) {
			return null;
		}
		// Touching the time on each read makes lastModified mean last used, not last written.
		file.setLastModified(System.currentTimeMillis());
		return file;
	}

	/**
	 * Stores the stream under this key and returns its file.
	 */
	public File put(String key, InputStream in) throws IOException {
		File file = new File(mCacheDir, hashKey(key));
		// Writing to a .tmp file first means get never finds a half-written file under the real
		// name while the copy runs.
		File tmp = new File(mCacheDir, file.getName() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
		tmp.renameTo(file);
		trimToSize();
		return file;
	}

	public void clearCache() {
		deleteFiles(mCacheDir);
	}

	/**
	 * Empties the disk cache of this name.
	 */
	public static void clearCache(Context context, String uniqueName) {
		deleteFiles(getDiskCacheDir(context, uniqueName));
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void trimToSize() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		// Sorts oldest first, then deletes from the front until the total is within the cap. For
		// example, with 12 MB held, the least recently used files go until 10 MB or less remain,
		// and the file just written is removed last.
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		for (int i = 0; i < files.length && size > MAX_SIZE; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}

	/**
	 * The name is the MD5 of the UTF-8 key, written as a hex number, so it holds only hex digits
	 * whatever characters the URL has. If MD5 or UTF-8 is unavailable, the key's decimal hashCode
	 * is used instead.
	 */
	private static String hashKey(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return new BigInteger(1, md.digest(key.getBytes("UTF-8"))).toString(16);
		} catch (NoSuchAlgorithmException | IOException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
