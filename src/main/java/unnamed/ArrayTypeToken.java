/*
 * Builds a type token for a Java array type, accepting either a GenericArrayType or an array Class
 * and turning its component into a matching token: primitive, nested array (built recursively),
 * wildcard or classifier. Any other type makes the constructor throw IllegalArgumentException. The
 * component token and an empty annotation list are fixed at construction.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;

public final class ArrayTypeToken extends ArrayTypeBase implements Annotatable {
    public final Type javaType;
    public final ArrayTypeBase componentType;
    public final EmptyList annotations;

    public ArrayTypeToken(Type type) {
        javaType = type;
        ArrayTypeBase component;
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            Intrinsics.checkNotNullExpressionValue(componentType, "getGenericComponentType(...)");
            boolean isClass = componentType instanceof Class;
            Class clz;
            // Example: for List<String>[] the component is a parameterized type, so it becomes a
            // ClassifierTypeToken; for T[][] the component T[] is itself a generic array and
            // recurses.
            if (isClass && (clz = (Class) componentType).isPrimitive()) {
                component = new PrimitiveTypeToken(clz);
            } else {
                Type className = componentType;
                component = !(className instanceof GenericArrayType) && (!isClass || !((Class) className).isArray()) ?
                        (className instanceof WildcardType ? new WildcardTypeToken((WildcardType) className) :
                                new ClassifierTypeToken(className)) : new ArrayTypeToken(className);
            }
        } else if (type instanceof Class && ((Class) type).isArray()) {
            Class componentType = ((Class) type).getComponentType();
            Intrinsics.checkNotNullExpressionValue(componentType, "getComponentType(...)");
            // Example: int[][] yields an ArrayTypeToken whose component is an ArrayTypeToken for
            // int[], whose own component is a PrimitiveTypeToken for int.
            if (componentType.isPrimitive()) {
                component = new PrimitiveTypeToken(componentType);
            } else {
                Class clz = componentType;
                component = (!((Object) clz instanceof GenericArrayType) && !clz.isArray()) ?
                        ((Object) clz instanceof WildcardType ? new WildcardTypeToken((WildcardType) (Object) clz) :
                                new ClassifierTypeToken(clz)) : new ArrayTypeToken(clz);
            }
        } else {
            throw new IllegalArgumentException("Not an array type (" + (type.getClass()) + "): " + type);
        }
        componentType = component;
        // Annotations are always empty for this token.
        annotations = EmptyList.INSTANCE;
    }

    @Override
    public final Collection getAnnotations() {
        return annotations;
    }

    @Override
    public final Type getJavaType() {
        return javaType;
    }
}
