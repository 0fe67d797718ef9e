/*
 * An immutable value: the three strings are set once in the constructor and passed along as they
 * are.
 */
package unnamed;

/** A store purchase as the server checks it: the signed order data, its signature, and the order's JSON. */
public final class Purchase {

    public final String signedData;
    public final String signature;
    public final String orderJson;

    public Purchase(String signedData, String signature, String orderJson) {
        this.signedData = signedData;
        this.signature = signature;
        this.orderJson = orderJson;
    }
}
