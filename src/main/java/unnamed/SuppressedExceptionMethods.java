/*
 * Finds, once when the class is loaded, the public Throwable method named addSuppressed that takes
 * a single Throwable parameter, and publishes it in a static field.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedExceptionMethods {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        int length = methods.length;
        int i = 0;
        int i2 = 0;
        Method method;
        // Looks up Throwable.addSuppressed(Throwable); stays null when absent.
        while (true) {
            // Resetting method at the top of every pass is what makes a scan that runs off the end
            // leave null rather than the last method seen.
            method = null;
            Object parameterType = null;
            if (i2 >= length) {
                break;
            }
            method = methods[i2];
            if (StopStorage.objectsEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                // Overloads with any other parameter count are skipped because parameterType stays
                // null.
                if (parameterTypes.length == 1) {
                    parameterType = parameterTypes[0];
                }
                if (StopStorage.objectsEqual(parameterType, Throwable.class)) {
                    break;
                }
            }
            i2++;
        }
        addSuppressedMethod = method;
        int length2 = methods.length;
        while (i < length2 && !StopStorage.objectsEqual(methods[i].getName(), "getSuppressed")) {
            i++;
        }
    }
}
