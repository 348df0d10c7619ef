/*
 * Thread-safe string cache with two generations, where each value is stored under a label and can
 * be cleared through any number of keys. Writes go to the first generation, and reads check the
 * first and then the second. rotate moves the first generation into the second and drops the
 * previous second, so an entry lasts between one and two rotations unless it is rewritten. The
 * class is installed as a minutely interval rule whose callback drives rotation. The code/id
 * methods build a label from both parts and use that label as its own key.
 */
package base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rule.base.IntervalRule;

import util.MessageVector;
import util.StringTool;

public class GateBuffer extends IntervalRule {

    public static final String currentClass = "GateBuffer";

    public GateBuffer() {
        super();
        clear();
    }
    @Override
    public void install(Session session) {
        // Picks a random whole number from 0 to 59 and passes it to installMinutely with the class
        // name.
        int sec = (int) (Math.random()*60);
        installMinutely(session, getClass().getSimpleName(), sec);
    }
    /**
     * Counts ticks since the last rotation. It is not synchronized, and only callback touches it.
     */
    private int count = 0;

    // Every eleventh tick the current generation becomes the old one and the oldest is dropped.
    @Override
    public void callback(Work request) {
        count++;
        if (count>10) {
            count = 0;
            rotate();
        }
    }
    /**
     * Overwrites any value under the same label in the first generation and records the label
     * under each key. A null keys array stores the value with no key link. Key links in the second
     * generation are left as they are.
     */
    synchronized public void add(String label, String[] keys, String value) {
        labelFirst.put(label, value);
        if (keys!=null) {
            for (String key : keys) {
                Set<String> set = keyFirst.get(key);
                if (set == null) {
                    set = new HashSet<String>();
                    keyFirst.put(key, set);
                }
                set.add(label);
            }
        }
    }

    /**
     * Removes every label linked to the key from both value maps, looking the key up in both key
     * maps. The key-to-label sets themselves are kept.
     */
    synchronized public void clear(String key) {
        Set<String> needs = null;
        needs = keyFirst.get(key);
        if (needs!=null) {
            Iterator<String> iter = needs.iterator();
            while (iter.hasNext()) {
                String temp = iter.next();
                labelFirst.remove(temp);
                labelSecond.remove(temp);
            }
        }
        needs = keySecond.get(key);
        if (needs!=null) {
            Iterator<String> iter = needs.iterator();
            while (iter.hasNext()) {
                String temp = iter.next();
                labelFirst.remove(temp);
                labelSecond.remove(temp);
            }
        }
    }
    /**
     * Never returns null. A missing label gives an empty string, which getInteger and getDouble
     * treat as absent.
     */
    synchronized public String get(String label) {
        String temp = labelFirst.get(label);
        if (temp==null) {
            temp = labelSecond.get(label);
            if (temp==null) {
                temp = "";
            }
        }
        return temp;
    }
    /**
     * Returns -1 (the invalid constant) when the label is absent, otherwise the result of
     * StringTool.parseInt. A stored -1 therefore looks the same as a missing label.
     */
    synchronized public int getInteger(String label) {
        int retvalue = -1;
        String temp = get(label);
        if (temp.length()>0) {
            retvalue = StringTool.parseInt(temp);
        }
        return retvalue;
    }
    /**
     * Returns NaN when the label is absent, otherwise the result of StringTool.parseDouble.
     */
    synchronized public double getDouble(String label) {
        double retvalue = Double.NaN;
        String temp = get(label);
        if (temp.length()>0) {
            retvalue = StringTool.parseDouble(temp);
        }
        return retvalue;
    }

    /**
     * Current generation: label to value, and key to the set of labels added under it.
     */
    private Map<String,String> labelFirst = new HashMap<String,String>();
    private Map<String,Set<String>> keyFirst = new HashMap<String,Set<String>>();

    /**
     * Previous generation. It is read only as a fallback and dropped on the next rotate.
     */
    private Map<String,String> labelSecond = new HashMap<String,String>();
    private Map<String,Set<String>> keySecond = new HashMap<String,Set<String>>();

    /**
     * For example, code UNITTEST and id 1 give the label UNITTEST_1. with a trailing dot.
     */
    private static String prepareCodeID(String code, int id) {
        return code + "_" + id +".";
    }
    /**
     * Also called from the constructor, so every instance starts with four empty maps. Fresh maps
     * are swapped in rather than the old ones being emptied.
     */
    synchronized public final void clear() {
        this.labelFirst = new HashMap<String,String>();
        this.keyFirst = new HashMap<String,Set<String>>();
        this.labelSecond = new HashMap<String,String>();
        this.keySecond = new HashMap<String,Set<String>>();
    }
    /**
     * Not synchronized. It sums both value maps, so a label present in both generations counts
     * twice.
     */
    public int count() {
        return labelFirst.size() + labelSecond.size();
    }
    /**
     * Swaps map references instead of copying. Rotating twice with no writes in between leaves the
     * buffer empty.
     */
    public synchronized void rotate() {
        labelSecond = labelFirst;
        labelFirst = new HashMap<String, String>();
        keySecond = keyFirst;
        keyFirst = new HashMap<String, Set<String>>();
    }
    /**
     * These labels are stored with their own text as key, so clearing one by code and id works
     * because the same text is looked up as a key.
     */
    synchronized public void setInteger(String code, int id, int state) {
        String label = prepareCodeID(code, id);
        add(label, new String[] { label }, ""+state);
    }
    /**
     * String counterpart of setInteger. A later getInteger on the same code and id parses this
     * text.
     */
    synchronized public void setString(String code, int id, String string) {
        String label = prepareCodeID(code, id);
        add(label, new String[] { label }, string);
    }
    synchronized public int getInteger(String code, int id) {
        return getInteger(prepareCodeID(code, id));
    }
    synchronized public String getString(String code, int id) {
        return get(prepareCodeID(code, id));
    }
    synchronized public void clear(String code, int id) {
        clear(prepareCodeID(code, id));
    }
    public static final int invalid = -1;


    /**
     * Checks on a fresh instance that an absent entry reads -1, that setting 123 twice reads 123,
     * and that clearing by code and id returns it to -1. The first failing check is reported and
     * the rest are skipped; if all pass, OK is reported.
     */
    public static void unitTest(Work request, MessageVector msg) {
        GateBuffer gate = new GateBuffer();

        int result = gate.getInteger("UNITTEST", 1);
        if (result !=-1)
            msg.setMessage(GateBuffer.class.getSimpleName(), true, "Invalid invalid gate");
        else {
            gate.setInteger("UNITTEST", 1, 123);
            result = gate.getInteger("UNITTEST", 1);
            if (result!=123)
                msg.setMessage(GateBuffer.class.getSimpleName(), true, "Invalid set/get gate");
            else {
                gate.setInteger("UNITTEST", 1, 123);
                result = gate.getInteger("UNITTEST", 1);
                if (result!=123)
                    msg.setMessage(GateBuffer.class.getSimpleName(), true, "Invalid set/get 2 gate");
                else {
                    gate.clear("UNITTEST", 1);
                    result = gate.getInteger("UNITTEST", 1);
                    if (result!=-1)
                        msg.setMessage(GateBuffer.class.getSimpleName(), true, "Invalid inactivate code/idvehic gate");
                    else {
                        msg.setMessage(GateBuffer.class.getSimpleName(), false, "OK");
                    }
                }
            }
        }
    }
}
