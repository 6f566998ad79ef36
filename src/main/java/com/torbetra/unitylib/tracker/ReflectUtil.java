/*
 * Reflection helpers that read, write and invoke members of an object whatever their access
 * modifier, by calling setAccessible(true) before each use. Field reads and method calls walk from
 * the runtime class up through its superclasses, stopping before Object, and use the first class
 * that declares the name. The lookup of a field by type checks the runtime class and, if asked,
 * only its direct superclass. The class holds no state, so calls can be made in any order.
 */
package com.torbetra.unitylib.tracker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * 设置指定对象的成员变量的值，成员变量可以使私有的
     *
     * @param obj 要取得成员变量的对象
     * @param name 成员变量的名称
     * @param value 要设置的值
     *
     * @throws NoSuchFieldException  如果没有这个字段，可能属性名称写错了
     * @throws IllegalAccessException
     */
    public static boolean setFieldValue(Object obj, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField sees only fields declared by the runtime class itself, so a field
        // inherited from a superclass throws NoSuchFieldException here; a null obj throws
        // NullPointerException. The method returns true whenever it does not throw.
        Field f = obj.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(obj, value);
        return true;
    }

    /**
     * 获取指定对象的指定属性的值
     *
     * @param obj  要取得成员变量的对象
     * @param name 要获取的成员变量的名字
     * @return 返回该成员变量的值
     * @throws NoSuchFieldException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static Object getFieldInstance(Object obj, String name) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        // A null object or name gives null instead of an exception, so the caller cannot tell this
        // from a missing field or a field whose value is null.
        if ((null == obj) || (null == name)) {
            return null;
        }
        Class<?> cls = obj.getClass();
        // 首次尝试取obj的field，cls为其类型
        boolean isObjectClass = (cls == Object.class);
        Field field = null;
        // Walks upward one class per pass: for obj of type C extends B, with the field declared in
        // B, C misses, cls becomes B, and B's field is read and returned.
        while (cls != Object.class) {
            // 逐次尝试取其声明的field，直到该obj声明的类型。
            if (!isObjectClass) {
                // A miss in a subclass is expected while walking upward, so the exception is
                // caught and the walk goes on; each miss prints a stack trace.
                try {
                    field = cls.getDeclaredField(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                field = cls.getDeclaredField(name);
            }

            // The first class that declares the name wins, so a subclass field shadows a
            // superclass field with the same name.
            if (null != field) {
                field.setAccessible(true);
                return field.get(obj);
            }
            cls = cls.getSuperclass();
        }

        return null;
    }

    /**
     * 从对象取出指定类型的第一个字段
     *
     * @param obj
     * @param filterFieldType
     * @param isSearchSuperClass 是否搜索父类
     * @return
     * @throws IllegalAccessException
     */
    public static Object getFirstFieldInstance(Object obj, Class<?> filterFieldType, boolean isSearchSuperClass) throws IllegalAccessException {
        if (null == obj) {
            return null;
        }
        Object fieldObj = null;
        // Only fields declared by the runtime class are scanned here, and "first" means first in
        // the order getDeclaredFields returns them.
        Field[] fs = obj.getClass().getDeclaredFields();
        for (Field f : fs) {
            if (null == f) {
                continue;
            }
            f.setAccessible(true);
            Class<?> tmp = f.getType();
            // The match needs the declared type to equal filterFieldType exactly, so a field
            // declared as a supertype, interface or subtype of it is skipped.
            if (null != tmp && tmp.equals(filterFieldType)) {
                fieldObj = f.get(obj);
                break;
            }
        }

        // The superclass is searched when nothing matched, and also when the matching field held
        // null; only the direct superclass is checked, not classes further up.
        if (null == fieldObj && isSearchSuperClass) {
            fs = obj.getClass().getSuperclass().getDeclaredFields();
            for (Field f : fs) {
                if (null == f) {
                    continue;
                }
                f.setAccessible(true);
                Class<?> tmp = f.getType();
                if (null != tmp && tmp.equals(filterFieldType)) {
                    fieldObj = f.get(obj);
                    break;
                }
            }
        }

        return fieldObj;
    }

    /**
     * 使用反射执行对象的某个方法。
     * 此方法支持对象声明为private的方法
     *
     * @param methodName 方法名字
     * @param params 参数的类型的数组
     * @param objs 参数值的数组
     * @return 返回执行方法得到的值
     * @throws NoSuchFieldException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Object execMethod(Object obj, String methodName, Class<?>[] params, Object[] objs)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // 首次尝试取obj的method，currentCls为obj类型
        Class<?> currentCls = obj.getClass();
        // Same upward walk as getFieldInstance, but getDeclaredMethod needs the exact parameter
        // types in params, so a method taking a supertype of a given type is not found.
        Method method = null;
        boolean isObjectClass = currentCls == Object.class;
        while (currentCls != Object.class) {
            // 逐次尝试取其声明的method，直到该obj声明的类型。
            if (!isObjectClass) {
                try {
                    method = currentCls.getDeclaredMethod(methodName, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                method = currentCls.getDeclaredMethod(methodName, params);
            }

            if (null != method) {
                method.setAccessible(true);
                // invoke passes objs as the arguments and returns the method's result, which is
                // null for a void method; an exception thrown inside the method arrives wrapped in
                // InvocationTargetException.
                return method.invoke(obj, objs);
            } else {
                currentCls = currentCls.getSuperclass();
            }

        }

        // Reached when no class below Object declares a matching method.
        return null;

    }
}
