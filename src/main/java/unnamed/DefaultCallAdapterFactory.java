/*
 * Builds an rq5 adapter for parameterized a10 return types. The adapter carries their first type
 * argument and, unless the method has an ss4 annotation, the callback executor given at
 * construction.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

public final class DefaultCallAdapterFactory extends c10 {
    public final Executor callbackExecutor;

    public DefaultCallAdapterFactory(Executor executor) {
        this.callbackExecutor = executor;
    }

    @Override
    public d10 a(Type returnType, Annotation[] annotations) {
        Executor callbackExecutor;
        if (vk3.z(returnType) != a10.class) {
            // Other return types get null instead of an adapter.
            return null;
        }
        boolean parameterized = returnType instanceof ParameterizedType;
        if (!parameterized) {
            // An a10 return type with no type argument is rejected outright.
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        final Type responseType = vk3.v(0, (ParameterizedType) returnType);
        if (vk3.F(annotations, ss4.class)) {
            callbackExecutor = null;
        } else {
            callbackExecutor = this.callbackExecutor;
        }
        return new rq5(5, responseType, callbackExecutor, false);
    }
}
