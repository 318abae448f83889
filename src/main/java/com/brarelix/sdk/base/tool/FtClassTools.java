package com.brarelix.sdk.base.tool;

import com.brarelix.sdk.base.log.SdkLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers that read and write fields regardless of their declared access.
 */
public class FtClassTools {
	/*
	 * Return the Field given a class and Field name, searching superclasses too.
	 */
	private static Field findField(Class clz, String fieldName) {
		Class nextClass = clz;
		// Stops before Object, so fields declared on Object are never found; an interface or
		// primitive class would reach a null superclass here.
		while (nextClass != Object.class) {
			try {
				return nextClass.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				nextClass = nextClass.getSuperclass();
			}
		}
		// Null means no class in the chain up to Object declares the name; callers treat it as
		// "not set".
		return null;
	}

	/**
	 * 设置Field的值
	 * 
	 * @param target
	 * @param fieldName
	 * @param value
	 * @return true if the value was set
	 */
	public static boolean setFieldValue(Object target, String fieldName,
			Object value) {
		// A null target throws NullPointerException here rather than returning false.
		Field field = findField(target.getClass(), fieldName);
		if (field == null)
			return false;
		try {
			// force the field to be accessible
			if (!Modifier.isPublic(field.getModifiers())
					|| !Modifier.isPublic(field.getDeclaringClass()
							.getModifiers())) {
				// Non-public fields, or public fields on a non-public class, would make set throw
				// IllegalAccessException without this.
				field.setAccessible(true);
			}
			// A value of the wrong type throws IllegalArgumentException, which is not caught and
			// propagates.
			field.set(target, value);
		} catch (IllegalAccessException e) {
			SdkLog.warn("zbkc", e);
			return false;
		}
		return true;
	}

}
