package util;

import java.io.UnsupportedEncodingException;

/**
 * Recursive descent JSON reader over raw bytes into a DictoObject tree; every parse step returns
 * the start offset unchanged to signal failure.
 */
public class JsonTool {

    private static final String constant_true = "true";

    private static final String constant_false = "false";

    private static final String constant_null = "null";

    private DictoObject dicto;

    public JsonTool() {
        dicto = new DictoObject();
    }

    public DictoObject getDicto() {
        return dicto;
    }

    /**
     * Process array of bytes in UTF-8.
     *
     * @param data 
     *
     * @return boolean
     */
    public boolean process(final byte[] data) {
        return process(data, "UTF-8");
    }

    /**
     * Process array of bytes in charset.
     *
     * @param data 
     * @param charset 
     *
     * @return boolean
     */
    public boolean process(final byte[] data, final String charset) {
        int offset = 0;
        dicto = new DictoObject();
        offset = object(data, charset, offset, dicto);
        // Success requires the top level object and any whitespace after it to consume every
        // byte, so other trailing text makes this false. A failed object leaves offset at 0.
        if (offset > 0) {
            offset = jumpSpaces(data, offset);
        }
        return (offset == data.length);
    }

    /**
     * Jump spaces characters and return offset.
     *
     * @param data 
     * @param offset 
     *
     * @return int
     */
    private static int jumpSpaces(final byte[] data, int offset) {
        int i;
        for (i = offset; i < data.length; i++) {
            byte c = data[i];
            // Tab, line feed, carriage return and space are the only bytes skipped.
            if (!((c == 9) || (c == 10) || (c == 13) || (c == 32))) {
                break;
            }
        }
        return i;
    }

    /**
     * Add to DictoObject object element in the array of bytes from
     * offset and return offset later the add element if successfull
     * or the offset received in the parameter if unsuccessfull.
     *
     * @param data 
     * @param charset 
     * @param offset 
     * @param dicto 
     *
     * @return int
     */
    private static int object(final byte[] data, final String charset, final int offset, final DictoObject dicto) {
        int i = offset;
        i = jumpSpaces(data, i);
        // Byte 123 is '{'; only an object is accepted at this level.
        if ((i < data.length) && (data[i] == 123)) {
            i++;
            DictoArray local = new DictoArray();
            i = jumpSpaces(data, i);
            if ((i < data.length) && (data[i] == '}')) {
                dicto.set(local);
                return i + 1;
            }
            for (;;) {
                i = jumpSpaces(data, i);
                StringBuilder element = new StringBuilder();
                int newoff = string(data, charset, i, element);
                // An empty object "{}" is handled before the loop, so a key string is required
                // here.
                if (newoff == i) {
                    return offset;
                }
                local.add(new DictoString(element.toString()));
                i = newoff;
                i = jumpSpaces(data, i);
                if ((i >= data.length) || (data[i] != ':')) {
                    return offset;
                }
                i++;
                i = jumpSpaces(data, i);
                DictoObject val = new DictoObject();
                newoff = value(data, charset, i, val);
                if (newoff == i) {
                    return offset;
                }
                local.add(val);
                i = newoff;
                i = jumpSpaces(data, i);
                if (i >= data.length) {
                    return offset;
                }
                byte c = data[i];
                if (c == ',') {
                    i++;
                    local.line();
                } else if (c == '}') {
                    i++;
                    break;
                } else {
                    return offset;
                }
            }
            dicto.set(local);
            return i;
        }
        return offset;
    }

    /**
     * Add to DictoObject the array element in the array of bytes from
     * offset and return offset later the add array element
     * if successfull or the offset received in the parameter if
     * unsuccessfull.
     *
     * @param data 
     * @param charset 
     * @param offset 
     * @param dicto 
     *
     * @return int
     */
    private static int array(final byte[] data, final String charset, final int offset, final DictoObject dicto) {
        int i = offset;
        i = jumpSpaces(data, i);
        if ((i < data.length) && (data[i] == 91)) {
            i++;
            DictoList local = new DictoList();
            for (;;) {
                i = jumpSpaces(data, i);
                DictoObject element = new DictoObject();
                int newoff = value(data, charset, i, element);
                if (newoff != i) {
                    i = newoff;
                    local.add(element);
                    i = jumpSpaces(data, i);
                }
                if (i >= data.length) {
                    return offset;
                }
                byte c = data[i];
                if (c == ',') {
                    i++;
                } else if (c == ']') {
                    i++;
                    break;
                } else {
                    return offset;
                }
            }
            dicto.set(local);
            return i;
        }
        return offset;
    }

