package com.velreren.video.utils.cache.reflect;

/**
 * A static method of a class named by its full name.
 */
public class StaticReflectedMethod extends ReflectedMethod {

	public StaticReflectedMethod(String className, String name, Class<?>... params) {
		super(lookup(className, name, params));
	}

	private static java.lang.reflect.Method lookup(String className, String name, Class<?>... params) {
		try {
			return find(Class.forName(className), false, name, params);
		} catch (Exception e) {
			return null;
		}
	}
}
