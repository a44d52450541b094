/*
 * Static helpers for file handling: recursive deletion that adds sizes to a shared counter,
 * storage sizes read through StatFs from the primary and secondary storage paths in the
 * environment, byte formatting, and file type checks by extension. The size methods store their
 * results in public static fields as well as returning them. getUsedSize calls getTotalSize and
 * then getAvailableSize.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class om_FileUtils {

	/**
	 * Both values are read when the class loads and may be null; the size methods then fall back
	 * to the external storage directory or skip the secondary volume.
	 */
	static final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
	/**
	 * Not final, because the size methods and getStorge overwrite it with its first
	 * colon-separated path.
	 */
	static String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");

	public static String KEY_BIG_FILE = "key_big";
	public static String KEY_APK_FILE = "key_apk";
	public static String KEY_AUDIO_FILE = "key_audio";
	public static String KEY_VIDEO_FILE = "key_video";
	public static String KEY_IMAGE_FILE = "key_image";
	public static String KEY_DOWNLOAD_FILE = "key_download";
	public static String KEY_CACHE_DIR = "key_cache_dir";
	public static String KEY_EMPTY_DIR = "key_empty_dir";
	public static String KEY_THUMBNAIL_FILE = "key_thumbnail";

	public static File mDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	public static File mSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

	public static int VIDEO_FILE = 0x00, AUDIO_FILE = 0x01, IMAGE_FILE = 0x02, APK_FILE = 0x03;

	/**
	 * deleteFile adds the length of every entry it tries to delete, so this holds a byte total,
	 * not a count of files.
	 */
	public static long mDeleteFileCount = 0;
	public static long mFreeSize = 0;
	public static long mTotalSize = 0;
	public static long mUsedSize = 0;
	public static long mAvailableSize = 0;

	public om_FileUtils() {
		mDeleteFileCount = 0;
	}

	/**
	 * Children are deleted first, since File.delete fails on a non-empty directory. The method
	 * returns false for null or a missing path, and only the result of the top-level delete is
	 * returned.
	 */
	public static boolean deleteFile(File file) {
		if (file == null)
			return false;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] nfiles = file.listFiles();
				if (nfiles != null && nfiles.length > 0) {
					for (File child : nfiles) {
						deleteFile(child);
					}
				}
				// The children's bytes were already added by the recursive calls.
				mDeleteFileCount += file.length();
				return file.delete();
			} else {
				mDeleteFileCount += file.length();
				return file.delete();
			}
		} else {
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static Long getAvailableSize() {
		mFreeSize = 0;
		if (rawExternalStorage != null) {
			StatFs as = new StatFs(rawExternalStorage + "/");
			// The long-returning StatFs methods exist from API 18. Older devices use the int
			// versions, which are cast to long before multiplying so the product cannot overflow
			// int.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				mFreeSize += as.getAvailableBlocksLong() * as.getBlockSizeLong();
			} else {
				mFreeSize += (long) as.getAvailableBlocks() * as.getBlockSize();
			}
		} else {
			if (mSdCard != null) {
				StatFs as = new StatFs(mSdCard.getAbsolutePath());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					mFreeSize += as.getAvailableBlocksLong() * as.getBlockSizeLong();
				} else {
					mFreeSize += (long) as.getAvailableBlocks() * as.getBlockSize();
				}
			}
		}
		if (rawSecondaryStoragesStr != null) {
			StatFs as;
			// A value such as /storage/a:/storage/b is cut to /storage/a, and the field keeps the
			// cut value for later calls.
			if (!rawSecondaryStoragesStr.contains(":")) {
				as = new StatFs(rawSecondaryStoragesStr);
			} else {
				rawSecondaryStoragesStr = rawSecondaryStoragesStr.substring(0, rawSecondaryStoragesStr.indexOf(":"));
				as = new StatFs(rawSecondaryStoragesStr);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				mFreeSize += as.getAvailableBlocksLong() * as.getBlockSizeLong();
			} else {
				mFreeSize += (long) as.getAvailableBlocks() * as.getBlockSize();
			}
		}
		return mFreeSize;
	}

	/**
	 * Returns the text after the last dot, lowercased. A name with no dot gives the whole name,
	 * because lastIndexOf returns -1, so README gives readme and a.tar.gz gives gz.
	 */
	public static String getFileExtention(File file) {
		String file_name = file.getName();
		return file_name.substring(file_name.lastIndexOf(".") + 1).toLowerCase();
	}

	public static List<File> getStorge() {
		mTotalSize = 0;
		List<File> file = new ArrayList<>();
		if (rawExternalStorage != null) {
			file.add(new File(rawExternalStorage));
		} else {
			if (mSdCard != null) {
				file.add(mSdCard);
			}
		}
		if (rawSecondaryStoragesStr != null) {
			if (rawSecondaryStoragesStr.contains(":")) {
				rawSecondaryStoragesStr = rawSecondaryStoragesStr.substring(0, rawSecondaryStoragesStr.indexOf(":"));
			}
			file.add(new File(rawSecondaryStoragesStr));
		}
		return file;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static Long getTotalSize() {
		mTotalSize = 0;
		if (rawExternalStorage != null) {
			StatFs as = new StatFs(rawExternalStorage);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				mTotalSize += as.getBlockCountLong() * as.getBlockSizeLong();
			} else {
				mTotalSize += (long) as.getBlockCount() * as.getBlockSize();
			}
		} else {
			if (mSdCard != null) {
				StatFs as = new StatFs(mSdCard.getAbsolutePath());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					mTotalSize += as.getBlockCountLong() * as.getBlockSizeLong();
				} else {
					mTotalSize += (long) as.getBlockCount() * as.getBlockSize();
				}
			}
		}
		if (rawSecondaryStoragesStr != null) {
			StatFs as;
			if (!rawSecondaryStoragesStr.contains(":")) {
				as = new StatFs(rawSecondaryStoragesStr);
			} else {
				rawSecondaryStoragesStr = rawSecondaryStoragesStr.substring(0, rawSecondaryStoragesStr.indexOf(":"));
				as = new StatFs(rawSecondaryStoragesStr);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				mTotalSize += as.getBlockCountLong() * as.getBlockSizeLong();
			} else {
				mTotalSize += (long) as.getBlockCount() * as.getBlockSize();
			}
		}
		return mTotalSize;
	}

	public static Long getUsedSize() {
		mUsedSize = getTotalSize() - getAvailableSize();
		return mUsedSize;
	}

	/**
	 * Formats bytes to one decimal place in powers of 1000 or 1024. The exponent is the whole part
	 * of the logarithm of bytes in that base: 1536 with si false gives exp 1 and 1536 / 1024 =
	 * 1.5, so 1.5 KiB. String.format uses the default locale, so the decimal separator may be a
	 * comma.
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// binary units carry the "i" suffix (KiB, MiB, ...)
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * The type checks compare the already lowercased extension, so names match in any letter case.
	 */
	public static boolean isApkFile(File file) {
		String apk = "apk";
		String file_name = getFileExtention(file).toLowerCase();
		return file_name.equals(apk);
	}

	public static boolean isAudioFile(File file) {
		String audio1 = "mp3";
		String audio2 = "wav";
		String audio3 = "ogg";
		String audio4 = "aac";
		String audio5 = "wma";
		String file_name = getFileExtention(file);
		return file_name.toLowerCase().equals(audio1) || file_name.toLowerCase().equals(audio2)
				|| file_name.toLowerCase().equals(audio3) || file_name.toLowerCase().equals(audio4)
				|| file_name.toLowerCase().equals(audio5);
	}

	/**
	 * Big means at least 10 MiB, that is 10,485,760 bytes.
	 */
	public static boolean isBigFile(File file) {
		return file.length() >= 1024 * 1024 * 10;
	}

	public static boolean isCompraseFile(File file) {
		String comp1 = "zip";
		String comp2 = "rar";
		String file_name = getFileExtention(file);
		return file_name.toLowerCase().equals(comp1) || file_name.toLowerCase().equals(comp2);
	}

	public static boolean isPicture(File file) {
		String img1 = "jpg";
		String img2 = "bmp";
		String img3 = "png";
		String img4 = "jpeg";
		String file_name = getFileExtention(file);
		return file_name.toLowerCase().equals(img1) || file_name.toLowerCase().equals(img2)
				|| file_name.toLowerCase().equals(img3) || file_name.toLowerCase().equals(img4);
	}
	public static boolean isPicture(String path) {
		return isPicture(new File(path));
	}

	/**
	 * The type is judged only by matching the name against fourteen video extensions; the file's
	 * content is never read.
	 */
	public static boolean isVideoFile(File file) {
		String vid1 = "mp4";
		String vid2 = "3gp";
		String vid3 = "3g2";
		String vid4 = "flv";
		String vid5 = "avi";
		String vid6 = "mpeg";
		String vid7 = "asf";
		String vid8 = "mpg";
		String vid9 = "mov";
		String vid10 = "rm";
		String vid11 = "swf";
		String vid12 = "vob";
		String vid13 = "mkv";
		String vid14 = "wmv";
		String file_name = getFileExtention(file);
		return file_name.toLowerCase().equals(vid1) || file_name.toLowerCase().equals(vid2)
				|| file_name.toLowerCase().equals(vid3) || file_name.toLowerCase().equals(vid4)
				|| file_name.toLowerCase().equals(vid5) || file_name.toLowerCase().equals(vid6)
				|| file_name.toLowerCase().equals(vid7) || file_name.toLowerCase().equals(vid8)
				|| file_name.toLowerCase().equals(vid9) || file_name.toLowerCase().equals(vid10)
				|| file_name.toLowerCase().equals(vid11) || file_name.toLowerCase().equals(vid12)
				|| file_name.toLowerCase().equals(vid13) || file_name.toLowerCase().equals(vid14);
	}

}
