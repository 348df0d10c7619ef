/*
 * Plain record for one message part, which EmailPost fills and reads directly.
 */
package util;

class EmailMultipart {
    String charSet;
    String contentID;
    String contentType;
    byte[] data;
    String disposition;
    String encoding;
    String fileName;
}
