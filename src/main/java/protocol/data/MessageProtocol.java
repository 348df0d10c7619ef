/*
 * Declares the data/message path string and seven attribute_ key strings as compile-time
 * constants, which Java inlines into any class that reads them.
 */
package protocol.data;

public interface MessageProtocol {
    String interface_path = "data/message";

    String attribute_sender = "sender";
    String attribute_idvehic = "idvehic";
    String attribute_idmes = "idmes";
    String attribute_message = "message";
    String attribute_pending = "pending";
    String attribute_cdate = "cdate";
    String attribute_idpark = "idpark";
}
