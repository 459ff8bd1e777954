/*
 * Stores values of mixed types under string keys in one HashMap, with typed getters that cast on
 * read. Reading a key as a different type than it was stored as throws ClassCastException, for
 * example getLong on a key set by putInt.
 */
package zalnovio.core.models;

import java.util.HashMap;
import java.util.Map;

public class Params
{
	private Map<String, Object> params = new HashMap<String, Object>();

	public void putInt(String key, int value)
	{
		params.put(key, value);
	}

	public int getInt(String key)
	{
		// A missing key or a null value reads as 0 instead of failing.
		return params.get(key) == null ? 0 : (Integer)params.get(key);
	}

	public void putString(String key, String str)
	{
		params.put(key, str);
	}

	public String getString(String key)
	{
		// A missing key returns null, as it does for getBoolean, getParam and getObject.
		return (String)params.get(key);
	}

	public void putBoolean(String key, Boolean value)
	{
		params.put(key, value);
	}

	public Boolean getBoolean(String key)
	{
		return (Boolean)params.get(key);
	}

	public void putLong(String key, Long value)
	{
		params.put(key, value);
	}

	public long getLong(String key)
	{
		// The value is unboxed, so a missing key throws NullPointerException; getFloat behaves the
		// same way.
		return (Long)(params.get(key));
	}

	public long getLong(String key, long defaultValue)
	{
		// A key stored with a null value counts as present and is unboxed, so the default applies
		// only to absent keys.
		if (params.containsKey(key)){
			return (Long)(params.get(key));
		}
		return defaultValue;
	}

	public void putFloat(String key, Float value)
	{
		params.put(key, value);
	}

	public float getFloat(String key)
	{
		return (Float)params.get(key);
	}

	public void putParam(String key, Params value)
	{
		params.put(key, value);
	}

	public Params getParam(String key)
	{
		return (Params)params.get(key);
	}

	public void putObject(String key, Object value)
	{
		params.put(key, value);
	}

	public Object getObject(String key)
	{
		return params.get(key);
	}

	public boolean contains(String key)
	{
		return params.containsKey(key);
	}
}
