package com.velreren.video.utils.cache.reflect;

/**
 * A method reached by reflection. invoke gives null when the method is missing or fails.
 */
public interface ReflectionInvoker {
	Object invoke(Object... args);
}
