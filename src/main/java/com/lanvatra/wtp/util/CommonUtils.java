/*
 * Static helpers shared across the app: logging gated by a shared flag, amount and number
 * formatting with BigDecimal and DecimalFormat, per-currency truncation and minor-unit conversion,
 * date parsing and reformatting, and bitmap work (JPEG and PNG encoding, Base64 decoding, CODE_128
 * barcode rendering). The only state is logEnabled and the barcode format, so calls need no
 * particular order. Several methods chain: formatAmount and formatAmountWithZero go through
 * formatDecimal, the language-dependent date methods go through reformatDate or
 * formatDateWithPattern, and saveBitmapAsJpeg ends with refreshMediaScanner. Many methods catch
 * parse or I/O errors and return an empty string, null or the input instead of throwing.
 */
package com.lanvatra.wtp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lanvatra.wtp.WTPayApplication;
import com.lanvatra.wtp.service2.UserManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类
 */
public class CommonUtils {

	/**
	 * Shared switch for logDefault, logWithTag, printWithTag, printLog and the non-forced path of
	 * log; setting it false silences them, but log with isAlways true still writes.
	 */
	public static boolean logEnabled = true;

	/**
	 * 使用默认的Log的TAG打印日志
	 */
	public static void logDefault(String msg) {
		log("MerchantApp", msg, false);
	}

	/**
	 * 使用指定的TAG打印日志
	 */
	public static void logWithTag(String tag, String msg) {
		log(tag, msg, false);
	}

	/**
	 * 使用日志
	 */
	public static void log(String tag, String msg, boolean isAlways) {
		// isAlways bypasses logEnabled; on either path a null message is written as the text
		// "(null)", so Log.v always gets a non-null string.
		if (isAlways) {
			Log.v(tag, msg == null ? "(null)" : msg);
		} else {
			if (logEnabled) {
				Log.v(tag, msg == null ? "(null)" : msg);
			}
		}
	}

	public static void printWithTag(String tag, String msg) {
		if (logEnabled) {
			System.out.println(tag + ":" + (msg == null ? "(null)" : msg));
		}
	}

