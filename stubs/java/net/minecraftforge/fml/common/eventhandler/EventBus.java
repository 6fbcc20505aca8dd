// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Calls the @SubscribeEvent methods whose parameter takes a posted event, in priority order. */
public class EventBus {
    private static final class Handler {
        final Object target;
        final Method method;
        final EventPriority priority;
        final Type generic;

        Handler(Object target, Method method, EventPriority priority, Type generic) {
            this.target = target;
            this.method = method;
            this.priority = priority;
            this.generic = generic;
        }
    }

    private final List<Handler> handlers = new ArrayList<>();

    /** An object's @SubscribeEvent methods, or a Class's static ones. */
    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription == null || Modifier.isStatic(method.getModifiers()) != statics
                    || method.getParameterCount() != 1) {
                // Skipped silently here, while Forge throws for a @SubscribeEvent method that
                // lacks exactly one parameter.
                continue;
            }
            Type parameter = method.getGenericParameterTypes()[0];
            Type generic = parameter instanceof ParameterizedType
                    ? ((ParameterizedType) parameter).getActualTypeArguments()[0] : null;
            // Registering the same object a second time adds its handlers again, while Forge
            // ignores the second call.
            handlers.add(new Handler(statics ? null : target, method, subscription.priority(), generic));
        }
        handlers.sort(Comparator.comparing((Handler handler) -> handler.priority));
    }

    /** Returns whether a cancelable event was canceled. */
    public boolean post(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)
                    || handler.generic != null && !handler.generic.equals(event.getGenericType())) {
                continue;
            }
            try {
                // Runs even after an earlier handler canceled the event, unlike Forge, which skips
                // handlers not set to receive canceled events.
                handler.method.invoke(handler.target, event);
            } catch (InvocationTargetException failure) {
                Throwable cause = failure.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException failure) {
                throw new IllegalStateException(failure);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
