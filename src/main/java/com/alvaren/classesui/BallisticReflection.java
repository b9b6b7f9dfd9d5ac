package com.alvaren.classesui;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods of other mods' classes by name, searching the class and then its
 * superclasses, so private and inherited members are found too.
 */
public final class BallisticReflection {
    private BallisticReflection() {
    }

    /** A Class target reads a static field of that class or a superclass. */
    public static Object field(Object target, String name) throws ReflectiveOperationException {
        Class<?> owner = target instanceof Class<?> type ? type : target.getClass();
        for (Class<?> type = owner; type != null; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields())
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(target instanceof Class<?> ? null : target);
                }
        throw new NoSuchFieldException(owner.getName() + "." + name);
    }

    /**
     * Invokes the first method with that name and arity whose parameters accept the arguments,
     * boxed values matching primitives (Float for float); exceptions thrown by the method stay
     * wrapped in InvocationTargetException.
     */
    public static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
            for (Method method : type.getDeclaredMethods())
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] parameters, Object[] args) {
        if (parameters.length != args.length) return false;
        for (int index = 0; index < parameters.length; index++)
            if (!MethodType.methodType(parameters[index]).wrap().returnType().isInstance(args[index])) return false;
        return true;
    }
}
