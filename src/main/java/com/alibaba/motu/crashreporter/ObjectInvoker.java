/*
 * Wraps an object, or a Class for static members, and reaches its fields, methods and constructors
 * by name through reflection. Each read or call result is wrapped in a new ObjectInvoker, so steps
 * chain, e.g. wrap(obj).get("a").invoke("b").toObject(). Name-based lookups search the target
 * class and then its superclasses, stopping before Object. A method or constructor is chosen as
 * the first one whose parameter count equals the argument count and whose arguments all pass
 * isCompatible. Lookup and reflection failures reach the caller as RuntimeException.
 */
package com.alibaba.motu.crashreporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ObjectInvoker {

	private final Object target;

	/**
	 * The class searched for members: the target itself when it is a Class, otherwise its runtime
	 * class.
	 */
	private final Class targetClass;

	public ObjectInvoker(Object target) {
		this.target = target;
		if (target instanceof Class) {
			this.targetClass = ((Class) target);
		} else if (target != null) {
			this.targetClass = target.getClass();
		} else {
			// A null target still gets a class to search, so lookups run against
			// NullPointerException instead of failing here.
			this.targetClass = NullPointerException.class;
		}
	}

	/**
	 * A null value matches any parameter type, including primitives. A boxed value matches only
	 * its own primitive: an Integer is accepted for int, but not for long.
	 */
	private static boolean isCompatible(Object value, Class clazz) {
		if (value == null) {
			return true;
		} else if (value.getClass() == Boolean.class && clazz == boolean.class) {
			return true;
		} else if (value.getClass() == Byte.class && clazz == byte.class) {
			return true;
		} else if (value.getClass() == Character.class && clazz == char.class) {
			return true;
		} else if (value.getClass() == Short.class && clazz == short.class) {
			return true;
		} else if (value.getClass() == Integer.class && clazz == int.class) {
			return true;
		} else if (value.getClass() == Float.class && clazz == float.class) {
			return true;
		} else if (value.getClass() == Long.class && clazz == long.class) {
			return true;
		} else if (value.getClass() == Double.class && clazz == double.class) {
			return true;
		} else {
			return clazz.isInstance(value);
		}
	}

	public static ObjectInvoker create(Class clazz, Object... args) {
		try {
			Constructor constructor = findConstructor(clazz, args);
			constructor.setAccessible(true);
			return new ObjectInvoker(constructor.newInstance(args));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static List<Constructor> findConstructors(Class clazz, int argCount) {
		List<Constructor> methods = new ArrayList<Constructor>();
		// getConstructors returns only public constructors, so create can reach no other
		// constructor even though it calls setAccessible.
		Constructor[] constructors = clazz.getConstructors();
		for (Constructor constructor : constructors) {
			if (constructor.getParameterTypes().length == argCount) {
				methods.add(constructor);
			}
		}
		return methods;
	}

	private static Constructor findConstructor(Class clazz, Object... args) {
		// A null varargs array counts as zero arguments.
		int argCount = args != null ? args.length : 0;
		List<Constructor> constructors = findConstructors(clazz, argCount);
		for (Constructor constructor : constructors) {
			Class[] argTypes = constructor.getParameterTypes();
			if (argTypes.length == argCount) {
				boolean matched = true;
				for (int i = 0; i < argTypes.length; i++) {
					if (!isCompatible(args[i], argTypes[i])) {
						matched = false;
						break;
					}
				}
				if (matched) {
					return constructor;
				}
			}
		}
		throw new RuntimeException();
	}

	public static ObjectInvoker wrap(Object target) {
		return new ObjectInvoker(target);
	}

	private ObjectInvoker readField(Field field) throws Exception {
		field.setAccessible(true);
		// Static fields are read with a null receiver, so a wrapped Class can read its static
		// fields.
		Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null
				: this.target);
		return wrap(value);
	}

	private Field findField(String name) throws RuntimeException {
		Class searchType = this.targetClass;
		Field field = null;
		while (true) {
			try {
				field = searchType.getDeclaredField(name);
			} catch (Exception e) {
				// On a miss, the search moves to the superclass. Reaching Object ends the loop
				// with field still null, which leads to the NoSuchFieldException below.
				searchType = searchType.getSuperclass();
				if (searchType != Object.class) {
					continue;
				}
			}
			break;
		}
		if (field == null) {
			throw new RuntimeException(new NoSuchFieldException());
		}
		return field;
	}

	private List<Method> findMethods(String name, int argCount) {
		List<Method> methods = new ArrayList<Method>();
		Class type = this.targetClass;
		do {
			Method[] declaredMethods = type.getDeclaredMethods();
			if (declaredMethods != null) {
				for (Method method : declaredMethods) {
					if (method != null && method.getName().equals(name)
							&& method.getParameterTypes().length == argCount) {
						methods.add(method);
					}
				}
			}
			type = type.getSuperclass();
		} while (type != Object.class);
		return methods;
	}

	private Method findMethod(String name, Object... args) {
		int argCount = args != null ? args.length : 0;
		List<Method> methods = findMethods(name, argCount);
		for (Method method : methods) {
			Class[] argTypes = method.getParameterTypes();
			if (argTypes.length == argCount) {
				boolean matched = true;
				for (int i = 0; i < argTypes.length; i++) {
					if (!isCompatible(args[i], argTypes[i])) {
						matched = false;
						break;
					}
				}
				if (matched) {
					return method;
				}
			}
		}
		throw new RuntimeException();
	}

	public ObjectInvoker get(String name) throws RuntimeException {
		try {
			Field field = findField(name);
			return readField(field);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private ObjectInvoker writeField(Field field, Object value)
			throws RuntimeException {
		try {
			field.setAccessible(true);
			if (Modifier.isStatic(field.getModifiers())) {
				field.set(null, value);
			} else {
				field.set(this.target, value);
			}
			return this;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ObjectInvoker set(String name, Object value) throws RuntimeException {
		Field field = findField(name);
		return writeField(field, value);
	}

	/**
	 * Looks only in the given class, with no superclass walk. Unlike set(name, value), it lets the
	 * checked NoSuchFieldException out unwrapped.
	 */
	public ObjectInvoker set(String name, Class clazz, Object value)
			throws Exception {
		Field field = clazz.getDeclaredField(name);
		return writeField(field, value);
	}
	/**
	 * Reads a field declared in a chosen class, for example one hidden by a subclass field of the
	 * same name that get(name) would find first.
	 */
	public ObjectInvoker get(String name, Class clazz) throws RuntimeException {
		try {
			Field field = clazz.getDeclaredField(name);
			return readField(field);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public ObjectInvoker invoke(String name, Object... args)
			throws RuntimeException {
		Method method = findMethod(name, args);
		method.setAccessible(true);
		try {
			ObjectInvoker result = null;
			if (Modifier.isStatic(method.getModifiers())) {
				// A void method leaves result null, so a chain must stop after such a call. A
				// non-void method that returns null still yields a wrapper around null.
				if (method.getReturnType() != void.class) {
					result = wrap(method.invoke(null, args));
				} else {
					method.invoke(null, args);
				}
			} else {
				if (method.getReturnType() != void.class) {
					result = wrap(method.invoke(this.target, args));
				} else {
					method.invoke(this.target, args);
				}
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * The cast is unchecked, so a type mismatch shows up as ClassCastException where the caller
	 * assigns the result.
	 */
	@SuppressWarnings("unchecked") public <T> T toObject() {
		return (T) target;
	}
}
