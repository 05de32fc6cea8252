// The start: does the host's part and no more. It makes the service class named on the command line,
// converts each JSON argument to the method's parameter type, calls the method with the store file
// (DFA_STORE) loaded and the current user set, waits for work the call set going, prints the result
// as JSON and saves the store back.  Usage: ./run SERVICE METHOD [ARG ...]
package stubs;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.threads.ThreadPools;

/**
 * An instance method is matched by name and argument count: the leading surplus arguments build
 * the instance through a public constructor whose parameters all convert, or, when there are none,
 * through a no-argument constructor or a static no-argument factory. A static method must take
 * every argument itself. Each argument is parsed as JSON to the parameter's generic type. A
 * DynamicObject result is printed as its value map, and the store is saved only when the call and
 * the wait for pooled work end without a throw.
 */
public final class Main {

    private static final String ROOT = "kd/laver/dfa/erp";

    static {
        // a stored row as an argument: {"entity":E,"id":N} loads that row from the store
        ParserConfig.getGlobalInstance().putDeserializer(DynamicObject.class, new ObjectDeserializer() {
            @SuppressWarnings("unchecked")
            public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
                JSONObject ref = parser.parseObject();
                return (T) BusinessDataServiceHelper.loadSingle(ref.get("id"), ref.getString("entity"));
            }

            public int getFastMatchToken() {
                return JSONToken.LBRACE;
            }
        });
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ./run SERVICE METHOD [ARG ...]");
            System.exit(2);
        }
        String storeFile = System.getenv("DFA_STORE");
        Path store = Path.of(storeFile == null || storeFile.isEmpty() ? "store.json" : storeFile);
        Store.get().load(store);
        Object result;
        try {
            result = call(args[0], args[1], Arrays.copyOfRange(args, 2, args.length));
            ThreadPools.awaitIdle(10 * 60 * 1000L);
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            String code = cause instanceof KDException ? ((KDException) cause).getErrorCode().getCode() : "";
            System.out.println("error: " + (code == null || code.isEmpty() ? "" : code + " ")
                    + (cause.getMessage() == null ? cause.getClass().getSimpleName() + " " + fields(cause) : cause.getMessage()));
            System.exit(1);
            return;
        }
        System.out.println(toJson(result));
        Store.get().save(store);
        System.exit(0);
    }

    /** an exception's own fields that can be read (not a JDK class's), for one that carries no message */
    private static String fields(Throwable e) throws IllegalAccessException {
        JSONObject fields = new JSONObject(true);
        for (java.lang.reflect.Field field : e.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.trySetAccessible()) {
                fields.put(field.getName(), field.get(e));
            }
        }
        return fields.toJSONString();
    }

    public static String toJson(Object result) {
        SerializeConfig config = new SerializeConfig();
        config.put(DynamicObject.class, (serializer, object, fieldName, fieldType, features) ->
                serializer.write(((DynamicObject) object).getValues()));
        return JSON.toJSONString(result, config, SerializerFeature.PrettyFormat, SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteNonStringKeyAsString);
    }

    /** makes the service and calls the method; the result of the call */
    public static Object call(String service, String methodName, String[] args) throws Exception {
        Class<?> clazz = findClass(service);
        for (Method method : clazz.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            // With three arguments and a one-parameter instance method, the first two build the
            // target and the last is the method's argument; a static method is skipped unless the
            // count matches exactly.
            int ctorArgs = args.length - method.getParameterCount();
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                if (ctorArgs < 0) {
                    continue;
                }
                target = instance(clazz, Arrays.copyOfRange(args, 0, ctorArgs));
                if (target == null) {
                    continue;
                }
            } else if (ctorArgs != 0) {
                continue;
            }
            Object[] values = convert(method, Arrays.copyOfRange(args, Math.max(ctorArgs, 0), args.length));
            if (values != null) {
                method.setAccessible(true);
                return method.invoke(target, values);
            }
        }
        throw new IllegalArgumentException("no method " + methodName + " of " + clazz.getName() + " takes these " + args.length + " arguments");
    }

    private static Object instance(Class<?> clazz, String[] args) throws Exception {
        if (args.length == 0) {
            for (Constructor<?> ctor : clazz.getConstructors()) {
                if (ctor.getParameterCount() == 0) {
                    return ctor.newInstance();
                }
            }
            for (Method factory : clazz.getMethods()) {
                if (Modifier.isStatic(factory.getModifiers()) && factory.getParameterCount() == 0
                        && (clazz.isAssignableFrom(factory.getReturnType())
                        || factory.getReturnType() != Object.class && factory.getReturnType().isAssignableFrom(clazz))) {
                    return factory.invoke(null);
                }
            }
        }
        for (Constructor<?> ctor : clazz.getConstructors()) {
            if (ctor.getParameterCount() == args.length) {
                Object[] values = convert(ctor, args);
                if (values != null) {
                    return ctor.newInstance(values);
                }
            }
        }
        return null;
    }

    private static Object[] convert(Executable executable, String[] args) {
        Type[] types = executable.getGenericParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            try {
                values[i] = JSON.parseObject(args[i], types[i]);
            } catch (RuntimeException e) {
                // Only a String parameter takes an argument that fails to parse, as the raw text;
                // for any other type, null here rejects this overload or constructor.
                if (types[i] != String.class) {
                    return null;
                }
                values[i] = args[i];
            }
        }
        return values;
    }

    /** the class under kd.laver.dfa.erp with this simple name; an interface gives its one implementation */
    public static Class<?> findClass(String simpleName) throws Exception {
        int dot = simpleName.indexOf('.');
        if (dot > 0) {
            return Class.forName(findClass(simpleName.substring(0, dot)).getName() + "$" + simpleName.substring(dot + 1));
        }
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File dir = new File(entry, ROOT);
            if (dir.isDirectory()) {
                collect(dir, ROOT, names);
            }
        }
        Class<?> found = null;
        for (String name : names) {
            if (name.endsWith("." + simpleName)) {
                found = Class.forName(name);
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no class " + simpleName + " under kd.laver.dfa.erp");
        }
        if (found.isInterface()) {
            List<Class<?>> impls = new ArrayList<>();
            for (String name : names) {
                Class<?> candidate = Class.forName(name);
                if (!candidate.isInterface() && !Modifier.isAbstract(candidate.getModifiers()) && found.isAssignableFrom(candidate)) {
                    impls.add(candidate);
                }
            }
            if (impls.size() != 1) {
                throw new IllegalArgumentException(simpleName + " has " + impls.size() + " implementations");
            }
            return impls.get(0);
        }
        return found;
    }

    private static void collect(File dir, String pkg, List<String> names) throws URISyntaxException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, pkg + "/" + file.getName(), names);
            } else if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
                names.add((pkg + "/" + file.getName().replace(".class", "")).replace('/', '.'));
            }
        }
    }
}
