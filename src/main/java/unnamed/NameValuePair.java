/*
 * Pairs a parameter name with its value as two public final fields, with no checks on either.
 */
package unnamed;

/** One request parameter: a name and a value, which may be null (a null value is not sent). */
public final class NameValuePair {

    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