    /**
     * Add to DictoObject the primitive data in the array of bytes
     * from offset and return offset later primitive data
     * if successfull or the offset received in the parameter if
     * unsuccessfull.
     *
     * @param data 
     * @param charset 
     * @param offset 
     * @param dicto 
     *
     * @return int
     */
    private static int value(final byte[] data, final String charset, final int offset, final DictoObject dicto) {
        int newoff = constant(data, charset, offset, constant_true);
        if (newoff != offset) {
            dicto.set(new DictoString(constant_true));
            return newoff;
        }
        newoff = constant(data, charset, offset, constant_false);
        if (newoff != offset) {
            dicto.set(new DictoString(constant_false));
            return newoff;
        }
        newoff = constant(data, charset, offset, constant_null);
        if (newoff != offset) {
            dicto.set(new DictoString(constant_null));
            return newoff;
        }
        StringBuilder buffer = new StringBuilder();
        newoff = number(data, offset, buffer);
        if (newoff != offset) {
            dicto.set(new DictoString(buffer.toString()));
            return newoff;
        }
        // buffer can be reused here because number() clears it on failure.
        newoff = string(data, charset, offset, buffer);
        if (newoff != offset) {
            dicto.set(new DictoString(buffer.toString()));
            return newoff;
        }
        newoff = array(data, charset, offset, dicto);
        if (newoff != offset) {
            return newoff;
        }
        newoff = object(data, charset, offset, dicto);
        if (newoff != offset) {
            return newoff;
        }
        return offset;
    }

    /**
     * Add to buffer the string element in the array of bytes from
     * offset and return offset of final string element
     * if successfull or the offset received in the parameter if
     * unsuccessfull.
     *
     * @param data 
     * @param charset 
     * @param offset 
     * @param result 
     *
     * @return int
     */
    private static int string(final byte[] data, final String charset, final int offset, final StringBuilder result) {
        ByteBuffer local = new ByteBuffer();
        int i = offset;
        i = jumpSpaces(data, i);
        // Byte 34 is the double quote; byte 92 below is the backslash.
        if ((i < data.length) && (data[i] == 34)) {
            i++;
            if (i < data.length) {
                byte c = data[i];
                while (c != 34) {
                    if (c == 92) {
                        i++;
                        // A backslash as the last byte throws ArrayIndexOutOfBoundsException
                        // rather than returning offset.
                        c = data[i];
                        if ((c == 34) || (c == 47) || (c == 92)) {
                            local.append(c);
                            i++;
                            if (i >= data.length) {
                                return offset;
                            }
                            c = data[i];
                        } else if (c == 98) {
                            local.append((byte) 8);
                            i++;
                            if (i >= data.length) {
                                return offset;
                            }
                            c = data[i];
                        } else if (c == 104) {
                            i++;
                            StringBuilder buf2 = new StringBuilder();
                            i += hexadecimal(data, offset, buf2);
                            if (buf2.length() > 0) {
                                local.append(buf2.toString().getBytes());
                            } else {
                                return offset;
                            }
                        } else if (c == 110) {
                            local.append((byte) 10);
                            i++;
                            if (i >= data.length) {
                                return offset;
                            }
                            c = data[i];
                        } else if (c == 114) {
                            local.append((byte) 13);
                            i++;
                            if (i >= data.length) {
                                return offset;
                            }
                            c = data[i];
                        } else if (c == 116) {
                            local.append((byte) 9);
                            i++;
                            if (i >= data.length) {
                                return offset;
                            }
                            c = data[i];
                        } else if (c == 117) {
                            int chararcter = 0;
                            for (int u = 0; u < 4; u++) {
                                i++;
                                if (i >= data.length) {
                                    return offset;
                                }
                                // Maps '0'-'9' to 0-9, 'A'-'F' to 10-15 and 'a'-'f' to 10-15 via
                                // the two subtractions; other characters give undefined digits
                                // masked to four bits.
                                int val = data[i] - 48;
                                if (val > 9) {
                                    val -= 7;
                                }
                                if (val > 15) {
                                    val -= 32;
                                }
                                chararcter = (chararcter << 4) + (val & 0x0F);
                            }
                            try {
                                local.append(String.valueOf((char) chararcter).getBytes(charset));
                            } catch (UnsupportedEncodingException e) {
                                local.append(String.valueOf((char) chararcter).getBytes());
                            }
                            i++;
                            if (i >= data.length) {
                                return offset;
                            }
                            c = data[i];
                        } else {
                            return offset;
                        }
                    } else {
                        local.append(c);
                        i++;
                        if (i < data.length) {
                            c = data[i];
                        } else {
                            return offset;
                        }
                    }
                }
                // Skips the closing quote so the returned offset points past the string.
                i++;
                byte[] temp = local.take();
                String temp2;
                try {
                    temp2 = new String(temp, charset);
                } catch (UnsupportedEncodingException e) {
                    temp2 = new String(temp);
                }
                result.append(temp2);
                return i;
            }
        }
        return offset;
    }

