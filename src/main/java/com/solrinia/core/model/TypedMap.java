package com.solrinia.core.model;

import com.solrinia.core.util.Logger;

import java.util.HashMap;

/**
 * String-keyed map of mixed values whose getters fall back to a default instead of throwing on a
 * wrong type.
 */
public class TypedMap {

    private String name;

    private HashMap<String, Object> values;

    public TypedMap() {
        // Unnamed map: getName() returns null.
        this(null);
    }

    public TypedMap(String name) {
        this.name = name;
        this.values = new HashMap<String, Object>();
    }

    public String getName() {
        return name;
    }

    public synchronized void put(String key, Object value) {
        if (values == null) {
            values = new HashMap<String, Object>();
        }
        values.put(key, value);
    }
    
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
    	Object v = values.get(key);
    	boolean result = defaultValue;
    	// A missing key and a stored null both yield the default without logging.
    	if (v != null) {
    		try {
    			result = (Boolean)v;
    		}
    	    catch (ClassCastException e) {
    	    	 logTypeMismatch(key, v, "Boolean", defaultValue, e);
    	    }
    	}
    	return result;
    }
    public int getInt(String key) {
    	// Missing, null or non-Integer values read as 0.
    	return getIntOrDefault(key, 0);
    }
    public int getIntOrDefault(String key, int defaultValue) {
    	Object v = values.get(key);
    	int result = defaultValue;
    	if (v != null) {
    		try {
    			result = (Integer)v;
    		}
    	    catch (ClassCastException e) {
    	    	 logTypeMismatch(key, v, "Integer", defaultValue, e);
    	    }
    	}
    	return result;
    }

    /**
     * Logs a type mismatch for a particular key, value, and coerced value.
     *
     * @param key          the key associated with the value
     * @param value        the value that was set
     * @param attemptedCast a string representing the type we were trying to cast the value to
     * @param coercedValue  the value that we returned when the cast failed
     */
    private void logTypeMismatch(String key, Object value, String attemptedCast, Object coercedValue, ClassCastException e) {
        // Both callers pass a non-null value, which value.getClass() relies on.
        Logger.warn("TransitionMessage", "Key " + key + " expected " + attemptedCast + " but value was a " +
                value.getClass().getName() + ".  The default value " + coercedValue + " was returned.");
        Logger.warn("TransitionMessage", "Attempt to cast generated internal exception:" + e);
    }

}
