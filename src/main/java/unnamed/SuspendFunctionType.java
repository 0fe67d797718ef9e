/*
 * Creates one shared instance of a FunctionClassifier subtype from BuiltinNames.kotlinPackage and
 * the name "SuspendFunction".
 */
package unnamed;

public final class SuspendFunctionType extends FunctionClassifier {
    public static final SuspendFunctionType instance = new SuspendFunctionType(BuiltinNames.kotlinPackage, "SuspendFunction");

    public SuspendFunctionType(final PackageName packageName, final String s) {
        super(packageName, s);
    }
}
