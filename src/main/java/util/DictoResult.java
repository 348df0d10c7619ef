/*
 * Carries the outcome of an operation (a numeric code, a message and an optional value) together
 * with a Semaphore counter. The setters return the object so calls can be chained, and increment,
 * decrement and waitfor_bottom forward to the counter.
 */
package util;

public class DictoResult {
    private int code;
    private Dicto dicto;
    private String message;
    private final Semaphore semaphore;
    
    public DictoResult() {
        // The counter already holds one increment when the object is created.
        semaphore = new Semaphore().increment();
    }
    
    public DictoResult increment() {
        semaphore.increment();
        return this;
    }
    
    public DictoResult decrement() {
        semaphore.decrement();
        return this;
    }
    
    public DictoResult waitfor_bottom() {
        semaphore.waitfor_bottom();
        return this;
    }
    
    public DictoResult setCode(int set) {
        code = set;
        return this;
    }
    
    public DictoResult setMessage(String set) {
        message = set;
        return this;
    }
    
    public DictoResult setDicto(Dicto set) {
        dicto = set;
        return this;
    }
    
    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Dicto getDicto() { return dicto; }
}
