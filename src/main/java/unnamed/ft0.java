package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

public final class ft0 extends c10 {
    public final Executor a;

    public ft0(Executor executor) {
        this.a = executor;
    }

    @Override
    public d10 a(Type returnType, Annotation[] annotations) {
        Executor callbackExecutor;
        if (vk3.z(returnType) != a10.class) {
            return null;
        }
        boolean parameterized = returnType instanceof ParameterizedType;
        if (!parameterized) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        final Type responseType = vk3.v(0, (ParameterizedType) returnType);
        if (vk3.F(annotations, ss4.class)) {
            callbackExecutor = null;
        } else {
            callbackExecutor = this.a;
        }
        return new rq5(5, responseType, callbackExecutor, false);
    }
}
