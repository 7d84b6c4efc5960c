/*
 * Wraps a reflected class, an optional instance, a constructor and a method in one mutable object,
 * so calls can be chained. Builder.on loads a class by name or wraps an existing object. with
 * picks a constructor by its parameter types and create builds the instance; when no instance
 * exists and no arguments are given, create uses the no-argument constructor instead. call picks a
 * declared method, and invoke runs it on the held instance, so call must come before invoke.
 */
package com.huawei.sdkhiai.translate.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflect
 *
 */
public class Reflect {
    public Class mClass;
    public Object mObject;
    public Constructor mConstructor;
    public Method mMethod;

    /**
     * Loads through this class's own loader, so app and SDK classes are found. If no loader is
     * reported, the class is looked up with Class.forName.
     */
    private Reflect(String name) throws ReflectiveOperationException {
        ClassLoader loader = Reflect.class.getClassLoader();
        mClass = loader != null ? loader.loadClass(name) : Class.forName(name);
    }

    /**
     * Loads through the given loader with no fallback to Class.forName.
     */
    private Reflect(String name, ClassLoader loader) throws ReflectiveOperationException {
        mClass = loader.loadClass(name);
    }

    /**
     * Wraps an existing instance, so create leaves it unchanged because mObject is already set.
     */
    private Reflect(Object object) {
        mObject = object;
        mClass = object.getClass();
    }

    /**
     * Only methods declared on this exact class are found, not inherited ones; access checks are
     * turned off so private methods can be invoked.
     */
    public Reflect call(String method, Class<?>... parameterTypes) throws ReflectiveOperationException {
        mMethod = this.mClass.getDeclaredMethod(method, parameterTypes);
        mMethod.setAccessible(true);
        return this;
    }

    /**
     * Does nothing once an instance exists. Passing arguments uses the constructor chosen earlier
     * by with.
     */
    public Reflect create(Object... args) throws ReflectiveOperationException {
        if (mObject == null) {
            if (args.length == 0) {
                mConstructor = mClass.getDeclaredConstructor();
                mConstructor.setAccessible(true);
                mObject = mConstructor.newInstance();
            } else {
                mObject = mConstructor.newInstance(args);
            }
        }
        return this;
    }

    /**
     * Unlike the other lookups, getField finds only public fields, including inherited ones. If no
     * instance is held, the null object passed to Field.get works only for static fields.
     */
    public Object get(String name) throws ReflectiveOperationException {
        Field declaredField = this.mClass.getField(name);
        declaredField.setAccessible(true);
        return declaredField.get(mObject);
    }

    public Field[] getAllFields() throws ReflectiveOperationException {
        return this.mClass.getDeclaredFields();
    }

    public Method[] getAllMethods() throws ReflectiveOperationException {
        return this.mClass.getDeclaredMethods();
    }

    /**
     * Runs the method chosen by the latest call on the held instance; a null instance suits static
     * methods only.
     */
    public Object invoke(Object... args) throws ReflectiveOperationException {
        return this.mMethod.invoke(this.mObject, args);
    }

    public Reflect with(Class<?>... parameterTypes) throws ReflectiveOperationException {
        this.mConstructor = this.mClass.getDeclaredConstructor(parameterTypes);
        this.mConstructor.setAccessible(true);
        return this;
    }

    /**
     * Builder
     *
     */
    public static class Builder {
        public static Class sClass;
        public static Object sObject;

        public static Reflect on(String name) throws ReflectiveOperationException {
            return new Reflect(name);
        }

        public static Reflect on(String name, ClassLoader loader) throws ReflectiveOperationException {
            return new Reflect(name, loader);
        }

        public static Reflect on(Object obj) {
            return new Reflect(obj);
        }
    }
}