	/**
	 * 刷新媒体库
	 */
	public static void refreshMediaScanner(Context context) {
		// A scan is requested only on KITKAT and later, and it targets the external storage root
		// rather than a specific file; on older releases the method does nothing.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String[] paths = {
					Environment.getExternalStorageDirectory().toString()
			};
			MediaScannerConnection.scanFile(context, paths, null, null);
		}
	}

	public static void printLog(String msg) {
		if (logEnabled) {
			System.out.println(msg);
		}
	}

	/**
	 * 去除逗号
	 */
	public static String removeCommas(String amount) {
		// Null and empty both map to ""; otherwise every comma is stripped, e.g. "1,234,567.80"
		// becomes "1234567.80".
		if (TextUtils.isEmpty(amount)) {
			return "";
		} else {
			return amount.replaceAll(",", "");
		}
	}

	/**
	 * 格式化金额，保留2位小数
	 */
	public static String formatAmount(String amount) {
		return formatDecimal(amount, 2, false);
	}
	
	/**
	 * Rounds half-up to precision places, then prints with grouping and exactly that many
	 * decimals: "1234.5" with precision 2 gives 1234.50 and then "1,234.50", and "0.005" gives
	 * "0.01". Empty input yields "0.00" or "" depending on the flag, and a non-numeric string is
	 * returned unchanged after the stack trace. Separators come from the default locale.
	 */
	public static String formatDecimal(String amount, int precision, boolean filledZeroWhenEmpty) {
		if (TextUtils.isEmpty(amount)) {
			return filledZeroWhenEmpty ? "0.00" : "";
		}
		
		try {
			BigDecimal amountBigDecimal = new BigDecimal(amount).setScale(precision, BigDecimal.ROUND_HALF_UP);
			DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
			// The minimum and maximum fraction digits override the "##" in the pattern, so
			// trailing zeros are kept up to precision.
			decimalFormat.setMaximumFractionDigits(precision);
			decimalFormat.setMinimumFractionDigits(precision);
			return decimalFormat.format(amountBigDecimal);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return amount;
		}
	}
	
	public static String formatAmountWithZero(String amount, boolean filledZeroWhenEmpty) {
		return formatDecimal(amount, 2, filledZeroWhenEmpty);
	}

	/**
	 * 将位图存储到本地文件中，存储格式为JPG
	 */
	public static boolean saveBitmapAsJpeg(Context context, Bitmap bitmap, File path) {
		// Returns false for a null bitmap or for any IOException; only the file itself is created,
		// so the parent directory of path must already exist.
		if (bitmap == null) {
			return false;
		}
		try {
			if (!path.exists()) {
				path.createNewFile();
			}
			BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(path));
			// Quality 90 JPEG. The stream is closed even if writing it throws.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				stream.flush();
			} finally {
				stream.close();
			}
			// Runs only after the stream has been written and closed, so the scan sees the
			// complete file.
			refreshMediaScanner(context);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * sha256摘要
	 */
	public static String sha256Hex(String text) {
		// Hashes text.getBytes(), which uses the platform default charset. The result is 64
		// lowercase hex characters, or "" if SHA-256 is unavailable. A null text throws.
		MessageDigest digest;
		String digestHex = "";
		try {
			digest = MessageDigest.getInstance("SHA-256");
			byte hashByte[] = digest.digest(text.getBytes());
			digestHex = bytesToHex(hashByte);
		} catch (NoSuchAlgorithmException e) {
		}
		return digestHex;
	}

	/**
	 * 解析时间
	 */
	public static Date parseDate(String time, String pattern) throws ParseException {
		// A new SimpleDateFormat in the default locale is created on each call; unlike
		// parseCalendar, a ParseException reaches the caller.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.parse(time);
	}

	/**
	 * Bitmap转PngBytes
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
		// The PNG is written into memory before any recycle, so the returned bytes stay valid.
		// With recycle true, the caller's bitmap can no longer be drawn afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (recycle) {
			bitmap.recycle();
		}
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 字节转16进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		String strHex = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < bytes.length; n++) {
			// Masking with 0xFF maps a negative byte into 0..255 before hex conversion, so byte -1
			// gives "ff" rather than "ffffffff".
			strHex = Integer.toHexString(bytes[n] & 0xFF);
			sb.append((strHex.length() == 1) ? "0" + strHex : strHex); // 每个字节由两个字符表示，位数不够，高位补0
		}
		return sb.toString().trim().toLowerCase();
	}

	/*** 格式化数字,最多保留digit位小数 0代表不保留小数 */
	public static String formatNumber(String number, int digit) {
		if (TextUtils.isEmpty(number)) {
			return "";
		}

		try {
			// The input is parsed as a double, and DecimalFormat's default HALF_EVEN rounding
			// applies. With digit 2, "1234.567" gives "1,234.57" and "1234.5" gives "1,234.5"
			// because "#" drops trailing zeros. With digit 0, "2.5" gives "2".
			double doubleValue = Double.parseDouble(number);
			NumberFormat numberFormat;
			if (digit == 0) {
				numberFormat = new DecimalFormat("###,###");
			} else {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("###,###.");
				for (int i = 0; i < digit; i++) {
					stringBuffer.append("#");
				}
				numberFormat = new DecimalFormat(stringBuffer.toString());
			}
			return numberFormat.format(doubleValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, returning the input unformatted.
		return number;
	}
	
	/**
	 * 生成条码使用的格式
	 */
	private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

	/**
	 * 按barcodeFormat生成黑白条码位图
	 */
	public static Bitmap createBarcode(String content, int widthPx, int heightPx) {
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		BitMatrix matrix = null;
		try {
			// barcodeFormat is CODE_128, so this produces a
			// one-dimensional barcode. The output size is taken from the matrix, which may differ
			// from the requested size.
			matrix = multiFormatWriter.encode(content, barcodeFormat, widthPx, heightPx);
		} catch (WriterException e) {
			e.printStackTrace();
			// Callers get null when the content cannot be encoded in this format.
			return null;
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// Row-major ARGB buffer: module (x, y) goes to index y * width + x, so x 3, y 2 in a
		// 100-wide matrix is index 203. Set modules are black and the rest are white.
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[offset + x] = Color.BLACK;
				} else {
					pixels[offset + x] = Color.WHITE;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 判断币种金额是否带小数
	 */
	public static boolean isDecimalCurrency(String currency) {
		// A null or empty currency counts as decimal; only JPY and TWD are treated as whole-unit
		// currencies.
		if (TextUtils.isEmpty(currency)) {
			return true;
		}
		if ("JPY".equals(currency)) {
			return false;
		}

		if ("TWD".equals(currency)) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces each {i} with params[i], where a null or empty param becomes "0" or "" depending on
	 * the flag. For example, "Paid {0} of {1}" with ("5", null) and the flag true gives "Paid 5 of
	 * 0". Tokens without a matching param are left in place, and a null or empty params array
	 * returns message as is.
	 */
	public static String fillPlaceholders(String message, boolean filledZeroWhenEmpty, String... params) {
		if (params == null || params.length == 0) {
			return message;
		}
		String defaultParam = filledZeroWhenEmpty ? "0" : "";
		for (int i = 0; i < params.length; i++) {
			String param = params[i];
			message = message.replace("{" + i + "}", TextUtils.isEmpty(param) ? defaultParam : param);
		}
		return message;
	}
	
	public static String fillPlaceholdersEmpty(String message, String... params) {
		return fillPlaceholders(message, false, params);
	}

	/**
	 * 获取包信息
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			// Any failure, including an unknown package, yields null; getVersionName turns that
			// null into "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {}
		return null;
	}

	/**
	 * base64 String => bitmap，按标准Base64解码
	 */
	public static Bitmap decodeBase64Image(String base64String) {
		return decodeBase64Bitmap(base64String, true);
	}

	/**
	 * base64 String => bitmap，standardBase64为true按标准Base64解码，false按URL安全格式解码
	 */
	public static Bitmap decodeBase64Bitmap(String base64String, boolean standardBase64) {
		try {
			// Everything up to the first comma is dropped, so a header in front of the payload is
			// ignored; a string with no comma is decoded whole.
			int index = base64String.indexOf(",");
			if (index > -1) {
				base64String = base64String.substring(index + 1);
			}

			// Null input, invalid Base64, or bytes that BitmapFactory cannot decode all end in a
			// null result.
			byte[] bitmapBytes = Base64.decode(base64String, standardBase64 ? Base64.DEFAULT : Base64.URL_SAFE);
			return BitmapFactory.decodeByteArray(bitmapBytes , 0, bitmapBytes .length);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 元转最小单位
	 */
	public static int toMinorUnits(String currency, String moneyStr) {

		// Truncates to 2 decimals first, then scales by 1 for JPY and TWD and by 100 for every
		// other code. "12.349" in USD becomes 12.34 and then 1234, and "1500.7" in JPY becomes
		// 1500.70 and then intValue 1500. A null or non-numeric amount throws, and for amounts
		// beyond the int range intValue keeps only the low 32 bits.
		BigDecimal decimal = new BigDecimal(moneyStr).setScale(2,BigDecimal.ROUND_DOWN);

		if ("USD".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else if ("JPY".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(1));
		} else if ("CNY".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else if ("HKD".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else if ("AUD".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else if ("NZD".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else if ("CAD".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else if ("TWD".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(1));
		} else if ("EUR".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else if ("GBP".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else if ("PHP".equals(currency)) {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		} else {
			decimal = decimal.multiply(BigDecimal.valueOf(100));
		}

		int totalPrice = decimal.intValue();
		logDefault("----->totalPrice" + totalPrice+":"+currency+":"+moneyStr);
		return totalPrice;
	}

	/**
	 * 获取渠道名
	 */
	public static String getChannel(Context context) {
		try {
			// Reads the "channel" entry of the application's manifest meta-data. A missing
			// meta-data bundle throws NullPointerException and yields "", while a missing key
			// yields null from getString.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("channel");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 按币种精度截取金额（JPY、TWD无小数，其余2位小数）
	 */
	public static String formatCurrencyAmount(String currency, String currencyAmount) {
		if (TextUtils.isEmpty(currencyAmount)) {
			return "";
		}
		// This default covers codes not listed below: 2 decimals, truncated. JPY and TWD drop the
		// fraction entirely, so "1234.99" gives "1234", while the listed two-decimal codes turn
		// "1234.999" into "1234.99". toPlainString avoids exponent notation, and a non-numeric
		// amount throws.
		BigDecimal bigDecimal = new BigDecimal(currencyAmount).setScale(2, BigDecimal.ROUND_DOWN);

		if ("USD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		} else if ("JPY".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);
		} else if ("CNY".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		} else if ("HKD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		} else if ("AUD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		} else if ("NZD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		} else if ("CAD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		} else if ("TWD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);
		} else if ("EUR".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		} else if ("GBP".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		} else if ("PHP".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		}

		return bigDecimal.toPlainString();
	}

	/**
	 * 按币种精度格式化金额，JPY带千分位
	 */
	public static String formatCurrencyPlain(String currency, String currencyAmount) {
		if (TextUtils.isEmpty(currencyAmount)) {
			return "";
		}
		// Uses the same truncation rules as formatCurrencyAmount, except that JPY is grouped
		// through formatDecimal with precision 0, so "1234567.8" gives 1234567 and then
		// "1,234,567". TWD returns plain digits ("1234567"), and every other code, including
		// unlisted ones, ends at the shared 2-decimal truncation below.
		BigDecimal bigDecimal = new BigDecimal(currencyAmount).setScale(2, BigDecimal.ROUND_DOWN);

		if ("USD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
		} else if ("JPY".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount).setScale(0, BigDecimal.ROUND_DOWN);
			return formatDecimal(bigDecimal.toString(), 0, true);
		} else if ("CNY".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
		} else if ("HKD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
		} else if ("NZD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
		} else if ("CAD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
		} else if ("TWD".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount).setScale(0, BigDecimal.ROUND_DOWN);
			return bigDecimal.toPlainString();
		} else if ("EUR".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
		} else if ("GBP".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
		} else if ("PHP".equals(currency)) {
			bigDecimal = new BigDecimal(currencyAmount);
		}
		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);

		return bigDecimal.toPlainString();
	}

	/**
	 * 解析时间为Calendar
	 */
	public static Calendar parseCalendar(String time, String format) {
		// A null, empty or unparseable time gives null. The calendar starts at the current time
		// and is then set to the parsed instant in the default time zone.
		try {
			if (TextUtils.isEmpty(time)) {
				return null;
			}
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			calendar.setTime(simpleDateFormat.parse(time));
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 格式化时间
	 */
	public static String reformatDate(String original, String originPattern, String formatPattern) {
		// Parses with the default locale but formats with Locale.ENGLISH, so month and day names
		// come out in English; empty or unparseable input gives null.
		if (TextUtils.isEmpty(original)) {
			return null;
		}
		try {
			Date date = parseDate(original, originPattern);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, Locale.ENGLISH);
			return simpleDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String formatDateByMode(String original, String originPattern, String formatPattern) {
		// The date is reformatted only when the app language setting equals "2"; any other value
		// returns original untouched. formatDateWithFallback differs here, because it still
		// reformats with its fallback pattern.
		String language = WTPayApplication.getInstance().getLanguage();
		if(!"2".equals(language)) {
			return original;
		}
		return reformatDate(original, originPattern, formatPattern);
	}

	public static String formatDateWithFallback(String original, String originPattern, String formatPattern, String fallbackPattern) {
		String language = WTPayApplication.getInstance().getLanguage();
		if(!"2".equals(language)) {
			return reformatDate(original, originPattern, fallbackPattern);
		}
		return reformatDate(original, originPattern, formatPattern);
	}
	
	/**
	 * Picks arabicModelPattern when the language setting is "2" and nonArabicModePattern
	 * otherwise, then formats in the default locale.
	 */
	public static String formatDateForMode(Date date, String arabicModelPattern, String nonArabicModePattern) {
		String language = WTPayApplication.getInstance().getLanguage();
		if("2".equals(language)) {
			return formatDateWithPattern(date, arabicModelPattern);
		} else {
			return formatDateWithPattern(date, nonArabicModePattern);
		}
	}

	/**
	 * 格式化时间戳
	 */
	public static String formatTimestamp(long timestamp, String format) {
		// timestamp is milliseconds since the epoch, formatted in the default time zone and
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(timestamp));
	}

	public static String formatDateDefault(Date date) {
		return formatDateWithPattern(date, "yyyy-MM-dd");
	}

	/**
	 * 按格式生成时间
	 */
	public static String formatDateWithPattern(Date date, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(date);
	}

	/**
	 * 格式化数字，twoDecimals为true时保留两位小数，否则取整
	 */
	public static String formatDoubleDigits(double value, boolean twoDecimals) {
		// "0.00" always shows two decimals (0.5 gives "0.50"), while "#" rounds to a whole number
		// with HALF_EVEN, so 2.5 gives "2" and 3.5 gives "4".
		DecimalFormat decimalFormat = null;
		if (twoDecimals) {
			decimalFormat = new DecimalFormat("0.00");
		} else {
			decimalFormat = new DecimalFormat("#");
		}
		return decimalFormat.format(value);
	}

	/**
	 * 截取字符串
	 */
	public static String truncateText(String original, int maxLength) {
		// Null, empty and strings of at most maxLength characters come back unchanged. Longer ones
		// keep maxLength - 1 characters plus "...", so "abcdefgh" with maxLength 5 gives
		// "abcd...". maxLength must be at least 1, or substring throws.
		if (TextUtils.isEmpty(original)) {
			return original;
		}
		if (original.length() <= maxLength) {
			return original;
		}
		return original.substring(0, maxLength - 1) + "...";
	}

	/**
	 * 获取币种代号，未登录时为CNY
	 */
	public static String getCurrencyCode(Context context) {
		
		// With no user info the result is "CNY"; a user without a server config gives "" rather
		// than CNY.
		if (UserManager.getInstance(context).getUserInfo() != null) {
			String currency = "";
			if (UserManager.getInstance(context).getUserInfo().getServer_config() != null) {
				currency = UserManager.getInstance(context).getUserInfo().getServer_config().getCurrency();
			} else {
				currency = "";
			}

			return currency;
		}
		return "CNY";
	}
	
	/**
	 * 获取当前版本号
	 */
	public static String getVersionName(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		if(packageInfo != null) {
			return packageInfo.versionName;
		}
		return "";
	}
}
