/*
 * Builds a mail message and delivers it by speaking SMTP over a plain or TLS socket. The Send
 * overloads build a plain-text body, or a multipart body from parts queued with addMultipart. All
 * of them end in the byte-array Send, which connects, then runs the greeting, EHLO with AUTH LOGIN
 * or a plain HELO, MAIL FROM, RCPT TO, DATA, the body and QUIT, and finally closes. Each command
 * goes through send, which writes it and collects the reply with receive; each later step runs
 * only while noError reports no error.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class EmailPost extends Reliable {
    /**
     * Number of connection tries, made back to back with no pause between them.
     */
    private static final int attempt_connection = 5;
    
    /**
     * Appended to error texts to show where they were recorded.
     */
    private static final String currentClass = EmailPost.class.getSimpleName();
    
    private final String helo;
    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private final boolean tls;
    /**
     * Null whenever no connection is open; connect opens one only when it is null, and close
     * resets it.
     */
    private Socket socket;
    /**
     * Parts queued for the multipart Send; they stay queued across sends until clearMultipart is
     * called.
     */
    private final ArrayList<EmailMultipart> multipart;
    
    public EmailPost(String helo, String host, int port, String user, String password, boolean tls) {
        this.helo = helo;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.tls = tls;
        socket = null;
        setError("");
        multipart = new ArrayList<>();
    }
    
    private String BodyStart(String from, String to, String subject) {
        // Headers go out in the order To, Subject, From, each ending in CRLF.
        return "To: " + to + "\r\n"
                + "Subject: " + subject + "\r\n"
                + "From: " + from + "\r\n";
    }
    
    private String BodyEnd() {
        // A lone dot on its own line ends the DATA section, so the body before it must end with
        // CRLF for the dot to start a new line.
        return ".\r\n";
    }
    
    private byte[] BodyPlain(String from, String to, String subject, String message) {
        StringBuilder body = new StringBuilder();
        body.append(BodyStart(from, to, subject));
        body.append("Content-Type: text/plain; charset=\"iso-8859-1\"\r\n");
        body.append("Content-Transfer-Encoding: quoted-printable\r\n");
        body.append("\r\n");
        body.append(message);
        // Ends the last message line so the following dot stands on its own line.
        body.append("\r\n");
        body.append(BodyEnd());
        try {
            // Characters outside ISO-8859-1 are replaced by '?' when encoded, matching the charset
            // declared in the header.
            return body.toString().getBytes("ISO-8859-1");
        } catch (Exception error) {
            return new byte[0];
        }
    }
    
    public boolean Send(String from, String to, String subject, String message) {
        return Send(from, to, BodyPlain(from, to, subject, message));
    }
    
    public void clearMultipart() {
        multipart.clear();
    }
    
    /**
     * Text part: a charset is given and the file name, content ID and disposition stay empty,
     * which is how Send tells it apart from an attachment.
     */
    public void addMultipart(String contentType, String charSet, String encoding, byte[] data) {
        EmailMultipart multi = new  EmailMultipart();
        multi.contentType = contentType;
        multi.charSet = charSet;
        multi.encoding = encoding;
        multi.fileName = "";
        multi.contentID = "";
        multi.disposition = "";
        multi.data = data;
        multipart.add(multi);
    }
    
    /**
     * Attachment or inline part: the charset stays empty, so Send writes name, disposition,
     * filename and Content-ID headers for it.
     */
    public void addMultipart(String contentType, String encoding, String fileName, String contentID, String disposition, byte[] data) {
        EmailMultipart multi = new  EmailMultipart();
        multi.contentType = contentType;
        multi.charSet = "";
        multi.encoding = encoding;
        multi.fileName = fileName;
        multi.contentID = contentID;
        multi.disposition = disposition;
        multi.data = data;
        multipart.add(multi);
    }
    
    public boolean Send(String from, String to, String subject) {
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            String boundary = StringTool.randomNumber(30);
            // Multipart is the default, even when no parts are queued; in that case the multipart
            // header is still written but no boundary line follows.
            boolean haveMultipart = true;
            
            // Only a single text part, with a charset and no file name, is sent without
            // boundaries, and its own Content-Type becomes the message's; one text/html part with
            // charset utf-8 is such a case.
            if(multipart.size() == 1) {
                EmailMultipart part = multipart.get(0);
                if(part.charSet.length() > 0 && part.fileName.length() == 0) {
                    haveMultipart = false;
                }
            }
            
            StringBuilder body = new StringBuilder();
            body.append(BodyStart(from, to, subject));
            if(haveMultipart) {
                body.append("Content-Type: multipart/related; boundary=\"");
                body.append(boundary);
                body.append("\"");
                // The blank line ends the top-level headers; in the single-part case those headers
                // continue with the part's own headers instead.
                body.append("\r\n\r\n");
            }

            result.write(body.toString().getBytes("US-ASCII"));

            for(EmailMultipart part : multipart) {
                body = new StringBuilder();
                if(haveMultipart) {
                    body.append("--");
                    body.append(boundary);
                    body.append("\r\n");
                }

                if(part.charSet.length() > 0) {
                    body.append("Content-Type: ");
                    body.append(part.contentType);
                    body.append("; charset=");
                    body.append(part.charSet);
                    body.append(";\r\n");
                } else {
                    if(part.contentID.length() == 0) {
                        // The generated ID is stored back into the queued part, so resending the
                        // same parts reuses it.
                        part.contentID = StringTool.randomNumber(20);
                    }
                    body.append("Content-Type: ");
                    body.append(part.contentType);
                    body.append(";\r\n name=");
                    body.append(part.fileName);
                    body.append(";\r\n");
                    body.append("Content-Disposition: ");
                    body.append(part.disposition);
                    body.append(";\r\n filename=");
                    body.append(part.fileName);
                    body.append("\r\n");
                    body.append("Content-ID: <");
                    body.append(part.contentID);
                    body.append(">\r\n");
                }

                body.append("Content-Transfer-Encoding: ");
                body.append(part.encoding);
                body.append("\r\n\r\n");

                result.write(body.toString().getBytes("US-ASCII"));

                // Data is written as given, so it must already be in the form named by encoding,
                // e.g. base64 text when the encoding is base64.
                result.write(part.data);

                body = new StringBuilder();
                body.append("\r\n");
                // Each addMultipart call creates a new object, so the reference comparison matches
                // only the last queued part, after which the closing boundary with trailing dashes
                // is written.
                if(haveMultipart && part == multipart.get(multipart.size() - 1)) {
                    body.append("--");
                    body.append(boundary);
                    body.append("--\r\n");
                }

                result.write(body.toString().getBytes("US-ASCII"));
            }

            // The CRLF written after each part puts this terminating dot on its own line.
            result.write(BodyEnd().getBytes("US-ASCII"));
            return Send(from, to, result.toByteArray());
        } catch (Exception error) {
            // Any failure while building the body returns false without touching the recorded
            // error.
            return false;
        }
    }
    
    public boolean Send(String from, String to, byte[] message) {
        // If connect fails, nothing is sent and the connection error stays recorded for the return
        // value.
        if (connect()) {
            try {
                String result;
                
                // read and discard the server greeting
                new String(receive(10, 1000), "US-ASCII");
                
                // Login is attempted only when both user and password are non-empty; otherwise the
                // plain HELO greeting is used with no authentication.
                if (user.length() != 0 && password.length() != 0) {
                    StringBuilder buffer = new StringBuilder("EHLO");
                    if (helo.length() > 0) {
                        buffer.append(" ");
                        buffer.append(helo);
                    }
                    buffer.append("\r\n");
                    
                    result = new String(send(buffer.toString().getBytes("US-ASCII")), "US-ASCII");
                    
                    // An empty reply means nothing arrived in time. A reply passes when it
                    // contains the expected code anywhere, so "250-host\r\n250 OK" passes.
                    if (result.isEmpty()) {
                        setError("Error sending HELO command");
                    } else if (!result.contains("250")) {
                        setError(result);
                    } else {
                        // AUTH LOGIN must answer 334, then the base64 user name must get 334 and
                        // the base64 password 235; each step runs only after the previous reply
                        // matched.
                        result = new String(send("AUTH LOGIN\r\n".getBytes("US-ASCII")), "US-ASCII");

                        if (result.isEmpty()) {
                            setError("Error sending AUTH command");
                        } else if (!result.contains("334")) {
                            setError(result);
                        } else {
                            ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
                            bytearray.write(Base64.encode(user.getBytes("US-ASCII")).getBytes());
                            bytearray.write(13);
                            bytearray.write(10);
                            
                            result = new String(send(bytearray.toByteArray()), "US-ASCII");

                            if (result.isEmpty()) {
                                setError("Error sending USER command");
                            } else if (!result.contains("334")) {
                                setError(result);
                            } else {
                                ByteArrayOutputStream bytearray1 = new ByteArrayOutputStream();
                                bytearray1.write(Base64.encode(password.getBytes("US-ASCII")).getBytes());
                                bytearray1.write(13);
                                bytearray1.write(10);
                                
                                result = new String(send(bytearray1.toByteArray()), "US-ASCII");

                                if (result.isEmpty()) {
                                    setError("Error sending PASSWORD command");
                                } else if (!result.contains("235")) {
                                    setError(result);
                                }
                            }
                        }
                    }
                    
                } else {
                    
                    StringBuilder buffer = new StringBuilder("HELO");
                    if (helo.length() > 0) {
                        buffer.append(" ");
                        buffer.append(helo);
                    }
                    buffer.append("\r\n");

                    result = new String(send(buffer.toString().getBytes("US-ASCII")), "US-ASCII");

                    if (result.isEmpty()) {
                        setError("Error sending HELO command");
                    } else if (!result.contains("250")) {
                        setError(result);
                    }
                }
                
                // From here on, each step is skipped once an error is recorded, so the first
                // failing reply is the one that is kept.
                if (noError()) {
                    StringBuilder buffer = new StringBuilder("MAIL FROM:<");
                    buffer.append(from);
                    buffer.append(">\r\n");
                    
                    result = new String(send(buffer.toString().getBytes("US-ASCII")), "US-ASCII");

                    if (result.isEmpty()) {
                        setError("Error sending MAIL FROM command");
                    } else if(!result.contains("250") && !result.contains("235")) {
                        setError(result);
                    }
                }
                
                if (noError()) {
                    StringBuilder buffer = new StringBuilder("RCPT TO:<");
                    buffer.append(to);
                    buffer.append(">\r\n");
       
                    result = new String(send(buffer.toString().getBytes("US-ASCII")), "US-ASCII");

                    if (result.isEmpty()) {
                        setError("Error sending RCPT TO command");
                    } else if (!result.contains("250")) {
                        setError(result);
                    }
                }

                if (noError()) {
                    result = new String(send("DATA\r\n".getBytes("US-ASCII")), "US-ASCII");

                    if (result.isEmpty()) {
                        setError("Error sending DATA command");
                    } else if (!result.contains("250") && !result.contains("354")) {
                        setError(result);
                    }
                }

                if (noError()) {
                    // The whole body, including its terminating dot, goes out in one write, and
                    // the server's reply to the dot is checked here.
                    result = new String(send(message), "US-ASCII");

                    if (result.isEmpty()) {
                        setError("Error sending BODY command");
                    } else if(!result.contains("250") && !result.contains("354")) {
                        setError(result);
                    }
                }

                if (noError()) {
                    result = new String(send("QUIT\r\n".getBytes("US-ASCII")), "US-ASCII");

                    if (result.isEmpty()) {
                        setError("Error sending QUIT command");
                    } else if (!result.contains("250") && !result.contains("221")) {
                        setError(result);
                    }
                }
            } catch (Exception error) {
                // Any exception in the exchange, whatever its cause, is recorded with this same
                // text.
                setError("Invalid charset! " + currentClass);
            }
            
            // The socket is closed after every attempt that connected, successful or not, so the
            // next Send reconnects.
            close();
        }
        return noError();
    }
    
    private boolean connect() {
        if(socket == null) {
            // Stops at the first socket that opens; each failed try records an error and leaves
            // socket null.
            for (int i = 0; i < attempt_connection; i++) {
                try {
                    if (tls) {
                        SSLSocket secure = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
                        SSLParameters parameters = secure.getSSLParameters();
                        // Setting the endpoint identification algorithm to HTTPS makes the
                        // handshake check the server certificate against the host name.
                        parameters.setEndpointIdentificationAlgorithm("HTTPS");
                        secure.setSSLParameters(parameters);
                        socket = secure;
                    } else {
                        socket = new Socket(host, port);
                    }
                    // Blocking reads give up after 10 seconds with an exception, which receive
                    // records as a receive error.
                    socket.setSoTimeout(10000);
                    // Clears the errors left by earlier failed tries.
                    setError("");
                    break;
                } catch (Exception error) {
                    setError("Connection error " + currentClass);
                    socket = null;
                }
            }
        }
        // When a socket is already open, no new one is made and the current error state decides
        // the result.
        return noError();
    }
    
    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception error) {
                // A close failure is recorded only when no earlier error exists, so the first
                // failure's text survives.
                if(noError()) {
                    setError("Close error " + currentClass);
                }
            }
            socket = null;
        }
    }
    
    public byte[] send(byte[] data) {
        try {
            OutputStream os = socket.getOutputStream();
            os.write(data);
            os.flush();
        } catch (Exception error) {
            setError("Send error " + currentClass);
        }
        
        // Collects the reply with a 100 ms minimum and a 3000 ms limit, so a reply split over
        // several packets within the first 100 ms is gathered as one.
        return receive(100, 3000);
    } 
    
    /**
     * Collects bytes until at least one has arrived and minimum milliseconds have passed, or until
     * maximum milliseconds have passed. It clears the recorded error first and returns whatever
     * was gathered, possibly empty. For example, with receive(100, 3000) and a reply at 40 ms,
     * polling continues until 100 ms and then returns.
     */
    public byte[] receive(long minimum, long maximum) {
        ByteBuffer list = new ByteBuffer();

        try {
            setError("");
            InputStream is = socket.getInputStream();

            byte[] buffer = null;
            // Both deadlines are absolute times counted from the start of the call.
            long max = System.currentTimeMillis() + maximum;
            long min = System.currentTimeMillis() + minimum;

            // read until something arrived and the minimum time passed, or the maximum time ran out
            do {
                // The limit is checked only between reads; a read that blocks can run until the
                // socket's 10 s timeout, which throws and ends the loop.
                if (System.currentTimeMillis() >= max) {
                    break;
                }

                if (buffer == null) {
                    buffer = new byte[1000];
                }

                // Once something has arrived, the loop polls every 10 ms instead of blocking, so
                // it notices when the minimum has passed; continue jumps to the loop condition,
                // which then ends the loop.
                if (list.available() > 0 && is.available() <= 0) {
                    Thread.sleep(10);
                    continue;
                }

                int current = is.read(buffer);

                if (current > 0) {
                    // A full buffer is handed over whole and a new one is allocated on the next
                    // round; a partial read is copied out so the same buffer can be reused.
                    if (current == 1000) {
                        list.append(buffer);
                        buffer = null;
                    } else {
                        byte[] temp = new byte[current];
                        System.arraycopy(buffer, 0, temp, 0, current);
                        list.append(temp);
                    }
                }
            } while (list.available() <= 0 || (list.available() > 0 && System.currentTimeMillis() <= min));

        } catch (Exception error2) {
            // A read timeout, a closed socket and a null socket all end here with the same text.
            setError("Receive error " + currentClass);
        }

        return list.take();
    }

}
