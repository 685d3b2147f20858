package com.mg.cc2d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The DefaultLocale lint is suppressed because some toLowerCase() calls below are made without a
 * Locale, so they follow the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class StringUtils {
	public static final String			EMPTY				= "";
	public static final String			YOUTUBE_BASE_URL	= "http://m.youtube.com/watch?v=";
	public static final String			YOUTUBE_INFO_JSON_URL = "http://gdata.youtube.com/feeds/api/videos/";
	public static String HTTP_REGEX = "(?:(?:ht|f)tp(?:s?)://)(?:(?:[-\\w]+\\.)+(?:[-\\w]+))(?::[\\d]{1,5})?(?:(?:(?:/(?:[-\\w~!$+|.,=]|%[a-f\\d]{2})+)+|/)+|\\?|#)?(?:(\\S)*)";
	public static Date					date				= new Date();
	public static Calendar				calendar			= Calendar.getInstance();

	/**
	 * Gets substring, convenient for substring().
	 * 
	 * @param begin : the begin position
	 * @param len: the expected length
	 * @return the substring or null if aString is null
	 */
	public static String mid(String aString, int begin, int len) {
		String returnString;
		// Null in gives null out. A negative len, or a begin past the end, gives EMPTY instead of
		// throwing.
		if (aString == null)
			returnString = null;
		else if (len < 0 || begin > aString.length())
			returnString = EMPTY;
		else {
			// A negative begin is clamped to 0 but len is not widened, so mid("abcdef", -2, 3)
			// gives "abc".
			if (begin < 0)
				begin = 0;
			// If the window runs past the end, the tail is returned: mid("abcdef", 4, 5) gives
			// "ef". A begin equal to the length gives "".
			if (aString.length() <= begin + len)
				returnString = aString.substring(begin);
			else
				returnString = aString.substring(begin, begin + len);
		}

		return returnString;
	}

	/**
	 * Determines http media.
	 * 
	 * <li>StringUtils.isHttpMedia("") = false</li>
	 * <li>StringUtils.isHttpMedia("http://www.example.com") = true</li>
	 * <li>StringUtils.isHttpMedia("https://www.example.com") = true</li>
	 * 
	 * @param mediaCode : the string to check
	 * @return boolean : true if the given string is http media, else false.
	 */
	public static boolean isHttpMedia(String mediaCode) {
		try {
			if (isEmpty(mediaCode))
				return false;
			mediaCode = mediaCode.toLowerCase();
			if (mediaCode.contains("https://") || mediaCode.contains("http://"))
				return true;
			else
				return false;
		} catch (Throwable th) {
			// Any failure counts as "not http media" rather than reaching the caller.
			return false;
		}
	}

	/**
	 * Checks if a String is whitespace, empty ("") or null.
	 * 
	 * <li>StringUtils.isBlank(null) = true</li><li>
	 * StringUtils.isBlank("") = true
	 * </li><li>
	 * StringUtils.isBlank(" ") = true
	 * </li> <li>StringUtils.isBlank("bob")
	 * = false
	 * </li> <li>
	 * StringUtils.isBlank(" bob ") = false
	 * </li>
	 * 
	 * @param aString : the check string
	 * @return boolean : true if the String is null, empty or whitespace
	 */
	public static boolean isBlank(String aString) {
		boolean isResult = true;
		if (aString != null) {
			// trim() strips every char <= ' ', so strings made only of control characters also
			// count as blank.
			aString = aString.trim();
			if (aString == null || aString.length() == 0)
				isResult = true;
			else
				isResult = false;
		}
		return isResult;
	}

	/**
	 * Checks if a CharSequence is whitespace, empty ("") or null.
	 * 
	 * <li>StringUtils.isBlank(null) = true</li>
	 * <li>StringUtils.isBlank("") = true
	 * </li> <li>StringUtils.isBlank(" ") = true
	 * </li> <li>StringUtils.isBlank("bob") =
	 * false</li><li> StringUtils.isBlank(" bob ") = false</li>
	 * 
	 * <pre>
	 * StringUtils.isBlank(&quot;&quot;)        = true
	 * StringUtils.isBlank(&quot; &quot;)       = true
	 * StringUtils.isBlank(&quot;bob&quot;)     = false
	 * StringUtils.isBlank(&quot; bob &quot;)   = false
	 * </pre>
	 * 
	 * @param cs the CharSequence to check, may be null
	 * @return <code>true</code> if the CharSequence is null, empty or whitespace
	 */
	public static boolean isBlank(CharSequence cs) {
		boolean isBlank = true;
		try {
			// A null cs makes toString() throw, and that is caught and reported as blank.
			isBlank = isBlank(cs.toString());
		} catch (Throwable th) {
			isBlank = true;
		}

		return isBlank;
	}

	/**
	 * Removes control characters (char &lt;= 32) from both ends of this String, handling
	 * <code>null</code> by returning <code>null</code>.
	 * 
	 * <li>StringUtils.trim(null) = null
	 * </li><li> StringUtils.trim(&quot;&quot;)
	 * = &quot;&quot;
	 * </li> <li>StringUtils.trim(&quot;     &quot;)
	 * = &quot;&quot;
	 * </li> <li> StringUtils.trim(&quot;abc&quot;) = abc
	 * </li><li>
	 * StringUtils.trim(&quot;    abc    &quot;) = abc
	 * </li>
	 * 
	 * @param aNullString : the string to be trimmed, may be null
	 * @return the trimmed string, or null if null String input
	 */
	public static String trim(String aNullString) {
		if (aNullString == null)
			return null;
		else
			return aNullString.trim();
	}

	/**
	 * Checks if a String is empty ("") or null.
	 * 
	 * @param aNullString : the check string
	 * @return boolean : true if aNullString is null or empty string
	 */
	public static boolean isEmpty(String aNullString) {
		return (aNullString == null || aNullString.length() == 0);
	}

	/**
	 * Compares two strings ignoring case, by comparing their upper case forms.
	 * 
	 * @param str1 : the first compare string
	 * @param str2 : the second compare string
	 * @return boolean : true if str1 equal str2 or both are null
	 */
	public static boolean equalIgnoreCase(String str1, String str2) {
		boolean isEqual = true;
		// Two nulls are equal here, unlike equalsIfNotNull, where two nulls are unequal.
		if (str1 == null && str2 == null) {
			isEqual = true;
		} else if (str1 == null || str2 == null) {
			isEqual = false;
		} else {
			str1 = str1.toUpperCase(Locale.ROOT);
			str2 = str2.toUpperCase(Locale.ROOT);
			if (!str1.equals(str2))
				isEqual = false;
		}

		return isEqual;
	}

	/**
	 * Splits String based on delimiter.
	 * 
	 * <li>StringUtils.split(null, &quot;delim&quot;) = null</li>
	 * <li>StringUtils.split(&quot;abc def&quot;, null) = [abc def]</li>
	 * <li>StringUtils.split(&quot;abc def ghi&quot;, &quot;|&quot;) = [abc def ghi]</li>
	 * 
	 * @param string : the string to be split
	 * @param delim : the String to delimit the property list
	 * @return : the split string, or null
	 */
	public static String[] split(String string, String delim) {
		return split(string, delim, -1, false);
	}

	/**
	 * Splits {string} based on {delim}, stops after {limit} splits.
	 * <ul><li>split (null, delim, -1, false) = null</li>
	 * <li>split ("abc def abc", delim, 0, false) = null</li>
	 * <li>split ("abc def abc", null, -1, false) = String[] {"abc def abc"}</li>
	 * <li>split ("abc def ghi /abc", "/abc", 1, false) = String[] {"abc def ghi /abc"}</li></ul>
	 * 
	 * @param string : string to split
	 * @param delim : separator
	 * @param limit : the number of maximum possible splits
	 * @param ignoreCase: true to ignore case of delimiter 
	 * @return : array of string
	 */
	public static String[] split(String string, String delim, int limit, boolean ignoreCase) {
		// A zero limit gives null, not an empty array. A null or empty delim gives the whole string
		// as the only element.
		if (limit == 0 || string == null)
			return null;
		else if (isEmpty(delim))
			return new String[] { string };
			
		List<String> result = new ArrayList<String>();
		String temp = string;
		int delimLength = delim.length();
		int index = 0;
		// For ignoreCase, both sides are lowered and the index found in the lowered copy is used
		// to cut the original.
		if (ignoreCase)
			index = temp.toLowerCase(Locale.ROOT).indexOf(delim.toLowerCase(Locale.ROOT));
		else
			index = temp.indexOf(delim);
			
		if (index < 0)
			return new String[] { string };
			
		int oldIndex = 0;
		while (index >= 0) {
			// limit is the maximum number of pieces. The last allowed piece takes the whole
			// remainder, delimiters included: split("a,b,c", ",", 2, false) gives ["a", "b,c"].
			if (limit == 1) {
				if (!isEmpty(temp))
					result.add(temp);
				return toArray(result);
			}
			
			// Empty pieces from leading or repeated delimiters are dropped and do not use up the
			// limit. split("a,,b,", ",") gives ["a", "b"].
			if (index > 0) {
				String eleValue = temp.substring(oldIndex, index);
				result.add(eleValue);
				// A negative limit is never decremented, so it means no limit.
				if (limit > 0)
					limit--;
			}
			
			oldIndex = 0;
			// The consumed part is cut off, so the next search and the next substring both start
			// at 0.
			temp = temp.substring(index + delimLength);
			if (ignoreCase)
				index = temp.toLowerCase(Locale.ROOT).indexOf(delim.toLowerCase(Locale.ROOT));
			else
				index = temp.indexOf(delim);
		}
		
		// A blank trailing remainder is dropped. This check uses isBlank while the limit==1 path
		// uses isEmpty, so the two paths differ for whitespace-only tails.
		if (!isBlank(temp))
			result.add(temp);
			
		// If every piece was dropped, for example split(",,", ","), toArray gives null rather than
		// an empty array.
		return toArray(result);
	}

	/**
	 * Converts a string list to array.
	 * 
	 * @param arrayList : string list
	 * @return the converted array or null if list is null or empty.
	 */
	public static String[] toArray(List<String> arrayList) {
		int count = 0;
		String[] arr = null;
		// Null or empty lists give null. Callers of split rely on this when nothing survives.
		if (arrayList == null || arrayList.size() == 0)
			return null;
		count = arrayList.size();
		arr = new String[count];
		for (int index = 0; index < count; index++)
			arr[index] = arrayList.get(index);

		return arr;
	}

	/***
	 * Creates String from UTF8 bytes array.
	 * 
	 * @param data : the data array
	 * @param beginOffset : the beginning position.
	 * @param dataLength : the length of bytes
	 * @param charsetName: the name of character set
	 * @return data string or null if it is null
	 */
	public static String createUTF8String(byte[] data, int beginOffset, int dataLength, String charsetName) {
		String resultString;
		if (data == null)
			resultString = null;
		else if (dataLength <= 0)
			resultString = EMPTY;
		else {
			// If the named charset is unknown or decoding fails, the code falls back to the
			// platform default charset, which is UTF-8 on Android.
			if (charsetName != null) {
				try {
					return new String(data, beginOffset, dataLength, charsetName);
				} catch (Throwable th) {
				}
			}
			// This fallback does not catch errors, so an offset or length outside the array still
			// throws here.
			resultString = new String(data, beginOffset, dataLength);
		}
		return resultString;
	}

	public static String createUTF8String(byte[] data, int beginOffset, int dataLength) {
		return createUTF8String(data, beginOffset, dataLength, null);
	}

	public static String createUTF8String(byte[] data) {
		if (data == null)
			return null;
		else
			return createUTF8String(data, 0, data.length);
	}

	public static String insertChar0(int number) {
		String result = null;
		// This pads to two digits, 5 -> "05". Values of 10 and above are kept as they are, 123 ->
		// "123".
		if (number < 10)
			result = "0" + number;
		else
			result = number + "";
		return result;
	}

	/***
	 * Compares two strings. If it is not required to check for null values, use string.equals()
	 * instead.
	 * 
	 * @param item1 : the first string to be compared.
	 * @param item2 : the second string to be compared.
	 * @return true if both items are not null and equal. False if any of the items is null.
	 */
	public static boolean equalsIfNotNull(final String item1, final String item2) {
		boolean result = false;
		try {
			// Two nulls compare as unequal here.
			if (item1 != null && item2 != null) {
				result = item1.equals(item2);
			}
		} catch (Throwable th) {
			result = false;
		}

		return result;
	}

	public static boolean equalIgnoreCaseIfNotNull(final String item1, final String item2) {
		boolean result = false;
		try {
			if (item1 != null && item2 != null) {
				result = item1.equalsIgnoreCase(item2);
			}
		} catch (Throwable th) {
			result = false;
		}

		return result;
	}

	public static String getPackageNameFromGooglePlayUrl(String googlePlayUrl) {
		try {
			URL tempUrl = new URL(googlePlayUrl);
			String host = tempUrl.getHost().toLowerCase();
			// The host must be exactly play.google.com; other subdomains give null.
			if (equalIgnoreCaseIfNotNull(host, "play.google.com")) {
				// Appending "&" guarantees that the end search always finds a terminator, even
				// when id is the last parameter.
				googlePlayUrl = googlePlayUrl + "&";
				// The first "id=" in the whole URL is taken, so for
				// ".../details?id=com.example.app&hl=en" the result is "com.example.app".
				int beginIndex = googlePlayUrl.indexOf("id=");
				// The check is > 0 because a URL with a scheme can never have "id=" at index 0.
				if (beginIndex > 0) {
					beginIndex += 3;
					int endIndex = googlePlayUrl.indexOf("&", beginIndex);
					String packageName = googlePlayUrl.substring(beginIndex, endIndex);
					if (!isBlank(packageName)) {
						return packageName;
					}
				}
			}
		} catch (Throwable th) {
		}
		// A malformed URL, a foreign host, a missing id or a blank id all end here with null.
		return null;
	}

	/**
	 * Returns the Base64 SHA hash of the app's signature; with several signatures, the last one.
	 */
	public static String getAppHashKey(Context ctx, String appPackageName) {
		String result = null;
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// "SHA" names SHA-1. A fresh digest is used for each signature, so earlier
				// signatures do not feed into later ones.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT wraps lines and adds a trailing newline, so callers comparing
				// keys must account for it.
				result = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (Throwable th) {
		}

		return result;
	}

}// StringUtils
