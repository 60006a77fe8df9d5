/*
 * A String-to-String map of request parameters that renders itself in ascending key order, either
 * as a signing string or as a URL query. The signing forms put PREFIX before the key-value pairs,
 * joined with no separators, and the Flight variant also puts it after them. The URL forms join
 * key=value pairs with '&'. Every rendering sorts a copy of the entries, so insertion order never
 * matters, and keys starting with "__x_" are dropped by all renderings except
 * getNormalSortedUrlParamsString.
 */
package com.didi.next.psnger.net.rpc;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarHttpParams extends HashMap<String, String>
{

	public CarHttpParams()
	{
		// hotpatch class reference, never runs
		if (Boolean.FALSE)
		{
			try
			{
				System.out.println(Hack.class);
			} catch (Throwable e)
			{
			}
		}
	}

	public String getSortedParamsString()
	{
		// Example: {b=2, a=1, __x_t=9} becomes PREFIX + "a1b2".
		List<Entry<String, String>> entryList = getSortListEntrySet();

		StringBuilder sb = new StringBuilder();
		sb.append(PREFIX);
		for (Entry<String, String> entry : entryList)
		{
			if (!entry.getKey().startsWith("__x_"))
			{
				sb.append(entry.getKey());
				// A null value is appended as the text "null".
				sb.append(entry.getValue());
			}
		}
		return sb.toString();
	}

	public String getSortedParamsStringFlight()
	{
		List<Entry<String, String>> entryList = getSortListEntrySet();

		StringBuilder sb = new StringBuilder();
		sb.append(PREFIX);
		for (Entry<String, String> entry : entryList)
		{
			if (!entry.getKey().startsWith("__x_"))
			{
				sb.append(entry.getKey());
				sb.append(entry.getValue());
			}
		}
		// Same as getSortedParamsString except PREFIX is appended again at the end: PREFIX +
		// "a1b2" + PREFIX.
		sb.append(PREFIX);
		return sb.toString();
	}

	public String getSortedUrlParamsString()
	{
		List<Entry<String, String>> entryList = getSortListEntrySet();
		StringBuilder sb = new StringBuilder();
		for (Entry<String, String> entry : entryList)
		{
			if (entry.getKey().startsWith("__x_"))
			{
				continue;
			}
			// Both the key and the value are encoded, so characters such as '&' or '=' inside them
			// cannot split a pair.
			String key = StringUtils.urlEncode(entry.getKey());
			String value = StringUtils.urlEncode(entry.getValue());

			// The '&' goes only between pairs, so an empty map gives "".
			if (sb.length() > 0)
			{
				sb.append("&");
			}
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}
		return sb.toString();
	}

	public String getNormalSortedUrlParamsString()
	{
		List<Entry<String, String>> entryList = getSortListEntrySet();
		StringBuilder sb = new StringBuilder();
		for (Entry<String, String> entry : entryList)
		{
			// Unlike getSortedUrlParamsString, this form neither encodes nor skips "__x_" keys.
			String key = entry.getKey();
			String value = entry.getValue();

			if (sb.length() > 0)
			{
				sb.append("&");
			}
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}
		return sb.toString();
	}

	private List<Entry<String, String>> getSortListEntrySet()
	{
		// Sorting a copy leaves the map itself untouched.
		List<Entry<String, String>> entryList = new ArrayList<Entry<String, String>>(this.entrySet());
		Collections.sort(entryList, new KVPairComparator());
		return entryList;
	}

	class KVPairComparator implements Comparator<Entry<String, String>>
	{
		KVPairComparator()
		{
			// hotpatch class reference, never runs
			if (Boolean.FALSE)
			{
				try
				{
					System.out.println(Hack.class);
				} catch (Throwable e)
				{
				}
			}
		}

		@Override
		public int compare(Entry<String, String> o1, Entry<String, String> o2)
		{
			// The comparison is case-sensitive by UTF-16 code unit, so "Z" sorts before "a", and a
			// null key would throw here.
			return o1.getKey().compareTo(o2.getKey());
		}
	}

	private static final String PREFIX = "YOUR_SIGN_SALT";
}
