package com.velreren.video.utils.cache.reflect;

import java.lang.reflect.Method;

/**
 * An instance method of a target object, looked up by name and parameter types. With
 * searchSuper the method may also be declared by a superclass.
 */
public class ReflectedMethod implements ReflectionInvoker {
	private final Object target;
	private Method method;

	ReflectedMethod(Method method) {
		this.target = null;
		this.method = method;
	}

	public ReflectedMethod(Object target, String name, Class<?>... params) {
		this(target, false, name, params);
	}

	public ReflectedMethod(Object target, boolean searchSuper, String name, Class<?>... params) {
		this.target = target;
		if (target != null) {
			method = find(target.getClass(), searchSuper, name, params);
		}
	}

	static Method find(Class<?> cls, boolean searchSuper, String name, Class<?>... params) {
		for (Class<?> c = cls; c != null; c = searchSuper ? c.getSuperclass() : null) {
			try {
				Method m = c.getDeclaredMethod(name, params);
				m.setAccessible(true);
				return m;
			} catch (Exception e) {
				// not declared here
			}
		}
		try {
			return cls.getMethod(name, params);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Object invoke(Object... args) {
		if (method == null) {
			return null;
		}
		try {
			return method.invoke(target, args);
		} catch (Exception e) {
			return null;
		}
	}
}
