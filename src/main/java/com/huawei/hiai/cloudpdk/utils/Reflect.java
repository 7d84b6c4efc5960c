/*
 * Wraps Java reflection in a chainable object that holds a target class, an optional instance, a
 * chosen constructor and a chosen method. A Builder.on call loads a class by name or wraps an
 * existing object. Then with picks a constructor by parameter types, create instantiates through
 * it, call picks a declared method and invoke runs it on the held instance. Each step returns the
 * same object, so state set earlier is used later, for example
 * Builder.on("a.B").with(String.class).create("x").call("m", int.class).invoke(5).
 */
package com.huawei.hiai.cloudpdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 流式反射，提供链式调用API
 */
public class Reflect {
    public static final String TAG = "Reflect";
    /**
     * Mutable state shared across the chained calls: every constructor sets mClass, create or the
     * object constructor sets mObject, with or a no-argument create sets mConstructorReflect, and
     * call sets mMethod.
     */
    public Class mClass;
    public Object mObject;
    public Method mMethod;
    public Constructor mConstructorReflect;

    /**
     * 设置构造器，并创建实例对象
     *
     * @param objects 参数
     * return Reflect对象
     * exception ReflectiveOperationException
     * exception SecurityException
     */
    public Reflect create(Object... objects) throws ReflectiveOperationException, SecurityException {
        // Does nothing once an instance exists, so create on an object-wrapping Reflect, or a
        // second create, keeps the first instance.
        if (mObject == null) {
            // With no arguments, the no-arg constructor is looked up and made accessible, ignoring
            // any constructor chosen by with.
            if (objects.length == 0) {
                mConstructorReflect = mClass.getDeclaredConstructor();
                mConstructorReflect.setAccessible(true);
                mObject = mConstructorReflect.newInstance();
            } else {
                // With arguments, with must have been called first; otherwise mConstructorReflect
                // is null and this line throws NullPointerException.
                mObject = mConstructorReflect.newInstance(objects);
            }
        }
        return this;
    }

    /**
     * 设置构造器的参数类型
     *
     * @param parameterTypes parameterTypes
     * return Reflect对象
     * exception ReflectiveOperationException
     * exception SecurityException
     */
    public Reflect with(Class<?>... parameterTypes) throws ReflectiveOperationException, SecurityException {
        mConstructorReflect = mClass.getDeclaredConstructor(parameterTypes);
        mConstructorReflect.setAccessible(true);
        return this;
    }

    private Reflect(String className) throws ReflectiveOperationException {
        ClassLoader classLoader = Reflect.class.getClassLoader();
        // The class is looked up from this class's own loader; if none is reported,
        // Class.forName is used instead.
        this.mClass = classLoader != null ? classLoader.loadClass(className) : Class.forName(className);
    }

    private Reflect(String className, ClassLoader classLoader) throws ReflectiveOperationException {
        // The loader must be non-null here; unlike the single-argument constructor, there is no
        // fallback to Class.forName.
        this.mClass = classLoader.loadClass(className);
    }

    private Reflect(Object object) {
        this.mObject = object;
        this.mClass = object.getClass();
    }

    private Method getDeclaredMethod(String name, Class<?>... parameterTypes)
        throws ReflectiveOperationException, SecurityException {
        return mClass.getDeclaredMethod(name, parameterTypes);
    }

    private Method getMethod(String name, Class<?>... parameterTypes)
        throws ReflectiveOperationException, SecurityException {
        return mClass.getMethod(name, parameterTypes);
    }

    /**
     * 返回值为mObject自身，仅仅只改变了mMethod和修饰符
     *
     * @param methodName     methodName
     * @param parameterTypes parameterTypes
     * @return Reflect对象
     * @throws ReflectiveOperationException ReflectiveOperationException
     * @throws SecurityException     SecurityException
     */
    public Reflect call(String methodName, Class<?>... parameterTypes)
        throws ReflectiveOperationException, SecurityException {
        // getDeclaredMethod finds only methods declared on mClass itself, private ones included
        // but not inherited ones; setAccessible lets private ones be invoked.
        mMethod = getDeclaredMethod(methodName, parameterTypes);
        mMethod.setAccessible(true);
        return this;
    }

    /**
     * 获得属性值
     *
     * @param fieldName fieldName
     * @return 与fieldName同名的public属性的值
     * exception ReflectiveOperationException
     */
    public Object get(String fieldName) throws ReflectiveOperationException {
        // getField finds public fields, inherited ones included, unlike getAllFields, which lists
        // only fields declared on mClass. mObject may be null only when the field is static.
        Field field = mClass.getField(fieldName);
        field.setAccessible(true);
        return field.get(mObject);
    }

    /**
     * 获得该类的所有属性
     *
     * @return Field[]
     */
    public Field[] getAllFields() {
        return mClass.getDeclaredFields();
    }

    /**
     * 获得该类的所有方法
     *
     * @return Method[]
     * @throws SecurityException SecurityException
     */
    public Method[] getAllMethods() throws SecurityException {
        return mClass.getDeclaredMethods();
    }

    /**
     * 方法的调用者
     *
     * @param objects 参数
     * @return 方法调用的返回值
     * @throws ReflectiveOperationException ReflectiveOperationException
     */
    public Object invoke(Object... objects) throws ReflectiveOperationException {
        // Runs the method chosen by the latest call; while mObject is still null, only a static
        // method can succeed.
        return mMethod.invoke(mObject, objects);
    }

    /**
     * Builder构造器实现构造器创建对象，免得对象多的时候创建很多构造器
     */
    public static class Builder {

        public static Reflect on(String className) throws ReflectiveOperationException {
            return new Reflect(className);
        }

        public static Reflect on(String className, ClassLoader classLoader) throws ReflectiveOperationException {
            return new Reflect(className, classLoader);
        }

        public static Reflect on(Object object) {
            return new Reflect(object);
        }
    }
}