    /**
     * Match the constant text in the array of bytes from offset and
     * return offset after it if matched or the offset received in the
     * parameter otherwise.
     *
     * @param data 
     * @param charset 
     * @param offset 
     * @param text 
     *
     * @return int
     */
    private static int constant(final byte[] data, final String charset, final int offset, final String text) {
        int i = offset;
        i = jumpSpaces(data, i);
        for (int j = 0; j < text.length(); j++) {
            char c1 = text.charAt(j);
            if (i >= data.length) {
                return offset;
            }
            byte c2 = data[i];
            if (((byte) c1) != c2) {
                return offset;
            }
            i++;
        }
        return i;
    }

    /**
     * Add to buffer the hexadecimal number in the array of bytes from
     * offset and return offset of final hexadecimal
     * if successfull or the offset received in the parameter if
     * unsuccessfull.
     *
     * @param data 
     * @param offset 
     * @param result 
     *
     * @return int
     */
    private static int hexadecimal(final byte[] data, final int offset, final StringBuilder result) {
        int i = offset;
        int x = 0;
        for (int n = 0; n < 4; n++) {
            if (i >= data.length) {
                if (result.length() > 0) {
                    result.setLength(0);
                }
                return offset;
            }
            byte c = data[i];
            if ((c >= 'a') && (c <= 'f')) {
                x = (x << 4) + (c - 107);
            } else if ((c >= 'A') && (c <= 'F')) {
                x = (x << 4) + (c - 75);
            } else if ((c >= '0') && (c <= '9')) {
                x = (x << 4) + (c - 48);
            } else {
                if (result.length() > 0) {
                    result.setLength(0);
                }
                return offset;
            }
            i++;
        }
        result.append((char) x);
        return i;
    }

    /**
     * Add to buffer the number in the array of bytes from
     * offset and return offset of final number
     * if successfull or the offset received in the parameter if
     * unsuccessfull.
     *
     * @param data 
     * @param offset 
     * @param result 
     *
     * @return int
     */
    private static int number(final byte[] data, final int offset, final StringBuilder result) {
        int i = offset;
        i = jumpSpaces(data, i);
        if (i >= data.length) {
            if (result.length() > 0) {
                result.setLength(0);
            }
            return offset;
        }
        byte c = data[i];
        if (c == '-') {
            result.append((char) c);
            i++;
            if (i >= data.length) {
                if (result.length() > 0) {
                    result.setLength(0);
                }
                return offset;
            }
            c = data[i];
        }
        // After a leading 0 no more integer digits are read, so "01" stops after the 0.
        if (c == '0') {
            result.append((char) c);
            i++;
            if (i < data.length) {
                c = data[i];
            }
        } else if ((c >= '1') && (c <= '9')) {
            result.append((char) c);
            i++;
            if (i < data.length) {
                c = data[i];
                for (;;) {
                    if ((c >= '0') && (c <= '9')) {
                        result.append((char) c);
                        i++;
                        if (i >= data.length) {
                            break;
                        }
                        c = data[i];
                    } else {
                        break;
                    }
                }
            }
        } else {
            if (result.length() > 0) {
                result.setLength(0);
            }
            return offset;
        }
        // A '.' or 'e' with no digits after it is still accepted, so "1." and "1e" pass.
        if ((i < data.length) && (c == '.')) {
            result.append((char) c);
            i++;
            if (i < data.length) {
                c = data[i];
                for (;;) {
                    if ((c >= '0') && (c <= '9')) {
                        result.append((char) c);
                        i++;
                        if (i >= data.length) {
                            break;
                        }
                        c = data[i];
                    } else {
                        break;
                    }
                }
            }
        }
        if ((i < data.length) && ((c == 'e') || (c == 'E'))) {
            result.append((char) c);
            i++;
            if (i < data.length) {
                c = data[i];
                if ((c == '+') || (c == '-')) {
                    result.append((char) c);
                    i++;
                    if (i < data.length) {
                        c = data[i];
                    }
                }
                if (i < data.length) {
                    for (;;) {
                        if ((c >= '0') && (c <= '9')) {
                            result.append((char) c);
                            i++;
                            if (i >= data.length) {
                                return i;
                            }
                            c = data[i];
                        } else {
                            break;
                        }
                    }
                    return i;
                }
            }
        }
        return i;
    }
}
