// Stand-in for the host's remote service dispatch. A service of this application is found in the
// project's registration resource dispatch/APP.properties (service = class); a service of another
// application is its stand-in class stubs.APP.SERVICE. The method is taken by name and argument count.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        try {
            Class<?> clazz = Class.forName(className(appId, serviceName));
            Object service = clazz.getDeclaredConstructor().newInstance();
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(service, params);
                }
            }
            throw new IllegalArgumentException("no method " + methodName + " on service " + appId + "/" + serviceName);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("service " + cloudId + "/" + appId + "/" + serviceName + " not found", e);
        }
    }

    private static String className(String appId, String serviceName) throws IOException {
        try (InputStream in = DispatchServiceHelper.class.getClassLoader().getResourceAsStream("dispatch/" + appId + ".properties")) {
            if (in != null) {
                Properties services = new Properties();
                services.load(in);
                if (services.containsKey(serviceName)) {
                    return services.getProperty(serviceName);
                }
            }
        }
        return "stubs." + appId + "." + serviceName;
    }
}
